package jp.dormetro.tomodachi.models;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionSlotSettingCommonTest {

    private static List<String> names() {
        List<String> names = new ArrayList<String>();
        for (FunctionSlotSettingCommon slot : FunctionSlotSettingCommon.getFunctionSetting()) {
            names.add(slot.getName());
        }
        return names;
    }

    @Test
    public void slotsComeBackInTheOrderSaved() {
        assertEquals(Arrays.asList("Menu", "Topics", "Back", "Forward", "Reload", "Bookmark", "Bookmarks", "Setup"), names());

        List<FunctionSlotSettingCommon> slots = FunctionSlotSettingCommon.getFunctionSetting();
        Collections.reverse(slots);
        FunctionSlotSettingCommon.updateOrder(slots);
        assertEquals(Arrays.asList("Setup", "Bookmarks", "Bookmark", "Reload", "Forward", "Back", "Topics", "Menu"), names());

        FunctionSlotSettingCommon.updateOrder("Menu", -2);
        assertEquals(Arrays.asList("Menu", "Setup", "Bookmarks", "Bookmark", "Reload", "Forward", "Back", "Topics"), names());
    }
}
