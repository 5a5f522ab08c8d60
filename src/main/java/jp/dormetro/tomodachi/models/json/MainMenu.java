/*
 * Carries the main menu as JSON: the image_h and image_v strings and a list of MainMenuItem
 * entries. load rebuilds the same shape from storage through MainMenuItem.all and
 * MainMenuImage.get. difference compares a freshly parsed items list with the stored items and
 * reports what was added and removed. fetchImage downloads each item's icon into an icon directory
 * under the app's files directory.
 */
package jp.dormetro.tomodachi.models.json;

import android.content.Context;

import com.a.file.FileUtils;
import com.google.common.collect.Sets;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;

import jp.dormetro.tomodachi.models.dto.MainMenuItemDiff;
import jp.dormetro.tomodachi.models.entity.MainMenuImage;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;

public class MainMenu {

	private static final String TAG = MainMenu.class.getSimpleName();

	@Expose
	@SerializedName("image_h")
	String imageH;

	@Expose
	@SerializedName("image_v")
	String imageV;

	@Expose
	@SerializedName("items")
	List<MainMenuItem> items;

	/**
	 * mainMenuImage must be non-null, or this throws NullPointerException; items is kept as the
	 * given list.
	 */
	private static MainMenu from(List<MainMenuItem> items, MainMenuImage mainMenuImage) {
		MainMenu menu = new MainMenu();
		menu.setItems(items);
		menu.setImageV(mainMenuImage.getImageV());
		menu.setImageH(mainMenuImage.getImageH());
		return menu;
	}

	public static MainMenu load() {
		return from(MainMenuItem.all(), MainMenuImage.get());
	}

	/**
	 * 保存済みの `item` と比較し、追加された `item` と削除された `item` を返します。
	 */
	public MainMenuItemDiff difference() {
		// Both sides become LinkedHashSets, so duplicates collapse, membership follows
		// MainMenuItem's equals and hashCode, and the results keep first-seen order.
		LinkedHashSet<MainMenuItem> oldItemList = Sets.newLinkedHashSet(MainMenuItem.all());
		LinkedHashSet<MainMenuItem> currentItemList = Sets.newLinkedHashSet(items);
		// The added set starts as a copy, so removeAll leaves currentItemList whole for the next
		// step. Example: stored {A, B} and parsed {B, C} give added {C} and removed {A}.
		LinkedHashSet<MainMenuItem> addedItemList = Sets.newLinkedHashSet(currentItemList);
		addedItemList.removeAll(oldItemList);
		// Must run after the line above, which needs oldItemList unchanged. What remains are
		// stored items no longer present, passed as the second argument of MainMenuItemDiff.
		oldItemList.removeAll(currentItemList);
		return new MainMenuItemDiff(addedItemList, oldItemList);
	}

	/**
	 * `MainMenu#items` 中の各 `item` のアイコンを `icon` ディレクトリへ取得します。
	 */
	public void fetchImage(Context context) throws IOException {
		// All downloads share one client, and the icon directory is created first if needed. Null
		// entries in items are skipped; an IOException thrown by an item's fetch ends the loop and
		// reaches the caller.
		OkHttpClient client = new OkHttpClient();
		File targetDirectory = new File(context.getFilesDir(), "icon");
		FileUtils.ensureDirectory(targetDirectory);
		for (MainMenuItem item : items) {
			if (item != null) {
				item.fetchImage(client, targetDirectory);
			}
		}
	}

	/**
	 * @return the imageH
	 */
	public String getImageH() {
		return imageH;
	}

	/**
	 * @return the imageV
	 */
	public String getImageV() {
		return imageV;
	}

	/**
	 * @return the items
	 */
	public List<MainMenuItem> getItems() {
		return items;
	}

	/**
	 * @param imageH
	 *            the imageH to set
	 */
	public void setImageH(String imageH) {
		this.imageH = imageH;
	}

	/**
	 * @param imageV
	 *            the imageV to set
	 */
	public void setImageV(String imageV) {
		this.imageV = imageV;
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List<MainMenuItem> items) {
		this.items = items;
	}

}
