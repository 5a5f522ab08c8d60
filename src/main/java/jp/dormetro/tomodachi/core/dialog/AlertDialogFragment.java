package jp.dormetro.tomodachi.core.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

/**
 * AlertDialog用のDialogFragment
 * サブクラスは渡されたBuilderからDialogを生成
 */
public abstract class AlertDialogFragment extends DialogFragment {

	public interface DialogCallback {
        /**
         * 決定・OKボタンを実装
         */
		void onConfirm();

        /**
         * 不備・キャンセルボタンを実装
         */
		void onCancel();
	}
	
	protected DialogCallback callback;
	
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// When getTargetFragment() is non-null it must implement DialogCallback. The activity is the target only
		// when getTargetFragment() is null.
		Fragment target = getTargetFragment();
		try {
			callback = target != null ?
					(DialogCallback)target :
					(DialogCallback)activity;
		} catch (ClassCastException cce) {
			// Rethrown with a clearer message; the original exception is not attached as the
			// cause.
			throw new ClassCastException("DialogCallback isn't implemented.");
		}
	}
		
	protected abstract Dialog createDialog(AlertDialog.Builder builder);
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		return createDialog(builder);
	}
	
	@Override
	public final void onDetach() {
		super.onDetach();
		// callback is null after onDetach(), so subclasses must not use it from then on.
		callback = null;
	}
}
