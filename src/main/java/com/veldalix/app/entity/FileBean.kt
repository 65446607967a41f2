package com.veldalix.app.entity

import java.io.File

/**
 * A file to upload as multipart part "file" under the given name.
 */
data class FileBean(val file: File, val name: String? = null)
