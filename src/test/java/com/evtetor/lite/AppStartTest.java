/*
 * Starts MainActivity after TestSupport.server() and waits until the home card list has items. It
 * lays the list out at 1280x720 and then checks four things: the channel tab titles, exactly five
 * cards, one card title among the texts of the whole screen, and the fragment class behind each
 * pager page in order. The texts are also printed for anyone running the test by hand.
 */
package com.evtetor.lite;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.evtetor.lite.ui.activity.MainActivity;
import com.mappkit.flowapp.model.bean.CardBean;
import com.mappkit.flowapp.ui.adapter.CardAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: the launcher shows the channel tabs of the app model and the home card page filled from the API
 * server. Run alone (see README) it prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsChannelTabsAndHomeCards() throws Exception {
        TestSupport.server();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView cards = activity.findViewById(R.id.recycler_view);
        // The cards arrive after setup() returns, so the test polls until the adapter is set and
        // has items.
        TestSupport.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        // Measuring and laying out creates the rows, so their texts become part of the view tree
        // read below.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1280, 720);

        LinearLayout tabs = activity.findViewById(R.id.ll_frame_tabs);
        // Collected after the layout, so the texts of the card rows are included.
        List<String> screen = TestSupport.texts(activity.getWindow().getDecorView());
        List<String> cardTitles = new ArrayList<>();
        for (CardBean card : ((CardAdapter) cards.getAdapter()).getData()) {
            cardTitles.add(card.title);
        }
        System.out.println("Home screen texts: " + screen);
        System.out.println("Tabs: " + TestSupport.texts(tabs) + "\nCards: " + cardTitles);
        assertEquals("[首页, 儿歌, 故事, 官网]", TestSupport.texts(tabs).toString());
        assertEquals(5, cards.getAdapter().getItemCount());
        assertTrue(screen.contains("小星星儿歌"));
        // Card-API channels get history card pages, the web channel a web page, the API channel none.
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter)
                ((ViewPager) activity.findViewById(R.id.vp_frame_pages)).getAdapter();
        StringBuilder kinds = new StringBuilder();
        // Only the class of each page's fragment is compared, in page order.
        for (int i = 0; i < pages.getCount(); i++) {
            kinds.append(pages.getItem(i).getClass().getSimpleName()).append(' ');
        }
        assertEquals("HomeLiteCardPageFrament HomeLiteCardPageFrament HomeLiteCardPageFrament WebPageFragment ",
                kinds.toString());
    }
}
