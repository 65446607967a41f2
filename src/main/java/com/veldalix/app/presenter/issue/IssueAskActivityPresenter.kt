/*
 * Drives the issue-ask screen's image and publish flow. The gallery picker returns to the
 * fragment; each chosen image goes through compressPhoto, then ossToken fetches temporary
 * credentials, and OssService uploads the file. A successful upload reports result.location
 * through updateSucceed, and a failed one reports updateError. pulishAsk later sends the collected
 * image string and content. Most callbacks read the shared fragment reference through view?, so
 * work that finishes after the screen closes is dropped.
 */
package com.veldalix.app.presenter.issue

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.renvalor.news.utils.logd
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.entity.FilePushBean
import com.veldalix.app.model.IssueModel
import com.veldalix.app.utils.OssService
import com.veldalix.app.view.fragment.issue.IssueAskFragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.belnofen.housekeep.net.NetObserver
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

class IssueAskActivityPresenter : BasePresenter<IssueAskFragment, IssueModel>() {
    override fun initModel(): Class<IssueModel> {
        return IssueModel::class.java
    }
    fun pulishAsk(images : String, content :String,person :String) {
        // The map is mutable so that the optional "person" entry can be added after it is built,
        // and "type" is always sent as the fixed string "3".
        val map = mutableMapOf("type" to "3","images" to images,"content" to content)
        // A person that is empty or only whitespace is left out of the request entirely instead of
        // being sent as an empty value.
        if (!person.isNullOrBlank()) {
            map["person"] = person
        }
        // The view must be attached here, because view!! is used to bind the request to the
        // fragment's lifeSubject.
        model.pulish(map, view!!.lifeSubject, object : NetObserver<BaseEntity>(isLoadDialog = true) {
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                    view?.pushSucceed()
            }

            override fun onError(errType: Int, errMessage: String?) {
                // The base handling runs first, then the fragment is told to recover through
                // updateError.
                super.onError(errType, errMessage)
                view?.updateError()
            }
        })
    }

    fun ossToken(file: File) {
        // The compression callback may come after the screen closed; then nothing is uploaded.
        model.ossToken(mapOf(), view?.lifeSubject ?: return, object : NetObserver<FilePushBean>(false) {
            override fun onNext(code: Int, message: String?, bean: FilePushBean) {
                    // The credentials, bucket name and endpoint all come from the token response.
                    // The null check means that if the screen closed while the token was loading,
                    // no upload starts.
                    if (view!=null) OssService(view?.activity, bean.data.response.credentials.accessKeyId,
                        bean.data.response.credentials.accessKeySecret,
                        bean.data.response.credentials.securityToken,
                        bean.data.ossBucketName, bean.data.endpoint).beginupload(false,
                        file.name,
                        file.path,
                        object : OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
                            override fun onSuccess(request: ResumableUploadRequest, result: ResumableUploadResult) {
                                // The location of the uploaded object is handed to the fragment,
                                // which builds the image list that pulishAsk later sends.
                                view?.updateSucceed(result.location)
                            }

                            override fun onFailure(request: ResumableUploadRequest, clientException: ClientException?, serviceException: ServiceException?) {
                                // Only the toast is posted to the UI thread; updateError below is
                                // called directly on whatever thread delivers the failure.
                                view?.activity?.runOnUiThread {
                                    showToast("网络异常,上传图片失败")
                                }
                                view?.updateError()
                            }
                        })
            }

        })
    }

    /**
     * selectNum caps how many images can be picked. The selection comes back to the fragment's
     * onActivityResult under PictureConfig.CHOOSE_REQUEST, not to this presenter.
     */
    fun showImage(selectNum: Int) {
        // 进入相册
        PictureSelector.create(view)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .theme(R.style.picture_my_style)//主题样式设置
            .maxSelectNum(selectNum).imageSpanCount(3)// 每行显示个数 int
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
            .enableCrop(false)
            .compress(false)
            .synOrAsy(true)//同步true或异步false 压缩
            .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .isGif(false)// 是否显示gif图片 true or false
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .videoQuality(1)
            .videoMaxSecond(15000)
            .recordVideoSecond(10000)//视频秒数录制
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }
    //图片压缩
    fun compressPhoto(rawFile: File) {
        // Without an attached activity Luban has no context, so nothing is compressed or uploaded.
        val activity = view?.activity ?: return
        // With ignoreBy(300), images under about 300 KB are passed through without compression.
        Luban
            .with(activity)
            .load(rawFile)                                   //传入要压缩的图片
            .ignoreBy(300)
            .setCompressListener(object : OnCompressListener { //设置回调
                override fun onSuccess(file: File?) {
                    // A null result falls back to the raw file, so an upload is still attempted.
                    ossToken(file ?: rawFile)
                    logd("压缩成功 -------->原来大小(" + rawFile.length() + "): ------------>压缩后:" + file?.length())
                }
                override fun onError(e: Throwable?) {
                    logd("压缩失败 -------->")
                    // A failed compression still uploads the original, uncompressed image.
                    ossToken(rawFile)
                }

                override fun onStart() {
                }
            }).launch()    //启动压缩
    }
}
