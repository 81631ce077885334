/*
 * Forwards the app's tracking calls to the object obtained from n.b, mostly as one fixed event
 * name per call with details packed into an android Bundle. The single instance is made through
 * createInstance; construction runs FacebookSupport's one-time setup if needed and sends an
 * app-activation event. Amounts use gross or net prices depending on the inherited useGrossPrices
 * flag. Purchases are deduplicated by ID in loggedPurchases for the life of the instance, and
 * calls this service cannot represent only write a debug line or do nothing.
 */
package app.tracking.facebook;

import android.os.Bundle;

import com.client.core.activity.ActivityHolder;
import app.di.providers.Preconditions2;
import app.tracker.TrackingService;
import app.tracker.hits.OrderItem;
import app.tracker.hits.ProductItem;

import c.e.f0.n;
import c.e.f0.p;
import c.e.o;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGAbstractApplication;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;

public class FacebookTrackingService extends TrackingService {

	/**
	 * Assigned by createInstance; once it is non-null, later createInstance calls make nothing
	 * new.
	 */
	public static FacebookTrackingService instance;
	public String tag = FacebookTrackingService.class.getSimpleName();


	/**
	 * IDs of purchases already sent; as a List, each contains check scans every entry, and no code
	 * here removes entries.
	 */
	public List<String> loggedPurchases;
	/**
	 * The object returned by n.b; every event is sent through its field a.
	 */
	public n eventLogger;

	/**
	 * useGrossPrices becomes true only when gross is true, so a null gross means net prices; the
	 * activation event is sent as soon as the logger is obtained.
	 */
	public FacebookTrackingService(String identifier, Boolean gross, Map<String, Object> config) {
		super(identifier, config);
		if (!FacebookSupport.sdkInitialized) {
			FacebookSupport.initializeSdk();
		}
		this.useGrossPrices = gross != null && gross;
		this.loggedPurchases = new ArrayList<>();

		n.a(SGAbstractApplication.instance);
		this.eventLogger = n.b(SGAbstractApplication.instance);
		this.eventLogger.a.a("fb_mobile_activate_app");
	}

	@Override
	public void activate() {
		// Repeats the n.a call made in the constructor but does not send the activation event
		// again.
		n.a(SGAbstractApplication.instance);
	}

	/**
	 * Configuration and merchant ID are ignored by this service.
	 */
	@Override
	public void applyConfiguration(List<Map<String, Object>> config, List<Map<String, Object>> loaded) {
	}

	@Override
	public void setMerchantId(String merchantId) {
	}

	@Override
	public void logLike(String contentType, String contentId, String objectId, String type, Map<String, Object> parameters) {
		// As in logShare and logInvite, the fourth argument is stored under fb_network, while
		// objectId and parameters are not sent.
		Bundle bundle = new Bundle();
		bundle.putString("fb_content_type", contentType);
		bundle.putString("fb_content_id", contentId);
		bundle.putString("fb_network", type);
		this.eventLogger.a.a("fb_mobile_like", bundle);
		zzgn.logDebug(this.tag, "fb_mobile_like contentType: " + contentType + " contentId: " + contentId, true);
	}

	@Override
	public void logShare(String contentType, String contentId, String objectId, String method, Map<String, Object> parameters) {
		Bundle bundle = new Bundle();
		bundle.putString("fb_content_type", contentType);
		bundle.putString("fb_content_id", contentId);
		bundle.putString("fb_network", method);
		this.eventLogger.a.a("fb_mobile_share", bundle);
		zzgn.logDebug(this.tag, "fb_mobile_share contentType: " + contentType + " contentId: " + contentId, true);
	}

	/**
	 * Double-checked creation under the class lock: returns the instance when the first check saw
	 * null, possibly one built by a racing thread, but returns null with a warning once one
	 * exists, so callers must keep the first result.
	 */
	public static FacebookTrackingService createInstance(String identifier, Boolean gross, Map<String, Object> config) {
		if (FacebookTrackingService.instance == null) {
			synchronized (FacebookTrackingService.class) {
				if (FacebookTrackingService.instance == null) {
					FacebookTrackingService.instance = new FacebookTrackingService(identifier, gross, config);
				}
			}
			return FacebookTrackingService.instance;
		}
		zzgn.logWarning("SGTrackingServiceFacebook", "Tracker is initialized already. No new tracker will be initialized for identifier -> " + identifier, true);
		return null;
	}

