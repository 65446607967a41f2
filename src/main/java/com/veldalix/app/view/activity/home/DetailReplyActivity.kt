package com.veldalix.app.view.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.widget.view.FullyGridLayoutManager
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.presenter.home.DetailReplyActivityPresenter
import com.veldalix.app.view.adapter.GridImageAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_detail_reply.*
import java.io.File

/**
 * Lets a user write a reply, optionally attach up to nine pictures, and submit it through the
 * presenter.
 */
class DetailReplyActivity : BaseMvpActivity<DetailReplyActivityPresenter>(),
    GridImageAdapter.OnAddPicClickListener {
    override fun onAddPicClick() {
        // Asks for only the remaining picture slots. With 3 pictures already chosen, this requests
        // 6.
        mvpPresenter.showImage(9 - selectList.size)
    }

    override fun onDeleteClick() {
    }


    /**
     * Read from the serialized "map" extra; the !! throws if "id" is absent.
     */
    private val id: Int by lazy {
        val map = intent.getSerializableExtra("map") as Map<*, Int>
        map["id"]!!
    }
    /**
     * Falls back to -1 when the map has no "type" entry.
     */
    private val type: Int by lazy {
        val map = intent.getSerializableExtra("map") as Map<*, Int>
        map["type"] ?: -1
    }
    /**
     * Collects upload locations; updateSucceed submits once its size reaches selectList's size.
     */
    private val uploadList = arrayListOf<String>()
    private var selectList = ArrayList<LocalMedia>()
    private val imageAdapter by lazy { GridImageAdapter(this, this) }

    override fun initPresenter(): Class<DetailReplyActivityPresenter> {
        return DetailReplyActivityPresenter::class.java
    }

    override fun titleName(): String {
        return resources.getString(R.string.WriteTheAnswer)
    }

    override fun initLayoutRes(): Int {
        return R.layout.activity_detail_reply
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The image grid appears only when type is -1, so callers passing a type get text-only
        // replies.
        recyclerView.visibility = if (type == -1) View.VISIBLE else View.GONE
        recyclerView.also { recyclerView ->
            recyclerView.layoutManager = FullyGridLayoutManager(this, 3)
            recyclerView.adapter = imageAdapter
        }.also { imageAdapter.setSelectMax(9) }
    }

    override fun initData() {
    }

    override fun initEvent() {
        // Tapping the publish button checks the reply text first. With images selected, each file
        // is handed to ossToken, and the comment is posted later from updateSucceed. Without
        // images, the comment is posted at once with an empty image string.
        setRightTitle("发布").setOnClickListener {
            if (etIdea.text.toString().isNotBlank()) {
                if (selectList.isNotEmpty()) {
                    // Locations from an earlier, failed attempt are dropped; every image uploads again.
                    uploadList.clear()
                    selectList.forEach {
                        mvpPresenter.ossToken(File(it.path))
                    }
                } else {
                    mvpPresenter.commentAnswer(id, etIdea.text.toString(), "")
                }
            } else {
                showToast("回复内容不能为空")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Results are appended, so repeated picks accumulate instead of replacing earlier
            // ones.
            selectList.addAll(PictureSelector.obtainMultipleResult(data))
            imageAdapter.setList(selectList)
            imageAdapter.notifyDataSetChanged()
        }
    }

    fun commentAnswerSucceed() {
        showToast("发布成功", R.drawable.chenggong)
        // Returns RESULT_OK so the launching screen can tell a reply was posted.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }


    fun updateSucceed(location: String) {
        // Mutating uploadList on the UI thread keeps the add and size check from interleaving
        // across uploads.
        runOnUiThread{
            uploadList.add(location)
            if (uploadList.size == selectList.size) {
                val buffer = StringBuffer()
                uploadList.forEach {
                    // The first location is written bare and later ones comma-prefixed, so
                    // locations a and b give "a,b".
                    buffer.append(if (buffer.isBlank()) it else ",$it")
                }
                mvpPresenter.commentAnswer(id, etIdea.text.toString(), buffer.toString())
            }
        }
    }
}
