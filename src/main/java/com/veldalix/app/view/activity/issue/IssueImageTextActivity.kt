/*
 * Builds a post from a title, body text, up to nine picked images, a required category and an
 * optional label, location and mentioned users, then hands it to the presenter for publishing.
 * Images come from an intent extra or the picker, and the other choices come back from child
 * screens through onActivityResult. The issue button is enabled only when the title, body and
 * category are filled in and at least one image is selected. Pressing it passes each image to the
 * presenter's compressPhoto. updateSucceed then collects one location per image, and when every
 * image is accounted for it calls pulishImageText.
 */
package com.veldalix.app.view.activity.issue

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.amap.api.services.core.PoiItem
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
import com.veldalix.app.presenter.issue.IssueImageTextActivityPresenter
import com.veldalix.app.utils.SpEditText
import com.veldalix.app.utils.UserUtil
import com.veldalix.app.view.activity.person.MyAttentionActivity
import com.veldalix.app.view.adapter.GridImageAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_issue_image.*

import java.io.File

import org.greenrobot.eventbus.EventBus

class IssueImageTextActivity: BaseMvpActivity<IssueImageTextActivityPresenter>(),TextWatcher, GridImageAdapter.OnAddPicClickListener {
    private var classifyBean:ClassifyBean.DataBean?=null
    private var labelBean:SelectLabelBean.DataBean.ListBean?=null
    /**
     * Holds the locations collected by updateSucceed. It is cleared at the start of each
     * submission so that locations from an earlier attempt do not count toward the total.
     */
    private val uploadList=ArrayList<String>()
    /**
     * Holds the users mentioned through the picker. An entry is removed when its tag is deleted
     * from the body, and the list is sent as id:nick pairs.
     */
    private val remindList=ArrayList<MyFonsBean.DataBean.ListBean>()
    private var dialog :BaseDialog?=null
    /**
     * This is a var because initData may replace it with the list from the intent. The adapter is
     * handed this same instance, so appended picks show up after notifyDataSetChanged.
     */
    private var selectList = ArrayList<LocalMedia>()
    private val loading by lazy { Loading(this, "正在上传...") }
    private val imageAdapter:GridImageAdapter by lazy { GridImageAdapter(this,this) }
    private var poiItem:PoiItem?=null
    override fun initLayoutRes()=R.layout.activity_issue_image
    override fun titleName()=resources.getString(R.string.issueImageText)
    override fun initPresenter()=IssueImageTextActivityPresenter::class.java
    /**
     * Set to false while a submission is in flight so that further taps are ignored. Only hideLoad
     * sets it back to true.
     */
    private var isIssue=true
    override fun initView(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        recyclerView.adapter = imageAdapter
    }

    override fun initData() {
        val list=intent.getParcelableArrayListExtra<LocalMedia>("selectList")
        if (list!=null){
            selectList=list
        }
        // The cap of nine matches the remaining count that onAddPicClick asks the picker for.
        imageAdapter.setSelectMax(9)
        imageAdapter.setList(selectList)
    }

