/*
 * Lists the top-level settings and opens the chosen one. Rows are string resource ids of the
 * setting_title_1 to setting_size titles, looked up by name. Titles 9 and 10 are left out unless
 * enable_bookmark_server is 1. A click hands the id to SettingFragmentFactory and shows the
 * result, either in the main container with a back stack entry or in the second pane when
 * main_container2 exists. In two-pane layouts, the row for the title passed in the arguments is
 * checked.
 */
package jp.dormetro.tomodachi.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.common.collect.Lists;

import java.util.List;

import jp.go.japan.japanapp.R;
import jp.dormetro.common.android.adapter.BindingArrayAdapter;
import jp.dormetro.common.android.view.NonScrollableListView;
import jp.dormetro.tomodachi.helpers.PushHelper;

public class SettingMenuListFragment extends Fragment {

	static final String TAG = SettingMenuListFragment.class.getSimpleName();

	@Bind(R.id.list)
	NonScrollableListView mListView;

	public SettingMenuListFragment() {
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_setting_list, container, false);
		ButterKnife.bind(this, v);
		final int count = getResources().getInteger(R.integer.setting_size);
		final List<Integer> data = Lists.newArrayList();
		for (int j = 1; j <= count; j++) {
			// With a count of 12 and the flag at 0, the list holds titles 1 to 8, 11 and 12. That
			// is 10 rows, and title 11 sits at row 8.
			if (getResources().getInteger(R.integer.enable_bookmark_server) == 1 || (j != 9 && j != 10)) {
				data.add(getResources().getIdentifier(String.format("setting_title_%d", j), "string", getActivity().getApplicationInfo().packageName));
			}
		}

		final SettingAdapter adapter = new SettingAdapter(getActivity().getApplicationContext(), data);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// Each item is a title's string resource id, which is passed to the factory as the
				// title.
				final int title = ((SettingAdapter) parent.getAdapter()).getItem(position);
				// On phones the detail replaces the list, so the up arrow is shown.
				// onActivityCreated hides it again when the list is created again.
				if (!PushHelper.isTablet(getActivity().getApplicationContext())) {
					((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				}
				final Fragment f = SettingFragmentFactory.create(title);
				if (f != null) {
					final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					// In two panes, the detail replaces the second pane with no back stack entry.
					// Otherwise it replaces the main container and is added to the back stack
					// under TAG, so back returns to the list.
					transaction.replace(!isTwoPane() ? R.id.main_container : R.id.main_container2, f);
					if (!isTwoPane()) {
						transaction.addToBackStack(TAG);
					}
					transaction.commit();
				}
			}
		});

		if (isTwoPane()) {
			int selectedPosition = -1;
			if (getArguments() != null) {
				final int selectedTitle = getArguments().getInt(getString(R.string.extra_key_setting_fragment));
				// A title of 0 or less, including an absent key, leaves selectedPosition at -1.
				if (selectedTitle > 0) {
					for (int j = 1, size = getResources().getInteger(R.integer.setting_size); j <= size; j++) {
						// The loop only confirms that the id is one of the setting titles. indexOf
						// then gives its row, or -1 if that title was filtered out.
						if (selectedTitle == getResources().getIdentifier(String.format("setting_title_%d", j), "string", getActivity().getApplicationInfo().packageName)) {
							// The row of the title in the list shown, where titles 9 and 10 may be left out.
							selectedPosition = data.indexOf(selectedTitle);
							break;
						}
					}
				}
			}

			// Row 0 is checked when nothing matched, when the title was filtered out, or when the
			// match is row 0 itself.
			if (selectedPosition > 0) {
				mListView.setItemChecked(selectedPosition, true);
			} else {
				mListView.setItemChecked(0, true);
			}
		}

		return v;
	}

	/**
	 * True when the activity's layout has the second container. It needs the fragment to be
	 * attached to an activity.
	 */
	final boolean isTwoPane() {
		return getActivity().findViewById(R.id.main_container2) != null;
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On phones, the title is reset and the up and home buttons are turned off.
		if (!PushHelper.isTablet(getActivity().getApplicationContext())) {
			final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			actionBar.setTitle(getString(R.string.setting_title));
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setHomeButtonEnabled(false);
		}
		((SettingActivity) getActivity()).postFunctionSlotEvent(false);
	}

	/**
	 * Items are string resource ids. bindView passes each one to setText, which resolves it to the
	 * title text.
	 */
	public final class SettingAdapter extends BindingArrayAdapter<Integer> {
		public SettingAdapter(final Context context, final List<Integer> items) {
			super(context, R.layout.setting_row, items);
		}

		class ViewHolder {
			@Bind(R.id.setting_row_title)
			TextView title;

			public ViewHolder(final View v) {
				ButterKnife.bind(this, v);
			}
		}

		@Override
		protected final View newView() {
			final View v = getInflater().inflate(R.layout.setting_row, null);
			v.setTag(new ViewHolder(v));
			return v;
		}

		@Override
		public final void bindView(final View view, final int position) {
			final int item = getItem(position);
			final ViewHolder holder = (ViewHolder) view.getTag();

			holder.title.setText(item);
		}

	}
}
