/*
 * Plays video articles full screen, with the list shown beside the player for picking. The list
 * comes from an album request when an album id is passed; otherwise it comes from the list handed
 * over through ArticleListTransferUtil or from a single-article request. playFirstVideo then picks
 * the video named in the intent, the one saved in album history, or the first. Every row change
 * goes through play(ArticleBean, int), which loads a local download or the network address, marks
 * the row, refreshes the favorite button and saves album history. Completion moves to the next
 * row, and playback starts only after onPrepared passes the ban-hours check. An ad loads when the
 * controls hide, is removed when they show, and reloads every 30 seconds in between.
 */
package com.evtetor.lite.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.devbrackets.android.exomedia.core.exception.NativeMediaPlaybackException;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.evtetor.lite.LApplication;
import com.evtetor.lite.R;
import com.evtetor.lite.listener.ParentalControlListener;
import com.evtetor.lite.ui.adapter.VideoPlayAdapter;
import com.evtetor.lite.widget.TimeUtil;
import com.evtetor.lite.widget.TouchLinearLayout;
import com.evtetor.lite.widget.VideoControlView;
import com.mappkit.flowapp.FlowApplication;
import com.mappkit.flowapp.ads.AdEntity;
import com.mappkit.flowapp.ads.AdListener;
import com.mappkit.flowapp.ads.AdLoader;
import com.mappkit.flowapp.ads.IAdView;
import com.mappkit.flowapp.download.DownloadUtils;
import com.mappkit.flowapp.model.IAppModel;
import com.mappkit.flowapp.model.bean.AlbumBean;
import com.mappkit.flowapp.model.bean.ArticleBean;
import com.mappkit.flowapp.model.bean.ResultBean;
import com.mappkit.flowapp.model.bean.VideoBean;
import com.mappkit.flowapp.model.entity.ArticleCacheSupport;
import com.mappkit.flowapp.model.entity.CacheDataEntity;
import com.mappkit.flowapp.utils.ArticleListTransferUtil;
import com.mappkit.flowapp.utils.ListUtils;
import com.mappkit.flowapp.utils.PreUtils;
import com.mappkit.flowapp.utils.ResourceUtils;
import com.mappkit.flowapp.utils.ToastUtils;
import com.mappkit.flowapp.utils.UmengCustomShareUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reached through this router path; callers pass album_id or article_id, and optionally the
 * current video as a Serializable extra, using the keys below.
 */
@Route(path = "/play/video")
public class PlayVideoActivity extends FullScreenBaseActivity implements OnPreparedListener, View.OnClickListener {

    /**
     * When present and non-empty, the article id and the transferred list are ignored and the
     * whole album is requested instead.
     */
    public static final String KEY_ALBUM_ID = "album_id";
    /**
     * Used only when no album id is given and the transferred list is empty; the screen then
     * fetches this one article.
     */
    public static final String KEY_ARTICLE_ID = "article_id";
    /**
     * Optional ArticleBean extra; playFirstVideo starts at the row whose articleId matches it,
     * ahead of any saved album history.
     */
    public static final String KEY_CURRENT_VIDEO = "current_video";
    public static final String KEY_VIDEO_LIST = "video_list";
    /**
     * 视频播放view
     */
    VideoView videoView;

    /**
     * Control overlay built in initView; it shows and hides the external top and bottom bars, and
     * its show/hide callbacks drive the ad.
     */
    VideoControlView videoControlView;

    private TouchLinearLayout mContainerTop;
    private TouchLinearLayout mContainerBottom;
    /**
     * Overlay that is visible only while download mode is on; tapping it leaves download mode.
     */
    private TouchLinearLayout mDownloadMask;
    private ImageView mBtnFavorite;
    private ImageView mBtnDownload;
    private ImageView mBtnShare;
    private RecyclerView mRecyclerView;
    private VideoPlayAdapter mAdapter;
    private ImageView ivBack;
    /**
     * 标题
     */
    private TextView tvTitle;
    private RelativeLayout mRlHint;
    private ImageView mIvConfirm;
    /**
     * Rows of the adapter; the album response replaces this list, while the article response
     * appends to it.
     */
    private List<ArticleBean> mVideoList;
    /**
     * Set only after an album loads; favorites and history are kept only while it is non-null.
     */
    private AlbumBean mAlbumBean;
    /**
     * Article now playing, set in play() once it passes the video checks; share uses it, and a tap
     * on its row is ignored.
     */
    private ArticleBean mArticleBean;
    private String mAlbumId;
    /** A video has been prepared, so a resume starts it again through onPrepared's check. */
    private boolean mPrepared;
    private String mArticleId;


