/*
 * Shows a confirmation listing menu items added and removed by a sync. newInstance stores the two
 * sets in the fragment arguments, so they survive the fragment being recreated, and createDialog
 * reads them back into one message. OK calls the callback inherited from AlertDialogFragment if
 * one is set.
 */
package jp.dormetro.tomodachi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.LinkedHashSet;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.core.dialog.AlertDialogFragment;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;

/**
 * Tells which menu items the last sync added and removed.
 */
public class MenuItemChangeDialogFragment extends AlertDialogFragment {

    /**
     * Either set may be null or empty; its part of the message is then left out.
     */
    public static MenuItemChangeDialogFragment newInstance(LinkedHashSet<MainMenuItem> added, LinkedHashSet<MainMenuItem> removed) {

        MenuItemChangeDialogFragment instance = new MenuItemChangeDialogFragment();

        Bundle args = new Bundle();
        // LinkedHashSet is Serializable and keeps insertion order, so names appear in the order
        // the sync found them.
        args.putSerializable(MainMenuItem.INTENT_ARG_ADDED_ITEMS, added);
        args.putSerializable(MainMenuItem.INTENT_ARG_REMOVED_ITEMS, removed);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public final Dialog createDialog(AlertDialog.Builder builder) {

        // Example: added {News, Travel} and nothing removed gives "Added menus:\n  News\n
        // Travel\n\n", which trim() turns into text ending at "Travel"; with both sets empty the
        // message is empty.
        StringBuilder message = new StringBuilder();
        appendNames(message, "Added menus:", MainMenuItem.INTENT_ARG_ADDED_ITEMS);
        appendNames(message, "Removed menus:", MainMenuItem.INTENT_ARG_REMOVED_ITEMS);

        builder
        .setMessage(message.toString().trim())
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no callback set, OK just closes the dialog.
                if (null != callback) {
                    callback.onConfirm();
                }
            }
        });
        return builder.create();
    }

    @SuppressWarnings("unchecked")
    private void appendNames(StringBuilder message, String heading, String key) {
        LinkedHashSet<MainMenuItem> items = (LinkedHashSet<MainMenuItem>) getArguments().getSerializable(key);
        if (items == null || items.isEmpty()) {
            return;
        }
        // Each name goes on its own line, indented by two spaces; a blank line separates this
        // section from the next one.
        message.append(heading).append('\n');
        for (MainMenuItem item : items) {
            message.append("  ").append(item.getName()).append('\n');
        }
        message.append('\n');
    }
}
