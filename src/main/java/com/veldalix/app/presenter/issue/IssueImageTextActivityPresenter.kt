/*
 * Drives the image-and-text posting screen: it picks images, shrinks them, uploads each one to OSS
 * and submits the post. A picked file goes to compressPhoto, which passes the compressed file (or
 * the original, if compression fails) to ossToken. ossToken fetches temporary credentials, uploads
 * through OssService and reports the file's location through updateSucceed. pulishImageText sends
 * the post fields through IssueModel and ends in pushSucceed or hideLoad. Every callback reaches
 * the screen through the nullable view, so results that arrive after the screen is gone are
 * dropped.
 */
package com.veldalix.app.presenter.issue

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
import com.veldalix.app.model.IssueModel
import com.veldalix.app.utils.OssService
import com.veldalix.app.view.activity.issue.IssueImageTextActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.belnofen.housekeep.net.NetObserver
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

/**
 * Presenter bound to IssueImageTextActivity, with initModel supplying IssueModel as the model
 * class to BasePresenter.
 */
class IssueImageTextActivityPresenter : BasePresenter<IssueImageTextActivity, IssueModel>() {
    override fun initModel(): Class<IssueModel> =IssueModel::class.java

    fun pulishImageText(
        title: String,
        images: String,
        content: String,
        category: Int,
        label: String,
        lat: String,
        lng: String,
        address: String,
        person: String
    ) {
        // The type is always 4, and category is sent as decimal text, so category 2 becomes "2".
        // The other fields are added only when present.
        val map= mutableMapOf<String,String>(
            "type" to "4",
            "title" to title,
            "images" to images,
            "content" to content,
            "category" to "$category"
        )
        if (lat.isNotBlank())map["lat"] =lat
        if (lng.isNotBlank())map["lng"] =lng
        // Blank optional fields are left out instead of sent empty. The address is also dropped
        // when it equals the placeholder label for not showing a location, so choosing that option
        // sends no address.
        if (address.isNotBlank()&&address!="不显示位置")  map["address"] =address
        if (person.isNotBlank())   map["person"] =person
        if (label.isNotBlank())   map["label"] =label

        // The view must be attached when this runs, since its lifecycle subject is read with a
        // non-null assertion. Success goes to pushSucceed, and any error only hides the loading
        // indicator.
        model.pulish(map,view!!.lifecycleSubject,object :NetObserver<BaseEntity>(){
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                view?.pushSucceed()
            }

            override fun onError(errType: Int, errMessage: String?) {
                view?.hideLoad()

            }
        })
    }

    fun ossToken(file: File) {
        // The credential request carries no parameters.
        val map=mapOf<String,String>()
        // The compression callback may come after the screen closed; then nothing is uploaded.
        model.ossToken(map,view?.lifecycleSubject ?: return,object :NetObserver<FilePushBean>(){
            override fun onNext(code: Int, message: String?, bean: FilePushBean) {
                view?.run {
                    // A new OssService is built from each token response, so every upload uses the
                    // credentials, bucket and endpoint just returned.
                    val ossService =  OssService(this, bean.data.response.credentials.accessKeyId,
                        bean.data.response.credentials.accessKeySecret,
                        bean.data.response.credentials.securityToken, bean.data.ossBucketName, bean.data.endpoint)
                    ossService.beginupload(false,file.name,file.path,object :OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>{
                        override fun onSuccess(
                            request: ResumableUploadRequest,
                            result: ResumableUploadResult
                        ) {
                            // The uploaded object's location is handed to the screen.
                            view?.updateSucceed(result.location)
                        }

                        override fun onFailure(
                            request: ResumableUploadRequest,
                            clientException: ClientException?,
                            serviceException: ServiceException?
                        ) {
                            // Failure is moved onto the UI thread before it hides the loading view
                            // and shows a toast.
                            view?.runOnUiThread {
                                view?.hideLoad()
                                "网络异常,上传图片失败".showToast()
                            }
                        }

                    })
                }

            }

            // If the token request fails, no upload starts and only the loading indicator is
            // hidden.
            override fun onError(errType: Int, errMessage: String?) {view?.hideLoad()}
        })
    }

    fun showImage(selectNum: Int) {
        // Opens a multi-select image gallery limited to selectNum images, returning under the
        // CHOOSE_REQUEST code. Compression is off here because compressPhoto does it before
        // upload.
        PictureSelector.create(view)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_my_style)
            .maxSelectNum(selectNum)
            .imageSpanCount(3)
            .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选
            .enableCrop(false)
            .compress(false)
            .synOrAsy(true)
            .glideOverride(160, 160)
            .isGif(false)// 是否显示gif图片
            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
            .minimumCompressSize(100)
            .videoQuality(1)
            .videoMaxSecond(15000)
            .recordVideoSecond(10000)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    fun compressPhoto(rawFile: File) {
        // Luban leaves files smaller than the ignoreBy threshold of 300 KB uncompressed.
        Luban.with(view)
            .load(rawFile)                     //传人要压缩的图片
            .ignoreBy(300)
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File?) {
                    // A null result falls back to the original file, so an upload starts either
                    // way.
                    ossToken(if (file == null) rawFile else file)
                    logd("压缩成功 -------->原来大小(${rawFile.length()}): ------------>压缩后:${file?.length()}")
                }

                override fun onStart() {
                }

                override fun onError(e: Throwable?) {

                    logd("压缩失败 -------->")
                    // A compression failure is not fatal, because the original file is uploaded
                    // instead.
                    ossToken(rawFile)
                }
            }).launch()
    }

}
