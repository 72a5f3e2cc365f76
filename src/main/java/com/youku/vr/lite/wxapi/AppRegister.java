/*
 * Broadcast receiver that, on each broadcast it gets, creates a WeChat API handle from the given
 * context and registers the app id with it.
 */
package com.youku.vr.lite.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
	public void onReceive(Context arg0, Intent arg1) {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(arg0, null);
		// 将该app注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");

	}

}
