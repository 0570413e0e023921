/*
 * Shows a blocking screen whose message and button text come from remote config, and whose button
 * either closes the screen or sends the user to the app's store listing. onCreate fetches the
 * config, fills the views from it, then wires the button to getAction. Both read the same
 * AppRemoteConfig instance.
 */
package com.dalsavia.mapper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dalsavia.mapper.active.support.AppRemoteConfig;

public class ApplockActivity extends AppCompatActivity {

    private AppRemoteConfig appRemoteConfig;
    private TextView message;
    private TextView action;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        setContentView(R.layout.applock_activity);

        appRemoteConfig = new AppRemoteConfig(this);
        // updateViews reads the config straight after this call, so it sees whatever values this
        // instance holds at that moment.
        appRemoteConfig.fetchConfig();

        message = (TextView) findViewById(R.id.applock_message);
        action = (TextView) findViewById(R.id.applock_action);

        updateViews();

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getAction();

            }
        });

    }

    private void getAction() {

        // Any action text other than exactly "Update" (case-sensitive) just closes this screen; a
        // null action, or "Update", opens the store listing instead.
        if (appRemoteConfig.getApplockAction() != null && !appRemoteConfig.getApplockAction().equals("Update")) {

            this.finish();

        } else {

            final String appPackageName = getPackageName();
            // The market: URI opens the store app; if no activity can handle it, the same listing
            // opens as a Play Store web page.
            try {
                Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                startActivity(urlIntent);
            } catch (ActivityNotFoundException anfe) {
                Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(urlIntent);
            }

        }

    }

    /**
     * The layout's default texts are replaced only when the lock flag is set, and only by
     * non-null, non-empty values.
     */
    private void updateViews() {

        if (appRemoteConfig.isApplock()) {

            if (appRemoteConfig.getApplockMessage() != null && !appRemoteConfig.getApplockMessage().isEmpty()) {

                message.setText(appRemoteConfig.getApplockMessage());

            }

            if (appRemoteConfig.getApplockAction() != null && !appRemoteConfig.getApplockAction().isEmpty()) {

                action.setText(appRemoteConfig.getApplockAction());

            }


        }

    }
}
