/*
 * Lists an album's videos in a horizontal strip, highlights one selected item and scrolls it into
 * view, and can show a download button on each card. The selected index is kept here and redrawn
 * through partial updates. A click only scrolls; selection is changed only through
 * setSelectedPosition. getNextPosition gives the index after the selection and wraps to the start.
 * The adapter must be attached to a RecyclerView that already has a LinearLayoutManager, because
 * attaching makes it horizontal and move scrolls through it.
 */
package com.evtetor.lite.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.lite.R;
import com.evtetor.lite.widget.VideoDownloadView;
import com.mappkit.flowapp.model.bean.AlbumBean;
import com.mappkit.flowapp.model.bean.ArticleBean;
import com.mappkit.flowapp.utils.GlideUtils;
import com.mappkit.flowapp.utils.ListUtils;

import java.util.List;

public class VideoPlayAdapter extends BaseQuickAdapter<ArticleBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;
    /**
     * Passed to every card's download button with its video.
     */
    private AlbumBean mAlbumBean;
    private boolean mEnableDownload;

    public VideoPlayAdapter() {
        super(R.layout.recycle_item_video);
        setOnItemClickListener(this);
    }

    public void setAlbumBean(AlbumBean albumBean) {
        mAlbumBean = albumBean;
    }

    public AlbumBean getAlbumBean() {
        return mAlbumBean;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleBean item) {
        String imgUrl = item.posterUrl;
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageView imageView = helper.getView(R.id.iv_video);
            GlideUtils.load(mContext, imgUrl, imageView);
        }
        helper.setText(R.id.tv_title, item.title);
        // Always resets to the normal background; the selected one is applied afterwards in
        // onBindViewHolder.
        helper.itemView.setBackgroundResource(R.drawable.background_video_item_normal);

        VideoDownloadView btnDownload = helper.getView(R.id.btn_download);
        if (mEnableDownload) {
            btnDownload.setVisibility(View.VISIBLE);
        } else {
            btnDownload.setVisibility(View.GONE);
        }
        String fileUrl = null;
        // Only the first entry in videos supplies the download source.
        if (ListUtils.notEmpty(item.videos)) {
            fileUrl = item.videos.get(0).videoSrc;
        }
        // Set on every bind, also without a source, so a recycled view never keeps the previous
        // item's download.
        btnDownload.setDownloadData(fileUrl, item, mAlbumBean);

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The background is set after the super bind, so it overrides the one convert applied.
        super.onBindViewHolder(holder, position, payloads);
        if (selectedPosition != position) {
            holder.itemView.setBackgroundResource(R.drawable.background_video_item_normal);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.background_video_item_selected);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        int lastSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        // With no previous selection there is no old row to redraw.
        if (lastSelectedPosition != -1) {
            notifyItemChanged(lastSelectedPosition, "0");
        }

        notifyItemChanged(selectedPosition, "0");
        // Scrolls to the card before the selection so the previous card stays visible: selecting 4
        // brings 3 to the start, and selecting 0 brings 0.
        move(selectedPosition == 0 ? 0 : selectedPosition - 1);
    }

    public int getNextPosition() {
        if (ListUtils.isEmpty(getData())) return -1;
        // With 5 items, a selection of 4 wraps to 0, and a selection of -1 gives 0 through the +1
        // branch.
        if ((getData().size() - 1) == selectedPosition) {
            return 0;
        } else {
            return selectedPosition + 1;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        move(position);
    }

    private void move(int position) {
        // Positions outside the list are ignored, so setSelectedPosition(-1) calls move(-2) and
        // nothing scrolls.
        if (position >= 0 && position < getItemCount()) {
            // Stops any fling in progress so it does not carry the list past the new offset.
            mRecyclerView.stopScroll();
            mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    public void enableDownload(boolean enabled) {
        mEnableDownload = enabled;
        // A full redraw so every bound card shows or hides its button.
        notifyDataSetChanged();
    }

    public boolean getEnableDownload() {
        return mEnableDownload;
    }

}
