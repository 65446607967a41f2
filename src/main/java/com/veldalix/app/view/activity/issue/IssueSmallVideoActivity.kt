/*
 * Gathers a short video passed in by intent, a title, a description with @mentions, a category, an
 * optional label and a cover image, then uploads the media and publishes the post. The cover goes
 * through ossToken with kind 1, and coverSucceed stores its URL. Publishing clips videos longer
 * than 30 s, uploads with kind 2, and then updateSucceed calls pulishSmallVideo. pushSucceed ends
 * the flow. commitControl keeps the publish button disabled until the required inputs are present,
 * and the isIssue flag together with hideLoad stops a second submission while one is running.
 */
package com.veldalix.app.view.activity.issue

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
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
import com.renvalor.news.utils.startIntentMapForResult
import com.veldalix.app.R
import com.veldalix.app.entity.ClassifyBean
import com.veldalix.app.entity.MyFonsBean
import com.veldalix.app.entity.SelectLabelBean
import com.veldalix.app.entity.event.UpdateIssueEvent
import com.veldalix.app.presenter.issue.IssueSmallVideoActivityPresenter
import com.veldalix.app.utils.SpEditText
import com.veldalix.app.utils.UserUtil
import com.veldalix.app.utils.VideoClipUtils
import com.veldalix.app.view.activity.person.MyAttentionActivity
import com.veldalix.app.view.adapter.GridImageAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

import kotlin.collections.mapOf

import kotlinx.android.synthetic.main.activity_issue_video_small.*

import org.greenrobot.eventbus.EventBus

/**
 * Registered as the TextWatcher for both text fields, so every edit reruns commitControl.
 */
class IssueSmallVideoActivity : BaseMvpActivity<IssueSmallVideoActivityPresenter>(), TextWatcher, GridImageAdapter.OnAddPicClickListener {

    override fun titleName(): String = resources.getString(R.string.issueSmallVideo)
    /**
     * Lazy, so the dialog is built on first use by showLoad, hideLoad or updateLoadContent.
     */
    private val loading by lazy {
        Loading(this, "正在上传...")
    }
    override fun initPresenter(): Class<IssueSmallVideoActivityPresenter> = IssueSmallVideoActivityPresenter::class.java

    /**
     * Publishing reads only element 0, so any later entries are ignored.
     */
    var selectList = arrayListOf<LocalMedia>() //选择的视频
    override fun initLayoutRes(): Int = R.layout.activity_issue_video_small

    override fun initData() {
        // If the extra is absent, the list stays empty and commitControl keeps publishing
        // disabled.
        val list: ArrayList<LocalMedia>? = intent.getParcelableArrayListExtra("selectList")
        if (list != null) {
            selectList = list
        }
    }

