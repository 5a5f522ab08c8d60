/*
 * Each stored row is one menu entry, and the static queries return the entries in sort_index
 * order, some of them with unsaved function-slot entries added. Each downloaded entry has three
 * icon files in one folder, fetched by fetchImage. createStateListDrawable decodes those files
 * into a pressed-state drawable and a default drawable, sharing decoded bitmaps through one static
 * cache keyed by file path. Function-slot entries use drawables bundled with the app instead of
 * downloaded files. clearAndSave swaps the whole table in one transaction.
 */
package jp.dormetro.tomodachi.models.entity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.LruCache;
import android.util.StateSet;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.a.file.FileUtils;
import com.google.common.collect.Lists;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.helpers.BitmapOptions;

@Table(name = "menu_item")
public class MainMenuItem extends Model implements Serializable {

    private static final long serialVersionUID = 3950623657055954286L;

    private static final String TAG = MainMenuItem.class.getSimpleName();

    public static final String ICON_DIR = "icon";
    public static final String INTENT_ARG_ADDED_ITEMS = "ADDED_ITEMS";
    public static final String INTENT_ARG_REMOVED_ITEMS = "REMOVED_ITEMS";

    /**
     * Shared by every item and keyed by absolute icon path. LruCache's default sizeOf counts one
     * per entry, so the limit of 30 counts bitmaps, not bytes, and at most 30 decoded icons stay
     * cached.
     */
    private static LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(30);

    /**
     * name is unique in the table. It also forms the icon file names and, through getNameForId,
     * the names of the bundled drawables, and equals and hashCode rely on it.
     */
    @Column(name = "name", notNull = true, unique = true) @Expose @SerializedName("name") private String name;
    @Column(name = "url") @Expose @SerializedName("url") private String url;
    @Column(name = "type", notNull = true) @Expose @SerializedName("type") private String type;
    @Column(name = "image", notNull = true) @Expose @SerializedName("image") private String image;
    @Column(name = "image_active", notNull = true) @Expose @SerializedName("image_active") private String imageActive;
    @Column(name = "image_off", notNull = true) @Expose @SerializedName("image_off") private String imageOff;
    /**
     * The JSON key is "index" but the column is sort_index. That column is unique and orders every
     * query here.
     */
    @Column(name = "sort_index", notNull = true, unique = true) @Expose @SerializedName("index") private int index;
    @Column(name = "created_at", notNull = true) @Expose @SerializedName("created_at") private Date createdAt;

    private boolean fuctionSlotItem = false;

    public MainMenuItem() {
        super();
    }

    public static List<MainMenuItem> all() {
        return new Select().from(MainMenuItem.class).orderBy("sort_index").execute();
    }

    /**
     * Returns the stored items in sort_index order between two unsaved slot entries: Topics with
     * index -1 at position 0 and Setup with index 999 at the end. For both entries, name and type
     * hold the same localized string.
     */
    public static List<MainMenuItem> allAndSetup(Context context) {
        List<MainMenuItem> mainMenuItems = new Select().from(MainMenuItem.class).orderBy("sort_index").execute();
        MainMenuItem reserve = new MainMenuItem();
        reserve.setName(context.getString(R.string.function_slot_Setup));
        reserve.setFuctionSlotItem(true);
        reserve.setType(context.getString(R.string.function_slot_Setup));
        reserve.setIndex(999);
        mainMenuItems.add(reserve);
        MainMenuItem info = new MainMenuItem();
        info.setName(context.getString(R.string.function_slot_Topics));
        info.setFuctionSlotItem(true);
        info.setType(context.getString(R.string.function_slot_Topics));
        info.setIndex(-1);
        mainMenuItems.add(0, info);
        return mainMenuItems;
    }

    /**
     * A recycled bitmap can no longer be drawn, so it is removed and reported as a miss, which
     * makes the caller decode the file again.
     */
    private Bitmap getBitmapCache(String key) {
        Bitmap v = bitmapCache.get(key);
        if (v != null) {
            if (v.isRecycled()) {
                bitmapCache.remove(key);
                v = null;
            }
        }
        return v;
    }

    /**
     * The pressed state must be added before StateSet.WILD_CARD. StateListDrawable uses the first
     * state set that matches, and the wildcard matches everything, so adding it first would hide
     * the pressed image. Downloaded items use the _active file when pressed and the _off file
     * otherwise; the plain icon file is not used here.
     */
    public StateListDrawable createStateListDrawable(Context context) {
        Resources r = context.getResources();
        StateListDrawable drawable = new StateListDrawable();
        if (!fuctionSlotItem) {
            BitmapFactory.Options opts = BitmapOptions.createDecodeOptions();

            String activeDrawablePath = this.getIconActiveFileAbsolutePath(context);
            Bitmap bitmap = getBitmapCache(activeDrawablePath);
            // On a miss the file is decoded. decodeFile yields null for a missing or unreadable
            // file, and putBitmapCache skips null, so the next call tries the file again.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(activeDrawablePath, opts);
                putBitmapCache(activeDrawablePath, bitmap);
            }
            BitmapDrawable pressedDrawable = new BitmapDrawable(r, bitmap);
            drawable.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);

