/*
 * Robolectric tests of the landscape video player, opened the way a card tap opens it:
 * LiteCardRouter runs on a plain host activity, and the intent it starts builds PlayVideoActivity.
 * setUp starts the test server and turns the non-Wi-Fi play switch on so that playback starts
 * without asking; one test turns it off again. The tests drive the strip of videos, the video
 * view's completion and error callbacks, the parental gate, the overlay controls on the main
 * looper's clock, and downloads through Robolectric's DownloadManager shadow, whose requests
 * advance when the test sets their status and idles past a poll. Results are checked through the
 * title, the video URI, the strip's selected position, ArticleCacheSupport entries and the latest
 * toast or dialog.
 */
package com.evtetor.lite;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.evtetor.lite.model.LiteCardRouter;
import com.evtetor.lite.ui.activity.PlayVideoActivity;
import com.evtetor.lite.ui.adapter.VideoPlayAdapter;
import com.evtetor.lite.widget.ParentalControDialog;
import com.mappkit.flowapp.model.bean.AlbumBean;
import com.mappkit.flowapp.model.bean.ArticleBean;
import com.mappkit.flowapp.model.bean.CardBean;
import com.mappkit.flowapp.model.bean.VideoBean;
import com.mappkit.flowapp.model.entity.ArticleCacheSupport;
import com.mappkit.flowapp.utils.CommonUtils;
import com.mappkit.flowapp.utils.PreUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play an album, article or list, switch, favourite, share, gates, controls, download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land") // the player is a landscape screen
public class PlayVideoJobsTest {
    /**
     * Source of the first video of album al1, the same URL that article("ar101", "mp4") would
     * build.
     */
    private static final String URL = "http://media.example/v/ar101.mp4";
    /**
     * String events posted on the default EventBus while this test object is registered.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * These four fields are set by open() and replaced every time the player is opened again.
     */
    private ActivityController<PlayVideoActivity> controller;
    private PlayVideoActivity activity;
    private VideoView video;
    private RecyclerView strip;

