/*
 * ButterKnife binder for TopImageActivity. bind looks up the required mainMenuTopImage view and
 * casts it to ImageView, failing when the view is absent, and unbind clears the field.
 * TopicsActivity's binder extends this one.
 */
package jp.dormetro.tomodachi;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class TopImageActivity$$ViewBinder<T extends TopImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, jp.go.japan.japanapp.R.id.mainMenuTopImage, "field 'mainMenuTopImage'");
    target.mainMenuTopImage = finder.<ImageView>castView(view, jp.go.japan.japanapp.R.id.mainMenuTopImage, "field 'mainMenuTopImage'");
  }

  @Override public void unbind(T target) {
    target.mainMenuTopImage = null;
  }
}
