/*
 * Shows the function slot settings: a drag-sortable list of slot entries that can be reordered or
 * switched on and off, and a spinner for the hide duration. The options menu flips the adapter's
 * editing flag, which decides whether rows are dragged (updateEditMode) or clicked to toggle
 * (onItemClick, isEnabled). Each reorder or toggle goes through saveSlotOrder, which stores the
 * list and posts an event on the shared bus. The adapter posts an ItemStateChange from bindView
 * for each row, and the fragment applies it to the list's checked state only between onResume and
 * onPause, while it is registered.
 */
package jp.dormetro.tomodachi.settings;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.common.collect.Lists;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortController;
import com.squareup.picasso.Picasso;

import java.util.List;

import jp.common.android.util.prefs.PreferenceUtils;
import jp.go.japan.japanapp.R;
import jp.dormetro.common.android.adapter.BindingArrayAdapter;
import jp.dormetro.tomodachi.core.misc.EmptyHolder;
import jp.dormetro.tomodachi.helpers.Prefs;
import jp.dormetro.tomodachi.helpers.Buses;
import jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;

public class SettingFunctionSlotFragment extends BaseSettingFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, DragSortListView.DropListener {
	private static final String TAG = SettingFunctionSlotFragment.class.getSimpleName();

	@Bind(R.id.id_function_list)
	DragSortListView mListView;

	@Bind(R.id.spinner)
	Spinner mFunctionSlotHideDurationSpinner;
	/**
	 * Options are read from resources in onCreateView, and onItemSelected looks up the chosen one
	 * by spinner position.
	 */
	private ArrayAdapter<DurationOption> durationAdapter;

	/**
	 * Created in onCreateView. Its editing flag is the edit-mode state shared by the fragment and
	 * by the adapter's own binding and isEnabled.
	 */
	private FunctionSlotItemAdapter itemAdapter;
	private DragSortController dragController;

	/**
	 * Hands the adapter's items, in their current list order, to updateOrder. Then it posts an
	 * empty event so that bus subscribers learn the slots changed.
	 */
	private void saveSlotOrder() {
		FunctionSlotSettingCommon.updateOrder(itemAdapter.getItems());
		Buses.Holder.bus.post(new EmptyHolder());
	}

	/**
	 * The title resource goes into the arguments bundle under ARG_TITLE, where it survives the
	 * fragment being recreated.
	 */
	public static SettingFunctionSlotFragment newInstance(final int title) {
		final SettingFunctionSlotFragment f = new SettingFunctionSlotFragment();
		final Bundle extras = new Bundle();
		extras.putInt(ARG_TITLE, title);
		f.setArguments(extras);
		return f;
	}

