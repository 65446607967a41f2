/*
 * Lets the user write a reply and sends it through the presenter's commentReply, using an id and
 * optional userId taken from the intent's serializable "map" extra. Tapping the right title sends
 * the text only when it is not blank; otherwise a toast is shown. commentReplySucceed then returns
 * RESULT_OK with the ids and closes the screen.
 */
package com.veldalix.app.view.activity.mess

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.sylario.frame.base.activity.BaseMvpActivity
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.presenter.mess.ReplyActivityPresenter
import kotlinx.android.synthetic.main.activity_reply.*

/**
 *  回复
 */
class ReplyActivity : BaseMvpActivity<ReplyActivityPresenter>() {

    // Read lazily on first use; throws if the "map" extra is absent or not a Map, or its "id" is
    // not an Int.
    private val id by lazy { (intent.getSerializableExtra("map") as Map<*, *>)["id"] as Int }
    private val cId by lazy { (intent.getSerializableExtra("map") as Map<*, *>)["id"] as Int }
    // Defaults to -1 when the map has no "userId" or it is not an Int.
    // android-all's Context has a hidden getUserId(); this getter takes another JVM name.
    @get:JvmName("getReplyUserId")
    private val userId by lazy { (intent.getSerializableExtra("map") as Map<*, *>)["userId"] as? Int ?: -1 }


    override fun initPresenter() = ReplyActivityPresenter::class.java

    override fun initLayoutRes() = R.layout.activity_reply

    override fun initView(savedInstanceState: Bundle?) {}

    override fun titleName() = resources.getString(R.string.ReplyComment)

    override fun initData() {}

    override fun initEvent() {
        setRightTitle("完成").setOnClickListener {
            val content = etContent.text.toString()
            // Whitespace-only input counts as blank and is not sent.
            if (content.isNotBlank()) {
                mvpPresenter.commentReply(id, content, userId)
            } else {
                showToast("回复内容不能为空")
            }
        }
    }

    /**
     * 回复成功
     */
    fun commentReplySucceed() {
        showToast("回复成功", R.drawable.chenggong)
        // Both extras hold ids read from the map's "id" entry, so the caller can tell which item
        // was replied to.
        setResult(Activity.RESULT_OK, Intent().putExtra("id", id).putExtra("cId", cId))
        finish()
    }
}
