/*
 * Shows the app's version name, read from the package manager and prefixed with "V", and wires the
 * back button to BackClickListener.
 */
package com.tordadex.symphonylight.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordadex.symphonylight.R;

import handler.BackClickListener;

/**
 * 关于信息显示界面
 */
public class AboutActivity extends Activity {
    // 默认缺省值
    public static final int DEFAULT_VALUE = 0;

    public TextView versionText;
    public ImageView backButton;


    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        versionText = findViewById(R.id.tv_version);
        backButton = findViewById(R.id.iv_back);

        // 获取当前版本号
        String versionName;
        // The app's own package is normally installed, so this lookup rarely fails; if it does,
        // the label falls back to a bare "V" rather than crashing.
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        versionText.setText("V" + versionName);
        // The listener is given this activity along with DEFAULT_VALUE, which is the same constant
        // MainActivity passes to its own listeners.
        backButton.setOnClickListener(new BackClickListener(DEFAULT_VALUE, this));

    }
}
