/*
 * Collects a title, subtitle, cover image, category and optional label for media passed in by the
 * launching intent, then publishes it through the presenter. Category and label come back from two
 * picker activities under request codes 111 and 222, and the cover comes from the image picker
 * result. Uploads go through the presenter's ossToken, with type 1 for the cover and 2 for the
 * video; coverSucceed stores the cover location, and updateSucceed asks the presenter to publish
 * using that stored cover. commitControl recomputes the publish button state whenever a required
 * input changes, and isIssue blocks a second upload until hideLoad runs.
 */
package com.veldalix.app.view.activity.issue

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.sylario.frame.base.activity.BaseActivity
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.util.ActivityStackManager
import com.sylario.frame.util.OnDoubleClickListener
import com.sylario.frame.widget.dialog.Loading
import com.hedan.basedialoglibrary.BaseDialog
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.entity.ClassifyBean
import com.veldalix.app.entity.SelectLabelBean
import com.veldalix.app.entity.event.UpdateIssueEvent
import com.veldalix.app.presenter.issue.IssueVideoActivityPresenter
import com.veldalix.app.view.adapter.GridImageAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

import kotlinx.android.synthetic.main.activity_issue_video.*
import org.greenrobot.eventbus.EventBus

class IssueVideoActivity : BaseMvpActivity<IssueVideoActivityPresenter>(), TextWatcher,
    GridImageAdapter.OnAddPicClickListener {

    /**
     * Set from the category picker; its id is sent when publishing, and its name fills tvClassify,
     * which gates the publish button.
     */
    private var classifyBean: ClassifyBean.DataBean? = null
    /**
     * Optional; publishing sends an empty string when no label was picked.
     */
    private var labelBean: SelectLabelBean.DataBean.ListBean? = null

    /**
     * Built on the first back press and reused afterwards.
     */
    private var dialog: BaseDialog? = null

    /**
     * Replaced by the intent's list in initData; only the first item's path is uploaded on
     * publish.
     */
    private var selectList = arrayListOf<LocalMedia>()
    /**
     * Lazy so the dialog is created on first use, once the activity exists.
     */
    private val loading: Loading by lazy { Loading(this, "正在上传...") }
    /**
     * Guards against repeated publish taps; cleared on click and set back to true only by
     * hideLoad.
     */
    private var isIssue: Boolean = true
    /**
     * Stays empty until coverSucceed stores the uploaded location, and while empty the publish
     * button stays disabled.
     */
    private var coverUrl: String = ""

    override fun initPresenter(): Class<IssueVideoActivityPresenter> {
        return IssueVideoActivityPresenter::class.java
    }

    override fun initLayoutRes(): Int {
        return R.layout.activity_issue_video
    }

    override fun titleName(): String = resources.getString(R.string.issueVideo)

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        // If the extra is missing, the empty default list stays, so commitControl keeps publishing
        // disabled.
        val list = intent.getParcelableArrayListExtra<LocalMedia>("selectList")
        if (list != null)
            selectList = list
    }

    override fun initEvent() {
        sdvCover.setOnClickListener {
            // Passes 1 as the count, so the picker returns a single cover image.
            mvpPresenter.showImage(1)
        }
        // Both fields share this activity as watcher, so an edit in either one rechecks the button
        // state.
        etTitle.addTextChangedListener(this)
        etSubTitle.addTextChangedListener(this)
        cvClassify.setOnClickListener {
            startActivityForResult(
                Intent(
                    this@IssueVideoActivity,
                    SelectClassifyActivity::class.java
                ), 111
            )
        }
        cvLabel.setOnClickListener {
            startActivityForResult(
                Intent(
                    this@IssueVideoActivity,
                    SelectLabelActivity::class.java
                ), 222
            )
        }
        // The isIssue check adds a second guard on top of the double-click filter, because the
        // upload is still running after the click returns.
        tvIssue.setOnClickListener(object : OnDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (isIssue) {
                    isIssue = false
                    showLoad("正在上传...")
                    mvpPresenter.ossToken(File(selectList[0].path), 2)
                }
            }

        })
        setOnKeyListener(object : BaseActivity.OnKeyClickListener {
            override fun clickBack() {
                showClear()
            }
        })
    }

    override fun onAddPicClick() {
        // Asks for the slots left up to nine; with 3 items selected, the picker allows 6 more.
        mvpPresenter.showImage(9 - selectList.size)
    }

    override fun onDeleteClick() {
        commitControl()
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Both watchers update this counter, which shows the title length against 50.
        tvTitleNum.text = "标题总字数  ${etTitle.text.length}/50"
        commitControl()
    }

    private fun commitControl() {
        // All five conditions must hold: a non-blank title, an uploaded cover, a non-blank
        // subtitle, a chosen category and at least one media item; the label is not required.
        tvIssue.isEnabled = !etTitle.text.isBlank()
                && coverUrl.isNotBlank()
                && etSubTitle.text.isNotBlank()
                && tvClassify.text.isNotBlank()
                && selectList.size > 0
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers change nothing and keep the previous values.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val pickedList = PictureSelector.obtainMultipleResult(data)
                    // Only the first picked image becomes the cover.
                    val media = pickedList[0]
                    // Prefers the compressed file, then the cropped one, then the original path.
                    val path =
                        if (media.isCompressed)
                            media.compressPath
                        else if (media.isCut)
                            media.cutPath
                        else
                            media.path
                    mvpPresenter.ossToken(File(path), 1)
                }
                // When the extra is missing or has the wrong type, the category is cleared and
                // publishing is disabled.
                111 -> {
                    classifyBean = data?.getSerializableExtra("classifyBean") as? ClassifyBean.DataBean
                    tvClassify.text = classifyBean?.name ?: ""
                    commitControl()
                }
                // The label does not affect the button, so commitControl is not called here.
                222 -> {
                    labelBean = data?.getSerializableExtra("labelBean") as? SelectLabelBean.DataBean.ListBean
                    tvLabel.text = labelBean?.name ?: ""
                }
            }
        }
    }

    private fun showClear() {
        // Views and listeners are wired only when the dialog is created; later calls just show the
        // same dialog.
        if (dialog == null) {
            dialog = BaseDialog.Builder(this)
                .setViewId(R.layout.dialog_ok_cancel_style)
                //设置dialog的布局
                .setGravity(Gravity.CENTER)
                //设置弹窗的显示位置，BOTTOM:底部；TOP：顶部； CENTER：中间
                .setAnimation(R.style.Scale_aniamtion)
                //设置弹窗的显示动画
                .isOnTouchCanceled(false)  //点击边际区域是否可以取消弹窗
                .builder()  //开始构建
            val tvTitle = dialog!!.getView<TextView>(R.id.tvTitle)
            tvTitle.text = "添加的内容将会被清空哦"
            val tvOk = dialog!!.getView<TextView>(R.id.tvOk)
            val tvCancel = dialog!!.getView<TextView>(R.id.tvCancel)
            tvOk.text = "清空"
            tvOk.setOnClickListener {
                dialog?.dismiss()
                // Confirming closes the activity and discards everything entered.
                finish()
            }
            tvCancel.setOnClickListener {
                dialog?.dismiss()
            }
        }
        dialog?.show()
    }

    /**
     * Posts UpdateIssueEvent for subscribers, asks the stack manager to exit
     * IssueCircleFriendActivity as well, then finishes this activity.
     */
    fun pushSucceed() {
        EventBus.getDefault().post(UpdateIssueEvent())
        showToast("发布成功", R.drawable.chenggong)
        ActivityStackManager.getInstance().exitActivity(IssueCircleFriendActivity::class.java)
        finish()
    }

    fun updateSucceed(location: String) {
        // Runs on the UI thread because it reads the edit texts.
        runOnUiThread {
            mvpPresenter.pulishVideo(
                etTitle.text.toString(),
                etSubTitle.text.toString(),
                classifyBean!!.id,
                labelBean?.id?.toString() ?: "",
                coverUrl,
                location
            )
        }
    }

    fun coverSucceed(location: String) {
        runOnUiThread {
            // Stored before commitControl runs, so the button check sees a non-blank cover.
            coverUrl = location
            loadImage(sdvCover, coverUrl)
            commitControl()
        }
    }

    override fun onDestroy() {
        // Dismisses the loading dialog before the window is destroyed.
        hideLoad()
        super.onDestroy()
    }


    fun updateLoadContent(content: String) {
        loading.setContent(content)
    }

    fun showLoad(content: String? = "") {
        // Skips when already visible, so repeated calls neither reshow the dialog nor overwrite
        // its text.
        if (!loading.isShowing) {
            // A null or blank argument keeps the text set earlier, which starts as the one given
            // to the lazy constructor.
            if (!content.isNullOrBlank()) {
                loading.setContent(content)
            }
            loading.show()
        }
    }

    fun hideLoad() {
        // Resetting here re-enables publishing after any hide.
        isIssue = true
        // Any exception from dismiss is ignored, so hideLoad can be called at any point, including
        // from onDestroy.
        try {
            loading.dismiss()
        } catch (e: Exception) {
        }
    }
}
