/*
 * Handles a tap on a notification: closes open system dialogs, reads the file name, notification
 * id and video from the intent extras, and cancels that notification only when Utils.createFile
 * returns a non-null file.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.boradcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoModel;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.Utils;

import java.io.File;

public class NotificationClickReceiver extends BroadcastReceiver {
    public static final String EXTRA_NOTIFICATION_ID = "id";
    public VideoModel.DataBean dataBean;
    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasting CLOSE_SYSTEM_DIALOGS closes system dialogs such as the expanded
        // notification shade.
        context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        String fileName = intent.getStringExtra("file_name");
        // A missing id extra falls back to 0, so notification 0 is the one cancelled.
        int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
        dataBean = (VideoModel.DataBean) intent.getSerializableExtra("video");
        File file = Utils.createFile(context, fileName);
        if (file != null) {
        /*Cancel the notification.*/
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(notificationId);

        }
    }
}
