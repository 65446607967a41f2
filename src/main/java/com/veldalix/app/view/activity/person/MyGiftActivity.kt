/*
 * Shows the user's gifts in a four-column grid and their coin total, and links to withdrawal and
 * the withdrawal record. The load listener set in initData asks the presenter for gifts, and
 * onResume puts the layout back into its load state each time the screen returns. The presenter
 * answers through myGiftSucceed or myGiftError, which switch the layout to success or failure. The
 * coin text shown on screen is the same value the withdraw button passes on.
 */
package com.veldalix.app.view.activity.person

import android.os.Bundle
import android.view.View
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.widget.loadlayout.OnLoadListener
import com.sylario.frame.widget.view.FullyGridLayoutManager
import com.renvalor.news.utils.startIntentMap
import com.veldalix.app.R
import com.veldalix.app.entity.MyGiftBean
import com.veldalix.app.presenter.person.MyGiftActivityPresenter
import com.veldalix.app.view.adapter.MyGiftAdapter
import kotlinx.android.synthetic.main.activity_my_gift.*

class MyGiftActivity : BaseMvpActivity<MyGiftActivityPresenter>() {
    override fun initPresenter(): Class<MyGiftActivityPresenter> = MyGiftActivityPresenter::class.java
    override fun titleName(): String = getString(R.string.me_gift)
    private val myGiftAdapter by lazy { MyGiftAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        //礼物列表，不可滚动的四列网格
        recyclerView.layoutManager = object : FullyGridLayoutManager(this, 4) {
            override fun canScrollHorizontally(): Boolean = false
            override fun canScrollVertically(): Boolean = false
        }
        recyclerView.adapter = myGiftAdapter
    }

    override fun initData() {
        loadLayout.setOnLoadListener(object : OnLoadListener {
            override fun onLoad() {
                mvpPresenter.myGift()
            }
        }).setLayoutState(1)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including after coming back from the withdraw screens, so gifts
        // and coins are requested again.
        loadLayout.showLoad()
    }

    override fun initEvent() {
        //提现记录
        setRightTitle(getString(R.string.withdrawalRecord)).setOnClickListener {
            // Type 1 marks the gift side; the team screen opens the same screens with type 2.
            startIntentMap(this, WithdrawalRecordActivity::class.java, mapOf("type" to 1))
        }

        //提现
        tvWithdrawDeposit.setOnClickListener {
            startIntentMap(this, WithdrawActivity::class.java,
                    mapOf("type" to 1, "money" to (tvGold.text.toString().toDoubleOrNull() ?: 0.0)))
        }
    }

    //控制礼物情况
    private fun giftControl(isHaveGift: Boolean){
        cvYesGift.visibility = if(isHaveGift) View.VISIBLE else View.GONE
        tvNoGift.visibility = if(isHaveGift) View.GONE else View.VISIBLE
    }

    /**
     * 视图层调用展示数据
     */
    fun myGiftSucceed(bean: MyGiftBean) {
        //成功
        loadLayout.showSucceed()
        // False when data is null, the list is null or the list is empty, so each case shows
        // tvNoGift.
        val isHaveGift = !bean.data?.giftList.isNullOrEmpty()
        giftControl(isHaveGift)
        //礼物列表
        bean.data?.giftList?.let { myGiftAdapter.replaceData(it) }
        // Null data or coin sets the text to null, which clears the shown amount; withdraw then
        // passes 0.
        tvGold.text = bean.data?.coin?.let { formatStr(it) }
    }

    fun myGiftError(){
        loadLayout.showFailed()
    }

    override fun initLayoutRes(): Int = R.layout.activity_my_gift
}
