/*
 * Collects a phone number, a verification code and a new payment password, and passes all three to
 * the presenter's findPayPassword. tvCode asks the presenter to send a code. Once the presenter
 * reports success through sendCodeSucceed, a countdown disables tvCode and shows the seconds left,
 * then restores it on finish. tvSure is enabled only while all four fields are non-blank, and the
 * two password entries must match before submission. addPasswordSucceed marks the pay password as
 * set and closes the screen, and onDestroy cancels any running countdown.
 */
package com.veldalix.app.view.activity.person

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.util.CountDownTimerUtils
import com.renvalor.news.utils.showToast
import com.renvalor.news.utils.toastEmpty
import com.veldalix.app.R
import com.veldalix.app.presenter.person.PayPassWordActivityPresenter
import com.veldalix.app.utils.UserUtil
import kotlinx.android.synthetic.main.activity_pay_password.*

class PayPasswordActivity : BaseMvpActivity<PayPassWordActivityPresenter>(), TextWatcher {

    override fun initPresenter(): Class<PayPassWordActivityPresenter> = PayPassWordActivityPresenter::class.java

    override fun initLayoutRes(): Int = R.layout.activity_pay_password

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initEvent() {
        etPhone.addTextChangedListener(this)
        etCode.addTextChangedListener(this)
        etPassword.addTextChangedListener(this)
        etPasswordAgain.addTextChangedListener(this)
        tvCode.setOnClickListener {
            // When toastEmpty returns true, no code is requested.
            if (etPhone.toastEmpty("请输入手机号")) return@setOnClickListener
            mvpPresenter.sendCode(etPhone.text.toString())
        }
        tvSure.setOnClickListener {
            if (etPassword.text.toString() != etPasswordAgain.text.toString()) {
                showToast("两次密码不一致")
                return@setOnClickListener
            }
            mvpPresenter.findPayPassword(etPhone.text.toString(), etCode.text.toString(), etPassword.text.toString())
        }
    }

    override fun titleName(): String = resources.getString(R.string.payPassword)

    override fun initData() {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The button needs every field filled, the code included, so the user must request a code
        // and type it before submitting.
        tvSure.isEnabled = !etPasswordAgain.text.isBlank() && !etPassword.text.isBlank() && !etPhone.text.isBlank() && !etCode.text.isBlank()
    }


    fun addPasswordSucceed() {
        showToast("设置成功", R.drawable.chenggong)
        UserUtil.setHasPayPassword(true)
        finish()
    }

    fun sendCodeSucceed() {
        showToast("验证码已发送")
        startTimer()
    }

    // Holds the running countdown so onDestroy can cancel it. It is null before the first code is
    // sent and after destroy.
    private var noteDownTime: CountDownTimerUtils? = null

    // This is called only from sendCodeSucceed, so tvCode locks after the presenter confirms the
    // send, not on the click itself.
    private fun startTimer() {
        // The countdown runs for 60 * 1000 = 60000 ms. Each tick shows the seconds left as
        // millisUntilFinished / 1000, for example 42000 ms shows (42).
        noteDownTime = CountDownTimerUtils.getCountDownTimer().setMillisInFuture(60 * 1000)
                .setFinishDelegate(object : CountDownTimerUtils.FinishDelegate {
                    override fun onFinish() {
                        // The ?. on tvCode skips the update instead of throwing if the view lookup
                        // yields null.
                        tvCode?.isEnabled = true
                        tvCode?.text = getString(R.string.getCode)
                    }
                })
                .setTickDelegate(object : CountDownTimerUtils.TickDelegate {
                    override fun onTick(millisUntilFinished: Long) {
                        // Ticks can still arrive while the activity is finishing and before
                        // onDestroy cancels the timer, so the text is not updated then.
                        if (!isFinishing) {
                            tvCode?.isEnabled = false
                            tvCode?.text = getString(R.string.reacquireCode) + "(" + millisUntilFinished / 1000 + ")"
                        }
                    }
                })
                .start()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further tick or finish callbacks from touching views of the destroyed
        // activity. Setting the field to null drops the reference to the anonymous delegates,
        // which capture the activity.
        noteDownTime?.cancel()
        noteDownTime = null
    }

}
