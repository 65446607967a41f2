package com.veldalix.app.entity.event

/**
 * Posted when a detail screen closes, with the work's new counts, or with isDelete when it was deleted.
 */
class DetailEvent(
    val id: Int,
    val view: Int,
    val is_like: Int,
    val likeCount: Int,
    val is_favorite: Int,
    val favoriteCount: Int,
    val commentCount: Int,
    val isDelete: Boolean = false
) {
    constructor(id: Int, isDelete: Boolean) : this(id, 0, 0, 0, 0, 0, 0, isDelete)
}
