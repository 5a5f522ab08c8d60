package jp.dormetro.tomodachi.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.l;
import android.support.v4.app.t;
import android.support.v7.a.a_2;
import android.support.v7.a.d;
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

/**
 * Top-level settings list. Each row holds the resource id of a string setting_title_1 up to
 * setting_title_N, where N is setting_size.
 */
public class SettingMenuListFragment extends l {

	static final String TAG = SettingMenuListFragment.class.getSimpleName();

	@Bind(R.id.list)
	NonScrollableListView mListView;

	public SettingMenuListFragment() {
	}

	@Override
	public final View a(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = b(savedInstanceState).inflate(R.layout.fragment_setting_list, container, false);
		ButterKnife.bind(this, v);
		final int count = k().getInteger(R.integer.setting_size);
		final List<Integer> data = Lists.a();
		// Titles 9 and 10 are left out unless enable_bookmark_server is 1, which shifts later rows
		// up. With both removed, title 11 sits at position 8.
		for (int j = 1; j <= count; j++) {
			if (k().getInteger(R.integer.enable_bookmark_server) == 1 || (j != 9 && j != 10)) {
				// getIdentifier gives 0 for a missing string. Each setting_title_j up to
				// setting_size must exist, or setText fails for that row.
				data.add(k().getIdentifier(String.format("setting_title_%d", j), "string", j().getApplicationInfo().packageName));
			}
		}

		final SettingAdapter adapter = new SettingAdapter(j().getApplicationContext(), data);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The row value is a title resource id, which the factory maps to a fragment. When
				// the factory gives null, the tap does nothing.
				final int title = ((SettingAdapter) parent.getAdapter()).getItem(position);
				if (!PushHelper.isTablet(j().getApplicationContext())) {
					((d) j()).e().a(true);
				}
				final l f = SettingFragmentFactory.create(title);
				if (f != null) {
					final t transaction = j().d().a();
					// With one pane, the list is replaced and the change goes on the back stack
					// under TAG, so Back returns to the list. With two panes, only the detail
					// container changes.
					transaction.b(!isTwoPane() ? R.id.main_container : R.id.main_container2, f);
					if (!isTwoPane()) {
						transaction.a(TAG);
					}
					transaction.a();
				}
			}
		});

		if (isTwoPane()) {
			int selectedPosition = -1;
			if (h() != null) {
				final int selectedTitle = h().getInt(a(R.string.extra_key_setting_fragment));
				if (selectedTitle > 0) {
					// The selected title from the arguments is matched against every
					// setting_title_j. A missing title, a 0 title or a match at the first row all
					// leave row 0 checked.
					for (int j = 1, count2 = k().getInteger(R.integer.setting_size); j <= count2; j++) {
						if (selectedTitle == k().getIdentifier(String.format("setting_title_%d", j), "string", j().getApplicationInfo().packageName)) {
							selectedPosition = j - 1;
							break;
						}
					}
				}
			}

			if (selectedPosition > 0) {
				mListView.setItemChecked(selectedPosition, true);
			} else {
				mListView.setItemChecked(0, true);
			}
		}

		return v;
	}

	/**
	 * Two panes are in use when the activity layout has main_container2.
	 */
	final boolean isTwoPane() {
		return j().findViewById(R.id.main_container2) != null;
	}

	@Override
	public final void d(final Bundle savedInstanceState) {
		super.d(savedInstanceState);
		if (!PushHelper.isTablet(j().getApplicationContext())) {
			final a_2 actionBar = ((d) j()).e();
			actionBar.a(a(R.string.setting_title));
			actionBar.a(false);
			actionBar.b(false);
		}
		((SettingActivity) j()).postFunctionSlotEvent(false);
	}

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
			final int item = (Integer) getItem(position);
			final ViewHolder holder = (ViewHolder) view.getTag();

			holder.title.setText(item);
		}

	}
}
