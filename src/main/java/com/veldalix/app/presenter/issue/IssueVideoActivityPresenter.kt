/*
 * Runs the video-publishing screen. It opens a cropped image picker for the cover, uploads a
 * chosen file to OSS with temporary credentials fetched from the server, and submits the post with
 * the returned addresses. In ossToken, the tag decides whether the upload's location comes back as
 * a cover or as a video, and whether progress text is shown. Each network call is tied to the
 * view's lifecycle subject, and the calls that read the view with !! need it to still be attached
 * when they start.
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
import com.veldalix.app.view.activity.issue.IssueVideoActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.belnofen.housekeep.net.NetObserver
import java.io.File

class IssueVideoActivityPresenter : BasePresenter<IssueVideoActivity, IssueModel>() {
    override fun initModel(): Class<IssueModel> {
        return IssueModel::class.java
    }

    /**
     * Builds the form map for pulish, where type is always "1" and category is sent as its decimal
     * string, so 3 becomes "3". A blank label such as "" or "  " is left out of the map rather
     * than sent empty.
     */
    fun pulishVideo(title: String, subTitle: String, category: Int, label: String, cover: String, video: String) {
        val map: MutableMap<String, String> = mutableMapOf()
        map["type"] = "1"
        map["subTitle"] = subTitle
        map["title"] = title
        map["category"] = category.toString()
        map["cover"] = cover
        map["video"] = video
        if (label.isNotBlank()) {
            map["label"] = label
        }
        // This request shows a loading dialog. An error only hides the loading state and leaves
        // the form as it was.
        getModel().pulish(map, getView()!!.lifecycleSubject, object : NetObserver<BaseEntity>(isLoadDialog = true) {
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                getView()?.pushSucceed()
            }

            override fun onError(errType: Int, errMessage: String?) {
                getView()?.hideLoad()
            }

        })
    }

    /**
     * Uploads in two steps: it first fetches the OSS credentials, bucket and endpoint, then starts
     * a resumable upload with them. A tag of 1 means a cover, and any other value takes the video
     * path for both the upload flag and the success callback.
     */
    fun ossToken(file: File, tag: Int) {
        getModel().ossToken(mapOf(), getView()!!.lifecycleSubject, object : NetObserver<FilePushBean>(false) {
            override fun onNext(code: Int, message: String?, bean: FilePushBean) {
                // The view may be gone by the time the token arrives, so the upload starts only if
                // the view is still there.
                if (getView() != null) {
                    OssService(
                        getView(),
                        bean.data.response.credentials.accessKeyId,
                        bean.data.response.credentials.accessKeySecret,
                        bean.data.response.credentials.securityToken,
                        bean.data.ossBucketName,
                        bean.data.endpoint

                    )
                        .beginupload(tag != 1, file.name, file.path, object : OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
                            override fun onSuccess(
                                request: ResumableUploadRequest,
                                result: ResumableUploadResult
                            ) {
                                // result.location goes to the view as the cover address when tag
                                // is 1, and as the video address otherwise.
                                if (tag == 1) {
                                    getView()?.coverSucceed(result.location)
                                } else {
                                    getView()?.updateSucceed(result.location)
                                }
                            }

                            override fun onFailure(
                                request: ResumableUploadRequest,
                                clientException: ClientException?,
                                serviceException: ServiceException?
                            ) {
                                // The view work is posted through runOnUiThread so that hiding the
                                // loader and showing the toast happen on the main thread. The
                                // toast names the cover for tag 1 and the video otherwise.
                                getView()?.runOnUiThread {
                                    getView()?.hideLoad()
                                    showToast("网络异常,${if (tag == 1) "封面" else "视频"}失败")
                                }
                            }

                        }).setProgressCallback(object : OssService.ProgressCallback {
                            override fun onProgressCallback(progress: Double) {
                                // Progress text appears only for tag 2, so any other non-1 tag
                                // uploads as a video with no progress shown. The percentage is
                                // truncated, so 37.8 shows as 37.
                                if (tag == 2) {
                                    getView()?.runOnUiThread {
                                        getView()?.updateLoadContent("正在上传(${progress.toInt()}%)...")
                                    }
                                }
                            }

                        })
                }
            }

        })
    }

    /**
     * Opens the gallery for images only, allowing up to selectNum picks. The picks are cropped at
     * 2:1 and compressed, and the result comes back to the view's onActivityResult under
     * PictureConfig.CHOOSE_REQUEST.
     */
    fun showImage(selectNum: Int) {
        PictureSelector.create(getView())
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .theme(R.style.picture_my_style)//主题样式
            .maxSelectNum(selectNum)// 最大图片选择数量
            .imageSpanCount(3)// 每行显示个数
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
            .enableCrop(true)// 是否裁剪
            .compress(true)// 是否压缩
            .synOrAsy(true)//同步true或异步false 压缩
            .withAspectRatio(2, 1)
            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .isGif(false)// 是否显示gif图片
            .freeStyleCropEnabled(true)//裁剪框可移动
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .videoQuality(1)// 视频录制质量 0 or 1
            .videoMaxSecond(15000)// 显示多少秒以内的视频or音频也可适用
            .recordVideoSecond(10000)//视频秒数录制
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code

    }
}
