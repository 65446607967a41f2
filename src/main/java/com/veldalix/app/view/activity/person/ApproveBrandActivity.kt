/*
 * Runs the brand certification form: the user enters brand and company details, picks an avatar
 * and two document images, verifies a phone number by code, and hands every value to the presenter
 * for submission. The presenter reports back through the public methods `authState`,
 * `authStateError`, `updateSucceed`, `sendCodeSucceed` and `showSucceed`. Edits to the watched
 * fields, finished uploads and a confirmed type choice all rerun `commitControl`, which enables
 * the submit button only when every required value is present. A picked image goes from
 * `onActivityResult` to the presenter together with its request code. `updateSucceed` then treats
 * position 3 as the avatar and any other position as an index into the document list. After an
 * approved record is opened for viewing, `isSee` and the disabled views keep the form read-only.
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
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.util.CountDownTimerUtils
import com.sylario.frame.widget.loadlayout.OnLoadListener
import com.sylario.frame.widget.view.FullyGridLayoutManager
import com.hedan.basedialoglibrary.BaseDialog
import com.renvalor.news.utils.showToast
import com.renvalor.news.utils.toastEmpty
import com.veldalix.app.R
import com.veldalix.app.entity.ApprovePersonBean
import com.veldalix.app.entity.AuthStateBean
import com.veldalix.app.presenter.person.ApproveBrandActivityPresenter
import com.veldalix.app.view.adapter.ApprovePersonAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.tools.PictureFileUtils
import kotlinx.android.synthetic.main.activity_approve_brand.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

//品牌申请认证
class ApproveBrandActivity : BaseMvpActivity<ApproveBrandActivityPresenter>(), TextWatcher {

    /**
     * Holds the resend countdown so that `onDestroy` can cancel it and drop the reference.
     */
    private var noteDownTime: CountDownTimerUtils? = null

    override fun initLayoutRes(): Int {
        // The pan mode moves the window so the focused field stays above the keyboard; it is set
        // here because this runs before the layout is inflated.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return R.layout.activity_approve_brand
    }

    override fun initPresenter(): Class<ApproveBrandActivityPresenter> = ApproveBrandActivityPresenter::class.java

    override fun titleName(): String {
        return resources.getString(R.string.ApproveBrand)
    }


    override fun initView(savedInstanceState: Bundle?) {
        // Two columns with scrolling off in both directions, so the document cards lay out fully
        // inside the surrounding page.
        recyclerView.layoutManager = object : FullyGridLayoutManager(this, 2) {
            override fun canScrollVertically(): Boolean = false
            override fun canScrollHorizontally(): Boolean = false
        }
        recyclerView.adapter = approvePersonAdapter
    }

    override fun initData() {
        // A retry from the load layout asks the presenter for the current certification state; the
        // answer comes back through `authState` or `authStateError`.
        loadLayout.setOnLoadListener(object : OnLoadListener {
            override fun onLoad() {
                mvpPresenter.authState()
            }
        })
                .setLayoutState(1)
        // Seeds two empty slots: index 0 is the business licence and index 1 is the trademark
        // certificate. These indices are the positions passed to `showPicture` and later to
        // `updateSucceed`.
        approvePersonAdapter.replaceData(arrayListOf(
                ApprovePersonBean("", "企业营业执照", true),
                ApprovePersonBean("", "商标注册证", true)

        ))
    }

    override fun initEvent() {
        //        点击选择品牌头像
        sdvIcon.setOnClickListener {
            // 3 is the avatar slot; it matches the `position == 3` branch in `updateSucceed` and
            // stays clear of the document indices 0 and 1.
            mvpPresenter.showPicture(3)
        }
        // The seven fields share this activity as their watcher, so any keystroke in them reruns
        // `commitControl` through `onTextChanged`.
        etAccountName.addTextChangedListener(this)
        etResume.addTextChangedListener(this)
        sdvFirmName.addTextChangedListener(this)
        sdvFirmCode.addTextChangedListener(this)
        tvFirmUserName.addTextChangedListener(this)
        tvFirmUserPhone.addTextChangedListener(this)
        etCode.addTextChangedListener(this)


        tvCommit.setOnClickListener {
            // The date fields hold the yyyy-MM-dd text written by the pickers, and `allCover`
            // supplies the document images held by the adapter.
            mvpPresenter.approve(
                    tvType.text.toString(),
                    etAccountName.text.toString(),
                    iconImg,
                    etResume.text.toString(),
                    sdvFirmName.text.toString(),
                    sdvFirmCode.text.toString(),
                    tvStartTime.text.toString(),
                    tvEndTime.text.toString(),
                    tvFirmUserName.text.toString(),
                    tvFirmUserPhone.text.toString(),
                    etCode.text.toString(),
                    approvePersonAdapter.allCover
            )
        }

//            获取验证码
        tvCode.setOnClickListener {
            // The click stops here when `toastEmpty` returns true for the phone field.
            if (tvFirmUserPhone.toastEmpty("请输入手机号")) return@setOnClickListener
            mvpPresenter.sendCode(tvFirmUserPhone.text.toString())
        }

//        点击选择主体类型
        cvType.setOnClickListener {
            showDialog()
        }

        tvSucceedFinish.setOnClickListener {
            finish()
        }

        //        开始时间
        tvStartTime.setOnClickListener {
            mvpPresenter.showTime("开始时间", object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View) {
                    // The text is set directly, and no watcher is attached to the date views, so
                    // the button state is recalculated on the next watched edit, upload or type
                    // choice.
                    tvStartTime.text = SimpleDateFormat("yyyy-MM-dd")
                            .format(date)
                }
            })
        }
        //        结束时间
        tvEndTime.setOnClickListener {
            mvpPresenter.showTime("结束时间", object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View) {
                    tvEndTime.text = SimpleDateFormat("yyyy-MM-dd")
                            .format(date)
                }
            })
        }

