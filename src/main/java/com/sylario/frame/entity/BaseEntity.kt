package com.sylario.frame.entity

/**
 * Envelope of every server reply: code 2000 is success, msg is the server's message.
 */
open class BaseEntity(var code: Int = 0, var msg: String? = null)
