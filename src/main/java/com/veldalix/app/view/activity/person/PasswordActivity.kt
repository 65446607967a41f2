/*
 * Shows one of two password forms, chosen by the "type" entry of the Map passed in the launching
 * intent under "map", and passes the entered password to the presenter. initView and titleName
 * both branch on that type. All four fields share this activity as their TextWatcher, and it
 * enables each confirm button only when both of its fields are non-blank. On confirm, the two
 * entries must match before changePassword or addPassword is called. addPasswordSucceed records
 * that the user now has a password and closes the screen.
 */
package com.veldalix.app.view.activity.person

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.sylario.frame.base.activity.BaseMvpActivity
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.presenter.person.PassWordActivityPresenter
import com.veldalix.app.utils.UserUtil
import kotlinx.android.synthetic.main.activity_password.*

class PasswordActivity : BaseMvpActivity<PassWordActivityPresenter>(), TextWatcher {
    // 1 = change an existing password, anything else = set a new one
    private val currentType: Int by lazy {
        (intent.getSerializableExtra("map") as Map<*, *>)["type"] as Int
    }

    override fun initPresenter(): Class<PassWordActivityPresenter> = PassWordActivityPresenter::class.java

    override fun initLayoutRes(): Int = R.layout.activity_password

    override fun initView(savedInstanceState: Bundle?) {
        // Both forms are always in the layout and only their visibility differs, so the hidden
        // form's fields still get listeners in initEvent.
        cvChange.visibility = if (currentType == 1) View.VISIBLE else View.GONE
        cvSet.visibility = if (currentType == 1) View.GONE else View.VISIBLE
    }

    override fun initEvent() {
        etChangePassword.addTextChangedListener(this)
        etChangeAgainPassword.addTextChangedListener(this)
        tvChangeSure.setOnClickListener {
            // The check compares raw text, so "abc" and "abc " differ and the toast is shown
            // instead of calling the presenter.
            if (etChangePassword.text.toString() != etChangeAgainPassword.text.toString()) {
                showToast("两次密码不一致")
                return@setOnClickListener
            }
            mvpPresenter.changePassword(etChangePassword.text.toString())
        }

        etPassword.addTextChangedListener(this)
        etPasswordAgain.addTextChangedListener(this)
        tvSetSure.setOnClickListener {
            if (etPassword.text.toString() != etPasswordAgain.text.toString()) {
                showToast("两次密码不一致")
                return@setOnClickListener
            }
            mvpPresenter.addPassword(etPassword.text.toString())
        }
    }


    override fun titleName(): String = resources.getString(if (currentType == 1) R.string.changePassWord else R.string.setPassword)

    override fun initData() {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // This runs on every edit of any of the four fields and recomputes both buttons, because
        // the callback does not say which field changed; a field of only spaces counts as blank.
        tvChangeSure.isEnabled = !etChangeAgainPassword.text.isBlank() && !etChangePassword.text.isBlank()
        tvSetSure.isEnabled = !etPasswordAgain.text.isBlank() && !etPassword.text.isBlank()
    }

    fun addPasswordSucceed() {
        // Both modes report success through this one method, so the message is picked by
        // currentType, while setHasPassword(true) is set either way before the screen closes.
        showToast(if (currentType == 1) "修改成功" else "设置成功", R.drawable.chenggong)
        UserUtil.setHasPassword(true)
        finish()
    }

    fun sendCodeSucceed() = showToast("验证码已发送")

}