//        点击取一张证件材料的图片地址
        approvePersonAdapter.setOnItemClickListener { adapter, view, position ->
            if (!isSee) {
                mvpPresenter.showPicture(position)
            }
        }

    }


    /**
     * Created on first access, so `initView`, `initData` and the later callbacks all work on the
     * same adapter instance.
     */
    private val approvePersonAdapter: ApprovePersonAdapter by lazy {
        ApprovePersonAdapter()
    }

    //    显示认证结果
    fun showSucceed(state: Int, feedback: String? = "", bean: AuthStateBean? = null) {
        // The card is made visible first, so each branch only has to hide it where needed. A state
        // outside -1..2 leaves the card showing whatever text it already had.
        cvSucceed.visibility = View.VISIBLE
        when (state) {
            -1 -> {
                cvSucceed.visibility = View.GONE
            }
            0 -> {
                tvState.text = "提交成功"
                tvStateContent.text = "申请结果将在1周内通过系统提醒"
                tvSucceedFinish.setOnClickListener {
                    finish()
                }
            }
            1 -> {
                tvState.text = "已认证"
                tvSucceedFinish.text = "查看"
                tvStateContent.text = feedback.formatStr()
                tvSucceedFinish.setOnClickListener {
                    cvSucceed.visibility = View.GONE
                    // `bean` must be non-null whenever state 1 is passed, or this tap throws.
                    showSee(bean!!)
                }
            }
            2 -> {
                tvState.text = "审核不通过"
                tvStateContent.text = feedback.formatStr()
                tvSucceedFinish.text = "重新认证"
                tvSucceedFinish.setOnClickListener {
                    cvSucceed.visibility = View.GONE
                }
            }
        }
    }

    private var iconImg = ""

    //    图片上传成功
    fun updateSucceed(location: String, position: Int) {
        // Runs on the main thread whichever thread the presenter calls from.
        runOnUiThread({
            if (position == 3) {
                iconImg = location
                sdvIcon.loadImage(location)
                commitControl()
            } else {
                // `position` must be 0 or 1 here, since the adapter was seeded with exactly two
                // items.
                approvePersonAdapter.data[position].imageUrl = location
                approvePersonAdapter.notifyDataSetChanged()
                commitControl()
            }
        })
    }


    //    验证码发送成功
    fun sendCodeSucceed() {
        showToast("验证码已发送")
//        计时器
        startTimer()
    }


    //    发送验证码计时器
    private fun startTimer() {
        // Runs for 60 s. Each tick shows whole seconds by integer division, so 45300 ms remaining
        // gives "(45)".
        noteDownTime = CountDownTimerUtils.getCountDownTimer()
                .setMillisInFuture(60000)
                .setFinishDelegate(object : CountDownTimerUtils.FinishDelegate {
                    override fun onFinish() {
                        tvCode?.isEnabled = true
                        tvCode?.text = getString(R.string.getCode)
                    }
                })
                .setTickDelegate(object : CountDownTimerUtils.TickDelegate {
                    override fun onTick(millisUntilFinished: Long) {
                        // Ticks that arrive while the activity is finishing leave the views alone.
                        if (!this@ApproveBrandActivity.isFinishing) {
                            tvCode?.isEnabled = false
                            tvCode?.text = getString(R.string.reacquireCode) + "(" + millisUntilFinished / 1000 + ")"
                        }
                    }
                })
        noteDownTime?.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // Only the first selected item is used. The compressed path wins over the cropped
            // path, which wins over the original.
            val media = PictureSelector.obtainMultipleResult(data)[0]
            val path: String
            if (media.isCompressed) {
                path = media.compressPath
            } else if (media.isCut) {
                path = media.cutPath
            } else {
                path = media.path
            }
            // The request code is forwarded unchanged, so it must equal the slot position that
            // `updateSucceed` expects.
            mvpPresenter.ossToken(File(path), requestCode)
        }
    }

    private fun commitControl() {
        // Requires all images in the adapter, ten non-blank text fields and an uploaded avatar
        // location. Blank means empty or whitespace only.
        tvCommit.isEnabled = approvePersonAdapter.isAllImage() &&
                etAccountName.text.toString().isNotBlank() &&
                tvType.text.toString().isNotBlank() &&
                tvStartTime.text.toString().isNotBlank() &&
                tvEndTime.text.toString().isNotBlank() &&
                etResume.text.toString().isNotBlank() &&
                sdvFirmName.text.toString().isNotBlank() &&
                sdvFirmCode.text.toString().isNotBlank() &&
                tvFirmUserName.text.toString().isNotBlank() &&
                tvFirmUserPhone.text.toString().isNotBlank() &&
                etCode.text.toString().isNotBlank() &&
                iconImg.isNotBlank()


        // Shows the current length against 30, e.g. 12 characters gives "12/30"; the limit is not
        // enforced here.
        tvResumeNumber.text = "${etResume.text.length}/30"
    }


    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only this callback of the watcher is used; the other two are left empty.
        commitControl()
    }


    private var dialog: BaseDialog? = null
    //    显示主体类型
    private fun showDialog() {
        // The dialog is built once and reused, so the last radio selection is still there when it
        // is reopened.
        if (dialog == null) {
            dialog = BaseDialog.Builder(this)
                    .setViewId(com.veldalix.app.R.layout.dialog_id_type_brand)
                    .setGravity(Gravity.CENTER)
                    .setAnimation(com.veldalix.app.R.style.Scale_aniamtion)
                    .isOnTouchCanceled(true)
                    .builder()
            var radioGroup: RadioGroup = dialog!!.getView(R.id.radioGroup)
            dialog!!.getView<TextView>(R.id.confirm).setOnClickListener {
                // When no button resolves, the nullable cast and the elvis fallback leave the type
                // empty, which keeps submit disabled.
                tvType.text = (dialog!!.getView(radioGroup.checkedRadioButtonId) as RadioButton?)?.text
                        ?: ""
                commitControl()
                dialog?.dismiss()
            }
        }

        dialog?.show()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the picker's cached files and stops the countdown so no tick outlives the screen.
        PictureFileUtils.deleteCacheDirFile(this)
        noteDownTime?.cancel()
        noteDownTime = null
    }


