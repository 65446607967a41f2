package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of authState. state: -1 none, 0 submitted, 1 approved, 2 rejected; auth is null when never applied.
 */
data class AuthStateBean(val data: DataBean = DataBean()) : BaseEntity() {
    data class DataBean(val state: Int = -1, val auth: AuthBean? = null)

    /**
     * auth_type: 1 person, 2 brand, 3 organization; images is a comma list.
     */
    data class AuthBean(
        val auth_type: Int = 0,
        val feedback: String? = null,
        val paper_type: String? = null,
        val p_name: String? = null,
        val p_code: String? = null,
        val images: String? = null,
        val b_avatar: String? = null,
        val b_name: String? = null,
        val b_about: String? = null,
        val b_company_code: String? = null,
        val b_company_name: String? = null,
        val b_phone: String? = null,
        val b_username: String? = null,
        val b_start: String? = null,
        val b_end: String? = null,
        val g_name: String? = null,
        val g_username: String? = null,
        val g_phone: String? = null,
        val g_address: String? = null,
        val g_about: String? = null
    )
}
