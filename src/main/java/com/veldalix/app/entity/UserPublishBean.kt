package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of index/content, search (sType 1 and 2) and user/publish: one page of works.
 */
data class UserPublishBean(val data: DataBean? = null) : BaseEntity() {
    data class DataBean(val pageNumber: Int = 1, val list: ArrayList<ListBean>? = null) {
        /**
         * type: 1 video, 2 small video, 3 question, 4 image-text. isShowTwo and smallBean are set only
         * on the client: a row holding two small videos.
         */
        data class ListBean(
            val type: Int = 0,
            val isShowTwo: Boolean = false,
            val smallBean: ArrayList<ListBean> = ArrayList(),
            val id: Int = 0,
            val pid: Int = 0,
            val title: String = "",
            val sub_title: String = "",
            val content: String = "",
            val cover: String? = null,
            val images: String? = null,
            val share_url: String? = null,
            val nick_name: String? = null,
            val avatar: String? = null,
            val video: String? = null,
            val video_time: Long = 0L,
            var is_like: Int = 0,
            var likeCount: Int = 0,
            var is_favorite: Int = 0,
            var favoriteCount: Int = 0,
            var view: Int = 0,
            val commentCount: Int = 0
        )
    }
}
