/*
 * Manages the account used to keep bookmarks on a remote server: a login form when no token is
 * stored, and an account panel with save, restore and logout when one is. The state lives in
 * shared preferences under TOKEN, EMAIL, SAVE_ID, KEEP_LOGIN and USE_LOGIN. refreshLoginState
 * reads them, picks the panel, wires its handlers, and runs again after login and logout to switch
 * panels. Network calls run as jdeferred tasks whose done and fail callbacks report back through
 * toasts. When the view is destroyed without KEEP_LOGIN, the token is dropped, and the e-mail as
 * well unless SAVE_ID is set.
 */
package jp.dormetro.tomodachi.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.core.dialog.AlertDialogFragment;
import jp.dormetro.tomodachi.models.entity.Bookmark;
import jp.dormetro.tomodachi.models.json.Bookmarks;
import jp.dormetro.tomodachi.models.json.Token;

public class SettingBookmarksFragment extends BaseSettingFragment implements AlertDialogFragment.DialogCallback {

    /**
     * Exactly one of these two panels is visible at a time; refreshLoginState decides which by
     * whether a token is stored.
     */
    @Bind(R.id.loginLayout) LinearLayout loginLayout;
    @Bind(R.id.accountLayout) LinearLayout accountLayout;

    @Bind(R.id.editTextId) EditText editTextId;
    @Bind(R.id.editTextPassword) EditText editTextPassword;
    @Bind(R.id.buttonLogin) Button buttonLogin;
    @Bind(R.id.textViewForgot) TextView textViewForgot;
    @Bind(R.id.buttonRegister) Button buttonRegister;

    @Bind(R.id.editTextAccountId) EditText editTextAccountId;
    @Bind(R.id.buttonSave) Button buttonSave;
    @Bind(R.id.buttonRestore) Button buttonRestore;
    @Bind(R.id.buttonLogout) Button buttonLogout;
    @Bind(R.id.checkBoxSaveID) CheckBox checkBoxSaveID;
    @Bind(R.id.checkBoxKeepLogin) CheckBox checkBoxKeepLogin;

    /**
     * Holds the privacy policy dialog opened from the register button, so onSaveInstanceState can
     * remove it.
     */
    PrivacyPolicyDialog registerDialog;

    /**
     * Stores the title resource id under ARG_TITLE in the arguments, the same way the other
     * setting fragments are created.
     */
    public static SettingBookmarksFragment newInstance(int titleResourceId) {
        SettingBookmarksFragment fragment = new SettingBookmarksFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleResourceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_setting_bookmarks, container, false);

        ButterKnife.bind(this, rootView);

        // Must come after binding, since refreshLoginState writes to the bound views and sets
        // their listeners.
        refreshLoginState();

        return rootView;
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        // Drop the register dialog before the state is saved.
        if (registerDialog != null) {
            // Removing the dialog before super saves state keeps it from being recreated on
            // restore; commitAllowingStateLoss does not throw when the host state has already been
            // saved, unlike commit.
            getFragmentManager().beginTransaction().remove(registerDialog).commitAllowingStateLoss();
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);

        // This cleanup runs on every view destruction, so leaving the screen without Keep login
        // checked at the last login ends the session.
        SharedPreferences pref = jp.common.android.util.prefs.PreferenceUtils.getPreferences(getActivity());
        boolean saveIdFlag = pref.getBoolean("SAVE_ID", false);

