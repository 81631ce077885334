/*
 * Extends the Firebase tracker for enhanced ecommerce. It turns on eeV2Enabled and overrides
 * addItems, so a purchase event gets an items list with one bundle per product, built by
 * itemEvent.
 */
package app.client.android.modules.analytics.service.trackers.firebase;

import android.os.Bundle;

import app.tracker.hits.ProductItem;
import client.mobile.core.lib.controller.tracking.firebase.param.FirebaseParamConverter;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Firebase tracker for enhanced ecommerce: purchases also carry their products as "items".
 */
public class EnhancedFirebaseTracker extends FirebaseTracker {

    public EnhancedFirebaseTracker(String identifier, Boolean enableAdsPersonalization, Map<String, Object> config,
                                   FirebaseAnalytics analytics, FirebaseParamConverter paramConverter,
                                   FirebaseEventConverter eventConverter) {
        super(identifier, enableAdsPersonalization, config, analytics, paramConverter, eventConverter);
        this.eeV2Enabled = true;
    }

    @Override
    public void addItems(Bundle event, List<ProductItem> products) {
        // A null list adds no items key at all, while an empty list adds an empty items list.
        if (products == null) {
            return;
        }
        ArrayList<Bundle> items = new ArrayList<>();
        for (ProductItem product : products) {
            items.add(itemEvent(product));
        }
        event.putParcelableArrayList("items", items);
    }
}
