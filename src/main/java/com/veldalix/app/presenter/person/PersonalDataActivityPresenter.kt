/*
 * Drives the personal-data screen: it loads and edits the profile through PersonModel, and runs
 * the avatar path from picking an image to uploading it. showPicture opens a single-image picker
 * with a square crop. The chosen file is expected to reach compressPhoto, which compresses it with
 * Luban and hands the result, or the raw file, to ossToken. ossToken fetches temporary OSS
 * credentials and starts a resumable upload, then reports the uploaded location to the view. Each
 * callback reads getView() again, so a screen that has gone gets no update.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.renvalor.news.utils.logd
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.entity.FilePushBean
import com.veldalix.app.entity.UserBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.utils.OssService
import com.veldalix.app.view.activity.person.PersonalDataActivity
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.belnofen.housekeep.net.NetObserver
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class PersonalDataActivityPresenter : BasePresenter<PersonalDataActivity, PersonModel>() {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    /**
     * Needs an attached view when called, because its lifeSubject is read with !!. The id is sent
     * as a string, and on success the bean goes straight to the view.
     */
    fun userInfo(uId: Int) {
        getModel().userInfo(mapOf("uId" to uId.toString()),
                getView()!!.lifeSubject, object : NetObserver<UserBean>() {
            override fun onNext(code: Int, message: String?, bean: UserBean) {
                getView()?.userInfo(bean)
            }
        })
    }

    /**
     * All four fields are sent on every call, whatever the type, so an unset gender goes out as
     * "-1" and unset texts as empty strings. On success the view gets back the values that were
     * sent, not the returned bean.
     */
    fun editInfo(type: Int, videoAbout: String = "", avatar: String = "", gender: Int = -1) {
        getModel().editInfo(mapOf("type" to type.toString(), "videoAbout" to videoAbout, "avatar" to avatar, "gender" to gender.toString()),
                getView()!!.lifeSubject, object : NetObserver<UserBean>(isToast = true) {
            override fun onNext(code: Int, message: String?, bean: UserBean) {
                getView()?.editInfo(type, videoAbout, avatar, gender)
            }
        })
    }

    /**
     * Sends no parameters and turns off the observer's loading dialog, because the upload happens
     * in the background after the picture is chosen.
     */
    fun ossToken(file: File) {
        // The compression callback may come after the screen closed; then nothing is uploaded.
        getModel().ossToken(mapOf(),
                getView()?.lifecycleSubject ?: return, object : NetObserver<FilePushBean>(isLoadDialog = false) {
            override fun onNext(code: Int, message: String?, bean: FilePushBean) {
                getView()?.let {
                    // A new OssService is built for each upload from the credentials, bucket and
                    // endpoint in the token response. The object is stored under the file's own
                    // name and read from its path.
                    OssService(it,
                            bean.data.response.credentials.accessKeyId,
                            bean.data.response.credentials.accessKeySecret,
                            bean.data.response.credentials.securityToken,
                            bean.data.ossBucketName,
                            bean.data.endpoint)
                            .beginupload(false, file.name, file.path,
                                    object : OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
                                        override fun onSuccess(request: ResumableUploadRequest, result: ResumableUploadResult) {
                                            // The location of the uploaded object is what the view
                                            // receives as the new avatar.
                                            getView()?.updateSucceed(result.location)
                                        }

                                        // A failed upload is logged and shown as a toast; the avatar
                                        // stays as it was.
                                        override fun onFailure(request: ResumableUploadRequest,
                                                               clientException: ClientException?,
                                                               serviceException: ServiceException?) {
                                            // Either exception may be null. The safe calls log
                                            // "null" for the missing side instead of throwing.
                                            logd("UploadFailure：" + "表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" +
                                                    "  *例如，当网络不可用时，这个异常将被抛出")
                                            clientException?.printStackTrace()
                                            logd("UploadFailure：" + "表示在OSS服务端发生错误")
                                            logd("ErrorCode " + serviceException?.errorCode)
                                            logd("RequestId" + serviceException?.requestId)
                                            logd("HostId" + serviceException?.hostId)
                                            logd("RawMessage" + serviceException?.rawMessage)
                                            // The toast goes through runOnUiThread so it appears
                                            // on the main thread, whichever thread delivers the
                                            // failure.
                                            getView()?.runOnUiThread { showToast("网络异常,上传图片失败") }
                                        }
                                    })
                }
            }
        })
    }

    /**
     * Allows one image, from the gallery or the camera, cropped to 1:1. The result comes back to
     * the activity under PictureConfig.CHOOSE_REQUEST.
     */
    fun showPicture() {
        PictureSelector.create(getView())
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_my_style)// 主题样式
                .maxSelectNum(1)// 最大图片选择数量
                .imageSpanCount(3)// 每行显示个数
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .rotateEnabled(false)// 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    fun compressPhoto(rawFile: File) {
        // Images below 300 KB are left uncompressed by ignoreBy. launch() runs asynchronously, so
        // the upload starts from the listener, not from this method.
        Luban.with(getView())
                .load(rawFile)// 传入要压缩的图片
                .ignoreBy(300)// 忽略不压缩图片的大小
                .setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File?) {
                        // A null result falls back to the raw file, so an upload always follows a
                        // successful compression.
                        ossToken(file ?: rawFile)
                        logd("压缩成功 -------->" + "原来大小(" + rawFile.length() + "): ------------>压缩后:" + file?.length())
                    }

                    override fun onStart() {
                    }

                    override fun onError(e: Throwable?) {
                        logd("压缩失败 -------->")
                        // If compression fails, the original file is uploaded instead, so the
                        // avatar change still goes ahead.
                        ossToken(rawFile)
                    }
                }).launch()
    }
}