	@Override
	public void logLogin(String method, Map<String, Object> parameters) {
		// The login method is sent as fb_content_type; parameters are not used.
		Bundle bundle = new Bundle();
		bundle.putString("fb_content_type", method);
		this.eventLogger.a.a("fb_mobile_login", bundle);
		zzgn.logDebug(this.tag, "fb_mobile_login loginType: " + method, true);
	}

	@Override
	public void logPushMessageOpen(Map<String, Object> parameters) {
		this.eventLogger.a.a("fb_mobile_opened_push", null);
		zzgn.logDebug(this.tag, "fb_mobile_opened_push", true);
	}

	@Override
	public void logAddPaymentInfo(Boolean success, String paymentMethod, Map<String, Object> parameters) {
		Bundle bundle = new Bundle();
		// success is unboxed, so a null Boolean throws NullPointerException; true maps to 1 and
		// false to 0, and paymentMethod is not sent.
		bundle.putInt("fb_success", success ? 1 : 0);
		this.eventLogger.a.a("fb_mobile_add_payment_info", bundle);
		zzgn.logDebug(this.tag, "fb_mobile_add_payment_info success: " + success, true);
	}

	@Override
	public void logAddToCart(List<ProductItem> items, String cartCurrency, Map<String, Object> parameters) {
		// One event per item; an empty list logs nothing.
		for (ProductItem productItem : items) {
			Bundle bundle = new Bundle();
			bundle.putString("fb_currency", productItem.currency);
			bundle.putString("fb_content_type", productItem.type);
			bundle.putString("fb_content_id", productItem.id);
			if (productItem.quantity != null) {
				bundle.putDouble("fb_num_items", productItem.quantity);
			}
			double price = this.useGrossPrices ? productItem.grossPrice : productItem.netPrice;
			// The value is quantity times unit price, with a missing quantity counted as one:
			// quantity 3 at net price 2.5 gives 7.5, while a missing quantity also leaves
			// fb_num_items out.
			double amount = (productItem.quantity != null ? productItem.quantity : 1.0) * price;
			this.eventLogger.a.a("fb_mobile_add_to_cart", amount, bundle);
			zzgn.logDebug(this.tag, "fb_mobile_add_to_cart price: " + amount + " contentType: " + productItem.type + " contentId: " + productItem.id, true);
		}
	}

	@Override
	public void logAddToWishlist(List<ProductItem> items, Map<String, Object> parameters) {
		for (ProductItem productItem : items) {
			Bundle bundle = new Bundle();
			bundle.putString("fb_currency", productItem.currency);
			bundle.putString("fb_content_type", productItem.type);
			bundle.putString("fb_content_id", productItem.id);
			// Unlike logAddToCart, the value is the unit price alone, with no quantity factor.
			double price = this.useGrossPrices ? productItem.grossPrice : productItem.netPrice;
			this.eventLogger.a.a("fb_mobile_add_to_wishlist", price, bundle);
			zzgn.logDebug(this.tag, "fb_mobile_add_to_wishlist price: " + price + " contentType: " + productItem.type + " contentId: " + productItem.id, true);
		}
	}

