/*
 * Drives the registration screen: it requests a verification code, registers with phone, code and
 * password, saves the profile, lets the user pick an avatar, and uploads a file. Each network call
 * builds a map of string fields and hands it to LoginModel together with the view's
 * lifecycleSubject and an observer. On success the observer passes the result to the view through
 * a safe call, so a view that has gone away gets nothing. Uploading takes two steps: ossToken
 * first fetches temporary credentials plus the bucket and endpoint, then builds an OssService that
 * uploads the file and reports the stored location to the view.
 */
package com.veldalix.app.presenter.login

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
import com.veldalix.app.entity.UserBean
import com.veldalix.app.model.LoginModel
import com.veldalix.app.utils.OssService
import com.veldalix.app.view.activity.login.RegisterActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.belnofen.housekeep.net.NetObserver
import java.io.File

class RegisterActivityPresenter : BasePresenter<RegisterActivity, LoginModel>() {
    override fun initModel(): Class<LoginModel> {
        return LoginModel::class.java
    }

    /**
     * Sends the avatar, nickName and gender values unchanged and passes the returned UserBean to
     * setInfoSucceed.
     */
    fun setInfo(avatar: String, nickName: String, gender: String) {
        // The view!! in these calls throws if the presenter has no view when the method is called,
        // before any request is built.
        model.setInfo(
            mapOf(
                Pair("avatar", avatar),
                Pair("nickName", nickName),
                Pair("gender", gender)
            ),
            view!!.lifecycleSubject, object : NetObserver<UserBean>(null, true) {
                override fun onNext(code: Int, message: String?, bean: UserBean) {
                    view?.setInfoSucceed(bean)
                }
            }
        )
    }

    /**
     * The type field is always the fixed string "1" here; success only notifies the view and
     * carries no data.
     */
    fun sendCode(phone: String) {
        model.sendCode(
            mapOf(Pair("phone", phone), Pair("type", "1")),
            view!!.lifecycleSubject, object : NetObserver<BaseEntity>(null, true) {
                override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                    view?.sendCodeSucceed()
                }
            }
        )
    }

    /**
     * On success the UserBean from the server goes to registerSucceed.
     */
    fun register(phone: String, code: String, password: String) {
        model.register(
            mapOf(
                Pair("phone", phone),
                Pair("code", code),
                Pair("password", password)
            ),
            view!!.lifecycleSubject, object : NetObserver<UserBean>(null, true) {
                override fun onNext(code: Int, message: String?, bean: UserBean) {
                    view?.registerSucceed(bean)
                }
            }
        )
    }

    /**
     * The token request sends an empty map; everything the upload needs comes back in the
     * FilePushBean.
     */
    fun ossToken(file: File) {
        model.ossToken(emptyMap(),
            view!!.lifecycleSubject,
            object : NetObserver<FilePushBean>(false) {
                override fun onNext(code: Int, message: String?, bean: FilePushBean) {
                    // If the view is gone when the token arrives, no OssService is built and the
                    // upload never starts; otherwise the view itself is passed to OssService.
                    view?.let {
                        // The access key id, secret and security token come from
                        // bean.data.response.credentials, and the bucket name and endpoint come
                        // from bean.data, so the upload can only use what this single response
                        // carries.
                        OssService(
                            it,
                            bean.data.response.credentials.accessKeyId,
                            bean.data.response.credentials.accessKeySecret,
                            bean.data.response.credentials.securityToken,
                            bean.data.ossBucketName,
                            bean.data.endpoint
                        ).beginupload(
                            false,
                            file.name,
                            file.path,
                            object : OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
                                // The view only learns of success through updateSucceed, which
                                // receives the location the upload result reports.
                                override fun onSuccess(
                                    request: ResumableUploadRequest,
                                    result: ResumableUploadResult
                                ) {
                                    view?.updateSucceed(result.location)
                                }

                                override fun onFailure(
                                    request: ResumableUploadRequest,
                                    clientException: ClientException?,
                                    serviceException: ServiceException?
                                ) {
                                    // A failure reaches the log and the user sees a toast.
                                    logd("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n  *例如，当网络不可用时，这个异常将被抛出");
                                    // Either exception may be null, so every access uses a safe
                                    // call.
                                    clientException?.printStackTrace();
                                    logd("UploadFailure：表示在OSS服务端发生错误");
                                    // With a null serviceException these lines still log, for
                                    // example "ErrorCode null".
                                    logd("ErrorCode " + serviceException?.errorCode);
                                    logd("RequestId" + serviceException?.requestId);
                                    logd("HostId" + serviceException?.hostId);
                                    logd("RawMessage" + serviceException?.rawMessage);
                                    // The toast is posted through runOnUiThread, so the failure
                                    // callback can show it even when it runs off the main thread.
                                    view?.runOnUiThread { showToast("网络异常,上传图片失败") }
                                }
                            })
                    }
                }
            })
    }


    /**
     * Opens the gallery for a single image with the camera disabled, then crops it with a circular
     * dimmed layer and compresses it. forResult uses PictureConfig.CHOOSE_REQUEST, so the
     * selection comes back to the activity under that request code.
     */
    fun showPicture() {
        val style = R.style.picture_my_style

        PictureSelector
            .create(view)
            .openGallery(PictureMimeType.ofImage())
            .theme(style)
            .maxSelectNum(1)
            .imageSpanCount(3)
            .previewImage(true)
            .isCamera(false)
            .imageFormat(".png")
            .isZoomAnim(true)
            .sizeMultiplier(0.5f)
            .enableCrop(true)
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
}
