/*
 * Builds two OkHttp clients. One is for API calls, with a 4 MiB response cache in HttpCache. The
 * other is for Picasso images, with a 32 MiB cache in ImageCache. Both use 10-second connect and
 * read timeouts. createCacheDir picks the external cache directory, falls back to internal cache
 * storage when there is none, and creates the named subdirectory if it is missing.
 */
package jp.dormetro.tomodachi.core.rest;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Ok HTTP クライアントを生成する
 *
 */

public class OkHttpClientFactory {
    private static final String TAG = OkHttpClientFactory.class.getSimpleName();
    /**
     * 1024 * 1024 * 4 = 4,194,304 bytes; the image cache below is 1024 * 1024 * 32 = 33,554,432
     * bytes.
     */
    private static final long HTTP_CACHE_SIZE = 1024 * 1024 * 4;
    private static final long IMAGE_CACHE_SIZE = 1024 * 1024 * 32;

    public static OkHttpClient createDefault(Context context) {
        OkHttpClient okHttpClient;

        okHttpClient = new OkHttpClient();
        okHttpClient.setCache(new Cache(createCacheDir(context, "HttpCache"), HTTP_CACHE_SIZE));
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);

        return okHttpClient;
    }

    public static OkHttpClient createForPicasso(Context context) {
        // Picasso用の画像キャッシュ
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setCache(new Cache(createCacheDir(context, "ImageCache"), IMAGE_CACHE_SIZE));
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);

        return okHttpClient;
    }

    private static File createCacheDir(Context context, String name) {
        // getExternalCacheDir returns null when external storage is unavailable, which is what the
        // fallback below covers.
        File baseDir = context.getExternalCacheDir();
        if ( baseDir == null ) {
            baseDir = context.getCacheDir();
        }

        // The same name always yields the same directory, so a cache survives across client
        // instances and app restarts.
        File cacheDir = new File( baseDir.getAbsolutePath(), name );
        if ( !cacheDir.exists() ) {
            cacheDir.mkdirs();
        }

        return cacheDir;
    }
}
