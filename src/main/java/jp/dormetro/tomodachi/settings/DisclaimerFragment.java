/*
 * Settings page that shows the disclaimer: newInstance stores the title resource id in the
 * arguments, onCreateView inflates the layout, binds mDisclaimerText and fills it from the
 * disclaimer_descrption string, and onDestroyView unbinds the views again.
 */
package jp.dormetro.tomodachi.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class DisclaimerFragment extends BaseSettingFragment {
	@Bind(R.id.disclaimer_text)
	TextView mDisclaimerText;

	/**
	 * Stores the title resource id under ARG_TITLE.
	 */
	public static DisclaimerFragment newInstance(int titleResourceId) {
		DisclaimerFragment fragment = new DisclaimerFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TITLE, titleResourceId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_disclaimer, container, false);
		ButterKnife.bind(this, rootView);

		// The text is set on every view creation, and only after ButterKnife.bind has assigned
		// mDisclaimerText, which is null before then.
		mDisclaimerText.setText(getString(R.string.disclaimer_descrption));
		return rootView;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}
}
