/*
 * Retrofit interface for the bookmark service. It covers fetching the privacy data with an ETag,
 * getting a token from email and password, restoring and saving all bookmarks with that token, and
 * registering a device id. Each method returns its converted body directly, so each call blocks
 * its thread.
 */
package jp.dormetro.tomodachi.core.rest;

import jp.dormetro.tomodachi.models.json.Bookmarks;
import jp.dormetro.tomodachi.models.json.Privacy;
import jp.dormetro.tomodachi.models.json.Token;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;

public interface BookmarkRestClient {

    @GET("/privacy.json")
    Privacy privacy(@Header("If-None-Match") String etag);

    @FormUrlEncoded
    @POST("/api/bookmark/all.json")
    Bookmarks restoreBookmarks(@Field("token") String token);

    /**
     * Not form-encoded like the others: the whole BookmarksBody is converted to the request body.
     */
    @POST("/api/bookmark/saveall.json")
    Token saveBookmarks(@Body BookmarksBody body);

    @FormUrlEncoded
    @POST("/api/auth/get_token.json")
    Token getToken(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("/kindle/regist")
    String regist(@Field("registration_id") String deviceId);
}
