/*
 * Builds a confirmation dialog from a custom privacy-policy layout with two buttons. Each button
 * reports to the callback inherited from AlertDialogFragment. newInstance records the fragment
 * that opened it as the target fragment.
 */
package jp.dormetro.tomodachi.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.core.dialog.AlertDialogFragment;

public class PrivacyPolicyDialog extends AlertDialogFragment {
    public static final String TAG = PrivacyPolicyDialog.class.getSimpleName();

    @Override
    protected final Dialog createDialog(AlertDialog.Builder builder) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The view is inflated with no parent because the AlertDialog supplies its own container
        // through setView.
        View view = inflater.inflate(R.layout.fragment_privacy_policy_dialog, null, false);

        // Each listener does nothing when callback is null; otherwise it calls exactly one
        // callback method.
        return builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        }).setView(view).create();
    }

    public static PrivacyPolicyDialog newInstance(Fragment targetFragment) {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
        // Request code 0 is fixed, so the target fragment cannot tell this dialog apart from
        // others by code alone.
        dialog.setTargetFragment(targetFragment, 0);

        return dialog;
    }
}
