/*
 * The home menu screen: setupContent fills a grid from the stored menu items and turns a tap into
 * an intent started under the item's name. While the screen is resumed it listens on the shared
 * bus, and a DiffEvent reloads the top image and rebuilds the grid. setupContent may therefore run
 * more than once per activity, each time with a fresh adapter and click listener.
 */
package jp.dormetro.tomodachi;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.squareup.otto.Subscribe;

import jp.dormetro.common.android.view.NonScrollableGridView;
import jp.dormetro.tomodachi.core.BaseFunctionSlotActivity;
import jp.dormetro.tomodachi.core.intent.IntentFactory;
import jp.dormetro.tomodachi.helpers.Buses;
import jp.dormetro.tomodachi.models.adapters.MenuItemAdapter;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;

/**
 * Menu screen: the top image over a grid of Topics, the menu items and Setup.
 */
public class MainActivity extends TopImageActivity {

    @Bind(jp.go.japan.japanapp.R.id.mainMenuGrid)
    NonScrollableGridView mainMenuGrid;

    @Override
    final void setupContent() {

        // Each call builds a new adapter from the menu items as currently saved, so a rebuild
        // shows the latest sync.
        MenuItemAdapter adapter = new MenuItemAdapter(this, jp.go.japan.japanapp.R.layout.main_menu_grid, MainMenuItem.allAndSetup(this));

        mainMenuGrid.setFocusable(false);
        mainMenuGrid.setAdapter(adapter);

        mainMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the item from the adapter the grid holds now, which after a rebuild is the
                // newest one.
                MainMenuItem item = ((MenuItemAdapter) parent.getAdapter()).getItem(position);

                // createMenuItemIntent gives null for a type it does not know.
                Intent intent = IntentFactory.createMenuItemIntent(MainActivity.this, item, false);
                if (intent != null) {
                    // The item's name is handed on with the intent, so the opened screen knows
                    // which function started it.
                    startWithFunctionName(intent, item.getName());
                }
            }
        });
    }

    @Override
    protected final int getLayoutId() {
        return jp.go.japan.japanapp.R.layout.activity_main;
    }

    /**
     * Bus event after the menu data changes: reloads the image and rebuilds the grid.
     */
    @Subscribe
    public void menuUpdated(BaseFunctionSlotActivity.DiffEvent event) {
        loadTopImage();
        // Runs setupContent again, replacing both the adapter and the click listener.
        setupContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so menuUpdated is called only while this
        // screen is in front.
        Buses.Holder.bus.register(this);
    }

    @Override
    public void onPause() {
        // Unregisters before the parent's onPause, so no event reaches the screen while it is
        // pausing.
        Buses.Holder.bus.unregister(this);
        super.onPause();
    }

}
