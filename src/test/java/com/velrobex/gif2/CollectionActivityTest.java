/*
 * Checks the collection screen against the shared local server. Saved ids under the id key lead to
 * exactly one request and to rows in saved order. With no saved ids, the no-data hint shows, no
 * request is made and back finishes the activity. Request counts are compared as deltas, since the
 * server is shared by every test in the run.
 */
package com.velrobex.gif2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrobex.gif2.activity.CollectionActivity;
import com.velrobex.gif2.utils.SharedPreferencesUtil;

import gifserver.GifApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest extends AppTest {

    /**
     * Binds a fresh row from the unwrapped adapter, so header views don't shift positions.
     */
    private static String title(ListView list, int position) {
        return ((TextView) rows(list).getView(position, null, list).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void oneBatchRequestListsTheSavedIdsInOrder() throws Exception {
        // Saved before the activity starts so its creation can read them; the saved order, 1043
        // then 1001, is the order the titles must appear in.
        new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).setCollectionArray("id", new ArrayList<>(Arrays.asList("1043", "1001")));
        int requests = GifApiServer.requests.get();
        CollectionActivity activity = Robolectric.setupActivity(CollectionActivity.class);
        final ListView list = refreshList(activity.getWindow().getDecorView()).getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(requests + 1, GifApiServer.requests.get());
        assertEquals(2, rows(list).getCount());
        assertEquals("熊猫翻滚 43", title(list, 0));
        assertEquals("猫咪跳跃 1", title(list, 1));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void withNoneSavedTheHintShowsAndNothingIsRequestedAndBackCloses() throws Exception {
        int requests = GifApiServer.requests.get();
        CollectionActivity activity = Robolectric.setupActivity(CollectionActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_nodata).getVisibility());
        // There is nothing to wait on, so 300 ms of idling gives a stray request time to reach the
        // server before the count is compared.
        settle(300);
        assertEquals(requests, GifApiServer.requests.get());
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
