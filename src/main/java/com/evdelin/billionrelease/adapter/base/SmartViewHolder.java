/*
 * Row holder that looks each child view up by id once and caches it. Its setters for text, colour,
 * rating, image and visibility return the holder, so a bind can chain them.
 */
package com.evdelin.billionrelease.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of BaseRecyclerAdapter, with chainable setters by view id.
 */
public class SmartViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * The row's position when it is shown by a ListView or GridView.
     */
    int listPosition = -1;

    public SmartViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The first call for an id searches itemView and caches the result in views. Later calls for
     * the same id return the cached view.
     */
    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    /**
     * The view under id must be a TextView, or the cast throws ClassCastException. The other typed
     * setters cast in the same way.
     */
    public SmartViewHolder text(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    /**
     * colorRes is a colour resource, resolved against the row's own context.
     */
    public SmartViewHolder textColorId(int id, int colorRes) {
        ((TextView) getView(id)).setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
        return this;
    }

    public SmartViewHolder rating(int id, float rating) {
        ((RatingBar) getView(id)).setRating(rating);
        return this;
    }

    public SmartViewHolder imageRes(int id, int imageRes) {
        ((ImageView) getView(id)).setImageResource(imageRes);
        return this;
    }

    /**
     * Sets the view's background (the like button it is used for is a TextView).
     */
    public SmartViewHolder image(int id, int res) {
        getView(id).setBackgroundResource(res);
        return this;
    }

    public SmartViewHolder gone(int id) {
        getView(id).setVisibility(View.GONE);
        return this;
    }

    public SmartViewHolder visible(int id) {
        getView(id).setVisibility(View.VISIBLE);
        return this;
    }
}
