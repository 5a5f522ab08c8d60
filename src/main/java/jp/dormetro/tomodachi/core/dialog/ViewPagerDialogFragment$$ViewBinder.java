/*
 * Binds the dialog layout's views into ViewPagerDialogFragment. bind looks up the pager and the
 * indicator, letting findRequiredView fail when an id is absent, and routes clicks on the close
 * button to target.close. unbind clears the two view fields.
 */
package jp.dormetro.tomodachi.core.dialog;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.viewpagerindicator.CirclePageIndicator;

import jp.go.japan.japanapp.R;

public class ViewPagerDialogFragment$$ViewBinder<T extends jp.dormetro.tomodachi.core.dialog.ViewPagerDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialogViewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.dialogViewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.dialogViewIndicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.dialogViewIndicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.dialogViewPagerClose, "method 'close'");
    // ButterKnife's debouncing listener drops a click that follows too closely on the previous
    // one, so fast double taps call close only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close(p0);
      }
    });
  }

  /**
   * The close listener is not removed here; it goes away with the view it was set on.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.indicator = null;
  }
}
