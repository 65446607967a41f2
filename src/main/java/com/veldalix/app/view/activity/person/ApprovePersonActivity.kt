/*
 * Runs the personal certification screen, from loading the current certification state to
 * submitting a new request. On load the presenter's authState is requested, and it replies through
 * authState or authStateError; an existing record shows a status card, and an approved one can be
 * opened read-only through showSee. Choosing a document type in the dialog resets the adapter's
 * image slots. Tapping a slot goes through presenter.showPicture, the picked file reaches
 * presenter.ossToken from onActivityResult, and the uploaded location comes back through
 * updateSucceed. commitControl re-checks the submit button after each text edit, type change or
 * upload.
 */
package com.veldalix.app.view.activity.person

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.widget.loadlayout.OnLoadListener
import com.sylario.frame.widget.view.FullyGridLayoutManager
import com.hedan.basedialoglibrary.BaseDialog
import com.veldalix.app.R
import com.veldalix.app.entity.ApprovePersonBean
import com.veldalix.app.entity.AuthStateBean
import com.veldalix.app.presenter.person.ApprovePersonActivityPresenter
import com.veldalix.app.view.adapter.ApprovePersonAdapter
import com.luck.picture.lib.PictureSelector
import kotlinx.android.synthetic.main.activity_approve_person.*

import java.io.File

/**
 * @description:个人认证
 */
class ApprovePersonActivity : BaseMvpActivity<ApprovePersonActivityPresenter>(), TextWatcher {

    /**
     * Holds the image slots for the chosen document type; its allCover is what gets submitted, and
     * its isAllImage gates the submit button.
     */
    private val approvePersonAdapter: ApprovePersonAdapter by lazy {
        ApprovePersonAdapter()
    }

    /**
     * Built on the first showDialog call and then reused, so the radio selection stays as it was
     * between openings.
     */
    private var dialog: BaseDialog? = null

    // Set once an approved certification is being viewed read-only
    private var isSee = false

    override fun initLayoutRes(): Int {
        return R.layout.activity_approve_person
    }

    override fun initPresenter() = ApprovePersonActivityPresenter::class.java

