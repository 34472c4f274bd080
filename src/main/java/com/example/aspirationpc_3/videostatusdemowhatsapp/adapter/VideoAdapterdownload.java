/*
 * Backs a RecyclerView list of saved videos, with native ad rows and a load-more footer, through
 * BaseAdapter, which calls the create and bind methods below for each view type. Ad rows and the
 * footer are items in the same list as the videos: getItemViewType types each position from its
 * item, and addFooter appends a placeholder item and sets isFooterAdded. The footer holder is kept
 * when bound, so displayLoadMoreFooter and displayErrorFooter can later switch between its loading
 * and error panels. Each video row has a delete icon whose confirm dialog removes the file, the
 * database record and the row, in that order.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.aspirationpc_3.videostatusdemowhatsapp.R;
import com.example.aspirationpc_3.videostatusdemowhatsapp.appcontrol.ApplicationController;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoModel;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.Utils;
import com.facebook.ads.NativeAd;

public class VideoAdapterdownload extends BaseAdapter<VideoModel.DataBean>
{

    /**
     * Log tag for the ad-binding error; it is built from VideosAdapter's class name, so both
     * adapters log under the same tag.
     */
    String TAG = VideosAdapter.class.getSimpleName();
    public Context activity;
    /**
     * Footer holder from the last footer bind, or null before any footer is bound; both display
     * methods act on it and do nothing while it is null.
     */
    private FooterViewHolder footerViewHolder;
    private NativeAd fbNativeAds;
    /**
     * Typeface that setMyFontNormal puts on each text view of a video row when its holder is
     * built.
     */
    private Typeface typeface;

    /**
     * The footer test comes first, so while isFooterAdded is true the last row is a footer
     * whatever its id, and a null item is a footer too, which keeps getVideoID from being called
     * on null. Example: three videos plus the footer give positions 0 to 2 as ITEM (or NATIVE_AD
     * where the id is "-1") and position 3 as FOOTER.
     */
    @Override
    public int getItemViewType(int position)
    {
        VideoModel.DataBean model = getItem(position);
        // A native ad row has the video id "-1".
        return (isLastPosition(position) && isFooterAdded) || model == null ? FOOTER : (!model.getVideoID().equals("-1")) ? ITEM : NATIVE_AD;
    }

    /**
     * No header row is used here: getItemViewType never returns a header type, so this null is
     * never handed to the list.
     */
    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent)
    {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent)
    {


        // Listeners are attached once per holder rather than on each bind; they read the holder's
        // adapter position when clicked, so they follow the row after inserts and removals.
        final VideoViewHolder holder = new VideoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_video_download, parent, false));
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


        holder.imgdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Full-screen translucent dialog with no title and a transparent window, so only
                // the delete_dialog layout shows; a touch outside it cancels it.
                final Dialog dialog = new Dialog(view.getContext(), android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.delete_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(true);
                // The item is captured when the dialog opens, and Yes removes its row wherever the
                // list has moved it by then. A row without a position opens no dialog.
                final int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                final VideoModel.DataBean video = getItem(adapterPosition);
                TextView tvdelete_yes = dialog.findViewById(R.id.delete_yes);
                tvdelete_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The file is deleted first, then the favourite record, then the row.
                        Utils.deleteFile(view.getContext(),video.getVideoPath());

                        // The favourite record is removed by the video's id, after the file at its
                        // path.
                        ApplicationController.getWritableDatabase().deleteFav(video.getVideoID());
                        int position = items.indexOf(video);
                        // -1 means the item has already left the list while the dialog was open;
                        // the file and record are still deleted, but no row is removed.
                        if (position != -1) {
                            removeItem(position);
                        }
                        dialog.dismiss();

                    }
                });
                TextView tvdelete_no = dialog.findViewById(R.id.delete_no);
                tvdelete_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No only closes the dialog; nothing is deleted.
                        dialog.dismiss();
                    }
                });


                dialog.show();

            }
        });
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent)
    {
        // The reload button is wired once here; ReloadClickListener forwards its taps to the base
        // reload listener.
        FooterViewHolder holder = new FooterViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_footer, parent, false));
        holder.reloadButton.setOnClickListener(new ReloadClickListener());
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createNativeAdViewHolder(ViewGroup parent) {
        // Ad holders only keep their banner container; the ad itself is loaded into it on each
        // bind.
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
        // The cast holds because this method is only reached for the ITEM view type, whose holders
        // come from createItemViewHolder.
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
        // call, so a rebound footer shows its previous state.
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


    /**
     * Holder for one downloaded-video row; imgdelete is the icon that opens the delete dialog set
     * up in createItemViewHolder.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView txtVideoTitle;
        ImageView imgThumbVideo;
        ImageView imgdelete;
        LinearLayout lout_main;


        public VideoViewHolder(View view) {
            super(view);

            imgThumbVideo = view.findViewById(R.id.imgThumbVideo);
            imgdelete = view.findViewById(R.id.imgdeletevideo);
            txtVideoTitle = view.findViewById(R.id.txtVideoTitle);
            lout_main = view.findViewById(R.id.lout_main);
            // The typeface is applied once when the holder is built, not on each bind, so it
            // reaches only views under lout_main.
            setMyFontNormal(view.findViewById(R.id.lout_main));
        }

        private void bind(VideoModel.DataBean video) {
            setUpTitle(txtVideoTitle, video);
            setUpVideoThumbnail(imgThumbVideo, video);
            // The transition name carries the current position, e.g. "myTransition3" for position
            // 3, and is set again on each bind because a reused holder moves to a new position.
            ViewCompat.setTransitionName(txtVideoTitle, "myTransition" + getAdapterPosition());
        }

        private void setUpTitle(TextView tv, VideoModel.DataBean video) {
            String name = video.getTitle();
            // A null or empty title leaves the view's current text as it is.
            if (!TextUtils.isEmpty(name)) {
                tv.setText(name);
            }
        }

        private void setUpVideoThumbnail(ImageView iv, VideoModel.DataBean video) {
            String thumbnailUrl = video.getThumbImage();

            // Glide shows the placeholder while loading and on failure, crops to fill and skips
            // the fade; an empty URL starts no load.
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                Glide.with(iv.getContext())
                        .load(thumbnailUrl)
                        .placeholder(R.drawable.video_place_holder)
                        .error(R.drawable.video_place_holder)
                        .centerCrop()
                        .dontAnimate()
                        .into(iv);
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
