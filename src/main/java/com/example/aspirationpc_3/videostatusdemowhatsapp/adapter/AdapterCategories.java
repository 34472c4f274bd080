/*
 * Feeds a RecyclerView with category rows whose layout is chosen per item by the model's viewType:
 * 1 gives a text-only grid cell, 2 gives a row with an icon and label, and any other value gives a
 * header banner. getItemViewType passes that value to onCreateViewHolder, which picks the holder,
 * and onBindViewHolder fills it by checking the holder's class. Tapping a grid cell or an icon row
 * opens SearchResultActivity with the category text as the "search" extra.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.aspirationpc_3.videostatusdemowhatsapp.R;
import com.example.aspirationpc_3.videostatusdemowhatsapp.activity.SearchResultActivity;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.ModelCategories;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.Utils;

import java.util.ArrayList;

public class AdapterCategories extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Loaded once in the constructor and reused by setMyFontNormal for every grid holder, so the
     * font asset is not read again per row.
     */
    private Typeface typeface;

    /**
     * The caller's list object is kept, so later edits to it appear only once the adapter is
     * notified.
     */
    private ArrayList<ModelCategories> list;
    private Context context;

    public AdapterCategories(Context context, ArrayList<ModelCategories> list) {
        this.context = context;
        this.list = list;
        // The font file must exist under the app's assets; since it is read here, a missing file
        // fails when the adapter is built rather than when a row is shown.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SignikaNegative-Semibold.ttf");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own viewType, so one list can mix banners, grid cells and icon
        // rows; the value returned here is what onCreateViewHolder receives.
        return list.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the position, decides how to bind; a MyViewHolderBanner matches
        // neither branch and keeps its layout as inflated.
        if (holder instanceof MyViewHolder) {
            MyViewHolder btnholder = (MyViewHolder) holder;
            final ModelCategories modelCategories = list.get(position);
            // category must not be null, as toUpperCase is called on it; the upper-cased text is
            // for display only, while the click below sends the unchanged string.
            btnholder.txtCategory.setText(modelCategories.category.toUpperCase());
            btnholder.imgCategory.setImageResource(modelCategories.imgRes);
            btnholder.viewClickCategory.setBackgroundResource(Utils.getClickableBG(context));
            // Each bind installs a new listener on the recycled holder, replacing the old one, so
            // a tap searches the category the row shows now; modelCategories is final so the
            // listener can capture it.
            btnholder.viewClickCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SearchResultActivity.class);
                    // The receiving activity must read the key "search" to get the category.
                    intent.putExtra("search", modelCategories.category);
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof MyViewHolderGrid) {
            MyViewHolderGrid btnholder = (MyViewHolderGrid) holder;
            final ModelCategories modelCategories = list.get(position);
            // Grid cells show only the label; the item's imgRes is not used on this path.
            btnholder.txtCategory.setText(modelCategories.category.toUpperCase());
            btnholder.viewClickCategory.setBackgroundResource(Utils.getClickableBG(context));
            btnholder.viewClickCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SearchResultActivity.class);
                    intent.putExtra("search", modelCategories.category);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Example: viewType 1 inflates the grid layout, 2 the icon row, and 0 or 3 fall through to
        // the banner.
        if (viewType == 1) {
            return new MyViewHolderGrid(LayoutInflater.from(context).inflate(R.layout.list_item_categories_grid, parent, false));
        } else if (viewType == 2) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_categories, parent, false));
        }
        return new MyViewHolderBanner(LayoutInflater.from(context).inflate(R.layout.list_item_header_banner, parent, false));
    }


    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCategory;
        TextView txtCategory;
        View viewClickCategory;

        MyViewHolder(View itemView) {
            super(itemView);
            imgCategory = itemView.findViewById(R.id.imgCategory);
            txtCategory = itemView.findViewById(R.id.txtCategory);
            viewClickCategory = itemView.findViewById(R.id.viewClickCategory);
        }
    }


    private class MyViewHolderGrid extends RecyclerView.ViewHolder {
        TextView txtCategory;
        View viewClickCategory;
        LinearLayout lout_main;

        public MyViewHolderGrid(View itemView) {
            super(itemView);
            txtCategory = itemView.findViewById(R.id.txtCategory);
            viewClickCategory = itemView.findViewById(R.id.viewClickCategory);
            lout_main = itemView.findViewById(R.id.lout_main);
            // The grid layout must contain a ViewGroup with id lout_main, since setMyFontNormal
            // calls getChildCount on it directly.
            setMyFontNormal(itemView.findViewById(R.id.lout_main));
        }
    }

    private class MyViewHolderBanner extends RecyclerView.ViewHolder {
        ImageView imgBanner;
        View layoutBntPlayBg;

        MyViewHolderBanner(View itemView) {
            super(itemView);
            imgBanner = itemView.findViewById(R.id.imgBanner);
            layoutBntPlayBg = itemView.findViewById(R.id.layoutBntPlayBg);
        }
    }

    public void setMyFontNormal(ViewGroup vg) {
        // Walks depth-first: each nested ViewGroup is searched fully before its later siblings, so
        // every TextView under the root gets the typeface.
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
}
