/*
 * Fetches a bookmark service token for the given email and password in the background; the token
 * returned by getToken is the task's result.
 */
package jp.dormetro.tomodachi.settings;

import android.content.Context;

import jp.dormetro.tomodachi.core.rest.BookmarkRestClient;
import jp.dormetro.tomodachi.core.rest.RestClientFactory;

public final class LoginTask extends org.jdeferred.android.DeferredAsyncTask<Void, Object, Object> {
    /**
     * Kept for the background step, which builds the REST client from it.
     */
    Context context;
    String email;
    String password;

    public LoginTask(Context context, String email, String password) {
        this.context = context;
        this.email = email;
        this.password = password;
    }

    @Override
    protected final Object doInBackgroundSafe(Void... params) {
        BookmarkRestClient bookmarkClient = RestClientFactory.createBookmarkClient(context);
        return bookmarkClient.getToken(email, password);
    }
}
