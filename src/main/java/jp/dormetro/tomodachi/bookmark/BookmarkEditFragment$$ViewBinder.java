/*
 * Links the edit fragment's annotated view fields to the views of its inflated layout, and later
 * clears them. bind looks up each of the fourteen views by id, casts it to the field's type and
 * stores it in the target fragment. unbind sets the same fourteen fields back to null. The
 * fragment triggers bind from onCreateView through ButterKnife.bind and unbind from onDestroyView.
 * Its applyInputs treats a null title field as the sign that no form is present.
 */
package jp.dormetro.tomodachi.bookmark;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

/**
 * The bound T also accepts subclasses of the edit fragment. Because the fields are assigned
 * directly, they must stay non-private and in this package.
 */
public class BookmarkEditFragment$$ViewBinder<T extends BookmarkEditFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view passed to ButterKnife.bind, and the finder resolves each id within it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent, so every id
    // used here must exist in the fragment layout.
    view = finder.findRequiredView(source, R.id.edittext_bookmark_title, "field 'edittext_bookmark_title'");
    // castView casts to the declared field type, here EditText. If a view's class changes in the
    // layout but the field's type does not, binding fails.
    target.edittext_bookmark_title = finder.castView(view, R.id.edittext_bookmark_title, "field 'edittext_bookmark_title'");
    view = finder.findRequiredView(source, R.id.textview_bookmark_category_text, "field 'textview_bookmark_category_text'");
    target.textview_bookmark_category_text = finder.castView(view, R.id.textview_bookmark_category_text, "field 'textview_bookmark_category_text'");
    view = finder.findRequiredView(source, R.id.textview_bookmark_position_text, "field 'textview_bookmark_position_text'");
    target.textview_bookmark_position_text = finder.castView(view, R.id.textview_bookmark_position_text, "field 'textview_bookmark_position_text'");
    view = finder.findRequiredView(source, R.id.edittext_bookmark_place_name, "field 'edittext_bookmark_place_name'");
    target.edittext_bookmark_place_name = finder.castView(view, R.id.edittext_bookmark_place_name, "field 'edittext_bookmark_place_name'");
    view = finder.findRequiredView(source, R.id.edittext_bookmark_zoom, "field 'edittext_bookmark_zoom'");
    target.edittext_bookmark_zoom = finder.castView(view, R.id.edittext_bookmark_zoom, "field 'edittext_bookmark_zoom'");
    view = finder.findRequiredView(source, R.id.edittext_bookmark_latitude, "field 'edittext_bookmark_latitude'");
    target.edittext_bookmark_latitude = finder.castView(view, R.id.edittext_bookmark_latitude, "field 'edittext_bookmark_latitude'");
    view = finder.findRequiredView(source, R.id.edittext_bookmark_longitude, "field 'edittext_bookmark_longitude'");
    target.edittext_bookmark_longitude = finder.castView(view, R.id.edittext_bookmark_longitude, "field 'edittext_bookmark_longitude'");
    view = finder.findRequiredView(source, R.id.imageview_bookmark_image, "field 'imageview_bookmark_image'");
    target.imageview_bookmark_image = finder.castView(view, R.id.imageview_bookmark_image, "field 'imageview_bookmark_image'");
    view = finder.findRequiredView(source, R.id.layout_bookmark_place_id, "field 'layout_bookmark_place_id'");
    target.layout_bookmark_place_id = finder.castView(view, R.id.layout_bookmark_place_id, "field 'layout_bookmark_place_id'");
    view = finder.findRequiredView(source, R.id.edittext_bookmark_place_id, "field 'edittext_bookmark_place_id'");
    target.edittext_bookmark_place_id = finder.castView(view, R.id.edittext_bookmark_place_id, "field 'edittext_bookmark_place_id'");
    view = finder.findRequiredView(source, R.id.button_map, "field 'button_map'");
    target.button_map = finder.castView(view, R.id.button_map, "field 'button_map'");
    view = finder.findRequiredView(source, R.id.button_ok, "field 'button_ok'");
    target.button_ok = finder.castView(view, R.id.button_ok, "field 'button_ok'");
    view = finder.findRequiredView(source, R.id.button_cancel, "field 'button_cancel'");
    target.button_cancel = finder.castView(view, R.id.button_cancel, "field 'button_cancel'");
    // The map container is bound last, and the fragment makes it visible in onCreateView.
    view = finder.findRequiredView(source, R.id.map, "field 'map'");
    target.map = finder.castView(view, R.id.map, "field 'map'");
  }

  /**
   * Clearing the fields lets the views be released when the fragment's view is destroyed while the
   * fragment itself lives on, for example on the back stack.
   */
  @Override public void unbind(T target) {
    target.edittext_bookmark_title = null;
    target.textview_bookmark_category_text = null;
    target.textview_bookmark_position_text = null;
    target.edittext_bookmark_place_name = null;
    target.edittext_bookmark_zoom = null;
    target.edittext_bookmark_latitude = null;
    target.edittext_bookmark_longitude = null;
    target.imageview_bookmark_image = null;
    target.layout_bookmark_place_id = null;
    target.edittext_bookmark_place_id = null;
    target.button_map = null;
    target.button_ok = null;
    target.button_cancel = null;
    target.map = null;
  }
}
