/*
 * Shows the privacy-policy text saved in Prefs as a settings page. The title comes from
 * BaseSettingFragment. When Prefs has no text, the text view keeps the layout's own content.
 */
package jp.dormetro.tomodachi.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.helpers.Prefs;

public final class PrivacyPolicyFragment extends BaseSettingFragment {
    public static PrivacyPolicyFragment newInstance(int title) {
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();

        Bundle args = new Bundle();
        // BaseSettingFragment.onActivityCreated reads this title back.
        args.putInt(ARG_TITLE, title);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_setting_privacy_policy, container, false);
        ButterKnife.bind(this, view);
        TextView textView = (TextView) view.findViewById(R.id.privacy_policy_text);
        // A null result leaves the layout's default text in place rather than showing an empty
        // string.
        if (Prefs.getPrivacyPolicyText(getActivity()) != null) {
            String privacyPolicyText = Prefs.getPrivacyPolicyText(getActivity());
            textView.setText(privacyPolicyText);
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView.
        ButterKnife.unbind(this);
    }
}
