/*
 * Feeds a RecyclerView with category rows whose layout is chosen per item by the model's viewType:
 * 1 gives a text-only grid cell, 2 gives a row with an icon and label, and any other value gives a
 * header banner. onCreateViewHolder picks the holder from that value and onBindViewHolder fills
 * grid and icon holders, so both open SearchResultActivity with the category as the "search" extra
 * when tapped. The typeface is not loaded here but read from the public field, and it is applied
 * only to the banner holder's views when that holder is created.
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

public class Adaptercategorystate extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Public and assigned from outside; setMyFontNormal uses whatever value it holds when a banner
     * holder is created, so it must be set before those holders exist to take effect.
     */
    public Typeface typeface;

    private ArrayList<ModelCategories> list;
    private Context context;

    /**
     * Only context and list are stored; no font is read from assets here.
     */
    public Adaptercategorystate(Context context, ArrayList<ModelCategories> list) {
        this.context = context;
        // The caller's list object is kept, so later edits to it appear only once the adapter is
        // notified.
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's viewType decides its layout, letting one list mix banners, grid cells and
        // icon rows.
        return list.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Banner holders match neither branch, so their views are left as inflated.
        if (holder instanceof MyViewHolder) {
            MyViewHolder btnholder = (MyViewHolder) holder;
            final ModelCategories modelCategories = list.get(position);
            // category must not be null because toUpperCase is called on it; the upper-cased text
            // is only shown, and the original string is sent on click.
            btnholder.txtCategory.setText(modelCategories.category.toUpperCase());
            btnholder.imgCategory.setImageResource(modelCategories.imgRes);
            btnholder.viewClickCategory.setBackgroundResource(Utils.getClickableBG(context));
            // A new listener replaces the previous one on each bind of a recycled holder, so the
            // tap always searches the category now shown.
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
            // Grid cells display only the label; imgRes is not used on this path.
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
        // Example: viewType 1 inflates the grid layout, 2 the icon row, and any other value such
        // as 0 falls through to the banner.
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

        public MyViewHolderGrid(View itemView) {
            super(itemView);
            txtCategory = itemView.findViewById(R.id.txtCategory);
            viewClickCategory = itemView.findViewById(R.id.viewClickCategory);
        }
    }

    private class MyViewHolderBanner extends RecyclerView.ViewHolder {
        LinearLayout lout_main;
        ImageView imgBanner;
        View layoutBntPlayBg;

        MyViewHolderBanner(View itemView) {
            super(itemView);
            imgBanner = itemView.findViewById(R.id.imgBanner);
            layoutBntPlayBg = itemView.findViewById(R.id.layoutBntPlayBg);
            lout_main = itemView.findViewById(R.id.lout_main);
            // The banner layout must contain a ViewGroup with id lout_main, since setMyFontNormal
            // reads its children directly.
            setMyFontNormal(itemView.findViewById(R.id.lout_main));
        }
    }

    public void setMyFontNormal(ViewGroup vg) {
        // Walks depth-first: nested ViewGroups are searched before their later siblings, so every
        // TextView under the root receives the current typeface.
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
