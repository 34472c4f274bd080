/*
 * Shows related videos as thumbnail cards with titles, sized from the screen width so that about
 * 2.7 cards span the display. The card width is worked out once in the constructor and applied to
 * each card's image and title on bind, while Glide loads the thumbnail with a placeholder for
 * loading and failure. Taps go to an optional listener set through setOnClickListenerItem, which
 * receives the adapter position.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.aspirationpc_3.videostatusdemowhatsapp.R;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoDetailModel;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.Utils;

import java.util.ArrayList;

public class AdapterRelated extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public and applied by setMyFontNormal when each holder is created, so a value set after
     * holders exist reaches only holders made afterwards.
     */
    public Typeface typeface;
    private OnClickListenerItem onClickListenerItem;
    /**
     * Card width in pixels, computed once in the constructor from the display width at that
     * moment.
     */
    int width;
    private ArrayList<VideoDetailModel.RelatedBean> list;
    private Context context;

    public AdapterRelated(Context context, ArrayList<VideoDetailModel.RelatedBean> list) {
        this.context = context;
        this.list = list;
        // The context must be an Activity, as it is cast to reach the window manager. Example: a
        // 1080-pixel screen where 16dp converts to 48 pixels gives (1080 - 48) / 2.7 = 382.2,
        // truncated to 382.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Item width so that about 2.7 thumbnails fit across the screen, minus 16dp
        width = (int) ((metrics.widthPixels - Utils.convertDpToPixel(16, context)) / 2.7);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder makes only ItemViewHolder, so holders it creates always pass this
        // check.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The casts require the thumbnail's parent to be a FrameLayout and the title's parent
            // a LinearLayout; the params are changed in place on every bind.
            FrameLayout.LayoutParams layoutParamImg = (FrameLayout.LayoutParams) itemViewHolder.imgThumbVideoReleased.getLayoutParams();
            layoutParamImg.width = width;
            // Height is width / 1.5, a 3:2 box; a width of 382 gives a height of 254.
            layoutParamImg.height = (int) (width / 1.5);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemViewHolder.txtVideoTitleReleased.getLayoutParams();
            // The title gets the same width as the thumbnail so it is no wider than the card.
            layoutParams.width = width;

            VideoDetailModel.RelatedBean relatedBean = list.get(position);
            // centerCrop fills the fixed 3:2 box, the placeholder drawable is shown both while
            // loading and when loading fails, and dontAnimate turns off Glide's transition when
            // the image arrives.
            Glide.with(context)
                    .load(relatedBean.getThumbImage())
                    .placeholder(R.drawable.video_place_holder)
                    .error(R.drawable.video_place_holder)
                    .centerCrop()
                    .dontAnimate()
                    .into(itemViewHolder.imgThumbVideoReleased);
            itemViewHolder.txtVideoTitleReleased.setText(relatedBean.getTitle());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_related, parent, false));
    }

    /**
     * May be null or left unset; taps are then ignored by the check in the holder.
     */
    public void setOnClickListenerItem(OnClickListenerItem onClickListenerItem) {
        this.onClickListenerItem = onClickListenerItem;
    }

    public interface OnClickListenerItem {
        void onClickedItem(int pos);
    }

    public void setMyFontNormal(ViewGroup vg) {
        // Same depth-first walk as in the other adapters: nested ViewGroups are searched before
        // later siblings, and each TextView gets the current typeface.
        for (int iPos = 0; iPos < vg.getChildCount(); iPos++) {
            View v = vg.getChildAt(iPos);
            if (v instanceof ViewGroup) {
                setMyFontNormal((ViewGroup) v);
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(typeface);
            } else if (v instanceof Button) {
                ((TextView) v).setTypeface(typeface);
            } else if (v instanceof EditText) {
                ((TextView) v).setTypeface(typeface);
            }
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgThumbVideoReleased;
        TextView txtVideoTitleReleased;
        LinearLayout lout_main;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imgThumbVideoReleased = itemView.findViewById(R.id.imgThumbVideoReleased);
            txtVideoTitleReleased = itemView.findViewById(R.id.txtVideoTitleReleased);
            lout_main = itemView.findViewById(R.id.lout_main);
            // The item layout must contain a ViewGroup with id lout_main, or the font walk fails
            // on a null view.
            setMyFontNormal(itemView.findViewById(R.id.lout_main));

            // The listener is set once per holder; getAdapterPosition is read at tap time, so a
            // recycled holder reports the row it shows now, and -1 (NO_POSITION) is passed on as
            // is.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListenerItem != null) {
                        onClickListenerItem.onClickedItem(getAdapterPosition());
                    }
                }
            });
        }
    }
}
