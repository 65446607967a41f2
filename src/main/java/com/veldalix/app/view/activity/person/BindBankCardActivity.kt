/*
 * Runs a four-stage bank card binding screen: holder name and card number, then bank, phone and
 * card type, then an SMS code, then a success panel. Each stage is a view group shown alone
 * through viewControl, and currentType records the visible stage so the back key can step back or
 * close. One text watcher enables each stage's confirm button from that stage's fields. The
 * presenter sends the code and adds the card, and the success callbacks start the resend
 * countdown, show the success panel, post a CardEvent and, when no pay password is set, open a
 * password dialog whose finished input goes back to the presenter.
 */
package com.veldalix.app.view.activity.person

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View

import com.sylario.frame.base.activity.BaseActivity
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.util.CountDownTimerUtils
import com.sylario.frame.util.PhoneUtils
import com.hedan.basedialoglibrary.BaseDialog
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.entity.event.CardEvent
import com.veldalix.app.presenter.person.BindBankCardActivityPresenter
import com.veldalix.app.utils.UserUtil
import com.veldalix.app.view.widget.SetPassWordView
import kotlinx.android.synthetic.main.activity_bind_bank_card.*

import org.greenrobot.eventbus.EventBus

/**
 *
 * Describe 绑定银行卡
 */
class BindBankCardActivity : BaseMvpActivity<BindBankCardActivityPresenter>(), TextWatcher, SetPassWordView.InputCompleteListener {

    /**
     * Built on the first setPassword call and reused after that; passwordSucceed dismisses it.
     */
    private var dialog: BaseDialog? = null
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private var noteDownTime: CountDownTimerUtils? = null

    /**
     * Visible stage: 1 card details, 2 bank and phone, 3 code, 4 success. Each show method sets
     * it, and the back handler reads it.
     */
    private var currentType = 1

    override fun initLayoutRes(): Int = R.layout.activity_bind_bank_card

    override fun initData() {

    }

    override fun initPresenter(): Class<BindBankCardActivityPresenter> = BindBankCardActivityPresenter::class.java

    override fun titleName(): String {
        return getString(R.string.bindBankCard)
    }

    override fun initView(savedInstanceState: Bundle?) {
        showOne()
    }

    override fun initEvent() {
        //第一步
        etName.addTextChangedListener(this)
        etBankCode.addTextChangedListener(this)
        tvSureOne.setOnClickListener {
            showTwo()
        }
        //第二步
        etBankName.addTextChangedListener(this)
        etPhone.addTextChangedListener(this)
        etCardType.addTextChangedListener(this)
        tvSureTwo.setOnClickListener {
            showThree()
        }
        //第三步
        etCode.addTextChangedListener(this)
        tvCode.setOnClickListener {
            mvpPresenter.sendCode(etPhone.text.toString())
        }
        tvSureThree.setOnClickListener {
            mvpPresenter.addBankCard(etName.text.toString(),
                    etBankCode.text.toString(), etBankName.text.toString(),
                    etCardType.text.toString(), etPhone.text.toString(),
                    etCode.text.toString())
        }
        //成功
        tvFinish.setOnClickListener {
            //关闭当前页面
            finish()
        }
        // Back on stage 1 or 4 closes the screen, while back on stage 2 or 3 returns one stage.
        // Fields keep their text because stages are only hidden.
        setOnKeyListener(object : BaseActivity.OnKeyClickListener {
            override fun clickBack() {
                when (currentType) {
                    1, 4 -> finish()
                    2 -> showOne()
                    3 -> showTwo()
                }
            }
        })
    }

    private fun showOne() {
        setTitle("绑定银行卡")
        viewControl(cvOne, cvTwo, cvThree, cvSucceed)
        currentType = 1
    }

    private fun showTwo() {
        setTitle("绑定银行卡")
        currentType = 2

        viewControl(cvTwo, cvOne, cvThree, cvSucceed)
    }

