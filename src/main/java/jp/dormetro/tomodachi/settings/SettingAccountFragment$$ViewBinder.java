/*
 * Connects the login-notice and bookmark-notice check boxes of SettingAccountFragment to views in
 * an inflated layout, and detaches them again. bind fills both fields from the source view, and
 * unbind sets both back to null.
 */
package jp.dormetro.tomodachi.settings;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class SettingAccountFragment$$ViewBinder<T extends SettingAccountFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the given field when the id is absent, so a
    // layout without either box cannot be bound; castView then checks the found view against the
    // CheckBox field type.
    view = finder.findRequiredView(source, R.id.checkBoxLoginNotice, "field 'checkBoxLoginNotice'");
    target.checkBoxLoginNotice = finder.castView(view, R.id.checkBoxLoginNotice, "field 'checkBoxLoginNotice'");
    view = finder.findRequiredView(source, R.id.checkBoxBookmarkNotice, "field 'checkBoxBookmarkNotice'");
    target.checkBoxBookmarkNotice = finder.castView(view, R.id.checkBoxBookmarkNotice, "field 'checkBoxBookmarkNotice'");
  }

  @Override public void unbind(T target) {
    target.checkBoxLoginNotice = null;
    target.checkBoxBookmarkNotice = null;
  }
}
