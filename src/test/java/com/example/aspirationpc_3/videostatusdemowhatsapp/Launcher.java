package com.example.aspirationpc_3.videostatusdemowhatsapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.aspirationpc_3.videostatusdemowhatsapp.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start under Robolectric, the host here (README): starts the API replacement, runs
 * MainActivity until page 1 of the Latest feed is shown, writes target/main-activity.png and
 * prints the titles the list shows. Run by: mvn -B test -Dtest=Launcher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = startMain();
        View window = activity.getWindow().getDecorView();
        idleUntil(() -> !texts(window, R.id.txtVideoTitle).isEmpty());
        Thread.sleep(1000);
        idleUntil(() -> true);
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> titles = texts(window, R.id.txtVideoTitle);
        System.out.println("API replacement at " + server.baseUrl());
        System.out.println("Latest titles shown: " + titles);
        server.stop();
    }
}
