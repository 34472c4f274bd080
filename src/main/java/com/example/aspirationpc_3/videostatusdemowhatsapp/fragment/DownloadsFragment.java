/*
 * Lists saved videos from the database and lets the user open or delete them. setMenuVisibility
 * does all the loading: when the fragment is visible and its views exist, it builds a fresh
 * adapter and layout manager, reads every saved video through ApplicationController, and switches
 * the empty-state layout. onCreateView only finds the views and triggers that load if the fragment
 * is already visible. A tap opens the details screen; a long press asks for confirmation, then
 * deletes the file and the rows and reloads.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.aspirationpc_3.videostatusdemowhatsapp.R;
import com.example.aspirationpc_3.videostatusdemowhatsapp.activity.VideoDetailsActivity;
import com.example.aspirationpc_3.videostatusdemowhatsapp.adapter.BaseAdapter;
import com.example.aspirationpc_3.videostatusdemowhatsapp.adapter.VideoAdapterdownload;
import com.example.aspirationpc_3.videostatusdemowhatsapp.appcontrol.ApplicationController;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoModel;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.Utils;

import java.util.ArrayList;

public class DownloadsFragment extends Fragment implements BaseAdapter.OnItemClickListener, BaseAdapter.OnItemLongClickListener {
    private LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    LinearLayout layoutNoVideos;
    LinearLayout layoutError;
    ProgressBar loadingImageView;
    private VideoAdapterdownload adapter;
    private String TAG = DownloadsFragment.class.getSimpleName();

    private ArrayList<VideoModel.DataBean> arrayList = new ArrayList<>();

    public DownloadsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // This can run before onCreateView has set recyclerView and the other views; onCreateView
        // then loads the list.
        if (visible && recyclerView != null) {
            // A new adapter on each call, so items added by earlier loads are not carried over.
            adapter = new VideoAdapterdownload();
            adapter.setOnItemClickListener(this);
            adapter.setOnLongClickListener(this);
            loadingImageView.setVisibility(View.GONE);
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Clearing empties the previous list object before the field is pointed at the fresh
            // query result from getAllFav.
            arrayList.clear();
            arrayList = ApplicationController.getWritableDatabase().getAllFav();
            Log.e(TAG, "arrayList.size() : " + arrayList.size());
            adapter.addAll(arrayList);
            adapter.notifyDataSetChanged();
            Log.e(TAG, "setMenuVisibility: size >> " + arrayList.size());
            // getAllFav already drops rows with no thumbnail, so the empty state shows when no row
            // with a thumbnail remains.
            if (arrayList.size() == 0) {
                layoutNoVideos.setVisibility(View.VISIBLE);
            } else {
                layoutNoVideos.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View rootView = inflater.inflate(R.layout.fragment_layout, container, false);
        layoutError = rootView.findViewById(R.id.layoutError);
        layoutNoVideos = rootView.findViewById(R.id.layoutNoVideos);
        loadingImageView = rootView.findViewById(R.id.loading_iv);
        recyclerView = rootView.findViewById(R.id.rv);
        // Covers a fragment already visible before its view existed, when the earlier
        // setMenuVisibility call found recyclerView null.
        if (isMenuVisible()) {
            setMenuVisibility(true);
        }
        return rootView;
    }

    @Override
    public void onItemClick(final int position, View view) {

        // The selected adapter item goes to VideoDetailsActivity under the "video" key, the same
        // key NotificationClickReceiver reads.
        Intent in = new Intent(getActivity(), VideoDetailsActivity.class);
        in.putExtra("video", adapter.getItem(position));
        startActivity(in);

    }

    @Override
    public void onItemLongClick(final int position, View view) {

        // A translucent theme with a transparent background lets the custom layout show without a
        // frame; touching outside cancels the dialog.
        final Dialog dialog = new Dialog(view.getContext(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.delete_dialog);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        TextView yes = dialog.findViewById(R.id.delete_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both the file path and the video id are read from the item at position before
                // removeItem, because after removal that index would point at the next video.
                Utils.deleteFile(getActivity(), adapter.getItem(position).getVideoPath());
                // deleteFav removes every row with this id, not just the tapped one.
                ApplicationController.getWritableDatabase().deleteFav(adapter.getItem(position).getVideoID());
                adapter.removeItem(position);
                // Reloads the whole list from the database and updates the empty-state layout
                // after the removal.
                setMenuVisibility(true);
                dialog.dismiss();
            }
        });

        TextView no=dialog.findViewById(R.id.delete_no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No only closes the dialog; nothing is deleted.
                dialog.dismiss();
            }
        });

        dialog.show();



    }
    /**
     * Closes the dialog it is attached to, whichever button was pressed.
     */
    class DismissClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();
        }
    }


}
