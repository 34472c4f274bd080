/*
 * Exercises SearchResultActivity, started with the text to find in the "search" extra: paged
 * results from the stub API, the toolbar title and up button, the go-to-top button, a retried next
 * page after an error, a failed first page, and the no-result text. Paging follows the feed's rule
 * of 20 results plus a footer row per full page.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.example.aspirationpc_3.videostatusdemowhatsapp.activity.SearchResultActivity;
import com.example.aspirationpc_3.videostatusdemowhatsapp.activity.VideoDetailsActivity;
import com.example.aspirationpc_3.videostatusdemowhatsapp.adapter.VideosAdapter;
import com.example.aspirationpc_3.videostatusdemowhatsapp.client.CallWebServices;
import com.example.aspirationpc_3.videostatusdemowhatsapp.client.RetrofitClient;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchResultTest extends AppTest {

    /**
     * setup() runs the activity through create, start and resume, so the first search request is
     * already under way.
     */
    SearchResultActivity search(String text) {
        return Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(app, SearchResultActivity.class).putExtra("search", text)).setup().get();
    }

    @Test
    public void searchShowsPagedResultsUnderItsTitleWithGoToTopBackAndTapToOpen() throws Exception {
        SearchResultActivity activity = search("a");
        RecyclerView list = activity.findViewById(R.id.recyclerViewSearch);
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarSearch).getVisibility());
        VideoModel.DataBean first = ((VideosAdapter) list.getAdapter()).getItem(0);
        // A result matches when the text is in its title or tags, ignoring case.
        assertTrue((first.getTitle() + first.getTags()).toLowerCase().contains("a"));
        assertEquals("a", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // The go-to-top button stays hidden with position 9 scrolled to and shows from position
        // 10.
        View goToTop = activity.findViewById(R.id.fabGoToTopSearch);
        FeedTest.scrollTo(list, 9);
        assertTrue(goToTop.getVisibility() != View.VISIBLE);
        FeedTest.scrollTo(list, 10);
        assertEquals(View.VISIBLE, goToTop.getVisibility());
        FeedTest.scrollTo(list, 20);
        idleUntil(() -> list.getAdapter().getItemCount() > 21);

        // Taps the first row laid out on screen, found from the list's first child.
        list.findViewHolderForAdapterPosition(list.getChildAdapterPosition(list.getChildAt(0))).itemView.performClick();
        assertEquals(VideoDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The home (up) item finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anErrorAnswerForTheNextPageIsAskedForAgainAndAFailedFirstPageStopsItsSpinner() throws Exception {
        SearchResultActivity activity = search("a");
        RecyclerView list = activity.findViewById(R.id.recyclerViewSearch);
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        // Swapping Api/ for files/ makes the next-page request get an error answer, after which
        // the footer is removed and 20 rows remain.
        useBaseUrl(server.baseUrl().replace("Api/", "files/"));
        FeedTest.scrollTo(list, 20);
        idleUntil(() -> list.getAdapter().getItemCount() == 20);
        useBaseUrl(server.baseUrl());
        FeedTest.scrollTo(list, 0);
        // Scrolling away and back to the last row asks for the same page 2 again once the URL is
        // good.
        FeedTest.scrollTo(list, 19);
        idleUntil(() -> list.getAdapter().getItemCount() > 21);
        // Fetches page 2 straight through the app's Retrofit client and parses it with videosOf,
        // so position 20 can be compared with page 2's first result.
        String page2 = RetrofitClient.getClient().create(CallWebServices.class).getSearchResults("a", 2).execute().body();
        assertEquals(videosOf(page2).get(0).getTitle(),
                ((VideosAdapter) list.getAdapter()).getItem(20).getTitle());

        useBaseUrl(deadUrl());
        SearchResultActivity failed = search("a");
        // A first page that fails must still hide the progress spinner.
        idleUntil(() -> failed.findViewById(R.id.progressBarSearch).getVisibility() == View.GONE);
    }

    @Test
    public void searchWithoutMatchesShowsTheNoResultText() {
        // The stub data holds no video matching this text, so the list stays empty and
        // txtNoResultFound shows.
        SearchResultActivity activity = search("Kannada");
        idleUntil(() -> activity.findViewById(R.id.txtNoResultFound).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerViewSearch)).getAdapter().getItemCount());
    }
}
