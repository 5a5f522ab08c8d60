/*
 * Shared logic for screens that paint today's date onto the menu top image. setupFragments binds
 * views, lets the subclass fill its content, starts the image load and shows the menu help once.
 * loadTopImage sends the stored MainMenuImage URL through Picasso into topImageTarget. The target
 * copies the bitmap, draws the day number and English month name in white, and sets the result on
 * mainMenuTopImage. Both dialog callbacks do nothing.
 */
package jp.dormetro.tomodachi;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.Calendar;
import java.util.Locale;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.core.BaseFunctionSlotActivity;
import jp.dormetro.tomodachi.core.dialog.AlertDialogFragment;
import jp.dormetro.tomodachi.helpers.HelpPages;
import jp.dormetro.tomodachi.models.entity.MainMenuImage;
import jp.dormetro.tomodachi.settings.HelpDialogFragment;

/**
 * Base for screens showing the top image with today's date. Subclasses fill the rest through
 * setupContent and supply a layout through getLayoutId.
 */
public abstract class TopImageActivity extends BaseFunctionSlotActivity implements AlertDialogFragment.DialogCallback {

    @Bind(jp.go.japan.japanapp.R.id.mainMenuTopImage)
    protected ImageView mainMenuTopImage;

    /**
     * Runs after views are bound. Subclasses such as TopicsActivity call it again when the menu
     * changes, so it must cope with repeated calls.
     */
    abstract void setupContent();

    /**
     * Returns a new paint on each call: white, anti-aliased and centre-aligned, so the x passed to
     * drawText is the middle of the text. Each caller sets its own size.
     */
    static Paint createTextPaint() {
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        return paint;
    }

    /**
     * Picasso holds targets weakly, so this one is kept in a field for the activity's lifetime.
     */
    private Target topImageTarget = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            if (!bitmap.isRecycled()) {

                // Drawing goes onto a mutable RGB_565 copy, so the bitmap Picasso delivered is not
                // changed.
                Bitmap mutable = bitmap.copy(Bitmap.Config.RGB_565, true);

                int orientation = getResources().getConfiguration().orientation;

                // 今日の日付を描画する
                Calendar now = Calendar.getInstance();
                Canvas canvas = new Canvas(mutable);
                String text;
                float baseX;
                float baseY;

                Paint datePaint = createTextPaint();

                text = "" + now.get(Calendar.DATE);
                // Both texts are centred at half the width, and their sizes and baselines scale
                // with canvas height. For a 600 px tall portrait bitmap, the day is 300 px high
                // with its baseline at 600 - 107 = 493.
                baseX = canvas.getWidth() / 2;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    datePaint.setTextSize((int) (canvas.getHeight() / 2.0));
                    // Landscape places the day higher. With a height of 400 the baseline is 400 -
                    // 114 = 286.
                    baseY = canvas.getHeight() - (int) (canvas.getHeight() / 3.5);
                } else {
                    datePaint.setTextSize((int) (canvas.getHeight() / 2.0));
                    baseY = canvas.getHeight() - (int) (canvas.getHeight() / 5.6);
                }

                canvas.drawText(text, baseX, baseY, datePaint);

                Paint monthPaint = createTextPaint();

                // Always uses the English long month name, upper-cased below (for example MARCH),
                // whatever the default locale.
                text = now.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
                baseX = canvas.getWidth() / 2;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // At a landscape height of 400 the month text is 50 px high with its baseline
                    // at 400 - 43 = 357. At a portrait height of 600 it is 48 px high with its
                    // baseline at 600 - 40 = 560.
                    monthPaint.setTextSize((int) (canvas.getHeight() / 8.0));
                    baseY = canvas.getHeight() - (int) (canvas.getHeight() / 9.2);
                } else {
                    monthPaint.setTextSize((int) (canvas.getHeight() / 12.4));
                    baseY = canvas.getHeight() - (int) (canvas.getHeight() / 14.8);
                }

                canvas.drawText(text.toUpperCase(), baseX, baseY, monthPaint);

                mainMenuTopImage.setImageDrawable(new BitmapDrawable(getResources(), mutable));
            }
        }

        // Failure and prepare callbacks leave the view unchanged, so after a failed load it keeps
        // whatever it already showed.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    @SuppressWarnings("deprecation")
    protected final void setupFragments(Bundle savedInstanceState, FragmentTransaction transaction) {

        // Views must be bound before setupContent and loadTopImage touch them.
        ButterKnife.bind(this);

        setupContent();

        loadTopImage();

        // The menu help appears only on the first run; the sp_key_boot_main flag is then committed
        // so later creations skip it.
        if (!jp.common.android.util.prefs.PreferenceUtils.getPreferences(this).getBoolean(getString(jp.go.japan.japanapp.R.string.sp_key_boot_main), false)) {
            HelpPages.createMenuHelp(true).show(getSupportFragmentManager(), HelpDialogFragment.class.getSimpleName());
            jp.common.android.util.prefs.PreferenceUtils.getPreferences(this).edit().putBoolean(getString(jp.go.japan.japanapp.R.string.sp_key_boot_main), true).commit();
        }
    }

    protected final void loadTopImage() {
        // When no MainMenuImage is stored, the view is left as it is. When one is stored without a
        // URL for this device, the bundled menu_top drawable is shown.
        MainMenuImage mainMenuImage = MainMenuImage.get();
        if (mainMenuImage != null) {
            String url = mainMenuImage.getImageUrlByDevice(this);
            if (url != null) {
                RequestCreator requestCreator = Picasso.with(this).load(url).placeholder(jp.go.japan.japanapp.R.drawable.menu_top);
                requestCreator.into(topImageTarget);
            } else {
                mainMenuTopImage.setImageResource(jp.go.japan.japanapp.R.drawable.menu_top);
            }
        }
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
    }

    /**
     * Returns 0 here; subclasses override it with their real layout.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
