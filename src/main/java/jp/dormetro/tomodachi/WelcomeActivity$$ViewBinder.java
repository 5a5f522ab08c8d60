/*
 * ButterKnife binder for WelcomeActivity. It binds the required welcome view to rootView as a
 * plain View and clears the field on unbind.
 */
package jp.dormetro.tomodachi;

import android.view.View;

import butterknife.ButterKnife;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, jp.go.japan.japanapp.R.id.welcome, "field 'rootView'");
    target.rootView = view;
  }

  @Override public void unbind(T target) {
    target.rootView = null;
  }
}
