/*
 * Finds the mainMenuGridImage view in the source and stores it in the holder's image field;
 * findRequiredView fails when the layout lacks that id, and unbind clears the field again.
 */
package jp.dormetro.tomodachi.models.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class MenuItemAdapter$ViewHolder$$ViewBinder<T extends MenuItemAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mainMenuGridImage, "field 'image'");
    target.image = finder.castView(view, R.id.mainMenuGridImage, "field 'image'");
  }

  @Override public void unbind(T target) {
    target.image = null;
  }
}
