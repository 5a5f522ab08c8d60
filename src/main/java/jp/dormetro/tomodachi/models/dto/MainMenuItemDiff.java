/*
 * Pairs the set of main menu items added with the set removed. isChanged reports whether either
 * set has anything in it. The sets keep their insertion order.
 */
package jp.dormetro.tomodachi.models.dto;

import java.util.LinkedHashSet;

import jp.dormetro.tomodachi.models.entity.MainMenuItem;

public class MainMenuItemDiff {

    /**
     * Shared instance with two empty sets, for which isChanged returns false.
     */
    public static final MainMenuItemDiff EMPTY = new MainMenuItemDiff(new LinkedHashSet<MainMenuItem>(),
            new LinkedHashSet<MainMenuItem>());

    LinkedHashSet<MainMenuItem> added;
    LinkedHashSet<MainMenuItem> removed;

    public MainMenuItemDiff(LinkedHashSet<MainMenuItem> added, LinkedHashSet<MainMenuItem> removed) {
        super();
        this.added = added;
        this.removed = removed;
    }

    public LinkedHashSet<MainMenuItem> getAdded() {
        return added;
    }

    public LinkedHashSet<MainMenuItem> getRemoved() {
        return removed;
    }

    /**
     * True when at least one item was added or removed; both sets must be non-null or this throws.
     */
    public boolean isChanged() {
        return !added.isEmpty() || !removed.isEmpty();
    }
}
