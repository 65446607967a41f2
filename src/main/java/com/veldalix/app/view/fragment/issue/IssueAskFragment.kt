/*
 * Collects up to nine picked images and a question text with @-mentions of followed users, then
 * compresses each image and publishes the question once every image has an upload location. Image
 * picks arrive in onActivityResult into selectList, and mentions arrive there too, tracked in
 * remindList. issueAsk validates the input and hands each image to the presenter for compression.
 * Each updateSucceed call adds one location, and when the count matches selectList the presenter's
 * pulishAsk is called. The isIssue flag blocks a second submission until updateError re-opens it.
 */
package com.veldalix.app.view.fragment.issue

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import com.sylario.frame.base.fragment.BaseMvpFragment
import com.sylario.frame.widget.view.FullyGridLayoutManager
import com.renvalor.news.utils.EasyKt
import com.veldalix.app.R
import com.veldalix.app.entity.MyFonsBean
import com.veldalix.app.entity.event.UpdateIssueEvent
import com.veldalix.app.presenter.issue.IssueAskActivityPresenter
import com.veldalix.app.utils.SpEditText
import com.veldalix.app.utils.UserUtil
import com.veldalix.app.view.activity.person.MyAttentionActivity
import com.veldalix.app.view.adapter.GridImageAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_issue_ask.*
import org.greenrobot.eventbus.EventBus
import java.io.File

class IssueAskFragment : BaseMvpFragment<IssueAskActivityPresenter>(), GridImageAdapter.OnAddPicClickListener {

    override fun setContentLayout(): Int {
        return R.layout.activity_issue_ask
    }

    override fun initPresenter(): Class<IssueAskActivityPresenter> {
        return IssueAskActivityPresenter::class.java
    }

    override fun initView() {
        // Three images per row in the preview grid.
        recyclerView.layoutManager = FullyGridLayoutManager(activity, 3)
        recyclerView.adapter = imageAdapter
    }

    override fun initData() {
        // Matches the 9 used in onAddPicClick, so the adapter and the picker share one limit.
        imageAdapter.selectMax = 9
    }


    override fun initEvent() {
        cvAite.setOnClickListener {
            // Request code 2 is handled by the matching branch in onActivityResult, which reads
            // the chosen user back.
            EasyKt.startIntentMapForResult(this@IssueAskFragment, 2,
                    MyAttentionActivity::class.java, mapOf(Pair("type", 2), Pair("uId", UserUtil.userId())))
        }

        etIdea.setKeyReactListener(object : SpEditText.KeyReactListener {
            override fun onKeyReact(key: String?) {
            }

            override fun onDeteleClick(key: String?) {
                // Only the first bean whose nick_name equals the deleted key is removed. The break
                // is required because removing from the list inside this loop would throw on the
                // next iteration.
                for (bean in remindList) {
                    if (bean.nick_name == key) {
                        EasyKt.showToast(key)
                        remindList.remove(bean)
                        break
                    }
                }
            }
        })
    }

    /**
     *     压缩-上传-发布
     *     上传集合: 上传成功时集合加一, 如果集合数量等于需要上传的数量则发布
     *     选取图片必须有一张
     *     圈问题必须填写描述
     *     可以@关注好友
     */
    override fun onAddPicClick() {
        // Asks only for the remaining slots, e.g. 4 already picked gives 5.
        mvpPresenter.showImage(9 - selectList.size)
    }

    fun issueAsk() {
        if (selectList.isEmpty()) {
            EasyKt.showToast("请选择上传的图片")
            return
        }
        if (etIdea.text.isBlank()) {
            EasyKt.showToast("请填写需要发布的问题")
            return
        }
        // isIssue starts true and is only set true again by updateError, so repeated taps while
        // uploads run start nothing new.
        if (isIssue) {
            // Locations from an earlier, failed attempt are dropped; every image uploads again.
            uploadList.clear()
            for (media: LocalMedia in selectList) {
                mvpPresenter.compressPhoto(File(media.path))
            }
        }
        isIssue = false
    }


    override fun onDeleteClick() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    selectList.addAll(PictureSelector.obtainMultipleResult(data))
                    imageAdapter.list = selectList
                    imageAdapter.notifyDataSetChanged()
                }
                2 -> {
                    var attentionBean = data!!.getSerializableExtra("attentionBean") as MyFonsBean.DataBean.ListBean
                    // Inserts the mention as "@name " in blue so the edit text can later report
                    // its deletion by key.
                    etIdea.insertSpecialStr("@"+attentionBean.nick_name+" ", false, 4, ForegroundColorSpan(Color.parseColor("#469CFE")))
                    remindList.add(attentionBean)
                }
            }
        }
    }

    fun pushSucceed() {
        EventBus.getDefault().post(UpdateIssueEvent())
        EasyKt.showToast("发布成功", R.drawable.chenggong)
        activity?.finish()
    }

    fun updateSucceed(location: String) {
        // List updates and the completion check run on the UI thread, so two upload results are
        // handled one after the other.
        activity?.runOnUiThread {
            uploadList.add(location)

            // The match must be exact: with 3 images, only the third success publishes.
            if (uploadList.size == selectList.size) {
                //上传完毕成功调起发布
                var locations = StringBuffer()
                for (serverLocation: String in uploadList) {
                    // Joins the locations with commas, e.g. "a,b,c".
                    val item = if (!locations.isBlank()) ",$serverLocation" else serverLocation
                    locations.append(item)
                }

                var remindNames = StringBuffer()
                remindList.forEach {
                    // Builds "id:name" pairs joined by semicolons, e.g. "5:Ann;7:Bo".
                    remindNames.append(if (!remindNames.isBlank()) ";${it.id}:${it.nick_name}" else ""+it.id+":"+it.nick_name)
                }

                mvpPresenter.pulishAsk(locations.toString(), etIdea.text.toString(),remindNames.toString())
            }
        }
    }

    fun updateError() {
        // Re-opens submission so the next issueAsk restarts every upload.
        isIssue = true
    }

    private val uploadList = java.util.ArrayList<String>()
    private val remindList = java.util.ArrayList<MyFonsBean.DataBean.ListBean>()

    private var selectList = ArrayList<LocalMedia>()

    private var isIssue = true

    private val imageAdapter by lazy {
        GridImageAdapter(activity, this)
    }

    companion object {
        fun newInstance(): IssueAskFragment = IssueAskFragment()
    }
}
