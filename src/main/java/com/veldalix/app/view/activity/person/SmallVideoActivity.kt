/*
 * Lets the user pick one local video (or record one) from a three-column grid and upload it.
 * readLocalMedia fills `images` from LocalMediaLoader, PictureGridAdapter shows them, and the
 * adapter's onChange callback keeps selectionMedias current. The confirm button checks the first
 * selection's duration: up to 30000 it goes straight to the presenter's ossToken, and longer ones
 * go through showCutOut, which clips the first 30 seconds on a worker thread and uploads the
 * clipped file. The presenter then calls coverSucceed and editInfo, which stores the result
 * through UserUtil and finishes. Camera captures return through onActivityResult under request
 * code 909 and are put at the front of the grid, while RxBus events from the image preview replace
 * the selection only while isUpdate is set.
 */
package com.veldalix.app.view.activity.person

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.util.OnDoubleClickListener
import com.sylario.frame.widget.dialog.Loading
import com.hedan.basedialoglibrary.BaseDialog
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.presenter.person.SmallVideoActivityPresenter
import com.veldalix.app.utils.UserUtil
import com.veldalix.app.utils.VideoClipUtils
import com.veldalix.app.view.adapter.PictureGridAdapter
import com.luck.picture.lib.PicturePreviewActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureVideoPlayActivity
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.EventEntity
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.LocalMediaFolder
import com.luck.picture.lib.model.LocalMediaLoader
import com.luck.picture.lib.observable.ImagesObservable
import com.luck.picture.lib.rxbus2.RxBus
import com.luck.picture.lib.rxbus2.Subscribe
import com.luck.picture.lib.rxbus2.ThreadMode
import com.luck.picture.lib.tools.DoubleUtils
import com.luck.picture.lib.tools.PictureFileUtils
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropMulti

import java.io.File
import java.io.Serializable

class SmallVideoActivity : BaseMvpActivity<SmallVideoActivityPresenter>(), PictureGridAdapter.OnPhotoSelectChangedListener {

    // 视频超过30s
    private var dialog: BaseDialog? = null
    /**
     * Set to true only when an image preview is opened. eventBus accepts an UPDATE_FLAG event only
     * while this is true and then clears it, so update events not started from this screen are
     * ignored.
     */
    private var isUpdate: Boolean = false
    private var mediaLoader: LocalMediaLoader? = null
    private var pictureAdapter: PictureGridAdapter? = null

    // 需要上传的图片视频集合（多张图片/单张视频）
    private var selectionMedias = ArrayList<LocalMedia>()
    /**
     * Path of the clipped video. It stays empty until showCutOut's worker thread assigns it, and
     * onDestroy passes it to VideoClipUtils.delete.
     */
    var cutOutPath: String = ""
    /**
     * Passed to both the adapter and the loader. With the default 3, onTakePhoto takes the
     * video-capture branch and initView hands the loader type 2.
     */
    private var mimeType: Int = 3
    private var selectionMode: Int = 1
    private var maxSelectNum = 1
    /**
     * Backing list for the grid. Captures are inserted at index 0, and the list is replaced by the
     * loader's first folder only when that folder has at least as many entries.
     */
    private var images: MutableList<LocalMedia> = mutableListOf()
    /**
     * Written just before a capture intent starts and read back when request 909 returns, so it
     * only ever holds the most recent capture target.
     */
    private var cameraPath = StringBuilder()
    private var originalPath = StringBuilder()

    /**
     * Created on first use, so the first showLoad, hideLoad or updateLoadContent builds it.
     */
    private val loading: Loading by lazy {
        Loading(this, "正在上传...")
    }

    override fun initPresenter() = SmallVideoActivityPresenter::class.java

    override fun titleName(): String = resources.getString(R.string.select_small_video)

    override fun initLayoutRes(): Int = R.layout.fragment_issue_circle_friend

