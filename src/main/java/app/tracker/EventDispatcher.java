/*
 * Fans analytics events out to a set of named tracking services and keeps a replay log for
 * services that join later. Each public track or set method wraps its arguments in a Hit and
 * appends it to bufferedHits while bufferEvents is on. It then calls the matching method on every
 * tracker that TrackingUtils.filterTrackers selects for that hit type and filter, skipping
 * trackers whose per-event flag is off. registerTracker stores a tracker under its name and walks
 * the buffered hits in order, re-checking the per-tracker filter and capability before each call.
 * User timings wait in the timings map between startUserTiming and trackUserTimingEnd, which turns
 * the elapsed time into an ordinary user-timing event.
 */
package app.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.di.providers.TrackingUtils;
import app.tracker.hits.AddToCartHit;
import app.tracker.hits.AddToWishlistHit;
import app.tracker.hits.AddedPaymentInfoHit;
import app.tracker.hits.CampaignHit;
import app.tracker.hits.CompletedRegistrationHit;
import app.tracker.hits.CustomEventHit;
import app.tracker.hits.CustomValuesHit;
import app.tracker.hits.Hit;
import app.tracker.hits.InitiatedCheckoutHit;
import app.tracker.hits.IntroSliderNextHit;
import app.tracker.hits.IntroSliderPrevHit;
import app.tracker.hits.IntroSliderShowHit;
import app.tracker.hits.IntroSliderSkipHit;
import app.tracker.hits.InviteHit;
import app.tracker.hits.ItemListViewHit;
import app.tracker.hits.ItemViewHit;
import app.tracker.hits.LikeHit;
import app.tracker.hits.LoginHit;
import app.tracker.hits.OrderItem;
import app.tracker.hits.PageViewHit;
import app.tracker.hits.ProductItem;
import app.tracker.hits.PurchaseHit;
import app.tracker.hits.PushOpenedHit;
import app.tracker.hits.SearchHit;
import app.tracker.hits.SessionEndHit;
import app.tracker.hits.SessionStartHit;
import app.tracker.hits.ShareHit;
import app.tracker.hits.TimingItem;
import app.tracker.hits.UserIdHit;
import app.tracker.hits.UserTimingHit;
import app.tracker.EventTrackerBase;
import app.tracker.SessionTimerTask;
import app.tracker.TrackingServiceManager;
import lifecycle.LifecycleComponent;
import lifecycle.LifecycleRegistry;

import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps the registered tracking services and forwards all the events to them.
 */
public class EventDispatcher implements TrackingServiceManager {
    /**
     * Tag passed to the zzgn log calls throughout this class. It is public and non-final, so the
     * value in the field when a log call runs is the one used.
     */
    public String logTag = EventDispatcher.class.getSimpleName();


    /* <---------------------------------------------------------------> */
    /* <------------------------ V A R I A B L E S --------------------> */
    /* <---------------------------------------------------------------> */


    /**
     * Holds instances of the active tracking services that are registered through
     * {@link EventDispatcher#registerTracker(EventTrackerBase)}.
     * Key -> tracker name
     * Value -> tracker
     */
    public Map<String, EventTrackerBase> trackers;

    /**
     * Open user timings, keyed "category/variable/label". startUserTiming adds entries and
     * trackUserTimingEnd removes them. Collections.synchronizedMap makes each single get, put,
     * containsKey or remove call synchronized.
     */
    public Map<String, TimingItem> timings;

    /**
     * Whether events are kept so they can be replayed on trackers registered later.
     */
    public boolean bufferEvents = true;

    /**
     * Every hit created while bufferEvents was true, in the order the events were raised,
     * including session, user-id and custom-value hits. This class only appends to it, so each
     * registerTracker call replays the whole history.
     */
    public List<Hit> bufferedHits;

    /**
     * Timer whose background thread runs SessionTimerTask once, three minutes after the dispatcher
     * is constructed.
     */
    public Timer timer;

/* ____________________________________________ Constructors ____________________________________________ */


    /**
     * Creates the event dispatcher that triggers the event registration on the tracking services.
     *
     * @param lifecycleRegistry registry of Android lifecycle components.
     */
    public EventDispatcher(LifecycleComponent lifecycleRegistry) {
        // Plain HashMap, so the order in which onResume and filterTrackers see trackers is not
        // defined. A tracker registered under an existing name replaces the earlier one.
        this.trackers = new HashMap<>();
        this.bufferedHits = new ArrayList<>();
        this.timings = Collections.synchronizedMap(new HashMap<>());
        // The default Timer constructor starts a non-daemon background thread, which exists from
        // this point on.
        this.timer = new Timer();
        TimerTask timerTask = new SessionTimerTask(this);
        // 3*60*1000 = 180,000 ms, so the task fires once, three minutes after construction.
        // Timer.schedule(task, delay) runs the task a single time and does not repeat it.
        this.timer.schedule(timerTask, 3*60*1000);
        // Precondition: the component passed in must be a LifecycleRegistry, or this cast throws
        // ClassCastException and the constructor fails.
        LifecycleRegistry registry = (LifecycleRegistry) lifecycleRegistry;
        // Adds the dispatcher to resumeListeners only when the list does not already contain it by
        // equals, so the same instance is not listed twice.
        if (!registry.resumeListeners.contains(this))
            registry.resumeListeners.add(this);
    }


