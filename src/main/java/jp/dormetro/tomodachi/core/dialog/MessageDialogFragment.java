/*
 * Shows an error dialog whose message travels in the fragment arguments. newInstance stores the
 * text under MESSAGE_KEY. createDialog, which the AlertDialogFragment base calls with a fresh
 * builder, reads the text back and posts a ClickEvent to the shared bus when OK is pressed.
 */
package jp.dormetro.tomodachi.core.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.helpers.Buses;

/**
 * エラーメッセージを表示するダイアログ
 *
 */
public class MessageDialogFragment extends AlertDialogFragment {

    private static final String MESSAGE_KEY = com.a.naming.ClassNames.qualifiedNameOf(MessageDialogFragment.class, "message");

    public static MessageDialogFragment newInstance(String message) {

        MessageDialogFragment instance = new MessageDialogFragment();

        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);

        instance.setArguments(args);

        return instance;
    }

	@Override
	public final Dialog createDialog(AlertDialog.Builder builder) {

        // This is null for an instance not made through newInstance, and the getString call below
        // would then throw a NullPointerException.
        Bundle args = getArguments();

		builder
		.setTitle(R.string.error)
		.setMessage(args.getString(MESSAGE_KEY))
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The click is reported through the bus rather than through the inherited callback
				// field, so listeners must subscribe for ClickEvent.
				Buses.Holder.bus.post(new ClickEvent(dialog, which));
			}
		});
		return builder.create();
	}

    /**
     * Carries the clicked dialog and button id to bus subscribers.
     */
    public final class ClickEvent {

        private final DialogInterface dialog;
        private final int which;

        public ClickEvent(DialogInterface dialog, int which) {
            this.dialog = dialog;
            this.which = which;
        }
    }
}
