/*
 * Checks the JsonUtils readers. A date is parsed only when the text fits the pattern. Missing
 * keys, values of the wrong type or a null object give 0, false or null instead of throwing.
 */
package com.ralretro.driver.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    private static final String COMMON = "yyyy-MM-dd HH:mm:ss";

    @Test
    public void dateReadsTheCommonPatternElseNull() throws Exception {
        JSONObject json = new JSONObject("{\"departTime\":\"2026-12-15 08:30:05\",\"arriveTime\":\"明天\"}");
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 15, 8, 30, 5).getTime(),
                JsonUtils.getDateFromJson(json, "departTime", COMMON));
        // A present value that does not fit the pattern and an absent key both give null.
        assertNull(JsonUtils.getDateFromJson(json, "arriveTime", COMMON));
        assertNull(JsonUtils.getDateFromJson(json, "signTime", COMMON));
    }

    @Test
    public void missingOrMistypedKeysGiveDefaults() throws Exception {
        JSONObject json = new JSONObject("{\"weight\":\"重\",\"count\":3}");
        // A non-numeric string gives 0, while the number 3 can also be read as a long.
        assertEquals(0, JsonUtils.getIntFromJson(json, "weight"));
        assertEquals(3L, JsonUtils.getLongFromJson(json, "count"));
        assertEquals(0, JsonUtils.getIntFromJson(json, "volume"));
        assertEquals(0L, JsonUtils.getLongFromJson(json, "volume"));
        assertEquals(0.0, JsonUtils.getDoubleFromJson(json, "volume"), 0);
        assertEquals(0f, JsonUtils.getFloatFromJson(json, "volume"), 0);
        assertNull(JsonUtils.getStringFromJson(json, "volume"));
        assertFalse(JsonUtils.getBooleanFromJson(json, "volume"));
        // A null JSONObject is accepted and gives null.
        assertNull(JsonUtils.getStringFromJson(null, "count"));
    }
}
