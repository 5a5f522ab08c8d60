/*
 * Restores bookmarks for a token in the background by asking the bookmark REST client. The request
 * result, unchanged, becomes the task's result.
 */
package jp.dormetro.tomodachi.settings;

import android.content.Context;

import jp.dormetro.tomodachi.core.rest.BookmarkRestClient;
import jp.dormetro.tomodachi.core.rest.RestClientFactory;

public final class RestoreBookmarksTask  extends org.jdeferred.android.DeferredAsyncTask<Void, Object, Object> {
    Context context;
    String token;

    public RestoreBookmarksTask(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    @Override
    protected final Object doInBackgroundSafe(Void... params) {
        BookmarkRestClient bookmarkClient = RestClientFactory.createBookmarkClient(context);
        // Runs off the main thread. A new client is created on each run.
        return bookmarkClient.restoreBookmarks(token);
    }
}
