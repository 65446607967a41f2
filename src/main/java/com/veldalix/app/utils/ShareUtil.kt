/*
 * Shows a share panel of platform icons and runs the action for the tapped entry: a ShareSDK
 * OnekeyShare for one platform, copying the link to the clipboard, or a delete request.
 * showShareView builds the panel and maps the tapped index to a platform name for showShare.
 * showShare sets the title, text, image and URLs, then shows the share UI. Its callbacks post
 * toasts to the UI thread through a weak reference to the activity.
 */
package com.veldalix.app.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.ClipboardManager
import android.view.View

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.sylario.frame.util.BitmapUtil
import com.sylario.frame.widget.view.OneKeyShareView
import com.renvalor.news.utils.showToast
import com.veldalix.app.R

import java.io.File
import java.lang.ref.WeakReference

object ShareUtil {

    /**
     * Singleton state that each showShare call replaces with its argument, including null. The
     * share callbacks use the captured parameter rather than this field.
     */
    private var onShareActionListener: OnShareActionListener? = null;

    /**
     * isDelete is force-unwrapped, so null throws before the panel appears. A blank shareUrl only
     * shows a toast and returns.
     */
    fun showShareView(isDelete:Boolean?,context: Activity, createView: View, title: String, content: String, cover: String, shareUrl: String, onShareActionListener: OnShareActionListener? = null) {

        if (shareUrl.isBlank()) {
            showToast("没有可分享链接")
            return
        }

        // Names and images must stay the same length and order, because the index passed to
        // onShared picks the action. Indexes 0 to 4 are platforms, 5 copies the link, and 6 exists
        // only when isDelete adds the delete entry.
        val shareNames = arrayListOf<String>("微信好友", "朋友圈", "QQ", "QQ空间", "微博", "复制链接")

        val shareImages = arrayListOf<Int>(R.drawable.weixin_share, R.drawable.pengyouquan_share, R.drawable.qq_share, R.drawable.qq_zone_share, R.drawable.weibo_share, R.drawable.fuzhi_share)
        if (isDelete!!){
            shareNames.add("删除")
            shareImages.add(R.drawable.dele)
        }

        OneKeyShareView()
                .addViews(shareImages, shareNames)
                .setPanelColumn(4)
                .setCancel(false)
                .setShareSelectedListener(object : OneKeyShareView.OnShareSelectedListener {
                    override fun onShared(type: Int) {
                        when (type) {
                            0 -> {
                                showShare(context, title, content, cover, shareUrl, Wechat.NAME, onShareActionListener)

                            }
                            1 -> {
                                showShare(context, title, content, cover, shareUrl, WechatMoments.NAME, onShareActionListener)
                            }
                            2 -> {

                                showShare(context, title, content, cover, shareUrl, QQ.NAME, onShareActionListener)

                            }
                            3 -> {
                                showShare(context, title, content, cover, shareUrl, QZone.NAME, onShareActionListener)
                            }
                            4 -> {
                                showShare(context, title, content, cover, shareUrl, SinaWeibo.NAME, onShareActionListener)
                            }
                            5 -> {
                                // The text setter of android.text.ClipboardManager puts the share
                                // URL on the clipboard as plain text.
                                val clipboard = context
                                        .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                clipboard.text=shareUrl
                                showToast("复制成功",R.drawable.chenggong)

                            }
                            6 -> {
                                // Goes to the listener passed to showShareView, not the stored
                                // field; nothing happens when that listener is null.
                                onShareActionListener?.onDelete()
                            }

                        }
                    }
                })
                .create(context, createView)
    }


    fun showShare(context: Activity, title: String, content: String, cover: String, url: String, platform: String, onShareActionListener: OnShareActionListener?) {

        // The weak reference keeps the callbacks from holding the activity. If the activity has
        // been collected, the toast and listener call are skipped.
        val weakReference = WeakReference<Activity>(context)

        this.onShareActionListener = onShareActionListener

        val oneKeyShare = OnekeyShare()
        oneKeyShare.disableSSOWhenAuthorize()
        oneKeyShare.setPlatform(platform)

        oneKeyShare.setTitle(title)
        oneKeyShare.titleUrl = url
        oneKeyShare.text = content

        // Image priority is a non-blank cover URL, then a cached "shareLogo" file under
        // BitmapUtil.DEAFAULT_FILE_PATH, then the bitmap of the logo mipmap, which must be a
        // BitmapDrawable for the cast.
        if (!cover.isBlank()) {
            oneKeyShare.setImageUrl(cover)
        } else if (BitmapUtil.isFileExists(File(BitmapUtil.DEAFAULT_FILE_PATH, "shareLogo").path)) {
            oneKeyShare.setImagePath(File(BitmapUtil.DEAFAULT_FILE_PATH, "shareLogo").path)
        } else {
            val logoDrawable = context.getDrawable(R.mipmap.logo) as BitmapDrawable
            oneKeyShare.setImageData(logoDrawable.bitmap)
        }

        // The same link is used as title URL, content URL and site URL.
        oneKeyShare.url = url
        oneKeyShare.setSiteUrl(url)
        oneKeyShare.setCallback(object : PlatformActionListener {
            override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {

                // The listener and the completion toast both run on the UI thread.
                weakReference.get()?.runOnUiThread(Runnable {
                    onShareActionListener?.onComplete(platform, action, data)
                    showToast("分享完成")
                })
            }

            override fun onCancel(platform: Platform?, action: Int) {
                weakReference.get()?.runOnUiThread(Runnable {
                    showToast("取消分享")
                })
            }

            override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
                throwable?.printStackTrace()

                // A null throwable becomes an empty string, so the toast ends right after the
                // colon.
                val thr = throwable?.toString() ?: ""

                weakReference.get()?.runOnUiThread(Runnable {
                    showToast("分享异常: $thr")
                })
            }
        })
        oneKeyShare.show(context)
    }

    /**
     * The next showShare call overwrites whatever is set here.
     */
    fun setOnShareActionListener(onShareActionListener: OnShareActionListener) {
        this.onShareActionListener = onShareActionListener
    }

    /**
     * onComplete is forwarded on the UI thread after a share completes. onDelete fires when the
     * optional delete entry is tapped.
     */
    interface OnShareActionListener {
        fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?)
        fun onDelete()
    }
}
