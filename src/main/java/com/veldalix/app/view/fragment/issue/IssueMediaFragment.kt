/*
 * Fragment for one media tab of the publish screen. It builds a PictureGridAdapter, with a camera
 * cell for types 1 and 3, loads the device's media into it, and keeps selectList in step through
 * onChange. The selection changes in three ways: taps in the grid; a camera capture, which is put
 * first and chosen in onActivityResult; and the preview screen. The preview screen's UPDATE_FLAG
 * event over RxBus replaces the selection only while isPreview is set. The fragment registers with
 * RxBus in initView and unregisters in onDestroy.
 */
package com.veldalix.app.view.fragment.issue

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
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
import com.sylario.frame.base.fragment.BaseFragment
import com.veldalix.app.R
import com.veldalix.app.view.adapter.PictureGridAdapter
import kotlinx.android.synthetic.main.fragment_issue_circle_friend.*
import java.io.File
import java.io.Serializable

/**
 * One media tab of the publish screen: a grid of the device's pictures (mimeType 1) or videos
 * (2, and 3 for small videos) with a camera cell for 1 and 3. selectList holds what is chosen.
 */
class IssueMediaFragment : BaseFragment(), PictureGridAdapter.OnPhotoSelectChangedListener {

    companion object {
        /**
         * Request code checked in onActivityResult to recognise the capture result.
         */
        private const val REQUEST_CAMERA = 909

        /**
         * The lazy properties below read these arguments on first use, so they must be set before
         * the fragment uses mimeType or maxSelectNum.
         */
        fun newInstance(mimeType: Int, selectionMode: Int, maxSelectNum: Int): IssueMediaFragment {
            val fragment = IssueMediaFragment()
            fragment.arguments = Bundle().apply {
                putInt("mimeType", mimeType)
                putInt("selectionMode", selectionMode)
                putInt("maxSelectNum", maxSelectNum)
            }
            return fragment
        }
    }

    /**
     * Replaced by the adapter's own list on every onChange, so later toggles show here too. The
     * private setter keeps outside code from reassigning it.
     */
    var selectList = ArrayList<LocalMedia>()
        private set

    /**
     * With no arguments the tab falls back to 1, pictures.
     */
    private val mimeType by lazy { arguments?.getInt("mimeType") ?: 1 }
    // single selection (PictureConfig.SINGLE) allows one item whatever maxSelectNum says
    private val maxSelectNum by lazy {
        if (arguments?.getInt("selectionMode") == PictureConfig.SINGLE) 1 else arguments?.getInt("maxSelectNum") ?: 1
    }
    /**
     * The same list object is handed to the adapter, and a capture is put at its front.
     */
    private var images: MutableList<LocalMedia> = mutableListOf()
    /**
     * Set just before the camera starts and read in onActivityResult, which does not read the
     * result intent.
     */
    private var cameraPath = ""
    // set while a preview started here is open, so only this tab takes its 2771 result
    private var isPreview = false
    private lateinit var pictureAdapter: PictureGridAdapter

    override fun setContentLayout(): Int = R.layout.fragment_issue_circle_friend

