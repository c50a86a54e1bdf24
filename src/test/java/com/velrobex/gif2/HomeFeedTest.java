/*
 * Tests the home feed against the shared local server, with expected titles and counts taken from
 * the server's fixed data. Cases: the first tab's centre page and its per-tab cache, and reopening
 * a tab or the launcher from that cache. Also header pulls that stack newer pages on top and
 * footer pulls that page older items, then a second feed. Further cases cover failure and retry
 * while the server is down, answers after destroy, the large-GIF gate and ad rows. Rows are bound
 * fresh from the unwrapped HomeListAdapter, so positions count data rows only.
 */
package com.velrobex.gif2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.appx.BDNativeAd;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrobex.gif2.activity.MainActivity;
import com.velrobex.gif2.adapter.HomeListAdapter;
import com.velrobex.gif2.fragment.FragmentContent;
import com.velrobex.gif2.utils.ACache;

import gifserver.GifApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends AppTest {

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Binds a new view for the data position instead of reading an on-screen child, so rows off
     * screen can be checked too.
     */
    private static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    private static ArrayList<String> tags(View row) {
        ViewGroup tags = (ViewGroup) row.findViewById(R.id.ftl_tag);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) names.add(((TextView) tags.getChildAt(i)).getText().toString());
        return names;
    }

    /**
     * The first load gives 20 rows starting at 41 and stores their ids under 1idList, beginning
     * with 1041, while 3idList is still absent.
     */
    @Test
    public void firstLoadShowsTheCentrePageAndCachesItPerTab() throws Exception {
        ListView list = loadFirstTab();
        HomeListAdapter rows = rows(list);
        assertEquals(20, rows.getCount());
        View first = row(list, 0);
        assertEquals("猫咪跳跃 41", title(first));
        assertEquals(Arrays.asList("萌宠", "cutecat", "动漫"), tags(first));
        assertEquals(480f / 360f, ((SimpleDraweeView) first.findViewById(R.id.sdv_img)).getAspectRatio(), 0.001f);
        assertEquals(1.33f, ((SimpleDraweeView) row(list, 4).findViewById(R.id.sdv_img)).getAspectRatio(), 0.001f);
        ArrayList cachedIds = (ArrayList) ACache.get(activity).getAsObject("1idList");
        assertEquals(20, cachedIds.size());
        assertEquals("1041", cachedIds.get(0));
        assertNull(ACache.get(activity).getAsObject("3idList"));
    }

    @Test
    public void emptyAnswerShowsTheNoDataHint() throws Exception {
        // Hosts one FragmentContent directly with type category and id 9, expected to come back
        // empty. Running the pending transaction creates its view, so ll_nodata can be found.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "category");
        bundle.putString("id", "9");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentContent.getInstance(bundle)).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        final View noData = host.findViewById(R.id.ll_nodata);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
    }

    @Test
    public void reopenedTabShowsItsCacheWithoutARequest() throws Exception {
        loadFirstTab();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_main);
        // Page 0's view is destroyed once the pager sits on page 2, as the assertNull confirms.
        // The request count is taken after page 2 has loaded, so only a request made on returning
        // would change it.
        pager.setCurrentItem(2, false);
        final ListView third = refreshList(tab(activity, 2)).getRefreshableView();
        waitFor(() -> third.getAdapter() != null);
        assertNull(tab(activity, 0));
        int requests = GifApiServer.requests.get();
        pager.setCurrentItem(0, false);
        settle(300);
        ListView list = refreshList(tab(activity, 0)).getRefreshableView();
        assertEquals(20, rows(list).getCount());
        assertEquals("猫咪跳跃 41", title(row(list, 0)));
        assertEquals(requests, GifApiServer.requests.get());
    }

    /**
     * Each header pull puts 20 newer rows on top: 61 first, with 41 moved to position 20. Only row
     * 19, the new page's last row, shows the bar. Clicking it loads the next page, with 81 on top,
     * and hides the bar. A third pull finds nothing newer and leaves 60 rows.
     */
    @Test
    public void headerPullsPutNewerPagesOnTopUntilTheNewest() throws Exception {
        final ListView list = loadFirstTab();
        PullToRefreshListView view = refreshList(tab(activity, 0));
        pull(view, true);
        waitFor(() -> rows(list).getCount() == 40);
        assertEquals("猫咪跳跃 61", title(row(list, 0)));
        assertEquals("猫咪跳跃 41", title(row(list, 20)));
        assertEquals("为您找到20个新姐夫", ShadowToast.getTextOfLatestToast());
        View bar = row(list, 19).findViewById(R.id.rl_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, row(list, 18).findViewById(R.id.rl_view).getVisibility());

        bar.performClick();
        waitFor(() -> rows(list).getCount() == 60);
        assertEquals("猫咪跳跃 81", title(row(list, 0)));
        assertEquals(View.GONE, row(list, 19).findViewById(R.id.rl_view).getVisibility());

        pull(view, true);
        waitFor(() -> "没有更多姐夫,稍后再来吧~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(60, rows(list).getCount());
    }

    /**
     * Footer pulls add 20 rows each. The first brings this timeline's older items (21 at position
     * 20), the second a second feed starting at 100 (position 40), and four more reach 140. The
     * next pull shows the end toast without any request, as the unchanged counter proves.
     */
    @Test
    public void footerPullsAddOlderPagesThenTheSecondFeedToItsEnd() throws Exception {
        final ListView list = loadFirstTab();
        PullToRefreshListView view = refreshList(tab(activity, 0));
        pull(view, false);
        waitFor(() -> rows(list).getCount() == 40);
        assertEquals("猫咪跳跃 21", title(row(list, 20)));
        pull(view, false);
        waitFor(() -> rows(list).getCount() == 60);
        assertEquals("猴子摘果 100", title(row(list, 40)));
        for (int count = 80; count <= 140; count += 20) {
            final int expected = count;
            pull(view, false);
            waitFor(() -> rows(list).getCount() == expected);
        }
        int requests = GifApiServer.requests.get();
        pull(view, false);
        waitFor(() -> "没有更多姐夫了,刷新试试吧~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(requests, GifApiServer.requests.get());
        assertEquals(140, rows(list).getCount());
    }

    /** Opens the launcher while the server is down and waits for the first tab's failed load. */
    private PullToRefreshListView failFirstLoad() throws Exception {
        // Every /gif/ request now gets 503, so the first tab's load fails and its failure toast
        // appears.
        gate(DOWN);
        activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> "加载失败，请检查网络后重试~".equals(ShadowToast.getTextOfLatestToast()));
        return refreshList(tab(activity, 0));
    }

    /** Brings the server back, pulls the header and gives the first row of the page it shows. */
    private String firstRowOnceUp(final PullToRefreshListView view) throws Exception {
        // Ungating before the pull lets this refresh reach the normal handler; waiting on
        // !isRefreshing also checks that the spinner ended.
        ungate();
        pull(view, true);
        final ListView list = view.getRefreshableView();
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 20 && !view.isRefreshing());
        return title(row(list, 0));
    }

    /**
     * A pull while the server is still down must raise a new toast and stop the spinner; only then
     * does the retry show the page starting at 41.
     */
    @Test
    public void pullsAfterAFailedFirstLoadEndTheSpinnerAndRetryIt() throws Exception {
        final PullToRefreshListView view = failFirstLoad();
        final int toasts = ShadowToast.shownToastCount();
        pull(view, true);
        waitFor(() -> ShadowToast.shownToastCount() > toasts && !view.isRefreshing());
        assertEquals("猫咪跳跃 41", firstRowOnceUp(view));
    }

    /**
     * Deleting the ACache files removes the cached lists before the failed launch. The recovering
     * header pull then shows the page starting at 61, one page newer than the first load's 41.
     */
    @Test
    public void headerPullWithASavedCentreButNoCacheMakesTheList() throws Exception {
        loadFirstTab();
        for (File file : new File(activity.getCacheDir(), "ACache").listFiles()) file.delete();
        final PullToRefreshListView view = failFirstLoad();
        assertEquals("猫咪跳跃 61", firstRowOnceUp(view));
    }

    /**
     * The second launcher has 20 rows right after setup, with no waiting. Its footer pull
     * continues from item 21, where the first launcher's timeline ended.
     */
    @Test
    public void reopenedLauncherPagesTheTimelineOnFromItsSavedCursor() throws Exception {
        loadFirstTab();
        activity = Robolectric.setupActivity(MainActivity.class);
        PullToRefreshListView view = refreshList(tab(activity, 0));
        final ListView list = view.getRefreshableView();
        assertEquals(20, rows(list).getCount());
        pull(view, false);
        waitFor(() -> rows(list).getCount() == 40);
        assertEquals("猫咪跳跃 21", title(row(list, 20)));
    }

    @Test
    public void answerArrivingAfterTheLauncherClosesIsDropped() throws Exception {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        final ListView list = refreshList(tab(launcher.get(), 0)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        // The gate holds each API answer for 300 ms before passing it to the server's usual
        // handler, so the pull's answer arrives after destroy(). The toast count stays 0 after a
        // second of idling.
        gate(exchange -> {
            LockSupport.parkNanos(300_000_000L);
            GifApiServer.handle(exchange);
        });
        pull(refreshList(tab(launcher.get(), 0)), true);
        launcher.destroy();
        settle(1000);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static boolean inDiskCache(String url) {
        return Fresco.getImagePipelineFactory().getMainDiskStorageCache().hasKey(new SimpleCacheKey(url));
    }

    /**
     * Scrolls the data position, offset by the header count, to the top and returns the first
     * child, which is then that row as laid out on screen.
     */
    private static View shown(ListView list, int position) throws Exception {
        list.setSelection(position + list.getHeaderViewsCount());
        settle(50);
        return list.getChildAt(0);
    }

    /**
     * Row 2 is small: its gate stays hidden and 1043.gif reaches Fresco's disk cache by itself.
     * Row 0 is large: the gate shows, only 1041-s.gif is fetched, and 1041.gif is still absent
     * after 300 ms. Clicking the button hides the gate and loads 1041.gif. A freshly bound row 0
     * then has no gate.
     */
    @Test
    public void largeGifWaitsForItsButtonWhileSmallOnesLoadAtOnce() throws Exception {
        ListView list = loadFirstTab();
        final String img = GifApiServer.host(server) + "/img/";
        View small = shown(list, 2);
        assertEquals(View.GONE, small.findViewById(R.id.ll_download_big_img).getVisibility());
        waitFor(() -> inDiskCache(img + "1043.gif"));

        View large = shown(list, 0);
        View gate = large.findViewById(R.id.ll_download_big_img);
        assertEquals(View.VISIBLE, gate.getVisibility());
        waitFor(() -> inDiskCache(img + "1041-s.gif"));
        settle(300);
        assertTrue(!inDiskCache(img + "1041.gif"));
        large.findViewById(R.id.bt_download_big_img).performClick();
        assertEquals(View.GONE, gate.getVisibility());
        waitFor(() -> inDiskCache(img + "1041.gif"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_download_big_img).getVisibility());
    }

    /**
     * initAd gives the adapter one ad. Row 9, the tenth, binds its title while ll_ad stays gone,
     * and a download click adds one click to the ad. Row 8 binds no ad title.
     */
    @Test
    public void everyTenthRowBindsAnAdThatReportsItsClick() throws Exception {
        ListView list = loadFirstTab();
        String img = GifApiServer.host(server) + "/img/ad.gif";
        BDNativeAd.AdInfo ad = new BDNativeAd.AdInfo(img, "广告", img, "说明");
        rows(list).initAd(new ArrayList<>(Arrays.asList(ad)));
        View tenth = row(list, 9);
        assertEquals("广告", ((TextView) tenth.findViewById(R.id.tv_ad_title)).getText().toString());
        assertEquals(View.GONE, tenth.findViewById(R.id.ll_ad).getVisibility());
        tenth.findViewById(R.id.bt_ad_download).performClick();
        assertEquals(1, ad.getClicks());
        assertEquals("", ((TextView) row(list, 8).findViewById(R.id.tv_ad_title)).getText().toString());
    }
}
