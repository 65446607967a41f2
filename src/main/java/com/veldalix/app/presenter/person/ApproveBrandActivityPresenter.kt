/*
 * Supports the brand verification form in ApproveBrandActivity. It fetches temporary storage
 * credentials and then uploads a chosen image to Alibaba Cloud OSS, submits the form fields, loads
 * the current verification state and requests a phone code. Images and dates are picked through
 * PictureSelector and a time-picker dialog opened on the view. showPicture uses an image slot's
 * position as the request code, and ossToken carries a position through to updateSucceed so each
 * uploaded address reaches its slot. Every network call reads a lifecycle subject from the view
 * with !!, so the view must be attached.
 */
package com.veldalix.app.presenter.person

import android.graphics.Color
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.renvalor.news.utils.logd
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.entity.AuthStateBean
import com.veldalix.app.entity.FilePushBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.utils.OssService
import com.veldalix.app.view.activity.person.ApproveBrandActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.belnofen.housekeep.net.NetObserver
import java.io.File
import java.util.Calendar

class ApproveBrandActivityPresenter : BasePresenter<ApproveBrandActivity, PersonModel>() {

    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    /**
     * The upload runs in two steps. It first fetches the access key, secret, security token,
     * bucket name and endpoint from the server. It then builds an OssService from them and uploads
     * file under its own name.
     */
    fun ossToken(file: File, position: Int) {
        model.ossToken(
            emptyMap(), view!!.lifecycleSubject,
            object : NetObserver<FilePushBean>(isToast = false) {
                override fun onNext(code: Int, message: String?, bean: FilePushBean) {
                    // If the view has gone by the time the credentials arrive, no upload starts.
                    view?.let {
                        val ossService = OssService(it,
                            bean.data.response.credentials.accessKeyId,
                            bean.data.response.credentials.accessKeySecret,
                            bean.data.response.credentials.securityToken,
                            bean.data.ossBucketName, bean.data.endpoint)
                        ossService.beginupload(false, file.name, file.path, object:
                            OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
                            override fun onSuccess(request: ResumableUploadRequest, result: ResumableUploadResult) {
                                // The result's location is passed to the view together with the
                                // same position that ossToken received.
                                view?.updateSucceed(result.location, position)
                            }
                            // This logs the failure and shows a toast. The view gets no call, so its
                            // slot keeps whatever it showed before.
                            override fun onFailure(request: ResumableUploadRequest, clientException: ClientException?, serviceException: ServiceException?) {
                                logd("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" +
                                        "  *例如，当网络不可用时，这个异常将被抛出")
                                clientException?.printStackTrace()
                                logd("UploadFailure：表示在OSS服务端发生错误")
                                logd("ErrorCode " + serviceException?.errorCode)
                                logd("RequestId" + serviceException?.requestId)
                                logd("HostId" + serviceException?.hostId)
                                logd("RawMessage" + serviceException?.rawMessage)
                                // The toast is posted through runOnUiThread so it is shown on the
                                // main thread, whatever thread the callback runs on.
                                view?.runOnUiThread { showToast("网络异常,上传图片失败") }
                            }
                        })
                    }
                }
            }
        )
    }

    /**
     * Every form field is sent as a string under the server's parameter name, along with a fixed
     * auth_type of "2". Values are passed through unchanged, so the caller does any date or image
     * formatting. On success the view gets showSucceed(0).
     */
    fun approve(paper_type: String, b_name: String, b_avatar: String,
                b_about: String, b_company_name: String, b_company_code: String,
                b_start: String, b_end: String, b_username: String, b_phone: String,
                b_code: String, images: String
    ) {
        model.approve(
            mapOf(  "auth_type" to "2",
                    "b_start" to b_start,
                    "b_end" to b_end,
                    "paper_type" to paper_type,
                    "b_name" to b_name,
                    "b_avatar" to b_avatar,
                    "b_username" to b_username,
                    "b_code" to b_code,
                    "b_phone" to b_phone,
                    "images" to images,
                    "b_about" to b_about,
                    "b_company_name" to b_company_name,
                    "b_company_code" to b_company_code), view!!.lifeSubject,
            object : NetObserver<BaseEntity>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                    view?.showSucceed(0)
                }
            }
        )
    }

    /**
     * Both outcomes reach the view: the state bean on success and authStateError on any error.
     */
    fun authState() {
        model.authState(
            emptyMap(), view!!.lifeSubject,
            object : NetObserver<AuthStateBean>() {
                override fun onNext(code: Int, message: String?, bean: AuthStateBean) {
                    view?.authState(bean)
                }
                override fun onError(errType: Int, errMessage: String?) {
                    view?.authStateError()
                }
            }
        )
    }

    /**
     * Requests a code for phone with a fixed type of "0", and only success is reported to the
     * view.
     */
    fun sendCode(phone: String) {
        model.sendCode(
            mapOf(  "phone" to phone,
                "type" to "0"), view!!.lifecycleSubject,
            object : NetObserver<BaseEntity>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                    view?.sendCodeSucceed()
                }
            }
        )
    }

    /**
     * Opens the gallery for a single image with cropping and compression turned on. position
     * becomes the request code, so the activity's result callback can tell which slot the pick was
     * for.
     */
    fun showPicture(position: Int) {
        PictureSelector.create(view).openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_my_style)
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
            .circleDimmedLayer(false)
            .showCropFrame(true)
            .showCropGrid(true)
            .openClickSound(false)
            .minimumCompressSize(100)
            .rotateEnabled(true)
            .scaleEnabled(true)
            .isDragFrame(false)
            .forResult(position)
    }

    /**
     * Shows a date-only dialog in which the flags enable year, month and day but not the time
     * fields. It starts at the current date and is limited to 1 January 1950 through 31 December
     * 2100.
     */
    fun showTime(title: String, listener: OnTimeSelectListener) {
        val ca = Calendar.getInstance()
        val cs = Calendar.getInstance()
        val ce = Calendar.getInstance()

        // Calendar months are zero-based, so 0 is January and 11 is December, while the time of
        // day keeps the current clock value.
        cs.set(1950, 0, 1)
        ce.set(2100, 11, 31)

        val builder = TimePickerBuilder(view, listener)
        builder.setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText("取消")
            .setSubmitText("确定")
            .setTitleSize(20)
            .setTitleText(title)
            .setOutSideCancelable(true)
            .isCyclic(true)
            .setTitleColor(Color.WHITE)
            .setSubmitColor(Color.WHITE)
            .setCancelColor(Color.WHITE)
            .setTitleBgColor(Color.RED)
            .setBgColor(Color.WHITE)
            .setDate(ca)
            .setRangDate(cs, ce)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false)
            .isDialog(true)
            .build().show()
    }


}
