/*
 * Exercises the download and share paths of the details screen under Robolectric, from the tap on
 * an icon through the storage permission request and the download service's task to the saved
 * file, the progress views, the records database and the notifications. Each test sets up its
 * preconditions first, such as granting storage, writing a partial local file or installing a
 * target app, then opens the details screen and taps. It then checks through
 * deliverStartedDownload whether a download was handed on. Waits go through idleUntil with a
 * condition, or through advancing the main looper clock when a time window such as the share
 * debounce must pass.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.example.aspirationpc_3.videostatusdemowhatsapp.activity.MainActivity;
import com.example.aspirationpc_3.videostatusdemowhatsapp.activity.VideoDetailsActivity;
import com.example.aspirationpc_3.videostatusdemowhatsapp.appcontrol.ApplicationController;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoModel;
import com.example.aspirationpc_3.videostatusdemowhatsapp.service.DownloadIntentService;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.Downloader;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.Preferen;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class DownloadTest extends AppTest {

    /**
     * Compares constant states rather than the Drawable objects, because Context.getDrawable
     * returns a new Drawable on each call while drawables from the same resource share one
     * ConstantState. The view must hold a drawable, or getDrawable() returns null and the call
     * throws.
     */
    static boolean shows(ImageView view, int drawable) {
        return view.getDrawable().getConstantState() == view.getContext().getDrawable(drawable).getConstantState();
    }

    @Test
    public void downloadAsksForStorageSavesTheFileRecordsItAndNotifies() throws Exception {
        // The API-reported file size of this video is what the saved file's length must equal at
        // the end.
        VideoModel.DataBean video = videos("getLatestVideos").get(0);
        VideoDetailsActivity activity = details(video);
        idleUntil(() -> true);
        ImageView download = activity.findViewById(R.id.imgDownloadVideoDetails);
        // Before a download the icon shows ic_download_running; after a successful one it must
        // switch to check.
        assertTrue(shows(download, R.drawable.ic_download_running));
        // Without storage permission the tap only requests it, with request code 0, and nothing
        // reaches the service yet.
        download.performClick();
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(deliverStartedDownload());

        // The permission result is replayed by hand with the same request code 0 that the activity
        // asked with; only then does the activity start the download.
        grantStorage();
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(deliverStartedDownload());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutProgress).getVisibility());
        // The video ID leaving Downloader's running set marks the end of the task, after which the
        // file, progress and views are final.
        idleUntil(() -> !Downloader.isDownloadRunning(video.getVideoID()));

        assertEquals(video.getFile_Size(), localFile(video).length());
        assertEquals(100, ((NumberProgressBar) activity.findViewById(R.id.progressBarDownloadNumber)).getProgress());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutProgress).getVisibility());
        assertTrue(shows(download, R.drawable.check));
        // get(0) relies on this download being the only record written to the database in this
        // test.
        assertEquals(video.getTitle(), ApplicationController.getWritableDatabase().getAllFav().get(0).getTitle());

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The notification ID is the video ID, as the cancel test also uses; the first latest
        // video has ID 45, which FeedTest checks too.
        Notification finished = shadowOf(notifications).getNotification(45);
        assertEquals("Download complete", shadowOf(finished).getContentText());
        assertEquals("default", finished.getChannelId());
        // Sending the notification's content intent must lead to the notification being removed,
        // which idleUntil waits for.
        finished.contentIntent.send();
        idleUntil(() -> shadowOf(notifications).getNotification(45) == null);
    }

    @Test
    public void cancelStopsTheDownloadAndDeletesThePartFile() throws Exception {
        // A server that sends half of the video, and the rest only after the cancel.
        CountDownLatch cancelled = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // video URL is built.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler blocks on the latch, so it runs on pool threads instead of the server's own
        // dispatch thread.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            // The response announces 20480 bytes but first sends only 10240, so the client's
            // progress sits at exactly 50 (10240 / 20480) while the server waits.
            exchange.sendResponseHeaders(200, 20480);
            exchange.getResponseBody().write(new byte[10240]);
            exchange.getResponseBody().flush();
            try {
                // Waits up to 15 seconds for the cancel; on timeout it goes on and sends the
                // second half anyway.
                cancelled.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return;
            }
            exchange.getResponseBody().write(new byte[10240]);
            exchange.close();
        });
        slow.start();
        VideoModel.DataBean video = videos("getLatestVideos").get(1);
        // Points the video at the slow local server so the download stalls halfway.
        video.setVideoPath("http://127.0.0.1:" + slow.getAddress().getPort() + "/files/slow.mp4");
        grantStorage();
        VideoDetailsActivity activity = details(video);
        idleUntil(() -> true);
        // Calls onStartCommand directly, with a null intent and start ID 2, to check that the
        // service asks to be restarted.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 2));
        activity.findViewById(R.id.imgDownloadVideoDetails).performClick();
        assertTrue(deliverStartedDownload());
        // The task reference is taken while the download runs, because after the cancel Downloader
        // no longer reports the video as running, yet the task's status is still needed.
        DownloadIntentService.MyDownloadTask task = Downloader.getDownloadingTask(video.getVideoID());
        NumberProgressBar progress = activity.findViewById(R.id.progressBarDownloadNumber);
        idleUntil(() -> progress.getProgress() == 50);

        // Cancel is tapped before the latch is released, so the task meets the cancel while the
        // server still holds back the second half.
        activity.findViewById(R.id.imgCancelDownload).performClick();
        cancelled.countDown();
        idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The progress notification, keyed by the video ID, keeps the 50 it had when the cancel
        // came.
        assertEquals(50, shadowOf(shadowOf(notifications).getNotification(Integer.parseInt(video.getVideoID()))).getProgress());
        // Advances the main looper clock by two seconds so delayed main-thread work runs before
        // the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // After the cancel the partial file is gone, no record is written and the screen returns
        // to its not-downloaded state.
        assertFalse(localFile(video).exists());
        assertFalse(Downloader.isDownloadRunning(video.getVideoID()));
        assertFalse(ApplicationController.getWritableDatabase().checkIsFav(video.getVideoID()));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutProgress).getVisibility());
        assertTrue(shows((ImageView) activity.findViewById(R.id.imgDownloadVideoDetails), R.drawable.ic_download_running));

        // A service destroyed with a download running forgets it, so the video can be asked for
        // again.
        activity.findViewById(R.id.imgDownloadVideoDetails).performClick();
        assertTrue(deliverStartedDownload());
        service.destroy();
        assertFalse(Downloader.isDownloadRunning(video.getVideoID()));
        // Stops the server with no delay for open exchanges.
        slow.stop(0);
    }

    @Test
    public void whatsappShareOfAVideoNotYetFullyDownloadedSharesItOnceTheDownloadCompletes() throws Exception {
        VideoModel.DataBean video = videos("getLatestVideos").get(2);
        installApp("com.whatsapp");
        grantStorage();
        // A one-byte file at the local path is shorter than the video's size, so the share tap
        // must first download the rest instead of sharing at once.
        Files.write(localFile(video).toPath(), new byte[]{1});
        // MainActivity is started first because the share intent is checked on it once the
        // download completes, not on the details activity.
        MainActivity main = startMain();
        VideoDetailsActivity activity = details(video);
        idleUntil(() -> true);
        activity.findViewById(R.id.imgShareWhatsapp).performClick();
        assertTrue(deliverStartedDownload());
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // What is shared is the local file's Uri, whose length must by then be the full file size.
        assertEquals(Uri.fromFile(localFile(video)), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(video.getFile_Size(), localFile(video).length());

        // Once the file is there, a tap after the debounce shares it without downloading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.findViewById(R.id.imgShareWhatsapp).performClick();
        // This share is started from the details activity itself and at once, with no download.
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
        assertFalse(deliverStartedDownload());
    }

    @Test
    public void shareToAMissingAppToastsAndASecondTapWithinTheDebounceDoesNothing() throws Exception {
        VideoModel.DataBean video = videos("getLatestVideos").get(3);
        grantStorage();
        VideoDetailsActivity activity = details(video);
        idleUntil(() -> true);
        // Without Instagram installed the tap only toasts and starts nothing.
        activity.findViewById(R.id.imgInstragramAction).performClick();
        assertEquals("Instagram is not installed", ShadowToast.getTextOfLatestToast());
        assertFalse(deliverStartedDownload());

        installApp("com.facebook.katana");
        // This tap comes right after the Instagram tap and is ignored, so one debounce window
        // covers all share icons; after 2100 ms of looper time the next tap gets through, so the
        // window is shorter than that.
        activity.findViewById(R.id.imgFacebookAction).performClick();
        assertFalse(deliverStartedDownload());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.findViewById(R.id.imgFacebookAction).performClick();
        assertTrue(deliverStartedDownload());
        // Waits for the download to finish before the test returns.
        idleUntil(() -> !Downloader.isDownloadRunning(video.getVideoID()));
    }

    @Test
    public void ratePromptIsOfferedAtMostOnceAndRateOpensTheStorePage() throws Exception {
        VideoModel.DataBean video = videos("getLatestVideos").get(0);
        grantStorage();
        Files.write(localFile(video).toPath(), new byte[]{1});
        VideoDetailsActivity activity = details(video);
        // Twenty download taps, each followed by 600 ms of main looper time; however many reach
        // the rate logic, only one AlertDialog may appear and the RATE preference must end at 1.
        for (int i = 0; i < 20; i++) {
            activity.findViewById(R.id.imgDownloadVideoDetails).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        // Only AlertDialog instances count as rate prompts; other dialogs shown meanwhile are left
        // out.
        List<Dialog> prompts = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof AlertDialog).collect(Collectors.toList());
        assertEquals(1, prompts.size());
        assertEquals(1, new Preferen(app).getInt("RATE", 0));

        ((AlertDialog) prompts.get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        Intent started;
        // Skips other started activities until the ACTION_VIEW one; if none was started,
        // getNextStartedActivity returns null and the loop throws.
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(started.getAction()));
        // Rate opens the market URI for this app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), started.getDataString());
    }
}
