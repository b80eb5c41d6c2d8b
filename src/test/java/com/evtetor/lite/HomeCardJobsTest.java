/*
 * Robolectric tests of the home screen and the card screens, each built after
 * TestSupport.server(). They cover paging and the return-to-top button, and the error state for a
 * refused, failed or unknown request. They also cover the history albums placed at the top of
 * home, and where clicks on each kind of card lead. Lists are given a 1280x720 layout before any
 * row is read, because rows exist only after layout. next() only reads the started intent, and
 * each test builds the screen itself when it needs one.
 */
package com.evtetor.lite;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.evtetor.lite.stub.ApiStubServer;
import com.evtetor.lite.ui.activity.AlbumVideoActivity;
import com.evtetor.lite.ui.activity.CardListActivity;
import com.evtetor.lite.ui.activity.MainActivity;
import com.evtetor.lite.ui.activity.PlayVideoActivity;
import com.mappkit.flowapp.model.bean.AlbumBean;
import com.mappkit.flowapp.model.bean.ArticleBean;
import com.mappkit.flowapp.model.bean.CardBean;
import com.mappkit.flowapp.model.entity.ArticleCacheSupport;
import com.mappkit.flowapp.ui.adapter.CardAdapter;
import com.mappkit.flowapp.utils.ArticleListTransferUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, card pages, play history on home and card routing. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardJobsTest {

    @Test
    public void cardPageLoadsPagesSidewaysAndReturnsToTop() throws Exception {
        TestSupport.server();
        RecyclerView list = cardList("kid_lite_cartoon", "动画").findViewById(R.id.recycler_view);
        // The first page holds 30 cards.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 30);
        StaggeredGridLayoutManager layout = (StaggeredGridLayoutManager) list.getLayoutManager();
        // Two rows in a horizontal staggered grid, so the list pages sideways.
        assertEquals(2, layout.getSpanCount());
        assertEquals(StaggeredGridLayoutManager.HORIZONTAL, layout.getOrientation());
        // Scrolling to the last row asks for page 2, the last one (2 cards).
        list.smoothScrollToPosition(29);
        // settle drives the smooth scroll to rest, so the load-more check sees the final position.
        settle(list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 32);
        // Index 30 is the 31st card, the first one of page 2.
        assertEquals("动画31", adapter(list).getItem(30).title);
        // The button sits beside the list, two parents up, not inside the list itself.
        View returnTop = ((View) list.getParent().getParent()).findViewById(R.id.iv_return_top);
        assertEquals(View.VISIBLE, returnTop.getVisibility());
        returnTop.performClick();
        settle(list);
        // Index 0 of the array is the first visible item of the first span.
        assertEquals(0, layout.findFirstVisibleItemPositions(null)[0]);
        assertEquals(View.GONE, returnTop.getVisibility());
    }

    @Test
    public void refusedOrFailedRequestShowsErrorState() throws Exception {
        TestSupport.server();
        // An unknown label must end in the error text.
        assertErrorShown(cardList("no_such_label", "无"));
        int closedPort;
        // Binding to port 0 gets a free port. The socket is closed when the try ends, so nothing
        // is listening there and the request fails to connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("flowapp.api.base", "http://127.0.0.1:" + closedPort);
        try {
            assertErrorShown(cardList("kid_lite_song", "儿歌"));
        } finally {
            // Runs in finally, so later steps are not left pointing at the closed port if the
            // assertion fails.
            TestSupport.server();
        }
        // An album id that the server does not know.
        Intent unknownAlbum = new Intent().putExtra("album_id", "no_such_album");
        assertErrorShown(Robolectric.buildActivity(AlbumVideoActivity.class, unknownAlbum).setup().get());
    }

    @Test
    public void homeShowsTwoNewestHistoryAlbumsAndReloadsOnHistoryChange() throws Exception {
        ApiStubServer server = TestSupport.server();
        // Saved in this order, so al3 is the newest and al1 the oldest.
        for (String id : new String[]{"al1", "al2", "al3"}) {
            ArticleCacheSupport.saveHistory(album(id));
        }
        MainActivity activity;
        // The stub answers no request while held, so the history lookups end before the first page comes.
        synchronized (server) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            awaitHistoryLookups(activity);
        }
        RecyclerView cards = activity.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> cards.getAdapter().getItemCount() == 7);
        // The two newest albums, al3 then al2, come first as type 36 cards, ahead of the page's
        // own al1 card. The count is 5 page cards + 2 = 7.
        assertEquals("[36 al3, 36 al2, 34 al1]", firstCards(cards));

        // Removing al3 leaves al2 and al1 as the two newest albums.
        ArticleCacheSupport.delete("history_album_video_al3");
        synchronized (server) {
            // Posted while the server is held, as for the first load, so the history lookup again
            // ends first.
            EventBus.getDefault().post("history_change");
            awaitHistoryLookups(activity);
        }
        // The count stays 7 because the two history cards are replaced, not added.
        TestSupport.waitFor(() -> "[36 al2, 36 al1, 34 al1]".equals(firstCards(cards)));
        assertEquals(7, cards.getAdapter().getItemCount());

        // db() locks the class, so the lookup ends after the first page; its answer redraws that page.
        RecyclerView later;
        synchronized (ArticleCacheSupport.class) {
            later = homeCards();
        }
        TestSupport.waitFor(() -> later.getAdapter().getItemCount() == 7);
        // The page that arrived first is redrawn once the lookup answers, with the same two
        // history cards on top.
        assertEquals("[36 al2, 36 al1, 34 al1]", firstCards(later));
    }

    @Test
    public void cardClicksOpenPlayerCardListAndAlbumVideos() throws Exception {
        RecyclerView cards = homeCards();
        MainActivity main = (MainActivity) cards.getContext();
        // Row 0 is the album card al1, and a click on it plays that album.
        row(cards, 0).performClick();
        Intent play = next(main, PlayVideoActivity.class);
        assertEquals("al1", play.getStringExtra("album_id"));

        // Row 1's more link leads to a CardListActivity, which the test builds from the requested
        // intent.
        row(cards, 1).findViewById(R.id.tv_card_more).performClick();
        CardListActivity cardList = Robolectric.buildActivity(CardListActivity.class, next(main, CardListActivity.class))
                .setup().get();
        assertEquals("儿歌", ((TextView) cardList.findViewById(R.id.tv_nav_title)).getText().toString());
        RecyclerView songs = cardList.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> songs.getAdapter().getItemCount() == 3);
        assertEquals("拔萝卜", adapter(songs).getItem(2).title);

        // On row 0, the album card, the more link leads to the album's video list instead.
        row(cards, 0).findViewById(R.id.tv_card_more).performClick();
        AlbumVideoActivity album = Robolectric.buildActivity(AlbumVideoActivity.class, next(main, AlbumVideoActivity.class))
                .setup().get();
        RecyclerView videos = album.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == 3);
        assertEquals(34, adapter(videos).getItem(1).typeId);
        // Row 1 of the album list plays its own article, ar102.
        row(videos, 1).performClick();
        assertEquals("ar102", next(album, PlayVideoActivity.class).getStringExtra("article_id"));
    }

    @Test
    public void articleCardsOpenPlayerWithTheArticleOrTheWholeCard() throws Exception {
        RecyclerView cards = homeCards();
        MainActivity main = (MainActivity) cards.getContext();
        // Two articles, no label, no album: no "more"; a click plays the card from its first article.
        assertEquals(View.GONE, row(cards, 2).findViewById(R.id.tv_card_more).getVisibility());
        row(cards, 2).performClick();
        Intent list = next(main, PlayVideoActivity.class);
        assertEquals("ar101", ((ArticleBean) list.getSerializableExtra("current_video")).articleId);
        // The card's two articles are handed over through ArticleListTransferUtil rather than in
        // the intent.
        assertEquals(2, ArticleListTransferUtil.getBigData().size());
        // One article plays alone, and the handed-over list is cleared.
        row(cards, 1).performClick();
        assertEquals("ar102", next(main, PlayVideoActivity.class).getStringExtra("article_id"));
        assertTrue(ArticleListTransferUtil.getBigData().isEmpty());
    }

    private static CardListActivity cardList(String label, String title) {
        Intent intent = new Intent().putExtra("label", label).putExtra("title", title);
        return Robolectric.buildActivity(CardListActivity.class, intent).setup().get();
    }

    private static RecyclerView homeCards() throws Exception {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = main.findViewById(R.id.recycler_view);
        // Home's first page holds five cards, so waiting for exactly 5 gives each caller a known
        // set of rows.
        TestSupport.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 5);
        return cards;
    }

    private static void assertErrorShown(android.app.Activity activity) throws Exception {
        View state = activity.findViewById(R.id.state_view);
        // The expected text comes from resources, so the check follows the string resource.
        String error = activity.getString(R.string.flowapp_state_error);
        TestSupport.waitFor(() -> TestSupport.texts(state).contains(error));
    }

    /** Type and album of the first three cards. */
    private static String firstCards(RecyclerView cards) {
        List<String> first = new ArrayList<>();
        // subList(0, 3) needs at least three cards, and callers first wait for 7.
        for (CardBean card : adapter(cards).getData().subList(0, 3)) {
            first.add(card.typeId + " " + card.album.albumId);
        }
        return first.toString();
    }

    /** Waits until the card pages exist and no cache lookup runs. */
    private static void awaitHistoryLookups(MainActivity activity) throws Exception {
        // The page must exist first. Otherwise the thread check below could pass before any lookup
        // had even started.
        TestSupport.waitFor(() -> {
            RecyclerView cards = activity.findViewById(R.id.recycler_view);
            return cards != null && cards.getAdapter() != null;
        });
        TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> "FindMultiExecutor".equals(t.getName())));
    }

    private static AlbumBean album(String id) {
        AlbumBean album = new AlbumBean();
        album.albumId = id;
        album.title = "专辑" + id;
        return album;
    }

    private static CardAdapter adapter(RecyclerView list) {
        return (CardAdapter) list.getAdapter();
    }

    /** Lays the list out at 1280x720 and returns the row at the position. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 720);
        // A position is found only once it is laid out inside the 1280x720 area.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the smooth scroll to its end. */
    private static void settle(RecyclerView list) throws Exception {
        TestSupport.waitFor(() -> {
            // Each poll advances the looper by 100 ms, so the scroll makes progress between
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
        });
    }

    private static Intent next(android.app.Activity from, Class<?> screen) {
        // Takes the intent without waiting, so the click must already have started the screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
