/*
 * Drives the profile-editing screen: it sends an info edit through PersonModel and opens the image
 * picker. editInfo reports back to the view with the values it sent, not with the returned
 * UserBean. showPicture hands off to the picker, and the chosen image comes back to the activity's
 * own result handling rather than to this presenter.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.R
import com.veldalix.app.entity.UserBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.ContentChangeActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.belnofen.housekeep.net.NetObserver

class ContentChangeActivityPresenter : BasePresenter<ContentChangeActivity, PersonModel>() {

    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    /**
     * about and nickName default to empty strings, and both keys are always sent. For example,
     * editInfo(1, nickName = "abc") sends type "1", about "" and nickName "abc", then passes the
     * same three values to the view.
     */
    fun editInfo(type: Int, about: String = "", nickName: String = "") {
        model.editInfo(mapOf("type" to type.toString(), "about" to about, "nickName" to nickName), view!!.lifeSubject,
            object : NetObserver<UserBean>(isToast = true) {
                override fun onNext(code: Int, message: String?, bean: UserBean) {
                    view?.editInfo(type, about, nickName)
                }
            })
    }

    /**
     * Opens the gallery for a single image only, without a camera button, then crops it inside a
     * circular dimmed layer and compresses it.
     */
    fun showPicture() {
        PictureSelector.create(view)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_my_style)// 主题样式
            .maxSelectNum(1)// 最大图片选择数量
            .imageSpanCount(3)// 每行显示个数
            .previewImage(true)// 是否可预览图片
            .isCamera(false)// 是否显示拍照按钮
            .imageFormat(".png")// 拍照保存图片格式后缀
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
            .enableCrop(true)// 是否裁剪
            .compress(true)// 是否压缩
            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
            .circleDimmedLayer(true)// 是否圆形裁剪
            .showCropFrame(false)// 是否显示裁剪矩形边框
            .showCropGrid(false)// 是否显示裁剪矩形网格
            .openClickSound(false)// 是否开启点击声音
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .rotateEnabled(true) // 裁剪是否可旋转图片
            .scaleEnabled(true)// 裁剪是否可放大缩小图片
            .isDragFrame(false)// 是否可拖动裁剪框
            .forResult(PictureConfig.CHOOSE_REQUEST)// onActivityResult 请求码
    }
}