//    获取认证信息
    fun authState(bean: AuthStateBean) {
        loadLayout.showSucceed()
        // Only records with auth_type 2 open the result card; otherwise the form stays blank and
        // editable.
        if (bean.data?.auth != null && bean.data.auth!!.auth_type == 2) {
            showSucceed(bean.data.state, bean.data.auth?.feedback, bean)
        }
    }

    fun authStateError() {
        loadLayout.showFailed()
    }


    private var isSee = false

    /**
     * 显示已认证页面 需输入数据，ImageView，禁止点击事件，Button隐藏
     */
    private fun showSee(bean: AuthStateBean) {
        // Blocks document taps through the item listener in `initEvent`.
        isSee = true
         cvType.isEnabled = false
         sdvFirmName.isEnabled = false
         sdvFirmCode.isEnabled = false
         sdvIcon.isEnabled = false
         tvStartTime.isEnabled = false
         etResume.isEnabled = false
         tvFirmUserPhone.isEnabled = false
         tvEndTime.isEnabled = false
         tvFirmUserName.isEnabled = false
         etAccountName.isEnabled = false
         // `etCode` itself stays enabled, but its container `cvCode` is hidden together with the
         // submit button.
         tvCommit.visibility = View.GONE
         cvCode.visibility = View.GONE

        val auth = bean.data.auth
        sdvIcon.loadImage(auth!!.b_avatar)
        etAccountName.setText(auth.b_name.formatStr())
        etResume.setText(auth.b_about.formatStr())
        sdvFirmCode.setText(auth.b_company_code.formatStr())
        sdvFirmName.setText(auth.b_company_name.formatStr())
        tvFirmUserPhone.setText(auth.b_phone.formatStr())
        tvFirmUserName.setText(auth.b_username.formatStr())
        tvType.text = auth.paper_type.formatStr()
        tvStartTime.text = auth.b_start.formatStr()
        tvEndTime.text = auth.b_end.formatStr()

        // The images string is comma-separated and only the first two entries are used. "a,b"
        // fills both slots, one entry leaves the trademark slot empty, and null leaves both empty.
        val list = auth.images?.split(",") ?: arrayListOf()
        val cover = if (list.isNotEmpty()) list[0].formatStr() else ""
        val coverTwo = if (list.size > 1) list[1].formatStr() else ""
        approvePersonAdapter.isEnabled(false)
        approvePersonAdapter.replaceData(arrayListOf(
                ApprovePersonBean(cover, "企业营业执照", true),
                ApprovePersonBean(coverTwo, "商标注册证", true)
        ))
    }


}
