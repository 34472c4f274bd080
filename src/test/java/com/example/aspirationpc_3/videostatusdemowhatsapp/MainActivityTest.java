/*
 * Checks the main screen: four tabs over a ViewPager with their fragments and font, Popular
 * loading only once its page is shown, category and language rows that open searches, and the
 * Downloads tab built from the records database. Records are added through ApplicationController's
 * database before startMain, so the Downloads list reads them when it is created. Local files are
 * written at the paths localFile gives, which lets deletes be checked on disk as well as in the
 * database and the list.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.aspirationpc_3.videostatusdemowhatsapp.activity.MainActivity;
import com.example.aspirationpc_3.videostatusdemowhatsapp.activity.SearchResultActivity;
import com.example.aspirationpc_3.videostatusdemowhatsapp.adapter.VideoAdapterdownload;
import com.example.aspirationpc_3.videostatusdemowhatsapp.adapter.VideosAdapter;
import com.example.aspirationpc_3.videostatusdemowhatsapp.appcontrol.ApplicationController;
import com.example.aspirationpc_3.videostatusdemowhatsapp.database.DatabaseHandler;
import com.example.aspirationpc_3.videostatusdemowhatsapp.fragment.CategoryFragment;
import com.example.aspirationpc_3.videostatusdemowhatsapp.fragment.DownloadsFragment;
import com.example.aspirationpc_3.videostatusdemowhatsapp.fragment.LatestFragment;
import com.example.aspirationpc_3.videostatusdemowhatsapp.fragment.PopularFragment;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTheFourTabsWithTheirFragmentsInTheAssetsFont() {
        MainActivity main = startMain();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        String[] titles = {"Latest", "Popular", "Category", "Downloads"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof LatestFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof PopularFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof CategoryFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 3) instanceof DownloadsFragment);
        // Reaches into TabLayout's own views: its child 0 is the tab strip, the strip's child 0 is
        // the first tab, and that tab's child 1 is its title TextView.
        TextView tabText = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getChildAt(1);
        // Compared upper-cased so the check holds whether or not the tab shows its title in
        // capitals.
        assertEquals("LATEST", tabText.getText().toString().toUpperCase());
        // The tab title must use the very Typeface object the activity holds in typefaceNormal.
        assertSame(main.typefaceNormal, tabText.getTypeface());
    }

    @Test
    public void popularLoadsMostLikedFirstWhenItsTabIsShown() throws Exception {
        MainActivity main = startMain();
        PopularFragment popular = fragment(main, PopularFragment.class);
        // Latest loads at start while Popular, already created by the pager, stays empty until its
        // page is selected.
        idleUntil(() -> list(fragment(main, LatestFragment.class)).getAdapter().getItemCount() == 21);
        assertEquals(0, list(popular).getAdapter().getItemCount());

        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        RecyclerView list = list(popular);
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        // Popular's first row is the stub API's first popular video, which differs from Latest's
        // order.
        assertEquals(videos("getPopularVideos").get(0).getTitle(),
                ((VideosAdapter) list.getAdapter()).getItem(0).getTitle());

        // Coming back to the page keeps its list, and a failed next page retried from the footer
        // takes the error layout away.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        FeedTest.scrollTo(list, 0);
        // Going away and back must not reload or clear the list: it still holds page 1 and its
        // footer.
        assertEquals(21, list.getAdapter().getItemCount());
        // The same next-page failure and footer reload as in FeedTest, run on Popular.
        useBaseUrl(deadUrl());
        FeedTest.scrollTo(list, 20);
        View footer = list.findViewHolderForAdapterPosition(20).itemView;
        idleUntil(() -> footer.findViewById(R.id.error_rl).getVisibility() == View.VISIBLE);
        useBaseUrl(server.baseUrl());
        footer.findViewById(R.id.reload_btn).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 41);
        assertEquals(View.GONE, popular.getView().findViewById(R.id.layoutError).getVisibility());
    }

    @Test
    public void pagesShownBeforeTheirViewsExistLoadWhenTheViewsAreCreated() throws Exception {
        ApplicationController.getWritableDatabase().addToFav(videos("getLatestVideos").get(0));
        MainActivity main = startMain();
        PopularFragment popular = new PopularFragment();
        DownloadsFragment downloads = new DownloadsFragment();
        // setMenuVisibility(true) marks each fragment as the shown page before its view exists;
        // both must load once their views are created.
        popular.setMenuVisibility(true);
        downloads.setMenuVisibility(true);
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, popular).add(android.R.id.content, downloads).commitNow();
        // Downloads reads the one record at once, while Popular fills only after the API answers.
        assertEquals(1, list(downloads).getAdapter().getItemCount());
        idleUntil(() -> list(popular).getAdapter().getItemCount() == 21);
    }

    @Test
    public void categoriesShowTheirImagesAndLanguagesAndATapSearchesForTheName() {
        MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        View view = fragment(main, CategoryFragment.class).getView();
        RecyclerView categories = view.findViewById(R.id.recyclerViewCategories);
        RecyclerView languages = view.findViewById(R.id.recylerstatewise);
        // Both counts hold right after start, before any waiting, so neither list waits on a load.
        assertEquals(17, categories.getAdapter().getItemCount());
        assertEquals(8, languages.getAdapter().getItemCount());
        idleUntil(() -> categories.getChildCount() > 0 && languages.getChildCount() > 0);
        View romantic = categories.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("ROMANTIC", ((TextView) romantic.findViewById(R.id.txtCategory)).getText().toString());
        ImageView image = romantic.findViewById(R.id.imgCategory);
        // The row's image must come from the cat_romantic drawable resource, compared by constant
        // state.
        assertSame(main.getDrawable(R.drawable.cat_romantic).getConstantState(), image.getDrawable().getConstantState());

        romantic.findViewById(R.id.viewClickCategory).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        // The search text is the category name in title case, while the row shows it in capitals.
        assertEquals("Romantic", search.getStringExtra("search"));
        languages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewClickCategory).performClick();
        assertEquals("Hindi", shadowOf(main).getNextStartedActivity().getStringExtra("search"));
    }

    @Test
    public void downloadsTabListsRecordedVideosNewestFirstAndDeleteRemovesFileRowAndListRow() throws Exception {
        List<VideoModel.DataBean> videos = videos("getLatestVideos");
        DatabaseHandler database = ApplicationController.getWritableDatabase();
        // Records added in the order 0 then 1 are listed 1 first, so the newest record is on top.
        database.addToFav(videos.get(0));
        database.addToFav(videos.get(1));
        File first = localFile(videos.get(0));
        File second = localFile(videos.get(1));
        Files.write(first.toPath(), new byte[]{1});
        Files.write(second.toPath(), new byte[]{1});
        MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        View view = fragment(main, DownloadsFragment.class).getView();
        RecyclerView list = view.findViewById(R.id.rv);
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList(videos.get(1).getTitle(), videos.get(0).getTitle()), texts(list, R.id.txtVideoTitle));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(videos.get(1).getVideoID(),
                ((VideoModel.DataBean) shadowOf(main).getNextStartedActivity().getSerializableExtra("video")).getVideoID());

        // No in the delete dialog leaves the file, the record and the row in place.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgdeletevideo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_no).performClick();
        assertTrue(second.exists());
        assertEquals(2, list.getAdapter().getItemCount());
        // Yes deletes the video whose icon was tapped, even after the list has moved it.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgdeletevideo).performClick();
        ((VideoAdapterdownload) list.getAdapter()).removeItem(0);
        // After removeItem(0) the tapped row has moved to position 0, yet Yes must delete that
        // row's video, not the one removeItem dropped.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        // Only the tapped video's file and record go; removeItem took the other row off the list
        // alone, so its file and record stay and the list ends empty.
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertFalse(database.checkIsFav(videos.get(0).getVideoID()));
        assertEquals(0, list.getAdapter().getItemCount());

        // Coming back to the tab reloads it from the records; a long press deletes too.
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(0);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        // Reselecting the tab reloads from the records, which now hold only the second video.
        idleUntil(() -> list.getChildCount() == 1);
        // A long press opens the same delete dialog; Yes removes the last file and record, and the
        // empty list shows layoutNoVideos.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        assertFalse(second.exists());
        assertEquals(0, database.getAllFav().size());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.layoutNoVideos).getVisibility());
    }
}
