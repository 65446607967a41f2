package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of splash: the splash image and the guide pages.
 */
data class StartPageBean(val data: DataBean? = null) : BaseEntity() {
    data class DataBean(val splash: SplashBean? = null, val leading: List<LeadingBean>? = null)

    data class SplashBean(val cover: String? = null)

    data class LeadingBean(val cover: String? = null)
}
