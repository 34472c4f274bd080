/*
 * Keeps the bound DownloadIntentService, the current start listener and a bound flag in statics
 * shared by every screen. setOnDownloadingStartListener binds on first use through the application
 * context. onServiceConnected then hands the stored listener to the service. A disconnect clears
 * both the service and the flag, so a later call binds again.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.example.aspirationpc_3.videostatusdemowhatsapp.appcontrol.ApplicationController;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoModel;
import com.example.aspirationpc_3.videostatusdemowhatsapp.service.DownloadIntentService;

import java.util.HashMap;

/**
 * The static face of the running DownloadIntentService. Setting a start listener binds the app to
 * the service, so that the listener reaches the instance that runs the downloads; until that
 * instance is bound, the queries answer that nothing is running.
 */
public class Downloader {
    private static DownloadIntentService service;
    private static OnDownloadingStartListener onDownloadingStartListener;
    /**
     * Set from bindService's result, so a second listener set while the connection is pending does
     * not bind twice.
     */
    private static boolean isBound = false;

    private static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((DownloadIntentService.MyBinder) binder).service;
            // Uses the listener stored now, not the one stored at bind time, so the service gets
            // whatever was set or removed while binding.
            service.setOnDownloadingStartListener(onDownloadingStartListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            isBound = false;
        }
    };

    /**
     * Starting an action does not need the binding.
     */
    public static void startAction(Context context, VideoModel.DataBean modelVideo, int action) {
        DownloadIntentService.startAction(context, modelVideo, action);
    }

    public static void setOnDownloadingStartListener(OnDownloadingStartListener listener) {
        onDownloadingStartListener = listener;
        if (service != null) {
            service.setOnDownloadingStartListener(listener);
        } else if (!isBound) {
            // The application context keeps the binding independent of any one screen's lifetime.
            Context context = ApplicationController.getInstance();
            isBound = context.bindService(new Intent(context, DownloadIntentService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Drops the listener if it is still the one set, so that a closed screen is not kept.
     */
    public static void removeOnDownloadingStartListener(OnDownloadingStartListener listener) {
        // Identity check: if screen A sets a listener, then B sets one, then A removes its own,
        // B's listener stays.
        if (onDownloadingStartListener == listener) {
            onDownloadingStartListener = null;
            if (service != null) {
                service.setOnDownloadingStartListener(null);
            }
        }
    }

    public static boolean isDownloadRunning(String videoId) {
        return service != null && service.isDownloadRunning(videoId);
    }

    public static void cancelTask(String videoId) {
        service.cancelTask(videoId);
    }

    public static HashMap<String, DownloadIntentService.MyDownloadTask> getDownloadingTasksMap() {
        // Returns null, not an empty map, while unbound, so callers check for null.
        return service == null ? null : service.getDownloadingTasksMap();
    }

    public static DownloadIntentService.MyDownloadTask getDownloadingTask(String videoId) {
        return service == null ? null : service.getDownloadingTask(videoId);
    }

    public interface OnDownloadingStartListener extends DownloadIntentService.OnDownloadingStartListener {
    }
}
