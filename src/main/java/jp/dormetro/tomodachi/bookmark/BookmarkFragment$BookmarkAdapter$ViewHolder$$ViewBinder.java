/*
 * Fills a bookmark row's ViewHolder with its title text view and its image and map image views,
 * each found as a required view and cast to the field's type. unbind nulls all three fields.
 */
package jp.dormetro.tomodachi.bookmark;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class BookmarkFragment$BookmarkAdapter$ViewHolder$$ViewBinder<T extends BookmarkFragment.BookmarkAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A row layout missing any of these ids fails here, while the ViewHolder is being constructed
    // in the adapter's newView.
    view = finder.findRequiredView(source, R.id.bookmark_item_title, "field 'bookmark_item_title'");
    target.bookmark_item_title = finder.castView(view, R.id.bookmark_item_title, "field 'bookmark_item_title'");
    view = finder.findRequiredView(source, R.id.bookmark_item_image, "field 'bookmark_item_image'");
    target.bookmark_item_image = finder.castView(view, R.id.bookmark_item_image, "field 'bookmark_item_image'");
    view = finder.findRequiredView(source, R.id.bookmark_item_map, "field 'bookmark_item_map'");
    target.bookmark_item_map = finder.castView(view, R.id.bookmark_item_map, "field 'bookmark_item_map'");
  }

  /**
   * Releases the row's view references. The holder stays reachable through its view's tag, so its
   * fields are the only thing cleared here.
   */
  @Override public void unbind(final T target) {
    target.bookmark_item_title = null;
    target.bookmark_item_image = null;
    target.bookmark_item_map = null;
  }
}
