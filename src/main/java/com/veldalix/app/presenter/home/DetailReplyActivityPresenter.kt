/*
 * Presenter for the reply screen that posts a reply, uploads an image to OSS and opens the image
 * picker, handing each result back to DetailReplyActivity. Every request goes through HomeModel
 * with the view's lifecycle subject. Each method calls view!! before its request starts, so the
 * presenter must be attached to a view. An upload is a two-step chain: ossToken first fetches
 * temporary credentials, and only their arrival starts the OssService upload, whose callback then
 * reports to the view.
 */
package com.veldalix.app.presenter.home

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.entity.FilePushBean
import com.veldalix.app.model.HomeModel
import com.veldalix.app.utils.OssService
import com.veldalix.app.view.activity.home.DetailReplyActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.belnofen.housekeep.net.NetObserver
import java.io.File

class DetailReplyActivityPresenter : BasePresenter<DetailReplyActivity, HomeModel>() {
    /**
     * 初始化对应的Model
     */
    override fun initModel(): Class<HomeModel> {
        return HomeModel::class.java
    }

    /**
     * Parameters travel as a map of strings, so pId is converted with toString. NetObserver is
     * created with isLoadDialog = true. Only the success path is overridden, and it calls
     * commentAnswerSucceed on the view.
     */
    fun commentAnswer(pId: Int,content: String,images: String){
        model.commentAnswer(
            mapOf(
                "pId" to pId.toString(),
                "content" to content,
                "images" to images
            ),view!!.getLifeSubject(), object : NetObserver<BaseEntity>(isLoadDialog = true){
                override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                    view?.commentAnswerSucceed()
                }

            })
    }

    fun ossToken(file: File){
        // The credential request sends an empty parameter map. The upload can only begin inside
        // this response handler, because it needs the returned access key id, secret, security
        // token, bucket name and endpoint.
        model.ossToken(mapOf(),view!!.getLifeSubject(), object : NetObserver<FilePushBean>(false){
            override fun onNext(code: Int, message: String?, bean: FilePushBean) {
                    // If the view has gone by the time the credentials arrive, view?.let skips the
                    // upload entirely.
                    view?.let {
                        OssService(it,bean.data.response.credentials.accessKeyId, bean.data.response.credentials.accessKeySecret, bean.data.response.credentials.securityToken, bean.data.ossBucketName, bean.data.endpoint).beginupload(
                            false,file.name,file.path,object :OSSCompletedCallback<ResumableUploadRequest,ResumableUploadResult>{
                                override fun onSuccess(
                                    request: ResumableUploadRequest,
                                    result: ResumableUploadResult
                                ) {
                                    // The upload result's location is the value handed to the view
                                    // for the uploaded file.
                                    view?.updateSucceed(result.location)
                                }

                                override fun onFailure(
                                    request: ResumableUploadRequest,
                                    clientException: ClientException?,
                                    serviceException: ServiceException?
                                ) {
                                        // The toast is posted through runOnUiThread, so it shows
                                        // on the main thread whichever thread delivers the failure
                                        // callback.
                                        view?.runOnUiThread {
                                            showToast("网络异常,上传图片失败")
                                        }
                                }

                            })
                    }
            }

        })
    }

    /**
     * Opens an image-only gallery in multiple-selection mode, capped at selectNum items, with
     * cropping off and compression on. The chosen images come back to the view through its
     * activity result under PictureConfig.CHOOSE_REQUEST, so the activity must handle that request
     * code.
     */
    fun showImage(selectNum: Int){
        PictureSelector.create(view)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_my_style)
            .maxSelectNum(selectNum)
            .imageSpanCount(3)
            .selectionMode(PictureConfig.MULTIPLE)
            .enableCrop(false)
            .compress(true)
            .synOrAsy(true)
            .glideOverride(160, 160)
            .isGif(false)
            .freeStyleCropEnabled(true)
            .minimumCompressSize(100)
            .videoQuality(1)
            .videoMaxSecond(15000)
            .recordVideoSecond(10000)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }
}
