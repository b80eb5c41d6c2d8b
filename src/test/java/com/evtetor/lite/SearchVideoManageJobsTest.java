/*
 * Drives the search screen and the video manager screen under Robolectric against the stub API
 * server. It checks the lists they show, the back key, tab and page syncing, and delete mode.
 * Results come from network and database threads, so every check on list contents goes through
 * TestSupport.waitFor, which idles the main looper until the condition holds. Cached favourites,
 * downloads and history are written through ArticleCacheSupport before the manager activity is
 * built, because it reads them on creation. Small helpers lay out RecyclerViews to reach rows,
 * render card titles with their type ids, and find the manager's pages.
 */
package com.evtetor.lite;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetor.lite.ui.activity.PlayVideoActivity;
import com.evtetor.lite.ui.activity.SearchActivity;
import com.evtetor.lite.ui.activity.VideoManageActivity;
import com.evtetor.lite.widget.VideoTabLayout;
import com.mappkit.flowapp.FlowApplication;
import com.mappkit.flowapp.model.bean.AlbumBean;
import com.mappkit.flowapp.model.bean.ArticleBean;
import com.mappkit.flowapp.model.bean.CardBean;
import com.mappkit.flowapp.model.bean.VideoBean;
import com.mappkit.flowapp.model.entity.ArticleCacheSupport;
import com.mappkit.flowapp.ui.adapter.CardAdapter;
import com.mappkit.flowapp.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search and the video manager. */
@RunWith(RobolectricTestRunner.class)
public class SearchVideoManageJobsTest {
    /**
     * Filled by onEvent only while the delete test is registered on the default EventBus; JUnit
     * creates a fresh instance per test, so it starts empty each time.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Test
    public void searchShowsResultsForKeywordAndBackClearsThenLeaves() throws Exception {
        // searchScreen has already waited for the two recommended cards, so typing starts on a
        // loaded screen.
        ActivityController<SearchActivity> search = searchScreen();
        SearchActivity activity = search.get();
        View recommend = activity.findViewById(R.id.fl_search_recommend);
        View result = activity.findViewById(R.id.fl_search_result);
        // Child 1 of the search bar is the text field; child 2 is the delete icon used in the next
        // test.
        EditText input = (EditText) bar(activity).getChildAt(1);
        search(input, "小");
        RecyclerView results = result.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> results.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(View.GONE, recommend.getVisibility());
        // album=1 and article_type=video give one card per video album, shown as type 34.
        assertEquals("[小星星儿歌 34, 小猪动画 34, 睡前故事 34]", titles(results));

        // The player opens on top and plays (posting "history_change") before the search screen stops.
        row(results, 0).performClick();
        search.pause();
        // Replays the intent the row click started into a real player activity;
        // getNextStartedActivity also removes it from the shadow's queue.
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView strip = player.findViewById(R.id.rv_list);
        TestSupport.waitFor(() -> strip.getAdapter().getItemCount() > 0);
        search.stop();
        player.finish();
        // After coming back, the results must still be the same three cards with the state view
        // hidden, so returning does not reload or blank the list.
        search.restart().resume();
        assertEquals(View.GONE, result.findViewById(R.id.state_view).getVisibility());
        assertEquals("[小星星儿歌 34, 小猪动画 34, 睡前故事 34]", titles(results));

        // Emptying the text alone brings the recommendations back, without a search action.
        input.setText("");
        assertEquals(View.VISIBLE, recommend.getVisibility());
        input.setText("小");
        // With text present, the first back only clears the keyword and keeps the activity; the
        // second back finishes it.
        pressBack(activity);
        assertEquals("", input.getText().toString());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sameKeywordSendsNothingNewAndCloseShowsRecommendations() throws Exception {
        SearchActivity activity = searchScreen().get();
        ViewGroup bar = bar(activity);
        EditText input = (EditText) bar.getChildAt(1);
        View result = activity.findViewById(R.id.fl_search_result);
        RecyclerView results = result.findViewById(R.id.recycler_view);
        View resultState = result.findViewById(R.id.state_view);
        search(input, "小猪");
        // Waits for the first answer; repeating the same keyword must leave the state view GONE,
        // showing no new loading state.
        TestSupport.waitFor(() -> results.getAdapter().getItemCount() == 2);
        search(input, "小猪");
        assertEquals(View.GONE, resultState.getVisibility());
        search(input, "睡前");
        // A different keyword shows the state view at once, before waitFor idles the looper for
        // its answer.
        assertEquals(View.VISIBLE, resultState.getVisibility());
        TestSupport.waitFor(() -> "[睡前故事 34]".equals(titles(results)));
        // The delete icon clears the keyword and closes the results.
        bar.getChildAt(2).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_search_recommend).getVisibility());
        assertEquals(View.GONE, result.getVisibility());
    }

    @Test
    public void videoManagerOpensOnHistoryAndKeepsTabsAndPagesInStep() throws Exception {
        // al1 is saved before al2; the history list shows newest first, so al2 leads at 125.
        ArticleCacheSupport.saveHistory(album("al1", null));
        ArticleCacheSupport.saveHistory(album("al2", null));
        VideoManageActivity activity = Robolectric.buildActivity(VideoManageActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_content);
        VideoTabLayout tabs = activity.findViewById(R.id.segment_tab);
        // With history present, the manager opens on page 2, the history tab.
        assertEquals(2, pager.getCurrentItem());
        assertSelectedTab(tabs, 2);
        RecyclerView history = list(pager, 2);
        TestSupport.waitFor(() -> history.getAdapter().getItemCount() == 2);
        assertEquals("[专辑al2 34, 专辑al1 34]", titles(history));
        // Nothing is favourited or downloaded here, so pages 0 and 1 show their empty texts.
        TestSupport.waitFor(() -> TestSupport.texts(page(pager, 0)).contains(activity.getString(R.string.manage_favorite_empty)));
        TestSupport.waitFor(() -> TestSupport.texts(page(pager, 1)).contains(activity.getString(R.string.manage_download_empty)));

        // Checks both directions: a tab click moves the pager, and moving the pager selects the
        // tab.
        tab(tabs, 0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertSelectedTab(tabs, 0);
        pager.setCurrentItem(1);
        assertSelectedTab(tabs, 1);

        // Row 1 is al1 because of the newest-first order, so the player must get album_id "al1".
        row(history, 1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("al1", play.getStringExtra("album_id"));
    }

    @Test
    public void deleteTogglesRemoveButtonsAndRemovalClearsEachCache() throws Exception {
        // Points the app at the stub server, since this test does not go through searchScreen.
        TestSupport.server();
        ArticleCacheSupport.switchFavorite(album("al1", null));
        String videoUrl = "http://media.example/v/ar301.mp4";
        ArticleCacheSupport.saveDownload(album("al3", videoUrl));
        // The app names a downloaded video by the MD5 of its URL plus ".mp4" in its external
        // Downloads dir; creating that file lets the test see removal delete it.
        File file = new File(FlowApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                CommonUtils.encodeByMD5(videoUrl) + ".mp4");
        assertTrue(file.createNewFile());
        ArticleCacheSupport.saveHistory(album("al2", null));
        VideoManageActivity activity = Robolectric.buildActivity(VideoManageActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_content);
        TextView delete = activity.findViewById(R.id.btn_list_delete);
        // Each of the three pages holds exactly one cached album, so row 0 exists on every page.
        for (int i = 0; i < 3; i++) {
            RecyclerView list = list(pager, i);
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        }
        // The delete button toggles its text between done and delete, and the remove buttons on
        // every page between VISIBLE and GONE.
        delete.performClick();
        assertEquals(activity.getString(R.string.btn_txt_delete_done), delete.getText().toString());
        assertRemoveButtons(pager, View.VISIBLE);
        delete.performClick();
        assertEquals(activity.getString(R.string.btn_txt_delete), delete.getText().toString());
        assertRemoveButtons(pager, View.GONE);

        // A third click re-enters delete mode so the remove buttons can be pressed.
        delete.performClick();
        EventBus.getDefault().register(this);
        try {
            removeButton(pager, 0).performClick();
            removeButton(pager, 1).performClick();
            // Removing the favourite and the download posts no String event; only the history
            // removal posts one "history_change".
            assertEquals(Collections.emptyList(), mEvents);
            removeButton(pager, 2).performClick();
            assertEquals(Collections.singletonList("history_change"), mEvents);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Empty-text ids in page order: favourite, download, history.
        int[] empty = {R.string.manage_favorite_empty, R.string.manage_download_empty, R.string.manage_history_empty};
        for (int i = 0; i < 3; i++) {
            assertEquals(0, list(pager, i).getAdapter().getItemCount());
            assertTrue(TestSupport.texts(page(pager, i)).contains(activity.getString(empty[i])));
        }
        // Each cache key is the kind, "album_video" and the album id; every removal deletes its
        // record, and the download removal also deletes the video file.
        assertNull(ArticleCacheSupport.find("favorite_album_video_al1"));
        assertNull(ArticleCacheSupport.find("download_album_video_al3"));
        assertNull(ArticleCacheSupport.find("history_album_video_al2"));
        assertFalse(file.exists());
    }

    /**
     * Receives String events only between register and unregister in the delete test.
     */
    @Subscribe
    public void onEvent(String event) {
        mEvents.add(event);
    }