	@Override
	public void logCompleteRegistration(String method, Map<String, Object> parameters) {
		Bundle bundle = new Bundle();
		bundle.putString("fb_registration_method", method);
		this.eventLogger.a.a("fb_mobile_complete_registration", bundle);
		zzgn.logDebug(this.tag, "fb_mobile_complete_registration registrationMethod: " + method, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void logEvent(String category, String action, String label,
					Map<String, Object> dimensions, Map<String, Object> params) {
		Bundle bundle = new Bundle();
		// A null action or label becomes "not set"; the category itself is also the event name
		// sent below.
		bundle.putString("fb_content_type", Preconditions2.join(category, action == null ? "not set" : action));
		bundle.putString("fb_content_id", label == null ? "not set" : label);
		// copy Integer and String custom parameters that are not in the bundle yet
		Map<String, Object> customParams = dimensions != null ? (Map<String, Object>) dimensions.get("customParams") : null;
		if (customParams != null) {
			for (Map.Entry<String, Object> entry : customParams.entrySet()) {
				// Keys already set, such as fb_content_type or fb_content_id, keep their values
				// and only trigger a warning; null values and types other than Integer or String
				// are dropped silently.
				if (!bundle.containsKey(entry.getKey())) {
					if (entry.getValue() instanceof Integer) {
						bundle.putInt(entry.getKey(), (Integer) entry.getValue());
					} else if (entry.getValue() instanceof String) {
						bundle.putString(entry.getKey(), (String) entry.getValue());
					}
				} else {
					zzgn.logWarning("SGTrackingUtil", "key: " + entry.getKey() + " is already in bundle with value: " + entry.getValue(), true);
				}
			}
		}
		this.eventLogger.a.a(category, bundle);
		zzgn.logDebug(this.tag, "eventName: " + category);
	}

	@Override
	public void logInitiatedCheckout(Double grossValue, Double value, String type,
			String contentId, Double itemCount, Boolean paymentInfoAvailable,
			String currency, Map<String, Object> parameters) {

		Bundle bundle = new Bundle();
		if (type != null) {
			bundle.putString("fb_content_type", type);
		}
		if (contentId != null) {
			bundle.putString("fb_content_id", contentId);
		}
		if (itemCount != null) {
			// The count is truncated toward zero, so 2.9 items becomes 2.
			bundle.putInt("fb_num_items", itemCount.intValue());
		}
		if (paymentInfoAvailable != null) {
			bundle.putInt("fb_payment_info_available", paymentInfoAvailable ? 1 : 0);
		}
		if (currency != null) {
			bundle.putString("fb_currency", currency);
		}
		// Unboxing the chosen Double throws NullPointerException if it is null, even when the
		// other value is set.
		double amount = this.useGrossPrices ? grossValue : value;
		this.eventLogger.a.a("fb_mobile_initiated_checkout", amount, bundle);
		zzgn.logDebug(this.tag, "fb_mobile_initiated_checkout contentType: " + type + " contentId: " + contentId, true);
	}

	@Override
	public void logInvite(String contentType, String contentId, String objectId, String method, Map<String, Object> parameters) {
		Bundle bundle = new Bundle();
		bundle.putString("fb_content_type", contentType);
		bundle.putString("fb_content_id", contentId);
		bundle.putString("fb_network", method);
		this.eventLogger.a.a("fb_mobile_invite", bundle);
		zzgn.logDebug(this.tag, "fb_mobile_invite contentType: " + contentType + " contentId: " + contentId, true);
	}

	@Override
	public void logView(String contentType, String contentId, String objectId, Map<String, Object> parameters) {
		Bundle bundle = new Bundle();
		bundle.putString("fb_content_type", contentType);
		bundle.putString("fb_content_id", contentId);
		this.eventLogger.a.a("fb_mobile_content_view", bundle);
		zzgn.logDebug(this.tag, "fb_mobile_content_view contentType: " + contentType + " contentId: " + contentId, true);
	}

	@Override
	public void logItemView(ProductItem productItem) {
		// Item and list views are not forwarded; only a debug line is written.
		zzgn.logDebug(this.tag, "SGTrackingServiceFacebook does not provide logItemView", true);
	}

	@Override
	public void logItemListView(String list, List<ProductItem> orderItem) {
		zzgn.logDebug(this.tag, "SGTrackingServiceFacebook does not provide logItemListView", true);
	}

	@Override
	public void logSearch(String query, Boolean success,
			String qty, Double amount, Map<String, Object> parameters) {
		// Only non-null arguments reach the bundle; amount and parameters are not sent.
		Bundle bundle = new Bundle();
		if (query != null) {
			bundle.putString("fb_search_string", query);
		}
		if (success != null) {
			bundle.putInt("fb_success", success ? 1 : 0);
		}
		if (qty != null) {
			bundle.putString("fb_content_type", qty);
		}
		this.eventLogger.a.a("fb_mobile_search", bundle);
		zzgn.logDebug(this.tag, "fb_mobile_search contentType: " + qty + " query: " + query, true);
	}

	@Override
	public void logCampaign(String referring) {
		Bundle bundle = new Bundle();
		bundle.putString("fb_url", referring);
		this.eventLogger.a.a("fb_mobile_campaign", bundle);
		zzgn.logDebug(this.tag, "fb_mobile_campaign url: " + referring, true);
	}

	@Override
	public void logUserTiming(String category, String label, String variable, Long value, Map<String, Object> parameters) {
		Bundle bundle = new Bundle();
		// The timing ID is category joined with label, then joined with variable, through
		// Preconditions2.join; value is unboxed, so null throws NullPointerException.
		bundle.putString("fb_timing_event_id", Preconditions2.join(Preconditions2.join(category, label), variable));
		bundle.putLong("fb_interval", value.longValue());
		this.eventLogger.a.a("fb_mobile_user_timing", bundle);
		zzgn.logDebug(this.tag, "fb_mobile_user_timing category-action: " + category + "-" + label + " interval: " + value, true);
	}

	@Override
	public void setUserProperties(String userId, Double age, String gender) {
		// userId goes to n.c on its own; age is truncated to an int before it joins the bundle.
		n.c(userId);
		Bundle bundle = new Bundle();
		if (age != null) {
			bundle.putInt("fb_age", age.intValue());
		}
		if (gender != null) {
			bundle.putString("$gender", gender);
		}

		// The bundle and the o.d() value are wrapped in a p task and passed to the executor from
		// c.e.f0.o.c(), so which thread runs it depends on that executor.
		String applicationId = o.d();
		c.e.f0.o.c().execute(new p(bundle, applicationId, null));
	}


	@Override
	public void logPurchase(String purchaseId, String totalFormatted, Double total,
			Double tax, Double shipping, Double receivedBalance,
			Double discount, String details, String type,
			Boolean repurchase, List<OrderItem> orderItems,
			List<ProductItem> products, Map<String, Object> parameters) {
		// The first call for an ID, null included, records it and sends the purchase; any later
		// call with the same ID sends nothing and reports the repeat through serverLogEventFactory
		// with zzgn.appId.
		boolean added = false;
		if (!loggedPurchases.contains(purchaseId)) {
			loggedPurchases.add(purchaseId);
			added = true;
		}

		if (added) {
			// With useGrossPrices set, the amount is the gross total, otherwise the net one (the
			// argument after it); a null in the chosen argument throws NullPointerException.
			BigDecimal price = new BigDecimal((this.useGrossPrices ? total : tax).doubleValue());
			// details must be an ISO 4217 currency code: Currency.getInstance throws
			// IllegalArgumentException for an unknown code and NullPointerException for null.
			Currency currency = Currency.getInstance(details);

			Bundle parameterBundle = new Bundle();
			parameterBundle.putString("fb_content_id", purchaseId);
			// This counts product entries, not their quantities; a null products list throws
			// NullPointerException.
			parameterBundle.putInt("fb_num_items", products.size());
			if (type != null) {
				parameterBundle.putString("fb_content_type", type);
			}

			this.eventLogger.a.a(price, currency, parameterBundle);
			zzgn.logDebug(this.tag, "logPurchase value: " + price + " type: " + type, true);
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append(this.tag).append("- Purchase ").append(purchaseId).append(" is logged already. For shop: ");
			String message = builder.append(zzgn.appId).toString();
			ActivityHolder.instance.serverLogEventFactory.log(message);
		}
	}

	/**
	 * These remaining overrides are empty: status, progress, result and state calls send nothing,
	 * and deactivate leaves the logger and recorded purchase IDs in place.
	 */
	@Override
	public void logStatus(int value, boolean enabled, Map<String, Object> parameters) {
	}

	@Override
	public void deactivate() {
	}

	@Override
	public void logProgress(int value, boolean enabled, Map<String, Object> parameters) {
	}

	@Override
	public void logResult(int value, boolean enabled, Map<String, Object> parameters) {
	}

	@Override
	public void logState(int value, boolean enabled, Map<String, Object> parameters) {
	}
}
