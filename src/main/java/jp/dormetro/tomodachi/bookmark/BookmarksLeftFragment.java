/*
 * Shows one level of the bookmark browser's left-hand list and reports picks to the attached
 * activity. With the menu content type it lists a MyFolder heading, one row per saved folder, a
 * Category heading and the main menu items that are not hidden. With any other type it lists the
 * child categories of the given category id under a back header. Each row shows a bookmark count
 * that is queried when the row is bound. The host activity must implement OnBookmarkLeftListener;
 * onAttach casts it and onDetach clears it.
 */
package jp.dormetro.tomodachi.bookmark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import jp.go.japan.japanapp.R;
import jp.dormetro.common.android.adapter.BindingArrayAdapter;
import jp.dormetro.tomodachi.helpers.Strings;
import jp.dormetro.tomodachi.models.entity.Bookmark;
import jp.dormetro.tomodachi.models.entity.BookmarksMyfolder;
import jp.dormetro.tomodachi.models.entity.Category;
import jp.dormetro.tomodachi.models.entity.ContentsType;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;

public class BookmarksLeftFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach. Clicks and onResume call it without a null check,
     * so they rely on running only while the fragment is attached.
     */
    OnBookmarkLeftListener listener;

    /**
     * The two keys written here are the ones onCreateView and onResume read back. The category id
     * may be null for the top-level menu.
     */
    public static BookmarksLeftFragment newInstance(String contentType, String categoryId) {
        BookmarksLeftFragment fragment = new BookmarksLeftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CONTENT_TYPE", contentType);
        bundle.putString("CATEGORY_ID", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface OnBookmarkLeftListener {
        /**
         * Item clicks pass child true and back false. onResume() passes back true and child false with
         * this fragment's own arguments.
         */
        public void onBookmarkSelected(String contentType, String categoryId, boolean back, boolean child);
        public void onBackClicked();
    }

    @Bind(R.id.bookmark_category_list)
    ListView bookmark_category_list;
    TextView backTextView, currentCategoryView;
    /**
     * Shared by every instance. Menu items are dropped when their name equals one of these
     * exactly, since List.contains compares with equals and is case-sensitive.
     */
    static List<String> hiddenMenuNames = new ArrayList<String>();
    static {
        hiddenMenuNames.add("Twitter");
        hiddenMenuNames.add("Facebook");
        hiddenMenuNames.add("Google Plus");
        hiddenMenuNames.add("Weather");
    }

    /**
     * Inflates the list with its header and fills it from the arguments.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bookmarks_left, container, false);
        // Must run before bookmark_category_list is used below. onDestroyView undoes it.
        ButterKnife.bind(this, view);

        //-- Add Header View
        LayoutInflater layoutInflater = getLayoutInflater(savedInstanceState);
        View header = layoutInflater.inflate(R.layout.fragment_bookmarks_left_header, null);
        backTextView = (TextView) header.findViewById(R.id.textview_back);
        currentCategoryView = (TextView) header.findViewById(R.id.textview_current_category);
        // The header takes list position 0, which is why both click handlers subtract one. It is
        // added before setAdapter because older ListView versions reject headers added after the
        // adapter is set.
        bookmark_category_list.addHeaderView(header);

        // When saved state is present, only the header is added here and no adapter or click
        // listener is set.
        if (savedInstanceState == null) {
            String contentType = getArguments().getString("CONTENT_TYPE");
            String categoryId = getArguments().getString("CATEGORY_ID");
            // CONTENT_TYPE must be non-null, or this equals call throws.
            if (contentType.equals(Bookmark.CATEGORY_MENU)) {
                // The top level has nothing above it, so the back text is blanked, made
                // unclickable and hidden, while still keeping its space.
                backTextView.setText("   ");
                backTextView.setClickable(false);
                backTextView.setVisibility(View.INVISIBLE);
                currentCategoryView.setText("ALL");
                currentCategoryView.setClickable(true);
                currentCategoryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping "ALL" reports the menu type again with a null category id and
                        // both flags false.
                        listener.onBookmarkSelected(Bookmark.CATEGORY_MENU, null, false, false);
                    }
                });

                List<MainMenuItem> mainMenuItems = MainMenuItem.all();

                //-- hide below items
                //-- Twitter, Facebook, Google Plus, Weather

                List<MainMenuItem> shownMainMenuItems = new ArrayList<MainMenuItem>();

                for (MainMenuItem mainMenuItem : mainMenuItems) {
                    if (!hiddenMenuNames.contains(mainMenuItem.getName())) {
                        shownMainMenuItems.add(mainMenuItem);
                    }
                }

                //-- Add folder to below the All menu

                MainMenuItem myFolderItem = new MainMenuItem();
                myFolderItem.setName("MyFolder");
                // The MyFolder heading goes to index 0, ahead of every surviving menu item.
                shownMainMenuItems.add(0, myFolderItem);

                // Counts the folder rows inserted so far, so each folder lands directly after the
                // previous one.
                int position = 0;

                List<BookmarksMyfolder> bookmarksMyfolders = BookmarksMyfolder.all();

                for (BookmarksMyfolder myfolder: bookmarksMyfolders ) {
                    position++;
                    MainMenuItem item = new MainMenuItem();
                    item.setName("MYFOLDER_PREFIX" + myfolder.getMyfolderTag());
                    shownMainMenuItems.add(position, item);
                }

                MainMenuItem category = new MainMenuItem();
                category.setName("Category");
                // Worked example: filtered items [A, B] and folders x, y give [MyFolder,
                // MYFOLDER_PREFIXx, MYFOLDER_PREFIXy, Category, A, B]. With no folders, position
                // stays 0 and Category lands at index 1.
                shownMainMenuItems.add(position + 1, category);

                final MainMenuItemAdapter adapter = new MainMenuItemAdapter(getActivity(), shownMainMenuItems);
                bookmark_category_list.setAdapter(adapter);
                bookmark_category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            int position, final long id) {
                        // Tapping the header yields -1 here and is ignored. Tapping the first row
                        // (list position 1) maps to adapter item 0.
                        position--; // index offset because Header View
                        if (position >= 0) {
                            MainMenuItem item = adapter.getItem(position);
                            // Rows whose names Strings.isFolderName accepts are the headings drawn
                            // disabled in bindView, so tapping them reports nothing.
                            if (!Strings.isFolderName(item.getName())) {

                                String contentType = item.getName();
                                if (item.getName().startsWith("MYFOLDER_PREFIX")) {
                                    contentType = item.getName();
                                }

                                // Any other row opens that content type at the root category, as a
                                // child step (back false, child true).
                                listener.onBookmarkSelected(contentType, Category.CATEGORY_ID_ROOT, false, true);
                            }
                        }
                    }
                });
            }
            else {
                backTextView.setText(" < ");
                backTextView.setClickable(true);
                // A folder entry shows its content type passed through Strings.removeFolderPrefix
                // rather than a loaded category name.
                if (contentType.startsWith("MYFOLDER_PREFIX")) {
                    currentCategoryView.setText(Strings.removeFolderPrefix(contentType));
                }
                else {
                    // In this branch categoryId must be non-null. At the root the content type
                    // itself serves as the title.
                    if (categoryId.equals(Category.CATEGORY_ID_ROOT)) {
                        currentCategoryView.setText(contentType);
                    }
                    else {
                        // Category loads and category queries use the lowercased content type.
                        Category currentCategory = Category.load(contentType.toLowerCase(), categoryId);
                        currentCategoryView.setText(currentCategory.getName());
                    }
                }

                backTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBackClicked();
                    }
                });

                List<Category> categoryList = Category.getCategoriesData(ContentsType.getByValue(contentType.toLowerCase()), categoryId);
                final CategoryAdapter adapter = new CategoryAdapter(getActivity(), categoryList);
                bookmark_category_list.setAdapter(adapter);
                bookmark_category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            int position, final long id) {
                        position--; // index offset because Header View
                        if (position >= 0) {
                            final Category category = adapter.getItem(position);
                            // The reported type is Strings.capitalize of the category's contents
                            // type, the same form CategoryAdapter uses to count that category's
                            // bookmarks.
                            listener.onBookmarkSelected(Strings.capitalize(category.getContentsType()), category.getCategoryId(), false, true);
                        }
                    }
                });
            }

        }

        return view;
    }

    /**
     * Takes the attaching activity as the listener.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at attach with a
            // ClassCastException naming the activity, instead of failing later on the first click.
            listener = (OnBookmarkLeftListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Drops the listener.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Unbinds the views bound by ButterKnife.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Clears a checked item and reports the current selection again.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // getCheckedItemPosition returns -1 when no row is checked or the choice mode is none, so
        // the selection is reported again only after a row was checked.
        int positionChecked = bookmark_category_list.getCheckedItemPosition();
        if (positionChecked >= 0) {
            bookmark_category_list.setItemChecked(-1, true);
            listener.onBookmarkSelected(getArguments().getString("CONTENT_TYPE"), getArguments().getString("CATEGORY_ID"), true, false);
        }
    }

    /**
     * Feeds the top-level menu. Heading rows and bookmark-type rows share one row layout and
     * differ only in how bindView fills them.
     */
    final class MainMenuItemAdapter extends BindingArrayAdapter<MainMenuItem> {
        public MainMenuItemAdapter(Context context, List<MainMenuItem> items) {
            super(context, R.layout.fragment_bookmarks_left_item, items);
        }
        @Override
        protected final View newView() {
            // The holder stored in the tag is what bindView reads back. Every row this adapter
            // binds must therefore come from here.
            View view = getInflater().inflate(getLayoutId(), null);
            view.setTag(new ViewHolder(view));
            return view;
        }
        @Override
        public final void bindView(View view, int position) {
            MainMenuItem item = getItem(position);

            ViewHolder holder = (ViewHolder) view.getTag();

            // Rows are recycled, so each branch sets the enabled state, text color and button
            // visibility again. Otherwise a heading's disabled look or visible button would carry
            // over to a reused row.
            if (Strings.isFolderName(item.getName())) {
                holder.textView.setEnabled(false);
                holder.textView.setTextColor(getResources().getColor(R.color.bookmarks_menu_text_color));
                holder.textView.setText(item.getName());

                if (item.getName().equals("MyFolder")) {
                    holder.imageViewButton.setVisibility(View.VISIBLE);
                    holder.imageViewButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button appears only on the MyFolder heading and opens the folder
                            // dialog under the tag "myfolder".
                            BookmarksMyfolderFragment
                                    .newInstance()
                                    .show(getActivity().getSupportFragmentManager(), "myfolder");
                        }
                    });
                }
                else {
                    holder.imageViewButton.setVisibility(View.GONE);
                }

            }
            else {
                holder.textView.setEnabled(true);
                holder.textView.setTextColor(Color.BLACK);
                // Runs a bookmark query with a null category id for every bind, so each scroll
                // re-queries the count for the rows shown.
                List<Bookmark> bookmarks = Bookmark.findByCategoryAndCategoryId(item.getName(), null, Bookmark.SORT_DATE);
                holder.textView.setText(" " + Strings.removeFolderPrefix(item.getName()) + " (" + bookmarks.size() + ")");
                holder.imageViewButton.setVisibility(View.GONE);
            }

        }
        class ViewHolder {
            @Bind(R.id.textView)
            TextView textView;
            @Bind(R.id.imageViewButton)
            ImageView imageViewButton;
            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

    }

    /**
     * Feeds one category level. Its rows are never disabled and never show the image button.
     */
    final class CategoryAdapter extends BindingArrayAdapter<Category> {
        public CategoryAdapter(Context context, List<Category> items) {
            super(context, R.layout.fragment_bookmarks_left_item, items);
        }
        @Override
        protected final View newView() {
            View view = getInflater().inflate(getLayoutId(), null);
            view.setTag(new ViewHolder(view));
            return view;
        }
        @Override
        public final void bindView(View view, int position) {
            Category category = getItem(position);

            ViewHolder holder = (ViewHolder) view.getTag();
            String categoryName = Strings.capitalize(category.getContentsType());
            // The count uses the capitalized contents type plus this category's id, the same pair
            // the click handler reports.
            List<Bookmark> bookmarks = Bookmark.findByCategoryAndCategoryId(categoryName, category.getCategoryId(), Bookmark.SORT_DATE);
            // Worked example: a category named "Sports" with two matching bookmarks shows " Sports
            // (2)".
            holder.textView.setText(" " + category.getName() + " (" + bookmarks.size() + ")");
            holder.imageViewButton.setVisibility(View.GONE);

        }
        /**
         * A separate holder type from the menu adapter's. Each adapter casts the tag to its own
         * class, so views should not be shared between the two adapters.
         */
        class ViewHolder {
            @Bind(R.id.textView)
            TextView textView;
            @Bind(R.id.imageViewButton)
            ImageView imageViewButton;
            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

}
