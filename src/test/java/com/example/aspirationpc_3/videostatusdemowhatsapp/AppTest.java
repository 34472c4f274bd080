/*
 * Starts a local API server in a static initializer and sets the base-URL property before any
 * client is built. idleUntil pumps the main looper while background work finishes. details binds
 * one created DownloadIntentService, so Downloader and the details screen share it.
 * deliverStartedDownload feeds that service the start intents the app sent. After each test,
 * clearStaticState resets the base URL, the database and the download statics.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.aspirationpc_3.videostatusdemowhatsapp.activity.MainActivity;
import com.example.aspirationpc_3.videostatusdemowhatsapp.activity.VideoDetailsActivity;
import com.example.aspirationpc_3.videostatusdemowhatsapp.appcontrol.ApplicationController;
import com.example.aspirationpc_3.videostatusdemowhatsapp.client.CallWebServices;
import com.example.aspirationpc_3.videostatusdemowhatsapp.client.RetrofitClient;
import com.example.aspirationpc_3.videostatusdemowhatsapp.database.DatabaseHandler;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoModel;
import com.example.aspirationpc_3.videostatusdemowhatsapp.service.DownloadIntentService;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.Downloader;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.Utils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubapi.VideoApiServer;

/**
 * Base of the tests: the video API replacement from stubs/ on 127.0.0.1, reached through
 * RetrofitClient's base-URL setting, and the app's static state cleared after each test, since
 * Robolectric gives each test a new Application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Shared by every test; its base URL is what clearStaticState restores.
     */
    protected static VideoApiServer server;

    static {
        try {
            // Port 0 lets the system pick a free port; files come from stubs/api.
            server = new VideoApiServer(0, Paths.get("stubs/api"));
        } catch (Exception e) {
            // A failure here fails the class load, so no test runs against a missing server.
            throw new RuntimeException(e);
        }
        // Must come before the first RetrofitClient.getClient, which reads the property only when
        // it builds its instance.
        System.setProperty("videoapi.baseurl", server.baseUrl());
    }

    protected final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearStaticState() throws Exception {
        // Undoes a test's switch to deadUrl or another server, and drops the cached Retrofit.
        useBaseUrl(server.baseUrl());
        if (ApplicationController.databaseHandler != null) {
            ApplicationController.databaseHandler.close();
        }
        ApplicationController.databaseHandler = null;
        // Cleared by reflection; otherwise a database from the previous test's Application would
        // remain.
        setStatic(DatabaseHandler.class, "db", null);
        setStatic(Downloader.class, "service", null);
        // With isBound still true, Downloader would never bind to the next test's service.
        setStatic(Downloader.class, "isBound", false);
        ((Map<?, ?>) getStatic(DownloadIntentService.class, "listRunningTask")).clear();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Points the app at another server, as the base-URL setting does at the start. */
    static void useBaseUrl(String url) throws Exception {
        System.setProperty("videoapi.baseurl", url);
        // Clearing the cached instance makes the next getClient build one with the new URL.
        setStatic(RetrofitClient.class, "retrofit", null);
    }

    /** An address where nothing answers. */
    static String deadUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            // The socket is closed on return, so the port was free a moment ago and nothing
            // listens on it.
            return "http://127.0.0.1:" + socket.getLocalPort() + "/Api/";
        }
    }

    /** Page 1 of a feed, as the API replacement serves it. */
    static List<VideoModel.DataBean> videos(String action) throws Exception {
        // Runs the call synchronously on the test thread, without the looper.
        return videosOf(RetrofitClient.getClient().create(CallWebServices.class).getData(action, 1).execute().body());
    }

    /** The videos of an API answer. */
    static List<VideoModel.DataBean> videosOf(String body) {
        // Follows the same decode path as the app: Base64 to JSON text, then Gson into VideoModel.
        return new Gson().fromJson(Utils.getJsonStringFromBase64(body), VideoModel.class).getData();
    }

    /** Runs the main looper until the condition holds, while the server and downloads answer. */
    static void idleUntil(BooleanSupplier condition) {
        // Sets a fifteen-second limit; the assert below fails the test once it passes.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs tasks posted to the main thread, such as Retrofit callbacks or UI updates.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Lets the server and download threads progress between looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts of the TextViews with that id under the view, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        // Goes depth-first over children in index order, which gives the layout order.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return texts;
    }

    static MainActivity startMain() {
        // setup runs create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static <F extends Fragment> F fragment(MainActivity activity, Class<F> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // If no such page is among the manager's fragments, the test fails.
        throw new AssertionError(type);
    }

    static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.rv);
    }

    /** The download service that the system creates for the details screen's binding. */
    ServiceController<DownloadIntentService> service;

    VideoDetailsActivity details(VideoModel.DataBean video) {
        // Built once per test instance, so a second details screen reuses the same service.
        if (service == null) {
            service = Robolectric.buildService(DownloadIntentService.class).create();
            // Any bindService for DownloadIntentService now connects to this instance's binder, so
            // Downloader's service is this one.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadIntentService.class), service.get().onBind(null));
        }
        return Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent(app, VideoDetailsActivity.class).putExtra("video", video)).setup().get();
    }

    void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Plays the system: hands the service the download that the app started, if any. */
    boolean deliverStartedDownload() {
        Intent started;
        // Drains started-service intents, skipping any without a video model, and delivers the
        // first download with start id 1.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.hasExtra(DownloadIntentService.EXTRA_VIDEO_MODEL)) {
                service.get().onStartCommand(started, 0, 1);
                return true;
            }
        }
        return false;
    }

    File localFile(VideoModel.DataBean video) {
        // Uses the same name rule as Utils.deleteFile: the part of the path after its last slash.
        return Utils.createFile(app, video.getVideoPath().substring(video.getVideoPath().lastIndexOf('/') + 1));
    }

    void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Makes checkIfAppInstallForAction find the package.
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