    private Handler mAutoLoadAdHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaces the ad in the video_ad container every 30 seconds by dropping the old ad, loading a
     * new one and reposting itself. The loop keeps running until it is removed in onShow, playNext
     * or onDestroy.
     */
    private Runnable mAutoLoadAdRunnable = new Runnable() {
        @Override
        public void run() {
            AdLoader.destory(PlayVideoActivity.this, R.id.video_ad);
            initAd();
            mAutoLoadAdHandler.postDelayed(mAutoLoadAdRunnable, 30 * 1000);
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_play_video;
    }

    /**
     * Starts from an empty AdEntity and switches to the app model's "video_ad" entity when a model
     * exists. When an ad loads, the first returned view is added to the video_ad container and
     * rendered; when none comes back, nothing is shown.
     */
    private void initAd() {
        AdEntity adEntity = new AdEntity();
        IAppModel model = FlowApplication.getInstance().getAppModel();
        if (model != null)
            adEntity = model.getAdEntity("video_ad");
        AdLoader.load(this, adEntity, new AdListener<IAdView>() {

            @Override
            public void onADLoaded(List<IAdView> list) {

                if (list != null) {
                    IAdView adView = list.get(0);
                    if (adView != null) {
                        View realAdView = (View) adView;
                        ViewGroup container = findViewById(R.id.video_ad);
                        container.addView(realAdView);
                        adView.render();
                    }
                }
            }

            @Override
            public void onNoAD() {

            }
        });
    }

    private void destroyAd() {
        AdLoader.destory(this, R.id.video_ad);
    }

    /**
     * Installs a VideoControlView into the player and hands it the top and bottom bars and the
     * hint and confirm views, so they show and hide together with the controls.
     */
    @Override
    public void initView() {
        super.initView();
        mContainerTop = findViewById(R.id.container_top);
        mContainerBottom = findViewById(R.id.container_bottom);
        // 下载遮罩层
        mDownloadMask = findViewById(R.id.container_download_mask);
        mRlHint = findViewById(R.id.rl_hint);
        mIvConfirm = findViewById(R.id.iv_confirm);
        mBtnFavorite = findViewById(R.id.iv_video_favorite);
        mBtnDownload = findViewById(R.id.iv_video_download);
        mBtnShare = findViewById(R.id.iv_video_share);
        videoView = findViewById(R.id.video_view);
        videoControlView = new VideoControlView(this);
        videoView.setControls(videoControlView);
        videoControlView.setExternalControlView(mContainerTop, mContainerBottom, mRlHint, mIvConfirm);
        // The control view fills the player so it can take touches over the whole video.
        videoControlView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoControlView.requestLayout();
        mRecyclerView = findViewById(R.id.rv_list);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
    }

    /**
     * Called by the player when a source is ready, and again from onResume. During ban hours, the
     * parental-control dialog must allow the start; at any other time playback starts at once.
     */
    @Override
    public void onPrepared() {
        mPrepared = true;
        if (TimeUtil.isBanTime()) {
            LApplication.getInstance().showParetalControlDialog(LApplication.PARETAL_CONTROL_MODE_TIME_INTERVAL, new ParentalControlListener() {
                @Override
                public void onAllow() {
                    videoView.start();
                }
            });
        } else {
            videoView.start();
        }

    }

    /**
     * Chooses where the list comes from. With an album id, the album request fills it. Without
     * one, a transferred list is shown directly, or the article request runs when an article id
     * exists. For example, album_id "12" ignores article_id; no album_id, article_id "7" and no
     * transferred list requests article 7.
     */
    @Override
    public void initData() {
        super.initData();


        mAdapter = new VideoPlayAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        mAlbumId = getIntent().getStringExtra(KEY_ALBUM_ID);
        mVideoList = ArticleListTransferUtil.getBigData();

        if (TextUtils.isEmpty(mAlbumId)) {


            mArticleId = getIntent().getStringExtra(KEY_ARTICLE_ID);

            if (!ListUtils.isEmpty(mVideoList)) {
                mAdapter.setNewData(mVideoList);
            } else if (!TextUtils.isEmpty(mArticleId)) {
                loadArticleData();
            }

        } else {

            loadAlbumData();
        }

    }

    @Override
    public void initListener() {
        super.initListener();
        // Hiding the controls loads an ad and starts the 30-second reload; showing them removes
        // the ad and cancels the pending reload.
        videoControlView.setOnControlerStateListener(new VideoControlView.OnControlerStateListener() {
            @Override
            public void onHide() {
                initAd();
                mAutoLoadAdHandler.postDelayed(mAutoLoadAdRunnable, 30 * 1000);
            }

            @Override
            public void onShow() {
                AdLoader.destory(PlayVideoActivity.this, R.id.video_ad);
                mAutoLoadAdHandler.removeCallbacks(mAutoLoadAdRunnable);
            }
        });
        mBtnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFavorite();
            }
        });
        // Download mode: the button stays selected, the adapter is switched into its download
        // state, and the mask covers the screen until it is tapped.
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnDownload.setSelected(true);
                mAdapter.enableDownload(true);
                mDownloadMask.setVisibility(View.VISIBLE);
            }
        });
        mDownloadMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnDownload.setSelected(false);
                mAdapter.enableDownload(false);
                mDownloadMask.setVisibility(View.GONE);
            }
        });
        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a playing article, and the shared link carries its articleId; with
                // nothing playing, a toast is shown instead.
                if (mArticleBean != null) {
                    String shareTitle = "宝宝正在听《" + mArticleBean.title + "》";
                    String url = "http://app.share-site.example/kid/dist/page/shareVideo.html?article_id=" + mArticleBean.articleId;
                    String shareContent = "里面还有好多儿歌故事，身边的宝宝都在使用，可喜欢了";
                    UmengCustomShareUtils customShareUtils = new UmengCustomShareUtils(true);
                    customShareUtils.shareLink(PlayVideoActivity.this, url, shareTitle, shareContent, R.mipmap.ic_launcher);
                } else {
                    ToastUtils.showToast("没有要分享的内容");
                }
            }
        });
        videoView.setOnPreparedListener(this);
        // At the end of a video, the next row plays and the control view updates its own state for
        // the next item.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                playNext();
                videoControlView.playNext();
            }
        });
        // Stops the loading indicator and shows a toast when there is no network. Returning false
        // does not mark the error as handled by this listener.
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {

                videoControlView.finishLoading();

                if (e instanceof NativeMediaPlaybackException) {
                }

                if (e instanceof ExoPlaybackException) {
                    ExoPlaybackException exoPlaybackException = (ExoPlaybackException) e;

                    if (exoPlaybackException.type == ExoPlaybackException.TYPE_SOURCE) {

                    }
                }

                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.network_not_connect));
                }
                return false;
            }
        });
        // Runs the control container's click handling once during setup.
        videoControlView.mMainContainer.performClick();
        ivBack.setOnClickListener(this);
        // Tapping a row plays it unless its articleId equals the playing one; a tap on the current
        // video is ignored.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleBean articleBean = (ArticleBean) adapter.getItem(position);
                if (mArticleBean == null || articleBean == null || !mArticleBean.articleId.equals(articleBean.articleId)) {
                    play(articleBean, position);
                    videoControlView.setControlInteractiveContainerVisiable(true);
                }

            }
        });

        // Album and single-article loads start playback from their success callbacks. Here, a
        // transferred list starts at once. The case with no list and no article id also calls
        // playFirstVideo, which does nothing on an empty list.
        if (TextUtils.isEmpty(mAlbumId)) {

            if (!ListUtils.isEmpty(mVideoList)) {

                playFirstVideo();

            } else if (TextUtils.isEmpty(mArticleId)) {
                playFirstVideo();
            }
        }

    }

    /**
     * Fetches one article by id. On status 0 it is appended to the list, which is created if null,
     * then shown, and playFirstVideo runs. Any other status leaves the screen empty without a
     * message, while a transport failure shows a toast.
     */
    public void loadArticleData() {


        String url = "http://k.content-api.example/api/v1/article";
        Map<String, String> params = new HashMap<>();
        params.put("article_id", mArticleId);
        FlowApplication.getInstance().apiService().getArticle(url, params).enqueue(new Callback<ResultBean<ArticleBean>>() {
            @Override
            public void onResponse(Call<ResultBean<ArticleBean>> call, Response<ResultBean<ArticleBean>> response) {

                ResultBean<ArticleBean> resultBean = response.body();

                if (resultBean != null && resultBean.status == 0) {
                    ArticleBean articleBean = response.body().data;
                    if (mVideoList == null)
                        mVideoList = new ArrayList<>();
                    mVideoList.add(articleBean);
                    mAdapter.setNewData(mVideoList);
                    playFirstVideo();
                }

            }

            @Override
            public void onFailure(Call<ResultBean<ArticleBean>> call, Throwable t) {

                t.printStackTrace();
                ToastUtils.showToast(ResourceUtils.getString(R.string.request_failed));

            }
        });

    }

    /**
     * Fetches the album and asks for a page of 1000 articles. On status 0, the album's article
     * list becomes the list, and the album is kept for favorites and history. Only then does
     * playFirstVideo pick the starting row. A failure shows a toast.
     */
    public void loadAlbumData() {


        String url = "http://k.content-api.example/api/v1/album";
        Map<String, String> params = new HashMap<>();
        params.put("album_id", mAlbumId);
        params.put("page_size", 1000 + "");
        FlowApplication.getInstance().apiService().getAlbum(url, params).enqueue(new Callback<ResultBean<AlbumBean>>() {
            @Override
            public void onResponse(Call<ResultBean<AlbumBean>> call, Response<ResultBean<AlbumBean>> response) {

                ResultBean<AlbumBean> resultBean = response.body();

                if (resultBean != null && resultBean.status == 0) {
                    AlbumBean albumBean = response.body().data;
                    mVideoList = albumBean.artilces;
                    mAdapter.setNewData(mVideoList);
                    mAdapter.setAlbumBean(albumBean);
                    // mAlbumBean must be set before playFirstVideo, which reads the album history
                    // with it, and before play saves history through it.
                    mAlbumBean = albumBean;
                    playFirstVideo();
                }

            }

            @Override
            public void onFailure(Call<ResultBean<AlbumBean>> call, Throwable t) {

                t.printStackTrace();
                ToastUtils.showToast(ResourceUtils.getString(R.string.request_failed));

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A prepared video starts again through the same ban-hours check; one still preparing
        // gets it from onPrepared.
        if (mPrepared) {
            onPrepared();
        }
    }

    /**
     * Only a playing video is paused, so a player that is already paused or still preparing is
     * left untouched.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying())
            videoView.pause();
    }

    /**
     * stopPlayback drops the loaded source, but mPrepared stays true, so the next onResume runs
     * onPrepared again.
     */
    @Override
    protected void onStop() {
        super.onStop();

        videoView.stopPlayback();
    }

    /**
     * Releases the player, removes the ad and clears every pending reload post before dropping the
     * handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        videoView.release();
        destroyAd();

        mAutoLoadAdHandler.removeCallbacksAndMessages(null);
        mAutoLoadAdHandler = null;

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }

    }

    /**
     * Picks the starting row: first the intent's current video, otherwise, for an album, the
     * currentArticle saved in its history cache. The row whose articleId matches that video is
     * played. When there is no target, or no row ends up selected, row 0 plays instead. Example:
     * in a five-item album whose history names the third article, index 2 plays.
     */
    private void playFirstVideo() {
        ArticleBean tagArticleBean = (ArticleBean) getIntent().getSerializableExtra(KEY_CURRENT_VIDEO);
        if (tagArticleBean == null && mAlbumBean != null) {
            String key = ArticleCacheSupport.computeKeyByCacheType(ArticleCacheSupport.CACHE_TYPE_HISTORY, mAlbumBean);
            CacheDataEntity cacheDataEntity = ArticleCacheSupport.find(key);
            if (cacheDataEntity != null) {
                AlbumBean albumBean = ArticleCacheSupport.parseAlbumBean(cacheDataEntity.getData());
                if (albumBean != null && albumBean.currentArticle != null) {
                    tagArticleBean = albumBean.currentArticle;
                }
            }
        }
        if (ListUtils.notEmpty(mVideoList)) {
            if (tagArticleBean != null) {
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    ArticleBean bean = mAdapter.getData().get(i);
                    if (tagArticleBean.articleId.equals(bean.articleId)) {
                        play(bean, i);
                    }
                }
            }
            // Without a video to go back to, or when it is no longer in the list, the first plays.
            if (tagArticleBean == null || mAdapter.getSelectedPosition() == -1) {
                play(mVideoList.get(0), 0);
            }
        }
    }

    /**
     * Steps back one row; it does nothing at row 0 or when no row is selected.
     */
    private void playPrev() {
        int currentPostion = mAdapter.getSelectedPosition();

        if (currentPostion > 0) {
            currentPostion--;
            ArticleBean prevVideo = mAdapter.getItem(currentPostion);
            play(prevVideo, currentPostion);
        }
    }

    /**
     * Plays the adapter's next position when it is not -1. In either case, the ad is replaced and
     * the 30-second reload is restarted from this moment.
     */
    private void playNext() {

        int nextPostion = mAdapter.getNextPosition();
        if (nextPostion != -1) {
            ArticleBean nextVideo = mAdapter.getItem(nextPostion);
            play(nextVideo, nextPostion);
        }
        // Removing the pending reload first keeps a single reload queued after the new post.
        mAutoLoadAdHandler.removeCallbacks(mAutoLoadAdRunnable);
        AdLoader.destory(this, R.id.video_ad);
        initAd();
        mAutoLoadAdHandler.postDelayed(mAutoLoadAdRunnable, 30 * 1000);

    }

    /**
     * Plays the article, then selects its row and refreshes the favorite state. For albums, the
     * article is stored as currentArticle in the album history. The row is selected and
     * history_change is posted even when the inner play returns early for a non-video article.
     */
    protected void play(ArticleBean articleBean, int selectPosition) {

        play(articleBean);

        mAdapter.setSelectedPosition(selectPosition);
        checkFavorite();
        //保存历史
        if (mAlbumBean != null) {
            mAlbumBean.currentArticle = articleBean;
            ArticleCacheSupport.saveHistory(mAlbumBean);
        }
        EventBus.getDefault().post("history_change");
    }

    /**
     * Skips null articles, articles whose type is not "video", and articles with no videos.
     * Otherwise the article becomes current, its title is shown, and only its first video is
     * loaded.
     */
    protected void play(final ArticleBean articleBean) {

        if (articleBean == null) {
            return;
        }

        String articleType = articleBean.articleType;
        if (!"video".equals(articleType) || ListUtils.isEmpty(articleBean.videos)) {
            return;
        }

        mArticleBean = articleBean;
        VideoBean videoBean = articleBean.videos.get(0);
        final String videoName = articleBean.title;
        final String videoPath = videoBean.videoSrc;
        tvTitle.setText(videoName);
        videoView.setPreviewImage(R.drawable.background_black);
        // The old video is paused before its source is replaced, with a black preview shown
        // meanwhile.
        videoView.pause();

        // 优先播放已下载的本地文件
        Uri uri = DownloadUtils.getInstance().getUri(this, videoPath);
        // A downloaded copy plays directly; only a network address goes through the mobile-data
        // check.
        if (uri == null) {
            uri = Uri.parse(videoPath);
            checkAndPlay(uri);
        } else {
            videoView.setVideoURI(uri);
        }
    }

    /**
     * Loads the address at once when mobile-data playback was already allowed or the device is not
     * on mobile data. Otherwise a dialog asks first. Continue loads the video and stores the
     * permission, so later videos skip the dialog; Cancel clears the source.
     */
    private void checkAndPlay(final Uri uri) {
        // 使用移动网络且用户尚未允许时，先弹框确认
        if (PreUtils.getBoolean("sp_key_no_wifi_play_video_switch", false) || !NetworkUtils.isMobileData()) {
            videoView.setVideoURI(uri);
            return;
        }
        AlertDialog noWifiAlertDialog = new AlertDialog.Builder(this, R.style.AlertDialog)
                .setMessage(ResourceUtils.getString(R.string.play_video_not_wifi))
                .setNegativeButton(ResourceUtils.getString(R.string.play_video_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        videoView.setVideoURI(null);
                    }
                })
                .setPositiveButton(ResourceUtils.getString(R.string.play_video_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        videoView.setVideoURI(uri);
                        PreUtils.putBoolean("sp_key_no_wifi_play_video_switch", true);
                    }
                }).create();
        noWifiAlertDialog.show();
    }


    /**
     * The favorite state belongs to the album, not the article, so without an album the button
     * always shows unselected.
     */
    protected void checkFavorite() {
        if (mAlbumBean == null) {
            mBtnFavorite.setSelected(false);
        } else {
            mBtnFavorite.setSelected(ArticleCacheSupport.existFavorite(mAlbumBean));
        }
    }

    /**
     * Toggles the album's favorite entry, then reads it back so the button reflects what was
     * stored.
     */
    protected void switchFavorite() {

        if (mAlbumBean != null) {
            ArticleCacheSupport.switchFavorite(mAlbumBean);
        }
        checkFavorite();

    }

    /**
     * Exposes the player to code outside the activity.
     */
    public VideoView getVideoView() {
        return videoView;
    }

    /**
     * Forwards activity results to the share SDK, so share flows that return from another app can
     * report their outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
