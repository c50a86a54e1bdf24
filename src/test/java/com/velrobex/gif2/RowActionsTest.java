/*
 * Exercises the buttons on a feed row under Robolectric: the favourite toggle, download, tag tap
 * and share board, plus the two share callback screens. Rows are built straight from the list
 * adapter with getView, so clicks work without a laid-out list. Favourites are checked twice, in
 * SharedPreferencesUtil storage and by opening CollectionActivity. Feed data and images come from
 * GifApiServer, so expected ids, names and image URLs follow its data file and host.
 */
package com.velrobex.gif2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.velrobex.gif2.activity.CollectionActivity;
import com.velrobex.gif2.activity.SearchResultActivity;
import com.velrobex.gif2.adapter.HomeListAdapter;
import com.velrobex.gif2.utils.SharedPreferencesUtil;
import com.velrobex.gif2.wxapi.WXEntryActivity;

import gifserver.GifApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RowActionsTest extends AppTest {

    /**
     * Builds the first row from the loaded first tab's adapter, passing no recycled view, so each
     * call gets a fresh row that shows the current saved state.
     */
    private View firstRow() throws Exception {
        ListView list = loadFirstTab();
        return rows(list).getView(0, null, list);
    }

    /**
     * Returns the resource id the favourite icon's drawable was created from, which is how the
     * tests tell the default and pressed states apart.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_collention)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouriteToggleSavesTheIdAndTheFavouritesScreenListsIt() throws Exception {
        View row = firstRow();
        assertEquals(R.drawable.collection_default, icon(row));
        row.findViewById(R.id.iv_collention).performClick();
        assertEquals(R.drawable.collection_pressed, icon(row));
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        // 1041 is the id of the first row in the first tab, and it is the only entry stored after
        // one tap.
        assertEquals(Arrays.asList("1041"), new SharedPreferencesUtil(activity).getCollectionArray("id"));

        // The favourites screen fills its list asynchronously, so the test polls until its adapter
        // exists and holds exactly the one saved row.
        final ListView favourites = refreshList(Robolectric.setupActivity(CollectionActivity.class).getWindow().getDecorView()).getRefreshableView();
        waitFor(() -> favourites.getAdapter() != null && rows(favourites).getCount() == 1);

        // A second tap on the same row view undoes the first: the icon goes back to default and
        // the id is removed, leaving the stored list empty.
        row.findViewById(R.id.iv_collention).performClick();
        assertEquals(R.drawable.collection_default, icon(row));
        assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(new SharedPreferencesUtil(activity).getCollectionArray("id").isEmpty());
    }

    /**
     * Both entries must survive, so a save from the second tab may not overwrite the first tab's
     * entry.
     */
    @Test
    public void favouritesOnTwoTabsAreBothSaved() throws Exception {
        ListView first = loadFirstTab();
        // The second tab is loaded and waited for before any tap, so its first row exists when it
        // is built.
        final ListView second = refreshList(tab(activity, 1)).getRefreshableView();
        waitFor(() -> second.getAdapter() != null && rows(second).getCount() > 0);
        rows(first).getView(0, null, first).findViewById(R.id.iv_collention).performClick();
        ((ViewPager) activity.findViewById(R.id.vp_main)).setCurrentItem(1);
        rows(second).getView(0, null, second).findViewById(R.id.iv_collention).performClick();
        ArrayList<String> saved = new SharedPreferencesUtil(activity).getCollectionArray("id");
        assertEquals(2, saved.size());
        // Only the first tab's id is known here; the second entry is covered by the size of 2.
        assertTrue(saved.contains("1041"));
    }

    @Test
    public void downloadSavesTheGifAndTellsTheMediaScanner() throws Exception {
        firstRow().findViewById(R.id.iv_dowm).performClick();
        assertEquals("图片开始下载...", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "图片下载完毕".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file is expected, so the directory must hold only this download.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "gifcomming").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d+\\.gif"));
        // GifApiServer serves placeholder.gif for every image, so the saved bytes must match it;
        // the path is relative, so the test must run from the project root.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/placeholder.gif")), Files.readAllBytes(saved[0].toPath()));
        // The first recorded broadcast must be the media scanner request, carrying the saved
        // file's absolute path.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getAbsolutePath(), scan.getData().getPath());
    }

    @Test
    public void failedDownloadSaysSo() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Port 0 lets the system choose a free port; the server is stopped before use, so the
        // download's connection fails and the failure toast must appear.
        com.sun.net.httpserver.HttpServer gone = GifApiServer.start(0);
        String url = GifApiServer.host(gone) + "/img/1.gif";
        gone.stop(0);
        ArrayList<String> one = new ArrayList<>(Arrays.asList("1")), urls = new ArrayList<>(Arrays.asList(url));
        ArrayList<ArrayList<String>> tags = new ArrayList<>(Arrays.asList(new ArrayList<String>()));
        // The adapter is built directly over a bare Activity with one-element lists, so no feed or
        // server data is involved.
        HomeListAdapter adapter = new HomeListAdapter(host, one, one, urls, urls, new ArrayList<>(Arrays.asList("null")), tags);
        adapter.getView(0, null, new ListView(host)).findViewById(R.id.iv_dowm).performClick();
        waitFor(() -> "图片下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tagTapOpensItsSearchResults() throws Exception {
        ViewGroup tags = (ViewGroup) firstRow().findViewById(R.id.ftl_tag);
        // The second tag chip of the first row opens the results screen with its keyword, here
        // cutecat.
        tags.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cutecat", next.getStringExtra("keyWords"));
    }

    @Test
    public void shareBoardBuildsEachPlatformsContent() throws Exception {
        Intent search = new Intent().putExtra("keyWords", "熊猫");
        final SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
        final ListView list = refreshList(results.getWindow().getDecorView()).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 0);
        View row = rows(list).getView(0, null, list);
        // The link uses a fixed host while the image URL uses the test server's host, so only the
        // image part follows the local server.
        String name = "熊猫翻滚 13", link = "http://gif.sample-host.example/gif/1143";
        String gif = GifApiServer.host(server) + "/img/1143.gif";
        // Per platform: WEIXIN and QQ send link then image URL; the circle prefixes the titled
        // name; QZONE uses a fixed subject and the bare name; SINA has no subject and joins the
        // titled name and link with no separator.
        String[][] expected = {
                {"WEIXIN", "姐夫来了:" + name, link + "\n" + gif},
                {"WEIXIN_CIRCLE", "姐夫来了:" + name, "姐夫来了:" + name + "\n" + link + "\n" + gif},
                {"QQ", "姐夫来了:" + name, link + "\n" + gif},
                {"QZONE", "姐夫来了-GIF", name + "\n" + link + "\n" + gif},
                {"SINA", null, "姐夫来了:" + name + link}};
        for (int i = 0; i < expected.length; i++) {
            // The board is opened anew for each platform, and the latest dialog is the one read.
            row.findViewById(R.id.iv_share).performClick();
            AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(5, board.getListView().getAdapter().getCount());
            shadowOf(board).clickOnItem(i);
            // The started intent wraps the share intent in EXTRA_INTENT, as a chooser intent does,
            // so subject and text are read from the inner one.
            Intent shared = shadowOf(results).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(expected[i][1], shared.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals(expected[i][2], shared.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(expected[i][0] + " 分享成功啦", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareCallbackScreensStartFromTheManifest() throws Exception {
        for (Class<? extends Activity> callback : Arrays.asList(WBShareActivity.class, WXEntryActivity.class)) {
            assertTrue(activityExported(callback));
            // Each callback screen must finish itself right after setup.
            assertTrue(Robolectric.buildActivity(callback).setup().get().isFinishing());
        }
    }

    /**
     * Reads the exported flag from the merged manifest through the package manager; a bare
     * Activity only supplies the context and package name.
     */
    private static boolean activityExported(Class<? extends Activity> type) throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        return host.getPackageManager().getActivityInfo(new ComponentName(host, type), 0).exported;
    }
}
