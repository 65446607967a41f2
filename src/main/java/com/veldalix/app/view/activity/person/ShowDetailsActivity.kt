/*
 * Shows one withdrawal request and its progress. The id comes from the intent's "map" extra, and
 * loadLayout's onLoad asks the presenter for that record. The presenter then calls
 * withdrawDepositSucceed or withdrawDepositError. On success the screen fills in the card and
 * trade fields and formats three timestamps, using a placeholder when a time is blank. It hides
 * the placeholder labels and marks the progress step views selected according to the record's
 * state.
 */
package com.veldalix.app.view.activity.person

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.util.DateUtils
import com.sylario.frame.widget.loadlayout.OnLoadListener
import com.veldalix.app.R
import com.veldalix.app.entity.WithdrawDepositBean
import com.veldalix.app.presenter.person.ShowDetailActivityPresenter

class ShowDetailsActivity : BaseMvpActivity<ShowDetailActivityPresenter>() {
    /**
     * The extra must be a serializable Map holding an Int under "id"; otherwise the cast or !!
     * throws. It is read lazily, on first use in onLoad.
     */
    private val id by lazy { (intent.getSerializableExtra("map") as Map<*, Int>)["id"]!! }
    override fun initPresenter(): Class<ShowDetailActivityPresenter> {
        return ShowDetailActivityPresenter::class.java
    }

    override fun initLayoutRes(): Int {
        return R.layout.activity_show_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun titleName(): String {
        return getString(R.string.show_detail)
    }

    override fun initData() {
        loadLayout.setOnLoadListener(object :
            OnLoadListener {
            override fun onLoad() {
                // This is the only place the record is requested; loadLayout decides when onLoad
                // runs, including retries.
                mvpPresenter.withdrawDeposit(id)
            }
        }).setLayoutState(1)
    }

    private fun setState(state: Int) {
        // State 1 selects the apply step, 2 adds the pass step, 3 adds the succeed step, and 4
        // hides the step bar and shows tvNoPass; any other value changes nothing.
        when (state) {
            1 -> setSelect(
                findViewById<ImageView>(R.id.ivApply),
                findViewById<TextView>(R.id.tvApply)
            )
            2 -> setSelect(
                findViewById<ImageView>(R.id.ivApply),
                findViewById<TextView>(R.id.tvApply),
                findViewById<View>(R.id.ivPassLint),
                findViewById<ImageView>(R.id.ivPass),
                findViewById<TextView>(R.id.tvPass)
            )
            3 -> setSelect(
                findViewById<ImageView>(R.id.ivApply),
                findViewById<TextView>(R.id.tvApply),
                findViewById<View>(R.id.ivPassLint),
                findViewById<ImageView>(R.id.ivPass),
                findViewById<TextView>(R.id.tvPass),
                findViewById<View>(R.id.ivSucceedLint),
                findViewById<ImageView>(R.id.ivSucceed),
                findViewById<TextView>(R.id.tvSucceed)
            )
            4 -> {
                findViewById<LinearLayout>(R.id.cvState).visibility = View.GONE
                findViewById<TextView>(R.id.tvNoPass).visibility = View.VISIBLE
            }
        }
    }

    private fun setSelect(vararg view: View) {
        // map is used only for its side effect, and the list it returns is discarded.
        view.map {
            it.isSelected = true
        }
    }

    fun withdrawDepositSucceed(bean: WithdrawDepositBean) {
        loadLayout.showSucceed()
        val data = bean.data
        // When data is null, the success layout is shown with none of the fields filled.
        if (data != null) {
            findViewById<TextView>(R.id.tvBankName).text =
                "${data.cardBank}（${data.cardCode}）"
            findViewById<TextView>(R.id.tvWithdrawalTo).text =
                "${data.cardBank}（${data.cardCode}）${data.cardName}"
            findViewById<TextView>(R.id.tvCreateTime).text = formatStr(data.created_time)

            // Blank times become the "00-00 00:00" placeholder, and isGone hides a label by
            // matching this exact text, so the two strings must stay identical.
            findViewById<TextView>(R.id.tvApplyTime).text =
                if (formatStr(data.created_time)!!.isNotBlank()) {
                    DateUtils.stringToString(
                        formatStr(data.created_time),
                        DateUtils.MY_DETACH
                    )
                } else {
                    "00-00 00:00"
                }
            // Example: a blank auditing_time puts the placeholder here, so isGone later makes
            // ivPassTime invisible.
            findViewById<TextView>(R.id.ivPassTime).text =
                if (formatStr(data.auditing_time)!!.isNotBlank()) {
                    DateUtils.stringToString(
                        formatStr(data.auditing_time),
                        DateUtils.MY_DETACH
                    )
                } else {
                    "00-00 00:00"
                }
            findViewById<TextView>(R.id.ivSucceedTime).text =
                if (formatStr(data.succeed_time)!!.isNotBlank()) {
                    DateUtils.stringToString(
                        formatStr(data.succeed_time),
                        DateUtils.MY_DETACH
                    )
                } else {
                    "00-00 00:00"
                }
            findViewById<TextView>(R.id.tvInstitution).text = formatStr(data.outTradeNo)
            // Runs after all three time labels are set, because it checks their final text.
            isGone(
                findViewById(R.id.tvApplyTime),
                findViewById(R.id.ivPassTime),
                findViewById(R.id.ivSucceedTime)
            )
            setState(data.state)
        }
    }

    fun withdrawDepositError() {
        loadLayout.showFailed()
    }

    private fun isGone(vararg textView: TextView) {
        textView.map {
            // INVISIBLE rather than GONE, so a hidden time still keeps its space in the step
            // layout.
            it.visibility = if (it.text == "00-00 00:00") {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        }
    }

    override fun initEvent() {
    }
}
