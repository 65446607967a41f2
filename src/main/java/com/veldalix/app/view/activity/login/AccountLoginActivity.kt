/*
 * Logs a user in with phone and password. Both fields share one TextWatcher that enables the
 * confirm button only while both are non-empty, and confirm sends the trimmed values to the
 * presenter's accountLogin. On success the presenter calls loginSucceed, which stores the user,
 * posts LoginSucceedEvent, closes LoginActivity from the activity stack and finishes. The tvCode
 * link only finishes, returning to the previous screen.
 */
package com.veldalix.app.view.activity.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.util.ActivityStackManager
import com.veldalix.app.R
import com.veldalix.app.entity.UserBean
import com.veldalix.app.entity.event.LoginSucceedEvent
import com.veldalix.app.presenter.login.AccountLoginActivityPresenter
import com.veldalix.app.utils.UserUtil
import kotlinx.android.synthetic.main.activity_account_login.*
import org.greenrobot.eventbus.EventBus

class AccountLoginActivity : BaseMvpActivity<AccountLoginActivityPresenter>(), TextWatcher {


    override fun initPresenter() = AccountLoginActivityPresenter::class.java

    override fun initLayoutRes() = R.layout.activity_account_login

    override fun initView(savedInstanceState: Bundle?) {
        backView.setImageResource(R.drawable.huitui)
        toolbar.setBackgroundColor(Color.parseColor("#ffffff"))
    }

    override fun initEvent() {
        // Both fields report to this activity's onTextChanged, which checks both fields whichever
        // one changed.
        etPhone.addTextChangedListener(this)
        etPassword.addTextChangedListener(this)

        tvCode.setOnClickListener {
            finish()
        }

        tvEnsure.setOnClickListener {
            mvpPresenter.accountLogin(etPhone.text.toString().trim(), etPassword.text.toString().trim())
        }
    }

    override fun initData() {

    }

    fun loginSucceed(bean: UserBean) {
        // The user is stored before the event is posted, so subscribers that read
        // UserUtil.currentUser see the new user.
        UserUtil.currentUser = bean
        EventBus.getDefault().post(LoginSucceedEvent())
        // LoginActivity is removed from the stack as well, so finishing here does not return to
        // it.
        ActivityStackManager.getInstance().exitActivity(LoginActivity::class.java)
        finish()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // For example, a filled phone with an empty password keeps the button disabled.
        tvEnsure.isEnabled = !(etPhone.text.isNullOrEmpty() || etPassword.text.isNullOrEmpty())
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

}