    override fun initView() {
        // Guarded so a second call does not register the same fragment twice.
        if (!RxBus.getDefault().isRegistered(this)) RxBus.getDefault().register(this)
        pictureAdapter = PictureGridAdapter(mActivity, maxSelectNum, mimeType, mimeType == 1 || mimeType == 3)
        pictureAdapter.setOnPhotoSelectChangedListener(this)
        pictureRecycler.setHasFixedSize(true)
        pictureRecycler.layoutManager = GridLayoutManager(mActivity, 3)
        (pictureRecycler.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        pictureRecycler.adapter = pictureAdapter
    }

    override fun initData() {
        // the loader knows only pictures (1) and videos (2)
        val type = if (mimeType == 3) 2 else mimeType
        LocalMediaLoader(mActivity, type, false, Long.MAX_VALUE, 0L)
            .loadAllMedia(object : LocalMediaLoader.LocalMediaLoadListener {
                override fun loadComplete(folders: List<LocalMediaFolder>) {
                    // a photo taken meanwhile is kept unless the query already includes it
                    if (folders.isNotEmpty() && folders[0].images.size >= images.size) images = folders[0].images
                    pictureAdapter.bindImagesData(images)
                    // The safe call skips the update when the synthetic lookup gives no view.
                    tv_empty?.visibility = if (images.size > 0) View.INVISIBLE else View.VISIBLE
                }
            })
    }

    override fun initEvent() {
    }

    override fun onTakePhoto() {
        // A second tap in quick succession is ignored, so the camera does not start twice.
        if (DoubleUtils.isFastDoubleClick()) return
        val intent = Intent(if (mimeType == 1) MediaStore.ACTION_IMAGE_CAPTURE else MediaStore.ACTION_VIDEO_CAPTURE)
        // If no app can handle the capture, the tap does nothing.
        if (intent.resolveActivity(mActivity.packageManager) == null) return
        // Both video tabs ask for a video file (type 2).
        val file = PictureFileUtils.createCameraFile(mActivity, if (mimeType == 1) 1 else 2, "", "")
        cameraPath = file.absolutePath
        // The camera app gets a FileProvider content URI under the authority packageName +
        // ".provider" and, through the flag below, permission to write to it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, mActivity.packageName + ".provider", file))
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // small videos are kept within the 30 s that publishing accepts without clipping
        if (mimeType == 3) intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30)
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK) return
        // Asks the media scanner to index the new file, so later loads of the device's media
        // include it.
        mActivity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(cameraPath))))
        val media = LocalMedia()
        media.path = cameraPath
        media.mimeType = mimeType
        if (mimeType == 1) {
            media.pictureType = PictureMimeType.createImageType(cameraPath)
        } else {
            media.pictureType = PictureMimeType.createVideoType(cameraPath)
            media.duration = PictureMimeType.getLocalVideoDuration(cameraPath).toLong()
        }
        // Put first, so the capture appears straight after the camera cell.
        images.add(0, media)
        pictureAdapter.bindImagesData(images)
        tv_empty?.visibility = View.INVISIBLE
        // the new capture is chosen while there is room for it
        val selected = ArrayList(pictureAdapter.selectedImages)
        // With a limit of 9 and 9 already chosen, the capture is shown but not chosen. With a
        // limit of 1 and one item chosen it is not chosen either, whereas a tap in the grid would
        // replace that item.
        if (selected.size < maxSelectNum) {
            selected.add(media)
            // bindSelectImages copies this list and fires onChange, which updates selectList.
            pictureAdapter.bindSelectImages(selected)
        }
    }

    override fun onChange(selectImages: List<LocalMedia>) {
        // Keeps the adapter's own list object, so selectList follows later toggles without another
        // callback.
        selectList = selectImages as ArrayList<LocalMedia>
    }

    override fun onPictureClick(media: LocalMedia?, position: Int) {
        if (DoubleUtils.isFastDoubleClick()) return
        // position is already an index into images, since the adapter removed the camera offset.
        val previewImages = pictureAdapter.images
        val item = previewImages[position]
        // Videos open in the player; only pictures go to the preview.
        if (PictureMimeType.isPictureType(item.pictureType) == 2) {
            startActivity(Intent(mActivity, PictureVideoPlayActivity::class.java).putExtra("video_path", item.path))
            return
        }
        PictureSelector.create(this).themeStyle(R.style.picture_my_style)
        // The full list is handed over through ImagesObservable; the bundle carries only the
        // selection and the start position.
        ImagesObservable.getInstance().saveLocalMedia(previewImages)
        val bundle = Bundle()
        bundle.putSerializable("selectList", pictureAdapter.selectedImages as Serializable)
        bundle.putInt("position", position)
        startActivity(Intent(mActivity, PicturePreviewActivity::class.java).putExtras(bundle))
        mActivity.overridePendingTransition(R.anim.a5, 0)
        // Set after the preview starts, so the event handler accepts the next UPDATE_FLAG event.
        isPreview = true
    }

    /** The preview screen reports the selection made there (code 2771). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBus(event: EventEntity) {
        // Events that arrive while this fragment has no preview open are ignored. The flag is
        // cleared after one accepted event.
        if (event.what == PictureConfig.UPDATE_FLAG && isPreview) {
            pictureAdapter.bindSelectImages(event.medias)
            isPreview = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (RxBus.getDefault().isRegistered(this)) RxBus.getDefault().unregister(this)
    }
}
