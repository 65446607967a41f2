package com.veldalix.app.entity

/**
 * One picture slot of an approval form; isShowRed marks a required slot.
 */
data class ApprovePersonBean(var imageUrl: String? = null, val name: String = "", val isShowRed: Boolean = false)