    override fun initEvent() {
        etTitle.addTextChangedListener(this)
        etIdea.addTextChangedListener(this)
        cvAite.setOnClickListener{
            // Request code 1 is handled by the onActivityResult branch that inserts an @ mention
            // into the body.
            startIntentMapForResult(1,MyAttentionActivity::class.java, mapOf(Pair("type",1), Pair("uId",UserUtil.userId())))
        }
        cvClassify.setOnClickListener{
            startActivityForResult(Intent(this@IssueImageTextActivity, SelectClassifyActivity::class.java),111)
        }
        cvLabel.setOnClickListener{
            startActivityForResult(Intent(this@IssueImageTextActivity, SelectLabelActivity::class.java),222)
        }
        cvLocation.setOnClickListener {
            startActivityForResult(Intent(this@IssueImageTextActivity, SearchAddressActivity::class.java),333)
        }
        etIdea.setKeyReactListener(object : SpEditText.KeyReactListener {
            override fun onDeteleClick(key: String?) {
                // Matches on nick name and removes only the first match. The return leaves
                // onDeteleClick right after the removal, so the loop does not continue over the
                // list it just changed.
                remindList.forEach {
                    if (it.nick_name==key){
                        showToast(key)
                        remindList.remove(it)
                        return
                    }
                }
            }
            override fun onKeyReact(key: String?) {
            }
        })
        tvIssue.setOnClickListener(object : OnDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (isIssue) {
                    isIssue = false
                    showLoad()
                    uploadList.clear()
                    // Every selected image is sent to the presenter. The publish step waits until
                    // one location has arrived for each image.
                    selectList.forEach {
                        mvpPresenter.compressPhoto(File(it.path))
                    }
                }
            }
        })
        setOnKeyListener(object:BaseActivity.OnKeyClickListener{
            override fun clickBack() {
                showClear()
            }
        })
    }

    override fun onAddPicClick() {
        // Asks for only the remaining slots. For example, with 3 images already selected the
        // picker is opened for 6.
        mvpPresenter.showImage(9-selectList.size)
    }

    /**
     * Deleting a picture may empty selectList, so the button state is checked again.
     */
    override fun onDeleteClick() {
        commitControl()
    }

    override fun afterTextChanged(s: Editable?) {
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        commitControl()
    }
    private fun commitControl(){
        // The category requirement is checked through tvClassify's text, which is set from
        // classifyBean's name. Label and location are not required.
        tvIssue.isEnabled=!etTitle.text.isBlank()&&!etIdea.text.isBlank()&&!tvClassify.text.isBlank()&&selectList.isNotEmpty()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // New picks are appended to the current list rather than replacing it.
                    selectList.addAll(PictureSelector.obtainMultipleResult(data))
                    imageAdapter.setList(selectList)
                    imageAdapter.notifyDataSetChanged()
                    commitControl()
                }
                333->{
                    poiItem=data?.getParcelableExtra<PoiItem>("locationInfo")
                    // A null POI shows placeholder text. Otherwise the province, city, area and
                    // snippet are joined with no separators, and that text is later sent as the
                    // address.
                    tvLocation.text=if (poiItem==null) "不显示位置"
                    else "${poiItem!!.provinceName}${poiItem!!.cityName}${poiItem!!.adName}${poiItem!!.snippet}"
                }
                222->{
                    labelBean = data?.getSerializableExtra("labelBean") as? SelectLabelBean.DataBean.ListBean
                    tvLabel.text=labelBean?.name?:""
                }
                111->{
                    classifyBean=data?.getSerializableExtra("classifyBean") as? ClassifyBean.DataBean
                    tvClassify.text=classifyBean?.name?:""
                    commitControl()
                }
                1->{
                    val result=data!!.getSerializableExtra("attentionBean") as MyFonsBean.DataBean.ListBean
                    // Inserts "@nick " as a coloured span and records the user, so the delete
                    // listener and the mention string stay in sync.
                    etIdea.insertSpecialStr("@${result.nick_name} ",false,4,ForegroundColorSpan(Color.parseColor("#469CFE")))
                    remindList.add(result)
                }
            }
        }
    }
    private fun showClear(){
        // The dialog is built once and then reused on later back presses.
        if (dialog==null){
            dialog = BaseDialog.Builder(this)
                    .setViewId(R.layout.dialog_ok_cancel_style)
                    .setGravity(Gravity.CENTER)
                    .setAnimation(R.style.Scale_aniamtion)
                    .isOnTouchCanceled(false).builder()
            val title = dialog!!.getView<TextView>(R.id.tvTitle)
            title.text="添加的内容将会被清空哦"
            val tvOk = dialog!!.getView<TextView>(R.id.tvOk)
            val tvCancel = dialog!!.getView<TextView>(R.id.tvCancel)
            tvOk.text="清空"
            tvOk.setOnClickListener {
                dialog?.dismiss()
                // Confirming discards the draft by closing the screen.
                finish()
            }
            tvCancel.setOnClickListener {
                dialog?.dismiss()
            }
        }
        dialog?.show()
    }
    fun pushSucceed(){
        EventBus.getDefault().post(UpdateIssueEvent())
        hideLoad()
        showToast("发布成功", R.drawable.chenggong)
        // Also closes IssueCircleFriendActivity from the activity stack, so the user does not come
        // back to it.
        ActivityStackManager.getInstance().exitActivity(IssueCircleFriendActivity::class.java)
        finish()
    }
    fun updateSucceed(location:String){
        // Runs on the main thread so that additions to uploadList and reads of the views happen
        // one at a time.
        runOnUiThread{
            uploadList.add(location)
            // With 3 selected images, the third call is the one that builds the request and
            // publishes.
            if (uploadList.size==selectList.size){
                val imageStr = StringBuffer()
                uploadList.forEach{
                    // Produces a comma-joined list, for example a,b,c.
                    imageStr.append(if (imageStr.isBlank()) it else ",$it")
                }
                val remindUserStrs=StringBuffer()
                remindList.forEach {
                    // Produces entries joined by semicolons, for example 12:Ann;15:Bo.
                    remindUserStrs.append(if (remindUserStrs.isBlank()) "${it.id}:${it.nick_name}" else ";${it.id}:${it.nick_name}")
                }
                // A missing label, latitude or longitude is sent as an empty string.
                mvpPresenter.pulishImageText(etTitle.text.toString(),imageStr.toString(),etIdea.text.toString(),classifyBean!!.id,labelBean?.id?.toString()?:"",poiItem?.latLonPoint?.latitude?.toString()?:"",poiItem?.latLonPoint?.longitude?.toString()?:"",tvLocation.text.toString(),remindUserStrs.toString())
            }
        }
    }
    fun showLoad(){
        if (!loading.isShowing) {
            loading.show()
        }
    }
    fun hideLoad(){
        // Re-arms the issue button so a failed submission can be retried. Any exception thrown by
        // dismiss is swallowed.
        isIssue=true
        try {
            loading.dismiss()
        } catch (e: Exception) {
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the loading dialog when the screen is destroyed.
        hideLoad()
    }
}
