/*
 * Hands each intent the screen is started or resumed with to an IWXAPI created for the configured
 * app id. The SDK then calls onResp with the outcome, and an intent the SDK cannot handle closes
 * the screen at once.
 */
package com.veldalix.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.renvalor.news.utils.logd
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.veldalix.app.BaseConstant
import com.veldalix.app.entity.event.WxPayEvent
import org.greenrobot.eventbus.EventBus

/**
 * WeChat's pay callback screen: WeChat starts it with the pay result. A successful payment is
 * posted as WxPayEvent (BugGoldActivity shows it); any other result only closes this screen.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, BaseConstant.WeChatPay.APP_ID)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the intent just handled.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        logd("WXPay", "errCode=${resp.errCode} ${resp.errStr}")
        // Only a pay-type response with ERR_OK is posted. Cancelled or failed payments are only
        // logged, and the screen finishes in every case.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(WxPayEvent(resp.errCode))
        }
        finish()
    }
}