    /* <---------------------------------------------------------------> */
    /* <--------------------- S I G N A L I N G -----------------------> */
    /* <---------------------------------------------------------------> */

    /**
     * Registers the tracker and replays the buffered events on it.
     */
    public void registerTracker(EventTrackerBase tracker) {
        // Replaces any tracker already stored under the same name. The replay below runs on every
        // call, so a tracker registered twice receives every buffered hit again, including hits it
        // already got live.
        this.trackers.put(tracker.name, tracker);

        // With buffering off, nothing is replayed to this tracker. Hits already in bufferedHits
        // stay there untouched.
        if(this.bufferEvents) {
            zzgn.logDebug(logTag, "Log buffered events on tracking service -> " + tracker.name);
            // Index loop in insertion order, so the new tracker sees events in the order they were
            // raised. For example, a buffered session start that preceded a page view is replayed
            // before that page view.
            for (int i = 0; i < this.bufferedHits.size(); i++) {
                Hit hit = this.bufferedHits.get(i);
                // Null entries are skipped so they never reach the switch.
                if(hit != null) {
                    // Each case casts to the Hit subclass tied to its hitType. A hit whose class
                    // does not match its hitType would throw ClassCastException here. A hit type
                    // with no case has no default branch, so nothing is delivered for it.
                    switch(hit.hitType) {
                        case ADDED_PAYMENT_INFO:
                            AddedPaymentInfoHit addedPaymentInfoHit = (AddedPaymentInfoHit)hit;
                            // Replay re-evaluates the hit's stored trackerFilter against this one
                            // tracker's name, because filterTrackers only saw the trackers present
                            // when the hit was raised. The hit is delivered only when both the
                            // filter and isAddedPaymentInfoTracked() agree; otherwise an info line
                            // is logged.
                            boolean checkAddedPaymentInfo = TrackingUtils.passesTrackerFilter(addedPaymentInfoHit.hitType, tracker.name, addedPaymentInfoHit.trackerFilter);
                            if(tracker.isAddedPaymentInfoTracked() && checkAddedPaymentInfo)
                                tracker.trackAddedPaymentInfo(addedPaymentInfoHit.paid, addedPaymentInfoHit.paymentMethod, addedPaymentInfoHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'addedPaymentInfo' event.", true);
                            break;
                        case ADD_TO_CART:
                            AddToCartHit addToCartHit = (AddToCartHit)hit;
                            // Products are the ProductItem list converted when the hit was
                            // created, so the replayed call receives the same objects the live
                            // call received.
                            boolean checkAddToCart = TrackingUtils.passesTrackerFilter(addToCartHit.hitType, tracker.name, addToCartHit.trackerFilter);
                            if(tracker.isAddToCartTracked() && checkAddToCart)
                                tracker.trackAddToCart(addToCartHit.products, addToCartHit.listName, addToCartHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'addToCart' event.", true);
                            break;
                        case ADD_TO_WISH_LIST:
                            AddToWishlistHit addToWishlistHit = (AddToWishlistHit)hit;
                            // Same two-part check as above: the filter result for this tracker's
                            // name and the wishlist capability must both be true.
                            boolean checkAddToWishlist = TrackingUtils.passesTrackerFilter(addToWishlistHit.hitType, tracker.name, addToWishlistHit.trackerFilter);
                            if(tracker.isAddToWishlistTracked() && checkAddToWishlist)
                                tracker.trackAddToWishlist(addToWishlistHit.products, addToWishlistHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'addToWishlist' event.", true);
                            break;
                        case COMPLETED_REGISTRATION:
                            CompletedRegistrationHit completedRegistrationHit = (CompletedRegistrationHit)hit;
                            // Only the registration method and custom dimensions are kept on the
                            // hit and replayed.
                            boolean checkCompletedRegistration = TrackingUtils.passesTrackerFilter(completedRegistrationHit.hitType, tracker.name, completedRegistrationHit.trackerFilter);
                            if(tracker.isCompletedRegistrationTracked() && checkCompletedRegistration)
                                tracker.trackCompletedRegistration(completedRegistrationHit.method, completedRegistrationHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'completedRegistration' event.", true);
                            break;
                        case CUSTOM_EVENT:
                            CustomEventHit customEventHit = (CustomEventHit)hit;
                            // customMetrics is passed last, in the same argument order the live
                            // trackCustomEvent path uses.
                            boolean checkCustomEvent = TrackingUtils.passesTrackerFilter(customEventHit.hitType, tracker.name, customEventHit.trackerFilter);
                            if(tracker.isCustomEventTracked() && checkCustomEvent)
                                tracker.trackCustomEvent(customEventHit.category, customEventHit.action, customEventHit.label, customEventHit.customDimensions, customEventHit.customMetrics);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'customEvent' event.", true);
                            break;
                        case INITIATED_CHECKOUT:
                            InitiatedCheckoutHit initiatedCheckoutHit = (InitiatedCheckoutHit)hit;
                            boolean checkInitiatedCheckout = TrackingUtils.passesTrackerFilter(initiatedCheckoutHit.hitType, tracker.name, initiatedCheckoutHit.trackerFilter);
                            // The eight checkout values are passed in the same order
                            // trackInitiatedCheckout forwards them live. The trackerFilter stays
                            // on the hit and is used only in the check above.
                            if(tracker.isInitiatedCheckoutTracked() && checkInitiatedCheckout)
                                tracker.trackInitiatedCheckout(initiatedCheckoutHit.revenue,
                                        initiatedCheckoutHit.tax,
                                        initiatedCheckoutHit.currency,
                                        initiatedCheckoutHit.coupon,
                                        initiatedCheckoutHit.shipping,
                                        initiatedCheckoutHit.newCustomer,
                                        initiatedCheckoutHit.paymentMethod,
                                        initiatedCheckoutHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track  'initiatedCheckout' event.", true);
                            break;
                        case INVITE:
                            InviteHit inviteHit = (InviteHit)hit;
                            boolean checkInvite = TrackingUtils.passesTrackerFilter(inviteHit.hitType, tracker.name, inviteHit.trackerFilter);
                            // Invite and like hits expose their source, medium, campaign and
                            // content through getters, while most other hits are read through
                            // fields.
                            if(tracker.isInviteTracked() && checkInvite)
                                tracker.trackInvite(inviteHit.getSource(), inviteHit.getMedium(), inviteHit.getCampaign(), inviteHit.getContent(), inviteHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + "does not track 'invite' event.", true);
                            break;
                        case LIKE:
                            LikeHit likeHit = (LikeHit)hit;
                            boolean checkLikeEvent = TrackingUtils.passesTrackerFilter(likeHit.hitType, tracker.name, likeHit.trackerFilter);
                            if(tracker.isLikeTracked() && checkLikeEvent)
                                tracker.trackLike(likeHit.getSource(), likeHit.getMedium(), likeHit.getCampaign(), likeHit.getContent(), likeHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'like' event.", true);
                            break;
                        case ITEM_VIEW:
                            ItemViewHit itemViewHit = (ItemViewHit)hit;
                            boolean checkItemView = TrackingUtils.passesTrackerFilter(itemViewHit.hitType, tracker.name, itemViewHit.trackerFilter);
                            // All three view cases here (item view, item list view and page view)
                            // gate on the single tracksViews field rather than on a per-event
                            // method.
                            if(tracker.tracksViews && checkItemView)
                                tracker.trackItemView(itemViewHit.product);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'itemView' event.", true);
                            break;
                        case ITEM_LIST_VIEW:
                            ItemListViewHit itemListViewHit = (ItemListViewHit)hit;
                            boolean checkItemListView = TrackingUtils.passesTrackerFilter(itemListViewHit.hitType, tracker.name, itemListViewHit.trackerFilter);
                            if(tracker.tracksViews && checkItemListView)
                                tracker.trackItemListView(itemListViewHit.listName, itemListViewHit.items);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'itemListView' event.", true);
                            break;
                        case LOGIN:
                            LoginHit loginHit = (LoginHit)hit;
                            boolean checkLoginEvent = TrackingUtils.passesTrackerFilter(loginHit.hitType, tracker.name, loginHit.trackerFilter);
                            // Login replay passes only the user id and custom dimensions.
                            if(tracker.isLoginTracked() && checkLoginEvent)
                                tracker.trackLogin(loginHit.userId, loginHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'like' event.", true);
                            break;
                        case OPENED_FROM_PUSH_NOTIFICATION:
                            PushOpenedHit pushOpenedHit = (PushOpenedHit)hit;
                            boolean checkPushOpenedEvent = TrackingUtils.passesTrackerFilter(pushOpenedHit.hitType, tracker.name, pushOpenedHit.trackerFilter);
                            // A push-opened hit carries only custom dimensions, so the tracker
                            // call has no other arguments.
                            if(tracker.isPushOpenedTracked() && checkPushOpenedEvent)
                                tracker.trackPushOpened(pushOpenedHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'like' event.", true);
                            break;
                        case PAGE_VIEW:
                            PageViewHit pageViewHit = (PageViewHit)hit;
                            boolean checkPageView = TrackingUtils.passesTrackerFilter(pageViewHit.hitType, tracker.name, pageViewHit.trackerFilter);
                            if(tracker.tracksViews && checkPageView)
                                tracker.trackPageView(pageViewHit.pagePath, pageViewHit.pageTitle, pageViewHit.hostname, pageViewHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'pageView' event.", true);
                            break;
                        case PURCHASE:
                            PurchaseHit purchaseHit = (PurchaseHit)hit;
                            boolean checkPurchase = TrackingUtils.passesTrackerFilter(purchaseHit.hitType, tracker.name, purchaseHit.trackerFilter);
                            // Thirteen values are replayed. orders and products are the lists
                            // built when trackPurchase ran, not the raw maps the caller supplied.
                            if(tracker.isPurchaseTracked() && checkPurchase)
                                tracker.trackPurchase(purchaseHit.transactionId,
                                        purchaseHit.affiliation,
                                        purchaseHit.revenue,
                                        purchaseHit.tax,
                                        purchaseHit.shipping,
                                        purchaseHit.totalValue,
                                        purchaseHit.discount,
                                        purchaseHit.currency,
                                        purchaseHit.coupon,
                                        purchaseHit.nonInteraction,
                                        purchaseHit.orders,
                                        purchaseHit.products,
                                        purchaseHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'purchase' event.", true);
                            break;
                        case SEARCH:
                            SearchHit searchHit = (SearchHit)hit;
                            boolean checkSearch = TrackingUtils.passesTrackerFilter(searchHit.hitType, tracker.name, searchHit.trackerFilter);
                            // value holds the number passed to trackSearch as numberOfStores.
                            if(tracker.isSearchTracked() && checkSearch)
                                tracker.trackSearch(searchHit.term, searchHit.filtered, searchHit.category, searchHit.value, searchHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'search' event.", true);
                            break;
                        case SHARE:
                            ShareHit shareHit = (ShareHit)hit;
                            boolean checkShare = TrackingUtils.passesTrackerFilter(shareHit.hitType, tracker.name, shareHit.trackerFilter);
                            if(tracker.isShareTracked() && checkShare)
                                tracker.trackShare(shareHit.network, shareHit.action, shareHit.target, shareHit.contentId, shareHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'share' event.", true);
                            break;
                        case USER_TIMING:
                            UserTimingHit userTimingHit = (UserTimingHit)hit;
                            boolean checkUserTiming = TrackingUtils.passesTrackerFilter(userTimingHit.hitType, tracker.name, userTimingHit.trackerFilter);
                            // time is passed as stored on the hit. For hits produced by
                            // trackUserTimingEnd, that value is whole seconds.
                            if(tracker.isUserTimingTracked() && checkUserTiming)
                                tracker.trackUserTiming(userTimingHit.category, userTimingHit.variable, userTimingHit.label, userTimingHit.time, userTimingHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'userTiming' event.", true);
                            break;
                        case SET_CAMPAIGN_WITH_URL:
                            CampaignHit campaignHit = (CampaignHit)hit;
                            boolean checkSetCampaignWithUrl = TrackingUtils.passesTrackerFilter(campaignHit.hitType, tracker.name, campaignHit.trackerFilter);
                            // Replays the campaign URL string exactly as it was given to
                            // trackCampaignWithUrl.
                            if(tracker.isCampaignTracked() && checkSetCampaignWithUrl)
                                tracker.trackCampaignWithUrl(campaignHit.campaignUrl);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'setCampaignWithUrl' event.", true);
                            break;
                        // The four state-setting cases from here on (custom values, session end,
                        // session start and user id) skip both the tracker filter and any
                        // capability check. Every newly registered tracker therefore receives them
                        // during replay, whatever filter was given when they were raised.
                        case SET_CUSTOM_VALUES:
                            CustomValuesHit customValuesHit = (CustomValuesHit)hit;
                            tracker.setCustomValues(customValuesHit.eventScopeCustomValues, customValuesHit.valueScopeCustomValues);
                            break;
                        case SET_SESSION_END:
                            SessionEndHit sessionEndHit = (SessionEndHit)hit;
                            // Session end is replayed with no data taken from the hit.
                            tracker.trackSessionEnd();
                            break;
                        case SET_SESSION_START:
                            SessionStartHit sessionStartHit = (SessionStartHit)hit;
                            // Forwards the session string stored when trackSessionStart was
                            // called.
                            tracker.trackSessionStart(sessionStartHit.sessionData);
                            break;
                        case SET_USER_ID:
                            UserIdHit userIdHit = (UserIdHit) hit;
                            // User id, timestamp and id type are replayed in the same order that
                            // setUserId forwards them live.
                            tracker.setUserId(userIdHit.userId, userIdHit.timestamp, userIdHit.userIdType);
                            break;
                        case INTRO_SLIDER_SHOW:
                            IntroSliderShowHit introSliderShowHit = (IntroSliderShowHit)hit;
                            // The intro-slider cases replay the slide index and the last-slide
                            // flag captured when the event was raised, each behind its own
                            // capability method.
                            boolean requirePermissionShow = TrackingUtils.passesTrackerFilter(introSliderShowHit.hitType, tracker.name, introSliderShowHit.trackerFilter);
                            if(tracker.isIntroSliderShowTracked() &&  requirePermissionShow)
                                tracker.trackIntroSliderShow(introSliderShowHit.slideIndex,introSliderShowHit.lastSlide, introSliderShowHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'introSliderShow' event.", true);
                        break;
                        case INTRO_SLIDER_SKIP:
                            IntroSliderSkipHit introSliderSkipHit = (IntroSliderSkipHit)hit;
                            boolean requirePermissionSkip = TrackingUtils.passesTrackerFilter(introSliderSkipHit.hitType, tracker.name, introSliderSkipHit.trackerFilter);
                            if(tracker.isIntroSliderSkipTracked() &&  requirePermissionSkip)
                                tracker.trackIntroSliderSkip(introSliderSkipHit.slideIndex, introSliderSkipHit.lastSlide, introSliderSkipHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'introSliderSkip' event.", true);
                            break;
                        case INTRO_SLIDER_NEXT:
                            IntroSliderNextHit introSliderNextHit = (IntroSliderNextHit)hit;
                            boolean requirePermissionNext = TrackingUtils.passesTrackerFilter(introSliderNextHit.hitType, tracker.name, introSliderNextHit.trackerFilter);
                            if(tracker.isIntroSliderNextTracked() &&  requirePermissionNext)
                                tracker.trackIntroSliderNext(introSliderNextHit.slideIndex, introSliderNextHit.lastSlide, introSliderNextHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'introSliderNext' event.", true);
                            break;
                        case INTRO_SLIDER_PREVIOUS:
                            IntroSliderPrevHit introSliderPrevHit = (IntroSliderPrevHit)hit;
                            boolean requirePermissionPrev= TrackingUtils.passesTrackerFilter(introSliderPrevHit.hitType, tracker.name, introSliderPrevHit.trackerFilter);
                            if(tracker.isIntroSliderPrevTracked() &&  requirePermissionPrev)
                                tracker.trackIntroSliderPrevious(introSliderPrevHit.slideIndex, introSliderPrevHit.lastSlide, introSliderPrevHit.customDimensions);
                            else
                                zzgn.logInfo(logTag, "Tracker: " + tracker.name + " does not track 'introSliderPrev' event.", true);
                        break;
                    }
                }
            }
        }
        else
            zzgn.logInfo(logTag, "TrackingService '" + tracker.name + "' will not get buffered events.", true);
    }


    /* <---------------------------------------------------------------> */
    /* <------------------- P U B L I C   A P I -----------------------> */
    /* <---------------------------------------------------------------> */

    public void trackLike(@Nullable String source, @Nullable String medium, @Nullable String campaign, @Nullable String content, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {

        // Each public event method follows the same order: build the hit, buffer it if enabled,
        // then dispatch live. Buffering comes first and does not depend on any tracker being
        // registered, so an event raised before any registerTracker call still reaches trackers
        // later through replay.
        LikeHit hit = new LikeHit(HitType.LIKE, source, medium, campaign, content, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        // filterTrackers picks, from all registered trackers, those that this hit type and
        // trackerFilter allow. A selected tracker with tracksLike false is only logged.
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.LIKE, this.trackers, trackerFilter)) {

            if(trk.tracksLike)
                trk.trackLike(source, medium, campaign, content, customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'like' event.", true);
        }
    }

    public void trackIntroSliderShow(int index, boolean isLastIndex, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // index and isLastIndex are stored on the hit, so replay passes the same slide position as
        // the live call.
        IntroSliderShowHit hit = new IntroSliderShowHit(HitType.INTRO_SLIDER_SHOW, index,isLastIndex, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.INTRO_SLIDER_SHOW, this.trackers, trackerFilter)) {

            if(trk.tracksIntroSliderShow)
                trk.trackIntroSliderShow(index, isLastIndex, customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'introSliderShow' event.", true);
        }
    }

    public void trackIntroSliderSkip(int index, boolean isLastIndex, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // Same build, buffer and dispatch sequence as the other slider events. Live delivery
        // checks the tracksIntroSliderSkip field.
        IntroSliderSkipHit hit = new IntroSliderSkipHit(HitType.INTRO_SLIDER_SKIP,index,isLastIndex, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.INTRO_SLIDER_SKIP, this.trackers, trackerFilter)) {

            if(trk.tracksIntroSliderSkip)
                trk.trackIntroSliderSkip(index, isLastIndex, customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'introSliderSkip' event.", true);
        }
    }


    /** {@inheritDoc} */
    @Override
    public void onResume() {
        // Forwards the resume to every registered tracker, with no filter or capability check, in
        // HashMap iteration order.
        for (Map.Entry<String, EventTrackerBase> entry : this.trackers.entrySet()) {
            zzgn.logDebug(this.logTag, "inform '" + entry.getKey() + "' for onResume.");
            entry.getValue().onResume();
        }
    }


    public void trackShare(@NonNull String network, @Nullable String action, @Nullable String target, @Nullable String content, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // network is the only argument marked non-null; the others may be null and are buffered
        // and forwarded as given.
        ShareHit hit = new ShareHit(HitType.SHARE, network, action, target, content, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.SHARE, this.trackers, trackerFilter)) {

            if(trk.tracksShare)
                trk.trackShare(network, action, target, content, customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'share' event.", true);
        }
    }

    public void trackIntroSliderPrevious(int index, boolean isLastIndex, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // Previous-slide events are stored with the same index and last-slide fields as the other
        // slider hits.
        IntroSliderPrevHit hit = new IntroSliderPrevHit(HitType.INTRO_SLIDER_PREVIOUS,index,isLastIndex, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.INTRO_SLIDER_PREVIOUS, this.trackers, trackerFilter)) {

            if(trk.tracksIntroSliderPrev)
                trk.trackIntroSliderPrevious(index, isLastIndex, customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'introSliderPrev' event.", true);
        }
    }


    public void trackSessionStart(@NonNull String session_start, @Nullable Map<String, Object> trackerFilter) {
        // The session hit is built with null as its third argument. Live dispatch has no
        // capability flag, so every tracker the filter selects receives the session start.
        SessionStartHit hit = new SessionStartHit(HitType.SET_SESSION_START, session_start, null, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);

        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.SET_SESSION_START, this.trackers, trackerFilter)) {
            trk.trackSessionStart(session_start);
        }
    }

    public void trackLogin(@NonNull String userId, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // Live delivery is gated by the tracksLogin field, and the trackerFilter stays on the hit.
        LoginHit hit = new LoginHit(HitType.LOGIN, userId, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.LOGIN, this.trackers, trackerFilter)) {

            if(trk.tracksLogin)
                trk.trackLogin(userId, customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'login' event.", true);
        }
    }

    /**
     * Ends a timing begun by startUserTiming. The lookup key is built here in the same order as
     * there: category, variable, label.
     */
    public void trackUserTimingEnd(@NonNull String timingCategory, @NonNull String timingLabel, @NonNull String timingVariable, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // The key must match the one startUserTiming built. For example, category "checkout",
        // variable "load" and label "cart" give "checkout/load/cart" in both methods, even though
        // this method takes label before variable.
        String key = timingCategory + "/" + timingVariable + "/" + timingLabel;
        // remove both looks up and retires the timing. A second end call for the same key
        // therefore finds nothing and only logs a debug line.
        TimingItem item = this.timings.remove(key);

        if(item != null) {

            // Guarantees the item carries a non-null dimensions map before params are added and
            // before the map is forwarded.
            if (item.customDimensions == null)
                item.customDimensions = new HashMap<>();

            // Null extra params are logged as an error, but the timing is still sent with whatever
            // dimensions the item already holds.
            if(customDimensions == null)
                zzgn.logError(item.tag, "Given additional params are null. TimerName -> " + item.label, true);
            else {

                item.putParam("customDimensions", customDimensions);
                item.putParam("customMetrics", customDimensions);

            }
            long now = System.currentTimeMillis();
            // Elapsed wall-clock milliseconds since item.startTime.
            long delta = now - item.startTime;

            // delta / 1000 is long integer division, so the time is truncated to whole seconds.
            // For example, a start at 10,000 ms and an end at 12,750 ms give a delta of 2,750 and
            // a time of 2; anything under 1,000 ms becomes 0. Routing through trackUserTiming also
            // buffers the result as a UserTimingHit.
            trackUserTiming(item.category, item.variable, item.label, (delta / 1000), item.customDimensions, trackerFilter);
        } else {
            // Reached when no timing was started under this key, or when it has already been
            // ended.
            zzgn.logDebug(this.logTag, "logUserTimingStart for '" + timingLabel + "' should be sent first.", true);
        }
    }

    public void trackCampaignWithUrl(@NonNull String urlWithParams, @Nullable Map<String, Object> trackerFilter) {
        // The campaign hit is built with null as its third argument; the URL string is stored
        // unparsed.
        CampaignHit hit = new CampaignHit(HitType.SET_CAMPAIGN_WITH_URL, urlWithParams, null, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.SET_CAMPAIGN_WITH_URL, this.trackers, trackerFilter)) {

            if(trk.tracksCampaign)
                trk.trackCampaignWithUrl(urlWithParams);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'setCampaignWithUrl' event.", true);
        }
    }

    /**
     * Configuration is not buffered, so it only affects a tracker already registered under exactly
     * this name. A null or empty config is dropped with a verbose log instead of being passed on.
     */
    public void setTrackerConfig(String name, Map<String, Object> config) {
        EventTrackerBase trk = this.trackers.get(name);
        if(trk != null) {
            if(config != null && config.size() != 0)
                trk.setConfig(config);
            else
                zzgn.logVerbose(this.logTag, "Config map is null or has size of 0 for tracker: " + name);
        }
        else
            zzgn.logWarning(this.logTag, "No tracker is found for given name: " + name, true);
    }

    public void trackAddedPaymentInfo(@NonNull Boolean userSignedIn, @NonNull String paymentSource, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // The payment-info hit keeps the sign-in flag and payment source for replay; live delivery
        // checks tracksAddedPaymentInfo.
        AddedPaymentInfoHit hit = new AddedPaymentInfoHit(HitType.ADDED_PAYMENT_INFO,userSignedIn, paymentSource, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.ADDED_PAYMENT_INFO, this.trackers, trackerFilter)) {

            if(trk.tracksAddedPaymentInfo)
                trk.trackAddedPaymentInfo(userSignedIn, paymentSource, customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'addedPaymentInfo' event.", true);
        }
    }

    public void trackAddToCart(@NonNull List<Map<String, Object>> params, @Nullable String listName, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // Product maps are converted once here. The same list is stored in the hit and handed to
        // live trackers, so replay and live delivery share those ProductItem objects.
        List<ProductItem> products = TrackingUtils.toProductItems(params);
        AddToCartHit hit = new AddToCartHit(HitType.ADD_TO_CART, products, listName, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.ADD_TO_CART, this.trackers, trackerFilter)) {

            if(trk.tracksAddToCart)
                trk.trackAddToCart(products, listName, customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'addToCart' event.", true);
        }
    }

    public void trackAddToWishlist(@NonNull List<Map<String, Object>> params, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // Like trackAddToCart, the wishlist products are converted once and shared between the
        // buffered hit and live delivery.
        List<ProductItem> products = TrackingUtils.toProductItems(params);
        AddToWishlistHit hit = new AddToWishlistHit(HitType.ADD_TO_WISH_LIST, products, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.ADD_TO_WISH_LIST, this.trackers, trackerFilter)) {

            if(trk.tracksAddToWishlist)
                trk.trackAddToWishlist(products, customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'addToWishList' event.", true);
        }
    }

    public void trackCompletedRegistration(String method, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // method has no nullness annotation and is stored and forwarded as given.
        CompletedRegistrationHit hit = new CompletedRegistrationHit(HitType.COMPLETED_REGISTRATION,method, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.COMPLETED_REGISTRATION, this.trackers, trackerFilter)) {

            if(trk.tracksCompletedRegistration)
                trk.trackCompletedRegistration(method, customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'completedRegistration' event.", true);
        }
    }

    public void trackCustomEvent(String category, String action, String label, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter, @Nullable Map<String, Object> customMetrics) {
        // The parameter order differs between the two calls: this method takes trackerFilter
        // before customMetrics, while the tracker call ends with customMetrics and has no filter.
        CustomEventHit hit = new CustomEventHit(HitType.CUSTOM_EVENT,category, action, label, customDimensions, trackerFilter, customMetrics);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.CUSTOM_EVENT, this.trackers, trackerFilter)) {

            if(trk.tracksCustomEvent)
                trk.trackCustomEvent(category, action, label, customDimensions, customMetrics);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'customEvent' event.", true);
        }
    }

    public void trackInitiatedCheckout(Double revenue, Double tax, @NonNull String currencyCode, @Nullable String discountCode, Double shippingCosts, @NonNull Boolean userSignedIn, @Nullable String paymentSource, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // Of the nine arguments, trackerFilter stays only on the hit; trackers receive the other
        // eight.
        InitiatedCheckoutHit hit = new InitiatedCheckoutHit(HitType.INITIATED_CHECKOUT, revenue, tax, currencyCode, discountCode, shippingCosts, userSignedIn, paymentSource, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.INITIATED_CHECKOUT, this.trackers, trackerFilter)) {

            if(trk.tracksInitiatedCheckout)
                trk.trackInitiatedCheckout(revenue, tax, currencyCode, discountCode, shippingCosts, userSignedIn, paymentSource, customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'initiatedCheckout' event.", true);
        }
    }

    public void trackInvite(@Nullable String source, @Nullable String medium, @Nullable String campaign, @Nullable String content, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // Invite hits keep the same four campaign fields as like hits and are replayed through the
        // same getters.
        InviteHit hit = new InviteHit(HitType.INVITE, source, medium, campaign, content, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.INVITE, this.trackers, trackerFilter)) {

            if(trk.tracksInvite)
                trk.trackInvite(source, medium, campaign, content, customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'invite' event.", true);
        }
    }

    public void trackIntroSliderNext(int index, boolean isLastIndex, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // Next-slide events follow the same build, buffer and dispatch sequence as the other
        // slider events.
        IntroSliderNextHit hit = new IntroSliderNextHit(HitType.INTRO_SLIDER_NEXT,index,isLastIndex, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.INTRO_SLIDER_NEXT, this.trackers, trackerFilter)) {

            if(trk.tracksIntroSliderNext)
                trk.trackIntroSliderNext(index, isLastIndex, customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'introSliderNext' event.", true);
        }
    }

    public void trackPushOpened(@NonNull Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // customDimensions is the only payload. Live delivery checks tracksPushOpened.
        PushOpenedHit hit = new PushOpenedHit(HitType.OPENED_FROM_PUSH_NOTIFICATION, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.OPENED_FROM_PUSH_NOTIFICATION, this.trackers, trackerFilter)) {

            if(trk.tracksPushOpened)
                trk.trackPushOpened(customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'login' event.", true);
        }
    }

    public void trackPageView(@NonNull String pagePath, String pageTitle, @Nullable String hostname, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // Live page views are gated by tracksViews, the same field the replay checks for page
        // views.
        PageViewHit hit = new PageViewHit(HitType.PAGE_VIEW,pagePath, pageTitle, hostname, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.PAGE_VIEW, this.trackers, trackerFilter)) {

            if(trk.tracksViews)
                trk.trackPageView(pagePath, pageTitle, hostname, customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'pageview' event.", true);
        }
    }

    public void trackPurchase(@NonNull String transactionId, @Nullable String affiliation, Double price, Double tax, Double shippingCosts, Double total, Double discount, @NonNull String currencyCode, @Nullable String discountCode, @NonNull Boolean userSignedIn, @Nullable List<Map<String, Object>> orderParams, @Nullable List<Map<String, Object>> productParams, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // Products come from productParams. Orders are built separately below from the order maps.
        List<ProductItem> products = TrackingUtils.toProductItems(productParams);
        List<OrderItem> orders = new ArrayList<>();
        // A null orderParams yields an empty orders list rather than null, so trackers always
        // receive a list of orders.
        if(orderParams != null) {
            // Each map becomes one OrderItem, in order; for example, two order maps give a
            // two-element list.
            for (Map<String, Object> item : orderParams) {
                orders.add(new OrderItem(item));
            }
        }
        // The hit stores the converted orders and products, so replay does not convert the maps
        // again.
        PurchaseHit hit = new PurchaseHit(HitType.PURCHASE, transactionId, affiliation, price, tax, shippingCosts, total, discount, currencyCode, discountCode, userSignedIn, orders, products, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.PURCHASE, this.trackers, trackerFilter)) {

            if(trk.tracksPurchase)
                trk.trackPurchase(transactionId, affiliation, price, tax, shippingCosts, total, discount, currencyCode, discountCode, userSignedIn, orders, products, customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'purchase' event.", true);
        }
    }

    public void trackSearch(@NonNull String term, @Nullable Boolean isFiltered, @Nullable String category, @Nullable Double numberOfStores, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // numberOfStores is stored in the hit's value field, which replay passes as the fourth
        // argument.
        SearchHit hit = new SearchHit(HitType.SEARCH, term, isFiltered, category, numberOfStores, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.SEARCH, this.trackers, trackerFilter)) {

            if(trk.tracksSearch)
                trk.trackSearch(term, isFiltered, category, numberOfStores, customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'search' event.", true);
        }
    }

    public void trackItemView(@Nullable String productName, @Nullable String productId, @Nullable String categoryName, @Nullable Double price, @Nullable Double quantity, @Nullable String brandName, @Nullable String variant, @Nullable String currency, @Nullable String coupon, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // Assembles the loose product fields into one ProductItem, with null as the final
        // constructor argument. The same instance goes to the hit and to live trackers.
        // customDimensions stays only on the hit, because trackItemView receives just the item.
        ProductItem item = new ProductItem(productName, productId, categoryName, price, quantity, brandName, variant, currency, coupon, null);
        ItemViewHit hit = new ItemViewHit(HitType.ITEM_VIEW, item, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.ITEM_VIEW, this.trackers, trackerFilter)) {

            // Live delivery checks the tracksItemView field.
            if(trk.tracksItemView)
                trk.trackItemView(item);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'itemView' event.", true);
        }
    }

    public void trackItemListView(@Nullable String listName, @Nullable List<Map<String, Object>> params, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // List entries are converted to ProductItem objects once and shared by the hit and the
        // live calls. listName may be null.
        List<ProductItem> items = TrackingUtils.toProductItems(params);
        ItemListViewHit hit = new ItemListViewHit(HitType.ITEM_LIST_VIEW, listName, items, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.ITEM_LIST_VIEW, this.trackers, trackerFilter)) {

            // The tracker receives only the list name and items; custom dimensions are kept on the
            // hit.
            if(trk.tracksItemListView)
                trk.trackItemListView(listName, items);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'itemListView' event.", true);
        }
    }

    public void setCustomValues(@Nullable List<Map<String, Object>> eventScopeCustomValues, @Nullable List<Map<String, Object>> valueScopeCustomValues, @Nullable Map<String, Object> trackerFilter) {
        // Custom values have no capability flag, so every tracker the filter selects receives both
        // lists. Replay hands them to every later tracker, whatever the filter.
        CustomValuesHit hit = new CustomValuesHit(HitType.SET_CUSTOM_VALUES, eventScopeCustomValues, valueScopeCustomValues, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.SET_CUSTOM_VALUES, this.trackers, trackerFilter)) {
            trk.setCustomValues(eventScopeCustomValues, valueScopeCustomValues);
        }
    }

    public void startUserTiming(String timingCategory, String timingVariable, String timingLabel, @Nullable Map<String, Object> customDimensions) {
        // Same key format trackUserTimingEnd rebuilds: category, variable and label joined by "/".
        String key = timingCategory + "/" + timingVariable + "/" + timingLabel;
        // A second start with the same category, variable and label keeps the first start rather
        // than restarting it, until trackUserTimingEnd removes the entry. Starting a timing is
        // neither buffered nor sent to trackers.
        if(!this.timings.containsKey(key))
            this.timings.put(key, new TimingItem(timingCategory, timingLabel, timingVariable, customDimensions));
        else
            zzgn.logDebug(this.logTag, "TimingItem " + timingVariable + " already exists.", true);
    }

    public void trackUserTiming(@Nullable String category, @Nullable String variable, @Nullable String label, @Nullable Long time, @Nullable Map<String, Object> customDimensions, @Nullable Map<String, Object> trackerFilter) {
        // Called directly with any time value, or from trackUserTimingEnd with whole seconds. The
        // value is buffered and forwarded unchanged.
        UserTimingHit hit = new UserTimingHit(HitType.USER_TIMING, category, variable, label, time, customDimensions, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.USER_TIMING, this.trackers, trackerFilter)) {

            if(trk.tracksUserTiming)
                trk.trackUserTiming(category, variable, label, time, customDimensions);
            else
                zzgn.logInfo(this.logTag, "tracker: " + trk.name + " does not track 'timedEvent' event.", true);
        }
    }


    public void trackSessionEnd(@Nullable Map<String, Object> trackerFilter) {
        // The session-end hit is built with null as its middle argument. No capability flag is
        // checked, so every tracker the filter selects ends its session.
        SessionEndHit hit = new SessionEndHit(HitType.SET_SESSION_END, null, trackerFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);

        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.SET_SESSION_END, this.trackers, trackerFilter)) {
            trk.trackSessionEnd();
        }
    }

    public void setUserId(@Nullable String userId, @Nullable Double timestamp, @Nullable String type, @Nullable Map<String, Object> trackingServiceFilter) {
        // trackingServiceFilter plays the role that trackerFilter plays elsewhere. The hit's fifth
        // constructor argument is null.
        UserIdHit hit = new UserIdHit(HitType.SET_USER_ID, userId, timestamp, type, null, trackingServiceFilter);
        if(this.bufferEvents)
            this.bufferedHits.add(hit);
        for(EventTrackerBase trk : TrackingUtils.filterTrackers(HitType.SET_USER_ID, this.trackers, trackingServiceFilter)) {
            // Every tracker the filter selects receives the user id, with no capability check.
            trk.setUserId(userId, timestamp, type);
        }
    }


}