    /**
     * readLocalMedia's callback dereferences pictureAdapter with !!, so initRecycler must run here
     * before initData starts loading. The isRegistered check keeps a repeated call from
     * registering twice.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (!RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().register(this)
        }
        initRecycler()

        // Only the value 3 is remapped, to 2. Any other mimeType goes to the loader unchanged.
        val type = if (mimeType == 3) {
            2
        } else {
            mimeType
        }
        mediaLoader = LocalMediaLoader(this@SmallVideoActivity, type, false, Long.MAX_VALUE, 0L)
    }

    override fun initData() {
        readLocalMedia()
    }

    override fun initEvent() {
        // Only the first selected item is used. The comparison is strict, so a duration of exactly
        // 30000 uploads directly and 45000 opens the clip dialog.
        setRightTitle("确定").setOnClickListener {
            // 未选择视频时不处理
            if (selectionMedias.isEmpty()) {
                return@setOnClickListener
            }
            if (selectionMedias[0].duration > 30000) {
                showCutOut()
            } else {
                mvpPresenter.ossToken(File(selectionMedias[0].path))
            }
        }
    }

    private fun readLocalMedia() {
        // Only the first folder is used and marked checked. Any other folders are ignored.
        mediaLoader!!.loadAllMedia(object : LocalMediaLoader.LocalMediaLoadListener {
            override fun loadComplete(folders: List<LocalMediaFolder>) {
                if (folders.size > 0) {
                    val folder = folders[0]
                    folder.isChecked = true
                    val localImg = folder.images
                    // 因为onActivityResult里手动添加拍照后的照片，
                    // 如果查询出来的图片大于或等于当前adapter集合的数据，则覆盖
                    if (localImg.size >= images.size) {
                        // Example: after one capture `images` has size 1; a query returning 0
                        // entries keeps the captured list, while one returning 5 replaces it.
                        images = localImg as MutableList<LocalMedia>
                    }
                }
                // Runs even when no folder came back, so the grid is always bound and the
                // empty-state text shows exactly when `images` is empty.
                pictureAdapter!!.bindImagesData(images)
                val tvEmpty = findViewById<TextView>(R.id.tv_empty)
                tvEmpty.visibility = if (images.size > 0) View.INVISIBLE else View.VISIBLE
            }
        })
    }

    /**
     * init RecyclerView
     */
    private fun initRecycler() {
        val context = this@SmallVideoActivity
        // The fourth argument is true for mimeType 1 or 3, so it is true with the default value.
        pictureAdapter = PictureGridAdapter(
                context, maxSelectNum, mimeType,
                mimeType == 1 || mimeType == 3)
        val pictureRecycler = findViewById<RecyclerView>(R.id.pictureRecycler)
        pictureRecycler.setHasFixedSize(true)
        val layoutManager = GridLayoutManager(context, 3)
        pictureRecycler.layoutManager = layoutManager
        // 关闭item变更动画
        val itemAnimator = pictureRecycler.itemAnimator as SimpleItemAnimator
        itemAnimator.supportsChangeAnimations = false
        // Routes the adapter's onChange, onPictureClick and onTakePhoto callbacks to this
        // activity.
        pictureAdapter!!.setOnPhotoSelectChangedListener(this)
        pictureRecycler.adapter = pictureAdapter
    }

    /**
     * 拍照
     */
    override fun onTakePhoto() {
        // Rapid repeat taps are dropped. Only mimeType 1 records a photo; every other value,
        // including the default, records video.
        if (!DoubleUtils.isFastDoubleClick()) {
            if (mimeType == 1) {
                startOpenCamera()
            } else {
                startOpenCameraVideo()
            }
        }
    }

