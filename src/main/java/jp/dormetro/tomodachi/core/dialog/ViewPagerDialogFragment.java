/*
 * Full-screen dialog that shows a ViewPager with a circle page indicator, taking its pages from a
 * subclass through createPagerAdapter. onCreate builds the adapter once, and onCreateView inflates
 * the layout, binds the views and connects adapter, pager and indicator. onDestroyView unbinds the
 * views, and onResume stretches the window.
 */
package jp.dormetro.tomodachi.core.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.viewpagerindicator.CirclePageIndicator;

import jp.go.japan.japanapp.R;

/**
 * PagerViewを表示するDialog
 *
 */
public abstract class ViewPagerDialogFragment extends DialogFragment {

	/**
	 * This field and the one below are package-private so the generated binder in the same package
	 * can assign them.
	 */
	@Bind(R.id.dialogViewPager)
	ViewPager viewPager;

	@Bind(R.id.dialogViewIndicator)
	CirclePageIndicator indicator;

	@OnClick(R.id.dialogViewPagerClose)
	public void close(View v){
		dismiss();
	}

	private FragmentPagerAdapter pagerAdapter;

    public abstract FragmentPagerAdapter createPagerAdapter();

    @Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dialog_viewpager, container, false);
		ButterKnife.bind(this, view);
		// pagerAdapter is set from createPagerAdapter() in onCreate(Bundle); if this ran first, the pager
		// would get null.
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to ten pages on each side of the current one alive, so swiping back does not
		// rebuild them.
		viewPager.setOffscreenPageLimit(10);
		// Runs after setAdapter so the indicator is attached to a pager that already has its
		// pages.
		indicator.setViewPager(viewPager);
        return view;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pagerAdapter = createPagerAdapter();
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Clears viewPager and indicator through the binder's unbind once the view hierarchy is
		// gone.
		ButterKnife.unbind(this);
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Sizes the window from getDialog() to MATCH_PARENT in both directions.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
