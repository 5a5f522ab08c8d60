/*
 * Shows an offline warning whose text is stored in the fragment arguments, so it survives the
 * fragment being recreated. Its only button, OK, posts a WarningDialogEvent on the shared bus.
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
 * Tells that a page was started with no network. OK posts a WarningDialogEvent on
 * Buses.Holder.bus.
 */
public class OfflineDialogFragment extends AlertDialogFragment {

    private static final String MESSAGE_KEY = ClassNames.qualifiedNameOf(OfflineDialogFragment.class, "message");

    public static OfflineDialogFragment newInstance(String url, String message) {
        OfflineDialogFragment instance = new OfflineDialogFragment();
        Bundle args = new Bundle();
        // Only the message is put in the arguments.
        args.putString(MESSAGE_KEY, message);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public final Dialog createDialog(AlertDialog.Builder builder) {
        // OK is the only button, so the user can answer the dialog only by confirming it.
        return builder
                .setMessage(getArguments().getString(MESSAGE_KEY))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Buses.Holder.bus.post(new WarningDialogEvent());
                    }
                })
                .create();
    }

    /**
     * Has no fields; its type alone tells subscribers that the warning was confirmed.
     */
    public static final class WarningDialogEvent {
    }
}
