/*
 * Offers three certification routes (person, brand and organization) as cards, each opening its
 * own activity through startIntent. The screen loads no data and holds no state of its own.
 */
package com.veldalix.app.view.activity.person

import android.os.Bundle

import com.sylario.frame.base.activity.BaseMvpActivity
import com.renvalor.news.utils.startIntent
import com.veldalix.app.R
import com.veldalix.app.presenter.person.ApproveTypeActivityPresenter
import kotlinx.android.synthetic.main.activity_approve_type.*

class ApproveTypeActivity : BaseMvpActivity<ApproveTypeActivityPresenter>() {
    // Only supplies the presenter class; no presenter method is called from this screen.
    override fun initPresenter(): Class<ApproveTypeActivityPresenter> {
       return ApproveTypeActivityPresenter::class.java
    }

    override fun initLayoutRes(): Int {
        return R.layout.activity_approve_type
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun titleName(): String {
        return resources.getString(R.string.vApprove)
    }

    // The three listeners are independent, and each only launches the matching certification
    // activity.
    override fun initEvent() {
        cvPerson.setOnClickListener {
            startIntent(ApprovePersonActivity::class.java)
        }
        cvBrand.setOnClickListener {
            startIntent(ApproveBrandActivity::class.java)
        }
        cvOrganization.setOnClickListener {
            startIntent(ApproveOrganizationActivity::class.java)
        }
    }

    override fun initData() {
    }
}
