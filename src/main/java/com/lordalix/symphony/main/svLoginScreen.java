/*
 * Reads the code, password and the device's ANDROID_ID on the UI thread, then runs the login check
 * on a new thread, passing mMessenger so its progress text reaches txt_login_status. The result
 * returns to the UI thread through runOnUiThread, where status 0 opens svRefreshData and anything
 * else shows the text checkLogin wrote into lResult.
 */
package com.lordalix.symphony.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.utils.svUtils;

/**
 * The launcher: code and password are checked by svMobileServer.checkLogin on a worker thread, its
 * status messages shown below the button. A cleared login goes on to svRefreshData, which opens
 * the main screen; any other result is shown in a dialog.
 */
public class svLoginScreen extends AppCompatActivity {
    /**
     * Holds this activity so the anonymous Runnables can pass it as a Context without qualifying
     * this.
     */
    svLoginScreen gLoginScreen;
    Handler gMessageHandler;
    Messenger mMessenger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_login);
        gLoginScreen = this;
        // Bound to the main looper, so messages sent through mMessenger from the worker thread
        // update the view on the UI thread.
        gMessageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ((TextView) findViewById(R.id.txt_login_status)).setText(msg.getData().getString("message"));
            }
        };
        mMessenger = new Messenger(gMessageHandler);
    }

    public void onLoginClick(View v) {
        // The code is trimmed but the password is sent exactly as typed, so leading or trailing
        // spaces in it count.
        final String lCode = ((EditText) findViewById(R.id.edt_login_code)).getText().toString().trim();
        final String lPassword = ((EditText) findViewById(R.id.edt_login_password)).getText().toString();
        final String lAndroidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        new Thread(new Runnable() {
            public void run() {
                // checkLogin writes into this builder; its text is what the dialog shows when the
                // status is not 0.
                final StringBuilder lResult = new StringBuilder();
                final int lStatus = svMobileServer.checkLogin(mMessenger, lCode, lPassword, 0, true, gLoginScreen, "",
                        false, lResult, lAndroidID);
                // Starting an activity and showing a dialog have to happen on the UI thread, hence
                // the hop back from the worker.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (lStatus == 0) {
                            startActivity(new Intent(gLoginScreen, svRefreshData.class));
                            // Finishing removes the login screen from the back stack, so Back from
                            // the next screen does not return to it.
                            finish();
                        } else {
                            svUtils.dialogBoxNormal(gLoginScreen, lResult.toString());
                        }
                    }
                });
            }
        }).start();
    }
}
