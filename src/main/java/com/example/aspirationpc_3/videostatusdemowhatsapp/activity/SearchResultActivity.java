/*
 * Shows paged video search results for a query passed in the launching intent under "search".
 * onCreate wires up the list, adapter and scroll listener, then requests page 1, and the scroll
 * listener requests further pages as the end of the list comes into view. getSearchResults decodes
 * each response and feeds the adapter. It also updates the shared isLoading, isLastPage and
 * currentPage fields that gate the next request. A footer row in the adapter shows loading or an
 * error, and its reload button retries the current page.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.aspirationpc_3.videostatusdemowhatsapp.R;
import com.example.aspirationpc_3.videostatusdemowhatsapp.adapter.BaseAdapter;
import com.example.aspirationpc_3.videostatusdemowhatsapp.adapter.VideosAdapter;
import com.example.aspirationpc_3.videostatusdemowhatsapp.client.CallWebServices;
import com.example.aspirationpc_3.videostatusdemowhatsapp.client.RetrofitClient;
import com.example.aspirationpc_3.videostatusdemowhatsapp.fragment.LatestFragment;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoModel;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.Utils;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchResultActivity extends BaseActivity implements BaseAdapter.OnItemClickListener, BaseAdapter.OnReloadClickListener {
    ProgressBar loadingImageView;
    FloatingActionButton fabGoToTopSearch;
    RecyclerView recyclerViewSearch;
    Toolbar toolbar;
    RelativeLayout layoutBanner;

    private String TAG = LatestFragment.class.getSimpleName();
    private VideosAdapter adapter;
    TextView txtNoResultFound;
    /**
     * One-based page number sent with each request. It is incremented before a next-page request,
     * so after a network failure it already points at the page to retry; an error answer other
     * than 400 steps it back, and the next scroll asks for the same page.
     */
    int currentPage = 1;
    private boolean isFabButtonShown = false;
    private LinearLayoutManager layoutManager;
    String strSearch = "";


    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new PagingScrollListener();

    // Toggles the go-to-top button and loads the next page when the list end is reached.
    class PagingScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

            // Position 10 is the eleventh row. A value of -1 means no row is fully visible, and
            // then the button keeps its current state.
            if (lastCompletelyVisibleItemPosition != -1 && lastCompletelyVisibleItemPosition >= 10) {
                showFabButton();
            } else if (lastCompletelyVisibleItemPosition != -1) {
                hideFabButton();
            }

            if (!isLoading && !isLastPage) {
                // Fires when the last visible row reaches the end of the list. For example, 5
                // visible rows starting at position 15 with 20 items gives 5 + 15 = 20 >= 20.
                // Paging also requires at least one full page of 20 items to be loaded.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= 20) {
                    loadMoreItems();
                }
            }
        }
    }

    /**
     * isLastPage stops paging once a page returns fewer than 20 items or the server answers 400.
     * isLoading blocks repeat requests while one is in flight.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;

    private void loadMoreItems() {
        adapter.updateFooter(BaseAdapter.FooterType.LOAD_MORE);
        // Setting isLoading before the request keeps further scroll events from requesting the
        // same page twice.
        isLoading = true;
        currentPage += 1;
        getSearchResults(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView so the layout is inflated full-screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_search_result);
        showFacebookFullscreenAds();
        // Loading is asynchronous; if it has not finished, this call does nothing and the listener
        // shows the ad later.
        showInterstitial();
        fabGoToTopSearch = findViewById(R.id.fabGoToTopSearch);
        loadingImageView = findViewById(R.id.progressBarSearch);
        toolbar = findViewById(R.id.toolbar);
        txtNoResultFound = findViewById(R.id.txtNoResultFound);
        recyclerViewSearch = findViewById(R.id.recyclerViewSearch);

        setMyFontNormal(findViewById(android.R.id.content));
        if (getIntent().hasExtra("search")) {
            // Without this extra, strSearch stays empty, and that empty query is still sent.
            strSearch = getIntent().getExtras().getString("search");
            Log.e(TAG, "searchresult URL " + strSearch);
            toolbar.setTitle(strSearch);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fabGoToTopSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewSearch.smoothScrollToPosition(0);
            }
        });

        adapter = new VideosAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnReloadClickListener(this);

        layoutManager = new LinearLayoutManager(this);

        recyclerViewSearch.setLayoutManager(layoutManager);
        recyclerViewSearch.setAdapter(adapter);
        recyclerViewSearch.addOnScrollListener(recyclerViewOnScrollListener);

        // Passing true makes the response hide the full-screen progress bar rather than remove a
        // footer.
        getSearchResults(true);
    }

    private void getSearchResults(final boolean isFirstTime) {
        CallWebServices callWebServices = RetrofitClient.getClient().create(CallWebServices.class);
        Call<String> callCategoryVideos = callWebServices.getSearchResults(strSearch, currentPage);
        callCategoryVideos.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isFirstTime) {
                    loadingImageView.setVisibility(View.GONE);
                } else {
                    adapter.removeFooter();

                }
                Log.e(TAG, "searchresult URL " + call.request().url());
                // isLoading is cleared on any HTTP response but not in onFailure. After a network
                // error, scrolling stays blocked until the reload button resends the request.
                isLoading = false;
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    // The body is Base64-encoded JSON; it is decoded before Gson maps it onto
                    // VideoModel.
                    VideoModel cateData = gson.fromJson(Utils.getJsonStringFromBase64(response.body()), VideoModel.class);
                    boolean isSuccess = cateData.getSuccess();
                    if (isSuccess) {
                        List<VideoModel.DataBean> bean = cateData.getData();
                        // An empty first page shows the no-result text. An empty later page falls
                        // through, adds nothing and marks the last page, since 0 < 20.
                        if (isFirstTime && bean.size() == 0) {
                            txtNoResultFound.setVisibility(View.VISIBLE);
                        } else {
                            adapter.addAll(bean);
                            // A full page of 20 may have more after it, so a footer is added for
                            // the next load; a shorter page ends paging.
                            if (bean.size() >= 20) {
                                adapter.addFooter();
                            } else {
                                isLastPage = true;
                            }
                        }
                    } else {
                        txtNoResultFound.setVisibility(View.VISIBLE);
                    }


                } else {
                    int statusCode = response.code();
                    switch (statusCode) {
                        case 400:
                            // A 400 is treated as running past the last page. Other error codes
                            // step a later page back, so scrolling retries the same page.
                            isLastPage = true;
                            break;
                        default:
                            if (!isFirstTime) {
                                currentPage -= 1;
                            }
                            break;
                    }

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                // Canceled calls skip the error footer; other failures show it with its reload
                // button. A failed first page hides the full-screen progress bar.
                if (!call.isCanceled()) {
                    adapter.updateFooter(BaseAdapter.FooterType.ERROR);
                }
                if (isFirstTime) {
                    loadingImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onItemClick(int position, View view) {
        Intent intent = new Intent(SearchResultActivity.this, VideoDetailsActivity.class);
        // The tapped item is passed as the "video" extra to the details screen.
        intent.putExtra("video", adapter.getItem(position));
        startActivity(intent);
    }

    @Override
    public void onReloadClick() {
        // currentPage is not advanced here because loadMoreItems already advanced it for the
        // failed attempt, and isLoading is still true from that attempt.
        adapter.updateFooter(BaseAdapter.FooterType.LOAD_MORE);
        getSearchResults(false);
    }

    public void showFabButton() {
        // isFabButtonShown keeps show and hide from running again on every scroll event while the
        // state is unchanged.
        if (fabGoToTopSearch != null && !isFabButtonShown) {
            fabGoToTopSearch.show();
            isFabButtonShown = true;
        }
    }

    public void hideFabButton() {
        if (fabGoToTopSearch != null && isFabButtonShown) {
            fabGoToTopSearch.hide();
            isFabButtonShown = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, acts like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
