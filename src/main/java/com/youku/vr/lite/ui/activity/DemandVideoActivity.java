/*
 * Forwards push clicks for on-demand videos. On every resume, if pushResult is set, it starts
 * DemandVideoActivity from the ui.detail package with the payload's videoId and title; otherwise
 * it finishes.
 */
package com.youku.vr.lite.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.R;

public class DemandVideoActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 推送点击后跳转到点播详情页
        if(pushResult != null) {
            // Same simple name, different package: the target is the detail screen in ui.detail.
            Intent intent = new Intent(this, com.youku.vr.lite.ui.detail.DemandVideoActivity.class);
            String customContent = pushResult.getCustomContent();
            if (customContent != null || !CommonUtils.isStringEmpty(customContent)) {
                // When the payload parses to null, the intent is still started, just without
                // extras.
                JSONObject json = JSONObject.parseObject(customContent);
                if (json != null) {
                    String videoId = json.getString("videoId");
                    String title = json.getString("title");

                    intent.putExtra("videoId", videoId);
                    intent.putExtra("title", title);
                }
            }
            startActivity(intent);
        }else {
            finish();
        }
    }
}
