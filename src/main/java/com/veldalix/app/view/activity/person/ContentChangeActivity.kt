/*
 * Lets the user edit one profile text, picked by the Int "type" in the "map" intent extra: 2 edits
 * the nickname with a 15-character cap, 3 the personal resume with 50. The type sets the title,
 * hint, length filter and the "current/max" counter. This activity is its own TextWatcher, so the
 * counter updates on every edit. Tapping the right-title action sends non-blank text to the
 * presenter, and editInfo stores the value for that type in UserUtil, shows a success toast and
 * closes the screen.
 */
package com.veldalix.app.view.activity.person

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import com.sylario.frame.base.activity.BaseMvpActivity
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.presenter.person.ContentChangeActivityPresenter
import com.veldalix.app.utils.UserUtil
import kotlinx.android.synthetic.main.activity_content_change.*

class ContentChangeActivity : BaseMvpActivity<ContentChangeActivityPresenter>(), TextWatcher {
    // The intent must carry a serializable "map" with an Int "type" and a String "content",
    // because the casts here fail otherwise.
    private val currentType by lazy {
        (intent.getSerializableExtra("map") as Map<*, *>)["type"] as Int
    }
    private val content by lazy {
        (intent.getSerializableExtra("map") as Map<*, *>)["content"] as String
    }
    //最大输入长度
    private val maxLength: Int by lazy {
        // Any type other than 2 or 3 gets a cap of 0.
        when (currentType) {
            2 -> 15
            3 -> 50
            else -> 0
        }
    }

    override fun initPresenter(): Class<ContentChangeActivityPresenter> =
        ContentChangeActivityPresenter::class.java

    override fun titleName(): String = when (currentType) {
        2 -> resources.getString(R.string.nickName)
        3 -> resources.getString(R.string.personalResume)
        else -> ""
    }

    override fun initLayoutRes(): Int = R.layout.activity_content_change

    override fun initView(savedInstanceState: Bundle?) {
        if (currentType == 2) {
            // Shows the starting length, e.g. an existing nickname "Tom" gives "3/15".
            tvNum.text = "${content.length}/$maxLength"
            // The filter is set before setText below, so starting content longer than the cap is
            // cut to the cap.
            etContent.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            etContent.hint = "请输入昵称"
        } else if (currentType == 3) {
            tvNum.text = "${content.length}/$maxLength"
            etContent.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            etContent.hint = "填写个人简介可以让更多人关注你哦"
        }
        etContent.setText(content)
    }

    override fun initData() {

    }

    override fun initEvent() {
        // The local content shadows the intent field, so the edited text is what gets submitted.
        setRightTitle("完成").setOnClickListener {
            val content = etContent.text.toString()
            // Text made only of whitespace is rejected with a toast instead of being sent.
            if (content.isNotBlank()) {
                // The same text goes in as both the about and nickName arguments, and the type
                // decides which one is kept.
                mvpPresenter.editInfo(currentType, content, content)
            } else {
                showToast("设置内容不能为空")
            }
        }
        etContent.addTextChangedListener(this)
    }

    // Type 2 saves nickName and type 3 saves about. Any other type stores nothing but still shows
    // the toast and finishes.
    fun editInfo(type: Int, about: String, nickName: String) {
        when (type) {
            2 -> UserUtil.setNickName(nickName)
            3 -> UserUtil.setAbout(about)
        }
        showToast("修改成功", R.drawable.chenggong)
        finish()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reads the editor rather than s. Because the length filter caps the text, the count never
        // goes above maxLength.
        tvNum.text = "${etContent.text.length}/$maxLength"
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }
}