    /**
     * Starts the stub server, builds and resumes the search screen, and waits for its two
     * recommended cards. It returns the controller so the caller can drive the lifecycle.
     */
    private static ActivityController<SearchActivity> searchScreen() throws Exception {
        TestSupport.server();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.fl_search_recommend).findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("[小猪动画 34, 睡前故事 34]", titles(list));
        return controller;
    }

    private static void pressBack(SearchActivity activity) {
        // Activity handles back on the up event after tracking the down, so both events are sent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static ViewGroup bar(SearchActivity activity) {
        return activity.findViewById(R.id.sv_search_bar);
    }

    private static void search(EditText input, String keyword) {
        input.setText(keyword);
        // Sends the editor action the keyboard's search key produces, after the text is set.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (CardBean card : ((CardAdapter) list.getAdapter()).getData()) {
            // A card without its own title falls back to its album's title; each entry reads like
            // "小猪动画 34" (title, space, typeId).
            titles.add((card.title != null ? card.title : card.album.title) + " " + card.typeId);
        }
        return titles.toString();
    }

    /** An album of one video article. */
    private static AlbumBean album(String id, String videoUrl) {
        AlbumBean album = new AlbumBean();
        album.albumId = id;
        album.title = "专辑" + id;
        ArticleBean article = new ArticleBean();
        article.articleId = id + "v";
        article.articleType = "video";
        VideoBean video = new VideoBean();
        video.videoSrc = videoUrl;
        article.videos = Collections.singletonList(video);
        album.artilces = Collections.singletonList(article);
        return album;
    }

    private static View page(ViewPager pager, int index) {
        // Reads the view of the fragment getItem returns for the index; the callers use it as the
        // page the pager shows.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static RecyclerView list(ViewPager pager, int index) {
        return page(pager, index).findViewById(R.id.recycler_view);
    }

    private static View tab(VideoTabLayout tabs, int index) {
        // Tab views are the children of the layout's first child, indexed from 0.
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(index);
    }

    /** Only the selected tab has the round (not a colour) background and the selected text colour. */
    private static void assertSelectedTab(VideoTabLayout tabs, int selected) {
        for (int i = 0; i < 3; i++) {
            View ll = tab(tabs, i).findViewById(R.id.ll_tap);
            TextView title = tab(tabs, i).findViewById(R.id.tv_tab_title);
            assertEquals(i != selected, ll.getBackground() instanceof ColorDrawable);
            int colour = tabs.getResources().getColor(i == selected ? R.color.white : R.color.colorTheme);
            assertEquals(colour, title.getCurrentTextColor());
        }
    }

    private static void assertRemoveButtons(ViewPager pager, int visibility) {
        for (int i = 0; i < 3; i++) {
            assertEquals(visibility, removeButton(pager, i).getVisibility());
        }
    }

    private static View removeButton(ViewPager pager, int index) {
        // Only the first row of each page is checked, since each page holds one album in the
        // delete test.
        return row(list(pager, index), 0).findViewById(R.id.btn_remove);
    }

    /** Lays the list out at 1280x720 and returns the row at the position. */
    private static View row(RecyclerView list, int position) {
        // Rows are only bound after measure and layout, so findViewHolderForAdapterPosition can
        // reach only positions that fit in 1280x720; others give null and the next line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 720);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
