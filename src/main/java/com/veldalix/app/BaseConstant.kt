/*
 * Shared constants grouped by purpose: the preference store name and its keys, a list-playback
 * tag, numeric type codes for the home list, detail screens, follows, posting, password and
 * application-state screens, and a payment app id. The code sets do not agree with each other.
 * HomeType and DetailType use 1 for video and 4 for image-text, IssueType uses 1 for image and 2
 * for video, and IntentAttention uses 1 for image-text and 2 for questions, so a value must be
 * converted, not passed, between them. In ShowDetailState the numbers do not follow the order of
 * the list: not-applied is 3 and rejected is 4.
 */
package com.veldalix.app

/**
 * Describe: 本地常量
 */
object BaseConstant {
    /**
     * Sp名称
     */
    object CacheKey {

        /**
         * Name of the preference file handed to SPUtils.init at startup; the CacheKey entries are
         * keys inside it, for example FIRST_START and SPLASH, which the welcome screen reads.
         */
        const val SP_NAME = "houseKeep"

        /**
         * 搜索历史记录
         */
        const val SEARCH_HISTORY = "search_history"
        const val PUSH_LIST = "push_list"
        /**
         * 是否首次进入应用
         */
        const val FIRST_START = "firstStart"
        /**
         * 启动页
         */
        const val SPLASH = "splash"
        /**
         * 是否推送
         */
        const val IS_PUSH = "is_push"
        /**
         * 账号
         */
        const val USER = "user"

        /**
         * 绑定推送
         */
        const val BIND_PUSH = "bind_push"

    }

    /**
     * Item-Tag
     */
    object PlayTag {
        /**
         * 视频列表播放
         */
        const val HOME_LIST_TAG = "homeListAdapter"
    }

    /**
     * 首页显示类型
     */
    object HomeType {
        /**
         * 视频
         */
        const val VIDEO_TYPE = 1
        /**
         * 小视频
         */
        const val SMALL_VIDEO_TYPE = 2
        /**
         * 问答
         */
        const val QUESTIONS_TYPE = 3
        /**
         * 图文
         */
        const val IMAGE_TEXT_TYPE = 4
    }

    /**
     * 评论列别
     */
    object BottomDiaArray{
        /**
         * A val array rather than a const, so its entries can be changed at runtime; a menu built
         * from it gets the like entry at index 0 and reply at index 1.
         */
        val comment = arrayOf("赞", "回复")
    }

    /**
     * 修改密码类型
     */
    object PasswordType {
        /**
         * 修改
         */
        const val CHANGE_TYPE = 1
        /**
         * 设置
         */
        const val SET_TYPE = 2
    }

    /**
     * 显示详情状态
     */
    object ShowDetailState {
        /**
         * 申请中
         */
        const val APPLY_TYPE = 1
        /**
         * 已通过
         */
        const val PASS_TYPE = 2
        /**
         * 不通过
         */
        const val NO_PASS_TYPE = 4
        /**
         * 未申请
         */
        const val INTO_TYPE = 3
    }

    /**
     * 个人信息区分
     */
    object PersonDataType {
        /**
         * 昵称
         */
        const val NICKNAME_TYPE = 2
        /**
         * 个人简介
         */
        const val RESUME_TYPE = 3
    }

    /**
     * 跳转详情所需的Type
     */
    object DetailType {
        /**
         * 视频
         */
        const val VIDEO_TYPE = 1
        /**
         * 小视频
         */
        const val SMALL_VIDEO_TYPE = 2
        /**
         * 问答贴
         */
        const val ASK_TYPE = 3
        /**
         * 图文
         */
        const val IMAGE_TEXT_TYPE = 4
    }

    /**
     * Intent关注,
     */
    object IntentAttention {
        /**
         * 1=>图文
         */
        const val IMAGE_TEXT_TYPE = 1
        /**
         * 2=>问答
         */
        const val IMAGE_ASK_TYPE = 2
    }

    /**
     *  发帖类型,1是图片,2是视频,3是小视频,4是问答
     */
    object IssueType {
        /**
         * 1是图片
         */
        const val IMAGE_TYPE = 1
        /**
         * 2是视频
         */
        const val VIDEO_TYPE = 2
        /**
         * 3是小视频
         */
        const val SMALL_VIDEO_TYPE = 3
        /**
         * 4是问答
         */
        const val QUESTION_TYPE = 4

    }

    /**
     * 支付相关
     */
    object WeChatPay {
        const val APP_ID = "YOUR_WECHAT_APP_ID"
    }
}
