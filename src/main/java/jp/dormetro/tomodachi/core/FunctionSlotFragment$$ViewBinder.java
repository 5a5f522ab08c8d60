/*
 * Binds FunctionSlotFragment's four annotated view fields by resource id and wires the trigger's
 * click to onClickTrigger; unbind clears the same four fields.
 */
package jp.dormetro.tomodachi.core;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.go.japan.japanapp.R;

public class FunctionSlotFragment$$ViewBinder<T extends FunctionSlotFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from source, and castView throws when the view
   * does not fit the field's type, so a layout change surfaces here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.slot_container, "field 'slotContainer'");
    target.slotContainer = view;
    view = finder.findRequiredView(source, R.id.slot_item_scroll, "field 'slotItemScroll'");
    target.slotItemScroll = finder.castView(view, R.id.slot_item_scroll, "field 'slotItemScroll'");
    view = finder.findRequiredView(source, R.id.slot_item_container, "field 'slotItemContainer'");
    target.slotItemContainer = finder.castView(view, R.id.slot_item_container, "field 'slotItemContainer'");
    view = finder.findRequiredView(source, R.id.slot_trigger, "field 'slotTrigger' and method 'onClickTrigger'");
    target.slotTrigger = finder.castView(view, R.id.slot_trigger, "field 'slotTrigger'");
    // The debouncing listener drops a click that arrives too soon after the previous one, so rapid
    // taps on the trigger reach onClickTrigger only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTrigger();
      }
    });
  }

  /**
   * After this the fields are null, which the fragment's animation listeners and posted scroll
   * runnable check for.
   */
  @Override public void unbind(T target) {
    target.slotContainer = null;
    target.slotItemScroll = null;
    target.slotItemContainer = null;
    target.slotTrigger = null;
  }
}
