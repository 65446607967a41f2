/*
 * Collects an organization's certification form and submits it through the presenter, or shows the
 * existing certification state instead. The form holds a type, name, user name, phone, address,
 * resume and one cover image. On load, the presenter is asked for the auth state, and authState
 * shows a status card when the record has auth_type 3. Every text edit, type choice and cover
 * update re-runs commitControl, which enables submit only when all seven values are non-blank. A
 * picked image goes to the presenter's ossToken, and updateSucceed stores a location as the cover.
 */
package com.veldalix.app.view.activity.person

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.widget.loadlayout.OnLoadListener
import com.hedan.basedialoglibrary.BaseDialog
import com.veldalix.app.R
import com.veldalix.app.entity.AuthStateBean
import com.veldalix.app.presenter.person.ApproveOrganizationActivityPresenter
import com.luck.picture.lib.PictureSelector
import kotlinx.android.synthetic.main.activity_approve_organization.*

import java.io.File

class ApproveOrganizationActivity : BaseMvpActivity<ApproveOrganizationActivityPresenter>(), TextWatcher {


    override fun initLayoutRes(): Int {
        // ADJUST_PAN pans the window so the focused field stays above the keyboard instead of
        // resizing the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_approve_organization

    }

    override fun initPresenter(): Class<ApproveOrganizationActivityPresenter> {

        return ApproveOrganizationActivityPresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun titleName(): String {
        return resources.getString(R.string.ApproveOrganization)

    }

    override fun initData() {
        // The load listener issues the auth-state request, so a reload from the load layout
        // repeats it; authState and authStateError are the success and failure handlers that
        // switch the layout out of loading.
        loadLayout.setOnLoadListener(object : OnLoadListener {
            override fun onLoad() {
                mvpPresenter.authState()
            }

        }).setLayoutState(1)
    }

    override fun initEvent() {
        // All five fields share this activity as their watcher, so any keystroke re-evaluates the
        // submit button through onTextChanged.
        etName.addTextChangedListener(this)
        etUserName.addTextChangedListener(this)
        etPhone.addTextChangedListener(this)
        etAddress.addTextChangedListener(this)
        etResume.addTextChangedListener(this)

        sdvCover.setOnClickListener {
            mvpPresenter.showPicture()
        }
        cvType.setOnClickListener {
            showDialog()
        }
        tvCommit.setOnClickListener {
            // The type is read from tvType's displayed text, and the cover from coverImg, which
            // stays "" until updateSucceed sets it or delete clears it.
            mvpPresenter.approve(
                    tvType.text.toString(),
                    etName.text.toString(),
                    etUserName.text.toString(),
                    etPhone.text.toString(),
                    etAddress.text.toString(),
                    etResume.text.toString(),
                    coverImg)

        }

        // Restores the empty frame and blanks coverImg, so the next commitControl run keeps submit
        // disabled.
        ivDelete.setOnClickListener {
            ivDelete.visibility = View.GONE
            sdvCover.setBackgroundResource(R.drawable.kuang)
            coverImg = ""
        }
        tvSucceedFinish.setOnClickListener {
            finish()
        }
    }

    /**
     * state -1 hides the card, 0 means pending, 1 certified and 2 rejected; any other value leaves
     * the card visible with its current texts. feedback goes through formatStr for states 1 and 2,
     * and bean must be non-null only for state 1, whose button passes it to showSee.
     */
    fun showSucceed(state: Int, feedback: String? = "", bean: AuthStateBean? = null) {
        cvSucceed.visibility = View.VISIBLE
        when (state) {
        //未认证
            -1 ->
                cvSucceed.visibility = View.GONE
        //待审核
            0 -> {
                tvState.text = "提交成功"
                tvStateContent.text = "申请结果将在1周内通过系统提醒"
                // Replaces the finish listener set in initEvent; states 1 and 2 swap in their own
                // actions instead.
                tvSucceedFinish.setOnClickListener {
                    finish()
                }
            }
        //已认证
            1 -> {
                tvState.text = "已认证"
                tvSucceedFinish.text = "查看"
                tvStateContent.text = formatStr(feedback)
                tvSucceedFinish.setOnClickListener {
                    cvSucceed.visibility = View.GONE
                    showSee(bean!!)

                }
            }
        //审核不通过
            2 -> {
                tvState.text = "审核不通过"
                tvStateContent.text = formatStr(feedback)
                tvSucceedFinish.text = "重新认证"
                tvSucceedFinish.setOnClickListener {
                    // Only hides the card, leaving the form editable so the user can fill it in
                    // again.
                    cvSucceed.visibility = View.GONE

                }
            }
        }
    }

    /**
     * runOnUiThread lets this be called from a background callback; location must be non-null or
     * the !! throws. Storing it and then calling commitControl can enable submit once the other
     * six values are filled.
     */
    fun updateSucceed(location: String?) {
        runOnUiThread {
            coverImg = location!!
            loadImage(sdvCover, location)
            ivDelete.visibility = View.VISIBLE
            commitControl()

        }
    }

    private var dialog: BaseDialog? = null
    /**
     * The dialog is built once and reused, so later calls only show it again and keep the last
     * radio selection.
     */
    private fun showDialog() {
        if (dialog == null) {
            dialog = BaseDialog.Builder(this)
                    .setViewId(R.layout.dialog_id_type_organization)
                    .setGravity(Gravity.CENTER)
                    .setAnimation(R.style.Scale_aniamtion)
                    .isOnTouchCanceled(true)
                    .builder()
            val radioGroup = dialog!!.getView(R.id.radioGroup) as RadioGroup
            (dialog!!.getView(R.id.tvYes) as TextView).setOnClickListener {
                // With nothing checked, checkedRadioButtonId is -1; a null lookup result falls
                // back to "" through the elvis operator, so submit stays disabled.
                tvType.text = (dialog!!.getView(radioGroup.checkedRadioButtonId) as RadioButton?)?.text
                        ?: ""
                commitControl()
                dialog?.dismiss()
            }
        }
        dialog?.show()
    }

    private var coverImg = ""

    /**
     * Any OK result is treated as a picture selection regardless of requestCode, and only the
     * first item is used. Its file is the compressed path if present, else the cropped path, else
     * the original.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val result = PictureSelector.obtainMultipleResult(data)
            val media = result[0]
            mvpPresenter.ossToken(File(when {
                media!!.isCompressed -> media.compressPath
                media.isCut -> media.cutPath
                else -> media.path
            }))
        }
    }

    private fun commitControl() {
        tvCommit.isEnabled =
                etName.text.toString().isNotBlank()
                        && tvType.text.toString().isNotBlank()
                        && etUserName.text.toString().isNotBlank()
                        && etPhone.text.toString().isNotBlank() &&
                        etAddress.text.toString().isNotBlank() &&
                        etResume.text.toString().isNotBlank() &&
                        coverImg.isNotBlank()
        // For example, 12 typed characters show "12/30".
        tvResumeNumber.text = "${etResume.text.length}/30"
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * This is the only watcher callback in use; the other two are empty.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        commitControl()
    }

    fun authState(bean: AuthStateBean) {
        loadLayout.showSucceed()

        // Records of other auth types leave the blank form showing.
        if (bean.data?.auth != null && bean.data?.auth?.auth_type == 3)
            showSucceed(bean.data!!.state, bean.data?.auth?.feedback, bean)
    }

    fun authStateError() {
        loadLayout.showFailed()
    }

    /**
     * Turns the form read-only: inputs and the type card are disabled, submit is hidden, and
     * fields are filled from bean.data.auth. Both data and auth must be non-null.
     */
    private fun showSee(bean: AuthStateBean) {
        etName.isEnabled = false
        etUserName.isEnabled = false
        etPhone.isEnabled = false
        etResume.isEnabled = false
        etAddress.isEnabled = false
        sdvCover.isEnabled = false

        cvType.isEnabled = false
        tvCommit.visibility = View.GONE

        etName.setText(formatStr(bean.data!!.auth!!.g_name))
        etUserName.setText(formatStr(bean.data!!.auth!!.g_username))
        etPhone.setText(formatStr(bean.data!!.auth!!.g_phone))
        etAddress.setText(formatStr(bean.data!!.auth!!.g_address))
        etResume.setText(formatStr(bean.data!!.auth!!.g_about))
        tvType.text = bean.data!!.auth!!.paper_type

        loadImage(sdvCover, bean.data!!.auth!!.images)

    }
}
