/*
 * Fills a function slot row holder from its row view. bind looks up the icon, name and grabber
 * views by id and casts each into the matching field, and unbind sets all three back to null.
 */
package jp.dormetro.tomodachi.settings;

import android.view.View;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class SettingFunctionSlotFragment$FunctionSlotItemAdapter$ViewHolder$$ViewBinder<T extends SettingFunctionSlotFragment.FunctionSlotItemAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required, so a row layout without one of these ids fails while binding rather
    // than leaving a field null.
    view = finder.findRequiredView(source, R.id.mainMenuGridImage, "field 'icon'");
    target.icon = finder.castView(view, R.id.mainMenuGridImage, "field 'icon'");
    view = finder.findRequiredView(source, R.id.mainMenuGridName, "field 'name'");
    target.name = finder.castView(view, R.id.mainMenuGridName, "field 'name'");
    view = finder.findRequiredView(source, R.id.grabber, "field 'grabber'");
    target.grabber = finder.castView(view, R.id.grabber, "field 'grabber'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.name = null;
    target.grabber = null;
  }
}
