/*
 * Covers searching under Robolectric: opening the search screen from a tab, the hot words grid,
 * the results list paging on pull, and recovery from a failed load more. checkSearchBar runs the
 * same empty-box and typed-keyword checks on both the search screen and the results screen, since
 * both carry the bar. The keyword 慢动作 has 37 results on the server, split into pages of 20 and 17.
 */
package com.velrobex.gif2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrobex.gif2.activity.MainActivity;
import com.velrobex.gif2.activity.SearchActivity;
import com.velrobex.gif2.activity.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {

    /**
     * getNextStartedActivity takes the recorded intent off Robolectric's queue, so each call sees
     * the next start and a later assertNull sees none left.
     */
    private static String opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("keyWords");
    }

    /** An empty box gives the toast and opens nothing; a typed keyword opens its results. */
    private static void checkSearchBar(Activity activity) {
        // The box is expected to be empty here, so a tap must only toast and start nothing.
        activity.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((EditText) activity.findViewById(R.id.et_search)).setText("萌宠");
        activity.findViewById(R.id.tv_search).performClick();
        assertEquals("萌宠", opened(activity));
        // The back text finishes the screen rather than starting another.
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchScreenOpensFromEachTabAndShowsTheHotWords() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        tab(main, 0).findViewById(R.id.iv_search_button).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        final GridView hot = (GridView) search.findViewById(R.id.gv_hot);
        waitFor(() -> hot.getAdapter() != null);
        // Words must appear in exactly this order, one per grid cell.
        String[] words = {"funny dog", "动漫", "反应 表情", "搞笑", "萌宠", "慢动作", "cute cat"};
        assertEquals(words.length, hot.getAdapter().getCount());
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], ((TextView) hot.getAdapter().getView(i, null, hot).findViewById(R.id.tv_item)).getText().toString());
        }
        // Position 2 is 反应 表情, which is passed on with its space intact.
        hot.performItemClick(null, 2, 0);
        assertEquals("反应 表情", opened(search));
        checkSearchBar(search);
    }

    @Test
    public void resultsPageOnUntilTheLastThenSayNoMore() throws Exception {
        Intent intent = new Intent().putExtra("keyWords", "慢动作");
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        assertEquals("慢动作", ((TextView) results.findViewById(R.id.tv_title)).getText().toString());
        final ListView list = refreshList(results.getWindow().getDecorView()).getRefreshableView();
        // The first load shows page one, 20 of the 37 results.
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 20);
        // The pull with false adds rows rather than replacing them: 20 grows to 37 once the second
        // page of 17 arrives.
        pull(refreshList(results.getWindow().getDecorView()), false);
        waitFor(() -> rows(list).getCount() == 37);
        pull(refreshList(results.getWindow().getDecorView()), false);
        // A third page does not exist, so the no-more toast appears and the count stays 37.
        waitFor(() -> "没有更多姐夫了~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(37, rows(list).getCount());
        checkSearchBar(results);
    }

    @Test
    public void failedLoadMoreEndsItsSpinnerAndALaterOneShowsItsRows() throws Exception {
        gate(DOWN);
        Intent intent = new Intent().putExtra("keyWords", "慢动作");
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        final PullToRefreshListView view = refreshList(results.getWindow().getDecorView());
        settle(500);
        // The toast count is taken first, so the wait below needs a new toast, not one shown
        // during the initial load.
        final int toasts = ShadowToast.shownToastCount();
        pull(view, false);
        // Both conditions are needed: the failure toast alone would not prove the spinner stopped.
        waitFor(() -> ShadowToast.shownToastCount() > toasts && !view.isRefreshing());
        assertEquals("加载失败，请检查网络后重试~", ShadowToast.getTextOfLatestToast());
        ungate();
        pull(view, false);
        final ListView list = view.getRefreshableView();
        // 17 is the size of the second page, so after the gate opens the pull brings in page two.
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 17 && !view.isRefreshing());
    }
}
