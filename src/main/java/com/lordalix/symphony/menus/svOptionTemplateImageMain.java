package com.lordalix.symphony.menus;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * The icon-button menu of the main sections, with a handler for its worker threads: a message's
 * text is shown in a dialog; after code 9998 (done) its Ok calls callBackDialog.
 */
public class svOptionTemplateImageMain extends svOptionTemplateImage {
    protected Handler gMessageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final int code = msg.arg1;
            new AlertDialog.Builder(svOptionTemplateImageMain.this).setMessage(msg.getData().getString("message"))
                    .setPositiveButton("Ok", (dialog, which) -> {
                        if (code == 9998) callBackDialog();
                    }).show();
        }
    };
    protected Messenger mMessenger = new Messenger(gMessageHandler);

    protected void sendhandlerMessage(int what, String text) {
        Message lMessage = Message.obtain();
        lMessage.arg1 = what;
        lMessage.getData().putString("message", text);
        gMessageHandler.sendMessage(lMessage);
    }

    protected void callBackDialog() {
    }
}