            String drawablePath = this.getIconOffFileAbsolutePath(context);
            bitmap = getBitmapCache(drawablePath);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(drawablePath, opts);
                putBitmapCache(drawablePath, bitmap);
            }
            BitmapDrawable defaultDrawable = new BitmapDrawable(r, bitmap);
            drawable.addState(StateSet.WILD_CARD, defaultDrawable);
        } else {
            // For a slot item named "Topics" the resources looked up are function_slot_topics and
            // function_slot_topics_active. getIdentifier returns 0 when no drawable has that name,
            // and getDrawable then throws Resources.NotFoundException.
            String resourceName = String.format("function_slot_%s", this.getNameForId());
            ApplicationInfo ai = context.getApplicationInfo();
            Drawable pressedDrawable = r.getDrawable(r.getIdentifier(resourceName+"_active", "drawable", ai.packageName));
            drawable.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);

            Drawable defaultDrawable = r.getDrawable(r.getIdentifier(resourceName, "drawable", ai.packageName));
            drawable.addState(StateSet.WILD_CARD, defaultDrawable);
        }

        return drawable;
    }

    /**
     * Null keys and values are ignored, since LruCache rejects them. An entry already live under
     * the key is kept, so the first bitmap decoded for a path stays the shared one.
     */
    private void putBitmapCache(String key, Bitmap value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            return;
        }

        Bitmap v = getBitmapCache(key);
        if (v == null) {
            bitmapCache.put(key, value);
        }
    }

    /**
     * Icon files are named after the item: for the name "news" they are news, news_active and
     * news_off.
     */
    public String getIconFileName() {
        return this.name;
    }

    public String getIconActiveFileName() {
        return this.name + "_active";
    }

    public String getIconOffFileName() {
        return this.name + "_off";
    }

    /**
     * All three paths point into the icon folder under the app's files directory.
     * createStateListDrawable finds the images only if fetchImage was given this same folder.
     */
    public String getIconFileAbsolutePath(Context context) {
        File iconDir = new File(context.getFilesDir(), ICON_DIR);
        return new File(iconDir, this.getIconFileName()).getAbsolutePath();
    }

    public String getIconActiveFileAbsolutePath(Context context) {
        File iconDir = new File(context.getFilesDir(), ICON_DIR);
        return new File(iconDir, this.getIconActiveFileName()).getAbsolutePath();
    }

    public String getIconOffFileAbsolutePath(Context context) {
        File iconDir = new File(context.getFilesDir(), ICON_DIR);
        return new File(iconDir, this.getIconOffFileName()).getAbsolutePath();
    }

    /**
     * Downloads the image, imageActive and imageOff URLs in that order. An exception stops the
     * remaining downloads and leaves any files already written in place.
     */
    public void fetchImage(OkHttpClient httpClient, File imageDir) throws IOException {
        saveIcon(httpClient, image, iconFileIn(imageDir, this.getIconFileName()));
        saveIcon(httpClient, imageActive, iconFileIn(imageDir, this.getIconActiveFileName()));
        saveIcon(httpClient, imageOff, iconFileIn(imageDir, this.getIconOffFileName()));
    }

    /**
     * Resolves the name inside imageDir and throws IOException unless its canonical parent is
     * exactly imageDir. A name such as ../x or a/b would land in another folder, so it is refused
     * before any download starts.
     */
    private static File iconFileIn(File imageDir, String fileName) throws IOException {
        File file = new File(imageDir, fileName);
        File parent = file.getCanonicalFile().getParentFile();
        if (parent == null || !parent.equals(imageDir.getCanonicalFile())) {
            throw new IOException("invalid icon file name: " + fileName);
        }
        return file;
    }

    /**
     * Any status other than 200, including other 2xx codes, closes the body and throws an
     * unchecked RuntimeException rather than IOException. On success the body is copied in
     * 4096-byte chunks, and an existing file at that path is overwritten.
     */
    private static void saveIcon(OkHttpClient httpClient, String imageUrl, File imageFile) throws IOException {

        InputStream input = null;
        FileOutputStream output = null;

        try {

            Request request = new Request.Builder()
                    .url(imageUrl)
                    .build();

            Response response = httpClient
                    .newCall(request)
                    .execute();

            if (response.code() != 200) {
                response.body().close();
                throw new RuntimeException("file download failed");
            }

            input = response.body().byteStream();
            output = new FileOutputStream(imageFile);

            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }

            output.flush();

        } finally {
            // Either stream may still be null if the failure came before it was opened.
            FileUtils.closeQuietly(input);
            FileUtils.closeQuietly(output);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageActive() {
        return imageActive;
    }

    public void setImageActive(String imageActive) {
        this.imageActive = imageActive;
    }

    public String getImageOff() {
        return imageOff;
    }

    public void setImageOff(String imageOff) {
        this.imageOff = imageOff;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Two items are equal when their names match, which fits the unique name column. hashCode uses
     * the same name, so equals and hashCode agree in sets and maps.
     */
    @Override
    public boolean equals(Object obj) {
        MainMenuItem item = (MainMenuItem) obj;

        return this.getName().equals(item.getName());
    }

    @Override
    public int hashCode() {
        return this.getName().hashCode();
    }

    /**
     * A null name returns null without running a query; otherwise executeSingle gives the matching
     * row or null.
     */
    public static MainMenuItem findByName(String name) {
        if (name == null) {
            return null;
        }

        return new Select().from(MainMenuItem.class).where("name = ?", name).executeSingle();
    }

    /**
     * Scans the in-memory list and returns the first item with that name, or null. name must not
     * be null, since equals is called on it.
     */
    public static MainMenuItem fromName(List<MainMenuItem> mainMenuItems, String name) {
        for(MainMenuItem item : mainMenuItems) {
            if(name.equals(item.getName())) {
                return item;
            }
        }

        return null;
    }

    /**
     * Replaces the whole table in one transaction. If the delete or a save throws, endTransaction runs without
     * success, which rolls back the delete, so the old rows remain. Null entries are skipped.
     */
    public static void clearAndSave(List<MainMenuItem> newMainMenuItems) {

        ActiveAndroid.beginTransaction();

        try {
            try {
                new Delete().from(MainMenuItem.class).execute();
            } catch (SQLException e) {
                throw e;
            }

            for (MainMenuItem item : newMainMenuItems) {
                if (item == null) {
                    continue;
                }

                item.save();
            }

            ActiveAndroid.setTransactionSuccessful();

        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * デフォルトのファンクションスロット一覧を返します。
     */
    public static List<MainMenuItem> defaultMenuList() {

        Resources r = Cache.getContext().getResources();
        String[] names = r.getStringArray(R.array.default_function_slot_list);
        List<MainMenuItem> mainMenuItems = Lists.newArrayList();

        // Only the Setup (999), Menu (-2) and Topics (-1) names get fixed indexes; any other name
        // keeps the default 0. These items are neither saved nor flagged as slot items.
        for (String name : names) {
            MainMenuItem item = new MainMenuItem();

            if (name.equals(Cache.getContext().getResources().getString(R.string.function_slot_Setup))) {
                // 設定アイコン
                item.setIndex(999);
            } else if (name.equals(Cache.getContext().getResources().getString(R.string.function_slot_Menu))) {
                // メニューアイコン
                item.setIndex(-2);
            } else if (name.equals(Cache.getContext().getResources().getString(R.string.function_slot_Topics))) {
                // お知らせアイコン
                item.setIndex(-1);
            }

            item.setName(name);
            item.setType(null);
            item.setCreatedAt(null);
            item.setUrl(null);
            mainMenuItems.add(item);
        }

        return mainMenuItems;
    }

    /**
     * Removes only ASCII spaces and lowercases with Locale.US so the id does not change with the
     * device language; "Setup Menu" becomes "setupmenu".
     */
    public String getNameForId() {
        return name.replace(" ", "").toLowerCase(Locale.US);
    }

    public boolean isFuctionSlotItem() {
        return fuctionSlotItem;
    }

    public void setFuctionSlotItem(boolean fuctionSlotItem) {
        this.fuctionSlotItem = fuctionSlotItem;
    }

    /**
     * Builds an unsaved Menu (-2) and Topics (-1) pair, then appends every stored item in
     * sort_index order. Unlike allAndSetup, this list has no Setup entry, and neither leading item
     * is flagged as a slot item.
     */
    public static List<MainMenuItem> defaultScreenSettingItems(){

        List<MainMenuItem> list = Lists.newArrayList();

        MainMenuItem item = new MainMenuItem();
        item.setIndex(-2);
        item.setName(Cache.getContext().getResources().getString(R.string.function_slot_Menu));
        item.setType(null);
        item.setCreatedAt(null);
        item.setUrl(null);
        list.add(item);

        MainMenuItem messageBoxItem = new MainMenuItem();
        messageBoxItem.setIndex(-1);
        messageBoxItem.setName(Cache.getContext().getResources().getString(R.string.function_slot_Topics));
        messageBoxItem.setType(null);
        messageBoxItem.setCreatedAt(null);
        messageBoxItem.setUrl(null);
        list.add(messageBoxItem);

        list.addAll(MainMenuItem.all());

        return list;
    }
}
