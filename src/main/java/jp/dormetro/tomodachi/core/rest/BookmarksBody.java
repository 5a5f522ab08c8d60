/*
 * Request body for saveBookmarks, pairing the auth token with the bookmark list. Both fields carry
 * @Expose, which matters only for a Gson instance that excludes fields without it.
 */
package jp.dormetro.tomodachi.core.rest;

import com.google.gson.annotations.Expose;

import java.util.List;

import jp.dormetro.tomodachi.models.entity.Bookmark;

public class BookmarksBody {

    @Expose
    String token;
    @Expose
    List<Bookmark> bookmarks;

    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
    }

    public String getToken(){return token;}

    public void setToken(String token){this.token = token;}

}