    /**
     * 拍照
     */
    private fun startOpenCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no app can handle the capture intent, nothing happens and cameraPath keeps its
        // previous value.
        if (cameraIntent.resolveActivity(this@SmallVideoActivity.packageManager) != null) {
            // Create the File where the photo should go
            val cameraFile = PictureFileUtils.createCameraFile(
                    this@SmallVideoActivity,
                    1, "", "")
            // Must be set before launching, because onActivityResult rebuilds the captured file
            // from this path.
            cameraPath = StringBuilder(cameraFile.absolutePath)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, parUri(cameraFile))
            startActivityForResult(cameraIntent, 909)
        }
    }

    private fun startOpenCameraVideo() {
        val cameraIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        if (cameraIntent.resolveActivity(this@SmallVideoActivity.packageManager) != null) {
            // Create the File where the video should go
            val cameraFile = PictureFileUtils.createCameraFile(
                    this@SmallVideoActivity,
                    2, "", "")
            cameraPath = StringBuilder(cameraFile.absolutePath)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, parUri(cameraFile))
            // Asks the camera app to stop at 30 seconds, the same limit the confirm button
            // enforces. Longer recordings are still caught there.
            cameraIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30)
            // Shares request code 909 with photo capture. onActivityResult tells the two apart by
            // the file's detected type.
            startActivityForResult(cameraIntent, 909)
        }
    }

    private fun parUri(cameraFile: File): Uri {
        val imageUri: Uri
        val authority = packageName + ".provider"
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            //通过FileProvider创建一个content类型的Uri
            imageUri = FileProvider.getUriForFile(this, authority, cameraFile)
        } else {
            imageUri = Uri.fromFile(cameraFile)
        }
        return imageUri
    }

    /**
     * 选择视频、图片时，刷新
     *
     * @param selectImages
     */
    override fun onChange(selectImages: List<LocalMedia>) {
        // Replaces the selection wholesale with the adapter's list, cast to ArrayList.
        selectionMedias = selectImages as ArrayList<LocalMedia>
    }

    /**
     * 查看大图
     *
     * @param media
     * @param position
     */
    override fun onPictureClick(media: LocalMedia?, position: Int) {
        // The position indexes the adapter's full list, not just the selected items.
        startPreview(pictureAdapter!!.images, position)
    }

    /**
     * preview image and video
     *
     * @param previewImages or selectImages
     * @param position
     */
    private fun startPreview(previewImages: List<LocalMedia>, position: Int) {
        val selector = PictureSelector.create(this@SmallVideoActivity)
        selector.themeStyle(R.style.picture_my_style)    // 主题样式设置 具体参考 values/styles
        val media = previewImages[position]
        val pictureType = media.pictureType
        val bundle = Bundle()
        val previewSelectList = ArrayList<LocalMedia>()
        // A result of 1 opens the image preview and 2 opens the video player; any other value does
        // nothing.
        when (PictureMimeType.isPictureType(pictureType)) {
            1 -> {
                // 预览图片
                val selectImages = pictureAdapter!!.selectedImages
                // The full list goes through the ImagesObservable singleton, while the current
                // selection and position travel in the bundle.
                ImagesObservable.getInstance().saveLocalMedia(previewImages)
                bundle.putSerializable("selectList", selectImages as Serializable)
                bundle.putInt("position", position)
                val requestCode = if (selectionMode == 1) UCrop.REQUEST_CROP else UCropMulti.REQUEST_MULTI_CROP
                startActivity(PicturePreviewActivity::class.java, bundle, requestCode)
                overridePendingTransition(R.anim.a5, 0)
                // Opens the window for the preview's RxBus update to be applied in eventBus.
                isUpdate = true
            }
            2//预览视频
            -> {
                bundle.putString("video_path", media.path)
                // No request code is passed, so the default -1 starts the player without waiting
                // for a result.
                startActivity(PictureVideoPlayActivity::class.java, bundle)
            }
        }
    }

    /**
     * A request code of -1 means a plain start; any other value waits for a result. Rapid repeat
     * calls are dropped, and FLAG_ACTIVITY_NEW_TASK is always set.
     */
    private fun startActivity(clz: Class<*>, bundle: Bundle, requestCode: Int? = -1) {
        if (!DoubleUtils.isFastDoubleClick()) {
            val intent = Intent()
            intent.setClass(this@SmallVideoActivity, clz)
            intent.putExtras(bundle)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (requestCode != -1) {
                this@SmallVideoActivity.startActivityForResult(intent, requestCode!!)
            } else {
                startActivity(intent)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK and UCrop.RESULT_ERROR are handled, so a cancelled capture or crop
        // changes nothing.
        when (resultCode) {
            RESULT_OK -> {
                val result = ArrayList<LocalMedia>()
                when (requestCode) {
                    909 -> {
                        //  on take photo success callback 拍照成功回调
                        val imageF = File(cameraPath.toString())
                        // Asks the media scanner to index the new file so later gallery queries
                        // include it.
                        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageF)))
                        val pictureType = PictureMimeType.fileToType(imageF)
                        // Runs for photos and videos alike unless the activity is in audio mode.
                        // rotateImage leaves the file untouched when the degree is 0.
                        if (mimeType != PictureMimeType.ofAudio()) {
                            rotateImage(PictureFileUtils.readPictureDegree(imageF.absolutePath), imageF)
                        }
                        val media = LocalMedia()
                        media.path = cameraPath.toString()
                        val isVideo = pictureType.startsWith("video")
                        // Only a file whose detected type starts with "video" gets a duration
                        // read; others get 0.
                        var duration = if (isVideo) PictureMimeType.getLocalVideoDuration(cameraPath.toString()) else 0
                        val mimeType: String
                        if (this.mimeType == PictureMimeType.ofAudio()) {
                            mimeType = "audio/mpeg"
                            duration = PictureMimeType.getLocalVideoDuration(cameraPath.toString())
                        } else {
                            mimeType = if (isVideo) PictureMimeType.createVideoType(cameraPath.toString())
                            else PictureMimeType.createImageType(cameraPath.toString())
                        }
                        media.pictureType = mimeType
                        media.duration = duration
                        // The numeric mode of the activity is stored here, while pictureType holds
                        // the mime string built above.
                        media.mimeType = this.mimeType
                        images.add(0, media)
                        val selectImages = pictureAdapter!!.selectedImages
                        val size = selectImages.size
                        // With maxSelectNum 1 the capture is auto-selected only when nothing is
                        // selected: size 0 gives an empty currentMimeType and passes the size == 0
                        // check. If one item is already selected, size is not below 1 and the
                        // capture appears unselected.
                        if (size < maxSelectNum) {
                            var currentMimeType = ""
                            if (size > 0) {
                                currentMimeType = selectImages[0].pictureType
                            }
                            val mimeTypeSame = PictureMimeType.mimeToEqual(currentMimeType, media.pictureType)
                            if (mimeTypeSame || size == 0) {
                                // 未达到最大张数时，选中刚拍好的照片
                                selectImages.add(media)
                                pictureAdapter!!.bindSelectImages(selectImages)
                            }
                        }
                        // A full refresh is needed because the insertion at index 0 shifts every
                        // existing cell.
                        pictureAdapter!!.notifyDataSetChanged()
                        val tvEmpty = findViewById<TextView>(R.id.tv_empty)
                        tvEmpty.visibility = if (images.size > 0) View.INVISIBLE else View.VISIBLE
                    }
                    UCrop.REQUEST_CROP -> {
                        // on crop image finish 裁剪完成
                        val output = UCrop.getOutput(data!!)
                        val resultPath = output!!.path
                        if (null != pictureAdapter) {
                            val images = pictureAdapter!!.selectedImages
                            images?.let {
                                if (it.isNotEmpty()) {
                                    originalPath = StringBuilder(images[0].path)
                                    val imageBean = LocalMedia(originalPath.toString(), images[0].duration, false, images[0].position, images[0].num, mimeType)
                                    imageBean.cutPath = resultPath
                                    imageBean.isCut = true
                                    val pictureType = PictureMimeType.createImageType(resultPath)
                                    imageBean.pictureType = pictureType
                                    result.add(imageBean)
                                }
                            }
                        }
                    }
                    UCropMulti.REQUEST_MULTI_CROP -> {
                        // on crop some image finish 裁剪完成
                        val outputs = UCropMulti.getOutput(data!!)
                        for (output in outputs!!) {
                            val imageBean = LocalMedia()
                            val pictureType = PictureMimeType.createImageType(output.path)
                            imageBean.isCut = true
                            imageBean.path = output.path
                            imageBean.cutPath = output.cutPath
                            imageBean.pictureType = pictureType
                            imageBean.mimeType = mimeType
                            result.add(imageBean)
                        }
                    }
                }
            }
            UCrop.RESULT_ERROR -> {
                // Shows the message of the error the crop screen put into the result intent.
                val throwable = data?.getSerializableExtra(UCrop.EXTRA_ERROR) as Throwable
                showToast(throwable.message)
            }
        }
    }

    private fun showCutOut() {
        // The dialog is built once and reused. Its listeners read selectionMedias at click time,
        // so a later confirm clips whatever is selected then.
        if (dialog == null) {
            dialog = BaseDialog.Builder(this)
                    .setViewId(R.layout.dialog_ok_cancel_style)
                    .setGravity(Gravity.CENTER)
                    .setAnimation(R.style.Scale_aniamtion)
                    .isOnTouchCanceled(false)
                    .builder()
            dialog!!.getView<TextView>(R.id.tvTitle).text = "超过30秒的小视频将自动截取小视频前30秒上传哦"
            val tvOk = dialog!!.getView<TextView>(R.id.tvOk)
            val tvCancel = dialog!!.getView<TextView>(R.id.tvCancel)
            tvOk.text = "确定"
            tvCancel.text = "再选选"
            tvOk.setOnClickListener(object : OnDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    showLoad("正在上传...")
                    Thread {
                        // For a path like /a/b/v.mp4 this passes /a/b as the second argument and
                        // writes /a/b/v_output.mp4, covering 0.0 to 30000.0 ms. That is the first
                        // 30 seconds, matching the limit checked in initEvent. The block runs on a
                        // background thread, so the loading view shows while the clip is made.
                        cutOutPath = VideoClipUtils.clip(selectionMedias[0].path, selectionMedias[0].path.substring(0, selectionMedias[0].path.lastIndexOf("/")) + "", selectionMedias[0].path.substring(0, selectionMedias[0].path.lastIndexOf(".")) + "_output.mp4", 0.0, 30 * 1000.toDouble())
                        // The upload starts only when the path is non-blank and the file exists.
                        // On success the loading view stays up until editInfo hides it; on failure
                        // it is hidden here.
                        runOnUiThread {
                            if (cutOutPath.isNotBlank() && File(cutOutPath).exists()) {
                                mvpPresenter.ossToken(File(cutOutPath))
                            } else {
                                hideLoad()
                                showToast("视频裁剪失败")
                            }
                        }
                    }.start()
                    // Closes the dialog right after starting the thread, without waiting for the
                    // clip to finish.
                    dialog?.let {
                        it.dismiss()
                    }
                }
            })
            tvCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog?.let {
                        it.dismiss()
                    }
                }
            })
        }
        if (dialog != null) {
            dialog!!.show()
        }
    }

    /**
     * 自动修复拍照旋转角度
     */
    protected fun rotateImage(degree: Int, file: File) {
        // Degrees of 0 or less leave the file as it is.
        if (degree > 0) {
            try {
                // 针对相片有旋转问题的处理方式
                val opts = BitmapFactory.Options()
                // Decodes at half width and height, so a 4000x3000 photo becomes 2000x1500 before
                // rotation, and that smaller bitmap overwrites the original file.
                opts.inSampleSize = 2
                val bm = BitmapFactory.decodeFile(file.absolutePath, opts)
                val op = PictureFileUtils.rotaingImageView(degree, bm)
                PictureFileUtils.saveBitmapFile(op, file)
            } catch (e: Exception) {
                // Any failure is printed and swallowed, and the capture continues with the file in
                // whatever state it was left.
                e.printStackTrace()
            }

        }
    }


    /**
     * Delivered on the main thread, so the adapter can be rebound directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBus(event: EventEntity) {

        if (event.what == PictureConfig.UPDATE_FLAG && isUpdate) {
            selectionMedias = event.medias as ArrayList<LocalMedia>
            pictureAdapter?.bindSelectImages(selectionMedias)
            isUpdate = false
        }
    }

    /**
     * Hides the loading view, unregisters from RxBus and deletes the clip. cutOutPath is still
     * empty when no clip was made.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideLoad()
        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this)
        }
        VideoClipUtils.delete(cutOutPath)
    }


    /**
     * Returns the live selection list rather than a copy.
     */
    fun getSelectList(): ArrayList<LocalMedia> = selectionMedias

    /**
     * Posts to the UI thread before asking the presenter for editInfo with the given location, so
     * callers need not be on the main thread.
     */
    fun coverSucceed(location: String) {
        runOnUiThread {
            mvpPresenter.editInfo(location)
        }
    }

    /**
     * Final step of the upload chain: hides the loading view, stores the value through
     * UserUtil.setVideo, shows a success toast and closes the screen.
     */
    fun editInfo(videoAbout: String) {
        hideLoad()
        UserUtil.setVideo(videoAbout)
        showToast("添加成功", R.drawable.chenggong)
        finish()
    }

    fun updateLoadContent(content: String) {
        loading.setContent(content)
    }

    /**
     * Does nothing while the loading view is already showing, so the text is not updated then.
     * Null or blank content keeps the previous text.
     */
    fun showLoad(content: String? = "") {
        if (!loading.isShowing) {
            if (content != null && !content.isNullOrBlank()) {
                loading.setContent(content)
            }
            loading.show()
        }
    }

    fun hideLoad() {
        // Any exception from dismiss is caught and ignored. onDestroy and the clip-failure path
        // both call this whether or not the view is showing.
        try {
            loading.dismiss()
        } catch (e: Exception) {
        }
    }


}
