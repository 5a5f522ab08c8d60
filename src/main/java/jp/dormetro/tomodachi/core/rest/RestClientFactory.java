/*
 * Builds Retrofit REST clients for three backends, all on the same setup. Each method configures
 * Gson to read dates with ISO8601DateTypeAdapter and string lists with StringListTypeAdapter, and
 * to handle only @Expose fields that are not final, transient or static. It then wraps the OkHttp
 * client from OkHttpClientFactory in a ConnectivityAwareOkClient that also receives the system
 * ConnectivityManager. Finally it points a RestAdapter at an endpoint, with logging off, and
 * returns a proxy for the client interface. Only the bookmark client also registers
 * BookmarkTypeAdapter.
 */
package jp.dormetro.tomodachi.core.rest;

import android.content.Context;
import android.net.ConnectivityManager;

import com.a.network.ConnectivityUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.List;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.models.entity.Bookmark;

import retrofit.converter.GsonConverter;
import retrofit.RestAdapter;

public class RestClientFactory {

    /**
     * Only the static factory methods are meant to be used, so no instances can be made.
     */
    private RestClientFactory() {
    }

    /**
     * Reads the endpoint from the bookmark_server_address string resource and returns a
     * BookmarkRestClient; Bookmark values go through BookmarkTypeAdapter.
     */
    public static BookmarkRestClient createBookmarkClient(Context context) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat(ISO8601DateTypeAdapter.FORMAT);
        // Register every adapter here, before create() is called below.
        GsonBuilder configuredBuilder = gsonBuilder
                .registerTypeAdapter(Date.class, new ISO8601DateTypeAdapter())
                .registerTypeAdapter(Bookmark.class, new BookmarkTypeAdapter())
                .registerTypeAdapter(new TypeToken<List<String>>() {}.getType(), new StringListTypeAdapter());
        // Field modifier flags: final, transient, static
        configuredBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        // excludeFieldsWithModifiers replaces Gson's default set of transient and static, which is
        // why those two are listed again beside final. A field is handled only if it passes both
        // this @Expose filter and the modifier filter.
        configuredBuilder.excludeFieldsWithoutExposeAnnotation();

        ConnectivityManager connectivityManager = ConnectivityUtils.getConnectivityManager(context);
        // Each call builds its own Gson instance and ConnectivityAwareOkClient, so settings
        // changed in one method do not reach the clients made by the others.
        ConnectivityAwareOkClient client = new ConnectivityAwareOkClient(OkHttpClientFactory.createDefault(context), connectivityManager);

        final RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.bookmark_server_address))
                .setClient(client)
                .setLogLevel(RestAdapter.LogLevel.NONE);

        // Must follow the configuration above, because create() is called on the finished builder.
        builder.setConverter(new GsonConverter(configuredBuilder.create()));
        RestAdapter restAdapter = builder.build();
        // The proxy turns each interface method into an HTTP call through the client and converter
        // configured above.
        return restAdapter.create(BookmarkRestClient.class);
    }

    /**
     * Same setup as the bookmark client but without BookmarkTypeAdapter; the endpoint comes from
     * the api_address string resource and the result is a RestClient.
     */
    public static RestClient createDefault(Context context) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat(ISO8601DateTypeAdapter.FORMAT);
        GsonBuilder configuredBuilder = gsonBuilder
                .registerTypeAdapter(Date.class, new ISO8601DateTypeAdapter())
                .registerTypeAdapter(new TypeToken<List<String>>() {}.getType(), new StringListTypeAdapter());
        // Field modifier flags: final, transient, static
        configuredBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        configuredBuilder.excludeFieldsWithoutExposeAnnotation();

        ConnectivityManager connectivityManager = ConnectivityUtils.getConnectivityManager(context);
        ConnectivityAwareOkClient client = new ConnectivityAwareOkClient(OkHttpClientFactory.createDefault(context), connectivityManager);

        final RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.api_address))
                .setClient(client)
                .setLogLevel(RestAdapter.LogLevel.NONE);

        builder.setConverter(new GsonConverter(configuredBuilder.create()));
        RestAdapter restAdapter = builder.build();
        return restAdapter.create(RestClient.class);
    }

    /**
     * Same Gson and HTTP setup as createDefault, returning the same RestClient interface; only the
     * endpoint differs, and it is fixed in code rather than read from resources.
     */
    public static RestClient createWeather(Context context) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat(ISO8601DateTypeAdapter.FORMAT);
        GsonBuilder configuredBuilder = gsonBuilder
                .registerTypeAdapter(Date.class, new ISO8601DateTypeAdapter())
                .registerTypeAdapter(new TypeToken<List<String>>() {}.getType(), new StringListTypeAdapter());
        // Field modifier flags: final, transient, static
        configuredBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        configuredBuilder.excludeFieldsWithoutExposeAnnotation();

        ConnectivityManager connectivityManager = ConnectivityUtils.getConnectivityManager(context);
        ConnectivityAwareOkClient client = new ConnectivityAwareOkClient(OkHttpClientFactory.createDefault(context), connectivityManager);

        final RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint("http://w001.tenkiapi.jp/YOUR_API_KEY")
                .setClient(client)
                .setLogLevel(RestAdapter.LogLevel.NONE);

        builder.setConverter(new GsonConverter(configuredBuilder.create()));
        RestAdapter restAdapter = builder.build();
        return restAdapter.create(RestClient.class);
    }
}
