/*
 * Connects the function slot settings fragment to its inflated layout. bind finds the required
 * list and spinner views by id, casts each to its field's type and stores it. unbind sets both
 * fields back to null.
 */
package jp.dormetro.tomodachi.settings;

import android.view.View;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class SettingFunctionSlotFragment$$ViewBinder<T extends SettingFunctionSlotFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_function_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.id_function_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'mFunctionSlotHideDurationSpinner'");
    target.mFunctionSlotHideDurationSpinner = finder.castView(view, R.id.spinner, "field 'mFunctionSlotHideDurationSpinner'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mFunctionSlotHideDurationSpinner = null;
  }
}
