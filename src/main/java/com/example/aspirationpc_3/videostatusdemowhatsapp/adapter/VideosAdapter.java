/*
 * Backs a RecyclerView list of videos, with native ad rows and a load-more footer, through
 * BaseAdapter's per-view-type create and bind calls. Ad rows and the footer are items in the same
 * list as the videos: getItemViewType types each position from its item, and addFooter appends a
 * placeholder item and sets isFooterAdded. The footer holder is kept when bound, so
 * displayLoadMoreFooter and displayErrorFooter can later switch between its loading and error
 * panels. Video rows show a title and a Glide-loaded thumbnail and pass clicks and long presses to
 * the base listeners.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.adapter;

import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.aspirationpc_3.videostatusdemowhatsapp.R;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoModel;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.Utils;

public class VideosAdapter extends BaseAdapter<VideoModel.DataBean>
{
    String TAG = VideosAdapter.class.getSimpleName();
    /**
     * Read by setMyFontNormal in the VideoViewHolder constructor, so it must be set before rows
     * are created; a later change reaches only holders built after it.
     */
    public Typeface typeface;
    /**
     * Footer holder from the last footer bind, or null before any footer is bound; both display
     * methods do nothing while it is null.
     */
    private FooterViewHolder footerViewHolder;

    /**
     * The footer test comes first, so while isFooterAdded is true the last row is a footer
     * whatever its id, and a null item is a footer before getVideoID is called. Example: two
     * videos, one ad item and the footer give ITEM, ITEM, NATIVE_AD, FOOTER.
     */
    @Override
    public int getItemViewType(int position)
    {
        VideoModel.DataBean model = getItem(position);
        // A native ad row has the video id "-1".
        return (isLastPosition(position) && isFooterAdded) || model == null ? FOOTER : (!model.getVideoID().equals("-1")) ? ITEM : NATIVE_AD;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent)
    {
        // No header row is used: getItemViewType never returns a header type, so this null is
        // never handed to the list.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent)
    {


        // Listeners are attached once per holder and read the adapter position when clicked, so
        // they follow the row after inserts and removals.
        final VideoViewHolder holder = new VideoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_video, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION is reported while the row is being removed or the layout is pending,
                // and such clicks are dropped.
                if (adapterPosition != RecyclerView.NO_POSITION && onItemClickListener != null) {
                    onItemClickListener.onItemClick(adapterPosition, holder.itemView);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(adapterPosition, holder.itemView);
                }
                // Returning false reports the long press as not consumed to the framework.
                return false;
            }
        });
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent)
    {
        FooterViewHolder holder = new FooterViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_footer, parent, false));
        // Reload taps go through ReloadClickListener to the base reload listener.
        holder.reloadButton.setOnClickListener(new ReloadClickListener());
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createNativeAdViewHolder(ViewGroup parent) {
        // Ad holders only keep their banner container; the ad is loaded into it on each bind.
        return new NativeAdViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_banner_ad, parent, false));
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder h)
    {
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder h, int position)
    {
        // The cast is valid because only the ITEM view type reaches this method.
        final VideoViewHolder holder = (VideoViewHolder) h;
        VideoModel.DataBean video = getItem(position);
        if (video != null) {
            holder.bind(video);
        }

    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder h)
    {
        // Binding only stores the holder; its panels keep the visibility set by the last display
        // call.
        footerViewHolder = (FooterViewHolder) h;
    }

    @Override
    protected void bindNativeAdsViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        // Any exception while loading the ad is logged and swallowed, so a failed ad does not
        // abort the bind.
        try {

                ((NativeAdViewHolder) holder).bind();

        } catch (Exception e) {
            Log.e(TAG, "bindNativeAdsViewHolder: ", e);

        }
    }

    @Override
    protected void displayLoadMoreFooter() {
        // Loading and error panels are exclusive: each display method hides one and shows the
        // other.
        if (footerViewHolder != null) {
            footerViewHolder.errorRelativeLayout.setVisibility(View.GONE);
            footerViewHolder.loadingFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void displayErrorFooter() {
        if (footerViewHolder != null) {
            footerViewHolder.loadingFrameLayout.setVisibility(View.GONE);
            footerViewHolder.errorRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addFooter() {
        // The placeholder's row is typed FOOTER by being last while this flag is true, not by its
        // id "0".
        isFooterAdded = true;
        VideoModel.DataBean model = new VideoModel.DataBean();
        model.setVideoID("0");
        add(model);
    }


    public class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView txtVideoTitle;
        ImageView imgThumbVideo;
        LinearLayout lout_main;


        public VideoViewHolder(View view) {
            super(view);

            imgThumbVideo = view.findViewById(R.id.imgThumbVideo);
            txtVideoTitle = view.findViewById(R.id.txtVideoTitle);
            lout_main = view.findViewById(R.id.lout_main);
            // The typeface is applied once when the holder is built, to views under lout_main
            // only.
            setMyFontNormal(view.findViewById(R.id.lout_main));
        }

        private void bind(VideoModel.DataBean video) {
            setUpTitle(txtVideoTitle, video);
            setUpVideoThumbnail(imgThumbVideo, video);
            // The transition name carries the current position, e.g. "myTransition5" for position
            // 5, and is set again on each bind because reused holders change position.
            ViewCompat.setTransitionName(txtVideoTitle, "myTransition" + getAdapterPosition());
        }

        private void setUpTitle(TextView tv, VideoModel.DataBean video) {
            String name = video.getTitle();
            // An empty title clears the text that a reused holder still shows.
            if (!TextUtils.isEmpty(name)) {
                tv.setText(name);
            } else {
                tv.setText("");
            }
        }

        private void setUpVideoThumbnail(ImageView iv, VideoModel.DataBean video) {
            String thumbnailUrl = video.getThumbImage();

            // An empty URL skips Glide and shows the placeholder instead of a reused holder's
            // image.
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                Glide.with(iv.getContext())
                        .load(thumbnailUrl)
                        .placeholder(R.drawable.video_place_holder)
                        .error(R.drawable.video_place_holder)
                        .centerCrop()
                        .dontAnimate()
                        .into(iv);
            } else {
                // Cancels any load still pending for this view, so a request from an earlier bind
                // cannot replace the placeholder set next.
                Glide.clear(iv);
                iv.setImageResource(R.drawable.video_place_holder);
            }
        }
    }

    /**
     * Footer holder: a loading panel with a progress bar and an error panel with the reload
     * button.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar loadingImageView;
        RelativeLayout errorRelativeLayout;
        FrameLayout loadingFrameLayout;
        TextView reloadButton;


        public FooterViewHolder(View view) {
            super(view);
            errorRelativeLayout = view.findViewById(R.id.error_rl);
            loadingFrameLayout = view.findViewById(R.id.loading_fl);
            loadingImageView = view.findViewById(R.id.loading_iv);
            reloadButton = view.findViewById(R.id.reload_btn);
        }
    }

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutBanner;

        public NativeAdViewHolder(View view) {
            super(view);
            layoutBanner = view.findViewById(R.id.layoutBanner);
        }

        public void bind() {
            // Runs Utils.loadFacebookNativeAd into the banner container each time the row is
            // bound.
            Utils.loadFacebookNativeAd(layoutBanner.getContext(), layoutBanner);
        }
    }

    class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // With no reload listener set, a tap does nothing.
            if (onReloadClickListener != null) {
                onReloadClickListener.onReloadClick();
            }
        }

    }


    /**
     * Walks the tree depth first, recursing into every ViewGroup and setting the typeface on each
     * TextView leaf; Button and EditText extend TextView, so they take it too.
     */
    public void setMyFontNormal(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); i++) {
            View child = viewTree.getChildAt(i);

            if (child instanceof ViewGroup) {

                setMyFontNormal((ViewGroup) child);

            } else if (child instanceof android.widget.TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof android.widget.Button) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof EditText) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }

}
