/*
 * Maintains the stored function-slot settings, one row per menu item name, each with an active
 * flag, a type and a display order. getFunctionSetting first syncs the table with the current menu
 * items: it assigns type "html", "common" or "all" and inserts only names not yet stored. It then
 * reads the rows back in disp_order, each linked to its MainMenuItem by name. updateMenuItem
 * applies additions and removals, while updateOrder and save(list) write changes back, each call
 * in its own transaction.
 */
package jp.dormetro.tomodachi.models.entity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

import java.util.LinkedHashSet;
import java.util.List;

import jp.go.japan.japanapp.R;

@Table(name = "function_setting_common")
public class FunctionSlotSettingCommon extends Model {
	@Column(name = "name", notNull = true)
	@Expose
	private String  name;
	@Column(name = "active", notNull = true)
	@Expose
	private boolean active;
	@Column(name = "type")
	@Expose
	private String  type;
	@Column(name = "disp_order", notNull = true)
	@Expose
	private int     order;
	/**
	 * This field is not a column, so it is never stored. all() fills it after each read by looking
	 * up the MainMenuItem with the same name.
	 */
	private MainMenuItem menuItem;
	
	public FunctionSlotSettingCommon() {
		super();
	}

	public FunctionSlotSettingCommon(String name, boolean isActive, int order, MainMenuItem menuItem) {
		// Delegates with type "all", the type given to every menu item that getFunctionSetting
		// does not single out by name.
		this(name, isActive, "all", order, menuItem);
	}
	
	public FunctionSlotSettingCommon(String name, boolean isActive, String type, int order, MainMenuItem menuItem) {
		this.name = name;
		this.active = isActive;
		this.type = type;
		this.order = order;
		this.menuItem = menuItem;
	}
	
	private static List<FunctionSlotSettingCommon> all() {
		return all(null);
	}
	
	/**
	 * With a null array every row is read. Otherwise the clause gets one type placeholder per
	 * array element, joined with or, and the elements are bound as its arguments. Results are
	 * sorted by disp_order ascending.
	 */
	private static List<FunctionSlotSettingCommon> all(String[] type) {
		List<FunctionSlotSettingCommon> itemList;
		if (type == null) {
			itemList = new Select()
			.from(FunctionSlotSettingCommon.class)
			.orderBy("disp_order")
			.execute();
		} else {
			StringBuffer sb = new StringBuffer("type = ?");
			for (int i = 1; i < type.length; i++) {
				sb.append("or type = ?");
			}
			
			itemList = new Select()
			.from(FunctionSlotSettingCommon.class)
			.where(sb.toString(), (Object[]) type)
			.orderBy("disp_order")
			.execute();
		}

		for (FunctionSlotSettingCommon item : itemList) {
			item.menuItem = new Select()
                    .from(MainMenuItem.class)
                    .where("name = ?", item.name)
                    .executeSingle();
			// When no stored menu item has this name, a new unsaved MainMenuItem carrying only the
			// name is attached instead. After this loop, menuItem is therefore non-null on every
			// returned row.
			if (item.menuItem == null) {
				MainMenuItem mainMenu = new MainMenuItem();
				mainMenu.setName(item.name);
				item.menuItem = mainMenu;
			}
		}
		return itemList;
	}
	
	public static void deleteAll() {
	    new Delete()
                .from(FunctionSlotSettingCommon.class)
                .execute();
	}
	
	private static FunctionSlotSettingCommon findByName(String name) {
	    return new Select()
                .from(FunctionSlotSettingCommon.class)
                .where("name = ?", name)
                .executeSingle();
	}

	public static List<FunctionSlotSettingCommon> getFunctionSetting() {
		return getFunctionSetting(null);
	}
	
	/**
	 * The default menu items are placed ahead of the stored ones, and rows are inserted in that
	 * order. Because a name already in the table is skipped, stored active, order and type values
	 * survive later calls. Only new names take the values built here, with order taken from the
	 * menu item's index.
	 */
	public static List<FunctionSlotSettingCommon> getFunctionSetting(String[] type) {
		// メニュー項目からDB情報を作成
		List<MainMenuItem> menuList = MainMenuItem.all();
		menuList.addAll(0, MainMenuItem.defaultMenuList());
		for (MainMenuItem mainMenuItem : menuList) {
			FunctionSlotSettingCommon item;
			// 再読込・戻る・進む・ブックマークはhtml種別
			if (mainMenuItem.getName().equals(Cache.getContext().getResources().getString(R.string.function_slot_Reload))
					|| mainMenuItem.getName().equals(Cache.getContext().getResources().getString(R.string.function_slot_Back))
					|| mainMenuItem.getName().equals(Cache.getContext().getResources().getString(R.string.function_slot_Forward))
					|| mainMenuItem.getName().equals(Cache.getContext().getResources().getString(R.string.function_slot_Bookmark))) {
				item = new FunctionSlotSettingCommon(mainMenuItem.getName(), true, "html", mainMenuItem.getIndex(), mainMenuItem);
			} else if (mainMenuItem.getName().equals(Cache.getContext().getResources().getString(R.string.function_slot_Bookmarks))) {
				item = new FunctionSlotSettingCommon(mainMenuItem.getName(), true, "common", mainMenuItem.getIndex(), mainMenuItem);
			} else if (mainMenuItem.getName().equals(Cache.getContext().getResources().getString(R.string.function_slot_Screensaver))) {
				item = new FunctionSlotSettingCommon(mainMenuItem.getName(), true, "common", mainMenuItem.getIndex(), mainMenuItem);
			} else {
				item = new FunctionSlotSettingCommon(mainMenuItem.getName(), true, mainMenuItem.getIndex(), mainMenuItem);
			}
			
            // 存在しないものは保存
            if (findByName(item.getName()) == null) {
                item.save();
            }
		}
		
		// Both branches give the same result for a null type, since all() calls all(null).
		return (type == null) ? all() : all(type);
	}
	
