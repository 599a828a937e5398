/*
 * Holds an event's optional revenue, currency and JSON payload, and its setters validate first and
 * return early on bad input, leaving earlier values in place.
 */
package com.lorredex.push;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class ChabokEvent {

    protected Double revenue;
    protected String currency;
    protected JSONObject data;

    /**
     * Rejects null and negative amounts, while zero passes.
     */
    private boolean checkRevenue(Double amount) {
        if (amount == null) {
            IRK.OJW(IRK.MRR, "Amount is null");
            return false;
        }

        if (amount < 0) {
            IRK.OJW(IRK.MRR, "Invalid amount " + amount);
            return false;
        }
        return true;
    }

    private boolean checkCurrency(String currency) {
        if (currency == null) {
            IRK.OJW(IRK.MRR, "Currency must be set with revenue");
            return false;
        }
        if (currency.equals("")) {
            IRK.OJW(IRK.MRR, "Currency is empty");
            return false;
        }
        return true;
    }

    public ChabokEvent(double amount) {
        setRevenue(amount);
    }

    public void setRevenue(double amount) {
        if (!checkRevenue(amount)) return;
        this.revenue = amount;
    }

    public ChabokEvent(double amount, String currency) {
        setRevenue(amount, currency);
    }

    /**
     * Both checks run before either field is written, so setRevenue(-5, "USD") changes neither
     * revenue nor currency.
     */
    public void setRevenue(double amount, String currency) {
        if (!checkRevenue(amount)) return;
        if (!checkCurrency(currency)) return;
        this.revenue = amount;
        this.currency = currency;
    }


    /**
     * A null bundle keeps the current data, and an empty bundle yields an empty JSONObject. Each
     * value goes through DYH.YCE, and a key whose put throws JSONException is left out while the
     * other keys are kept.
     */
    public void setData(Bundle bundle) {
        if (bundle == null)
            return;
        JSONObject json = new JSONObject();

        for (String key : bundle.keySet()) {
            Object val = bundle.get(key);
            try {
                json.put(key, DYH.YCE(val));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        this.data = json;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
