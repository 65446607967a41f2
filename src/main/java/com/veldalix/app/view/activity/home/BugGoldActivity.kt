/*
 * Runs a screen for buying gold: the user picks a fixed package from the list or types a custom
 * quantity, then a payment popup sends the order to the presenter as WeChat or Alipay.
 * payGoodsSucceed receives the order result by type, records the quantity in number and hands off
 * to PayUtil. An Alipay result arrives in its callback, and a WeChat success arrives as a
 * WxPayEvent on EventBus. Both paths add number to boughtGold and redraw tvGold. The activity
 * registers with EventBus in initView and unregisters in onDestroy.
 */
package com.veldalix.app.view.activity.home

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.widget.view.ComPopupView
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.entity.AliPayBean
import com.veldalix.app.entity.GoldListBean
import com.veldalix.app.entity.WxPayResp
import com.veldalix.app.entity.event.WxPayEvent
import com.veldalix.app.presenter.home.BugGoldActivityPresenter
import com.veldalix.app.utils.PayUtil
import com.veldalix.app.view.adapter.GoldListAdapter
import com.veldalix.app.view.widget.PaySelectorView
import kotlinx.android.synthetic.main.activity_ask_bug_gold.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

/**
 * 购买金币
 */
class BugGoldActivity : BaseMvpActivity<BugGoldActivityPresenter>() {
    /**
     * Quantity of the latest order, set in payGoodsSucceed and read when a WeChat success event
     * arrives later, since that handler uses nothing from the event itself.
     */
    var number: Long = 0 //购买数量
    // Gold bought on this screen so far, added to the starting balance shown.
    private var boughtGold: Long = 0
    /**
     * Read lazily on first use, in initView, from the serializable map passed as the "map" extra;
     * the unchecked cast and the !! throw if the extra is not a map or has no "gold" entry.
     */
    private val myGoold: Double by lazy {
        intent.getSerializableExtra("map").run {
            (this as Map<*, Double>)["gold"]!!
        }
    }

    private val goldListAdapter: GoldListAdapter by lazy { GoldListAdapter() }

    override fun initPresenter(): Class<BugGoldActivityPresenter> {
        return BugGoldActivityPresenter::class.java
    }

    override fun titleName(): String {
        return resources.getString(R.string.bugGold)
    }

    override fun initLayoutRes(): Int {
        return R.layout.activity_ask_bug_gold
    }


    override fun initView(savedInstanceState: Bundle?) {
        // Starts the display from the passed-in balance; purchases on this screen are added on top
        // of it.
        tvGold.text = myGoold.toString()
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        recycler.run {
            // Vertical scrolling is turned off for this list's layout manager.
            layoutManager = object : LinearLayoutManager(this@BugGoldActivity, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }

            adapter = goldListAdapter

            // Each package gets the same string for both fields, so price equals gold count;
            // tapping the 30 row opens the pay view with money 30 and number 30.
            goldListAdapter.addData(GoldListBean("5", "5"))
            goldListAdapter.addData(GoldListBean("30", "30"))
            goldListAdapter.addData(GoldListBean("50", "50"))
            goldListAdapter.addData(GoldListBean("100", "100"))
            goldListAdapter.addData(GoldListBean("200", "200"))
            goldListAdapter.addData(GoldListBean("500", "500"))

        }


    }

