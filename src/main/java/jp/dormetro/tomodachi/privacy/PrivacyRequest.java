/*
 * Runs the bookmark REST client's privacy call off the main thread, passing a fresh random UUID
 * string on each run, and the call's result becomes the task's result.
 */
package jp.dormetro.tomodachi.privacy;

import android.content.Context;

import java.util.UUID;

import jp.dormetro.tomodachi.core.rest.RestClientFactory;

import org.jdeferred.android.DeferredAsyncTask;

public final class PrivacyRequest extends DeferredAsyncTask<Void, Object, Object> {
    Context context;

    public PrivacyRequest(Context context) {
        this.context = context;
    }

    @Override
    protected final Object doInBackgroundSafe(Void... params) {
        return RestClientFactory.createBookmarkClient(context)
                                .privacy(UUID.randomUUID().toString());
    }
}
