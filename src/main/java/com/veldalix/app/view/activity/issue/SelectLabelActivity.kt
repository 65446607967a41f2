/*
 * Shows a paged list of labels and returns the tapped one to the caller. Pull-to-refresh and
 * load-more both ask the presenter's hotLabel for a page, and the presenter answers through
 * hotLabelList, which fills the shared adapter and records the page. A fixed header opens
 * AddLabelActivity under request code 333, and a label it returns is appended to the list. Tapping
 * a row puts it under "labelBean" with RESULT_OK and closes the screen.
 */
package com.veldalix.app.view.activity.issue

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.sylario.frame.base.activity.BaseRefreshActivity
import com.veldalix.app.R
import com.veldalix.app.entity.AddLabelBean
import com.veldalix.app.entity.SelectLabelBean
import com.veldalix.app.presenter.issue.SelectLabelActivityPresenter
import com.veldalix.app.view.adapter.LabelAdapter
import java.io.Serializable

class SelectLabelActivity : BaseRefreshActivity<SelectLabelActivityPresenter, SelectLabelBean.DataBean.ListBean>() {

    /**
     * One lazily built adapter is handed to the base class by initAdapter and used by the click
     * listener and onActivityResult, so all three work on the same rows.
     */
    private val labelAdapter by lazy {
        LabelAdapter()
    }

    override fun titleName() = resources.getString(R.string.select_label)
    override fun initPresenter() = SelectLabelActivityPresenter::class.java
    override fun initAdapter() = labelAdapter
    /**
     * Refresh and load-more make the same request; refreshType is passed through unchanged so
     * hotLabelList can give it to formatList.
     */
    override fun onXRefresh(refreshType: Int, pageNumber: Int) {
        mvpPresenter.hotLabel(pageNumber, refreshType)
    }

    override fun onXLoadMore(refreshType: Int, pageNumber: Int) {
        mvpPresenter.hotLabel(pageNumber, refreshType)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val headView = View.inflate(this, R.layout.layout_label_head, null)
        headView.findViewById<LinearLayout>(R.id.cvAddLabel).setOnClickListener {
            val intent = Intent(this, AddLabelActivity::class.java)
            // The request code 333 must match the branch in onActivityResult, or the new label is
            // never added.
            startActivityForResult(intent, 333)
        }

        addFixedHead(headView)
    }

    override fun initEvent() {
        labelAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent()
            // ListBean must implement Serializable for this cast to succeed.
            intent.putExtra("labelBean", labelAdapter.data[position] as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initData() {

    }

    /**
     * Called by the presenter with the response. A null bean or list is passed to formatList as
     * null, and the page is set only on success, falling back to 1 when the response has no
     * pageNumber.
     */
    fun hotLabelList(bean: SelectLabelBean?, isSucceed: Boolean, refreshType: Int) {
        formatList(bean?.data?.list, refreshType, isSucceed)

        if(isSucceed) {
            val pageNumber = bean?.data?.pageNumber ?: 1
            setPage(pageNumber)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                333 -> {
                    // AddLabelActivity must return an AddLabelBean.DataBean under "addLabelBean";
                    // a missing or differently typed extra gives null here, and the !! below then
                    // throws.
                    val addLabelBean = data?.getSerializableExtra("addLabelBean") as? AddLabelBean.DataBean

                    labelAdapter.addData(SelectLabelBean.DataBean.ListBean(addLabelBean!!.name, addLabelBean.id))
                    // The last index is the row just appended, so with 5 rows the list scrolls to
                    // position 4.
                    recyclerView.scrollToPosition(labelAdapter.data.size - 1)
                }

            }
        }
    }

}
