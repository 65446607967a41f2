/*
 * Drives the organization-administrator verification screen. It submits the filled-in form,
 * queries the current verification state, opens a one-image gallery picker and uploads a picked
 * file to OSS. Each server call goes through PersonModel, with a lifecycle subject from the view
 * and a NetObserver whose callbacks report back to ApproveOrganizationActivity. Uploading needs a
 * fixed order: ossToken first fetches temporary credentials, bucket and endpoint, and only inside
 * that response builds an OssService and starts the upload. The upload's location then goes to the
 * view.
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
import com.veldalix.app.view.activity.person.ApproveOrganizationActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.belnofen.housekeep.net.NetObserver
import java.io.File

/**
 * initModel hands BasePresenter the PersonModel class, and every request here goes through
 * getModel() on that model.
 */
class ApproveOrganizationActivityPresenter : BasePresenter<ApproveOrganizationActivity, PersonModel>() {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }
    // 提审
    fun approve(
        paper_type: String,
        g_name: String,
        g_username: String,
        g_phone: String,
        g_address: String,
        g_about: String,
        images: String
    ) {
        // auth_type is fixed to "3", the organization-administrator value in the list below, and
        // every other field is sent as given. getView()!! throws if the view is already detached
        // when approve is called. Only onNext is overridden, so a success calls showSucceed(0) and
        // nothing here tells the view about a failure.
        getModel().approve(
            mapOf(
                "auth_type" to "3",
                "paper_type" to paper_type,
                "g_name" to g_name,
                "g_username" to g_username,
                "images" to images,
                "g_phone" to g_phone,
                "g_address" to g_address,
                "g_about" to g_about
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
        // An empty map is sent, so the request has no parameters of its own. Both outcomes are
        // overridden: an error calls authStateError and a success passes the bean to authState.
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
    fun showPicture() {
        // The fixed request code 0 comes back with the picker's result. With maxSelectNum(1), that
        // result holds at most one image, cropped and compressed by the picker first.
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
            .forResult(0)
    }
    /**
     * Uploads one local file to OSS in two stages: the server is asked for temporary credentials,
     * and the upload starts only from that response.
     */
    fun ossToken(file: File) {
        getModel().ossToken(
            mapOf<String, String>(), getView()!!.lifecycleSubject, object : NetObserver<FilePushBean>(false) {
                override fun onNext(code: Int, message: String?, bean: FilePushBean) {
                    // The token arrives asynchronously; if the activity has gone by then, the
                    // upload is dropped rather than started without a context.
                    val activity = getView() ?: return
                    // A new OssService is built for each upload from the token's key id, secret
                    // and security token plus the returned bucket and endpoint, so no client is
                    // reused between calls.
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
                            // result.location, the object address reported by OSS, is what the
                            // view receives.
                            getView()?.updateSucceed(result.location)
                        }

                        // Failures are logged and shown as a toast; the view gets no
                        // updateSucceed and no error callback. Either exception may be null:
                        // clientException covers network or response parsing, serviceException
                        // covers errors on the OSS side.
                        override fun onFailure(
                            request: ResumableUploadRequest,
                            clientException: ClientException?,
                            serviceException: ServiceException?
                        ) {
                            // Request exception
                            logd("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" + "  *例如，当网络不可用时，这个异常将被抛出")
                            // Every access uses ?. because either exception can be null. When only
                            // a client error occurred, the service lines log text such as
                            // "ErrorCode null".
                            clientException?.printStackTrace()
                            logd("UploadFailure：表示在OSS服务端发生错误")
                            logd("ErrorCode " + serviceException?.errorCode)
                            logd("RequestId" + serviceException?.requestId)
                            logd("HostId" + serviceException?.hostId)
                            logd("RawMessage" + serviceException?.rawMessage)
                            // runOnUiThread puts the toast on the main thread whichever thread the
                            // OSS callback runs on; nothing shows if the activity is gone.
                            getView()?.runOnUiThread { showToast("网络异常,上传图片失败") }
                        }
                    })
                }
            })
    }
}
