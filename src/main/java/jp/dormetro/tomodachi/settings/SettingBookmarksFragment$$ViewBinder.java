/*
 * Connects the thirteen views of SettingBookmarksFragment to an inflated layout: the two panels
 * the fragment switches between, the ID and password fields, the login, register, save, restore
 * and logout buttons, the forgot-password text, the account ID field and the two login option
 * check boxes. bind fills each field from the source, and unbind sets all thirteen fields back to
 * null.
 */
package jp.dormetro.tomodachi.settings;

import android.view.View;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class SettingBookmarksFragment$$ViewBinder<T extends SettingBookmarksFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so the layout must contain all thirteen ids; binding stops at the
   * first missing one with an error naming the field, and castView rejects a view whose class does
   * not match the field type.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loginLayout, "field 'loginLayout'");
    target.loginLayout = finder.castView(view, R.id.loginLayout, "field 'loginLayout'");
    view = finder.findRequiredView(source, R.id.accountLayout, "field 'accountLayout'");
    target.accountLayout = finder.castView(view, R.id.accountLayout, "field 'accountLayout'");
    view = finder.findRequiredView(source, R.id.editTextId, "field 'editTextId'");
    target.editTextId = finder.castView(view, R.id.editTextId, "field 'editTextId'");
    view = finder.findRequiredView(source, R.id.editTextPassword, "field 'editTextPassword'");
    target.editTextPassword = finder.castView(view, R.id.editTextPassword, "field 'editTextPassword'");
    view = finder.findRequiredView(source, R.id.buttonLogin, "field 'buttonLogin'");
    target.buttonLogin = finder.castView(view, R.id.buttonLogin, "field 'buttonLogin'");
    view = finder.findRequiredView(source, R.id.textViewForgot, "field 'textViewForgot'");
    target.textViewForgot = finder.castView(view, R.id.textViewForgot, "field 'textViewForgot'");
    view = finder.findRequiredView(source, R.id.buttonRegister, "field 'buttonRegister'");
    target.buttonRegister = finder.castView(view, R.id.buttonRegister, "field 'buttonRegister'");
    view = finder.findRequiredView(source, R.id.editTextAccountId, "field 'editTextAccountId'");
    target.editTextAccountId = finder.castView(view, R.id.editTextAccountId, "field 'editTextAccountId'");
    view = finder.findRequiredView(source, R.id.buttonSave, "field 'buttonSave'");
    target.buttonSave = finder.castView(view, R.id.buttonSave, "field 'buttonSave'");
    view = finder.findRequiredView(source, R.id.buttonRestore, "field 'buttonRestore'");
    target.buttonRestore = finder.castView(view, R.id.buttonRestore, "field 'buttonRestore'");
    view = finder.findRequiredView(source, R.id.buttonLogout, "field 'buttonLogout'");
    target.buttonLogout = finder.castView(view, R.id.buttonLogout, "field 'buttonLogout'");
    view = finder.findRequiredView(source, R.id.checkBoxSaveID, "field 'checkBoxSaveID'");
    target.checkBoxSaveID = finder.castView(view, R.id.checkBoxSaveID, "field 'checkBoxSaveID'");
    view = finder.findRequiredView(source, R.id.checkBoxKeepLogin, "field 'checkBoxKeepLogin'");
    target.checkBoxKeepLogin = finder.castView(view, R.id.checkBoxKeepLogin, "field 'checkBoxKeepLogin'");
  }

  /**
   * After unbind the fragment must not touch these fields until the next bind, because each one is
   * null and any call on it throws.
   */
  @Override public void unbind(T target) {
    target.loginLayout = null;
    target.accountLayout = null;
    target.editTextId = null;
    target.editTextPassword = null;
    target.buttonLogin = null;
    target.textViewForgot = null;
    target.buttonRegister = null;
    target.editTextAccountId = null;
    target.buttonSave = null;
    target.buttonRestore = null;
    target.buttonLogout = null;
    target.checkBoxSaveID = null;
    target.checkBoxKeepLogin = null;
  }
}
