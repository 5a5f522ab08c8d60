/*
 * Topics screen that fills the grid under the dated top image with all stored Topic rows and opens
 * WebView topics in a web view screen. When a menu DiffEvent arrives on the shared bus, it reloads
 * the image and rebuilds the grid. Pausing the screen marks every stored topic as read.
 */
package jp.dormetro.tomodachi;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.squareup.otto.Subscribe;

import java.util.List;

import jp.dormetro.common.android.view.NonScrollableGridView;
import jp.dormetro.tomodachi.core.BaseFunctionSlotActivity;
import jp.dormetro.tomodachi.core.intent.IntentFactory;
import jp.dormetro.tomodachi.helpers.Buses;
import jp.dormetro.tomodachi.models.adapters.TopicsAdapter;
import jp.dormetro.tomodachi.models.entity.ReadedTopicId;
import jp.dormetro.tomodachi.models.entity.Topic;

public class TopicsActivity extends TopImageActivity {

    @Bind(jp.go.japan.japanapp.R.id.mainMenuGrid)
    NonScrollableGridView mainMenuGrid;

    @Override
    final void setupContent() {

        List<Topic> topics = Topic.all();
        // In landscape an odd topic count is padded with an empty Topic to make it even; for
        // example, 5 topics become 6 grid cells.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横
            if (topics.size() % 2 == 1) {
                topics.add(new Topic());
            }
        }
        TopicsAdapter adapter = new TopicsAdapter(this, jp.go.japan.japanapp.R.layout.main_menu_topics_grid, topics);

        mainMenuGrid.setFocusable(false);
        mainMenuGrid.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        mainMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only topics whose type is WebView react to a tap; any other type is ignored.
                TopicsAdapter topicsAdapter = (TopicsAdapter) parent.getAdapter();
                Topic topic = topicsAdapter.getItem(position);

                if ("WebView".equals(topic.getType())) {

                    Intent intent;

                    intent = IntentFactory.createWebViewIntent(TopicsActivity.this, topic.getUrl());

                    startWithFunctionName(intent, topic.getMenuName());
                }
            }
        });
    }

    @Override
    protected final int getLayoutId() {
        return jp.go.japan.japanapp.R.layout.activity_topics;
    }

    @Subscribe
    public void menuUpdated(BaseFunctionSlotActivity.DiffEvent event) {
        // setupContent builds a new adapter from Topic.all(), so the grid reflects the updated
        // rows.
        loadTopImage();
        setupContent();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Registered only while resumed, matching the unregister in onPause, so menuUpdated runs
        // only while the screen is in the foreground.
        Buses.Holder.bus.register(this);

    }

    @Override
    public void onPause() {

        Buses.Holder.bus.unregister(this);

        // Every stored topic is saved as read on pause, not only the ones that were tapped.
        List<Topic> topics = Topic.all();
        for (Topic topic : topics) {
            ReadedTopicId.saveTopicId(topic.getTopicId());
        }

        super.onPause();
    }

}