    override fun titleName(): String {
        return resources.getString(R.string.personalCertificate)
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView.run {
            // Two-column grid with scrolling turned off in both directions, so the slots lay out
            // inside the page rather than scrolling on their own.
            layoutManager = object : FullyGridLayoutManager(this@ApprovePersonActivity, 2) {
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            adapter = approvePersonAdapter
        }
    }

    override fun initData() {
        loadLayout.run {
            // This listener is the only place here that asks for the auth state; the result comes
            // back through authState or authStateError.
            setOnLoadListener(object : OnLoadListener {
                override fun onLoad() {
                    mvpPresenter.authState()
                }
            }).setLayoutState(1)
        }
    }

    override fun initEvent() {
        cvIdType.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDialog()
            }
        })

        // Both fields share this activity as watcher, so every edit re-runs commitControl through
        // onTextChanged.
        etName.addTextChangedListener(this)

        etNumber.addTextChangedListener(this)

        approvePersonAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Once an approved record is being viewed, taps on slots start no picture
                // selection.
                if (!isSee)
                    mvpPresenter.showPicture(position)
            }
        }

        tvCommit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The document type is sent as the label's text, so the strings written in the
                // dialog are what the presenter receives.
                mvpPresenter.personApprove(
                    tvIdName.text.toString(),
                    etName.text.toString(),
                    etNumber.text.toString(),
                    approvePersonAdapter.allCover
                )
            }
        })
    }

    /**
     * States: -1 hides the card, 0 offers a button that closes the screen, 1 offers a button to
     * view the approved record, and 2 offers a button that hides the card so the form can be
     * filled again; any other value leaves the card visible with its current texts.
     */
    fun showSucceed(
        state: Int,
        feedback: String? = "",
        bean: AuthStateBean? = null
    ) {
        cvSucceed.visibility = View.VISIBLE
        when (state) {
            -1 -> {
                cvSucceed.visibility = View.GONE
            }
            0 -> {
                tvState.text = "提交成功"
                tvStateContent.text = "申请结果将在1周内通过系统提醒"
                tvSucceedFinish.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        finish()
                    }
                })
            }
            1 -> {
                tvState.text = "已认证"
                tvStateContent.text = formatStr(feedback)
                tvSucceedFinish.text = "查看"
                tvSucceedFinish.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        cvSucceed.visibility = View.GONE
                        // bean is non-null here when reached through authState, which only calls
                        // this with a bean whose data and auth are present.
                        showSee(bean!!)
                    }
                })
            }
            2 -> {
                tvState.text = "审核不通过"
                tvStateContent.text = formatStr(feedback)
                tvSucceedFinish.text = "重新认证"
                tvSucceedFinish.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        cvSucceed.visibility = View.GONE
                    }
                })
            }
        }
    }

    private fun showDialog() {
        if (dialog == null) {
            dialog = BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_id_type_person)
                .setGravity(Gravity.CENTER).setAnimation(R.style.Scale_aniamtion)
                .isOnTouchCanceled(true).builder()
            // Looked up once when the dialog is built; the click listener below reads its checked
            // id at each confirm.
            val radioGroup = dialog!!.getView<RadioGroup>(R.id.radioGroup)
            dialog!!.getView<TextView>(R.id.tvCommit)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Each branch replaces all slots with empty ones, so changing type drops
                        // uploaded images; the first three types get two slots, the business type
                        // three. With nothing checked, slots and label stay as they were.
                        when (radioGroup.checkedRadioButtonId) {
                            R.id.rbIdentityCard -> {
                                approvePersonAdapter.replaceData(
                                    arrayListOf(
                                        ApprovePersonBean("", "手持证件照", false),
                                        ApprovePersonBean("", "证件照反面照", false)
                                    )
                                )
                                tvIdName.text = "身份证"

                            }
                            R.id.rbPassport -> {
                                approvePersonAdapter.replaceData(
                                    arrayListOf(
                                        ApprovePersonBean("", "手持证件照", false),
                                        ApprovePersonBean("", "证件照反面照", false)
                                    )
                                )
                                tvIdName.text = "护照"
                            }
                            R.id.rbOther -> {
                                approvePersonAdapter.replaceData(
                                    arrayListOf(
                                        ApprovePersonBean("", "手持证件照", false),
                                        ApprovePersonBean("", "证件照反面照", false)
                                    )
                                )
                                tvIdName.text = "其他国家或地区身份证"

                            }
                            R.id.rbFirm -> {
                                approvePersonAdapter.replaceData(
                                    arrayListOf(
                                        ApprovePersonBean("", "营业执照", false),
                                        ApprovePersonBean("", "手持营业执照", false),
                                        ApprovePersonBean("", "其他", false)
                                    )
                                )
                                tvIdName.text = "个体户/企业"

                            }
                        }
                        // Re-checked after the reset because the new slots have no images yet,
                        // which turns submit off.
                        commitControl()
                        dialog?.dismiss()
                    }
                })
        }

        dialog?.show()
    }

    private fun commitControl() {
        // All four must hold: every slot has an image, the type label, the name and the number are
        // non-blank. For example, filled name and images with a blank number leave submit
        // disabled.
        tvCommit.isEnabled = (approvePersonAdapter.isAllImage() && tvIdName.text.toString()
            .isNotBlank()) && (etName.text.toString()
            .isNotBlank()) && (etNumber.text.toString().isNotBlank())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored and the slots keep their images. Only the first selected
        // item is used, preferring the compressed file, then the cropped one, then the original
        // path; the request code is passed along unchanged.
        if (resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            val media = selectList[0]
            mvpPresenter.ossToken(
                File(when {
                    media.isCompressed -> media.compressPath
                    media.isCut -> media.cutPath
                    else -> media.path
                }), requestCode
            )
        }
    }

    /**
     * Only this callback of the watcher does work; the other two are empty.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        commitControl()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Wrapped in runOnUiThread so callers on other threads can use it. position indexes the
     * adapter's current list, so it has to match a slot created by the last type selection; the
     * list is then redrawn and submit re-checked.
     */
    fun updateSucceed(location: String?, position: Int) {
        runOnUiThread {
            val item: ApprovePersonBean = approvePersonAdapter.data[position]
            item.imageUrl = location
            approvePersonAdapter.notifyDataSetChanged()
            commitControl()
        }
    }

    fun authState(bean: AuthStateBean) {
        loadLayout.showSucceed()
        // Only records with auth_type 1 bring up the status card; otherwise the load layout just
        // shows the blank, editable form.
        if (bean.data != null && bean.data?.auth != null && bean.data?.auth?.auth_type == 1) {
            showSucceed(bean.data.state, bean.data?.auth?.feedback, bean)
        }
    }

    fun authStateError() {
        loadLayout.showFailed()
    }

    /**
     * Makes the form read-only: inputs disabled, submit hidden, and isSee set so slot taps are
     * ignored.
     */
    private fun showSee(bean: AuthStateBean) {
        //证件类型认证
        cvIdType.isEnabled = false
        etName.isEnabled = false
        etNumber.isEnabled = false
        tvCommit.visibility = View.GONE
        isSee = true
        val auth = bean.data!!.auth!!
        tvIdName.text = formatStr(auth.paper_type)
        etName.setText(formatStr(auth.p_name))
        etNumber.setText(formatStr(auth.p_code))
        // images is a comma-separated list; null gives an empty list and missing entries become ""
        // below, e.g. "a,b" yields image1 "a", image2 "b", image3 "".
        val images = auth.images?.split(",") ?: ArrayList()

        val image1 = if (images.isNotEmpty()) formatStr(images[0]) else ""
        val image2 = if (images.size > 1) formatStr(images[1]) else ""
        val image3 = if (images.size > 2) formatStr(images[2]) else ""
        // Matched against the same label strings the dialog writes; a paper_type that matches none
        // leaves the adapter's current slots in place.
        when (auth.paper_type) {
            "个体户/企业" -> {
                approvePersonAdapter.replaceData(
                    arrayListOf(
                        ApprovePersonBean(image1, "营业执照", false),
                        ApprovePersonBean(image2, "手持营业执照", false),
                        ApprovePersonBean(image3, "其他", false)
                    )
                )
            }
            "身份证" -> {
                approvePersonAdapter.replaceData(
                    arrayListOf(
                        ApprovePersonBean(image1, "手持证件照", false),
                        ApprovePersonBean(image2, "证件照反面照", false)
                    )
                )

            }
            "其他国家或地区身份证" -> {
                approvePersonAdapter.replaceData(
                    arrayListOf(
                        ApprovePersonBean(image1, "手持证件照", false),
                        ApprovePersonBean(image2, "证件照反面照", false)
                    )
                )

            }
            "护照" -> {
                approvePersonAdapter.replaceData(
                    arrayListOf(
                        ApprovePersonBean(image1, "手持证件照", false),
                        ApprovePersonBean(image2, "证件照反面照", false)
                    )
                )

            }
        }

        // Applied after the slots are replaced, so the disabled state covers the record's images.
        approvePersonAdapter.isEnabled(false)
    }
}
