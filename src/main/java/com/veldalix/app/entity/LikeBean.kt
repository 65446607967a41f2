package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of like/favorite (a toggle): data is 1 when now liked or collected.
 */
data class LikeBean(val data: Int = 0) : BaseEntity()
