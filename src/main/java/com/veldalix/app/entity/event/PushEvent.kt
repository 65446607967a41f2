package com.veldalix.app.entity.event

/**
 * A received push, parsed from its JSON payload. msgType: 1 text, 2 image URL, 3 video URL in data;
 * time and read are set on the device.
 */
data class PushEvent(
    var msgType: Int = 0,
    var data: String? = null,
    var title: String? = null,
    var time: String? = null,
    var read: Boolean = false
)
