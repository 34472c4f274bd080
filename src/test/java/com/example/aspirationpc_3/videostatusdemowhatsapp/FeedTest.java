/*
 * Drives the paged Latest feed against the stub API: page 1, loading the next page when the footer
 * row comes into view, the footer's and the fragment's error states with their reload buttons, and
 * the end of paging. Counts follow one rule: each full page adds 20 videos and the last row is a
 * footer while more may come, so page 1 gives 21 and two pages give 41. useBaseUrl switches where
 * requests go, which lets a test point the app at a socket that never answers, an unknown path, a
 * dead address or an empty data set, and then back to the stub server.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.aspirationpc_3.videostatusdemowhatsapp.activity.MainActivity;
import com.example.aspirationpc_3.videostatusdemowhatsapp.activity.VideoDetailsActivity;
import com.example.aspirationpc_3.videostatusdemowhatsapp.adapter.BaseAdapter;
import com.example.aspirationpc_3.videostatusdemowhatsapp.adapter.VideosAdapter;
import com.example.aspirationpc_3.videostatusdemowhatsapp.fragment.LatestFragment;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoModel;

import org.junit.Test;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import stubapi.VideoApiServer;

public class FeedTest extends AppTest {

    /**
     * The feed list's adapter is the app's VideosAdapter, which exposes items and view types.
     */
    static VideosAdapter adapter(RecyclerView list) {
        return (VideosAdapter) list.getAdapter();
    }

    /** Scrolls to the row and lets the list lay out, which runs the feed's scroll listener. */
    static void scrollTo(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        idleUntil(() -> true);
        // A real-time pause between two idleUntil calls, so work started by the scroll can post
        // back to the main thread before the second pass.
        Thread.sleep(300);
        idleUntil(() -> true);
    }

    @Test
    public void latestShowsPage1ThenTheNextPageAtTheEndAndATapOpensTheVideo() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = list(fragment(main, LatestFragment.class));
        // 21 = 20 videos of page 1 plus the footer at position 20.
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(videos("getLatestVideos").get(0).getTitle(), texts(list, R.id.txtVideoTitle).get(0));
        assertEquals(BaseAdapter.FOOTER, adapter(list).getItemViewType(20));

        // Bringing the footer into view loads page 2, which takes the footer's place: 20 + 20 + a
        // new footer = 41, and page 2's first video lands at position 20.
        scrollTo(list, 20);
        idleUntil(() -> list.getAdapter().getItemCount() == 41);
        assertTrue(adapter(list).getItem(20).getTitle().endsWith(" 26"));

        scrollTo(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The first latest video carries ID 45 and is handed to the details screen whole as the
        // "video" extra.
        assertEquals("45", ((VideoModel.DataBean) opened.getSerializableExtra("video")).getVideoID());
    }

    @Test
    public void aFailedNextPageShowsTheErrorFooterAndReloadAsksForTheSamePage() throws Exception {
        LatestFragment latest = fragment(startMain(), LatestFragment.class);
        RecyclerView list = list(latest);
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        View footer;
        // A listening socket that never answers keeps the next-page request pending, so the footer
        // shows loading; closing the socket at the end of the try makes that request fail.
        try (ServerSocket silent = new ServerSocket(0)) {
            useBaseUrl("http://127.0.0.1:" + silent.getLocalPort() + "/Api/");
            scrollTo(list, 20);
            footer = list.findViewHolderForAdapterPosition(20).itemView;
            assertEquals(View.VISIBLE, footer.findViewById(R.id.loading_fl).getVisibility());
            assertEquals(View.GONE, footer.findViewById(R.id.error_rl).getVisibility());
        }
        // The failure swaps the footer's loading view for its error view while the footer row
        // stays in the list.
        idleUntil(() -> footer.findViewById(R.id.error_rl).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, footer.findViewById(R.id.loading_fl).getVisibility());

        useBaseUrl(server.baseUrl());
        // Reload asks for the same page again, so position 20 ends up with the same video as a
        // normal page 2.
        footer.findViewById(R.id.reload_btn).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 41);
        assertTrue(adapter(list).getItem(20).getTitle().endsWith(" 26"));
        // The fragment's full-screen error stays hidden when a next page is retried from the
        // footer.
        assertEquals(View.GONE, latest.getView().findViewById(R.id.layoutError).getVisibility());
    }

    @Test
    public void aShortPageOrA400EndsPaging() throws Exception {
        RecyclerView list = list(fragment(startMain(), LatestFragment.class));
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        scrollTo(list, 20);
        idleUntil(() -> list.getAdapter().getItemCount() == 41);
        scrollTo(list, 40);
        // Page 3 brings 6 videos (46 − 40) and no footer, since position 45 is a video; a page
        // shorter than 20 ends paging.
        idleUntil(() -> list.getAdapter().getItemCount() == 46);
        assertEquals(BaseAdapter.ITEM, adapter(list).getItemViewType(45));
        scrollTo(list, 45);
        // Scrolling to the last row after the short page asks for nothing more.
        assertEquals(46, list.getAdapter().getItemCount());

        LatestFragment latest = fragment(startMain(), LatestFragment.class);
        RecyclerView second = list(latest);
        idleUntil(() -> second.getAdapter().getItemCount() == 21);
        // An unknown path under the base URL makes page 2 fail in another way: the footer is
        // removed, leaving 20, and the fragment's layoutError shows instead.
        useBaseUrl(server.baseUrl() + "unknown/");
        scrollTo(second, 20);
        idleUntil(() -> second.getAdapter().getItemCount() == 20);
        assertEquals(View.VISIBLE, latest.getView().findViewById(R.id.layoutError).getVisibility());
        useBaseUrl(server.baseUrl());
        scrollTo(second, 19);
        // Even with the good URL back, scrolling to the last row loads nothing, so this failure
        // also ends paging.
        assertEquals(20, second.getAdapter().getItemCount());
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorLayoutAndAnEmptyOneNoVideos() throws Exception {
        // With a dead address the very first load fails, which shows layoutError instead of a
        // footer.
        useBaseUrl(deadUrl());
        LatestFragment latest = fragment(startMain(), LatestFragment.class);
        View error = latest.getView().findViewById(R.id.layoutError);
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        useBaseUrl(server.baseUrl());
        error.findViewById(R.id.btnReload).performClick();
        idleUntil(() -> list(latest).getAdapter().getItemCount() == 21);
        assertEquals(View.GONE, error.getVisibility());

        // A data directory holding an empty videos.tsv makes a second stub server on a free port
        // return no videos, which must show layoutNoVideos.
        Path empty = Files.createTempDirectory("videos");
        Files.write(empty.resolve("videos.tsv"), new byte[0]);
        VideoApiServer emptyServer = new VideoApiServer(0, empty);
        useBaseUrl(emptyServer.baseUrl());
        View noVideos = fragment(startMain(), LatestFragment.class).getView().findViewById(R.id.layoutNoVideos);
        idleUntil(() -> noVideos.getVisibility() == View.VISIBLE);
        emptyServer.stop();
    }
}
