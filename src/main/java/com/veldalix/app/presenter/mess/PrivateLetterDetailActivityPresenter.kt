/*
 * Backs the private chat screen: paging through message records with one user, sending a message,
 * picking images from the gallery, and uploading a file to OSS. The upload runs in two stages.
 * ossToken first asks MessModel for temporary credentials, then builds an OssService from them and
 * starts a resumable upload. The upload callbacks either report the file's location or show a
 * toast. Gallery picks come back through the activity's result handling under
 * PictureConfig.CHOOSE_REQUEST, not through this presenter.
 */
package com.veldalix.app.presenter.mess

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.renvalor.news.utils.logd
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.entity.FilePushBean
import com.veldalix.app.entity.MsgListBean
import com.veldalix.app.model.MessModel
import com.veldalix.app.utils.OssService
import com.veldalix.app.view.activity.mess.PrivateLetterDetailActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.belnofen.housekeep.net.NetObserver
import java.io.File

class PrivateLetterDetailActivityPresenter : BasePresenter<PrivateLetterDetailActivity, MessModel>() {

    override fun initModel(): Class<MessModel> = MessModel::class.java

    /**
     * uId is sent as given, alongside the page number converted to a string. A failed request
     * gives the view null data and false.
     */
    fun records(pageNumber: Int,uId: String) {
        val request = mapOf("pageNumber" to pageNumber.toString(),"uId" to uId)
        getModel().records(request, getView()!!.lifeSubject, object : NetObserver<MsgListBean>() {
            override fun onNext(code: Int, message: String?, bean: MsgListBean) {
                getView()?.privateLetterList(bean, true)
            }

            override fun onError(errType: Int, errMessage: String?) {
                getView()?.privateLetterList(null, false)
            }

        })
    }

    /**
     * The view gets back the type and content that were sent, not data from the response, and only
     * after success. No error handler is overridden.
     */
    fun sendMessage(uId: String,type:Int,content: String) {
        val request = mapOf("uId" to uId,"type" to type.toString(),"content" to content)
        getModel().sendMessage(request, getView()!!.lifeSubject, object : NetObserver<BaseEntity>(isLoadDialog = true) {
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                getView()?.sendMessage(type,content)
            }

        })
    }

    /**
     * Opens an image-only gallery that allows up to 9 picks in a 3-column grid, with no camera
     * entry, no cropping and compression turned on.
     */
    fun showPicture() {
        PictureSelector.create(getView())
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_my_style)
                .maxSelectNum(9)
                .imageSpanCount(3)
                .previewImage(true)
                .isCamera(false)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(false)
                .compress(true)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .minimumCompressSize(100)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .isDragFrame(false)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    fun ossToken(file: File) {
        // This call passes lifecycleSubject rather than the lifeSubject used elsewhere. isToast is
        // set to false, and onError shows its own toast.
        getModel().ossToken(emptyMap(), getView()!!.lifecycleSubject, object : NetObserver<FilePushBean>(isToast = false) {
            override fun onNext(code: Int, message: String?, bean: FilePushBean) {
                // If the view has detached by the time the credentials arrive, no upload is
                // started.
                if (getView() != null) {
                    // The access key, secret and security token come from
                    // data.response.credentials. The bucket name and endpoint are read directly
                    // from data.
                    OssService(getView()!!, bean.data.response.credentials.accessKeyId,
                            bean.data.response.credentials.accessKeySecret,
                            bean.data.response.credentials.securityToken,
                            bean.data.ossBucketName, bean.data.endpoint)
                            .beginupload(false, file.name, file.path, object : OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
                                override fun onSuccess(request: ResumableUploadRequest, result: ResumableUploadResult) {
                                    logd("onSuccess:" +result.location)
                                    // updateSucceed is called directly on whichever thread
                                    // delivers onSuccess, whereas the failure path below posts to
                                    // the UI thread.
                                    getView()?.updateSucceed(result.location)
                                }

                                // OSS upload callbacks may run off the main thread, so the toast
                                // is posted through runOnUiThread.
                                override fun onFailure(request: ResumableUploadRequest, clientException: ClientException?, serviceException: ServiceException?) {
                                    logd("onFailure:")
                                    getView()?.runOnUiThread {
                                        "网络异常,图片上传失败".showToast()
                                    }
                                }

                            })
                }
            }

            // A failed credential request shows the same upload-failure toast as a failed upload,
            // so the user sees one message for either case.
            override fun onError(errType: Int, errMessage: String?) {
                getView()?.runOnUiThread {
                    "网络异常,图片上传失败".showToast()
                }
            }

        })
    }
}