    override fun initEvent() {
        tvCustom.setOnClickListener {
            // Unit price 1, so the custom amount to pay equals the typed quantity.
            showGold(1)
        }

        goldListAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Converts the tapped row's strings to Long before opening the payment popup.
                showPayView(goldListAdapter.data[i].money.toLong(), goldListAdapter.data[i].number.toLong())
            }
        }

    }


    /**
     * 自定义购买
     */
    private fun showGold(unitMoney: Int) {
        QuickPopupBuilder.with(this)
                .contentView(R.layout.dialog_bug_gold)
                .config(QuickPopupConfig()
                        .gravity(Gravity.CENTER).apply {
                            // The close icon dismisses the popup and does nothing else.
                            withClick(R.id.ivClose, { }, true)
                        })
                .show().apply {
                    val etNumber: EditText = contentView.findViewById(R.id.etNumber)
                    val tvMoney: TextView = contentView.findViewById(R.id.tvMoney)
                    tvMoney.text = Html.fromHtml("金额<font color='#FA1C32'>0</font>元")
                    val tvCommit: TextView = contentView.findViewById(R.id.tvCommit)

                    etNumber.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {}

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            // Commit is enabled only while the field has non-blank text.
                            tvCommit.isEnabled = !etNumber.text.isBlank()
                            if (!etNumber.text.isBlank()) {
                                // Live price: typing 25 with unitMoney 1 shows 25.
                                tvMoney.text = Html.fromHtml("金额<font color='#FA1C32'>${etNumber.text.toString().trim().toLong() * unitMoney}</font>元")
                            } else {
                                tvMoney.text = Html.fromHtml("金额<font color='#FA1C32'>0.00</font>元")
                            }
                        }
                    })

                    tvCommit.setOnClickListener {
                        // Quantities under ten are rejected with a toast; 10 passes and opens the
                        // pay view with money 10 times unitMoney.
                        if (etNumber.text.toString().toInt() < 10) {
                            showToast("购买数量不能少于十个")
                        } else {
                            showPayView(etNumber.text.toString().trim().toLong() * unitMoney, etNumber.text.toString().trim().toLong())
                        }
                        // The popup closes in both branches, then the soft keyboard is hidden
                        // using the activity window's token.
                        dismiss()

                        val imm = getSystemService(
                                Context.INPUT_METHOD_SERVICE) as InputMethodManager

                        imm.hideSoftInputFromWindow(
                                window.decorView.windowToken, 0
                        )
                    }
                }
    }

    private fun showPayView(money: Long, number: Long) {
        ComPopupView(this, R.layout.dialog_pay).apply {
            contentView.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                dismiss()
            }

            val paySelectView = contentView.findViewById<PaySelectorView>(R.id.paySelectView)
            val tvMoney = contentView.findViewById<TextView>(R.id.tvMoney)
            tvMoney.text = Html.fromHtml("金额<font color='#FA1C32'>${money}</font>元")

            contentView.findViewById<TextView>(R.id.tvCommit).setOnClickListener {
                // Index 1 sends a WeChat order; every other index sends an Alipay order, both with
                // the gold quantity rather than the money.
                when (paySelectView.selectIndex) {
                    1 -> mvpPresenter.bugGoldWx(number)
                    else -> mvpPresenter.bugGoldALi(number)
                }
                dismiss()
            }
            // Shown relative to loadLayout.
            show(loadLayout)
        }


    }

    /**
     * Empty body.
     */
    fun goldList(bean: GoldListBean) {

    }

    fun payGoodsSucceed(type: Int, payResp: AliPayBean?, bean: WxPayResp?, number: Long) {
        // Kept before branching so the WeChat event handler can credit the same quantity later.
        this.number = number
        when (type) {
            // Type 0 only toasts the response data, or an empty string when it is missing.
            0 -> {
                showToast(payResp?.data ?: "")
            }
            1 -> {
                // Type 1 starts WeChat payment; bean must be non-null here or !! throws.
                PayUtil.getInstance().wxpay(this, bean!!)
            }
            2 -> {
                // Type 2 starts Alipay with the response data and credits gold only from the
                // callback below.
                PayUtil.getInstance().aliPay(this, payResp!!.data, false, object : PayUtil.AlipayCallBack {
                    override fun callBack(resultSet: PayUtil.PayResult) {
                        // Each listed status shows its own toast, and only "9000" changes the
                        // balance; any other status is ignored silently.
                        when (resultSet.resultStatus) {
                            "9000" -> {
                                showToast("支付成功")
                                // Double plus Long: starting at 12.0 and buying 30 then 50 shows
                                // 92.0.
                                boughtGold += number
                                tvGold.text=(myGoold + boughtGold).toString()
                            }
                            "6002" -> {
                                showToast("网络连接出错")
                            }
                            "6001" -> {
                                showToast("支付已取消")
                            }
                            "4000" -> {
                                showToast("支付失败")
                            }
                        }
                    }
                })
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in initView so this activity stops receiving pay events once
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because the handler writes to tvGold.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wxPayEvent(wxPayEvent: WxPayEvent) {
        showToast("支付成功")
        // The shown total is the starting myGoold plus every purchase made on this screen.
        boughtGold += number
        tvGold.text = (myGoold + boughtGold).toString()
    }
}