    /**
     * Built once on the first back press in showClear and reused after that.
     */
    private var dialog: BaseDialog? = null
    override fun initEvent() {
        etTitle.addTextChangedListener(this)
        etIdea.addTextChangedListener(this)
        sdvCover.setOnClickListener {
            getMvpPresenter().showImage(1)
        }
        // Request codes 1, 111 and 222 used here must match the branches in onActivityResult.
        cvAite.setOnClickListener {
            startIntentMapForResult(this, 1, MyAttentionActivity::class.java, mapOf("type" to 1, "uId" to UserUtil.userId()))
        }
        cvClassify.setOnClickListener {
            startActivityForResult(Intent(this, SelectClassifyActivity::class.java), 111)
        }
        cvLabel.setOnClickListener {
            startActivityForResult(Intent(this, SelectLabelActivity::class.java), 222)
        }
        etIdea.setKeyReactListener(object : SpEditText.KeyReactListener {
            override fun onKeyReact(key: String?) {
            }

            // Removes the first bean whose nick_name matches the deleted mention, so it is not
            // sent. The break stops iteration right after the removal, and with duplicate
            // nicknames only one bean goes per deletion.
            override fun onDeteleClick(key: String?) {
                for (bean in remindList) {
                    if (bean.nick_name == key) {
                        showToast(key)
                        remindList.remove(bean)
                        break
                    }
                }
            }
        })
        // OnDoubleClickListener filters rapid taps. isIssue also blocks a new publish until
        // hideLoad sets it back to true.
        tvIssue.setOnClickListener(object : OnDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (isIssue) {
                    isIssue = false
                    showLoad("正在上传...")
                    // Duration is in milliseconds. For example, 45000 exceeds 30000 and is
                    // clipped, while exactly 30000 is uploaded as is.
                    val localMedia = selectList[0]
                    // 超过30秒的视频先裁剪为前30秒再上传
                    if (localMedia.duration > 30 * 1000) {
                        // The output goes beside the source with "_output.mp4" in place of the
                        // extension, e.g. /a/b/v.mp4 becomes /a/b/v_output.mp4 in folder /a/b. The
                        // clip keeps 0 to 30000 ms. It runs on a background thread, so the loading
                        // view shows meanwhile; the result is handled on the UI thread.
                        Thread {
                            cutOutPath = VideoClipUtils.clip(selectList[0].path, selectList[0].path.substring(0, selectList[0].path.lastIndexOf("/")) + "", selectList[0].path.substring(0, selectList[0].path.lastIndexOf(".")) + "_output.mp4", 0.0, (30 * 1000).toDouble())
                            runOnUiThread(object:Runnable{
                                override fun run() {
                                    // A blank path or a missing file counts as a failed clip.
                                    // Resetting isIssue lets the user tap again.
                                    if (!cutOutPath.isBlank() && File(cutOutPath).exists()){
                                        getMvpPresenter().ossToken(File(cutOutPath), 2)
                                    }else{
                                        hideLoad()
                                        showToast("视频裁剪失败")
                                        isIssue = true
                                    }
                                }
                            })
                        }.start()

                    } else {
                        // The second argument 2 marks the video upload, against 1 for the cover
                        // upload in onActivityResult.
                        getMvpPresenter().ossToken(File(selectList[0].path), 2)
                    }
                }
            }
        })
        // Sends the back key to the confirmation dialog instead of leaving at once.
        setOnKeyListener(object : BaseActivity.OnKeyClickListener {
            override fun clickBack() {
                showClear()
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun onAddPicClick() {
        // Asks for the remaining slots out of 9. With 2 items already selected, it requests 7.
        getMvpPresenter().showImage(9 - selectList.size)
    }

    override fun onDeleteClick() {
        // A removal may empty the selection, so the button state is checked again.
        commitControl()
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        commitControl()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so earlier choices stay as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The chosen user is inserted into etIdea as a coloured "@nick " span and kept in
                // remindList for updateSucceed.
                val bean = data!!.getSerializableExtra("attentionBean") as MyFonsBean.DataBean.ListBean
                etIdea.insertSpecialStr("@${bean.nick_name} ", false, 4, ForegroundColorSpan(Color.parseColor("#469CFE")))
                remindList.add(bean)
            } else if (requestCode == 111) {
                // The safe cast turns a missing or wrong extra into null. That blanks tvClassify,
                // and commitControl then disables publishing.
                classifyBean = data?.getSerializableExtra("classifyBean") as? ClassifyBean.DataBean
                tvClassify.text = classifyBean?.name ?: ""
                commitControl()
            } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Only the first picked image is used, preferring the compressed file, then the
                // cropped file, then the original.
                val localMedia = PictureSelector.obtainMultipleResult(data)[0]
                val file = when {
                    localMedia.isCompressed -> File(localMedia.compressPath)
                    localMedia.isCut -> File(localMedia.cutPath)
                    else -> File(localMedia.path)
                }
                getMvpPresenter().ossToken(file, 1)
            } else if (requestCode == 222) {
                // The label is optional: commitControl never checks it.
                labelBean = data?.getSerializableExtra("labelBean") as? SelectLabelBean.DataBean.ListBean
                tvLabel.text = labelBean?.name ?: ""
            }
        }
    }

    /**
     * Confirming discards all input by finishing the activity. Cancelling only closes the dialog.
     */
    private fun showClear() {
        if (dialog == null) {
            dialog = BaseDialog.Builder(this)
                    .setViewId(R.layout.dialog_ok_cancel_style)
                    .setGravity(Gravity.CENTER)
                    .setAnimation(R.style.Scale_aniamtion)
                    .isOnTouchCanceled(false)
                    .builder()
            dialog!!.getView<TextView>(R.id.tvTitle).text = "添加的内容将会被清空哦"
            val tvOk = dialog!!.getView<TextView>(R.id.tvOk)
            val tvCancel = dialog!!.getView<TextView>(R.id.tvCancel)
            tvOk.text = "清空"
            tvOk.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog?.dismiss()
                    finish()
                }
            })
            tvCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog?.dismiss()
                }
            })
        }
        dialog?.show()
    }

    /**
     * 提交控制
     */
    private fun commitControl() {
        // Publishing is enabled only when title, cover URL, description, category and video are
        // all present. return@run skips the remaining checks after the first failure.
        var commitEnabled = true
        run {
            if (etTitle.text.isBlank()) {
                commitEnabled = false
                return@run
            }
            if (coverUrl.isBlank()){
                commitEnabled = false
                return@run
            }
            if (etIdea.text.isBlank()) {
                commitEnabled = false
                return@run
            }
            if (tvClassify.text.isBlank()) {
                commitEnabled = false
                return@run
            }
            if (selectList.size <= 0) {
                commitEnabled = false
                return@run
            }
        }
        tvIssue.isEnabled = commitEnabled
    }

    /**
     * Mentioned users, filled in onActivityResult and trimmed when a mention is deleted.
     */
    private val remindList = arrayListOf<MyFonsBean.DataBean.ListBean>()//提醒列表
    private var classifyBean: ClassifyBean.DataBean? = null //分类bean
    private var labelBean: SelectLabelBean.DataBean.ListBean? = null //标签bean
    private var coverUrl: String = "" //封面url
    /**
     * Written on the clipping thread and read on the UI thread. It is also used by onDestroy to
     * delete the clip, and stays blank when no clip was made.
     */
    var cutOutPath: String = ""
    /**
     * 发布成功
     */
    fun pushSucceed(){
        EventBus.getDefault().post(UpdateIssueEvent())
        hideLoad()
        showToast("发布成功", R.drawable.chenggong)
        ActivityStackManager.getInstance().exitActivity(IssueCircleFriendActivity::class.java)
        finish()
    }
    /**
     * 得到发布内容url
     */
    fun updateSucceed(location: String) {
        // runOnUiThread lets callers on any thread call this, because it reads the views.
        runOnUiThread {
            val remindUserStrs = StringBuffer()
            for (bean in remindList) {
                // Builds "id:nick" pairs joined by ";". For example, beans (7,"x") and (9,"y")
                // give "7:x;9:y".
                remindUserStrs.append(if (!remindUserStrs.isBlank()) ";${bean.id}:${bean.nick_name}" else "${bean.id}:${bean.nick_name}")
            }
            // An empty string is sent when no label was chosen.
            getMvpPresenter().pulishSmallVideo(etTitle.text.toString(), etIdea.text.toString(), classifyBean!!.id, labelBean?.id?.toString()
                    ?: "",coverUrl, location, remindUserStrs.toString())
        }
    }

    /**
     * 上传封面成功
     */
    fun coverSucceed(location: String){
        // Stores the uploaded cover URL, shows it and rechecks the button, since the cover is a
        // required field.
        runOnUiThread {
            coverUrl = location
            sdvCover.loadImage(coverUrl)
            commitControl()
        }

    }
    override fun onDestroy() {
        hideLoad()
        // Removes any clipped file. Nothing is done beyond that when cutOutPath is blank.
        VideoClipUtils.delete(cutOutPath)
        super.onDestroy()
    }
    fun updateLoadContent(content:String){
        loading.setContent(content)
    }
    /**
     * Does nothing if the dialog is already showing. Blank content keeps the previous text.
     */
    fun showLoad(content:String? = ""){
        if (!loading.isShowing){
            if (!content.isNullOrBlank()){
                loading.setContent(content)
            }
            loading.show()
        }
    }
    fun hideLoad(){
        // Hiding always re-arms publishing, so every failure path that calls hideLoad allows a
        // retry.
        isIssue = true
        // Any exception from dismiss, for example while the window is being torn down, is
        // swallowed.
        try{
            loading.dismiss()
        }catch (e:Exception){

        }
    }
    var isIssue = true
}
