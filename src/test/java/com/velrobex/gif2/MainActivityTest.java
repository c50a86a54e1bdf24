/*
 * Checks the launcher screen under Robolectric: once the first tab has loaded, the main pager
 * holds three channel pages, and tapping the favourites button records a start of
 * CollectionActivity.
 */
package com.velrobex.gif2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.velrobex.gif2.activity.CollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void launcherShowsThreeTabsFillsTheFirstAndOpensFavourites() throws Exception {
        loadFirstTab();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_main);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("搞笑", pager.getAdapter().getPageTitle(0));
        assertEquals("动漫", pager.getAdapter().getPageTitle(2));

        activity.findViewById(R.id.bt_collection).performClick();
        // getNextStartedActivity reads the intent Robolectric recorded instead of launching it, so
        // only the target class name is checked and the favourites screen itself never runs here.
        assertEquals(CollectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
