package com.torroza.bazaar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it in its purchase data.
 */
public final class Purchase {
    public String sku;

    public Purchase(String json) throws JSONException {
        this.sku = new JSONObject(json).getString("productId");
    }
}
