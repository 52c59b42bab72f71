/*
 * Backs both a RecyclerView and a ListView or GridView with one list of models. The constructor
 * copies the given collection. refresh, loadMore and remove change that list and call
 * notifyDataSetChanged, and an observer forwards that notice to the DataSetObservable that
 * ListView observers register with. On both paths, rows are inflated by createHolder and handed
 * with their model to the subclass's abstract onBindViewHolder. Clicks go to the one
 * AdapterView.OnItemClickListener.
 */
package com.evdelin.billionrelease.adapter.base;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One adapter for a RecyclerView and for a ListView or GridView: rows of layoutId bound through
 * onBindViewHolder(holder, model, position).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> implements ListAdapter {

    private final int mLayoutId;
    private final List<T> mList;
    private AdapterView.OnItemClickListener mListener;
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public BaseRecyclerAdapter(Collection<T> collection, @LayoutRes int layoutId) {
        // Because of the copy, later changes to the caller's collection do not reach the adapter.
        // A null collection gives an empty list.
        mList = collection != null ? new ArrayList<T>(collection) : new ArrayList<T>();
        mLayoutId = layoutId;
        // notifyDataSetChanged (the only change notified here) also reaches the ListView side.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mDataSetObservable.notifyChanged();
            }
        });
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces all rows. A null collection just empties the list.
     */
    public void refresh(Collection<T> collection) {
        mList.clear();
        if (collection != null) {
            mList.addAll(collection);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows. A null collection adds nothing but still notifies.
     */
    public void loadMore(Collection<T> collection) {
        if (collection != null) {
            mList.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public T get(int position) {
        return mList.get(position);
    }

    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    private SmartViewHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new SmartViewHolder(view);
    }

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final SmartViewHolder holder = createHolder(parent);
        // The listener is set once per holder, and the position is read at click time because the
        // holder is reused for other rows. The RecyclerView path has no AdapterView, so the
        // listener gets null for it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mListener != null && position != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(null, v, position, getItemId(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position) {
        onBindViewHolder(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    /**
     * Ids are just positions, so they change when rows are removed or inserted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final SmartViewHolder holder;
        // On the ListView path the holder rides in the row's tag and is reused along with the
        // view.
        if (convertView == null) {
            holder = createHolder(parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (SmartViewHolder) convertView.getTag();
        }
        // listPosition is refreshed on each bind, and the click listener reads it from the holder
        // when the row is clicked.
        holder.listPosition = position;
        onBindViewHolder(holder, mList.get(position), position);
        if (mListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.listPosition;
                    mListener.onItemClick((AdapterView<?>) parent, v, pos, getItemId(pos));
                }
            });
        }
        return convertView;
    }

    /**
     * One view type, matching the single layout every row uses.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return mList.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Every row is clickable on the ListView path.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }
}
