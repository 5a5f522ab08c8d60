/*
 * ButterKnife view binder for DisclaimerFragment. bind looks up the required view
 * R.id.disclaimer_text in source, casts it and assigns it to mDisclaimerText, failing if the view
 * is missing. unbind sets the field back to null.
 */
package jp.dormetro.tomodachi.settings;

import android.view.View;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class DisclaimerFragment$$ViewBinder<T extends DisclaimerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.disclaimer_text, "field 'mDisclaimerText'");
    target.mDisclaimerText = finder.castView(view, R.id.disclaimer_text, "field 'mDisclaimerText'");
  }

  @Override
  public void unbind(T target) {
    target.mDisclaimerText = null;
  }
}
