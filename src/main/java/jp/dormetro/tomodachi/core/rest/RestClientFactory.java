package jp.dormetro.tomodachi.core.rest;

import android.content.Context;
import android.net.ConnectivityManager;

import com.a.network.ConnectivityUtils;
import com.google.a.g;

import java.util.Date;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.models.entity.Bookmark;

import retrofit.d.c;
import retrofit.m;

/**
 * Static factory for the REST clients. Each call builds a fresh client; nothing is cached or
 * shared between calls.
 */
public class RestClientFactory {

    /**
     * Not meant to be instantiated; only the static methods are used.
     */
    private RestClientFactory() {
    }

    /**
     * Builds the bookmark client. It differs from the others only in its base address and in also
     * registering the Bookmark adapter.
     */
    public static BookmarkRestClient createBookmarkClient(Context context) {
        g gsonBuilder = new g();
        // The trailing Z gives a numeric offset without a colon, so nine hours ahead of UTC reads
        // as +0900.
        gsonBuilder.a = "yyyy-MM-dd'T'HH:mm:ssZ";
        // Register every adapter here, before b() is called below.
        g configuredBuilder = gsonBuilder
                .a(Date.class, new ISO8601DateTypeAdapter())
                .a(Bookmark.class, new BookmarkTypeAdapter())
                .a(String[].class, new StringListTypeAdapter());
        // Field modifier flags: final, transient, static
        configuredBuilder.a(16, 128, 8);
        configuredBuilder.a();

        ConnectivityManager connectivityManager = ConnectivityUtils.getConnectivityManager(context);
        // Every client from this factory wraps the same default HTTP client setup together with
        // the device's ConnectivityManager.
        ConnectivityAwareOkClient client = new ConnectivityAwareOkClient(OkHttpClientFactory.createDefault(context), connectivityManager);

        final m.a_2 builder = new m.a_2()
                .a(context.getString(R.string.bookmark_server_address))
                .a(client)
                .a(m.c.NONE);

        // Must follow the configuration above, because b() is called on the finished builder.
        builder.a = new c(configuredBuilder.b());
        m restAdapter = builder.a();
        return restAdapter.a(BookmarkRestClient.class);
    }

    /**
     * The base address comes from a string resource, so it can change per build without code
     * changes.
     */
    public static RestClient createDefault(Context context) {
        g gsonBuilder = new g();
        gsonBuilder.a = "yyyy-MM-dd'T'HH:mm:ssZ";
        g configuredBuilder = gsonBuilder
                .a(Date.class, new ISO8601DateTypeAdapter())
                .a(String[].class, new StringListTypeAdapter());
        // Field modifier flags: final, transient, static
        configuredBuilder.a(16, 128, 8);
        configuredBuilder.a();

        ConnectivityManager connectivityManager = ConnectivityUtils.getConnectivityManager(context);
        ConnectivityAwareOkClient client = new ConnectivityAwareOkClient(OkHttpClientFactory.createDefault(context), connectivityManager);

        final m.a_2 builder = new m.a_2()
                .a(context.getString(R.string.api_address))
                .a(client)
                .a(m.c.NONE);

        builder.a = new c(configuredBuilder.b());
        m restAdapter = builder.a();
        return restAdapter.a(RestClient.class);
    }

    /**
     * Returns the same RestClient interface as createDefault but targets a different host, so only
     * calls that host supports will work.
     */
    public static RestClient createWeather(Context context) {
        g gsonBuilder = new g();
        gsonBuilder.a = "yyyy-MM-dd'T'HH:mm:ssZ";
        g configuredBuilder = gsonBuilder
                .a(Date.class, new ISO8601DateTypeAdapter())
                .a(String[].class, new StringListTypeAdapter());
        // Field modifier flags: final, transient, static
        configuredBuilder.a(16, 128, 8);
        configuredBuilder.a();

        ConnectivityManager connectivityManager = ConnectivityUtils.getConnectivityManager(context);
        ConnectivityAwareOkClient client = new ConnectivityAwareOkClient(OkHttpClientFactory.createDefault(context), connectivityManager);

        final m.a_2 builder = new m.a_2()
                .a("http://w001.tenkiapi.jp/YOUR_API_KEY")
                .a(client)
                .a(m.c.NONE);

        builder.a = new c(configuredBuilder.b());
        m restAdapter = builder.a();
        return restAdapter.a(RestClient.class);
    }
}
