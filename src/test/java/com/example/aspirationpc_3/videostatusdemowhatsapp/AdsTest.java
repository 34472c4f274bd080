/*
 * Walks one test through three ad spots. These are the full-screen ad on opening search results
 * and on sharing from the details screen, the native ad on the details screen, and a native ad row
 * in the Latest feed.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.aspirationpc_3.videostatusdemowhatsapp.activity.SearchResultActivity;
import com.example.aspirationpc_3.videostatusdemowhatsapp.activity.VideoDetailsActivity;
import com.example.aspirationpc_3.videostatusdemowhatsapp.adapter.BaseAdapter;
import com.example.aspirationpc_3.videostatusdemowhatsapp.fragment.LatestFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class AdsTest extends AppTest {

    static long interstitialsShown() {
        // Counts dialogs still showing whose id-less TextViews contain the ad text, so a dismissed
        // ad drops out of the count.
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .filter(dialog -> texts(dialog.getWindow().getDecorView(), View.NO_ID).toString().contains("Stand-in full-screen ad"))
                .count();
    }

    @Test
    public void fullScreenAdOnSearchAndShareAndNativeAdsOnDetailsAndInFeedAdRows() throws Exception {
        Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(app, SearchResultActivity.class).putExtra("search", "Dance")).setup();
        idleUntil(() -> interstitialsShown() == 1);

        VideoDetailsActivity details = details(videos("getLatestVideos").get(0));
        View adsLayout = details.findViewById(R.id.adslayout);
        idleUntil(() -> !texts(adsLayout, R.id.native_ad_title).isEmpty());
        assertEquals(Collections.singletonList("Stand-in ad"), texts(adsLayout, R.id.native_ad_title));
        details.findViewById(R.id.imgShareAction).performClick();
        // Reaching 2 needs the first full-screen ad still on screen, as the count only includes
        // showing dialogs.
        idleUntil(() -> interstitialsShown() == 2);

        RecyclerView list = list(fragment(startMain(), LatestFragment.class));
        // Waits until the first page, with its ad rows, is in the adapter.
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(BaseAdapter.NATIVE_AD, list.getAdapter().getItemViewType(4));
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, hence the
        // scroll first.
        FeedTest.scrollTo(list, 4);
        View adRow = list.findViewHolderForAdapterPosition(4).itemView;
        idleUntil(() -> !texts(adRow, R.id.native_ad_title).isEmpty());
        assertTrue(texts(adRow, R.id.native_ad_body).get(0).contains("stand-in"));
    }
}
