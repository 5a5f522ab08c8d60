/*
 * Settings screen where the user picks which menu item opens by default, shown as a single-choice
 * grid of icons. onCreate builds the adapter from MainMenuItem.defaultScreenSettingItems.
 * onCreateView binds the grid, attaches that adapter and checks the item whose name matches the
 * stored default. A tap stores the tapped item's name through Prefs. The inner adapter gives each
 * cell a StateListDrawable holding an unchecked and a checked icon; file icons are cached through
 * weak references, and onDestroyView recycles and clears them.
 */
package jp.dormetro.tomodachi.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.common.collect.Maps;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.helpers.BitmapOptions;
import jp.dormetro.tomodachi.helpers.Prefs;
import jp.dormetro.tomodachi.models.adapters.MenuItemAdapter;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;

public class DefaultScreenFragment extends BaseSettingFragment implements AdapterView.OnItemClickListener {

	@Bind(R.id.setting_default_screen_grid)
	GridView gridView;

	/**
	 * Created once in onCreate and attached again by every onCreateView, so it outlives each view.
	 */
	private MenuItemAdapter adapter;

	/**
	 * Suffix added to an item name to form the drawableCache key of its unchecked icon;
	 * selectedKey below does the same for the checked icon.
	 */
	private final String normalKey = "normal";

	private final String selectedKey = "nselected";

	// SUPPRESS CHECKSTYLE
	private HashMap<String, WeakReference<BitmapDrawable>> drawableCache = Maps.newHashMap();

	/**
	 * Stores the title resource id under ARG_TITLE.
	 */
	public static DefaultScreenFragment newInstance(int titleResourceId) {
		DefaultScreenFragment fragment = new DefaultScreenFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TITLE, titleResourceId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_setting_default_screen, container, false);
		ButterKnife.bind(this, rootView);

		// adapter must already exist here; it is built in onCreate(Bundle).
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		String defaultScreenId = Prefs.getDefaultScreenId(getActivity());
		// The stored default is an item name, the same value onItemClick saves, and the position
		// found for it is used both to scroll and to check the cell. The choice mode is set before
		// setItemChecked, because a GridView ignores checking while its choice mode is none.
		int selectedItemPosition = adapter.getPositionByName(defaultScreenId);
		gridView.setSelection(selectedItemPosition);
		gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		gridView.setItemChecked(selectedItemPosition, true);

		return rootView;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter is the inner DefaultScreenAdapter, so cells get the state-based icons built
		// by createDrawable.
		List<MainMenuItem> menuItems = MainMenuItem.defaultScreenSettingItems();
		adapter = new DefaultScreenAdapter(getActivity(), menuItems);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Unbinding sets gridView to null through the view binder; the adapter field stays for the
		// next view.
		ButterKnife.unbind(this);

		// Recycles every cached bitmap that is still reachable; entries whose weak reference was
		// cleared are skipped. The cache is then emptied, so a new view decodes its icons again.
		for (Map.Entry<String, WeakReference<BitmapDrawable>> item : drawableCache.entrySet()) {
			Drawable drawable = item.getValue().get();
			if (drawable == null) {
				continue;
			}
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		drawableCache.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the adapter from the clicked parent, which shadows the field, so the item comes
		// from the list that was actually clicked.
		MenuItemAdapter adapter = (MenuItemAdapter) parent.getAdapter();
		MainMenuItem item = adapter.getItem(position);
		// Stores the item's name; onCreateView(...) later looks up the checked position by this same name.
		Prefs.setDefaultScreenId(getActivity(), item.getName());
	}

	/**
	 * Menu grid adapter that uses the default_screen_grid cell layout and changes only how each
	 * item's icon is built.
	 */
	final class DefaultScreenAdapter extends MenuItemAdapter {

    public DefaultScreenAdapter(Context context, List<MainMenuItem> menuItems) {
      super(context, R.layout.default_screen_grid, menuItems);
    }

    @Override
		public final void bindView(View view, int position) {
			super.bindView(view, position);

			// 選択状態に応じたイメージparamsは、Drawableそのもので設定する
		}

		@Override
		public final Drawable createDrawable(MainMenuItem item) {
			// Items with an image take icons from files; items without one get built-in icons, but
			// only for the Menu and Topics slots. In both cases the first drawable is the
			// unchecked icon and the second the checked (active) one.
			StateListDrawable stateDr = new StateListDrawable();

			Resources resources = DefaultScreenFragment.this.getResources();
			Drawable drFromFile = null;
			Drawable drFromFileOn = null;
			Drawable drFromRes = null;
			Drawable drFromResOn = null;

			if (!TextUtils.isEmpty(item.getImage())) {

				Context c = DefaultScreenFragment.this.getActivity().getApplicationContext();
				BitmapFactory.Options options = BitmapOptions.createDecodeOptions();
				Bitmap bmp = null;
				// The key is the item name plus normalKey. A cached drawable is reused only while
				// its weak reference still holds it; otherwise the off icon file is decoded again
				// and the entry replaced.
				String name = item.getName().concat(normalKey);
				WeakReference<BitmapDrawable> ref = null;
				if (null != drawableCache.get(name)) {
					ref = drawableCache.get(name);
					drFromFile = ref.get();
				}
				if (drFromFile == null) {
					// BitmapFactory.decodeFile returns null when the file is missing or
					// undecodable; the BitmapDrawable is then built around that null bitmap and
					// cached as it is.
					bmp = BitmapFactory.decodeFile(item.getIconOffFileAbsolutePath(c), options);

					drFromFile = new BitmapDrawable(resources, bmp);
					drawableCache.put(name, new WeakReference<BitmapDrawable>((BitmapDrawable) drFromFile));
				}

				// The same lookup for the checked icon, under the selectedKey suffix, decoding the
				// active icon file when no live entry exists.
				name = item.getName().concat(selectedKey);
				if (null != drawableCache.get(name)) {
					ref = drawableCache.get(name);
					drFromFileOn = ref.get();
				}
				if (drFromFileOn == null) {
					bmp = BitmapFactory.decodeFile(item.getIconActiveFileAbsolutePath(c), options);

					drFromFileOn = new BitmapDrawable(resources, bmp);
					drawableCache.put(name, new WeakReference<BitmapDrawable>((BitmapDrawable) drFromFileOn));
				}
			} else {
				// Matches the item name against the Menu and Topics strings; any other name leaves
				// both resource drawables null.
				if (item.getName().equals(DefaultScreenFragment.this.getString(R.string.function_slot_Menu))) {
					drFromRes = resources.getDrawable(R.drawable.function_slot_menu);
					drFromResOn = resources.getDrawable(R.drawable.function_slot_menu_active);
				} else if (item.getName().equals(DefaultScreenFragment.this.getString(R.string.function_slot_Topics))) {
					drFromRes = resources.getDrawable(R.drawable.function_slot_topics);
					drFromResOn = resources.getDrawable(R.drawable.function_slot_topics_active);
				}
			}

			// A file drawable takes priority over a resource one. The -state_checked entry matches
			// every cell the grid has not checked.
			if (drFromFile != null) {
				stateDr.addState(new int[] { -android.R.attr.state_checked }, drFromFile);
			} else {
				stateDr.addState(new int[] { -android.R.attr.state_checked }, drFromRes);
			}

			// The state_checked entry matches the single cell that the grid's choice mode has
			// checked.
			if (drFromFileOn != null) {
				stateDr.addState(new int[] { android.R.attr.state_checked }, drFromFileOn);
			} else {
				stateDr.addState(new int[] { android.R.attr.state_checked }, drFromResOn);
			}

			return stateDr;
		}
	}

}
