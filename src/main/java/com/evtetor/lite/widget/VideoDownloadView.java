/*
 * Shows one file's download state as a button, a progress ring or a done icon, and starts the
 * download on click. setDownloadData binds a URL and its data and picks the initial state from the
 * downloader: a finished file first, then a running task. While the window is visible, a listener
 * on that URL feeds progress and failures back on the main thread. Only article data whose first
 * video is of type mp4 can be downloaded, storage write permission is required, and a finished
 * article is added to the album's download cache entry.
 */
package com.evtetor.lite.widget;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.evtetor.lite.R;
import com.mappkit.flowapp.download.DownloadCallback;
import com.mappkit.flowapp.download.DownloadListener;
import com.mappkit.flowapp.download.DownloadStatus;
import com.mappkit.flowapp.download.DownloadUtils;
import com.mappkit.flowapp.model.bean.AlbumBean;
import com.mappkit.flowapp.model.bean.ArticleBean;
import com.mappkit.flowapp.model.entity.ArticleCacheSupport;
import com.mappkit.flowapp.model.entity.CacheDataEntity;
import com.mappkit.flowapp.utils.ListUtils;
import com.mappkit.flowapp.utils.ResourceUtils;
import com.mappkit.flowapp.utils.ToastUtils;
import com.mappkit.flowapp.widget.view.DownloadView;
import com.mappkit.flowapp.widget.view.RingProgressBar;

import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

public class VideoDownloadView extends FrameLayout {
    private static final String TAG = DownloadView.class.getName();

    /**
     * Accepted by setDownloadState; any other value leaves all three views unchanged.
     */
    public static final String STATE_UNDOWNLOAD = "undownload";
    public static final String STATE_DOWNLOADING = "downloading";
    public static final String STATE_DOWNLOADED = "downloaded";
    public static final String STATE_DOWNLOAD_ERROR = "error";

    public VideoDownloadView(@NonNull Context context) {
        this(context, null);
    }

