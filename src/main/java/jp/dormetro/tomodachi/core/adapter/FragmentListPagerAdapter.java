package jp.dormetro.tomodachi.core.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 任意のFragmentを登録可能なPagerAdapter
 *
 */
public final class FragmentListPagerAdapter<T extends Fragment>
		extends FragmentPagerAdapter {

	private List<T> items;

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show through getItem and getCount.
	 */
	public FragmentListPagerAdapter(final FragmentManager fm, final List<T> items) {
		super(fm);
		this.items = items;
	}

	@Override
	public T getItem(final int position) {
		// A position outside the list throws IndexOutOfBoundsException from List.get.
		return this.items.get(position);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}
}