	/**
	 * All saves run in one transaction. An exception from any save propagates after endTransaction
	 * rolls back the earlier saves in the list.
	 */
	public static void save(List<FunctionSlotSettingCommon> itemList) {
	    ActiveAndroid.beginTransaction();
        try {
	        for (FunctionSlotSettingCommon item : itemList) {
	            item.save();
	        }
    	    
	        ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
	}
	
	/** 機能の追加・削除を反映する。
	 * @param addedItems 追加された項目
	 * @param deletedItems 削除された項目
	 */
	public static void updateMenuItem(LinkedHashSet<MainMenuItem> addedItems, LinkedHashSet<MainMenuItem> deletedItems) {
		if (addedItems.isEmpty() 
				&& deletedItems.isEmpty()) {
			return;
		}
		
		// Nothing happens until the table holds at least one row, which getFunctionSetting
		// creates.
		List<FunctionSlotSettingCommon> itemList = all();
		if (itemList.size() == 0) {
			return;
		}
		ActiveAndroid.beginTransaction();
		try {
			if (!deletedItems.isEmpty()) {
				// For each removed item, only the first row whose attached menu item has the same
				// name is deleted.
				for (MainMenuItem item : deletedItems) {
					for (FunctionSlotSettingCommon fs : itemList) {
						if (fs.menuItem == null) {
							continue;
						}
						if (fs.menuItem.getName().equals(item.getName())) {
							fs.delete();
							break;
						}
					}
				}
			}
			if (!addedItems.isEmpty()) {
				for (MainMenuItem item : addedItems) {
					// New rows get type "all", active true, and an order one below the item's
					// index: for example, index 5 gives order 4.
					FunctionSlotSettingCommon funcItem = new FunctionSlotSettingCommon(item.getName(), true, (item.getIndex() - 1), item);
					
	                boolean isDuplicate = false;
	                // The duplicate check compares names against itemList as it was read before
	                // the deletions above.
	                for (FunctionSlotSettingCommon func : itemList) {
	                    if (func.getName().equals(funcItem.getName())) {
	                        isDuplicate = true;
	                        break;
	                    }
	                }
	                if (!isDuplicate) {
	                    funcItem.save();
	                }
				}
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}
	
	/**
	 * If no row has this name, the table is left unchanged and the transaction still completes
	 * normally.
	 */
	public static void updateOrder(String name, int newOrder) {
	    ActiveAndroid.beginTransaction();
	    try {
	        FunctionSlotSettingCommon item = findByName(name);
	        if (item != null) {
	        	item.setOrder(newOrder);
	        	item.save();
	        }
	        
	        ActiveAndroid.setTransactionSuccessful();
	    } finally {
	        ActiveAndroid.endTransaction();
	    }
	}
	
	/** orderを再割当てする。
	 * @param itemList 並び順通りになっているリスト
	 */
	public static void updateOrder(List<FunctionSlotSettingCommon> itemList) {
	    ActiveAndroid.beginTransaction();
	    try {
	    	// Orders become the list positions, starting at zero: three items get 0, 1 and 2,
	    	// whatever their earlier values.
	    	for (int i = 0; i < itemList.size(); i++) {
	    		FunctionSlotSettingCommon item = itemList.get(i);
	    		item.setOrder(i);
	    		item.save();
	    	}
	        ActiveAndroid.setTransactionSuccessful();
	    } finally {
	        ActiveAndroid.endTransaction();
	    }
	}

	/** 名前で等価性を比較する。
	 * @see com.activeandroid.Model#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
	    // Callers must pass a FunctionSlotSettingCommon, since the cast is unchecked. Two rows
	    // with the same name compare equal regardless of id, order or type.
	    FunctionSlotSettingCommon p = (FunctionSlotSettingCommon)o;
	    return getName().equals(p.getName());
	}

	public MainMenuItem getMenuItem() {
		return menuItem;
	}

	public String getName() {
	    return name;
	}

	public int getOrder() {
	    return order;
	}

	public String getType() {
	    return type;
	}

	public boolean isActive() {
	    return active;
	}
	
	public void setActive(boolean isActive) {
	    this.active = isActive;
	}
	
	public void setMenuItem(MainMenuItem menuItem) {
		this.menuItem = menuItem;
	}
	
	public void setName(String name) {
	    this.name = name;
	}

	public void setOrder(int order) {
	    this.order = order;
	}

	public void setType(String type) {
	    this.type = type;
	}
}
