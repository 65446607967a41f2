/*
 * Returns each home list item's own type field as its view type, so the multi-type adapter picks
 * the matching item layout.
 */
package com.veldalix.app.view.adapter

import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.veldalix.app.entity.UserPublishBean

/**
 * 多布局的适配，不同的 type 用不同的 item 来展示
 * */
internal class HomeListAdapterTypeDelegate : MultiTypeDelegate<UserPublishBean.DataBean.ListBean>() {
    override fun getItemType(entity: UserPublishBean.DataBean.ListBean): Int {
        return entity.type
    }
}
