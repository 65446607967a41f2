package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of cityCode: data is the city code for the given position.
 */
data class CityCodeBean(val data: String = "") : BaseEntity()
