/*
 * Receives the intent WeChat sends back, lets WXHelper.s_api dispatch it to onReq or onResp, and
 * then finishes so no screen stays up.
 */
package com.zalsaRex.mz.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zalsaRex.mz.minigame.sdk.WXHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The activity WeChat starts with its answer. A successful login answer hands its code and state
 * to WXHelper.onRequestCode.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXHelper.s_api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful login answer is passed on; a cancel, a denial or any other response
        // type is dropped without a call back.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            WXHelper.onRequestCode(authResp.code, authResp.state);
        }
    }
}