	/**
	 * In edit mode the fragment becomes the drop listener and dragging is on. Otherwise both are
	 * removed, so drop() is not called. The menu icon shows which mode is active. Before
	 * onCreateView has built the adapter, this changes nothing.
	 */
	private void updateEditMode(final MenuItem item) {
		if (itemAdapter != null) {
			if (itemAdapter.editing) {
				mListView.setDropListener(this);
				mListView.setDragEnabled(true);
				item.setIcon(R.drawable.btn_edit01);
			} else {
				mListView.setDropListener(null);
				mListView.setDragEnabled(false);
				item.setIcon(R.drawable.btn_edit00);
			}
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_setting_function_slot, container, false);
		// Binding must come before any use of mListView or the spinner, which are null until then.
		ButterKnife.bind(this, v);
		// The order of this list is the order shown and, after a drag, the order handed to
		// saveSlotOrder.
		final List<FunctionSlotSettingCommon> items = FunctionSlotSettingCommon.getFunctionSetting();
		itemAdapter = new FunctionSlotItemAdapter(getActivity().getApplicationContext(), items);
		mListView.setAdapter(itemAdapter);
		// Drags start on touch-down on a row's grabber view. Removal is disabled, so rows can only
		// be moved, not flung out of the list.
		dragController = new DragSortController(mListView);
		dragController.setDragHandleId(R.id.grabber);
		dragController.setRemoveEnabled(false);
		dragController.setSortEnabled(true);
		dragController.setDragInitMode(DragSortController.ON_DOWN);
		dragController.setRemoveMode(DragSortController.FLING_REMOVE);
		mListView.setFloatViewManager(dragController);
		mListView.setOnTouchListener(dragController);
		// Dragging starts enabled. onResume then invalidates the options menu, and the resulting
		// onPrepareOptionsMenu runs updateEditMode, which turns dragging off while editing is
		// false.
		mListView.setDragEnabled(true);
		mListView.setOnItemClickListener(this);

		{
			// Each entry of setting_hide_functionslot names another string array holding a label
			// at index 0 and a duration at index 1. A non-numeric duration makes Integer.valueOf
			// throw.
			final List<DurationOption> durationOptions = Lists.newArrayList();
			int idx = 0;
			final TypedArray optionArrays = getResources().obtainTypedArray(R.array.setting_hide_functionslot);
			final int count = optionArrays.length();
			for (int i = 0; i < count; i++) {
				final int id = optionArrays.getResourceId(i, 0);
				final String[] option = getResources().getStringArray(id);
				durationOptions.add(new DurationOption(option[0], Integer.valueOf(option[1])));
				// Picks the option whose duration equals the saved one. With no match, idx stays
				// 0; with several, the last one wins. If the saved value equals the third option's
				// duration, idx becomes 2.
				if (Prefs.getSlotDurationToHide(getActivity().getApplicationContext()) == Integer.valueOf(option[1])) {
					idx = i;
				}
			}
			// The typed array is not read after this point, so it is recycled here.
			optionArrays.recycle();

			durationAdapter = new ArrayAdapter<DurationOption>(getActivity().getApplicationContext(), R.layout.setting_function_slot_hide_duration, android.R.id.text1, durationOptions);
			durationAdapter.setDropDownViewResource(R.layout.setting_function_slot_hide_duration_drop_down_item);
			mFunctionSlotHideDurationSpinner.setAdapter(durationAdapter);
			// The listener is attached before setSelection, so the initial selection may also
			// reach onItemSelected, which writes back the same duration and posts it.
			mFunctionSlotHideDurationSpinner.setOnItemSelectedListener(this);
			mFunctionSlotHideDurationSpinner.setSelection(idx);
		}

		return v;
	}

	@Override
	public final void drop(final int from, final int to) {
		final FunctionSlotSettingCommon item = itemAdapter.getItem(from);
		itemAdapter.remove(item);
		itemAdapter.insert(item, to);
		saveSlotOrder();
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, the framework does not call this fragment's options menu callbacks.
		setHasOptionsMenu(true);
	}

	@Override
	public final void onPrepareOptionsMenu(final Menu menu) {
		// The first menu item is treated as the edit toggle whose icon updateEditMode sets.
		final MenuItem item = menu.getItem(0);
		if (item != null) {
			updateEditMode(item);
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		inflater.inflate(R.menu.setting, menu);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_setting_functionslot:
				// モード切替
				itemAdapter.editing = !itemAdapter.editing;
				// Rebinding all rows makes grabbers appear or vanish and lets isEnabled reflect
				// the new mode, before updateEditMode switches dragging to match.
				itemAdapter.notifyDataSetChanged();
				updateEditMode(item);
				break;
		}
		// Returns true whatever item was selected.
		return true;
	}

