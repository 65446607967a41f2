package com.veldalix.app.entity

/**
 * A local image path to upload.
 */
data class UpimageBean(val path: String? = null)
