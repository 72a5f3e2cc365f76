/*
 * Shows a title and an introduction text under a toolbar, both taken from string extras of the
 * launching intent, and turns on touch input through the base activity.
 */
package com.youku.vr.lite.ui.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.youku.vr.lite.R;
import com.youku.vr.lite.ui.activity.BaseActivity;

public class IntroduceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        TextView intro = (TextView) findViewById(R.id.intro);
        setTouchEnabled(true);

        // Both strings stay null when there is no intent or the extra named "title" or "intro" is
        // absent, and are passed to the views as they are.
        String titleStr = null;
        String introStr = null;
        Intent intent = getIntent();
        if (intent != null) {
            titleStr = intent.getStringExtra("title");
            introStr = intent.getStringExtra("intro");
        }

        title.setText(titleStr);
        intro.setText(introStr);
    }
}
