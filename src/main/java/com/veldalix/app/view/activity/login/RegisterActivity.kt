/*
 * Runs a phone-number registration screen. Edits in the four input fields decide whether the
 * confirm button is enabled. The confirm and code buttons pass the field values to the presenter.
 * The presenter replies through sendCodeSucceed, which starts a 60-second countdown on the code
 * button, and through registerSucceed, which stores the user, posts a login event and exits both
 * this screen and LoginActivity. An image-picker result becomes a File for the presenter's
 * ossToken, and setInfoSucceed saves profile fields before finishing; onDestroy cancels the
 * countdown and clears the picker cache.
 */
package com.veldalix.app.view.activity.login

import android.app.Activity
import android.content.Intent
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
import com.veldalix.app.entity.event.LoginSucceedEvent
import com.veldalix.app.presenter.login.RegisterActivityPresenter
import com.veldalix.app.utils.UserUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.tools.PictureFileUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_register.*

import org.greenrobot.eventbus.EventBus

class RegisterActivity :
        BaseMvpActivity<RegisterActivityPresenter>(), TextWatcher {
    /**
     * Holds the running countdown so onDestroy can cancel it; it is null until a code has been
     * sent and again after destroy.
     */
    private var noteDownTime: CountDownTimerUtils? = null

    override fun initPresenter() = RegisterActivityPresenter::class.java
    override fun initLayoutRes() = R.layout.activity_register

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        backView.setImageResource(R.drawable.huitui)
        toolbar.setBackgroundColor(Color.parseColor("#ffffff"))
    }

    override fun initEvent() {
        // All four fields share this activity as their watcher, so any edit re-evaluates the
        // confirm button in onTextChanged.
        etPhone.addTextChangedListener(this)
        etCode.addTextChangedListener(this)
        etPassword.addTextChangedListener(this)
        etAgainPassword.addTextChangedListener(this)
        tvEnsure.setOnClickListener {
            // The match check compares the raw text, while register receives trimmed values, so
            // "abc " and "abc" count as different here.
            if (etPassword.text.toString() != etAgainPassword.text.toString()) {
                showToast("两次密码输入不一致")
                return@setOnClickListener
            }
            mvpPresenter.register(
                    etPhone.text.toString().trim(),
                    etCode.text.toString().trim(),
                    etPassword.text.toString().trim()
            )
        }

        tvCode.setOnClickListener {
            // Stops here when toastEmpty reports an empty phone field; unlike register, sendCode
            // gets the phone text untrimmed.
            if (etPhone.toastEmpty("请输入手机号")) return@setOnClickListener
            mvpPresenter.sendCode(etPhone.text.toString())
        }
    }

    private fun startTimer() {
        // Each tick shows whole seconds left by integer division, so a tick at 45300 ms shows 45;
        // the button stays disabled until the finish delegate re-enables it.
        noteDownTime = CountDownTimerUtils.getCountDownTimer()
                .setMillisInFuture(60000L)
                .setFinishDelegate {
                    tvCode?.isEnabled = true
                    tvCode?.text = getString(R.string.getCode)
                }
                .setTickDelegate { time ->
                    if (!isFinishing) {
                        tvCode?.isEnabled = false
                        tvCode?.text = getString(R.string.reacquireCode) + "(" + time / 1000 + ")"
                    }
                }

        noteDownTime?.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored; only the image-chooser request code is handled.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    val media = selectList[0]

                    mvpPresenter.ossToken(
                            File(
                                    when {
                                        media.isCompressed -> media.compressPath
                                        media.isCut -> media.cutPath
                                        else -> media.path
                                    }
                            )
                    )
                }
            }
        }
    }

    fun sendCodeSucceed() {
        showToast("验证码已发送")
        startTimer()
    }

    fun registerSucceed(bean: UserBean) {
        // Stores the user before posting LoginSucceedEvent, so a subscriber that reads UserUtil
        // during the event already finds it.
        UserUtil.setCurrentUser(bean)
        showToast("账号注册成功")
        EventBus.getDefault().post(LoginSucceedEvent())
        ActivityStackManager.getInstance().exitActivity(LoginActivity::class.java)
        finish()
    }

    fun updateSucceed(location: String) {
        runOnUiThread { }
    }

    fun setInfoSucceed(bean: UserBean) {
        bean.data?.let {
            // A null formatted value is saved as an empty string rather than null.
            UserUtil.setNickName(formatStr(it.nick_name) ?: "")
            UserUtil.setAvatar(formatStr(it.avatar) ?: "")
            UserUtil.setUserSex(it.gender)
        }
        showToast("设置成功")
        finish()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reads every field instead of s, so the button is enabled only when all four are
        // non-empty, whichever field changed; for example, a filled phone and code with empty
        // passwords keeps it disabled.
        tvEnsure.isEnabled = !etPhone.text.isNullOrEmpty() && !etCode.text.isNullOrEmpty()
                && !etPassword.text.isNullOrEmpty() && !etAgainPassword.text.isNullOrEmpty()
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the picker's cached files along with the screen.
        PictureFileUtils.deleteCacheDirFile(this)
        noteDownTime?.cancel()
        noteDownTime = null
    }
}
