/*
 * Shows privacy policy text in an alert dialog with agree and disagree buttons and routes the
 * user's choice to the callback inherited from AlertDialogFragment. The text travels in the
 * fragment arguments under KEY_CONTENT; newInstance sets it and createDialog reads it back. The
 * agree button calls callback.onCancel, while the disagree button and the back key call onConfirm.
 * Touching outside the dialog does not close it.
 */
package jp.dormetro.tomodachi.privacy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.core.dialog.AlertDialogFragment;

public class PrivacyPolicyDialog extends AlertDialogFragment {
    public static final String TAG = PrivacyPolicyDialog.class.getSimpleName();

    public static PrivacyPolicyDialog newInstance(String content) {

        PrivacyPolicyDialog fragment = new PrivacyPolicyDialog();

        Bundle args = new Bundle();
        // The key must match the one read in createDialog.
        args.putSerializable("KEY_CONTENT", content);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected final Dialog createDialog(AlertDialog.Builder builder) {

        // Inflated with a null parent because the builder attaches the view through setView.
        View rootView = LayoutInflater.from(getActivity())
                                      .inflate(R.layout.fragment_privacy_policy_dialog, null, false);

        String html = getArguments().getString("KEY_CONTENT");

        TextView textView = (TextView) rootView.findViewById(R.id.privacy_policy_text);
        textView.setText(html);

        Dialog dialog = builder.setPositiveButton(
                R.string.agree, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        if (null != callback) {
                            callback.onCancel();
                        }
                    }
                }).setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialog, final int which) {
                if (null != callback) {
                    callback.onConfirm();
                }
            }
        }).setView(rootView).create();

        // Keeps outside taps from closing the dialog, so the user has to choose through a button
        // or the back key.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { // back key support
                    // Dismisses explicitly because returning true below stops the default back
                    // handling.
                    dialog.dismiss();
                    if (null != callback) {
                        callback.onConfirm();
                    }
                }
                // Returns true for every key, so keys other than back are consumed and do nothing.
                return true;
            }
        });

        return dialog;
    }
}
