/*
 * Runs the login screen: phone plus SMS-code login, links to account login and registration, and
 * Weibo, WeChat and QQ sign-in buttons, all handing work to LoginActivityPresenter. The presenter
 * reports back through the public callbacks: sendCodeSucceed starts a 60-second resend countdown,
 * onComplete forwards third-party profile data to threeLogin, bindPhone opens phone binding, and
 * loginSucceed stores the user and closes the screen. The countdown is kept in noteDownTime so
 * onDestroy can cancel it.
 */
package com.veldalix.app.view.activity.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.sharesdk.framework.Platform

import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.util.CountDownTimerUtils
import com.sylario.frame.util.OnDoubleClickListener
import com.renvalor.news.utils.showToast
import com.renvalor.news.utils.startIntent
import com.renvalor.news.utils.startIntentMap
import com.renvalor.news.utils.toastEmpty
import com.veldalix.app.R
import com.veldalix.app.entity.UserBean
import com.veldalix.app.entity.event.LoginSucceedEvent
import com.veldalix.app.presenter.login.LoginActivityPresenter
import com.veldalix.app.utils.UserUtil

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus

/**
 * Implementing TextWatcher lets one callback watch both input fields.
 */
class LoginActivity : BaseMvpActivity<LoginActivityPresenter>(), TextWatcher {
    override fun initData() {


    }

    override fun initLayoutRes(): Int {
        return R.layout.activity_login
    }

    override fun initPresenter(): Class<LoginActivityPresenter> = LoginActivityPresenter::class.java

    override fun initView(savedInstanceState: Bundle?) {
        backView.setImageResource(R.drawable.close)
        toolbar.setBackgroundColor(Color.parseColor("#ffffff"))

    }

    override fun initEvent() {

        // Both fields report to this activity, so any edit to either one re-checks whether the
        // confirm button can be enabled.
        etPhone.addTextChangedListener(this)
        etCode.addTextChangedListener(this)

        tvAccount.setOnClickListener {
            startIntent(AccountLoginActivity::class.java)
        }

        tvEnsure.setOnClickListener {
            mvpPresenter.phoneLogin(etPhone.text.toString(), etCode.text.toString())
        }

        tvCode.setOnClickListener {
            // If toastEmpty returns true for the phone field, no code request is sent.
            if (toastEmpty(etPhone, "请输入手机号"))
                return@setOnClickListener


            mvpPresenter.sendCode(etPhone.text.toString())
        }

        // The three social buttons use the same listener arguments, and each one calls its
        // presenter login from onNoDoubleClick.
        ivWeiBo.setOnClickListener(object : OnDoubleClickListener(2000, "操作过于频繁,请稍后再试") {
            override fun onNoDoubleClick(v: View) {
                mvpPresenter.loginSinaWeibo()
            }
        })

        ivWeChat.setOnClickListener(object : OnDoubleClickListener(2000, "操作过于频繁,请稍后再试") {
            override fun onNoDoubleClick(v: View) {
                mvpPresenter.loginByWeChat()

            }
        })

        ivQQ.setOnClickListener(object : OnDoubleClickListener(2000, "操作过于频繁,请稍后再试") {
            override fun onNoDoubleClick(v: View) {
                mvpPresenter.loginByQQ()

            }
        })

        tvRegister.setOnClickListener {
            startIntent(RegisterActivity::class.java)

        }

    }

    /**
     * Stays null until a code is first sent, and is kept so onDestroy can stop the countdown.
     */
    private var noteDownTime: CountDownTimerUtils? = null

    /**
     * Counts down 60000 ms. At a tick with it = 45000 the label shows the reacquire text followed
     * by "(45)" and the button stays disabled, and the finish delegate restores it. The tick skips
     * UI updates once the activity is finishing.
     */
    private fun startTimer() {


        noteDownTime = CountDownTimerUtils.getCountDownTimer()
                .setMillisInFuture(60000)

                .setFinishDelegate {

                    tvCode?.isEnabled = true
                    tvCode?.text = getString(R.string.getCode)
                }
                .setTickDelegate {
                    if (!isFinishing) {
                        tvCode?.isEnabled = false
                        tvCode?.text = getString(R.string.reacquireCode) + "(" + it / 1000 + ")"
                    }

                }
                .start()
    }

    /**
     * When openIdType is "1", the platform's "unionid" value is sent as the id, and otherwise its
     * userId is sent. The toast and the presenter call are posted with runOnUiThread, so this
     * method may be called from any thread.
     */
    fun onComplete(platform: Platform?, openIdType: String) {
        if (platform != null) {
            val unionId = platform.db.get("unionid")

            val userId = platform.db.userId
            val userName = platform.db.userName
            val userIcon = platform.db.userIcon
            val userGender = platform.db.userGender

            runOnUiThread {
                showToast("授权登录成功")

                // gender code: "0" unknown, "1" male ("m"), "2" otherwise
                mvpPresenter.threeLogin(userName, userIcon, if (openIdType == "1") unionId else userId, openIdType, if (userGender.isNullOrEmpty()) "0" else if (userGender == "m") "1" else "2")
            }

        }


        // A null platform only produces the failure toast and never reaches the presenter.
        if (platform == null) {
            runOnUiThread {
                showToast("授权登录失败")

            }
        }


    }

    fun bindPhone(bean: UserBean) {
        // If data or token is missing, an empty string is passed as the "token" extra.
        val token = bean.data?.token ?: ""

        startIntentMap(BindPhoneActivity::class.java, mapOf<String, Any>(Pair("token", token)))
    }

    fun loginSucceed(bean: UserBean) {
        // The user is stored before the event is posted, so subscribers reading the current user
        // already see the new one.
        UserUtil.setCurrentUser(bean)
        EventBus.getDefault().post(LoginSucceedEvent())
        finish()

    }

    fun sendCodeSucceed() {
        showToast("验证码已发送")

        startTimer()
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The confirm button is enabled only while both phone and code are non-empty.
        tvEnsure.isEnabled = etPhone.text != null && etPhone.text.isNotEmpty() && etCode.text != null && etCode.text.isNotEmpty()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps the timer delegates from updating tvCode after the activity is
        // destroyed.
        noteDownTime?.cancel()
        noteDownTime = null
    }
}
