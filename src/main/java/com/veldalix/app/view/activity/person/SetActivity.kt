/*
 * A settings screen that shows the cache size and the push switch state, then lets each row clear
 * the cache, open the service, feedback and password screens, log out or open the app's store
 * page. The push switch keeps the "is_push" preference and the push service in step, and it calls
 * CommonUtil.gotoSet first when system notifications are off. Clearing the cache and logging out
 * both go through one confirmation dialog, and a type code picks the action. onResume refreshes
 * the password row from UserUtil, and that sets the type passed to PasswordActivity. The cache
 * recount runs on an io thread, and its subscription is disposed in onDestroy.
 */
package com.veldalix.app.view.activity.person

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.NotificationManagerCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.util.CommonUtil
import com.sylario.frame.util.DataCleanManager
import com.sylario.frame.util.SPUtils
import com.hedan.basedialoglibrary.BaseDialog
import com.igexin.sdk.PushManager
import com.renvalor.news.utils.startIntent
import com.renvalor.news.utils.startIntentMap
import com.veldalix.app.R
import com.veldalix.app.entity.event.MainEvent
import com.veldalix.app.presenter.person.SetActivityPresenter
import com.veldalix.app.utils.UserUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class SetActivity : BaseMvpActivity<SetActivityPresenter>() {
    /**
     * The dialog last built by showDialog; the button listeners read this field, so they dismiss
     * whichever dialog is current.
     */
    private var dialog: BaseDialog? = null
    /**
     * Each clearCache call overwrites this field, so onDestroy disposes only the latest recount.
     */
    private var mSubscribe: Disposable? = null
    override fun initPresenter(): Class<SetActivityPresenter> {
        return SetActivityPresenter::class.java
    }

    override fun initLayoutRes(): Int {
        return R.layout.activity_set
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvCache).text = DataCleanManager.getCacheSize(externalCacheDir)
        // "is_push" defaults to true, so the switch shows on until the user first turns push off.
        findViewById<Switch>(R.id.switchPush).isChecked = SPUtils.getBoolean("is_push", true)
    }

    override fun initEvent() {
        // The new checked value is ignored; the stored preference decides the direction, so the
        // switch and the preference stay paired.
        findViewById<Switch>(R.id.switchPush).setOnCheckedChangeListener { _, _ ->
            val compat: NotificationManagerCompat = NotificationManagerCompat.from(this)
            val isEnabled = compat.areNotificationsEnabled()
            // gotoSet is called, but the toggle below still runs whether or not notifications get
            // enabled.
            if (!isEnabled) {
                CommonUtil.gotoSet(this)
            }
            // Example: the stored value is true, so push is turned off and the switch and
            // preference both become false; the next tap takes the else branch.
            if (SPUtils.getBoolean("is_push", true)) {
                PushManager.getInstance().turnOffPush(applicationContext)
                findViewById<Switch>(R.id.switchPush).isChecked = false
                SPUtils.put("is_push", false)
            } else {
                findViewById<Switch>(R.id.switchPush).isChecked = true
                SPUtils.put("is_push", true)
                PushManager.getInstance().turnOnPush(applicationContext)
            }
        }
        findViewById<RelativeLayout>(R.id.cvCache).setOnClickListener {
            // Type 1 makes the dialog's OK button call clearCache.
            showDialog("确定要清除缓存吗？", 1)

        }
        findViewById<RelativeLayout>(R.id.cvService).setOnClickListener {
            startIntent(ServiceActivity::class.java)
        }
        findViewById<RelativeLayout>(R.id.cvFeedback).setOnClickListener {
            startIntent(FeedbackActivity::class.java)
        }
        findViewById<RelativeLayout>(R.id.cvPassword).setOnClickListener {
            // Type 1 is sent when a password exists and 2 when it does not; isHavePassword is
            // refreshed in each onResume.
            startIntentMap(this, PasswordActivity::class.java, mapOf("type" to if (isHavePassword) 1 else 2))
        }
        findViewById<RelativeLayout>(R.id.cvLogOut).setOnClickListener {
            // Type 2 makes the dialog's OK button log out and close this screen.
            showDialog("确定要退出登录吗？", 2)
        }
        findViewById<RelativeLayout>(R.id.cvEncourage).setOnClickListener {
            goAppShop("com.xiaomi.market")
        }

    }

    /**
     * 跳转到应用市场APP详情界面
     *
     * @param shopPkg 应用市场包名，"" 为其他应用市场
     */
    private fun goAppShop(shopPkg: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            if (!TextUtils.isEmpty(shopPkg)) {
                intent.setPackage(shopPkg)
            }
            startActivity(intent)
        } catch (e: Exception) {
            if (!TextUtils.isEmpty(shopPkg)) {
                goAppShop("")
            }
        }
    }

    /**
     * Written only by isPassword and read by the password row's click listener.
     */
    private var isHavePassword: Boolean = false
    private fun isPassword(isHave: Boolean) {
        isHavePassword = isHave
        findViewById<TextView>(R.id.tvPasswordName).text = if (isHave) "修改密码" else "设置密码"
        // The state label stays blank when a password exists.
        findViewById<TextView>(R.id.tvPasswordState).text = if (isHave) "" else "未设置"
    }

    private fun clearCache() {
        findViewById<TextView>(R.id.tvCache).text = "清理中"
        // The deletion runs on the calling thread before the recount, so the size read afterwards
        // reflects it.
        DataCleanManager.cleanCustomCache(externalCacheDir.path)
        mSubscribe = Observable.just(Unit)
            .map {
                // The recount runs on the io scheduler, and the result is delivered on the main
                // thread to update tvCache.
                return@map DataCleanManager.getCacheSize(externalCacheDir)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                findViewById<TextView>(R.id.tvCache).text = it
            }
    }

    private fun showDialog(title: String, type: Int) {
        // A new dialog is built on every call; OK runs the action for the type code and then
        // dismisses.
        dialog = BaseDialog.Builder(this).setViewId(R.layout.dialog_ok_cancel_style)
            .setGravity(Gravity.CENTER)//显示的位置
            .setAnimation(R.style.Scale_aniamtion) //动画样式
            .isOnTouchCanceled(true) //点击空白处可否取消
            .addViewOnClickListener(R.id.tvOk, View.OnClickListener {
                // Only codes 1 and 2 have actions; any other code just dismisses.
                when (type) {
                    1 -> clearCache()
                    2 -> {
                        // MainEvent(0) is posted before the user data is cleared and this screen
                        // closes.
                        EventBus.getDefault().post(MainEvent(0))
                        UserUtil.logout()
                        finish()
                    }
                }
                dialog?.dismiss()
            })
            .addViewOnClickListener(R.id.tvCancel, View.OnClickListener { dialog?.dismiss() })
            .builder()
        // The title is set after builder() because the view only exists once the dialog is built.
        dialog!!.getView<TextView>(R.id.tvTitle).text = title
        dialog?.show()
    }

    override fun titleName(): String {
        return resources.getString(R.string.set_activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mSubscribe != null) {
            mSubscribe?.dispose()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from PasswordActivity updates the labels and the type
        // sent next time.
        isPassword(UserUtil.hasPassword())
    }
}
