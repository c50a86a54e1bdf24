package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Replacement for xUtils, which is not served: download() fetches the URL into the target file on
 * a background thread and calls back on the main thread. The whole file is fetched each time.
 */
public class HttpUtils {

    /**
     * autoResume and autoRename are ignored in this stub, and it returns nothing, unlike xUtils,
     * which can resume a partial file and rename it from the response and returns a handler.
     */
    public void download(final String url, final String target, boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != 200) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    final long total = connection.getContentLengthLong();
                    file.getParentFile().mkdirs();
                    long current = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; current += n) out.write(buffer, 0, n);
                    }
                    final long loaded = current;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // onLoading is sent once, after the whole body is written, unlike
                            // xUtils, which reports progress while downloading.
                            callback.onLoading(total, loaded, false);
                            callback.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(new HttpException(e), e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
