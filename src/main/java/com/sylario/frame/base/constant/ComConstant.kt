/*
 * App-wide constants in nested groups: deployment flags, list page size and request kinds, and
 * page load-state codes.
 */
package com.sylario.frame.base.constant

/**
 * app通用常量
 */
object ComConstant {

    object Deploy {
        /**
         * 此标签解决 adapter 中的图片加载混乱
         */
        const val APP_IMAGE = "image"

        /**
         * app调试模式
         */
        const val DEBUG = false
    }

    object RecycleType {
        /**
         * 默认一次请求 20 个
         */
        const val REQUESTNUM = 20
        /**
         * `RecycleType` values 3–5 overlap `State` values 1–4, so codes from the two groups must
         * not be mixed.
         */
        const val INIT = 3
        const val REFRESH = 4
        const val LOADMORE = 5
    }

    object State {
        const val LOADING = 1
        const val SUCCESS = 2
        const val FAILED = 3
        const val NO_DATA = 4
    }
}
