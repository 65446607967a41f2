/*
 * Runs the server calls and uploads behind SmallVideoActivity, passing HTTP requests to
 * PersonModel and reporting results back through the view's methods. Profile text is saved with
 * editInfo. A file upload first fetches temporary OSS credentials in ossToken, and only then
 * starts an upload with them, sending progress and the final location to the view. showImage opens
 * the image picker, whose result returns to the activity through onActivityResult. The result
 * callbacks read view with safe calls, so a view that has gone away gets nothing.
 */
package com.veldalix.app.presenter.person

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.sylario.frame.base.presenter.BasePresenter
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.entity.FilePushBean
import com.veldalix.app.entity.UserBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.utils.OssService
import com.veldalix.app.view.activity.person.SmallVideoActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.belnofen.housekeep.net.NetObserver
import java.io.File

class SmallVideoActivityPresenter:BasePresenter<SmallVideoActivity,PersonModel>() {
    override fun initModel(): Class<PersonModel>  = PersonModel::class.java
    
    
    /**
     * Sends an edit with type "4" and the given videoAbout. On success the view gets back the same
     * text that was submitted, not anything from the returned UserBean. On error only the loading
     * indicator is hidden.
     */
    fun editInfo(videoAbout:String){
        model.editInfo(mapOf("type" to "4","videoAbout" to videoAbout),
            view!!.lifeSubject, object : NetObserver<UserBean>(isToast = true) {
                override fun onNext(code: Int, message: String?, bean: UserBean) {
                    view?.editInfo(videoAbout)
                }

                override fun onError(errType: Int, errMessage: String?) {
                    view?.hideLoad()
                }
            })
    }

    /**
     * Two-step upload: the token request must succeed first, because OssService is built from the
     * credentials, bucket name and endpoint it returns. If view or its lifecycleSubject is null,
     * the method returns before any request is made.
     */
    fun ossToken(file : File){
        model.ossToken(mapOf(),
            view?.lifecycleSubject ?: return, object : NetObserver<FilePushBean>(false) {
                override fun onNext(code: Int, message: String?, bean: FilePushBean) {
                    if (view!=null){
                        // The progress callback is attached to the value returned by beginupload,
                        // right after the upload call with the file's name and path.
                        OssService(view!!,bean.data.response.credentials.accessKeyId,
                            bean.data.response.credentials.accessKeySecret,bean.data.response.credentials.securityToken,bean.data.ossBucketName,bean.data.endpoint).beginupload(true,
                            file.name,
                            file.path, object : OSSCompletedCallback<ResumableUploadRequest,ResumableUploadResult>{
                                override fun onSuccess(request: ResumableUploadRequest, result: ResumableUploadResult) {
                                    // The uploaded object's location from the result is handed to
                                    // the view through coverSucceed.
                                    view?.coverSucceed(result.location)
                                }

                                override fun onFailure(request: ResumableUploadRequest, clientException: ClientException?, serviceException: ServiceException?) {
                                    // Failure and progress updates are posted with runOnUiThread
                                    // before they touch the view. A failure hides the loading
                                    // indicator and shows a toast.
                                    view?.runOnUiThread {
                                        view?.hideLoad()
                                        "网络异常,上传视频失败".showToast()
                                    }
                                }
                            }).setProgressCallback(object :OssService.ProgressCallback{
                            override fun onProgressCallback(progress: Double) {
                                view?.runOnUiThread {
                                    // Progress is cut down to a whole percentage for the loading
                                    // text, so 42.7 shows as 42.
                                    view?.updateLoadContent("正在上传(${progress.toInt()}%)...")
                                }
                            }
                        })
                    }
                }

                // If fetching the credentials fails, no upload is attempted and only the loading
                // indicator is hidden.
                override fun onError(errType: Int, errMessage: String?) {
                    view?.hideLoad()
                }
            })
    }

    /**
     * Opens the gallery for images only and allows up to selectNum picks. The chosen items come
     * back to the activity's onActivityResult under PictureConfig.CHOOSE_REQUEST, so that handler
     * must check this request code.
     */
    fun showImage(selectNum:Int){
        PictureSelector.create(view)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .theme(R.style.picture_my_style)//主题样式(不设置为默认样式)
            .maxSelectNum(selectNum)// 最大图片选择数量
            .imageSpanCount(3)// 每行显示个数
            .selectionMode(PictureConfig.MULTIPLE) // 多选
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .synOrAsy(true)//同步true或异步false 压缩
            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .isGif(false)// 是否显示gif图片
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .videoQuality(1)// 视频录制质量 0 or 1
            .videoMaxSecond(15000)//显示多少秒以内的视频or音频也可适用
            .recordVideoSecond(10000)//录制视频秒数
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }
}
