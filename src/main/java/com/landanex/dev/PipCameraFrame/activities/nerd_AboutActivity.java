/*
 * Shows the installed version on the about screen and closes the screen when the back icon is
 * tapped.
 */
package com.landanex.dev.PipCameraFrame.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landanex.dev.PipCameraFrame.R;

/**
 * About screen: the app's name and its version; back closes it.
 */
public class nerd_AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nerd_aboutactivity);
        TextView tv_version = findViewById(R.id.tv_version);
        try {
            // Reads versionName from the app's own package info and formats it into the version
            // string. If the lookup fails, the text view keeps whatever the layout set.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tv_version.setText(getString(R.string.version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