    @Before
    public void setUp() {
        TestSupport.server();
        PreUtils.putBoolean("sp_key_no_wifi_play_video_switch", true);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for each posted String while the object is registered; the default
     * thread mode delivers it on the posting thread.
     */
    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Test
    public void albumPlaysFirstVideoSavesHistoryAndSelects() throws Exception {
        // Registered before the album opens so the history event it posts is captured.
        EventBus.getDefault().register(this);
        openAlbum("al1");
        // The first video of al1 plays and row 0 is selected.
        assertPlaying("小星星", "ar101", 0);
        // Opening an album saves it to history with the playing article as current.
        assertEquals("ar101", history("al1").currentArticle.articleId);
        assertTrue(events.contains("history_change"));
    }

    @Test
    public void articleAndHandedOverListPlay() throws Exception {
        CardBean card = new CardBean();
        // A single article with an empty card gives a strip of one item.
        open(card, article("ar102", "mp4"));
        assertPlaying("两只老虎", "ar102", 0);
        assertEquals(1, strip.getAdapter().getItemCount());
        // a card of several articles hands the list over and starts at the tapped one
        card.itemList = Arrays.asList(article("ar201", "mp4"), article("ar202", "mp4"), article("ar203", "mp4"));
        // The title equals the id because article() sets the title to the id; the player starts at
        // the tapped index 2.
        open(card, card.itemList.get(2));
        assertPlaying("ar203", "ar203", 2);
        assertEquals(3, strip.getAdapter().getItemCount());
    }

    @Test
    public void tapAnotherVideoAndCompletionPlayNextWrappingThenResume() throws Exception {
        openAlbum("al1");
        // Tapping row 2 plays its video and selects it.
        item(2).performClick();
        assertPlaying("拔萝卜", "ar103", 2);
        // Completion is called directly; from the last row playback wraps to row 0, then moves on
        // to row 1.
        video.onCompletion();
        assertPlaying("小星星", "ar101", 0);
        video.onCompletion();
        assertPlaying("两只老虎", "ar102", 1);
        // the album opens again at the last watched video
        openAlbum("al1");
        // Reopening the album resumes from the article stored in history, not from row 0.
        assertPlaying("两只老虎", "ar102", 1);
    }

    @Test
    public void heartTogglesAlbumInFavourites() throws Exception {
        openAlbum("al2");
        View heart = activity.findViewById(R.id.iv_video_favorite);
        // Album al2 starts outside the favourites.
        assertFalse(heart.isSelected());
        heart.performClick();
        assertTrue(heart.isSelected());
        // The favourite state is checked with the album read back from history.
        assertTrue(ArticleCacheSupport.existFavorite(history("al2")));
        heart.performClick();
        assertFalse(heart.isSelected());
        assertFalse(ArticleCacheSupport.existFavorite(history("al2")));
    }

    @Test
    public void shareHandsLinkToShareSheetOrToastsWithoutVideo() throws Exception {
        openAlbum("al1");
        activity.findViewById(R.id.iv_video_share).performClick();
        // Share starts a chooser whose send intent sits under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link names the playing article by id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("article_id=ar101"));
        open(new CardBean(), article("ar501", "mp3")); // an audio article: nothing plays
        activity.findViewById(R.id.iv_video_share).performClick();
        // With nothing playing, share only shows a toast.
        assertEquals("没有要分享的内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mobileDataAsksFirstCancelDoesNotPlayContinuePlaysAndRemembers() throws Exception {
        // With the switch off the player asks before playing.
        PreUtils.putBoolean("sp_key_no_wifi_play_video_switch", false);
        openAlbum("al1");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Declining leaves the video without a URI and not playing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertNull(video.getVideoUri());
        assertFalse(video.isPlaying());
        // Tapping another video asks again; accepting plays it and turns the switch on for later.
        item(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertPlaying("两只老虎", "ar102", 1);
        assertTrue(PreUtils.getBoolean("sp_key_no_wifi_play_video_switch", false));
    }

    @Test
    public void banHoursWaitForParentalGate() throws Exception {
        // The eye shield is set on in memory only, without the stored switch.
        LApplication.getInstance().isOpenEyeShield = true;
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        // The ban interval runs from one hour ago to one hour ahead, so now is inside it; at 23:30
        // it is 22:30 to 00:30, an interval that crosses midnight.
        PreUtils.putString("sp_key_ban_time_first", hhmm.format(new Date(System.currentTimeMillis() - 3600000)));
        PreUtils.putString("sp_key_ban_time_second", hhmm.format(new Date(System.currentTimeMillis() + 3600000)));
        openAlbum("al1");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ParentalControDialog);
        ParentalControDialog gate = (ParentalControDialog) ShadowDialog.getLatestDialog();
        // Nothing plays while the gate is open.
        assertFalse(video.isPlaying());
        // A wrong first digit leaves the gate open.
        press(gate, wrongDigit(gate));
        assertTrue(gate.isShowing());
        answer(gate);
        assertTrue(video.isPlaying());
        // coming back to the player asks again before it plays
        controller.pause().stop().restart().start().resume();
        assertFalse(video.isPlaying());
        answer((ParentalControDialog) ShadowDialog.getLatestDialog());
        assertTrue(video.isPlaying());
        // leaving the gate gives up: the next video waits
        item(1).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_cancel).performClick();
        TestSupport.waitFor(() -> true);
        assertFalse(video.isPlaying());
    }

    @Test
    public void tapsShowControlsWhichHideAndLockOnTimers() throws Exception {
        openAlbum("al1");
        View top = activity.findViewById(R.id.container_top);
        View main = activity.findViewById(R.id.rl_main_container);
        View hint = activity.findViewById(R.id.rl_hint);
        View lock = activity.findViewById(R.id.exomedia_controls_lock);
        main.performClick(); // shown at start: a tap hides
        // Advancing the clock one second lets the posted hide or show work run.
        idle(1);
        assertEquals(View.GONE, top.getVisibility());
        main.performClick();
        idle(1);
        assertEquals(View.VISIBLE, top.getVisibility());
        // After ten idle seconds the controls hide by themselves.
        idle(10);
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.video_ad)).getChildCount()); // no ad came
        idle(10);
        main.performClick(); // locked: the first-play hint
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.GONE, top.getVisibility());
        activity.findViewById(R.id.iv_confirm).performClick();
        assertEquals(View.GONE, hint.getVisibility());
        // The lock button hides by itself after three seconds.
        idle(3);
        assertEquals(View.GONE, lock.getVisibility());
        main.performClick();
        // A tap while locked shows only the lock button; tapping it unlocks and brings back the
        // top controls while the video keeps playing.
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        idle(1);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.GONE, lock.getVisibility());
        assertTrue(video.isPlaying());
        // the controls moved to another container still answer taps
        View controls = (View) main.getParent();
        // Removing the controls and adding them back to the video view must keep their tap
        // handling.
        video.removeView(controls);
        video.addView(controls);
        main.performClick();
        idle(1);
        assertEquals(View.GONE, top.getVisibility());
    }

    @Test
    public void playbackErrorStopsLoadingAndToastsWhenOffline() throws Exception {
        openAlbum("al1");
        View loading = activity.findViewById(R.id.exomedia_controls_video_loading);
        // Switching videos shows the loading indicator.
        item(1).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // With no active network the device counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The error callback is called directly; it must hide loading and show the offline toast.
        video.onError(new Exception("source"));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(activity.getString(R.string.network_not_connect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mp4IsEnqueuedShowsProgressThenDoneAndPlaysFromDisk() throws Exception {
        openAlbum("al1");
        // Granting storage permission lets the download tap queue a request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View control = downloadControl();
        control.findViewById(R.id.iv_down_button).performClick();
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE));
        ShadowRequest task = Shadow.extract(manager.getRequest(0)); // the shadow counts ids from 0
        assertEquals(URL, task.getUri().toString());
        // 40 of 100 bytes with status running: the next poll must show the progress bar and hide
        // the button.
        task.setTotalSize(100);
        task.setBytesSoFar(40);
        task.setStatus(DownloadManager.STATUS_RUNNING);
        // Idling 500 ms of looper time lets the player's status poll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, control.findViewById(R.id.pb_down_progress).getVisibility());
        assertEquals(View.GONE, control.findViewById(R.id.iv_down_button).getVisibility());
        File file = finish(task, URL);
        assertEquals(View.VISIBLE, control.findViewById(R.id.iv_down_state).getVisibility());
        assertEquals(activity.getString(R.string.download_complete), ShadowToast.getTextOfLatestToast());
        // A finished download is stored in the download cache under the album, and that entry
        // contains the article.
        assertTrue(ArticleCacheSupport.find(ArticleCacheSupport.computeKeyByCacheType(
                ArticleCacheSupport.CACHE_TYPE_DOWNLOAD, album("al1"))).getData().contains("ar101"));
        // opened again: shown as done and played from the file
        openAlbum("al1");
        TestSupport.waitFor(() -> video.isPlaying());
        // The second opening plays the downloaded file rather than the URL.
        assertEquals(file.getAbsolutePath(), video.getVideoUri().getPath());
        assertEquals(View.VISIBLE, downloadControl().findViewById(R.id.iv_down_state).getVisibility());
    }

    @Test
    public void articleDownloadFailsThenQueuesAgainAndCompletesWithoutAlbum() throws Exception {
        // Equal to the source that article("ar102", "mp4") builds.
        String url = "http://media.example/v/ar102.mp4";
        open(new CardBean(), article("ar102", "mp4"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View control = downloadControl();
        control.findViewById(R.id.iv_down_button).performClick();
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE));
        ShadowRequest task = Shadow.extract(manager.getRequest(0));
        // A failed request must show the error toast and bring the button back in place of the
        // progress bar.
        task.setStatus(DownloadManager.STATUS_FAILED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(activity.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, control.findViewById(R.id.iv_down_button).getVisibility());
        assertEquals(View.GONE, control.findViewById(R.id.pb_down_progress).getVisibility());
        control.findViewById(R.id.iv_down_button).performClick(); // queued anew
        // The new request gets id 1, the failed one kept id 0.
        task = Shadow.extract(manager.getRequest(1));
        assertEquals(url, task.getUri().toString());
        File file = finish(task, url);
        assertEquals(activity.getString(R.string.download_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, control.findViewById(R.id.iv_down_state).getVisibility());
        // An article opened without an album also plays its downloaded file.
        open(new CardBean(), article("ar102", "mp4"));
        TestSupport.waitFor(() -> video.isPlaying());
        assertEquals(file.getAbsolutePath(), video.getVideoUri().getPath());
    }

    @Test
    public void recycledRowsWithoutVideoNeitherDownloadNorPlay() throws Exception {
        CardBean card = new CardBean();
        card.itemList = new ArrayList<>();
        // Twelve articles with ids ar30 to ar39, then ar310 and ar311.
        for (int i = 0; i < 12; i++) {
            card.itemList.add(article("ar3" + i, "mp4"));
        }
        // The last three articles have no videos.
        for (ArticleBean none : card.itemList.subList(9, 12)) {
            none.videos = new ArrayList<>();
        }
        open(card, card.itemList.get(0));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        downloadControl();
        strip.smoothScrollToPosition(11); // the last rows reuse the views of the first ones
        // Advances the clock 100 ms on each poll until the smooth scroll has stopped.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return strip.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
        });
        for (int i = 9; i < 12; i++) {
            // Each row without a video must refuse with a toast and queue nothing.
            item(i).findViewById(R.id.iv_down_button).performClick();
            assertEquals(activity.getString(R.string.can_not_download), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE))
                .getRequestCount());
        // Tapping a row without a video keeps the first video playing.
        item(11).performClick();
        assertTrue(video.isPlaying());
        assertTrue(video.getVideoUri().toString().endsWith("/ar30.mp4"));
    }

    @Test
    public void downloadWithoutPermissionAsksAndOtherTypesCannotDownload() throws Exception {
        openAlbum("al1");
        // Without permission the tap shows a toast and requests storage permission.
        downloadControl().findViewById(R.id.iv_down_button).performClick();
        assertEquals(activity.getString(R.string.download_no_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        openAlbum("al3"); // m3u8 videos
        downloadControl().findViewById(R.id.iv_down_button).performClick();
        assertEquals(activity.getString(R.string.can_not_download), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE))
                .getRequestCount());
    }

    /**
     * Builds an article with one video at media.example/v/<id>.<type> and the id as its title.
     */
    private static ArticleBean article(String id, String type) {
        ArticleBean article = new ArticleBean();
        article.articleId = id;
        article.title = id;
        article.articleType = "video";
        VideoBean videoBean = new VideoBean();
        videoBean.videoSrc = "http://media.example/v/" + id + "." + type;
        videoBean.type = type;
        article.videos = Arrays.asList(videoBean);
        return article;
    }

    /**
     * Moves the main looper's clock forward, running every delayed task that falls due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * An album carrying only its id, enough for the router and for cache keys.
     */
    private static AlbumBean album(String albumId) {
        AlbumBean album = new AlbumBean();
        album.albumId = albumId;
        return album;
    }

    private void openAlbum(String albumId) throws Exception {
        open(new CardBean(), album(albumId));
    }

    /** Opens the player as a card tap does and waits until its strip is filled. */
    private void open(CardBean card, Object item) throws Exception {
        // The host activity only exists to capture the intent that the router starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new LiteCardRouter(host).onCardClick(card, item);
        controller = Robolectric.buildActivity(PlayVideoActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        activity = controller.get();
        // Robolectric leaves the window's app visibility off: views would see their window GONE
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        video = activity.getVideoView();
        strip = activity.findViewById(R.id.rv_list);
        // The strip fills asynchronously after setup.
        TestSupport.waitFor(() -> strip.getAdapter().getItemCount() > 0);
    }

    /** Writes the url's file, marks its task done and lets the next poll see it. */
    private File finish(ShadowRequest task, String url) throws Exception {
        // Named by the MD5 of the URL plus .mp4 in the app's external downloads folder, where the
        // player is expected to find it.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                CommonUtils.encodeByMD5(url) + ".mp4");
        file.getParentFile().mkdirs();
        file.createNewFile();
        task.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return file;
    }

    /** Turns on download mode and returns the download control of the first video. */
    private View downloadControl() throws Exception {
        // The download icon turns on download mode and shows the mask.
        activity.findViewById(R.id.iv_video_download).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_download_mask).getVisibility());
        TestSupport.waitFor(() -> item(0).findViewById(R.id.btn_download).getVisibility() == View.VISIBLE);
        return item(0).findViewById(R.id.btn_download);
    }

    private View item(int position) throws Exception {
        // Waits until the row has been laid out and has a view holder.
        TestSupport.waitFor(() -> strip.findViewHolderForAdapterPosition(position) != null);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertPlaying(String title, String articleId, int selected) throws Exception {
        // The URI is matched on /v/<id>. so either file type passes, and a local file path counts
        // only if it also holds that text.
        TestSupport.waitFor(() -> video.isPlaying());
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(video.getVideoUri().toString().contains("/v/" + articleId + "."));
        assertEquals(selected, ((VideoPlayAdapter) strip.getAdapter()).getSelectedPosition());
    }

    private static AlbumBean history(String albumId) {
        // Reads the album saved in the history cache under this album's key.
        return ArticleCacheSupport.parseAlbumBean(ArticleCacheSupport.find(ArticleCacheSupport
                .computeKeyByCacheType(ArticleCacheSupport.CACHE_TYPE_HISTORY, album(albumId))).getData());
    }

    private static String text(Dialog gate, int id) {
        return ((TextView) gate.findViewById(id)).getText().toString();
    }

    private static String product(Dialog gate) {
        return String.valueOf(Integer.parseInt(text(gate, R.id.tv_factor_one))
                * Integer.parseInt(text(gate, R.id.tv_factor_two)));
    }

    private static int wrongDigit(Dialog gate) {
        // For example 42 gives 5, and 9 wraps to 0.
        return (product(gate).charAt(0) - '0' + 1) % 10;
    }

    private static void answer(Dialog gate) throws Exception {
        // Presses each digit of the product, then waits until the gate closes.
        for (char c : product(gate).toCharArray()) {
            press(gate, c - '0');
        }
        TestSupport.waitFor(() -> !gate.isShowing());
    }

    /** Taps a key of the gate's pad (1..9 then 0). */
    private static void press(Dialog gate, int digit) throws Exception {
        RecyclerView pad = gate.findViewById(R.id.rv_select_result);
        // Waits until the tenth key at position 9 exists, which means the whole pad is laid out.
        TestSupport.waitFor(() -> pad.findViewHolderForAdapterPosition(9) != null);
        // Digits 1 to 9 map to positions 0 to 8, and 0 maps to position 9.
        pad.findViewHolderForAdapterPosition(digit == 0 ? 9 : digit - 1).itemView.performClick();
    }
}
