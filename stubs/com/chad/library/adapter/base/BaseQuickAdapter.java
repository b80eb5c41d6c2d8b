/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): a small working adapter over
 * the support RecyclerView with one item layout, item and child clicks, and load more without a
 * footer view.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter of one item layout; subclasses bind a row in {@link #convert}. Load more is asked for
 * when the last row is bound, more pages may follow and no request is running.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private final int mLayoutResId;
    private List<T> mData;
    /** The context of the RecyclerView; set when the first holder is created. */
    protected Context mContext;
    private RecyclerView mRecyclerView;

    private OnItemClickListener mOnItemClickListener;
    OnItemChildClickListener mOnItemChildClickListener;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    /** False after loadMoreEnd until new data is set. */
    private boolean mNextLoadEnable;
    private boolean mLoading;
    /** Set by disableLoadMoreIfNotFullPage: data that does not fill the view ends load more. */
    private boolean mCheckFullPage;

    public BaseQuickAdapter(int layoutResId) {
        mLayoutResId = layoutResId;
        mData = new ArrayList<>();
    }

    /** Binds one row. */
    protected abstract void convert(K helper, T item);

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        // Always a plain BaseViewHolder. The library creates the subclass named by K, so here any
        // other K fails with a ClassCastException where it is used.
        final K holder = (K) new BaseViewHolder(view);
        holder.setAdapter(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, getItem(position));
        if (position == getItemCount() - 1) {
            autoLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<T> getData() {
        return mData;
    }

    /** Returns the item at position, or null when out of range. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces all data; paging starts over, so load more is on again if a listener is set. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoading = false;
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1);
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mNextLoadEnable = true;
        mLoading = false;
    }

    /** The running load more finished and more pages may follow. */
    public void loadMoreComplete() {
        // Unlike the library, this does not undo loadMoreEnd. Only setNewData or
        // setOnLoadMoreListener turn paging back on.
        mLoading = false;
    }

    /** The running load more failed; it is asked for again when the last row is bound again. */
    public void loadMoreFail() {
        mLoading = false;
    }

    /** No more pages. {@code gone} would hide the end footer, which this stand-in does not draw. */
    public void loadMoreEnd(boolean gone) {
        mLoading = false;
        mNextLoadEnable = false;
    }

    /**
     * From now on, when the last row is bound but the list cannot scroll (all rows fit in the
     * view), load more ends for the current data instead of being asked for.
     */
    public void disableLoadMoreIfNotFullPage() {
        // The library makes this check once, shortly after the call, not on each request.
        mCheckFullPage = true;
    }

    private void autoLoadMore() {
        if (mRequestLoadMoreListener == null || !mNextLoadEnable || mLoading) {
            return;
        }
        mLoading = true;
        Runnable request = new Runnable() {
            @Override
            public void run() {
                if (mCheckFullPage && !canScroll()) {
                    loadMoreEnd(true);
                    return;
                }
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        };
        // Posted so the listener runs after the layout pass that bound the row.
        if (mRecyclerView != null) {
            mRecyclerView.post(request);
        } else {
            request.run();
        }
    }

    private boolean canScroll() {
        return mRecyclerView != null && (mRecyclerView.canScrollVertically(1) || mRecyclerView.canScrollVertically(-1)
                || mRecyclerView.canScrollHorizontally(1) || mRecyclerView.canScrollHorizontally(-1));
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
