/*
 * Builds the help dialogs for the notice, the menu and the bookmarks. Each method fills a list of
 * HelpItem pages and passes it to HelpDialogFragment.newInstance; each page has an image resource,
 * a title, two text strings and two flags. Pages follow the order they are added. In every list
 * the first flag is false only on the first page and the second flag only on the last page, so
 * adding, removing or reordering pages means updating the flags of the neighbouring pages too.
 */
package jp.dormetro.tomodachi.helpers;

import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.settings.HelpDialogFragment;
import jp.dormetro.tomodachi.settings.HelpDialogFragment.HelpItem;

public final class HelpPages {

    /**
     * Creates the help dialog for the notice.
     * <p>
     * Pages: 1
     */
    public static DialogFragment createNoticeHelp() {

        // Built fresh on each call, so every dialog gets its own list.
        ArrayList<HelpItem> helpItems = new ArrayList<>();

        HelpDialogFragment.HelpItem helpItem;

        // The only page is both first and last, so both flags are false; its first text string is
        // empty.
        helpItem = new HelpDialogFragment.HelpItem(R.drawable.blank_help_image, "Notice", "", "While the HTML contents of this app include hyperlinks to external websites, the Government of Japan shall not provide guarantee with regard to damages caused by accessing website thorough external links and information on such websites. Users shall be responsible for the use of hyperlink function.", false, false);
        helpItems.add(helpItem);

        return HelpDialogFragment.newInstance(helpItems);
    }

    /**
     * Creates the help dialog for the menu.
     * <p>
     * Pages: 4 or 6
     * <p>
     * Menu => Function Slot => Bookmark => Bookmark Sync
     *
     * @param hasBookmarks
     *         whether the bookmark pages are added
     */
    public static DialogFragment createMenuHelp(boolean hasBookmarks) {

        ArrayList<HelpItem> helpItems = new ArrayList<>();

        // Reused by every block, but each block builds a new item before adding it, so the list
        // never holds the same object twice.
        HelpDialogFragment.HelpItem helpItem;

        // Pages:1
        {
            String title = "Menu";
            // Opens the menu dialog, so its first flag is false.
            helpItem = new HelpDialogFragment.HelpItem(R.drawable.hlp00_0, title, "Menu", "Here lists all menus available with this app.\n\nBy tapping a menu, you can access to each page.\n\nEnjoy the latest information on Japan", false, true);
            helpItems.add(helpItem);
        }

        // Pages:2
        {
            String title = "Menu";
            // Pages 2 and 3 sit between other pages, so both of their flags are true.
            helpItem = new HelpDialogFragment.HelpItem(R.drawable.hlp00_1, title, "Setting Initial Startup Screen", "You can select your favorite content as your initial startup screen.(Default is set to Menu)\n\nYou can change the setting from Preference>Initial Screen.Set your favorite menu for the Initial Screen", true, true);
            helpItems.add(helpItem);
        }

        // Pages:3
        {
            String title = "Menu";
            helpItem = new HelpDialogFragment.HelpItem(R.drawable.hlp00_2, title, "Function Slot", "Function Slot at the bottom shows icons that have useful functions for each screen.\n\nIcons on the Function Slot menu can be moved by flicking them left and right.\n\nIt enables you to easily access another menu from any screen.", true, true);
            helpItems.add(helpItem);
        }

        // Pages:4
        {
            String title = "Menu";
            // The second flag follows hasBookmarks. When it is false this becomes the closing page
            // of a four-page dialog; when it is true the page stays open for the two bookmark
            // pages that follow.
            helpItem = new HelpDialogFragment.HelpItem(R.drawable.hlp00_3, title, "Setting Functions Slot", "You can organize icons on Function Slot however you like, making them Visible and Invisible or sorting their order.\n\nTap on Preference>Function Slot to change the setting.\n\nCreate your own Function Slot by customizing it for your convenience.", true, hasBookmarks);
            helpItems.add(helpItem);
        }

        // The page count changes only here: hasBookmarks true gives six pages, and false stops at
        // four.
        if (hasBookmarks) {

            // Pages:5
            {
                String title = "Bookmarks";
                // Same image and text as the opening page of the bookmark help, but the first flag
                // is true because page 4 comes before it here.
                helpItem = new HelpDialogFragment.HelpItem(R.drawable.hlp00_4, title, "Bookmarks", "By clicking Add from Function Slot, you can bookmark the contents you are viewing at the moment. \n\nTo view the bookmarked contents, go to \u201cBookmarks\u201d from the same \u201cFunction Slot\u201d. ", true, true);
                helpItems.add(helpItem);
            }

            // Pages:6
            {
                String title = "Bookmarks";
                // Closing page of the six-page menu dialog, so the second flag is false.
                helpItem = new HelpDialogFragment.HelpItem(R.drawable.hlp00_5, title, "Bookmarks", "Users with more than two devices can share the list of the bookmarked contents by using Bookmark-Sync function.\n\nFirst, go to Account Registration / Login screen from Set up, and complete the user registration.\nAfter the registration, tap \u201cSave to the server\u201d on the same screen, and you can store the bookmark list you saved with that specific device onto the server.\n\nAfter that, the bookmark list you stored with that device can be downloaded with another device by tapping \u201cRestore from the server\u201d on Account Registration / Login screen. Then you can load the contents from Bookmarks.", true, false);
                helpItems.add(helpItem);
            }
        }

        return HelpDialogFragment.newInstance(helpItems);
    }

    /**
     * Creates the help dialog for the bookmarks.
     * <p>
     * Pages: 2
     */
    public static DialogFragment createBookmarkHelp() {

        ArrayList<HelpItem> helpItems = new ArrayList<>();

        HelpDialogFragment.HelpItem helpItem;

        // Pages:1
        {
            String title = "Bookmarks";
            // Opens this dialog, so the first flag is false, unlike the same page at position 5 of
            // the menu help.
            helpItem = new HelpDialogFragment.HelpItem(R.drawable.hlp00_4, title, "Bookmarks", "By clicking Add from Function Slot, you can bookmark the contents you are viewing at the moment. \n\nTo view the bookmarked contents, go to \u201cBookmarks\u201d from the same \u201cFunction Slot\u201d .", false, true);
            helpItems.add(helpItem);
        }

        // Pages:2
        {
            String title = "Bookmarks";
            // Last of the two pages, so the second flag is false while the first stays true.
            helpItem = new HelpDialogFragment.HelpItem(R.drawable.hlp00_5, title, "Bookmarks", "Users with more than two devices can share the list of the bookmarked contents by using Bookmark-Sync function.\n\nFirst, go to Account Registration / Login screen from Set up, and complete the user registration.\nAfter the registration, tap \u201cSave to the server\u201d on the same screen, and you can store the bookmark list you saved with that specific device onto the server.\n\nAfter that, the bookmark list you stored with that device can be downloaded with another device by tapping \u201cRestore from the server\u201d on Account Registration / Login screen. Then you can load the contents from Bookmarks.", true, false);
            helpItems.add(helpItem);
        }

        return HelpDialogFragment.newInstance(helpItems);
    }
}
