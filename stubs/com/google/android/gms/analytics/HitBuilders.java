// Stand-in for Google Analytics' HitBuilders: each builder collects the hit's parameters under the
// Measurement Protocol keys. Obfuscated names as called: SocialBuilder b/c/d are
// setAction/setNetwork/setTarget, TimingBuilder b/c are setCategory/setVariable.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder<T>> {
        protected final Map<String, String> map = new HashMap<>();
        private int products;

        @SuppressWarnings("unchecked")
        protected T put(String key, String value) {
            if (value != null) {
                map.put(key, value);
            }
            return (T) this;
        }

        public T setCustomDimension(int index, String value) {
            return put("&cd" + index, value);
        }

        public T setCustomMetric(int index, float value) {
            return put("&cm" + index, Float.toString(value));
        }

        public T setNewSession() {
            return put("&sc", "start");
        }

        public T setNonInteraction(boolean nonInteraction) {
            return put("&ni", nonInteraction ? "1" : "0");
        }

        /**
         * Stores the whole URL under one key; the real builder instead parses the URL's campaign
         * parameters into separate hit fields.
         */
        public T setCampaignParamsFromUrl(String url) {
            return put("&cc", url);
        }

        public T setProductAction(ProductAction action) {
            map.putAll(action.params);
            return put("&pa", action.action);
        }

        public T addProduct(Product product) {
            products++;
            for (Map.Entry<String, String> entry : product.params.entrySet()) {
                map.put("&pr" + products + entry.getKey(), entry.getValue());
            }
            return put("&prcount", Integer.toString(products));
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return put("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return put("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return put("&el", label);
        }

        public EventBuilder setValue(long value) {
            return put("&ev", Long.toString(value));
        }
    }

    public static class SocialBuilder extends HitBuilder<SocialBuilder> {
        public SocialBuilder() {
            put("&t", "social");
        }

        public SocialBuilder b(String action) {
            return put("&sa", action);
        }

        public SocialBuilder c(String network) {
            return put("&sn", network);
        }

        public SocialBuilder d(String target) {
            return put("&st", target);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            put("&t", "screenview");
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() {
            put("&t", "timing");
        }

        public TimingBuilder b(String category) {
            return put("&utc", category);
        }

        public TimingBuilder c(String variable) {
            return put("&utv", variable);
        }

        public TimingBuilder setValue(long value) {
            return put("&utt", Long.toString(value));
        }
    }
}
