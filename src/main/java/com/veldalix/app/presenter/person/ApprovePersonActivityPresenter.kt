/*
 * Drives the personal verification screen, whose images are addressed by a slot position. It
 * submits name, code and images as a type 1 request, reads the current verification state, opens
 * the gallery picker for one slot and uploads the picked file to OSS. The position travels the
 * whole image path: showPicture uses it as the picker request code, ossToken carries it through
 * the token request and upload, and updateSucceed gets it back with the uploaded location.
 * Credentials must be fetched before OSS is touched, and each upload builds its own OssService.
 */
package com.veldalix.app.presenter.person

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
import com.veldalix.app.entity.AuthStateBean
import com.veldalix.app.entity.FilePushBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.utils.OssService
import com.veldalix.app.view.activity.person.ApprovePersonActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.belnofen.housekeep.net.NetObserver
import java.io.File

class ApprovePersonActivityPresenter : BasePresenter<ApprovePersonActivity, PersonModel>() {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }
    // 提审
    fun personApprove(
        paper_type: String,
        p_name: String,
        p_code: String,
        images: String
    ) {
        // auth_type is fixed to "1", the personal value in the list below, and p_name, p_code and
        // images go out as given. getView()!! throws if the view is detached at call time. Only
        // onNext is overridden, so a success calls showSucceed(0) and nothing here notifies the
        // view of a failure.
        getModel().approve(
            mapOf(
                "auth_type" to "1",
                "paper_type" to paper_type,
                "p_name" to p_name,
                "p_code" to p_code,
                "images" to images
            ), getView()!!.lifeSubject, object : NetObserver<BaseEntity>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                    getView()?.showSucceed(0)
                }
            })
    }
    /**
     * 认证类型
     * 1 个人
     * 2 企业员工
     * 3 组织管理员
     */
    // 实名状态
    fun authState() {
        // No parameters are sent. An error calls authStateError and a success passes the bean to
        // authState, and each is skipped if the view has gone.
        getModel().authState(
            mapOf<String, String>(), getView()!!.lifeSubject, object : NetObserver<AuthStateBean>() {
                override fun onError(errType: Int, errMessage: String?) {
                    getView()?.authStateError()
                }
                override fun onNext(code: Int, message: String?, bean: AuthStateBean) {
                    getView()?.authState(bean)
                }
            })
    }

    // 调起图片/视频选择器
    fun showPicture(position: Int) {
        // position becomes the request code, so picking for slot 2 returns with request code 2 and
        // the result can be matched to that slot; at most one image comes back.
        PictureSelector.create(getView())
            //全部.PictureMimeType.ofAll() 图片.ofImage()视频.ofVideo() 音频.ofAudio()
            .openGallery(PictureMimeType.ofImage()).theme(R.style.picture_my_style)
            .maxSelectNum(1)// 最大图片选择数量
            .imageSpanCount(3).previewImage(true)// 是否可预览图片
            .isCamera(false)// 是否显示拍照按钮
            .imageFormat(".png")// 拍照保存图片格式后缀
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
            .enableCrop(true)// 是否裁剪
            .compress(true)// 是否压缩
            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false)// 是否开启点击声音
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .rotateEnabled(true) // 裁剪是否可旋转图片
            .scaleEnabled(true)// 裁剪是否可放大缩小图片
            .isDragFrame(false)// 是否可拖动裁剪框(固定)
            .forResult(position)
    }
    /**
     * position is not sent to the server; it is only captured by the callbacks below so the upload
     * result can be tied back to its slot.
     */
    fun ossToken(file: File, position: Int) {
        getModel().ossToken(
            mapOf<String, String>(), getView()!!.lifecycleSubject, object : NetObserver<FilePushBean>(false) {
                override fun onNext(code: Int, message: String?, bean: FilePushBean) {
                    val activity = getView() ?: return
                    // Built fresh from the token's key id, secret and security token and the
                    // returned bucket and endpoint; if the activity is gone, the return above
                    // skips the upload.
                    OssService(
                        activity,
                        bean.data.response.credentials.accessKeyId,
                        bean.data.response.credentials.accessKeySecret,
                        bean.data.response.credentials.securityToken,
                        bean.data.ossBucketName,
                        bean.data.endpoint
                    ).beginupload(false, file.name, file.path, object :
                        OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
                        override fun onSuccess(
                            request: ResumableUploadRequest,
                            result: ResumableUploadResult
                        ) {
                            // Each call captures its own position, so a file picked for slot 2 is
                            // reported as updateSucceed(location, 2) even when uploads for other
                            // slots overlap.
                            getView()?.updateSucceed(result.location, position)
                        }

                        // Failures are logged and shown as a toast; the slot at position gets no
                        // callback. Either exception may be null, depending on whether the error
                        // was local or on the OSS side.
                        override fun onFailure(
                            request: ResumableUploadRequest,
                            clientException: ClientException?,
                            serviceException: ServiceException?
                        ) {
                            // Request exception
                            logd("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" + "  *例如，当网络不可用时，这个异常将被抛出")
                            // Either exception may be null, so each is read with ?. and absent
                            // values log as null.
                            clientException?.printStackTrace()
                            logd("UploadFailure：表示在OSS服务端发生错误")
                            logd("ErrorCode " + serviceException?.errorCode)
                            logd("RequestId" + serviceException?.requestId)
                            logd("HostId" + serviceException?.hostId)
                            logd("RawMessage" + serviceException?.rawMessage)
                            // The toast is posted to the main thread with runOnUiThread and is
                            // skipped when the activity is gone.
                            getView()?.runOnUiThread { showToast("网络异常,上传图片失败") }
                        }
                    })
                }
            })
    }
}
