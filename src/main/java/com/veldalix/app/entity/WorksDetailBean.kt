/*
 * Holds the detail screen's payload: detail is the work itself, share_url the link to share, and
 * advice the recommended works. data defaults to an empty DataBean, but detail and advice inside
 * it are nullable, so callers still check them. images in both nested types is one comma-separated
 * string; for example "a.jpg,b.jpg" splits into two image paths.
 */
package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of index/detail: a work with its share link and recommended works.
 */
data class WorksDetailBean(val data: DataBean = DataBean()) : BaseEntity() {
    /**
     * All counts and flags in DetailBean are val, unlike the var counters of UserPublishBean rows,
     * so a changed like or favourite state cannot be written back into this object.
     */
    data class DataBean(
        val detail: DetailBean? = null,
        val share_url: String? = null,
        val advice: List<AdviceBean>? = null
    ) {
        /**
         * images is a comma list.
         */
        data class DetailBean(
            val uId: Int = 0,
            val title: String? = null,
            val sub_title: String? = null,
            val content: String? = null,
            val images: String? = null,
            val cover: String? = null,
            val video: String? = null,
            val video_time: Long = 0L,
            val nick_name: String? = null,
            val avatar: String? = null,
            val created_time: String? = null,
            val labelName: String? = null,
            val commentCount: Int = 0,
            val favoriteCount: Int = 0,
            val likeCount: Int = 0,
            val is_favorite: Int = 0,
            val is_like: Int = 0,
            val view: Int = 0,
            val repost: Int = 0,
            val fans: Int = 0,
            val is_follow: Int = 0
        )

        /**
         * type as in UserPublishBean; images is a comma list.
         */
        data class AdviceBean(
            val id: Int = 0,
            val type: Int = 0,
            val avatar: String? = null,
            val images: String? = null,
            val cover: String? = null,
            val nick_name: String? = null,
            val content: String? = null,
            val title: String? = null
        )
    }
}
