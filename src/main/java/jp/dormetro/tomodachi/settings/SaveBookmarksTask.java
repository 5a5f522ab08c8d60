/*
 * Sends a token and a bookmark list to the bookmark REST client in the background and returns the
 * client's response as the task's result. The constructor only stores its inputs; nothing is sent
 * until doInBackgroundSafe runs.
 */
package jp.dormetro.tomodachi.settings;

import android.content.Context;

import java.util.List;

import jp.dormetro.tomodachi.core.rest.BookmarkRestClient;
import jp.dormetro.tomodachi.core.rest.BookmarksBody;
import jp.dormetro.tomodachi.core.rest.RestClientFactory;
import jp.dormetro.tomodachi.models.entity.Bookmark;

public final class SaveBookmarksTask extends org.jdeferred.android.DeferredAsyncTask<Void, Object, Object> {
    Context context;
    List<Bookmark> bookmarks;
    String token;

    /**
     * The list is kept as given, so changes the caller makes before doInBackgroundSafe() runs are what gets sent.
     */
    public SaveBookmarksTask(Context context, String token, List<Bookmark> bookmarks) {
        this.context = context;
        this.token = token;
        this.bookmarks = bookmarks;
    }

    @Override
    protected final Object doInBackgroundSafe(Void... params) {
        BookmarkRestClient bookmarkClient = RestClientFactory.createBookmarkClient(context);
        // The token and the list are packed into one BookmarksBody, the single argument that
        // saveBookmarks takes.
        BookmarksBody bookmarksBody = new BookmarksBody();
        bookmarksBody.setToken(token);
        bookmarksBody.setBookmarks(bookmarks);
        return bookmarkClient.saveBookmarks(bookmarksBody);
    }
}
