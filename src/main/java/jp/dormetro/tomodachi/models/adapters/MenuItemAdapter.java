/*
 * Feeds MainMenuItem entries to a list view. newView inflates the layout and stores a ViewHolder
 * in the view's tag. bindView reads that tag to set the item's state-list drawable, and uses the
 * item's name as the content description. refresh reloads every item through
 * MainMenuItem.allAndSetup and notifies observers.
 */
package jp.dormetro.tomodachi.models.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.core.adapter.ModelListAdapter;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;

public class MenuItemAdapter extends ModelListAdapter<MainMenuItem> {
    public MenuItemAdapter(Context context, int layoutId, List<MainMenuItem> menuItems) {
        super(context, layoutId, menuItems);
    }

    @Override
    public void bindView(View view, int position) {
        MainMenuItem menuItem = getItem(position);

        // The tag must be the ViewHolder that newView attached; any other view fails the cast.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.getImage().setImageDrawable(createDrawable(menuItem));
        viewHolder.getImage().setContentDescription(menuItem.getName());
    }

    public Drawable createDrawable(MainMenuItem menuItem) {
        return menuItem.createStateListDrawable(getContext());
    }

    /**
     * Returns the index of the first item whose name equals name, else 0, so a missing name looks
     * like the first item. For items [A, B], "B" gives 1 and "C" gives 0. A null name throws once
     * the list is non-empty.
     */
    public int getPositionByName(String name) {
        List<MainMenuItem> items = getItems();

        for (int i = 0; i < items.size(); i++) {
            if (name.equals(items.get(i).getName())) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public View newView() {
        View view = getInflater().inflate(getLayoutId(), null);
        ViewHolder holder = new ViewHolder(view);
        // bindView depends on this tag, so it must be set before the view is returned.
        view.setTag(holder);
        return view;
    }

    @Override
    public void refresh() {
        setItems(MainMenuItem.allAndSetup(getContext()));
        notifyDataSetChanged();
    }

    public class ViewHolder {
        @Bind(R.id.mainMenuGridImage)
        ImageView image;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public ImageView getImage() {
            return image;
        }
    }
}
