/*
 * Passes the launching intent to WeixinHandler.handleIntent, then finishes at once, so the
 * activity never shows a screen of its own.
 */
package com.prirevan.gooddriver.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.prirevan.gooddriver.share.weixin.WeixinHandler;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //处理微信回调
        WeixinHandler.handleIntent(this, getIntent());
        finish();
    }
}
