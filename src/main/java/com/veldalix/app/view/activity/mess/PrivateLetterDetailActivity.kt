/*
 * Shows a private-message conversation with one user whose nickname, avatar and id come from the
 * "map" extra of the launching intent. History arrives from the presenter in pages: the first page
 * fills the list and scrolls to the bottom, and each pull toward the top asks for the next page
 * and inserts it above the existing rows. Text is sent straight through the presenter. Picked
 * images are each uploaded first, and their locations are collected in updateSucceed until the
 * whole selection has returned. Each confirmed send is then appended locally by sendMessage.
 */
package com.veldalix.app.view.activity.mess

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.util.DateUtils
import com.renvalor.news.utils.startIntentMap
import com.veldalix.app.R
import com.veldalix.app.entity.MsgListBean
import com.veldalix.app.presenter.mess.PrivateLetterDetailActivityPresenter
import com.veldalix.app.utils.UserUtil
import com.veldalix.app.view.adapter.PrivateLetterDetailAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_private_letter_detail.*
import java.io.File
import java.text.SimpleDateFormat

/**
 * @Description:
 * 私信详情界面
 */
class PrivateLetterDetailActivity : BaseMvpActivity<PrivateLetterDetailActivityPresenter>(), BaseQuickAdapter.UpFetchListener, TextWatcher {

    //昵称
    private val nickName: String by lazy {
        (intent.getSerializableExtra("map") as Map<*, *>)["nickName"] as String? ?: ""
    }
    //头像
    private val avatar: String by lazy {
        (intent.getSerializableExtra("map") as Map<*, *>)["avatar"] as String? ?: ""
    }
    //用户id
    internal val uId: String by lazy {
        (intent.getSerializableExtra("map") as Map<*, *>)["uId"]!! as String
    }

    //当前页数
    private var page = 1

    /**
     * Number of images in the current picker selection, which updateSucceed compares with
     * imageList to tell when every upload has come back; both are reset after an image message is
     * confirmed.
     */
    private var imageSize = 0
    private val imageList = arrayListOf<String>()

    /**
     * Lazy, so the avatar is read from the intent only once the adapter is first used in initView.
     */
    private val privateLetterDetailAdapter by lazy { PrivateLetterDetailAdapter(avatar) }

    override fun initLayoutRes(): Int {
        return R.layout.activity_private_letter_detail
    }

    override fun isImmersion(): Boolean {
        return false
    }

    override fun isStatusBarView(): Boolean {
        return false
    }

    override fun initPresenter(): Class<PrivateLetterDetailActivityPresenter> {

        return PrivateLetterDetailActivityPresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(nickName)
        privateLetterDetailAdapter.apply {
            setUpFetchEnable(true)
            setEnableLoadMore(false)
            setUpFetchListener(this@PrivateLetterDetailActivity)
        }
        recyclerView.layoutManager = LinearLayoutManager(this@PrivateLetterDetailActivity)
        recyclerView.adapter = privateLetterDetailAdapter
    }

    override fun initData() {
        // Always starts from page 1, so privateLetterList replaces the list rather than
        // prepending.
        mvpPresenter.records(1, uId)
    }

    override fun initEvent() {
        setRightImage(R.drawable.title_more).setOnClickListener {
            startIntentMap(this@PrivateLetterDetailActivity, ChatSettingsActivity::class.java, mapOf("uId" to uId))
        }
        etContent.addTextChangedListener(this@PrivateLetterDetailActivity)
        //发送按钮
        tvSend.setOnClickListener {
            mvpPresenter.sendMessage(uId, 1, etContent.text.toString())
        }
        //图片选择
        ivPicture.setOnClickListener {
            mvpPresenter.showPicture()
        }
    }

    /**
     * 私信列表返回
     */
    fun privateLetterList(bean: MsgListBean?, isSucceed: Boolean) {
        // Re-enabled first because onUpFetch switched it off; if the request failed it stays on,
        // so the next pull retries the same page.
        privateLetterDetailAdapter.setUpFetchEnable(true)
        if (isSucceed) {
            val data = bean!!.data
            // Further up-fetches stop once the server marks this page as the last one.
            privateLetterDetailAdapter.setUpFetchEnable(!data.isLastPage)
            // The page number comes from the response, so onUpFetch asks for pageNumber + 1 next
            // time.
            page = data.pageNumber
            // Each page is reversed before display; page 1 replaces everything and scrolls to the
            // last row, while later pages go in at index 0 above the rows already shown.
            if (page == 1) {
                privateLetterDetailAdapter.replaceData(data.list.reversed())
                recyclerView.scrollToPosition(privateLetterDetailAdapter.data.lastIndex)
            } else {
                privateLetterDetailAdapter.addData(0, data.list.reversed())
            }
        }
    }

    /**
     * 列表刷新
     */
    override fun onUpFetch() {
        // Turned off while the request is pending so scrolling cannot fire a second fetch for the
        // same page; privateLetterList turns it back on.
        privateLetterDetailAdapter.setUpFetchEnable(false)
        mvpPresenter.records(page + 1, uId)
    }

    /**
     * 发送成功
     * type 消息类型 1.文本 2.图片
     * content 内容或者图片地址
     */
    fun sendMessage(type: Int, content: String) {
        // Type 1 clears the input box; any other type clears the upload bookkeeping so the next
        // selection starts from zero.
        if (type == 1) {
            etContent.setText("")
        } else {
            imageList.clear()
            imageSize = 0
        }
        // The sent item is built locally with the current time and added at the end, not reloaded
        // from the server.
        privateLetterDetailAdapter.addData(MsgListBean.DataBean.ListBean(
                DateUtils.milliseconds2String(System.currentTimeMillis(), SimpleDateFormat("yyyy-MM-dd HH:mm:ss")),
                uId.toInt(), 1, type, UserUtil.userId(), content
        ))
        recyclerView.scrollToPosition(privateLetterDetailAdapter.data.lastIndex)
    }

    /**
     * 图片选择返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the picture picker that were not cancelled are handled.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            imageList.clear()
            val localMedia = PictureSelector.obtainMultipleResult(data)
            imageSize = localMedia.size
            for (media: LocalMedia in localMedia) {
                // Prefers the compressed file, then the cropped one, then the original path.
                val path = if (media.isCompressed) {
                    media.compressPath
                } else if (media.isCut) {
                    media.cutPath
                } else {
                    media.path
                }
                // Each file starts its own token request, and the uploaded location later arrives
                // in updateSucceed.
                mvpPresenter.ossToken(File(path))
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        //ignore
    }

    /**
     * 输入状态变化
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Send stays disabled while the text is empty or only whitespace.
        tvSend.isEnabled = !etContent.text.isBlank()
    }

    override fun afterTextChanged(s: Editable?) {
        //ignore

    }

    /**
     * 图片更新OSS成功
     */
    fun updateSucceed(location: String) {
        // Example: with 3 images picked, imageSize is 3, the first two locations are only stored,
        // and the third triggers sending all three in the order their uploads finished.
        imageList.add(location)
        if (imageSize == imageList.size) {
            for (image in imageList) {
                runOnUiThread {
                    mvpPresenter.sendMessage(uId, 2, image)
                }
            }
        }
    }

}
