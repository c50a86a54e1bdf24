/*
 * Round-trips each kind of value SharedPreferencesUtil keeps, on the Robolectric application:
 * plain strings with a gif switch that defaults to true, indexed string lists, and the four
 * subscribe JSON arrays, which read back null when absent or unparsable.
 */
package com.velrobex.gif2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velrobex.gif2.utils.SharedPreferencesUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own util over the
     * application's storage.
     */
    private final SharedPreferencesUtil sp = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());

    @Test
    public void stringsAndTheGifSwitch() {
        assertNull(sp.getData("name"));
        sp.saveData("name", "姐夫");
        assertEquals("姐夫", sp.getData("name"));
        assertTrue(sp.getGifSwitch());
        sp.saveGifSwitch(false);
        assertFalse(sp.getGifSwitch());
    }

    @Test
    public void indexedListsReadBackAtTheirLatestLength() {
        assertTrue(sp.getCollectionArray("id").isEmpty());
        sp.setCollectionArray("id", new ArrayList<>(Arrays.asList("1", "2", "3")));
        assertEquals(Arrays.asList("1", "2", "3"), sp.getCollectionArray("id"));
        // Writing a shorter list reads back just the new one, so entries past the new length are
        // not returned.
        sp.setCollectionArray("id", new ArrayList<>(Arrays.asList("9")));
        assertEquals(Arrays.asList("9"), sp.getCollectionArray("id"));
    }

    @Test
    public void subscribeArraysRoundTripAndAbsentOrBrokenGiveNull() throws Exception {
        assertNull(sp.getSubscribe());
        sp.saveSubscribe(new JSONArray("[\"a\"]"));
        sp.saveSubscribeID(new JSONArray("[1]"));
        sp.saveOtherSubscribe(new JSONArray("[\"b\"]"));
        sp.saveOtherSubscribeID(new JSONArray("[2]"));
        assertEquals("[\"a\"]", sp.getSubscribe().toString());
        assertEquals("[1]", sp.getSubscribeID().toString());
        assertEquals("[\"b\"]", sp.getOtherSubscribe().toString());
        assertEquals("[2]", sp.getOtherSubscribeID().toString());
        // saveData on the Subscribe key overwrites the stored array, and text that is not JSON
        // makes getSubscribe return null instead of throwing.
        sp.saveData("Subscribe", "not json");
        assertNull(sp.getSubscribe());
    }
}
