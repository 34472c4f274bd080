/*
 * Shows a paged list of popular videos and opens a details screen for the one tapped, paging the
 * same way as LatestFragment. The difference is when page 1 is fetched: not in onCreateView but in
 * setMenuVisibility, when a pager marks the page visible, so an unseen page makes no request.
 * onCreateView covers the case where visibility came first by calling setMenuVisibility itself
 * once the adapter exists. Later pages come from the scroll listener through loadMoreItems, and
 * currentPage, isLoading and isLastPage are shared by all these paths.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.aspirationpc_3.videostatusdemowhatsapp.R;
import com.example.aspirationpc_3.videostatusdemowhatsapp.activity.VideoDetailsActivity;
import com.example.aspirationpc_3.videostatusdemowhatsapp.adapter.BaseAdapter;
import com.example.aspirationpc_3.videostatusdemowhatsapp.adapter.VideosAdapter;
import com.example.aspirationpc_3.videostatusdemowhatsapp.client.CallWebServices;
import com.example.aspirationpc_3.videostatusdemowhatsapp.client.RetrofitClient;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoModel;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopularFragment extends Fragment implements BaseAdapter.OnItemClickListener,BaseAdapter.OnReloadClickListener {

    RecyclerView recyclerView;
    Button reload;
    LinearLayout layoutError,layoutNoVideos;
    ProgressBar loadingImageView;
    boolean mUserVisibleHint = true;
    private VideosAdapter adapter;
    private String TAG = LatestFragment.class.getSimpleName();
    private ArrayList<VideoModel.DataBean> arrayList = new ArrayList<>();

    private LinearLayoutManager layoutManager;
    int currentPage = 1;
    private boolean isLastPage = false;
    /**
     * Set by setMenuVisibility and loadMoreItems before a request and cleared in onResponse; it
     * keeps visibility changes and scroll events from doubling a request.
     */
    private boolean isLoading = false;

    public PopularFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as not shown to the user when it is created.
        setUserVisibleHint(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        View view = inflater.inflate(R.layout.fragment_layout, container, false);

        layoutError =  view.findViewById(R.id.layoutError);
        layoutNoVideos =  view.findViewById(R.id.layoutNoVideos);
        loadingImageView = view.findViewById(R.id.loading_iv);

        recyclerView=  view.findViewById(R.id.rv);
        reload = view.findViewById(R.id.btnReload);


        adapter =  new VideosAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnReloadClickListener(this);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Unlike LatestFragment, the first load waits for setMenuVisibility, unless the page was
        // shown before its view existed.
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        // If the page is already the visible one, the visibility check runs again now that adapter
        // is set; otherwise the pager's later call starts the load.
        if (isMenuVisible()) {
            setMenuVisibility(true);
        }


        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingImageView.setVisibility(View.VISIBLE);
                layoutError.setVisibility(View.GONE);
                getPopularVideos(true);
            }
        });
        return view;
    }

    /**
     * The pager calls this with true each time the page comes into view; the first page is
     * requested only while the list is still empty and no request is in flight.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Load the videos when this page is first shown. Before onCreateView the adapter is null,
        // and onCreateView loads them instead.
        if (visible && adapter != null && adapter.getItemCount() == 0 && !isLoading) {
            // isLoading is raised before the request, so a second true visibility call before the
            // reply does not send page 1 twice.
            isLoading = true;
            getPopularVideos(true);
        }
    }



    class PopularScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Example: 5 rows visible from position 15 with 20 items gives 5 + 15 = 20, so the
            // next page loads; from position 10 it gives 15 and nothing happens.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // Load the next page once the end of the list is reached
            if (!isLoading && !isLastPage) {
                // The 20-item floor means a list shorter than one full page never pages, and
                // firstVisibleItemPosition >= 0 skips the -1 returned while no row is laid out.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0 && totalItemCount >= 20) {
                    loadMoreItems();
                }
            }
        }
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new PopularScrollListener();

    private void loadMoreItems() {
        // The loading footer and isLoading go up before currentPage is raised, so further scroll
        // events are ignored and the request asks for the next page.
        adapter.updateFooter(BaseAdapter.FooterType.LOAD_MORE);
        isLoading = true;
        currentPage +=1;
        getPopularVideos(false);
    }




    /**
     * isFirstTime tells the reply whether to hide the progress bar or remove the loading footer;
     * setMenuVisibility and the Reload button pass true, loadMoreItems and onReloadClick pass
     * false.
     */
    private void getPopularVideos(final boolean isFirstTime) {
        CallWebServices apiService = RetrofitClient.getClient().create(CallWebServices.class);
        final Call<String> stringCall = apiService.getData("getPopularVideos",currentPage);
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if(isFirstTime){
                    loadingImageView.setVisibility(View.GONE);
                }
                else{
                    adapter.removeFooter();
                }

                // Cleared on any reply, successful or not, so the next visibility or scroll check
                // may request again.
                isLoading = false;

                if (response.isSuccessful()) {

                    Gson gson = new Gson();
                    // The body passes through Utils.getJsonStringFromBase64, and Gson then maps
                    // the result onto VideoModel.
                    String jsonStringFromBase64 = Utils.getJsonStringFromBase64(response.body());
                    VideoModel videoModel = gson.fromJson(jsonStringFromBase64, VideoModel.class);

                    List<VideoModel.DataBean> dataBeans = videoModel.getData();

                    // An empty first page shows the no-videos layout; an empty later page takes
                    // the else branch, adds nothing and sets isLastPage.
                    if(isFirstTime && dataBeans.size() == 0){
                        layoutNoVideos.setVisibility(View.VISIBLE);
                    }
                    else {
                        adapter.addAll(dataBeans);
                        // Twenty or more videos means another page may exist, so a footer is
                        // added; 7, for instance, ends paging with no footer.
                        if(dataBeans.size() >= 20){
                            adapter.addFooter();
                        }
                        else{
                            isLastPage = true;
                        }
                    }

                }
                else{
                    // Any unsuccessful code shows the error layout, and a 400 also stops further
                    // scroll loads.
                    layoutError.setVisibility(View.VISIBLE);
                    switch (response.code()) {

                        case 400:
                            isLastPage = true;
                            break;

                        default:
                            break;
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                layoutError.setVisibility(View.VISIBLE);
                loadingImageView.setVisibility(View.GONE);
                Log.e(TAG,"onFailure: "+t.getMessage());
                // A call that was cancelled keeps its footer; other failures switch it to the
                // error footer that leads to onReloadClick.
                if (!call.isCanceled()) {
                    adapter.updateFooter(BaseAdapter.FooterType.ERROR);
                }
            }
        });

    }


    @Override
    public void onItemClick(int position, View view) {
        Intent intent = new Intent(getActivity(),VideoDetailsActivity.class);
        intent.putExtra("video",adapter.getItem(position));
        startActivity(intent);
    }

    @Override
    public void onReloadClick() {
        // Reloads the current page as a later page, so the reply removes the footer instead of
        // hiding the spinner. The error layout that the failure showed goes with the retry.
        layoutError.setVisibility(View.GONE);
        adapter.updateFooter(BaseAdapter.FooterType.LOAD_MORE);
        getPopularVideos(false);
    }
}