    public VideoDownloadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation and click wiring happen in the constructor, so the views exist before
     * setDownloadData is called.
     */
    public VideoDownloadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListener();

    }

    private ImageView mBtnDown;
    private ImageView mDownState;
    private RingProgressBar mDownProgressBar;
    private DownloadListener mDownloadListener;
    private String fileUrl;
    private AlbumBean albumBean;
    /**
     * Payload for the download; a click goes ahead only when it is an ArticleBean.
     */
    private Object data;

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_download, this, true);
        mBtnDown = findViewById(R.id.iv_down_button);
        mDownState = findViewById(R.id.iv_down_state);
        mDownProgressBar = findViewById(R.id.pb_down_progress);
    }

    protected void initListener() {
        mBtnDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other data type, an empty video list, or a first video not typed mp4 shows
                // the cannot-download toast instead.
                boolean canDownload = false;
                if (data instanceof ArticleBean) {
                    ArticleBean articleBean = (ArticleBean) data;
                    if (ListUtils.notEmpty(articleBean.videos) && "mp4".equals(articleBean.videos.get(0).type)) {
                        canDownload = true;
                    }
                }
                if (!canDownload) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.can_not_download));
                } else {
                    downloadFile();
                }
            }
        });
    }

    /**
     * The URL is set first so the listener moves to the new file before the state is chosen; an
     * existing file wins over a queued task.
     */
    public void setDownloadData(String fileUrl, Object data, AlbumBean albumBean) {
        setFileUrl(fileUrl);
        this.data = data;
        this.albumBean = albumBean;
        if (DownloadUtils.getInstance().existFile(fileUrl)) {
            setDownloadState(STATE_DOWNLOADED);
        } else if (DownloadUtils.getInstance().existTask(fileUrl)) {
            setDownloadState(STATE_DOWNLOADING);
        } else {
            setDownloadState(STATE_UNDOWNLOAD);
        }
    }

    protected void downloadFile() {
        // Nothing starts for a null or empty URL.
        if (!TextUtils.isEmpty(fileUrl)) {
            onDownloadFile(fileUrl);
        }
    }

    public void onDownloadFile(String downloadUrl) {
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The album is kept as it is now, so a view bound to another album meanwhile does not
            // change where the article is cached.
            final AlbumBean albumBean = this.albumBean;
            DownloadUtils.getInstance().enqueueRequest(getContext(), new DownloadCallback(downloadUrl, data) {
                @Override
                public void onComplete() {
                    super.onComplete();
                    Object data = getData();
                    if (data instanceof ArticleBean && albumBean == null) {
                        // Outside an album the file alone is kept: the download cache holds albums.
                        ToastUtils.showToast(ResourceUtils.getString(com.mappkit.flowapp.R.string.download_complete));
                    } else if (data instanceof ArticleBean) {
                        // The key is computed from the download cache type and the captured album,
                        // so articles downloaded under the same album are collected in one cached
                        // entry.
                        String key = ArticleCacheSupport.computeKey(ArticleCacheSupport.CACHE_TYPE_DOWNLOAD, albumBean);
                        CacheDataEntity cacheDataEntity = ArticleCacheSupport.find(key);
                        // An existing entry is parsed and the article appended, creating the list
                        // when ListUtils reports it empty. Otherwise the captured album itself is
                        // saved, with its article list replaced by one holding only this article.
                        if (cacheDataEntity != null) {
                            AlbumBean cacheAlbumBean = ArticleCacheSupport.parseAlbumBean(cacheDataEntity.getData());
                            if (ListUtils.isEmpty(cacheAlbumBean.artilces)) {
                                cacheAlbumBean.artilces = new ArrayList<>();
                            }
                            cacheAlbumBean.artilces.add((ArticleBean) data);
                            ArticleCacheSupport.saveDownload(cacheAlbumBean);
                        } else {
                            albumBean.artilces = new ArrayList<>();
                            albumBean.artilces.add((ArticleBean) data);
                            ArticleCacheSupport.saveDownload(albumBean);
                        }
                        ToastUtils.showToast(ResourceUtils.getString(com.mappkit.flowapp.R.string.download_complete));
                    }
                }
            });
        } else {
            // The permission dialog is requested only when the context is an Activity, with
            // request code 0; the no-permission toast is shown either way and nothing is queued.
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                EasyPermissions.requestPermissions(activity, ResourceUtils.getString(com.mappkit.flowapp.R.string.download_need_permission), 0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            ToastUtils.showToast(ResourceUtils.getString(com.mappkit.flowapp.R.string.download_no_permission));
        }
    }

    protected void setFileUrl(String fileUrl) {
        // The old listener is detached only when the URL really changes, and a visible view
        // listens to the new URL at once; setting the same URL keeps the current listener.
        if (!StringUtils.equals(this.fileUrl, fileUrl)) {
            removeDownloadListener(this.fileUrl);
            if (getWindowVisibility() == VISIBLE) {
                attachDownloadListener(fileUrl);
            }
        }
        this.fileUrl = fileUrl;
    }

    protected void removeDownloadListener(String fileUrl) {
        // Needs both a listener and a URL; clearing the field makes a second call a no-op.
        if (mDownloadListener != null && fileUrl != null) {
            DownloadUtils.getInstance().removeListener(fileUrl, mDownloadListener);
            mDownloadListener = null;
        }
    }

    protected void attachDownloadListener(String fileUrl) {
        // Any earlier listener is dropped first, so this view holds at most one.
        removeDownloadListener(fileUrl);
        mDownloadListener = new DownloadListener() {
            @Override
            public void fetchProgress(final DownloadStatus downloadStatus) {
                // Values are read before posting, and the main-looper Handler moves the UI work to
                // the main thread whatever thread reports progress.
                final int progress = downloadStatus.getProgress();
                final int status = downloadStatus.status;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {

                        }
                        // A failure shows a toast, shows the button again through the error state,
                        // and returns so the progress is not applied.
                        if (status == DownloadManager.STATUS_FAILED) {
                            ToastUtils.showToast(ResourceUtils.getString(com.mappkit.flowapp.R.string.download_error));
                            setDownloadState(STATE_DOWNLOAD_ERROR);
                            return;
                        }
                        onDownloadProgress(progress);
                    }
                });
            }
        };
        DownloadUtils.getInstance().attachListener(fileUrl, mDownloadListener);
    }


    /**
     * Progress 0 to 99 shows the ring; for example, 42 hides the button and fills the ring to 42.
     * Exactly 100 shows the done icon, and anything above 100 changes nothing.
     */
    protected void onDownloadProgress(int progress) {
        if (progress < 100) {
            setDownloadState(STATE_DOWNLOADING);
            mDownProgressBar.setProgress(progress);
        } else if (progress == 100) {
            setDownloadState(STATE_DOWNLOADED);
        }
    }

    protected void setDownloadState(String state) {
        // Error uses the same look as not downloaded, so the button can be pressed again.
        if (STATE_UNDOWNLOAD.equals(state) || STATE_DOWNLOAD_ERROR.equals(state)) {
            mBtnDown.setVisibility(VISIBLE);
            mDownState.setVisibility(GONE);
            mDownProgressBar.setVisibility(GONE);
        } else if (STATE_DOWNLOADING.equals(state)) {
            mBtnDown.setVisibility(GONE);
            mDownState.setVisibility(GONE);
            mDownProgressBar.setVisibility(VISIBLE);
        } else if (STATE_DOWNLOADED.equals(state)) {
            mBtnDown.setVisibility(GONE);
            mDownState.setVisibility(VISIBLE);
            mDownProgressBar.setVisibility(GONE);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The listener exists only while the window is visible, so a hidden view gets no progress
        // callbacks; when visible again it reattaches and resumes showing progress.
        if (visibility != VISIBLE) {
            removeDownloadListener(fileUrl);
        } else {
            attachDownloadListener(fileUrl);
        }
    }

    public Object getData() {
        return data;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
