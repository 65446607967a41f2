/*
 * Lets the user enter one label and submit it. The right-title button checks the trimmed text and
 * passes it to the presenter's addLabel. addLabelSucceed returns the result's data to the calling
 * screen under "addLabelBean" with RESULT_OK, then closes this screen.
 */
package com.veldalix.app.view.activity.issue

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.sylario.frame.base.activity.BaseMvpActivity
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.entity.AddLabelBean
import com.veldalix.app.presenter.issue.AddLabelActivityPresenter
import kotlinx.android.synthetic.main.activity_add_label.*

class AddLabelActivity : BaseMvpActivity<AddLabelActivityPresenter>() {
    override fun titleName(): String = resources.getString(R.string.add_label)

    override fun initPresenter(): Class<AddLabelActivityPresenter> {
        return AddLabelActivityPresenter::class.java
    }

    override fun initLayoutRes(): Int {
        return R.layout.activity_add_label
    }

    override fun initData() {
    }

    override fun initEvent() {
        setRightTitle("完成").setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                when {
                    // Text made only of whitespace counts as empty. The same trimmed text is what
                    // gets sent, so leading and trailing spaces never reach the presenter.
                    etLabel.text.trim().isBlank() -> showToast("标签不能为空")
                    else -> mvpPresenter.addLabel(etLabel.text.trim().toString())
                }
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    fun addLabelSucceed(bean: AddLabelBean) {
        showToast("添加成功")
        val resultIntent = Intent()
        // The caller only gets this extra when the result code is RESULT_OK.
        resultIntent.putExtra("addLabelBean", bean.data)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }
}
