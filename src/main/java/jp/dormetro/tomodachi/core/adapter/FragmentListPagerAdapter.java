package jp.dormetro.tomodachi.core.adapter;

import android.support.v4.app.l;
import android.support.v4.app.q;
import android.support.v4.app.s;

import java.util.List;

/**
 * 任意のFragmentを登録可能なPagerAdapter
 *
 */
public final class FragmentListPagerAdapter<T extends l>
		extends s {

	private List<T> items;

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show through a and b.
	 */
	public FragmentListPagerAdapter(final q fm, final List<T> items) {
		super(fm);
		this.items = items;
	}

	@Override
	public T a(final int position) {
		// A position outside the list throws IndexOutOfBoundsException from List.get.
		return this.items.get(position);
	}

	@Override
	public int b() {
		return this.items.size();
	}
}
