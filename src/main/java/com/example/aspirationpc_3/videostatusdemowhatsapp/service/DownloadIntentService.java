/*
 * Runs video downloads inside a started Service that clients can also bind to. startAction packs a
 * video and an action code into an Intent; onStartCommand hands them to startDownload, which
 * creates the target file, starts a MyDownloadTask and records it under the video ID in a static
 * map. Each task posts a progress notification, then streams the URL into the file on a background
 * thread. Back on the main thread it leaves the map and shows the outcome, and on success it also
 * records the video and broadcasts completion. Bound clients reach the service through MyBinder to
 * cancel tasks, query the map or attach listeners, and onDestroy cancels every task left.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.example.aspirationpc_3.videostatusdemowhatsapp.R;
import com.example.aspirationpc_3.videostatusdemowhatsapp.appcontrol.ApplicationController;
import com.example.aspirationpc_3.videostatusdemowhatsapp.boradcast.NotificationClickReceiver;
import com.example.aspirationpc_3.videostatusdemowhatsapp.database.DatabaseHandler;
import com.example.aspirationpc_3.videostatusdemowhatsapp.listner.OnProgressDownloadInterface;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoModel;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.Utils;
import com.loopj.android.http.AsyncHttpClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;

public class DownloadIntentService extends Service {
    public static final String EXTRA_PROGRESS = "extra_progress";
    public static final String EXTRA_VIDEO_MODEL = "video_model";
    /**
     * The same key also carries the action in the notification-click Intent and in the completion
     * broadcast.
     */
    public static final String EXTRA_ACTION = "action";

    /**
     * Static, so it is shared by every instance of the service. It holds an entry from
     * startDownload until the task finishes or is cancelled, and a second start with the same
     * video ID replaces the entry while the earlier task keeps running.
     */
    private static final HashMap<String, MyDownloadTask> listRunningTask = new HashMap<>();
    private final IBinder mBinder = new MyBinder(this);
    private OnDownloadingStartListener onDownloadingStartListener;

    /**
     * An action of 0 means no completion broadcast is sent once the download succeeds.
     */
    public static void startAction(Context context, VideoModel.DataBean modelVideo, int action) {
        Intent intent = new Intent(context, DownloadIntentService.class);
        intent.putExtra(EXTRA_VIDEO_MODEL, modelVideo);
        intent.putExtra(EXTRA_ACTION, action);
        context.startService(intent);
    }

    private void startDownload(VideoModel.DataBean modelVideo, int action) {
        // The file name is the text after the last '/' of VideoPath, still URL-encoded; for
        // example ".../v/a%20b.mp4" gives "a%20b.mp4".
        File file = Utils.createFile(this, modelVideo.getVideoPath()
                .substring(modelVideo.getVideoPath().lastIndexOf('/') + 1));
        // When Utils.createFile returns null, no task starts and the start listener is not called.
        if (file != null) {
            Log.d("myVideo", modelVideo.getVideoPath());
            MyDownloadTask task = new MyDownloadTask(this, modelVideo, file, action);
            // execute runs onPreExecute at once on this thread, so the notification and builder
            // exist before the task enters the map. onPostExecute is posted later, so the put
            // always precedes the removal.
            task.execute();
            listRunningTask.put(modelVideo.getVideoID(), task);
            if (onDownloadingStartListener != null)
                onDownloadingStartListener.onDownloadStart(modelVideo);
        }
    }

    public void setOnDownloadingStartListener(OnDownloadingStartListener onDownloadingStartListener) {
        this.onDownloadingStartListener = onDownloadingStartListener;
    }

    /**
     * The key must be the video ID of a task that is still in the map; for an unknown key remove
     * returns null and task is null.
     */
    public void cancelTask(final String key) {
        final MyDownloadTask task = listRunningTask.remove(key);
        // cancel(true) interrupts the worker thread and sets isCancelled. A cancelled AsyncTask
        // skips onPostExecute, so handleResult never runs for it, and the notification and file
        // are cleaned up here instead.
        task.cancel(true);
        if (task.file.exists()) {
            task.file.delete();
        }
        // The one-second delay gives the background loop time to see the cancel flag and stop
        // writing. The file is then deleted again in case data was written after the first delete,
        // and the notification is removed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int id = 0;
                try {
                    // This is the same parse of the video ID that onPreExecute uses, so key "123"
                    // cancels notification 123; a key that is not a number leaves id at 0.
                    id = Integer.parseInt(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                task.getNotifyManager().cancel(id);
                if (task.file.exists()) {
                    task.file.delete();
                }
            }
        }, 1000);
    }

    public MyDownloadTask getDownloadingTask(String key) {
        return listRunningTask.get(key);
    }

    /**
     * Returns the live static map rather than a copy, so a caller's changes alter the service's
     * own bookkeeping.
     */
    public HashMap<String, MyDownloadTask> getDownloadingTasksMap() {
        return listRunningTask;
    }

    /**
     * The channel ID "default" matches the one the task's builder uses. Calling this for every
     * task does not add copies, because recreating a channel with an existing ID only updates it.
     * Below Android O there are no channels, so the method returns at once.
     */
    public void initChannels(NotificationManager mNotifyManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannel notificationChannel = new NotificationChannel("default", "Download", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("Video Download");
        mNotifyManager.createNotificationChannel(notificationChannel);
    }

    /**
     * True from startDownload until handleResult, cancelTask or onDestroy removes the key.
     */
    public boolean isDownloadRunning(String key) {
        return listRunningTask.containsKey(key);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("service", "onBind");
        // Clients cast the result to MyBinder and read its service field.
        return mBinder;
    }

    @Override
    public void onDestroy() {
        Log.d("myService", "onDestroyed");
        // Cancels every task, deletes its partial file and forgets it, so that the video can be
        // downloaded again.
        if (!listRunningTask.isEmpty()) {
            for (String key : listRunningTask.keySet()) {
                MyDownloadTask task = listRunningTask.get(key);
                task.cancel(true);
                if (task.file.exists()) {
                    task.file.delete();
                }
            }
            // The map is cleared after the loop finishes rather than inside it, which avoids
            // modifying the key set while iterating over it.
            listRunningTask.clear();
            // Uses the same one-second delay as cancelTask. cancelAll also removes this app's
            // notifications for downloads that had already finished.
            new Handler().postDelayed(new CancelAllNotificationsRunnable(this), 1000);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system sends when it restarts a service, starts nothing.
        if (intent != null) {
            // A missing action extra defaults to 0. The default result from super asks the system
            // to restart the service after it is killed, which is what delivers the null intent
            // checked above.
            startDownload((VideoModel.DataBean) intent.getSerializableExtra(EXTRA_VIDEO_MODEL),
                    intent.getIntExtra(EXTRA_ACTION, 0));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Called on the main thread right after startDownload has started a task and stored it.
     */
    public interface OnDownloadingStartListener {
        public void onDownloadStart(VideoModel.DataBean dataBean);
    }

    /**
     * Stops on cancellation through isCancelled, which is checked once per read.
     */
    public class MyDownloadTask extends AsyncTask<Void, Void, Exception> {

        final File file;
        final String fileName;
        VideoModel.DataBean dataBean;
        int progress;
        final DownloadIntentService downloadIntentService;
        /**
         * Set in onPreExecute; the delayed runnable in cancelTask uses it again through the task's
         * notification manager.
         */
        int notificationId = 0;
        /**
         * Set by a bound client after the task starts. onProgress is called from doInBackground on
         * the worker thread, so UI work inside it has to be posted to the main thread, while
         * onFinish runs on the main thread.
         */
        OnProgressDownloadInterface onProgressDownloadInterface;
        /**
         * Both the builder and the manager stay null until onPreExecute, which AsyncTask always
         * runs before doInBackground; downloadFile and handleResult depend on that order.
         */
        private NotificationCompat.Builder mBuilder;
        private NotificationManager mNotifyManager;
        /**
         * A nonzero value triggers the completion broadcast and is passed on to the click
         * receiver.
         */
        int action;

        /**
         * Private, so only startDownload creates tasks; fileName is worked out the same way as the
         * file name given to Utils.createFile.
         */
        private MyDownloadTask(DownloadIntentService downloadIntentService, VideoModel.DataBean dataBean, File file, int action) {
            this.downloadIntentService = downloadIntentService;
            this.progress = 0;
            this.fileName = dataBean.getVideoPath().substring(dataBean.getVideoPath().lastIndexOf('/') + 1);
            this.file = file;
            this.dataBean = dataBean;
            this.action = action;
        }

        File getFile() {
            return file;
        }

        protected Exception downloadFile(Void... voids) {
            try {
                String videoUrl = dataBean.getVideoPath().substring(0, dataBean.getVideoPath().lastIndexOf("/")) + "/" + URLDecoder.decode(this.fileName, "UTF-8");

                Log.d("myUrlMain", videoUrl);
                URL url = new URL(videoUrl);
                // This connection is used only to read the content length. The data comes through
                // url.openStream, which opens a second connection. getContentLength returns -1
                // when the server gives no length.
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                if (!isCancelled()) {
                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    OutputStream output = new FileOutputStream(this.file);

                    // Each read takes up to 1024 bytes from an 8192-byte buffered stream.
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // The returned exception goes to onCancelled, not onPostExecute, so
                        // handleResult does not see it; cancelTask has already removed the map
                        // entry by then.
                        if (isCancelled()) {
                            Log.d("myCancel", "afterInputStream");
                            output.close();
                            input.close();
                            return new Exception("Task cancel while downloading file");
                        }
                        total += count;
                        // publishing the progress....
                        output.write(data, 0, count);
                        // Example: 512000 of 1024000 bytes gives 50. Without a length (-1 or 0)
                        // there is no percent, and the progress stays at 0 until the end.
                        int percent = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
                        // A notification goes out on every read whose percent is a multiple of
                        // ten, not once per step. With 1024000 bytes and full 1024-byte reads,
                        // percent 10 covers totals from 102400 to 112639, so about ten
                        // notifications are posted for that step.
                        if (fileLength > 0 && percent % 10 == 0) {
                            mBuilder.setProgress(100, percent, false);
                            mNotifyManager.notify(notificationId, mBuilder.build());
                            if (onProgressDownloadInterface != null)
                                onProgressDownloadInterface.onProgress(percent);
                        }
                    }
                    output.flush();
                    output.close();
                    input.close();
                } else {
                    Log.d("myCancel", "beforeInputStream");
                    return new Exception("Task cancel while downloading file");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any network or file error becomes the task result, so handleResult takes its
                // failure branch.
                return e;
            }
            return null;
        }

        protected void handleResult(Exception e) {
            super.onPostExecute(e);
            // The entry is removed before the result is checked, so isDownloadRunning is false
            // after both success and failure.
            listRunningTask.remove(dataBean.getVideoID());
            if (e == null) {
                Log.d("myReceiver", "OnpostExecute");
                // Recorded once a video, so that the Downloads tab lists it.
                DatabaseHandler database = ApplicationController.getWritableDatabase();
                // The insert is skipped when checkIsFav already reports this video ID, so
                // downloading the same video again adds no second row.
                if (!database.checkIsFav(dataBean.getVideoID())) {
                    database.addToFav(dataBean);
                }
                Intent intent = new Intent(downloadIntentService, NotificationClickReceiver.class);
                intent.putExtra(EXTRA_ACTION, action);
                intent.putExtra(NotificationClickReceiver.EXTRA_NOTIFICATION_ID, notificationId);
                intent.putExtra("file_name", file.getName());
                // Using the current time as the request code gives each completed download its own
                // PendingIntent. Otherwise a matching Intent could reuse an earlier PendingIntent
                // that carries the older extras.
                PendingIntent contentIntent = PendingIntent.getBroadcast(downloadIntentService, (int) System.currentTimeMillis(), intent, 0);
                mBuilder.setContentText("Download complete");
                // Progress values of 0 and 0 remove the bar, and clearing ongoing lets the user
                // dismiss the notification.
                mBuilder.setProgress(0, 0, false);
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setOngoing(false);
                mNotifyManager.notify(notificationId, mBuilder.build());
                if (action != 0) {
                    // Only sent when action is nonzero; it carries the action and the saved file
                    // name to receivers registered for this action string.
                    Intent completeIntent = new Intent("com.video.app.my.video.download.complete");
                    completeIntent.putExtra(EXTRA_ACTION, action);
                    completeIntent.putExtra("file_name", file.getName());
                    downloadIntentService.sendBroadcast(completeIntent);
                }
            } else {
                mBuilder.setContentText("Failed Download");
                mBuilder.setProgress(0, 0, false);
                mBuilder.setOngoing(false);
                mNotifyManager.notify(notificationId, mBuilder.build());
                // On failure the partial file is deleted, so a later download of the same video
                // starts with an empty file.
                if (file.exists())
                    file.delete();
            }
            // Runs after both success and failure, but never for a cancelled task, because
            // onPostExecute is skipped in that case.
            if (onProgressDownloadInterface != null)
                onProgressDownloadInterface.onFinish();
        }

        NotificationManager getNotifyManager() {
            return mNotifyManager;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            handleResult(exception);
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            return downloadFile(voids);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // A numeric video ID becomes the notification number, for example "457" gives 457;
                // any other ID falls back to the current time cast to an int.
                notificationId = Integer.parseInt(dataBean.getVideoID());
            } catch (Exception e) {
                notificationId = (int) System.currentTimeMillis();
            }
            mNotifyManager =
                    (NotificationManager) downloadIntentService.getSystemService(Context.NOTIFICATION_SERVICE);
            downloadIntentService.initChannels(mNotifyManager);
            mBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), "default");
            mBuilder.setContentTitle(file.getName())
                    .setContentText("Download in progress")
                    .setLargeIcon(BitmapFactory.decodeResource(downloadIntentService.getResources(), R.drawable.app_icon))
                    .setSmallIcon(R.drawable.ic_notification);
            mBuilder.setProgress(100, 0, false);
            mBuilder.setOngoing(true);
            // Posting at 0% marks the notification as ongoing until handleResult clears the flag.
            mNotifyManager.notify(notificationId, mBuilder.build());
        }

        public void setOnProgressDownloadInterface(OnProgressDownloadInterface onProgressDownloadInterface) {
            this.onProgressDownloadInterface = onProgressDownloadInterface;
        }
    }

    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    /**
     * Gives a bound client direct access to the service instance, and through it to its public
     * methods.
     */
    public class MyBinder extends Binder {
        public final DownloadIntentService service;

        public MyBinder(DownloadIntentService downloadIntentService) {
            this.service = downloadIntentService;

        }
    }


    /**
     * onDestroy posts this one second after cancelling the tasks, so it removes every notification
     * from this app's notification manager.
     */
    class CancelAllNotificationsRunnable implements Runnable {
        final DownloadIntentService downloadIntentService;

        CancelAllNotificationsRunnable(DownloadIntentService downloadIntentService) {
            this.downloadIntentService = downloadIntentService;
        }

        @Override
        public void run() {
            ((NotificationManager) downloadIntentService.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    }
}
