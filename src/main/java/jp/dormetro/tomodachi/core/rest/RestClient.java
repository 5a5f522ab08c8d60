/*
 * Retrofit interface for the content API. For most resources it declares a GET that sends a stored
 * ETag in If-None-Match, and a HEAD variant that returns the raw Response, so callers can read the
 * headers without downloading the body. @Path values are URL-encoded. The locations and bookmark
 * calls use @EncodedPath, which inserts the text unescaped so a whole relative path can be passed.
 * Each method blocks its thread and returns the converted body.
 */
package jp.dormetro.tomodachi.core.rest;

import jp.dormetro.tomodachi.models.entity.PhotoDetail;
import jp.dormetro.tomodachi.models.entity.PublicationDetail;
import jp.dormetro.tomodachi.models.entity.VideoDetail;
import jp.dormetro.tomodachi.models.entity.WeatherFromDailyJson;
import jp.dormetro.tomodachi.models.entity.WeatherFromWeekJson;
import jp.dormetro.tomodachi.models.json.AndroidSafeDomains;
import jp.dormetro.tomodachi.models.json.Banners;
import jp.dormetro.tomodachi.models.json.Bookmarks;
import jp.dormetro.tomodachi.models.json.Categories;
import jp.dormetro.tomodachi.models.json.Locations;
import jp.dormetro.tomodachi.models.json.MainMenu;
import jp.dormetro.tomodachi.models.json.Topics;

import retrofit.client.Response;
import retrofit.http.EncodedPath;
import retrofit.http.GET;
import retrofit.http.HEAD;
import retrofit.http.Header;
import retrofit.http.Path;

/**
 * データ取得のためのRESTクライアント
 *
 */
public interface RestClient {

    /**
     * Retrofit leaves out a header whose value is null, so passing a null etag requests the full
     * resource unconditionally.
     */
    @GET("/api/menu/index.json")
    MainMenu listMenuItems(@Header("If-None-Match") String etag);

    /**
     * HEAD returns only the status and headers, such as the current ETag, for comparison with a
     * stored one.
     */
    @HEAD("/api/menu/index.json")
    Response listMenuItemsHeader();

    @GET("/api/android/webview/whitelist.json")
    AndroidSafeDomains listSafeDomains(@Header("If-None-Match") String etag);

    @HEAD("/api/android/webview/whitelist.json")
    Response listSafeDomainsHeader();

    @GET("/api/topics/index.json")
    Topics listTopics(@Header("If-None-Match") String etag);

    @HEAD("/api/topics/index.json")
    Response listTopicsHeader();

    /**
     * With type "videos" this requests /api/videos/categories.json; a slash in type would be
     * escaped, not kept as a separator.
     */
    @GET("/api/{type}/categories.json")
    Categories listCategories(@Header("If-None-Match") String etag, @Path("type") String type);

    @HEAD("/api/{type}/categories.json")
    Response listCategoriesHeader(@Path("type") String type);

    // Weatherに必要なメソッド
    @HEAD("/{type}/{cityInfo}.json")
    Response getWeatherDailyDetailHeader(@Path("type") String type, @Path("cityInfo") String cityInfo);

    @HEAD("/api/{type}/index.json")
    Response topBannerHeader(@Path("type") String type);

    @GET("/api/{type}/index.json")
    Banners topBanner(@Header("If-None-Match") String etag, @Path("type") String type);

    /**
     * Shares its URL template with weatherDailyDetail below; the two differ only in the model the
     * body is converted into, so the caller picks the one that matches the file requested.
     */
    @GET("/{type}/{cityInfo}.json")
    WeatherFromWeekJson weatherWeekDetail(@Header("If-None-Match") String etag, @Path("type") String type, @Path("cityInfo") String cityInfo);

    @GET("/{type}/{cityInfo}.json")
    WeatherFromDailyJson weatherDailyDetail(@Header("If-None-Match") String etag, @Path("type") String type, @Path("cityInfo") String cityInfo);

    // ロケーション情報に必要なメソッド

    @HEAD("/api/{type}/items/{itemId}.json")
    Response getDetailHeader(@Path("type") String type, @Path("itemId") String itemId);

    /**
     * Sends exactly the same HEAD request as getDetailHeader.
     */
    @HEAD("/api/{type}/items/{itemId}.json")
    Response getLocationHeader(@Path("type") String type, @Path("itemId") String itemId);

    @GET("/{path}")
    Locations locations(@Header("If-None-Match") String etag, @EncodedPath("path") String path);

    // ブックマークの取得に必要なメソッド

    @GET("/{path}")
    Bookmarks bookmark(@Header("If-None-Match") String etag, @EncodedPath("path") String path, @Header("User-Agent") String ua);

    // 画像詳細表示に必要なメソッド
    @GET("/api/photos/items/{itemId}.json")
    PhotoDetail photoDetail(@Header("If-None-Match") String etag, @Path("itemId") String photoItemId);

    // 動画詳細表示に必要なメソッド
    @GET("/api/videos/items/{itemId}.json")
    VideoDetail videoDetail(@Header("If-None-Match") String etag, @Path("itemId") String videoItemId);

    // 刊行物詳細表示に必要なメソッド
    @GET("/api/publications/items/{itemId}.json")
    PublicationDetail publicationDetail(@Header("If-None-Match") String etag, @Path("itemId") String publicationItemId);

}
