/*
 * Starts WeChat and Alipay payments from one lazily created instance. For WeChat, server-provided
 * WxPayResp fields are copied into a PayReq and sent to the WeChat app; no result comes back
 * through this class. For Alipay, the blocking payV2 call runs on a new thread. Its result map is
 * handed through a Handler on the caller's thread, wrapped in a PayResult and passed to
 * AlipayCallBack.
 */
package com.veldalix.app.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.sylario.frame.util.ToastUtil
import com.veldalix.app.entity.WxPayResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class PayUtil private constructor() {

    /**
     * 微信支付
     */
    fun wxpay(context: Context, wxPayRsp: WxPayResp) {
        // The API object is created and registered on every call; if WeChat is not installed, only
        // a toast is shown and no request is sent.
        val api: IWXAPI = WXAPIFactory.createWXAPI(context, PAY_WX_APPID, false)
        api.registerApp(PAY_WX_APPID)
        if (api.isWXAppInstalled) {//如果安装了微信
            val request = PayReq()
            request.appId = wxPayRsp.data.appId
            request.partnerId = wxPayRsp.data.partnerId
            request.prepayId = wxPayRsp.data.prepayId
            request.nonceStr = wxPayRsp.data.nonceStr
            request.timeStamp = wxPayRsp.data.timeStamp
            request.sign = wxPayRsp.data.paySign
            // packageValue is a fixed literal rather than a server field; the signature comes from
            // paySign.
            request.packageValue = "Sign=WXPay"
            api.sendReq(request)
        } else {
            ToastUtil.showShort("请先安装微信客户端")
        }
    }

    fun aliPay(activity: Activity, orderInfo: String, isShowPayLoading: Boolean, callBack: AlipayCallBack) {
        // The no-arg Handler binds to the calling thread's Looper, so aliPay must be called from a
        // Looper thread, and the callback runs there.
        val mHandler = @SuppressLint("HandlerLeak")
        object : Handler() {
            @SuppressLint("HandlerLeak")
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    SDK_PAY_FLAG -> {
                        // The message object is the map returned by payV2; messages with any other
                        // what value are ignored.
                        val payResult: PayResult = PayResult(msg.obj as (Map<String, String>))
                        callBack.callBack(payResult)
                    }
                    else -> {
                    }
                }
            }
        }
        val runnable = Runnable {
            val message = Message.obtain()
            message.what = SDK_PAY_FLAG
            val alipay = PayTask(activity)
            // payV2 blocks until the payment flow ends, which is why it runs off the caller's
            // thread; isShowPayLoading is passed straight to the SDK.
            val result = alipay.payV2(orderInfo, isShowPayLoading)
            message.obj = result
            mHandler.sendMessage(message)
        }
        // 在子线程中发起支付，结果通过 Handler 回调
        val payThread = Thread(runnable)
        payThread.start()
    }

    interface AlipayCallBack {
        fun callBack(resultSet: PayResult)
    }

    /**
     * Only the keys resultStatus, result and memo are read, and others are ignored; a missing key
     * or a null map leaves the field null.
     */
    inner class PayResult(rawResult: Map<String, String>?) {
        var resultStatus: String? = null
            private set
        var result: String? = null
            private set
        var memo: String? = null
            private set

        init {
            if (rawResult != null) {
                for (key in rawResult.keys) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = rawResult[key]
                    } else if (TextUtils.equals(key, "result")) {
                        result = rawResult[key]
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = rawResult[key]
                    }
                }
            }
        }

        /**
         * For example, resultStatus "1" with no memo or result gives
         * resultStatus={1};memo={null};result={null}.
         */
        override fun toString(): String {
            return "resultStatus={$resultStatus};memo={$memo};result={$result}"
        }
    }

    companion object {
        private const val SDK_PAY_FLAG = 1
        private const val PAY_WX_APPID = "YOUR_WX_APP_ID"
        /**
         * Renaming the JVM getter avoids a clash with getInstance(); both return the same lazily
         * built PayUtil.
         */
        @get:JvmName("instanceProp")
        val instance by lazy { PayUtil() }

        fun getInstance() = instance
    }
}
