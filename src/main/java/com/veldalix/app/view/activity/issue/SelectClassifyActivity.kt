/*
 * Shows categories in a three-column grid and returns the one the user taps. Loading runs through
 * the presenter: the load layout starts in the loading state, and its onLoad callback asks the
 * presenter for the list. The presenter reports back through classifyList, which sets the layout
 * to loaded, empty or failed.
 */
package com.veldalix.app.view.activity.issue

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager

import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.base.constant.ComConstant
import com.sylario.frame.widget.loadlayout.OnLoadListener
import com.veldalix.app.R
import com.veldalix.app.entity.ClassifyBean
import com.veldalix.app.presenter.issue.SelectClassifyActivityPresenter
import com.veldalix.app.view.adapter.ClassifyAdapter

import kotlinx.android.synthetic.main.activity_selecr_classify.*

import java.io.Serializable

class SelectClassifyActivity : BaseMvpActivity<SelectClassifyActivityPresenter>() {
    private val classifyAdapter: ClassifyAdapter by lazy { ClassifyAdapter() }

    override fun initLayoutRes(): Int {
        return R.layout.activity_selecr_classify
    }

    override fun titleName(): String {
        return resources.getString(R.string.select_classify)
    }

    override fun initPresenter(): Class<SelectClassifyActivityPresenter> {
        return SelectClassifyActivityPresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = classifyAdapter
    }

    override fun initData() {
        loadLayout.setOnLoadListener(object : OnLoadListener {
            override fun onLoad() {
                presenter.classifyList()
            }
        }).layoutState = ComConstant.State.LOADING
    }


    override fun initEvent() {
        classifyAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            // The tapped item is cast to Serializable for the extra, so the item type must be
            // Serializable or the cast throws.
            intent.putExtra("classifyBean", classifyAdapter.data[position] as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * A success with an empty list shows no data, for example, while any failure shows the failed
     * state whatever bean holds.
     */
    fun classifyList(bean: ClassifyBean?, isSucceed: Boolean) {
        if (isSucceed) {
            if (bean != null && bean.data.isNotEmpty()) {
                loadLayout.showSucceed()
                classifyAdapter.replaceData(bean.data)
            } else {
                loadLayout.showNoData()
            }
        } else {
            loadLayout.showFailed()
        }
    }
}
