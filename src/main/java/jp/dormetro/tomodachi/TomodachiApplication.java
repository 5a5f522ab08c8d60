/*
 * Process-wide setup that runs before any activity is created. It installs crash reporting, opens
 * the ActiveAndroid database with the listed model classes, and installs a Picasso singleton with
 * a shared memory cache and an OkHttp-based downloader. It also forces the English locale and runs
 * the com.growthpush and PushHelper setup only when is_kindle is not 1. The static picassoCache is
 * the handle other code uses to reach Picasso's memory cache. onTerminate releases the database.
 */
package jp.dormetro.tomodachi;

import android.app.Application;

import butterknife.ButterKnife;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.growthpush.b.c;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import jp.dormetro.tomodachi.core.rest.OkHttpClientFactory;
import jp.dormetro.tomodachi.helpers.PushHelper;
import jp.dormetro.tomodachi.helpers.Prefs;
import jp.dormetro.tomodachi.models.entity.Banner;
import jp.dormetro.tomodachi.models.entity.Bookmark;
import jp.dormetro.tomodachi.models.entity.BookmarksMyfolder;
import jp.dormetro.tomodachi.models.entity.Category;
import jp.dormetro.tomodachi.models.entity.DailyWeather;
import jp.dormetro.tomodachi.models.entity.DailyWeatherInWeek;
import jp.dormetro.tomodachi.models.entity.Detail;
import jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon;
import jp.dormetro.tomodachi.models.entity.Issue;
import jp.dormetro.tomodachi.models.entity.LastModified;
import jp.dormetro.tomodachi.models.entity.MainMenuImage;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;
import jp.dormetro.tomodachi.models.entity.Photo;
import jp.dormetro.tomodachi.models.entity.PhotoDetail;
import jp.dormetro.tomodachi.models.entity.PrecipitationRateInDaily;
import jp.dormetro.tomodachi.models.entity.PublicationDetail;
import jp.dormetro.tomodachi.models.entity.ReadedTopicId;
import jp.dormetro.tomodachi.models.entity.SafeDomains;
import jp.dormetro.tomodachi.models.entity.SubscribeItem;
import jp.dormetro.tomodachi.models.entity.Topic;
import jp.dormetro.tomodachi.models.entity.VideoDetail;
import jp.dormetro.tomodachi.models.entity.WeatherFromDailyJson;
import jp.dormetro.tomodachi.models.entity.WeatherFromWeekJson;
import jp.dormetro.tomodachi.models.entity.WeeklyWeather;

public class TomodachiApplication extends Application {

    /**
     * Memory cache of the Picasso singleton; the menu sync clears it when the menu changes.
     */
    public static LruCache picassoCache;

    @Override
    public void onCreate() {
        super.onCreate();

        ButterKnife.setDebug(false);

        com.b.crash.CrashReportSender.install(this);

        // Declares the schema as tomodachi.db at version 5. An entity class used with
        // ActiveAndroid has to appear in this list to get a table.
        Configuration configuration = new Configuration.Builder(this)
                .setDatabaseName("tomodachi.db")
                .setDatabaseVersion(5)
                .setModelClasses(FunctionSlotSettingCommon.class, MainMenuItem.class, MainMenuImage.class, SafeDomains.class, LastModified.class, Banner.class, Category.class, Detail.class, PhotoDetail.class,
                        Photo.class, VideoDetail.class, PublicationDetail.class, Issue.class, Bookmark.class, SubscribeItem.class, BookmarksMyfolder.class, DailyWeather.class,
                        DailyWeatherInWeek.class, PrecipitationRateInDaily.class, WeatherFromDailyJson.class, WeatherFromWeekJson.class, WeeklyWeather.class, Topic.class, ReadedTopicId.class)
                .create();
        // The second argument turns ActiveAndroid logging off. This must run before any model
        // query, which this early Application hook guarantees.
        ActiveAndroid.initialize(configuration, false);

        // The same LruCache instance goes into the static field and into the Picasso builder, so
        // clearing picassoCache clears Picasso's memory cache. setSingletonInstance has to precede
        // the first Picasso.with call.
        picassoCache = new LruCache(this);
        Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new OkHttpDownloader(OkHttpClientFactory.createForPicasso(this))).memoryCache(picassoCache).build());

        // Forces English regardless of the device language by switching both the JVM default
        // Locale and the base context's resource configuration.
        android.content.res.Configuration sysConf = getBaseContext().getResources().getConfiguration();
        Locale english = new Locale("en");
        Locale.setDefault(english);
        sysConf.locale = english;
        getBaseContext().getResources().updateConfiguration(sysConf, getBaseContext().getResources().getDisplayMetrics());

        // Skipped when is_kindle is 1; those builds register with ADM in SplashActivity instead.
        // PushHelper then applies the user's stored push preference.
        if (getResources().getInteger(jp.go.japan.japanapp.R.integer.is_kindle) != 1) {
            com.growthpush.a_2.a().a(getApplicationContext(), getResources().getString(jp.go.japan.japanapp.R.string.growthbeat_application_id), getResources().getString(jp.go.japan.japanapp.R.string.growthbeat_credential_id), c.production);
            com.growthpush.a_2.a().a(getResources().getString(jp.go.japan.japanapp.R.string.gcm_senderId));
            PushHelper.updateGrowthPush(Prefs.isPushEnabled(getApplicationContext()), getApplicationContext());
        }

        // Turns off HTTP keep-alive for connections that honour this system property, so each
        // request opens a new connection.
        System.setProperty("http.keepAlive", "false");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Closes ActiveAndroid's database. Android calls onTerminate only in emulated processes,
        // not on production devices.
        ActiveAndroid.dispose();
    }

}
