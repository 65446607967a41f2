/*
 * Collects free-text feedback and submits it through the presenter. The commit button is enabled
 * only while the text has non-whitespace content, and this is rechecked on every change. A tap
 * sends the trimmed text, and feedbackSucceed shows a success toast and closes the screen.
 */
package com.veldalix.app.view.activity.person

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.sylario.frame.base.activity.BaseMvpActivity
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.presenter.person.FeedbackActivityPresenter
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseMvpActivity<FeedbackActivityPresenter>(), TextWatcher {
    override fun initPresenter(): Class<FeedbackActivityPresenter> =
        FeedbackActivityPresenter::class.java


    override fun titleName(): String = resources.getString(R.string.feed_back)
    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initLayoutRes(): Int = R.layout.activity_feedback

    override fun initEvent() {
        etContent.addTextChangedListener(this)
        tvCommit.setOnClickListener {
            // Trimming strips surrounding whitespace before the text is sent.
            mvpPresenter.feedback(etContent.text.toString().trim())
        }
    }

    override fun initData() {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // This runs only on text changes, so before the first edit the button keeps whatever state
        // the layout gives it.
        tvCommit.isEnabled = etContent.text.toString().isNotBlank()
    }

    fun feedbackSucceed() {
        showToast("提交成功", R.drawable.chenggong)
        finish()
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
}
