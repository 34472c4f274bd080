/*
 * Shows a paged list of the latest videos and opens a details screen for the one tapped.
 * onCreateView wires the adapter and scroll listener and requests page 1 at once. Near the end of
 * the list, the scroll listener calls loadMoreItems, which raises currentPage and asks for the
 * next page. The shared flags isLoading and isLastPage gate those scroll loads. Each reply either
 * fills the adapter and adds a footer or marks the last page, and a failure shows an error footer
 * whose reload retries the same page.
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

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LatestFragment extends Fragment implements BaseAdapter.OnItemClickListener, BaseAdapter.OnReloadClickListener {

    View view;

    RecyclerView recyclerView;

    ProgressBar loadingImageView;
    Button reload;
    LinearLayout layoutError,layoutNoVideos;
    private VideosAdapter adapter;
    private String TAG = LatestFragment.class.getSimpleName();
    private LinearLayoutManager layoutManager;
    /**
     * Page number sent with every request; it starts at 1 and only loadMoreItems raises it, before
     * the request goes out.
     */
    int currentPage = 1;
    /**
     * Set once a page returns fewer than 20 videos or the server answers 400; after that the
     * scroll listener stops asking for pages.
     */
    private boolean isLastPage = false;
    /**
     * True from loadMoreItems until onResponse runs, so repeated scroll events during one request
     * don't start another.
     */
    private boolean isLoading = false;

    public LatestFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        view = inflater.inflate(R.layout.fragment_layout, container, false);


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

        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        // Requests page 1 right away as a first load, so its reply hides the progress bar instead
        // of removing a footer.
        getLatestVideos(true);

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingImageView.setVisibility(View.VISIBLE);
                layoutError.setVisibility(View.GONE);
                getLatestVideos(true);
            }
        });

        return view;
    }

    class LatestScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Example: with 6 rows on screen, the first at position 14 and 20 items in all, 6 + 14
            // = 20 reaches the total and the next page is requested.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // Load the next page once the end of the list is reached
            if (!isLoading && !isLastPage) {
                // totalItemCount >= 20 keeps a first page shorter than 20 from ever triggering a
                // load, and firstVisibleItemPosition >= 0 skips the -1 that the layout manager
                // gives when no row is laid out.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0 && totalItemCount >= 20) {
                    loadMoreItems();
                }
            }
        }
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new LatestScrollListener();

    private void loadMoreItems() {
        // Shows the loading footer and sets isLoading before raising currentPage, so the request
        // made next asks for the following page and further scroll events are ignored until it
        // answers.
        adapter.updateFooter(BaseAdapter.FooterType.LOAD_MORE);
        isLoading = true;
        currentPage +=1;

        getLatestVideos(false);
    }


    private void getLatestVideos(final boolean isFirstTime) {

        CallWebServices apiService = RetrofitClient.getClient().create(CallWebServices.class);
        final Call<String> stringCall = apiService.getData("getLatestVideos",currentPage);
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                isLoading = false;
                // A first load showed only the progress bar; a later load added the loading footer
                // in loadMoreItems, which is removed here.
                if(isFirstTime){
                    loadingImageView.setVisibility(View.GONE);
                }
                else{
                    adapter.removeFooter();
                }

                if(response.isSuccessful()){
                    Gson gson = new Gson();
                    // The body goes through Utils.getJsonStringFromBase64 before Gson maps it onto
                    // VideoModel.
                    String jsonStringFromBase64 = Utils.getJsonStringFromBase64(response.body());
                    VideoModel videoModel = gson.fromJson(jsonStringFromBase64, VideoModel.class);

                    List<VideoModel.DataBean> dataBeans = videoModel.getData();
                    // Only an empty first page shows the no-videos layout; an empty later page
                    // falls through, adds nothing and marks the last page.
                    if(isFirstTime && dataBeans.size() == 0){
                        layoutNoVideos.setVisibility(View.VISIBLE);
                    }
                    else {
                        adapter.addAll(dataBeans);
                        // A full page of 20 or more adds a footer because more may follow; 12
                        // videos, say, sets isLastPage and leaves no footer.
                        if(dataBeans.size() >= 20){

                            adapter.addFooter();
                        }
                        else{
                            isLastPage = true;
                        }
                        Log.e(TAG,"onResponse: size >> " + adapter.getItemCount());
                        Log.e(TAG,"latest URL "+call.request().url());
                    }
                }
                else{
                    // Any non-success code shows the error layout; 400 also ends paging, while
                    // other codes leave isLastPage as it was.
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

                // A cancelled call leaves the footer alone; any other failure turns it into the
                // error footer whose reload calls onReloadClick.
                if (!call.isCanceled()) {
                    adapter.updateFooter(BaseAdapter.FooterType.ERROR);

                }
            }
        });

    }


    @Override
    public void onItemClick(int position, View view) {
        Intent intent = new Intent(getActivity(),VideoDetailsActivity.class);
        // The tapped item rides to VideoDetailsActivity as the "video" extra, so its type must fit
        // one of Intent.putExtra's overloads.
        intent.putExtra("video",adapter.getItem(position));
        startActivity(intent);
    }

    @Override
    public void onReloadClick() {
        // Retries the same currentPage without raising it, because the failed load already
        // incremented it. The error layout that the failure showed goes with the retry.
        layoutError.setVisibility(View.GONE);
        adapter.updateFooter(BaseAdapter.FooterType.LOAD_MORE);
        getLatestVideos(false);
    }


}
