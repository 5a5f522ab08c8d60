package jp.dormetro.tomodachi.models;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.dormetro.tomodachi.models.entity.MainMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuItemTest {

    private static MainMenuItem item(String name, int index) {
        MainMenuItem item = new MainMenuItem();
        item.setName(name);
        item.setUrl("http://menu.example/" + name);
        item.setType("html");
        item.setImage("http://menu.example/" + name + ".png");
        item.setImageActive("http://menu.example/" + name + "_active.png");
        item.setImageOff("http://menu.example/" + name + "_off.png");
        item.setIndex(index);
        item.setCreatedAt(new Date());
        return item;
    }

    @Test
    public void clearAndSaveReplacesTheMenu() {
        MainMenuItem.clearAndSave(Arrays.asList(item("Old", 1), item("News", 3)));
        MainMenuItem.clearAndSave(Arrays.asList(item("News", 2), null, item("Maps", 1)));

        List<String> names = new ArrayList<String>();
        for (MainMenuItem item : MainMenuItem.all()) {
            names.add(item.getName());
        }
        assertEquals(Arrays.asList("Maps", "News"), names);
    }
}
