/*
 * Binds a phone number to an account using an SMS code and a token from the launching intent.
 * Tapping tvCode checks the phone field and asks the presenter to send a code; the presenter's
 * sendCodeSucceed then starts a 60-second countdown that keeps tvCode disabled and shows the
 * seconds left. The confirm button is enabled only while phone and code are both non-empty, and it
 * sends phone, code and token to bindPhone. On success bindPhoneSucceed stores the user, closes
 * LoginActivity and finishes, and onDestroy cancels any running countdown.
 */
package com.veldalix.app.view.activity.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.util.ActivityStackManager
import com.sylario.frame.util.CountDownTimerUtils
import com.renvalor.news.utils.showToast
import com.renvalor.news.utils.toastEmpty
import com.veldalix.app.R
import com.veldalix.app.entity.UserBean
import com.veldalix.app.presenter.login.BindPhoneActivityPresenter
import com.veldalix.app.utils.UserUtil
import kotlinx.android.synthetic.main.activity_bind_phone.*

class BindPhoneActivity : BaseMvpActivity<BindPhoneActivityPresenter>(), TextWatcher {

    // Kept so onDestroy can cancel the countdown; stays null until a code has been sent.
    private var noteDownTime: CountDownTimerUtils? = null
    // Read on the first confirm tap. The intent must carry a Map under "map" with a non-null
    // "token" entry, or the cast or the !! throws.
    private val token: String by lazy {
        val map = intent.getSerializableExtra("map") as Map<*, String>
        map["token"]!!
    }

    override fun initPresenter() = BindPhoneActivityPresenter::class.java

    override fun initLayoutRes() = R.layout.activity_bind_phone

    override fun initView(savedInstanceState: Bundle?) {
        backView.setImageResource(R.drawable.huitui)
        toolbar.setBackgroundColor(Color.parseColor("#ffffff"))
    }

    override fun initData() {

    }

    override fun initEvent() {
        etPhone.addTextChangedListener(this)
        etCode.addTextChangedListener(this)

        tvEnsure.setOnClickListener {
            mvpPresenter.bindPhone(etPhone.text.toString(), etCode.text.toString(), token)
        }

        tvCode.setOnClickListener {
            // When toastEmpty reports the phone field empty, no code is requested.
            if(etPhone.toastEmpty("请输入手机号")) return@setOnClickListener
            presenter.sendCode(etPhone.text.toString())
        }
    }

    private fun startTimer() {
        // 60 * 1000L gives a 60000 ms countdown.
        noteDownTime = CountDownTimerUtils.getCountDownTimer().setMillisInFuture(60 * 1000L)
            .setFinishDelegate {
                // When the countdown ends, tvCode is enabled again and shows its original text, so
                // another code can be requested.
                tvCode?.isEnabled = true
                tvCode?.text = getString(R.string.getCode)
            }
            .setTickDelegate {
                // Ticks are skipped while the activity is finishing. The label shows whole
                // seconds, so 42000 ms left displays (42).
                if(!isFinishing) {
                    tvCode?.isEnabled = false
                    tvCode?.text = "${getString(R.string.reacquireCode)}(${it / 1000})"
                }
            }.start()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        tvEnsure.isEnabled = !(etPhone.text.isNullOrEmpty() || etCode.text.isNullOrEmpty())
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled after the views are released so no further tick or finish callbacks update
        // them.
        noteDownTime?.cancel()
        noteDownTime = null
    }

    fun bindPhoneSucceed(bean: UserBean) {
        showToast("绑定成功", R.drawable.chenggong)

        // The user is stored before LoginActivity is closed and this screen finishes.
        UserUtil.currentUser = bean
        ActivityStackManager.getInstance().exitActivity(LoginActivity::class.java)
        finish()
    }

    fun sendCodeSucceed() {
        showToast("验证码已发送")
        // The countdown starts only after the presenter confirms the send, so a failed request
        // leaves tvCode enabled.
        startTimer()
    }

}