    private fun showThree() {
        setTitle("验证手机号")
        currentType = 3

        viewControl(cvThree, cvOne, cvTwo, cvSucceed)
        // Shows the stage-two phone number masked by PhoneUtils.phoneStar, so a change there
        // appears after going back and forward again.
        tvThreePhone.text = "接收验证码：${PhoneUtils.phoneStar(etPhone.text.toString())}"
    }

    fun showSucceed() {
        setTitle("绑定成功")
        currentType = 4

        viewControl(cvSucceed, cvOne, cvTwo, cvThree)
    }

    override fun afterTextChanged(s: Editable?) {

    }

    /**
     * All watched fields share this listener, so every keystroke recomputes all three buttons.
     * Blank counts whitespace-only text too, so a field holding only spaces leaves its button
     * disabled.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        //第一步
        tvSureOne.isEnabled = etName.text.isNotBlank() && etBankCode.text.isNotBlank()
        //第二步
        tvSureTwo.isEnabled = etBankName.text.isNotBlank() && etPhone.text.isNotBlank() && etCardType.text.isNotBlank()
        //第三步
        tvSureThree.isEnabled = etCode.text.isNotBlank()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * 设置支付密码
     */
    fun setPassword() {
        if (dialog == null) {
            dialog = BaseDialog.Builder(this)
                    .setViewId(R.layout.dialog_set_password)
                    .setGravity(Gravity.CENTER)
                    .setAnimation(R.style.Scale_aniamtion)
                    .isOnTouchCanceled(true)
                    .builder()
        }

        // The listener is attached again on every call, to the same dialog view each time.
        val passwordView = dialog!!.getView<SetPassWordView>(R.id.passWordView)
        passwordView.setInputCompleteListener(this)

        dialog?.show()
    }

    override fun close() {

    }

    override fun deleteContent(isDelete: Boolean) {

    }

    override fun inputComplete(content: String) {
        mvpPresenter.setPayPassword(content)
    }

    /**
     * Each call builds a new timer and replaces the field, and the countdown runs 60 * 1000 =
     * 60000 ms.
     */
    private fun startTimer() {
        noteDownTime = CountDownTimerUtils.getCountDownTimer()
                .setMillisInFuture(60 * 1000)
                .setFinishDelegate(object : CountDownTimerUtils.FinishDelegate {
                    override fun onFinish() {
                        tvCode?.isEnabled = true
                        tvCode?.text = getString(R.string.getCode)
                    }

                })
                .setTickDelegate(object : CountDownTimerUtils.TickDelegate {
                    override fun onTick(millisUntilFinished: Long) {
                        // Ticks after the activity starts finishing leave the button unchanged.
                        if (!isFinishing) {
                            tvCode?.isEnabled = false
                            // millisUntilFinished is the remaining milliseconds, and integer division drops the
                            // rest. For example, 59400 shows "(59)".
                            tvCode?.text = getString(R.string.reacquireCode) + "(" + millisUntilFinished.div(1000) + ")"
                        }
                    }
                })
        noteDownTime?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops later ticks or the finish callback from touching this activity's views.
        noteDownTime?.cancel()
        noteDownTime = null
    }

    /**
     * Only the first argument stays visible and all others are set to GONE. For example,
     * viewControl(cvTwo, cvOne, cvThree, cvSucceed) shows only cvTwo.
     */
    private fun viewControl(vararg views: View) {
        views.forEachIndexed { index, view ->
            view.visibility = if (index == 0) View.VISIBLE else View.GONE
        }
    }

    fun addCardSucceed() {
        // The success panel is shown first, so the password dialog opens over it.
        showSucceed()
        if (!UserUtil.hasPayPassword()) {
            setPassword()
        }
        //发送绑定银行卡成功的事件
        EventBus.getDefault().post(CardEvent())
    }

    fun sendCodeSucceed() {
        "验证码已发送".showToast()
        // The countdown starts only after a successful send, so tvCode stays enabled until then.
        startTimer()
    }

    fun passwordSucceed() {
        "设置成功".showToast(R.drawable.chenggong)
        // Recording the flag makes later addCardSucceed calls skip the password dialog.
        UserUtil.setHasPayPassword(true)
        dialog?.dismiss()
        finish()
    }
}
