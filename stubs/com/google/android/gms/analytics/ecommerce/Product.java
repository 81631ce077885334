// Stand-in for Google Analytics' ecommerce Product. Obfuscated names as called: a(String)
// setCategory, b(String) setBrand, b(int) setQuantity, d setName, e setId.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

    public final Map<String, String> params = new HashMap<>();

    public Product a(String category) {
        params.put("ca", category);
        return this;
    }

    public Product b(String brand) {
        params.put("br", brand);
        return this;
    }

    public Product b(int quantity) {
        params.put("qt", Integer.toString(quantity));
        return this;
    }

    public Product d(String name) {
        params.put("nm", name);
        return this;
    }

    public Product e(String id) {
        params.put("id", id);
        return this;
    }

    public Product setPrice(double price) {
        params.put("pr", Double.toString(price));
        return this;
    }
}