	/**
	 * ViewのcheckをState変更する
	 */
	@com.squareup.otto.Subscribe
	public void changeSlotItemState(final FunctionSlotItemAdapter.ItemStateChange stateChange) {
		// Receives the events that bindView posts. A row is checked when its item is inactive,
		// because bindView sends the negated active flag.
		mListView.setItemChecked(stateChange.position, stateChange.checked);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Clears the bound view fields once the view hierarchy is gone.
		ButterKnife.unbind(this);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Clicks act only outside edit mode; while editing, isEnabled already returns false for
		// every row. A click flips the item's active flag and saves the whole list.
		if (itemAdapter.editing == false) {
			// アイテムの状態を変更
			final FunctionSlotSettingCommon item = itemAdapter.getItem(position);
			item.setActive(!item.isActive());
			saveSlotOrder();
		}
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		final DurationOption option = durationAdapter.getItem(position);
		final Context context = getActivity().getApplicationContext();
		final long duration = option.duration;
		// Stores the chosen duration as a long under the slot-duration key. commit writes it
		// before the option itself is posted on the bus.
		PreferenceUtils.getPreferences(context).edit()
				.putLong(context.getString(R.string.sp_key_slot_duration_to_hide), duration)
				.commit();
		Buses.Holder.bus.post(option);
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Registering here pairs with unregistering in onPause. Invalidating the menu makes
		// onPrepareOptionsMenu apply the current edit mode.
		Buses.Holder.bus.register(this);
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public final void onPause() {
		// Leaving the screen drops edit mode, so the fragment returns in toggle mode.
		itemAdapter.editing = false;
		Buses.Holder.bus.unregister(this);
		super.onPause();
	}

	/**
	 * Binds each FunctionSlotSettingCommon to a setting_function_slot_item row. The fragment flips
	 * editing; it is read here for grabber visibility and in isEnabled.
	 */
	final class FunctionSlotItemAdapter extends BindingArrayAdapter<FunctionSlotSettingCommon> {
		boolean editing = false;

		public FunctionSlotItemAdapter(final Context context, final List<FunctionSlotSettingCommon> items) {
			super(context, R.layout.setting_function_slot_item, items);
		}

		class ViewHolder {

			@Bind(R.id.mainMenuGridImage)
			ImageView icon;

			@Bind(R.id.mainMenuGridName)
			TextView name;

			@Bind(R.id.grabber)
			ImageView grabber;

			public ViewHolder(final View v) {
				ButterKnife.bind(this, v);
			}
		}

		@Override
		protected final View newView() {
			final View v = getInflater().inflate(R.layout.setting_function_slot_item, null);
			// The holder is stored as the view's tag so that bindView can reach its views without
			// another lookup.
			v.setTag(new ViewHolder(v));
			return v;
		}

		@Override
		public final void bindView(final View view, final int position) {
			final Context context = getContext().getApplicationContext();
			final Resources res = getContext().getResources();
			final FunctionSlotSettingCommon item = getItem(position);
			final MainMenuItem menuItem = item.getMenuItem();
			final ViewHolder holder = (ViewHolder) view.getTag();

			// Image
			if (!TextUtils.isEmpty(menuItem.getImage())) {
				final int itemHeight = res.getDimensionPixelSize(R.dimen.setting_function_slot_list_item_height);
				final Uri.Builder builder = new Uri.Builder();
				builder.scheme("file").path(menuItem.getIconOffFileAbsolutePath(getContext()));
				final Uri uri = builder.build();
				Picasso.with(getContext()).load(uri).resize(itemHeight, itemHeight).into(holder.icon, null);
			} else {
				final int resId = res.getIdentifier(String.format("function_slot_%s", menuItem.getNameForId()), "drawable", context.getApplicationInfo().packageName);
				// getIdentifier returns 0 when no such drawable exists, and then the icon is left
				// as it was.
				if (resId != 0) {
					holder.icon.setImageResource(resId);
				}
			}

			// Name
			holder.name.setText(menuItem.getName());

			// 選択不可
			if (SettingFunctionSlotFragment.this.getString(R.string.function_slot_Menu).equals(item.getName()) || SettingFunctionSlotFragment.this.getString(R.string.function_slot_Topics).equals(item.getName()) || SettingFunctionSlotFragment.this.getString(R.string.function_slot_Setup).equals(item.getName())) {
				view.setEnabled(false);
			} else {
				view.setEnabled(true);
			}

			// Grabberの表示
			if (editing) {
				holder.grabber.setVisibility(View.VISIBLE);
			} else {
				holder.grabber.setVisibility(View.GONE);
			}

			// Every bind posts the row's checked state, which is true when the item is inactive.
			Buses.Holder.bus.post(new ItemStateChange(position, !item.isActive()));
		}

		@Override
		public final boolean isEnabled(final int position) {
			if (!editing) {
				final String name = getItem(position).getName();
				if (!name.equals(SettingFunctionSlotFragment.this.getString(R.string.function_slot_Menu)) && !name.equals(SettingFunctionSlotFragment.this.getString(R.string.function_slot_Topics)) && !name.equals(SettingFunctionSlotFragment.this.getString(R.string.function_slot_Setup))) {
					return super.isEnabled(position);
				}
			}
			return false;
		}

		/**
		 * Carries a row position and the checked state to set on it, from bindView to
		 * changeSlotItemState.
		 */
		private final class ItemStateChange {
			int position;
			boolean checked;

			public ItemStateChange(final int position, final boolean checked) {
				this.position = position;
				this.checked = checked;
			}
		}
	}

	/**
	 * One spinner entry. toString supplies the label that the ArrayAdapter shows, and duration is
	 * the value saved and posted when the entry is selected.
	 */
	public final class DurationOption {
		public int duration;

		private String label;

		public DurationOption(final String label, final int millis) {
			this.label = label;
			duration = millis;
		}

		@Override
		public final String toString() {
			return label;
		}
	}
}
