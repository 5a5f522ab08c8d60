/*
 * Shows Topic entries as list rows with a picture, a marker for unread topics, a category icon and
 * name, title, description and update date. newView inflates the row and stores a ViewHolder in
 * its tag, and bindView reuses that holder. Every branch in bindView sets its view, loading an
 * image through Picasso or clearing it to transparent, so nothing from an earlier bind stays
 * visible. refresh replaces the items with Topic.all and notifies observers.
 */
package jp.dormetro.tomodachi.models.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.core.adapter.ModelListAdapter;
import jp.dormetro.tomodachi.helpers.DateFormatter;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;
import jp.dormetro.tomodachi.models.entity.ReadedTopicId;
import jp.dormetro.tomodachi.models.entity.Topic;

public class TopicsAdapter extends ModelListAdapter<Topic> {
    public TopicsAdapter(Context context, int layoutId, List<Topic> topics) {
        super(context, layoutId, topics);
    }

    @Override
    public void bindView(View view, int position) {
        Topic topic = getItem(position);

        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // A null or empty image URL leaves the picture transparent instead of asking Picasso to
        // load it.
        if (!TextUtils.isEmpty(topic.getImage())) {
            Picasso.with(getContext())
                    .load(topic.getImage())
                    .into(viewHolder.getImage(), null);
        } else {
            viewHolder.getImage().setImageResource(android.R.color.transparent);
        }

        // A topic counts as unread when no ReadedTopicId exists for its id; only then is the
        // icon_new drawable shown.
        if (ReadedTopicId.findByTopicId(topic.getTopicId()) == null) {
            Picasso.with(getContext())
                    .load(R.drawable.icon_new)
                    .into(viewHolder.getNewIcon(), null);
        } else {
            viewHolder.getNewIcon().setImageResource(android.R.color.transparent);
        }

        // The category icon comes from the menu item whose name matches the topic's menu name,
        // using its getImageOff image. A missing item or an empty image gives a transparent icon.
        MainMenuItem mainMenuItem = MainMenuItem.findByName(topic.getMenuName());
        if (mainMenuItem == null || TextUtils.isEmpty(mainMenuItem.getImageOff())) {
            viewHolder.getCategoryIcon().setImageResource(android.R.color.transparent);
        } else {
            Picasso.with(getContext())
                    .load(mainMenuItem.getImageOff())
                    .into(viewHolder.getCategoryIcon(), null);
        }


        viewHolder.getCategoryName().setText(topic.getMenuName());

        viewHolder.getTitle().setText(topic.getTitle());
        viewHolder.getDescription().setText(topic.getDescription());

        // The pattern asks for the full month name, the day without padding and a four-digit year.
        String formattedDate = DateFormatter.formatDate(topic.getUpdatedAt(), "LLLL d, yyyy");
        viewHolder.getUpdatedAt().setText(formattedDate);

        viewHolder.getImage().setContentDescription(topic.getTitle());

        // A topic without a title hides its frame and bottom line but keeps their space, since
        // INVISIBLE is used rather than GONE. The else branch makes them visible again for the
        // next topic.
        if(topic.getTitle() == null){
            viewHolder.getLayoutFrame().setVisibility(View.INVISIBLE);
            viewHolder.getBottomLine().setVisibility(View.INVISIBLE);
        } else {
            viewHolder.getLayoutFrame().setVisibility(View.VISIBLE);
            viewHolder.getBottomLine().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View newView() {
        View view = getInflater().inflate(getLayoutId(), null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void refresh() {
        setItems(Topic.all());
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views once per inflated row, so bindView does no lookups by id.
     */
    public class ViewHolder {
        @Bind(R.id.layoutFrame)
        FrameLayout layoutFrame;

        @Bind(R.id.bottomLine)
        View bottomLine;

        @Bind(R.id.mainMenuGridImage)
        ImageView image;

        @Bind(R.id.newIcon)
        ImageView newIcon;

        @Bind(R.id.categoryIcon)
        ImageView categoryIcon;

        @Bind(R.id.categoryName)
        TextView categoryName;

        @Bind(R.id.title)
        TextView title;

        @Bind(R.id.description)
        TextView description;

        @Bind(R.id.updatedAt)
        TextView updatedAt;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public FrameLayout getLayoutFrame() {
            return layoutFrame;
        }

        public View getBottomLine() {
            return bottomLine;
        }

        public ImageView getImage() {
            return image;
        }

        public ImageView getNewIcon() {
            return newIcon;
        }

        public ImageView getCategoryIcon() {
            return categoryIcon;
        }

        public TextView getCategoryName() {
            return categoryName;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getDescription() {
            return description;
        }

        public TextView getUpdatedAt() {
            return updatedAt;
        }
    }
}
