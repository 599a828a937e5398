/*
 * Checks ChabokEvent's revenue and currency setters and how it turns a Bundle into JSON data,
 * reading the fields directly.
 */
package com.lorredex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChabokEventTest {

    @Test
    public void keepsRevenueAndCurrencyOnlyWhenValid() {
        ChabokEvent event = new ChabokEvent(-1);
        // A new event starts with no revenue.
        assertNull(event.revenue);

        // Zero counts as a valid revenue.
        event.setRevenue(0);
        assertEquals(0.0, event.revenue, 0);

        event.setRevenue(5, "USD");
        event.setRevenue(-2, "EUR");
        event.setRevenue(7, null);
        event.setRevenue(8, "");
        event.setRevenue(-3);
        // Only the 5 USD call is kept: negative amounts and a null or empty currency are all
        // rejected and leave both fields unchanged.
        assertEquals(5.0, event.revenue, 0);
        assertEquals("USD", event.currency);
    }

    @Test
    public void setDataConvertsBundlesAndArraysAndSkipsFailures() throws Exception {
        Bundle inner = new Bundle();
        inner.putString("city", "Tehran");
        Bundle bundle = new Bundle();
        bundle.putBundle("place", inner);
        bundle.putIntArray("scores", new int[]{3, 4});
        // NaN can't go into a JSONObject, so this key must be skipped without losing the others.
        bundle.putDouble("bad", Double.NaN);
        bundle.putInt("count", 2);

        ChabokEvent event = new ChabokEvent(1);
        event.setData(bundle);
        JSONObject data = event.data;
        assertEquals("Tehran", data.getJSONObject("place").getString("city"));
        assertEquals(4, data.getJSONArray("scores").getInt(1));
        assertEquals(2, data.getInt("count"));
        assertFalse(data.has("bad"));

        // A null Bundle leaves the existing data object in place.
        event.setData((Bundle) null);
        assertSame(data, event.data);
    }
}
