package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.entity.event.PushEvent

/**
 * The local inbox of received pushes, newest first.
 */
data class InformMessBean(var pushList: ArrayList<PushEvent> = ArrayList()) : BaseEntity() {
    fun addPushBean(pushBean: PushEvent) {
        pushList.add(0, pushBean)
    }
}
