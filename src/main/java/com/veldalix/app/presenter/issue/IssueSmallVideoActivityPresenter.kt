/*
 * Runs the small-video publish screen's work: it builds the publish form and sends it through the
 * model, uploads a cover or video file, and opens the image picker. An upload takes two stages:
 * ossToken first asks the model for temporary storage credentials, and only when they arrive does
 * it build an OssService and start a resumable upload of the file. The tag passed in decides which
 * view callback gets the uploaded location and whether progress is shown. Most callbacks reach the
 * view through getView() each time, so they do nothing once the view has been detached.
 */
package com.veldalix.app.presenter.issue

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
import com.veldalix.app.model.IssueModel
import com.veldalix.app.utils.OssService
import com.veldalix.app.view.activity.issue.IssueSmallVideoActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.belnofen.housekeep.net.NetObserver
import java.io.File

class IssueSmallVideoActivityPresenter : BasePresenter<IssueSmallVideoActivity, IssueModel>() {
    override fun initModel(): Class<IssueModel> {
        return IssueModel::class.java
    }

    /**
     *  type=String	类型
    content=String	内容
    title=String	标题
    category=String	分类
    label=String	标签
    cover=String	首页显示图片
    video=String	视频地址
    person=String	@人*/
    fun pulishSmallVideo(
        title: String, content: String, category: Int, label: String, cover: String,
        video: String, person: String
    ) {
        // The form always carries type "2"; person and label are added only when not blank, so a
        // blank value leaves the key out instead of sending an empty field.
        var infoTemp = mutableMapOf<String, String>()
        infoTemp["type"] = "2"
        infoTemp["content"] = content
        infoTemp["title"] = title
        infoTemp["category"] = category.toString()
        infoTemp["cover"] = cover
        infoTemp["video"] = video
        if (person.isNotBlank()) {
            infoTemp["person"] = person
        }
        if (label.isNotBlank()) {
            infoTemp["label"] = label
        }
        // Must be called while the view is attached, since view!! throws otherwise. On success the
        // view is told the publish succeeded; on error only the loading indicator is hidden.
        model.pulish(infoTemp, view!!.getLifecycleSubject(), object : NetObserver<BaseEntity>(null, true) {
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                view?.pushSucceed()
            }

            override fun onError(errType: Int, errMessage: String?) {
                view?.hideLoad()
            }

        })
    }

    fun ossToken(file: File, tag: Int) {
        // The credentials request carries no parameters.
        val infoTemp: Map<String, String> = emptyMap()

        // Nothing is asked for once the view is gone, e.g. left while the clip was made.
        model.ossToken(infoTemp, view?.lifecycleSubject ?: return, object : NetObserver<FilePushBean>() {
            override fun onNext(code: Int, message: String?, bean: FilePushBean) {
                // The view may have gone while credentials were being fetched; in that case no
                // upload is started.
                if (getView() != null) {
                    val view = getView()
                    // The credentials are read from bean.data.response.credentials, while the
                    // bucket and endpoint are read from bean.data itself.
                    val accessKeyId = bean.data.response.credentials.accessKeyId
                    val accessKeySecret = bean.data.response.credentials.accessKeySecret
                    val accessToken = bean.data.response.credentials.securityToken
                    val bucketName = bean.data.ossBucketName
                    val endpoint = bean.data.endpoint
                    // The first beginupload argument is false for tag 1 and true for any other
                    // tag, e.g. tag 2 passes true. The upload uses the file's name and reads the
                    // file from its path.
                    OssService(
                        view,
                        accessKeyId,
                        accessKeySecret,
                        accessToken,
                        bucketName,
                        endpoint
                    ).beginupload(tag != 1,file.name, file.path, object :
                            OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
                            override fun onSuccess(request: ResumableUploadRequest, result: ResumableUploadResult) {
                                // Tag 1 sends the uploaded location to coverSucceed; every other
                                // tag sends it to updateSucceed.
                                if (tag == 1) {
                                    getView()?.coverSucceed(result.location)
                                } else {
                                    getView()?.updateSucceed(result.location)
                                }
                            }

                            override fun onFailure(request: ResumableUploadRequest, clientException: ClientException?, serviceException: ServiceException?) {
                                // Failure handling is posted to the UI thread because it hides the
                                // loader and shows a toast; the message names the cover for tag 1
                                // and the video otherwise.
                                getView()?.runOnUiThread {
                                    getView()?.hideLoad()
                                    showToast("网络异常,${if (tag == 1) "封面" else "视频"}失败")
                                }
                            }
                        }).setProgressCallback(object : OssService.ProgressCallback {
                        override fun onProgressCallback(progress: Double) {
                            // Only tag 2 shows progress. The value is truncated for display, e.g.
                            // 42.7 shows as 42%.
                            if (tag == 2) getView()?.runOnUiThread {
                                getView()?.updateLoadContent("正在上传(${progress.toInt()}%)...")
                            }
                        }
                    })
                }
            }

            // When the credentials can't be fetched, the loader is hidden and no upload is
            // attempted.
            override fun onError(errType: Int, errMessage: String?) {
                view?.apply {
                    view?.hideLoad()
                }
            }
        })
    }

    /**
     * Opens the gallery for images only, allowing up to selectNum picks, cropped at 2:1 and
     * compressed. The chosen images come back to the view as an activity result under
     * PictureConfig.CHOOSE_REQUEST.
     */
    fun showImage(selectNum: Int) {
        // 进入相册
        PictureSelector.create(view)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_my_style)
            .maxSelectNum(selectNum)// 最大图片选择数量
            .imageSpanCount(3)// 每行显示个数
            .selectionMode(PictureConfig.MULTIPLE)// 多选
            .enableCrop(true)// 是否裁剪
            .compress(true)// 是否压缩
            .withAspectRatio(2, 1)// 裁剪比例

            .synOrAsy(true)//同步true或异步false 压缩
            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .isGif(false)// 是否显示gif图片
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .videoQuality(1)
            .videoMaxSecond(15000)
            .recordVideoSecond(10000)
            .forResult(PictureConfig.CHOOSE_REQUEST)

    }
}
