/*
 * Runs the launcher once under Robolectric and asserts nothing. It points the app at a local GIF
 * API server unless gif.host is already set, and lets the first tab's list fill. It then prints
 * the tab titles and each data row's title and tags, and draws the window into a PNG. Network
 * answers reach the views only when the main looper is idled, so both waiting loops must finish
 * before anything is read.
 */
package com.velrobex.gif2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrobex.gif2.activity.MainActivity;

import gifserver.GifApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app's launcher under Robolectric against the GIF API server replacement (or
 * the server that -Dgif.host names), prints what the first tab shows and saves a screenshot to
 * target/start.png. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A value given with -D wins. Otherwise a local server is started and its address stored,
        // before setupActivity, so the launcher's first requests can use it.
        if (System.getProperty("gif.host") == null) {
            System.setProperty("gif.host", GifApiServer.host(GifApiServer.start(0)));
        }
        System.out.println("Server: " + System.getProperty("gif.host"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_main);
        View firstTab = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":0").getView();
        ListView list = ((PullToRefreshListView) firstTab.findViewById(R.id.prlv_home)).getRefreshableView();
        // Polls for up to 20 seconds until the adapter holds more than one item; a count of 1 or
        // less counts as not loaded yet. Each pass runs queued main-looper work, where HTTP
        // callbacks land, then sleeps 50 ms.
        long end = System.currentTimeMillis() + 20000;
        while ((list.getAdapter() == null || list.getAdapter().getCount() <= 1) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Idles for a fixed 3 seconds more, with no early exit, so work posted after the rows
        // arrive runs before the screen is read.
        for (end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) tabs.append(" [").append(pager.getAdapter().getPageTitle(i)).append("]");
        System.out.println(tabs);
        ListAdapter rows = list.getAdapter();
        // Skips header and footer views. With 1 header, 20 data rows and 1 footer the count is 22,
        // so i runs 1 to 20 and the printed numbers run 1 to 20.
        for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++) {
            View row = rows.getView(i, null, list);
            StringBuilder tags = new StringBuilder();
            ViewGroup tagLayout = (ViewGroup) row.findViewById(R.id.ftl_tag);
            for (int t = 0; t < tagLayout.getChildCount(); t++) tags.append(" #").append(((TextView) tagLayout.getChildAt(t)).getText());
            System.out.println((i - list.getHeaderViewsCount() + 1) + ". " + ((TextView) row.findViewById(R.id.tv_title)).getText() + tags);
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
