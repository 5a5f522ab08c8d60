/*
 * Lists help titles from a string array and acts on clicks, counting rows from both ends. Leading
 * rows open help dialogs and the third-from-last opens a web page. The second-from-last does
 * nothing, and the last shows the app version.
 */
package jp.dormetro.tomodachi.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.Arrays;
import java.util.List;

import jp.go.japan.japanapp.R;
import jp.dormetro.common.android.view.NonScrollableListView;
import jp.dormetro.tomodachi.helpers.HelpPages;

public class SettingHelpFragment extends BaseSettingFragment implements AdapterView.OnItemClickListener {

	@Bind(R.id.list)
	NonScrollableListView mListView;

	public static SettingHelpFragment newInstance(final int title) {
		final SettingHelpFragment f = new SettingHelpFragment();
		final Bundle extras = new Bundle();
		extras.putInt(ARG_TITLE, title);
		f.setArguments(extras);
		return f;
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_setting_help, container, false);
		ButterKnife.bind(this, v);

		final String[] labels = getResources().getStringArray(R.array.help_title);
		final List<String> data = Arrays.asList(labels);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.setting_row, R.id.setting_row_title, data);

		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Rows before the last three are help pages, but only positions 0 to 2 have one; any
		// further row in that range throws. With six titles, rows 0 to 2 open dialogs, 3 opens the
		// page, 4 does nothing and 5 shows the version.
		if (position < parent.getAdapter().getCount() - 3) {
			DialogFragment d = null;
			switch (position) {
				case 0:
					d = HelpPages.createMenuHelp(false);
					break;
				case 1:
					d = HelpPages.createNoticeHelp();
					break;
				case 2:
					d = HelpPages.createBookmarkHelp();
					break;
				default:
					throw new IllegalArgumentException(String.format("position: %d", position));
			}
			if (d != null) {
				// The dialog is added to the activity's fragment manager, tagged with
				// HelpDialogFragment's simple name.
				d.show(getActivity().getSupportFragmentManager(), HelpDialogFragment.class.getSimpleName());
			}
		} else if (position == parent.getAdapter().getCount() - 3) {
			// ACTION_VIEW hands the address to whichever installed app handles it.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://feedback.example/foreign/forms/comment_ssl.html")));
		} else if (position == parent.getAdapter().getCount() - 2) {

		} else if (position == parent.getAdapter().getCount() - 1) {
			// The version stays empty if the package lookup fails, so the message then ends with
			// no version.
			String version = "";
			try {
				version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			} catch (final PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			final String message = "Version of this app is " + version;
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message).setNegativeButton("Close", new DialogInterface.OnClickListener() {

				// The negative button already dismisses the dialog, so the listener has nothing
				// more to do.
				@Override
				public final void onClick(final DialogInterface dialog, final int which) {
				}
			}).show();
		}
	}
}
