/*
 * Withdrawal screen: the available balance and the withdrawal type come from the "map" extra, and
 * the user enters an amount, picks a bank card and confirms with a payment password. cardId stays
 * -1 until a card is picked in the card dialog, and commitControl enables the submit button only
 * once amount, balance and card all qualify. The password dialog's inputComplete sends type,
 * cardId, password and amount to the presenter. The presenter calls back cardList with the bank
 * cards and withdrawalRecord when the withdrawal succeeds.
 */
package com.veldalix.app.view.activity.person

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.util.EditInputFilter
import com.hedan.basedialoglibrary.BaseDialog
import com.renvalor.news.utils.showToast
import com.renvalor.news.utils.startIntent
import com.veldalix.app.R
import com.veldalix.app.entity.CardListBean
import com.veldalix.app.presenter.person.WithdrawalActivityPresenter
import com.veldalix.app.view.adapter.SelectCardAdapter
import com.veldalix.app.view.widget.PassWordCodeView

/**
 * 提现
 */
class WithdrawActivity: BaseMvpActivity<WithdrawalActivityPresenter>(), PassWordCodeView.InputCompleteListener,TextWatcher {



    /**
     * Both properties read the same serializable "map" extra, lazily and once each. The !! throws
     * if the key is missing.
     */
    private val type:Int by lazy { val map = intent.getSerializableExtra("map") as Map<*,Int>
                                          map["type"]!! }

    private val money:Double by lazy { val map = intent.getSerializableExtra("map") as Map<*,Double>
                                           map["money"]!! }

    private var dialog:BaseDialog? = null

    var cardDialog:BaseDialog? = null

    private var cardList:List<CardListBean.DataBean>? = null

    /**
     * -1 means no card has been chosen. Only the card dialog's item click sets it.
     */
    var cardId = -1

    override fun initPresenter() = WithdrawalActivityPresenter::class.java

    override fun initLayoutRes() = R.layout.activity_withdraw

    override fun initData() {
    }

    override fun titleName() = getString(R.string.moneyShow)

    override fun initView(savedInstanceState: Bundle?) {
        val moneyEt = findViewById<EditText>(R.id.moneyEt)
        moneyEt.filters = arrayOf(EditInputFilter())
        // The shown amount is the balance minus 20. For example, a money of 50 prints "30.0", and
        // a money of 20 or less prints "0".
        findViewById<TextView>(R.id.tvCanWithdraw).text = "本次可提现${if(money > 20) "${money - 20}" else "0"}，最低提现金额20.00"
    }

    override fun initEvent() {
        findViewById<EditText>(R.id.moneyEt).addTextChangedListener(this)
        findViewById<TextView>(R.id.tvBankName).setOnClickListener {
            // With no cached cards, the list is fetched with isShow true, so cardList opens the
            // dialog or the bind screen itself.
            if (cardList == null || cardList!!.isEmpty()){
                mvpPresenter.cardList(true)
            }else{
                showCardList(cardList!!)
            }
        }
        findViewById<TextView>(R.id.tvSure).setOnClickListener {
            showPassword()
        }
    }


    /**
     * 输入密码提现
     */
    private fun showPassword(){
        // The dialog is built once and reused, but each show passes in the current amount and the
        // listener again.
        if (dialog == null) {
            dialog = BaseDialog.Builder(this)
                    .setViewId(R.layout.dialog_password)
                    .setGravity(Gravity.CENTER)
                    .setAnimation(R.style.Scale_aniamtion)
                    .isOnTouchCanceled(true)
                    .builder()
        }
        val passWordView = dialog!!.getView<PassWordCodeView>(R.id.passWordView)
        passWordView.setMoney(findViewById<EditText>(R.id.moneyEt).text.toString().trim())
        passWordView.setInputCompleteListener(this)
        dialog?.show()
    }

    /**
     * 显示银行列表选择对话框
     */
    private fun showCardList(cardList:List<CardListBean.DataBean>){
        if (cardDialog == null){
            cardDialog = BaseDialog.Builder(this)
                    .setViewId(R.layout.dialog_card_list)
                    .setGravity(Gravity.CENTER)
                    .setAnimation(R.style.Scale_aniamtion)
                    .isOnTouchCanceled(true)
                    .builder()
        }
        val rv = cardDialog!!.getView<RecyclerView>(R.id.rv)
        // A new adapter over the given list is created every time the dialog opens.
        rv.layoutManager = LinearLayoutManager(this)
        val adapter = SelectCardAdapter(cardList)
        adapter.run {
            onItemClickListener = object :BaseQuickAdapter.OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                    val bean = this@run.data[i]
                    // Only the chosen card shows as selected.
                    this@run.data.forEach { it.select = false }
                    bean.select = true
                    cardId = bean.id
                    findViewById<TextView>(R.id.tvBankName).text = "${formatStr(bean.cardBank)}（${bean.cardCode}）"
                    cardDialog?.dismiss()
                    // Runs again because cardId has just been set.
                    commitControl()
                }
            }
        }
        rv.adapter = adapter
        cardDialog?.show()
    }

    /**
     * 关闭按钮
     */
    override fun close() {
        // Called from the password view when its close button is used.
        dialog?.close()
    }

    /**
     * 密码输入完成
     */
    override fun inputComplete(content:String) {
        // The password dialog closes before the request is sent. The amount is the trimmed field
        // text, and it is not compared with money here.
        dialog?.close()
        mvpPresenter.withdrawal(type,cardId,content,findViewById<EditText>(R.id.moneyEt).text.toString().trim())
    }

    /**
     * 忘记密码操作
     */
    override fun forgetPassword() {
        startIntent(PayPasswordActivity::class.java)
    }

    /**
     * 提交按钮判断
     */
    fun commitControl(){
        // For example, a money of 50, an amount of "30" and cardId 12 enable the button. A money
        // of 20 or less keeps it disabled whatever is typed.
        findViewById<TextView>(R.id.tvSure).isEnabled = money > 20 && findViewById<EditText>(R.id.moneyEt).text.isNotBlank() && cardId != -1
    }

    /**
     * 提现成功
     */
    fun withdrawalRecord(){
        showToast("提现成功", R.drawable.chenggong)
        finish()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * 发生变化时对提交按钮进行控制
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Re-checked on every edit so the button follows the amount field.
        commitControl()
    }

    /**
     * 银行卡列表
     */
    fun cardList(bean:CardListBean,isShow:Boolean){
        // The label asks to bind a card when the list is null or empty, otherwise to pick one; a
        // card already chosen keeps its label.
        if (cardId == -1) findViewById<TextView>(R.id.tvBankName).text = if (bean.data != null && bean.data.isNotEmpty()) "选择银行卡" else "绑定银行卡"
        // The list is cached even when null or empty, so the next tap on the bank label fetches it
        // again.
        cardList = bean.data
        // isShow is true only on the tap path. The onResume refresh passes false and just updates
        // the label and the cache.
        if (isShow){
            if (bean.data != null && bean.data.isNotEmpty()){
                showCardList(bean.data)
            }else{
                // With no cards to choose from, the user is sent to bind one.
                startIntent(BindBankCardActivity::class.java)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one. After the user returns from binding a
        // card, the label and cache therefore reflect the new list.
        mvpPresenter.cardList(false)
    }




}
