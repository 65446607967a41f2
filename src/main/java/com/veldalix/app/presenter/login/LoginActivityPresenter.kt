/*
 * Handles the login screen's two routes: phone login with an SMS code, and third-party login
 * through ShareSDK for QQ, WeChat and Sina Weibo. Server requests go through LoginModel and report
 * results to LoginActivity. For a third-party login, this presenter is registered as the
 * platform's listener. ShareSDK answers in onComplete, onCancel or onError, and onComplete gives
 * the view the platform and its type code.
 */
package com.veldalix.app.presenter.login

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.sylario.frame.util.ToastUtil
import com.renvalor.news.utils.showToast
import com.veldalix.app.entity.UserBean
import com.veldalix.app.model.LoginModel
import com.veldalix.app.view.activity.login.LoginActivity
import com.belnofen.housekeep.net.NetObserver

class LoginActivityPresenter : BasePresenter<LoginActivity, LoginModel>(), PlatformActionListener {

    override fun initModel(): Class<LoginModel> {
        return LoginModel::class.java
    }

    fun sendCode(phone: String) {
        model.sendCode(
            mapOf("phone" to phone, "type" to "3"),
            view!!.lifecycleSubject, object : NetObserver<BaseEntity>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                    view?.sendCodeSucceed()
                }

            })
    }

    fun phoneLogin(phone: String, code: String) {
        model.phoneLogin(
            mapOf("phone" to phone, "code" to code),
            view!!.lifecycleSubject, object : NetObserver<UserBean>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: UserBean) {
                    view?.loginSucceed(bean)
                }
            })
    }

    //1微信，2qq,3微博
    fun threeLogin(nickName: String, avatar: String, openId: String, openIdType: String, gender: String) {
        // The openId argument is sent under the key unionId. openIdType carries the same platform
        // code that onComplete produces.
        model.thirdLogin(
            mapOf("nickName" to nickName, "avatar" to avatar, "unionId" to openId,
                "openIdType" to openIdType, "gender" to gender),
            view!!.lifecycleSubject, object : NetObserver<UserBean>(isLoadDialog = true) {

                override fun onNext(code: Int, message: String?, bean: UserBean) {
                    // Both branches run on the UI thread through runOnUiThread, and the view is
                    // checked for null again inside the block.
                    view?.runOnUiThread {
                        // 2007: the account still has to be bound to a phone number
                        if (code == NetObserver.BIND_PHONE_NUMBER) {
                            view?.bindPhone(bean)
                        } else {
                            view?.loginSucceed(bean)
                        }
                    }
                }
            })
    }

    fun loginByQQ() {
        val platform = ShareSDK.getPlatform(QQ.NAME)
        platform.setPlatformActionListener(this)
        platform.SSOSetting(false)
        // A missing QQ client only produces a toast, and authorize is still called either way.
        if (!platform.isClientValid) {
            ToastUtil.showShort("QQ未安装,请先安装QQ")
        }
        authorize(platform)
    }

    fun loginSinaWeibo() {
        val platform = ShareSDK.getPlatform(SinaWeibo.NAME)
        platform.setPlatformActionListener(this)
        platform.SSOSetting(false)
        // Unlike QQ and WeChat, Weibo gets no client check before authorizing.
        authorize(platform)
    }

    fun loginByWeChat() {
        val platform = ShareSDK.getPlatform(Wechat.NAME)
        platform.setPlatformActionListener(this)
        platform.SSOSetting(false)
        if (!platform.isClientValid) {
            ToastUtil.showShort("微信未安装,请先安装微信")
        }
        authorize(platform)
    }

    /**
     * Null platforms are ignored. Any existing valid authorization is removed first, so showUser
     * starts a fresh authorization, and its outcome comes back to this listener.
     */
    fun authorize(platform: Platform?) {
        if (platform == null) {
            return
        }
        if (platform.isAuthValid) {
            platform.removeAccount(true)
        }
        platform.showUser(null)
    }

    /**
     * Maps the platform to the code threeLogin expects: WeChat gives "1", QQ gives "2", and any
     * other platform, here Sina Weibo, gives "3". The res map is not passed to the view.
     */
    override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
        if (platform != null) {
            view?.onComplete(
                platform, when (platform.name) {
                    Wechat.NAME -> "1"
                    QQ.NAME -> "2"
                    else -> "3"
                }
            )
        }
    }

    override fun onCancel(platform: Platform?, action: Int) {
        // runOnUiThread lets the toast show whichever thread delivers the callback. With no view
        // attached, nothing is shown.
        view?.runOnUiThread {
            "授权登录取消".showToast()
        }
    }

    override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
        view?.runOnUiThread {
            "授权登录失败".showToast()
        }
    }

}
