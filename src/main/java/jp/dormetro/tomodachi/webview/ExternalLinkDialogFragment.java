/*
 * Confirms before a link is opened outside the app. The URL travels in the fragment arguments and
 * is read back in createDialog, so it survives the fragment being recreated. Only OK posts the
 * event carrying the URL on the shared bus; Cancel only closes the dialog.
 */
package jp.dormetro.tomodachi.webview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.a.naming.ClassNames;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.core.dialog.AlertDialogFragment;
import jp.dormetro.tomodachi.helpers.Buses;

/**
 * Asks before a link outside the white list leaves the app. OK posts an ExternalIntentEvent on
 * Buses.Holder.bus, which ExWebViewFragment.openExternalIntent turns into an ACTION_VIEW intent.
 */
public class ExternalLinkDialogFragment extends AlertDialogFragment {

    /**
     * The argument key under which newInstance stores the URL and createDialog reads it back.
     */
    private static final String URL_KEY = ClassNames.qualifiedNameOf(ExternalLinkDialogFragment.class, "url");

    public static ExternalLinkDialogFragment newInstance(String url) {
        ExternalLinkDialogFragment instance = new ExternalLinkDialogFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public final Dialog createDialog(AlertDialog.Builder builder) {
        // Final so the OK listener can capture it.
        final String url = getArguments().getString(URL_KEY);
        return builder
                .setMessage("Open this link outside the app?\n" + url)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only bus subscribers registered at the moment of the tap receive the
                        // event.
                        Buses.Holder.bus.post(new ExternalIntentEvent(url));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Carries the confirmed URL to the bus subscriber; the field is final, so it cannot change
     * after posting.
     */
    public static final class ExternalIntentEvent {
        public final String url;

        public ExternalIntentEvent(String url) {
            this.url = url;
        }
    }
}
