package com.velrobex.gif2;

import com.sun.net.httpserver.HttpServer;

import gifserver.GifApiServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Shared by the tests: one server replacement per run, and idling the main looper while answers
 * come in.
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

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
