/*
 * Shows the team account: balance, member count, team income, friend reward and the bound bank
 * cards, with links to the detail, binding and withdrawal screens. The load listener set in
 * initData asks the presenter for myTeam, and the presenter answers through myTeam(bean,
 * isSucceed). The activity is an EventBus subscriber from initView until onDestroy, and any
 * CardEvent puts the layout back into loading so everything is fetched again. Long-pressing a card
 * opens a confirm dialog. Confirming asks the presenter to delete the card by id, and deleteCard,
 * documented as the success callback, removes it from the local list without a reload.
 */
package com.veldalix.app.view.activity.person

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.widget.loadlayout.OnLoadListener
import com.hedan.basedialoglibrary.BaseDialog
import com.renvalor.news.utils.showToast
import com.renvalor.news.utils.startIntent
import com.renvalor.news.utils.startIntentMap
import com.veldalix.app.R
import com.veldalix.app.entity.MyTeamBean
import com.veldalix.app.entity.event.CardEvent
import com.veldalix.app.presenter.person.MyTeamActivityPresenter
import com.veldalix.app.view.adapter.BankCardAdapter
import kotlinx.android.synthetic.main.activity_my_team.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的团队
 */
class MyTeamActivity: BaseMvpActivity<MyTeamActivityPresenter>() {
    override fun initPresenter(): Class<MyTeamActivityPresenter> = MyTeamActivityPresenter::class.java
    override fun titleName(): String = getString(R.string.me_team)
    //银行卡
    private val bankCardAdapter by lazy { BankCardAdapter() }
    //删除弹窗
    private var dialog: BaseDialog? = null
    override fun initView(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy. updateCard only receives CardEvent while this
        // registration is active.
        EventBus.getDefault().register(this)
        //银行卡列表
        cardRecycler?.layoutManager = LinearLayoutManager(this)
        cardRecycler?.adapter = bankCardAdapter
    }

    override fun initData() {
        loadLayout.setOnLoadListener(object : OnLoadListener {
            override fun onLoad() {
                mvpPresenter.myTeam()
            }
        }).setLayoutState(1)
    }

    override fun initEvent() {
        setRightTitle(getString(R.string.withdrawalRecord)).setOnClickListener {
            startIntentMap(this, WithdrawalRecordActivity::class.java, mapOf("type" to 2))
        }

        //提现
        tvWithdrawDeposit.setOnClickListener {
            // The amount is the balance text that myTeam wrote with formatStr. Type 2 marks the
            // team side, where the gift screen uses 1.
            startIntentMap(this, WithdrawActivity::class.java,
                    mapOf("type" to 2, "money" to tvMoney.text.toString().toDouble()))
        }

        //团队人数
        cvTeamNumber.setOnClickListener {
            startIntent(this, TeamMembersActivity::class.java)
        }

        //团队创收
        cvMoneyReward.setOnClickListener {
            startIntent(this, MoneyRewardActivity::class.java)
        }

        //好友奖励
        cvFriendMoney.setOnClickListener {
            startIntent(this, FriendsAwardActivity::class.java)
        }

        //添加银行卡
        cvAddBank.setOnClickListener {
            startIntent(this, BindBankCardActivity::class.java)
        }

        //长按删除银行卡
        bankCardAdapter.setOnItemLongClickListener {
            _, _, position ->
            val bean = bankCardAdapter.data[position]
                showDeleteCard(bean.id)
            // Returning true consumes the long press.
            true
        }
    }

    //删除银行卡提醒弹窗
    private fun showDeleteCard(id: Int){
        // Each long press builds a new dialog and overwrites the field. The button handlers
        // dismiss through the field, so they close the most recently built dialog.
        dialog = BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_ok_cancel_style)
                .setGravity(Gravity.CENTER)
                .setAnimation(R.style.Scale_aniamtion)
                .isOnTouchCanceled(true)
                .addViewOnClickListener(R.id.tvOk, View.OnClickListener {
                    // The id is the one captured when this dialog was built, not read from the
                    // list at click time.
                    mvpPresenter.deleteCard(id)
                    dialog?.dismiss()
                })
                .addViewOnClickListener(R.id.tvCancel, View.OnClickListener {
                    dialog?.dismiss()
                })
                .builder()
        dialog!!.getView<TextView>(R.id.tvTitle).text = "确定删除此银行卡?"
        dialog?.show()
    }

    /**
     * 视图层调用展示数据
     * @param isSucceed 是否请求成功
     */
    fun myTeam(bean: MyTeamBean?, isSucceed: Boolean) {
        if (isSucceed){
            //成功
            loadLayout.showSucceed()
            // A null bean or data still leaves the layout in the success state, with the previous
            // values shown.
            bean?.data?.let {
                //余额
                tvMoney.text = formatStr(it.balance)
                //团队人数
                tvTeamNumber.text = "${it.memberCount}人"
                //团队创收
                tvMoneyReward.text = formatStr(it.reward)
                //好友奖励
                tvFriendMoney.text = formatStr(it.reward_balance)

                val listCard = it.card
                bankCardAdapter.replaceData(listCard)
                //显示隐藏
                cardRecycler.visibility = if (listCard.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }else{
            loadLayout.showFailed()
        }
    }

    //刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCard(cardEvent: CardEvent) {
        // Posted on the main thread. This reloads the whole screen, not only the cards.
        loadLayout.showLoad()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 删除成功
     * @param id 银行卡id
     */
    fun deleteCard(id: Int){
        //本地删除卡
        val findBankBean = bankCardAdapter.data.find {
            // Cards are matched by id. If none matches, for example because the card was already
            // removed, the list is unchanged, but the toast below still shows.
            it.id == id
        }
        findBankBean?.let {
            bankCardAdapter.data.remove(it)
            // Redraws the whole list after the removal.
            bankCardAdapter.notifyDataSetChanged()
        }
        showToast("删除成功" , R.drawable.chenggong)
    }

    override fun initLayoutRes(): Int = R.layout.activity_my_team
}
