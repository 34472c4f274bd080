/*
 * Keeps one list of T that holds video rows, ad rows and a trailing footer, so a row's position is
 * its index in items. onCreateViewHolder and onBindViewHolder dispatch on the view type to the
 * subclass's create and bind hooks. The subclass supplies the footer item and what LOAD_MORE and
 * ERROR look like. Every mutation goes through add or removeItem, which send the matching notify
 * call.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of T: video rows, native ad rows and a loading/error footer as its last row, each
 * kind created and bound by the subclass. Every change notifies the RecyclerView.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the row kinds returned by getItemViewType. RecyclerView.Adapter's own answer is 0,
     * which is HEADER, so a subclass that shows other kinds overrides it.
     */
    public static final int HEADER = 0;
    public static final int ITEM = 1;
    public static final int FOOTER = 2;
    public static final int NATIVE_AD = 3;

    protected List<T> items = new ArrayList<>();
    /**
     * True while the last row is the footer that addFooter appended.
     */
    protected boolean isFooterAdded = false;
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;
    protected OnReloadClickListener onReloadClickListener;

    public enum FooterType {
        LOAD_MORE,
        ERROR
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER:
                return createHeaderViewHolder(parent);
            case FOOTER:
                return createFooterViewHolder(parent);
            case NATIVE_AD:
                return createNativeAdViewHolder(parent);
            // ITEM and any unknown type fall through to an item row.
            default:
                return createItemViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case HEADER:
                bindHeaderViewHolder(holder);
                break;
            case FOOTER:
                bindFooterViewHolder(holder);
                break;
            case NATIVE_AD:
                bindNativeAdsViewHolder(holder, position);
                break;
            default:
                bindItemViewHolder(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts footer and ad rows too, since they are entries of items.
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void add(T item) {
        items.add(item);
        // Notifies only the new last index; for example, with 5 rows, adding one inserts and
        // notifies position 5.
        notifyItemInserted(items.size() - 1);
    }

    public void addAll(List<T> newItems) {
        // Sends one insert notification per item: adding 20 items to a list of 3 notifies
        // positions 3 to 22 in turn.
        for (T item : newItems) {
            add(item);
        }
    }

    public void removeItem(int position) {
        // Rows after the position shift down by one; notifyItemRemoved lets RecyclerView animate
        // the gap.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Appends the footer row; the subclass makes the item that stands for it.
     */
    public abstract void addFooter();

    public void removeFooter() {
        // The flag stops the last real row from being removed when no footer is present, and a
        // second call does nothing.
        if (isFooterAdded) {
            isFooterAdded = false;
            // The footer is taken to be the last entry, as addFooter appends it.
            removeItem(items.size() - 1);
        }
    }

    public void updateFooter(FooterType footerType) {
        switch (footerType) {
            case LOAD_MORE:
                displayLoadMoreFooter();
                break;
            case ERROR:
                displayErrorFooter();
                break;
        }
    }

    /**
     * On an empty list, size - 1 is -1, so no position counts as last.
     */
    public boolean isLastPosition(int position) {
        return position == items.size() - 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnReloadClickListener(OnReloadClickListener onReloadClickListener) {
        this.onReloadClickListener = onReloadClickListener;
    }

    protected abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createNativeAdViewHolder(ViewGroup parent);

    protected abstract void bindHeaderViewHolder(RecyclerView.ViewHolder holder);

    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindFooterViewHolder(RecyclerView.ViewHolder holder);

    protected abstract void bindNativeAdsViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void displayLoadMoreFooter();

    protected abstract void displayErrorFooter();

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, View view);
    }

    public interface OnReloadClickListener {
        void onReloadClick();
    }
}
