/*
 * Fills the nine fields of a TopicsAdapter.ViewHolder from views found by id in the source. Every
 * lookup is required, so a layout missing any of these ids fails the whole bind. bottomLine is
 * kept as a plain View without a cast, while each other field is cast to its declared type. unbind
 * sets all nine back to null so the holder stops holding the row's views.
 */
package jp.dormetro.tomodachi.models.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class TopicsAdapter$ViewHolder$$ViewBinder<T extends TopicsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layoutFrame, "field 'layoutFrame'");
    target.layoutFrame = finder.castView(view, R.id.layoutFrame, "field 'layoutFrame'");
    view = finder.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
    target.bottomLine = view;
    // The image field reuses the mainMenuGridImage id that the menu adapter's layout also uses.
    view = finder.findRequiredView(source, R.id.mainMenuGridImage, "field 'image'");
    target.image = finder.castView(view, R.id.mainMenuGridImage, "field 'image'");
    view = finder.findRequiredView(source, R.id.newIcon, "field 'newIcon'");
    target.newIcon = finder.castView(view, R.id.newIcon, "field 'newIcon'");
    view = finder.findRequiredView(source, R.id.categoryIcon, "field 'categoryIcon'");
    target.categoryIcon = finder.castView(view, R.id.categoryIcon, "field 'categoryIcon'");
    view = finder.findRequiredView(source, R.id.categoryName, "field 'categoryName'");
    target.categoryName = finder.castView(view, R.id.categoryName, "field 'categoryName'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.updatedAt, "field 'updatedAt'");
    target.updatedAt = finder.castView(view, R.id.updatedAt, "field 'updatedAt'");
  }

  /**
   * Must clear the same fields that bind sets; a field left out would keep its view after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.layoutFrame = null;
    target.bottomLine = null;
    target.image = null;
    target.newIcon = null;
    target.categoryIcon = null;
    target.categoryName = null;
    target.title = null;
    target.description = null;
    target.updatedAt = null;
  }
}
