package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of follow (a toggle): data is 1 when now following.
 */
data class FollowBean(val data: Int = 0) : BaseEntity()
