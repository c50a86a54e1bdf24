package com.velrobex.gif2;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velrobex.gif2.activity.MainActivity;
import com.velrobex.gif2.adapter.HomeListAdapter;

import gifserver.GifApiServer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Shared by the tests: one server replacement per run, idling the main looper while answers come
 * in, and a user's pull on a list.
 */
public abstract class AppTest {
    static HttpServer server;

    static {
        try {
            server = GifApiServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("gif.host", GifApiServer.host(server));
    }

    protected MainActivity activity;
    private static boolean gated;

    /** Answers 503 with no body, as a server that is down. */
    static final HttpHandler DOWN = exchange -> {
        exchange.sendResponseHeaders(503, -1);
        exchange.close();
    };

    /** Puts the given answer in front of every API request, until {@link #ungate()} or the test's end. */
    static void gate(HttpHandler answer) {
        server.createContext("/gif/", answer);
        gated = true;
    }

    @After
    public void ungate() {
        if (gated) server.removeContext("/gif/");
        gated = false;
    }

    /** Opens the launcher and waits for the first tab's centre page. */
    protected ListView loadFirstTab() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        final ListView list = refreshList(tab(activity, 0)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 20);
        return list;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper for the given time, for answers that change nothing to wait on. */
    public static void settle(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
    }

    public static PullToRefreshListView refreshList(View root) {
        return (PullToRefreshListView) root.findViewById(R.id.prlv_home);
    }

    public static View tab(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + position).getView();
    }

    public static HomeListAdapter rows(ListView list) {
        return (HomeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Drags the list down from its top (header pull) or up from its bottom (footer pull). */
    public static void pull(PullToRefreshListView view, boolean down) throws Exception {
        ListView list = view.getRefreshableView();
        list.setSelection(down ? 0 : list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        float x = view.getWidth() / 2f, from = view.getHeight() * (down ? 0.1f : 0.9f), to = view.getHeight() * (down ? 0.9f : 0.1f);
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, to, 0));
        ShadowLooper.idleMainLooper();
    }
}