        // If not keeping logged in, delete the token and, unless the ID is saved, the email address.
        if (pref.getBoolean("KEEP_LOGIN", false) == false) {
            // Putting null for a key removes it, so the next refreshLoginState finds no token and
            // shows the login form; for example, KEEP_LOGIN false with SAVE_ID true drops TOKEN
            // but keeps EMAIL for prefilling.
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("TOKEN", null);
            if (saveIdFlag == false) {
                editor.putString("EMAIL", null);
            }
            editor.commit();
        }
    }

    @Override
    public final void onConfirm() {
    }

    /**
     * Cancelling the register dialog, rather than confirming it, is what opens the sign-up page.
     */
    @Override
    public final void onCancel() {
        // Open Registration screen
        String registerUrl = this.getResources().getString(R.string.bookmark_server_address)
                + "/sign_up";
        // The address is the server string resource with /sign_up appended, opened by whatever app
        // handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(registerUrl));
        startActivity(intent);
    }

    /**
     * Reads TOKEN and EMAIL, shows the matching panel and sets that panel's click handlers;
     * setOnClickListener replaces any earlier listener, so repeated calls do not stack handlers.
     */
    private void refreshLoginState() {
        SharedPreferences pref = jp.common.android.util.prefs.PreferenceUtils.getPreferences(getActivity());

        final String token = pref.getString("TOKEN", null);
        String email = pref.getString("EMAIL", null);

        // Only a missing token means logged out; any stored token value leads to the account panel
        // instead.
        if (token == null) {
            loginLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);

            // Set previous state of login data to each view
            final boolean saveIdFlag = pref.getBoolean("SAVE_ID", false);
            // The boxes show the choices saved at the last login attempt; they are written back
            // only when Login is tapped.
            final boolean keepLoginFlag = pref.getBoolean("KEEP_LOGIN", false);
            checkBoxSaveID.setChecked(saveIdFlag);
            checkBoxKeepLogin.setChecked(keepLoginFlag);

            if (!TextUtils.isEmpty(email)) {
                // EMAIL is still present after logout or view destruction only when SAVE_ID was
                // set, so the ID is prefilled only in that case.
                editTextId.setText(email);
            }

            buttonLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The two check box choices are committed before the input is checked, so they
                    // persist even when the login is refused or fails.
                    final SharedPreferences.Editor editor = jp.common.android.util.prefs.PreferenceUtils.getPreferences(getActivity()).edit();
                    editor.putBoolean("SAVE_ID", checkBoxSaveID.isChecked());
                    editor.putBoolean("KEEP_LOGIN", checkBoxKeepLogin.isChecked());
                    editor.commit();

                    final String id = editTextId.getText().toString();
                    final String password = editTextPassword.getText().toString();

                    // With either field empty no request is sent, but when Save ID is checked the
                    // typed ID is still stored as EMAIL; for example, an ID with a blank password
                    // keeps that ID for the next visit.
                    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(password)) {
                        Toast.makeText(getActivity(), "ID and Password are required.", Toast.LENGTH_SHORT).show();
                        if (checkBoxSaveID.isChecked()) {
                            editor.putString("EMAIL", id);
                            editor.commit();
                        }
                        return;
                    }

                    // Passing a one-task array to when wraps the outcome: success arrives as
                    // MultipleResults, read at index 0, and failure as a OneReject that holds the
                    // thrown value.
                    org.jdeferred.android.DeferredAsyncTask[] tasks = { new LoginTask(getActivity(), id, password) };
                    new org.jdeferred.android.AndroidDeferredManager()
                            .when(tasks)
                            .done(new org.jdeferred.DoneCallback() {
                                @Override
                                public void onDone(Object result) {
                                    org.jdeferred.multiple.MultipleResults resultObject = (org.jdeferred.multiple.MultipleResults) result;
                                    Token tokenObject = (Token) resultObject.get(0).getResult();
                                    // Only a code equal to Token.CODE_SUCCESS counts as a login;
                                    // any other code shows the first server message and stores
                                    // nothing.
                                    if (tokenObject.getCode() == Token.CODE_SUCCESS) {
                                        Toast.makeText(getActivity(), "Login successfully", Toast.LENGTH_SHORT).show();
                                        String newToken = tokenObject.getToken();
                                        // This reuses the editor created at the click; the stored
                                        // TOKEN is what makes the following refresh switch to the
                                        // account panel, and USE_LOGIN is set to true alongside
                                        // it.
                                        editor.putString("TOKEN", newToken);
                                        editor.putString("EMAIL", id);
                                        editor.putBoolean("USE_LOGIN", true);
                                        editor.commit();

                                        // Clear out the text fields with the e-mail and password
                                        editTextId.setText("");
                                        // The fields are cleared before the panel switch, so after
                                        // a later logout the login form shows only the prefilled
                                        // ID, if any, and never the old password.
                                        editTextPassword.setText("");

                                        // Refresh the login state
                                        refreshLoginState();
                                    } else {
                                        // A failed reply is expected to carry at least one
                                        // message, since only the first entry is read.
                                        Toast.makeText(getActivity(), tokenObject.getMessage().get(0), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }).fail(new org.jdeferred.FailCallback() {
                        // Failed to login
                        @Override
                        public void onFail(Object o) {
                            // The rejected value is cast to Throwable; its message goes into the
                            // toast and its stack trace to the log.
                            org.jdeferred.multiple.OneReject exceptionObject = (org.jdeferred.multiple.OneReject) o;
                            Throwable throwable = (Throwable) exceptionObject.getReject();
                            Toast.makeText(getActivity(), "Failed : " + throwable.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                            throwable.printStackTrace();
                        }
                    });
                }
            });
            // OR-ing the underline flag into the current paint flags underlines the text without
            // clearing any flag already set.
            textViewForgot.setPaintFlags(textViewForgot.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textViewForgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the password reset page in a browser, built from the same server
                    // string resource as the sign-up address.
                    String forgotUrl = getResources().getString(R.string.bookmark_server_address) + "/reset_mail";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(forgotUrl));
                    startActivity(intent);
                }
            });
            buttonRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = PrivacyPolicyDialog.class.getSimpleName();
                    // Looking up the dialog by its class-name tag first means repeated taps reuse
                    // a dialog that is already attached instead of showing a second one.
                    registerDialog = (PrivacyPolicyDialog) getFragmentManager().findFragmentByTag(tag);
                    if (registerDialog == null) {
                        registerDialog = PrivacyPolicyDialog.newInstance(SettingBookmarksFragment.this);
                        registerDialog.show(getFragmentManager(), tag);
                    }
                }
            });
        } else {
            loginLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.VISIBLE);
            // Shows the EMAIL value read at the start of this call.
            editTextAccountId.setText(email);
            buttonLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logout follows the same rule as onDestroyView: TOKEN is always removed,
                    // EMAIL is kept only when SAVE_ID is true, and the refresh below switches back
                    // to the login form.
                    final SharedPreferences pref = jp.common.android.util.prefs.PreferenceUtils.getPreferences(getActivity());
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("TOKEN", null);
                    if (pref.getBoolean("SAVE_ID", false) == false) {
                        editor.putString("EMAIL", null);
                    }
                    editor.commit();

                    // Refresh the login state
                    refreshLoginState();
                }
            });

            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Save runs only after confirmation; the cancel button's empty handler just
                    // lets the dialog close.
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Save bookmark data to the server?")
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The token is read again at confirm time rather than taken
                                    // from the value captured when the panel was built.
                                    SharedPreferences pref = jp.common.android.util.prefs.PreferenceUtils.getPreferences(getActivity());
                                    final String token = pref.getString("TOKEN", null);
                                    List<Bookmark> bookmarkList = Bookmark.all();
                                    // An empty local bookmark list sends nothing to the server and
                                    // only shows a toast.
                                    if (bookmarkList.isEmpty()) {
                                        Toast.makeText(getActivity(), "No bookmark data", Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        org.jdeferred.android.DeferredAsyncTask[] tasks = { new SaveBookmarksTask(getActivity(), token, bookmarkList) };
                                        new org.jdeferred.android.AndroidDeferredManager().when(tasks)
                                                .done(new org.jdeferred.DoneCallback() {
                                                    @Override
                                                    public void onDone(Object result) {
                                                        org.jdeferred.multiple.MultipleResults resultObject = (org.jdeferred.multiple.MultipleResults) result;
                                                        // The save reply is read as a Token and judged by
                                                        // the same CODE_SUCCESS test as login.
                                                        Token tokenObject = (Token) resultObject.get(0).getResult();
                                                        if (tokenObject.getCode() == Token.CODE_SUCCESS) {
                                                            Toast.makeText(getActivity(), "Saved successfully",
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                            // Nothing in this fragment enables the button again,
                                                            // so a second save needs a freshly created view.
                                                            buttonSave.setEnabled(false);
                                                        } else {
                                                            Toast.makeText(getActivity(),
                                                                    tokenObject.getMessage().get(0),
                                                                    Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }).fail(new org.jdeferred.FailCallback() {
                                            // Failed to save
                                            @Override
                                            public void onFail(Object o) {
                                                org.jdeferred.multiple.OneReject exceptionObject = (org.jdeferred.multiple.OneReject) o;
                                                Throwable throwable = (Throwable) exceptionObject.getReject();
                                                Toast.makeText(getActivity(),
                                                        "Failed : " + throwable.getMessage(), Toast.LENGTH_SHORT)
                                                        .show();
                                                throwable.printStackTrace();
                                            }
                                        });
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            });

            buttonRestore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Restore from the server?")
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedPreferences pref = jp.common.android.util.prefs.PreferenceUtils.getPreferences(getActivity());
                                    String token = pref.getString("TOKEN", null);
                                    // The restore request carries only the stored token, read at
                                    // confirm time.
                                    org.jdeferred.android.DeferredAsyncTask[] tasks = { new RestoreBookmarksTask(getActivity(), token) };
                                    new org.jdeferred.android.AndroidDeferredManager().when(tasks)
                                            .done(new org.jdeferred.DoneCallback() {
                                                @Override
                                                public void onDone(Object result) {
                                                    org.jdeferred.multiple.MultipleResults resultObject = (org.jdeferred.multiple.MultipleResults) result;
                                                    Bookmarks bookmarksObject = (Bookmarks) resultObject.get(0).getResult();
                                                    // Success here is the literal code 1; a successful
                                                    // reply with an empty list leaves the local
                                                    // bookmarks untouched and only shows a toast.
                                                    if (bookmarksObject.getCode() == 1) {
                                                        if (bookmarksObject.getBookmarks().isEmpty()) {
                                                            Toast.makeText(getActivity(), "No saved data on the server",
                                                                    Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            // Bookmark.restore is called only with a non-empty
                                                            // server list, and Restore is then disabled in the
                                                            // same way as Save after a successful save.
                                                            Bookmark.restore(bookmarksObject.getBookmarks());
                                                            Toast.makeText(getActivity(), "Restored successfully",
                                                                    Toast.LENGTH_SHORT).show();
                                                            buttonRestore.setEnabled(false);
                                                        }
                                                    } else {
                                                        Toast.makeText(getActivity(),
                                                                bookmarksObject.getMessage().get(0),
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }).fail(new org.jdeferred.FailCallback() {
                                        // Failed to restore
                                        @Override
                                        public void onFail(Object o) {
                                            org.jdeferred.multiple.OneReject exceptionObject = (org.jdeferred.multiple.OneReject) o;
                                            Throwable throwable = (Throwable) exceptionObject.getReject();
                                            Toast.makeText(getActivity(), "Failed : " + throwable.getMessage(), Toast.LENGTH_SHORT)
                                                    .show();
                                            throwable.printStackTrace();
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            });
        }
    }
}
