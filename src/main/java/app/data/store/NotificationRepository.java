package app.data.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.beacon.model.Cooldown;
import app.beacon.model.EventKind;
import app.beacon.model.NotificationEvaluation;
import app.beacon.model.GeoLocation;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.NotificationReason;
import app.beacon.model.PlotMatch;
import app.beacon.model.SegmentationProperty;
import app.beacon.model.Timespan;
import plot.platform.device.Clock;
import app.util.Absent;
import app.util.Present;
import app.util.Result;
import app.util.SegmentEvaluator;
import app.logging.LogFilter;
import app.logging.LogTarget;
import app.matching.RequestToken;
import common.BundleUtil;

import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper to query notifications.
 */
public final class NotificationRepository implements LogTarget {

    /**
     * provides access to clock to get current date
     */
    public final Clock clock;
    /**
     * provides access to database
     */
    public final DatabaseHelper databaseProvider;

    /**
     * Configuration
     */
    public final LogFilter config;

    /**
     * Service for evaluating segmentation properties.
     */
    public final SegmentEvaluator segmentationEvaluator;

    /**
     * Represents notifications while they are being assembled into a structured list
     */
    public static final class IntermediateNotification {
        /**
         * The {@link PlotMatch} which this {@link IntermediateNotification} represents
         */
        public final PlotMatch notification;
        /**
         * flag indicates if app cooldown should be bypassed
         */
        public final boolean ignoreAppCooldown;
        /**
         * the internal table id of the campaign, used to look up its timespans
         */
        public final long timestamp;

        /**
         * Creates a new instance
         *
         * @param notification the notification read from the database
         * @param ignoreAppCooldown whether the app level cooldown is bypassed
         * @param timestamp the internal table id of the campaign
         */
        public IntermediateNotification(final PlotMatch notification, final boolean ignoreAppCooldown, final long timestamp) {
            this.notification = notification;
            this.ignoreAppCooldown = ignoreAppCooldown;
            this.timestamp = timestamp;
        }

        @Override
        public final String toString() {
            return "IntermediateNotification{" +
                    "ignoreAppCooldown=" + ignoreAppCooldown +
                    ", notification=" + notification +
                    '}';
        }
    }

    /**
     * Constructor.
     *
     * @param clock the clock providing the current time
     * @param databaseProvider the databaseProvider to access the database on demand
     * @param config used to fetch the app properties for segmentation
     * @param segmentationEvaluator used to evaluate segmentation properties
     */
    public NotificationRepository(final Clock clock, final DatabaseHelper databaseProvider,
            final LogFilter config, final SegmentEvaluator segmentationEvaluator)
    {
        this.clock = clock;
        this.databaseProvider = databaseProvider;
        this.config = config;
        this.segmentationEvaluator = segmentationEvaluator;
    }

    /**
     * Converts the Collection of Objects into a String array by calling
     * each element's {@link Object#toString()} method.
     *
     * @param collection the collection to convert.
     * @return a String array containing the result of calling {@link Object#toString()} on every element.
     */
    public static String[] toStringArray(final Collection<?> collection) {

        String[] keys = new String[collection.size()];
        Iterator<?> iterator = collection.iterator();
        int pos = 0;

        while (iterator.hasNext()) {

            // This calls toString on each element, so a null element throws NullPointerException.
            // Order follows the collection's iterator.
            keys[pos] = iterator.next().toString();
            pos++;
        }

        return keys;
    }

    /**
     * Queries the cooldown_group table for all {@link Cooldown} items with the specified ids.
     * The ids should be unique.
     *
     * @param db the readable database to query.
     * @param ids a Collection of the ids which should be queried
     * @return a Map of Cooldown objects, keyed by their ids
     */
    public static Map<String, Cooldown> queryCooldownGroups(final SQLiteDatabase db, final Set<String> ids) {

        final Map<String, Cooldown> groups = new HashMap<String, Cooldown>(ids.size());

        // zzgn.withPlaceholders takes the count of ids for the IN list. Unlike the other queries, this one has no
        // empty check, but the app cooldown key always makes the set non-empty for the callers
        // here.
        final String query = zzgn.withPlaceholders("SELECT id, value FROM cooldown_group WHERE id IN (PARAMETERS);",
                ids.size());

        Cursor cursor = db.rawQuery(query, ids.toArray(new String[0]));

        try {
            while (cursor.moveToNext()) {

                String id = cursor.getString(0);
                int cooldown = cursor.getInt(1);

                groups.put(id, new Cooldown(id, cooldown));
            }
        } finally {
            cursor.close();
        }

        return groups;
    }

    /**
     * Queries the timespan table for all {@link Timespan} items related to the specified campaign ids.
     * The ids should be unique.
     *
     * @param db the readable database to query.
     * @param ids a Set of the campaign ids for which timespans should be queried.
     * @return a Map of Timespan lists, keyed by the campaign ids.
     */
    public static Map<String, List<Timespan>> queryTimespans(final SQLiteDatabase db, final Set<String> ids) {

        if (ids.isEmpty()) {

            // The result is immutable, so callers must not add to it.
            return Collections.emptyMap();
        }

        final Map<String, List<Timespan>> result = new HashMap<String, List<Timespan>>();

        final String query = zzgn.withPlaceholders("SELECT campaignId, startTimestamp, endTimestamp FROM timespan WHERE campaignId IN (PARAMETERS);",
                ids.size());

        final Cursor cursor = db.rawQuery(query, ids.toArray(new String[0]));

        try {
            while (cursor.moveToNext()) {

                final String campaignId = cursor.getString(0);

                // A null start or end becomes Absent, which the timespan check reads as unbounded.
                final Result<Date> start = cursor.isNull(1) ? (Result<Date>) (Result) Absent.instance
                        : new Present<Date>(new Date(cursor.getLong(1)));

                final Result<Date> end = cursor.isNull(2) ? (Result<Date>) (Result) Absent.instance
                        : new Present<Date>(new Date(cursor.getLong(2)));

                final Timespan timespan = new Timespan(start, end);

                List<Timespan> timespans = result.get(campaignId);

                if (timespans == null) {
                    // A campaign can have several spans. The notification matches when any one of
                    // them covers now.
                    timespans = new ArrayList<Timespan>(2);
                    result.put(campaignId, timespans);
                }

                timespans.add(timespan);
            }
        } finally {

            cursor.close();
        }

        // The built string is thrown away and has no effect.
        new StringBuilder("found timespans: ").append(result);

        return result;
    }

    /**
     * Queries the custom_region_fields table for all custom region fields associated with all
     * of the specified ids. The ids should be unique.
     *
     * @param db the readable database to query.
     * @param ids a Set of the ids which should be queried
     * @return a Map of Maps, keyed by the notification ids that have custom fields. Each entry
     * is a Map of the custom fields associated with that notification id. The keys of this map
     * are the keys of the custom fields, and the values are the values of the custom fields.
     */
    public static Map<Integer, Map<String, String>> queryCustomRegionFields(
            final SQLiteDatabase db, final Set<Integer> ids) {

        if (ids.isEmpty()) {

            return Collections.emptyMap();
        }

        final Map<Integer, Map<String, String>> result = new HashMap<Integer, Map<String, String>>();

        final String query = zzgn.withPlaceholders("SELECT notificationid, \"key\", value FROM custom_region_fields WHERE notificationid IN (PARAMETERS);",
                ids.size());

        // Integer ids are bound as strings and compared against notificationid through SQLite type
        // affinity.
        final Cursor cursor = db.rawQuery(query, toStringArray(ids));

        try {
            while (cursor.moveToNext()) {

                final int id = cursor.getInt(0);

                Map<String, String> customFields = result.get(id);

                if (customFields == null) {

                    customFields = new HashMap<>();
                    result.put(id, customFields);
                }

                // When the same key appears twice for one notification, the last row read wins.
                customFields.put(cursor.getString(1),
                        cursor.getString(2));
            }
        } finally {

            cursor.close();
        }

        return result;
    }

    /**
     * Queries the trigger_properties table for all trigger properties associated with all of the
     * specified ids. The ids should be unique.
     *
     * @param db the readable database to query.
     * @param ids a Set of the ids which should be queried
     * @return a Map of Maps, keyed by the notification ids that have trigger properties. Each entry
     * is a Map of the trigger properties associated with that notification id. The keys of this map
     * are the keys of the trigger properties, and the values are the values of the trigger properties.
     */
    public static Map<Integer, Map<String, String>> queryTriggerProperties(
            final SQLiteDatabase db, final Set<Integer> ids) {

        if (ids.isEmpty()) {

            return Collections.emptyMap();
        }

        final Map<Integer, Map<String, String>> result = new HashMap<Integer, Map<String, String>>();

        final String query = zzgn.withPlaceholders("SELECT notificationid, \"key\", value FROM trigger_properties WHERE notificationid IN (PARAMETERS);",
                ids.size());

        final Cursor cursor = db.rawQuery(query, toStringArray(ids));

        try {
            while (cursor.moveToNext()) {

                final int id = cursor.getInt(0);

                Map<String, String> triggerProperties = result.get(id);

                if (triggerProperties == null) {

                    triggerProperties = new HashMap<>();
                    result.put(id, triggerProperties);
                }

                triggerProperties.put(cursor.getString(1),
                        cursor.getString(2));
            }
        } finally {

            cursor.close();
        }

        return result;
    }

    /**
     * Fetches the notifications with the given internal ids which are currently within their opening hours.
     *
     * @param ids the internal ids of the notifications
     * @return a Collection of Notification objects, which have all necessary data attached.
     */
    public final Collection<PlotMatch> getNotificationsByIds(final Collection<Integer> ids) {

        final List<IntermediateNotification> intermediateNotifications = new ArrayList<IntermediateNotification>(ids.size());

        final StringBuilder stringBuilder = new StringBuilder(ids.size());

        int pos = 0;

        for (final Integer id : ids) {

            stringBuilder.append(id.intValue());

            if (pos < ids.size() - 1) {

                stringBuilder.append(",");
            }

            pos++;
        }

        // The first %s is the weekday column and the second is the id list. Ids are Integers, so
        // the inline list holds only digits and commas. An empty ids collection gives "IN ()".
        final String query = String.format(Query.GET_NOTIFICATIONS_BY_IDS, currentOpeningHoursColumn(), stringBuilder.toString());

        final Set<String> campaignCooldownGroups = new HashSet<String>();
        final Set<Integer> notificationIds = new HashSet<Integer>(ids.size());

        // add global APP id so evaluation will be using global cooldown
        campaignCooldownGroups.add("00000000000000000000000000000000");

        final Set<String> timespanCampaignIds = new HashSet<String>();
        final Map<String, Map<String, SegmentationProperty>> allSegmentationProperties = new HashMap<>();

        final SQLiteDatabase db = databaseProvider.openDatabase();

        final Cursor cursor = db.rawQuery(query, null);

        try {
            while (cursor.moveToNext()) {

                // every row carries one segmentation property of the campaign
                if (!cursor.isNull(19)) {

                    final String campaignId = cursor.getString(1);

                    if (!allSegmentationProperties.containsKey(campaignId)) {
                        allSegmentationProperties.put(campaignId, new HashMap<String, SegmentationProperty>());
                    }

                    final String key = cursor.getString(19);

                    allSegmentationProperties.get(campaignId).put(key,
                            SegmentationProperty.create(
                                    key,
                                    cursor.getString(20),
                                    cursor.getInt(22),
                                    cursor.getInt(21),
                                    cursor.isNull(23) ? (Result<Integer>) (Result) Absent.instance :
                                                        new Present<Integer>(cursor.getInt(23)),
                                    cursor.isNull(24) ? (Result<Integer>) (Result) Absent.instance :
                                                        new Present<Integer>(cursor.getInt(24))));
                }

                // the notification was already read from a previous row
                if (notificationIds.contains(cursor.getInt(0))) {
                    continue;
                }

                final Integer openingHours = cursor.isNull(12) ? null : cursor.getInt(12);

                final boolean ignoreAppCooldown = cursor.getInt(17) != 0;

                final boolean hasOpeningHoursSet = !cursor.isNull(25);

                // A notification outside its hours is not added to notificationIds. Its later rows
                // are then evaluated again, with the same result.
                if (!isWithinOpeningHours(openingHours, hasOpeningHoursSet)) {
                    continue;
                }

                // Column indexes follow the column order of GET_NOTIFICATIONS_BY_IDS.
                final PlotMatch notification = createNotification(
                        cursor, 13, 3, 4, 1, 2, 5, 6, 9, 10, 11, 14, 18, 7, 15, 16, 0, 27);

                final long campaignStartTimestamp = cursor.getLong(26);

                notificationIds.add(notification.priority);
                campaignCooldownGroups.add(notification.campaignId);
                campaignCooldownGroups.add(notification.storageKey());

                // Timespans are fetched only for campaigns without weekday opening hours. Their
                // key is c.id as a string, the same key assembleNotifications looks up through
                // IntermediateNotification.timestamp.
                if (!hasOpeningHoursSet) {
                    timespanCampaignIds.add(Long.toString(campaignStartTimestamp));
                }

                intermediateNotifications.add(new IntermediateNotification(notification, ignoreAppCooldown, campaignStartTimestamp));
            }
        } finally {

            cursor.close();
        }

        // Unlike queryNotifications, this path applies no timespan or segmentation filtering. It
        // only attaches the data.
        return assembleNotifications(intermediateNotifications,
                queryCooldownGroups(db, campaignCooldownGroups),
                queryTimespans(db, timespanCampaignIds),
                queryCustomRegionFields(db, notificationIds),
                allSegmentationProperties,
                queryTriggerProperties(db, notificationIds));
    }

    /**
     * Fetches geofence notifications with the default limit.
     *
     * @param filterReporter notification filter reporter.
     * @return a List of Notification objects, which have all necessary data attached.
     */
    public final List<PlotMatch> getGeofenceNotifications(final LocationWithAccuracy location,
                                             final Collection<String> viewableRegions,
                                             final RequestToken filterReporter) {

        return getGeofenceNotificationsLimited(location, 100, true, viewableRegions, filterReporter);
    }

    /**
     * Fetches geofence notifications according to the limits applied.
     *
     * @param limit the number of notifications to fetch
     * @param fetchOffered whether notifications marked as offered should be included
     * @param filterReporter notification filter reporter.
     * @return a List of Notification objects, which have all necessary data attached.
     */
    public final List<PlotMatch> getGeofenceNotificationsLimited(final LocationWithAccuracy location,
                                                    final int limit,
                                                    final boolean fetchOffered,
                                                    final Collection<String> viewableRegions,
                                                    final RequestToken filterReporter) {

        return queryNotifications(location, limit, fetchOffered, EventKind.GEOFENCE, viewableRegions, filterReporter);
    }

    /**
     * Fetches beacon notifications with the default limit.
     *
     * @param filterReporter notification filter reporter.
     * @return a List of Notification objects, which have all necessary data attached.
     */
    public final List<PlotMatch> getBeaconNotifications(final LocationWithAccuracy location,
                                           final Collection<String> viewableRegions,
                                           final RequestToken filterReporter) {

        return queryNotifications(location, 100, true, EventKind.BEACON, viewableRegions, filterReporter);
    }

    /**
     * Fetches external geofence notifications according to the limits applied.
     *
     * @param filterReporter notification filter reporter.
     * @return a List of Notification objects, which have all necessary data attached.
     */
    public final List<PlotMatch> getExternalNotifications(
        final LocationWithAccuracy location,
        final Collection<String> viewableRegions,
        final RequestToken filterReporter
    ) {

        return queryNotifications(location, 100, true, EventKind.EXTERNAL, viewableRegions, filterReporter);
    }

    /**
     * Converts a Collection of IntermediateNotification objects into a List of appropriate PlotMatch objects.
     *
     * @param intermediateNotifications the Collection of IntermediateNotifications to convert.
     * @param groups the cooldown groups
     * @param timespans the timespans
     * @param customFieldsMap the custom region fields
     * @param segmentationPropertiesMap the segmentation properties, if any
     * @param triggerPropertiesMap the trigger properties, if any
     * @return a List of Notification objects, which have all necessary data attached.
     */
    public static List<PlotMatch> assembleNotifications(

            final Collection<IntermediateNotification> intermediateNotifications,
            final Map<String, Cooldown> groups,
            final Map<String, List<Timespan>> timespans,
            final Map<Integer, Map<String, String>> customFieldsMap,
            final Map<String, Map<String, SegmentationProperty>> segmentationPropertiesMap,
            final Map<Integer, Map<String, String>> triggerPropertiesMap) {

        final Set<Integer> processedNotifications = new HashSet<Integer>(intermediateNotifications.size());
        final List<PlotMatch> notifications = new ArrayList<PlotMatch>(intermediateNotifications.size());

        for (final IntermediateNotification inotification : intermediateNotifications) {

            // Polygon notifications may repeat, for example one row per polygon from the polygon
            // join. Other repeats are dropped after their first occurrence.
            if (processedNotifications.contains(inotification.notification.priority) &&
                    !inotification.notification.polygon) {

                // duplicate notification
                continue;
            }

            final PlotMatch notification = inotification.notification;

            final List<Cooldown> cooldowns = notification.cooldownGroups;

            // The order in which cooldowns are appended is app (unless bypassed), campaign, then
            // region. Each is added only if a row for it was found.
            if (!inotification.ignoreAppCooldown) {

                // campaign is not set to ignore app level cooldown -> check if app cooldown exists
                final Cooldown appCooldownGroup = groups.get("00000000000000000000000000000000");

                if (appCooldownGroup != null) {

                    cooldowns.add(appCooldownGroup);
                }
            }

            final Cooldown campaignCooldownGroup = groups.get(notification.campaignId);

            if (campaignCooldownGroup != null) {

                cooldowns.add(campaignCooldownGroup);
            }

            final Cooldown regionCooldownGroup = groups.get(notification.storageKey());

            if (regionCooldownGroup != null) {

                cooldowns.add(regionCooldownGroup);
            }

            // Timespans are keyed by the campaign's internal table id held in the timestamp field,
            // not by the server campaign id.
            final List<Timespan> timespanList = timespans.get(Long.toString(inotification.timestamp));

            if (timespanList != null) {

                notification.timespans.addAll(timespanList);
            }


            if (segmentationPropertiesMap.containsKey(notification.campaignId)) {

                // The segmentation map is keyed by the server campaign id from column campaign_id.
                notification.segmentationProperties.addAll(segmentationPropertiesMap.get(notification.campaignId).values());
            }

            Map<String, String> customFieldsEntry = customFieldsMap.get(notification.priority);

            if (customFieldsEntry != null) {
                notification.attributes.putAll(customFieldsEntry);
            }

            Map<String, String> triggerPropertiesEntry = triggerPropertiesMap.get(notification.priority);

            if (triggerPropertiesEntry != null) {
                notification.triggerProperties.putAll(triggerPropertiesEntry);
            }

            notifications.add(notification);
            processedNotifications.add(inotification.notification.priority);
        }

        return notifications;
    }



    /**
     * Fetches notifications of the indicated type according to the limits applied.
     *
     * @param filterReporter notification filter reporter.
     *
     * @return a List of Notification objects, which have all necessary data attached.
     */
    public final List<PlotMatch> queryNotifications(
        final LocationWithAccuracy location,
        final int limit,
        boolean fetchOffered,
        final EventKind eventKind,
        final Collection<String> viewableRegions,
        final RequestToken filterReporter
    ) {

        // Capacity is only a hint. The query may return up to limit + 100 rows, plus the unlimited
        // specific-region rows.
        final List<IntermediateNotification> inRangeIntermediateNotifications = new ArrayList<IntermediateNotification>(limit);

        final List<NotificationEvaluation> filteredNotifications = new ArrayList<>();


        final SQLiteDatabase db = databaseProvider.openDatabase();

        final Map<String, Map<String, SegmentationProperty>> allSegmentationProperties = new HashMap<>();
        final Set<String> campaignCooldownGroups = new HashSet<String>();
        final Set<String> timespanCampaignIds = new HashSet<String>();
        final Set<Integer> notificationIds = new HashSet<Integer>();

        // Filtered matches are collected only when this flag is true. report() is called in either
        // case.
        boolean reportingEnabled = filterReporter.isEnabled();

        Cursor cursor;

        String now = String.valueOf(clock.now().getTime());

        final String[] queryParams;

        // add global APP id so evaluation will be using global cooldown
        campaignCooldownGroups.add("00000000000000000000000000000000");

        final String openingHoursRow = currentOpeningHoursColumn();
        final StringBuilder eventTypeConstraint = new StringBuilder();

        String query;

        if (EventKind.BEACON.equals(eventKind)) {
            // beacons only
            eventTypeConstraint.append("( beacon_uuid IS NOT NULL");
        } else {
            // geofences only
            eventTypeConstraint.append("( beacon_uuid IS NULL");
        }

        // The constraint ends with " AND " so that it joins onto the WHERE clause in the SQL
        // template. The two parts give beacon, plain geofence or external geofence rows.
        eventTypeConstraint.append(" AND ");

        if (EventKind.EXTERNAL.equals(eventKind)) {
            eventTypeConstraint.append("(is_external_region)");
        } else {
            // regular geofences
            eventTypeConstraint.append("(NOT is_external_region)");
        }
        eventTypeConstraint.append(" AND ");

        // With no viewable regions, only the distance-ordered, limited query runs.
        if(viewableRegions.isEmpty()){
            query = String.format(Query.GET_NOTIFICATIONS_FULLY, openingHoursRow, eventTypeConstraint.toString());
            queryParams = new String[] {

                // is_inside check
                String.valueOf(location.latitude),
                String.valueOf(location.longitude),

                // squared distance between the device location and the notification location
                String.valueOf(location.latitude),
                String.valueOf(location.latitude),

                String.valueOf(location.longitude),
                String.valueOf(location.longitude),

                fetchOffered? Bool.TRUE: Bool.FALSE,
                // for date restriction, we will need "now" twice
                now,
                now,
                // limit
                String.valueOf(limit + 100)
            };
        }else{
            StringBuilder builder = new StringBuilder();

            // Each entry is expected as "campaignServerId;geofenceId". An entry without ';' throws
            // ArrayIndexOutOfBoundsException at index 1. Doubling single quotes keeps each value
            // inside its SQL string literal.
            if (!viewableRegions.isEmpty()){
                int i = 1;
                for (String campaignRegion : viewableRegions){
                    String[] campaignRegionIds = campaignRegion.split(";");
                    // the ids are embedded as SQL literals, so quotes are escaped
                    BundleUtil.appendAll(builder, "( c.server_id='", campaignRegionIds[0].replace("'", "''"),
                            "' AND geofence_id='", campaignRegionIds[1].replace("'", "''"));
                    builder.append("' )");

                    // This appends " OR " between terms and not after the last one. For 3 regions,
                    // i goes 1, 2, 3 and two ORs are written.
                    if (i < viewableRegions.size()) {
                        builder.append(" OR ");
                        i++;
                    }
                }
            }

            // Format arguments: weekday column, event constraint, weekday column for the union
            // part, then the OR'd region filter. The union's WHERE receives the same constraint
            // only through its leading %s.
            query = String.format(Query.GET_NOTIFICATIONS_SPECIFIC_FULLY, openingHoursRow, eventTypeConstraint.toString(), openingHoursRow, builder.toString());
            queryParams = new String[] {
                // is_inside check
                String.valueOf(location.latitude),
                String.valueOf(location.longitude),

                // squared distance between the device location and the notification location
                String.valueOf(location.latitude),
                String.valueOf(location.latitude),

                String.valueOf(location.longitude),
                String.valueOf(location.longitude),

                fetchOffered? Bool.TRUE: Bool.FALSE,
                // for date restriction, we will need "now" twice
                now,
                now,
                // limit
                String.valueOf(limit + 100)
            };
        }

        cursor = db.rawQuery(query, queryParams);

        int collectedNotifications = 0;

        try {
            while (cursor.moveToNext()) {

                collectedNotifications++;


                final boolean ignoreAppCooldown = cursor.getInt(18) != 0;

                final Integer openingHours = cursor.isNull(14) ? null : cursor.getInt(14);

                final boolean hasOpeningHoursSet = !cursor.isNull(26);

                final PlotMatch notification = createNotification(
                        cursor, 9, 2, 3, 0, 1, 4, 5, 16, 17, 6, 10, 19, 11, 7, 8, 15, 28);

                // Opening hours are checked before any data is collected, so closed notifications
                // get no cooldowns, timespans or properties fetched.
                if (isWithinOpeningHours(openingHours, hasOpeningHoursSet)) {

                    final long campaignStartTimestamp = cursor.getLong(27);

                    campaignCooldownGroups.add(notification.campaignId);
                    campaignCooldownGroups.add(notification.storageKey());

                    if (!hasOpeningHoursSet) {
                        timespanCampaignIds.add(Long.toString(campaignStartTimestamp));
                    }

                    notificationIds.add(notification.priority);

                    // the first query could return entries with the same campaign id but different segmentation properties.
                    // collect all segmentation properties per campaign
                    if(! cursor.isNull(20) ) {
                        Map<String, SegmentationProperty> segmentMap;
                        if(allSegmentationProperties.containsKey(notification.campaignId)){
                            segmentMap = allSegmentationProperties.get(notification.campaignId);
                        } else {
                            segmentMap = new HashMap<>();
                            allSegmentationProperties.put(notification.campaignId,segmentMap);
                        }
                        String key = cursor.getString(20);
                        // Only the first row for each key counts. Later rows with the same key do
                        // not replace it.
                        if(!segmentMap.containsKey(key)){
                            final SegmentationProperty property =
                                    SegmentationProperty.create(
                                            key,
                                            cursor.getString(21),
                                            cursor.getInt(23),
                                            cursor.getInt(22),
                                            cursor.isNull(24) ? (Result<Integer>) (Result) Absent.instance :
                                                                new Present<Integer>(cursor.getInt(24)),
                                            cursor.isNull(25) ? (Result<Integer>) (Result) Absent.instance :
                                                                new Present<Integer>(cursor.getInt(25)));
                            segmentMap.put(property.key, property);
                        }
                    }

                    inRangeIntermediateNotifications.add(new IntermediateNotification(notification, ignoreAppCooldown, campaignStartTimestamp));

                } else if (reportingEnabled){
                    filteredNotifications.add(new NotificationEvaluation(notification,
                            NotificationReason.OUTSIDE_OPENING_HOURS));
                }
            }
        } finally {

            cursor.close();
        }

        final Map<String, Cooldown> groups = queryCooldownGroups(db, campaignCooldownGroups);
        final Map<String, List<Timespan>> timespans = queryTimespans(db, timespanCampaignIds);
        final Map<Integer, Map<String, String>> customFields = queryCustomRegionFields(db, notificationIds);
        final Map<Integer, Map<String, String>> triggerProperties = queryTriggerProperties(db, notificationIds);

        // evaluate if timespan matches
        final List<IntermediateNotification> segmentationPassedNotifications = new LinkedList<IntermediateNotification>();

        final long now1 = clock.now().getTime();

        for(IntermediateNotification candidate : inRangeIntermediateNotifications){
            boolean match = false;

            // Campaigns that have weekday hours were never asked for timespans, so the lookup
            // finds nothing and they pass.
            List<Timespan> possibleTimeSpans = timespans.get(Long.toString(candidate.timestamp));
            if(possibleTimeSpans != null){

                if(!possibleTimeSpans.isEmpty()){
                    for (Timespan ts : possibleTimeSpans){
                        // A missing start counts as the epoch and a missing end as Long.MAX_VALUE,
                        // so an open-ended span matches from or until any time. Both ends are
                        // inclusive.
                        long startDate = ts.startDate.isPresent() ? ts.startDate.get().getTime() : 0;
                        long endDate = ts.endDate.isPresent() ? ts.endDate.get().getTime(): Long.MAX_VALUE;
                        // now is between start and end?
                        if(startDate <= now1 && now1 <= endDate ){
                            match = true;
                            break;
                        }
                    }
                }else {
                    match = true;
                }


            } else {
                //no time restrictions -> pass test
                match = true;
            }

            if(match){
                segmentationPassedNotifications.add(candidate);
            } else if (reportingEnabled){
                // Failing the timespan check is reported with the same reason as failing opening
                // hours.
                filteredNotifications.add(new NotificationEvaluation(candidate.notification,
                        NotificationReason.OUTSIDE_OPENING_HOURS));
            }
        }

        // This cast throws ClassCastException unless the config object is a Settings.
        final Map<String, String> appProperties = ((Settings)this.config).getAllProperties();

        // evaluate if segmentation matches
        final List<IntermediateNotification> notifications = new LinkedList<IntermediateNotification>();

        final SegmentEvaluator evaluator = segmentationEvaluator;
        final Set<String> failedCampaigns = new HashSet<>();

        final Map<String, List<SegmentationProperty>> pending = new HashMap<>();

        for(Map.Entry<String, Map<String, SegmentationProperty>> entry: allSegmentationProperties.entrySet()){
            // mismatchesAny may fill pending with properties needing further evaluation for this
            // campaign. Those are resolved all at once below.
            if(SegmentEvaluator.mismatchesAny(appProperties, entry.getValue().values(), pending, entry.getKey())){
                // a property does not match
                failedCampaigns.add(entry.getKey());
            }
        }

        if(!pending.isEmpty()) {
            failedCampaigns.addAll(evaluator.evaluateSegments(pending));
        }

        for(IntermediateNotification candidate : segmentationPassedNotifications){
            // Campaigns that fail segmentation are excluded and reported as
            // SEGMENTATION_FILTERED. Only satisfied or property-less campaigns go on.
            if(!failedCampaigns.contains(candidate.notification.campaignId)){
                notifications.add(candidate);
            } else {
                if (reportingEnabled){
                    filteredNotifications.add(new NotificationEvaluation(candidate.notification,
                            NotificationReason.SEGMENTATION_FILTERED));
                }
            }
        }

        final List<PlotMatch> result
            = assembleNotifications(notifications, groups, timespans, customFields,allSegmentationProperties, triggerProperties);

        filterReporter.onLoaded(filteredNotifications, result, location);

        return result;
    }

    private static final class Query {

        /**
         * Column order used by getNotificationsByIds: 0 n.id, 1 campaign_id, 2 region_id, 3-4
         * experiment, 5-6 lat/long, 7 match_range, 8 beacon_uuid, 9-10 major/minor, 11 message, 12
         * opening_hours, 13 handler_type, 14 data, 15 trigger_on_exit, 16 dwelling, 17
         * ignore_app_cooldown, 18 region_label, 19-24 segmentation, 25 opening_hours_set, 26 c.id,
         * 27 is_polygon.
         */
        private static final String GET_NOTIFICATIONS_BY_IDS =
            "SELECT n.id internal_id, c.server_id campaign_id, n.geofence_id region_id, experiment_id, experiment_message_id, latitude, longitude, match_range, beacon_uuid, beacon_major_id, beacon_minor_id, c.message, %s opening_hours, c.handler_type, c.data, c.trigger_on_exit, c.dwelling_minutes, ignore_app_cooldown, region_label, s.key, s.value, s.property_type, s.operator, s.interval, s.occurrences, coalesce(opening_hours_mon, opening_hours_tue, opening_hours_wed, opening_hours_thu, opening_hours_fri, opening_hours_sat, opening_hours_sun) opening_hours_set, c.id, n.is_polygon FROM notification n JOIN campaign c ON n.campaignid=c.id LEFT JOIN segmentation_property s ON c.id=s.campaignid WHERE n.id IN (%s)";

        /**
         * Column order used by queryNotifications: 0 campaign_id, 1 geofence_id, 2-3 experiment,
         * 4-5 lat/long, 6 message, 7 trigger_on_exit, 8 dwelling, 9 handler_type, 10 data, 11
         * match_range, 12 is_inside, 13 distance, 14 opening_hours, 15 n.id, 16-17 major/minor, 18
         * ignore_app_cooldown, 19 region_label, 20-25 segmentation, 26 opening_hours_set, 27 c.id,
         * 28 is_polygon. The placeholders bind in order as lat, long, lat, lat, long, long,
         * offered, now, now, limit.
         */
        private static final String GET_NOTIFICATIONS_FULLY =

            "SELECT * FROM (" +
            " SELECT c.server_id campaign_id, geofence_id, experiment_id," +
            " experiment_message_id, latitude, longitude, c.message, c.trigger_on_exit," +
            " c.dwelling_minutes, c.handler_type, c.data, match_range," +
            " CASE WHEN (((? BETWEEN (latitude - match_range_lat) AND (latitude + match_range_lat))" +
            " AND (? between (longitude - match_range_long) AND (longitude + match_range_long)))" +
            " OR (latitude IS NULL AND longitude IS NULL))" +
            " THEN 1 ELSE 0 END is_inside," +
            "((latitude - ?) * (latitude - ?) + (longitude - ?) * (longitude - ?)) distance," +
            " %s opening_hours," +
            " n.id, beacon_major_id, beacon_minor_id, ignore_app_cooldown, region_label," +
            " s.key, s.value, s.property_type, s.operator, s.interval, s.occurrences," +
            " coalesce(opening_hours_mon, opening_hours_tue, opening_hours_wed, opening_hours_thu," +
            " opening_hours_fri, opening_hours_sat, opening_hours_sun) opening_hours_set," +
            " c.id, n.is_polygon" +
            " FROM (SELECT geofence_id, CASE WHEN p.latitude is null THEN n.latitude ELSE p.latitude END latitude," +
            " CASE WHEN p.longitude is null THEN n.longitude ELSE p.longitude END longitude," +
            " CASE WHEN p.match_range is null THEN n.match_range ELSE p.match_range END match_range," +
            " n.id, beacon_major_id, beacon_minor_id, region_label, match_range_lat," +
            " match_range_long, opening_hours_mon, opening_hours_tue, opening_hours_wed," +
            " opening_hours_thu, opening_hours_fri, opening_hours_sat, opening_hours_sun," +
            " offered,beacon_uuid, campaignid, is_polygon, is_external_region" +
            " FROM notification n LEFT JOIN polygon p on p.notification_internal_id = n.id) n" +
            " JOIN campaign c ON n.campaignid=c.id LEFT JOIN segmentation_property s" +
            " ON c.id = s.campaignid" +
            " WHERE %s (((offered = 0) OR (offered is NULL) OR (offered = ?))" +
            " AND (((? >= c.campaign_start_timestamp) OR (c.campaign_start_timestamp IS NULL))" +
            " AND ((? <= c.campaign_end_timestamp) OR (c.campaign_end_timestamp IS NULL)))))" +
            " ORDER BY is_inside desc, distance LIMIT ?) ";


        /**
         * The first SELECT is the same as GET_NOTIFICATIONS_FULLY and uses the same ten bound
         * parameters. The UNION ALL part adds the explicitly listed regions with no LIMIT, no
         * offered or date filter, and no placeholders bound. A row can appear in both parts.
         */
        private static final String GET_NOTIFICATIONS_SPECIFIC_FULLY =

                "SELECT * FROM (" +
                        " SELECT c.server_id campaign_id, geofence_id, experiment_id," +
                        " experiment_message_id, latitude, longitude, c.message, c.trigger_on_exit," +
                        " c.dwelling_minutes, c.handler_type, c.data, match_range," +
                        " CASE WHEN (((? BETWEEN (latitude - match_range_lat) AND (latitude + match_range_lat))" +
                        " AND (? between (longitude - match_range_long) AND (longitude + match_range_long)))" +
                        " OR (latitude IS NULL AND longitude IS NULL))" +
                        " THEN 1 ELSE 0 END is_inside," +
                        "((latitude - ?) * (latitude - ?) + (longitude - ?) * (longitude - ?)) distance," +
                        " %s opening_hours," +
                        " n.id, beacon_major_id, beacon_minor_id, ignore_app_cooldown, region_label," +
                        " s.key, s.value, s.property_type, s.operator, s.interval, s.occurrences," +
                        " coalesce(opening_hours_mon, opening_hours_tue, opening_hours_wed, opening_hours_thu," +
                        " opening_hours_fri, opening_hours_sat, opening_hours_sun) opening_hours_set," +
                        " c.id, n.is_polygon" +
                        " FROM (SELECT geofence_id, CASE WHEN p.latitude is null THEN n.latitude ELSE p.latitude END latitude," +
                        " CASE WHEN p.longitude is null THEN n.longitude ELSE p.longitude END longitude," +
                        " CASE WHEN p.match_range is null THEN n.match_range ELSE p.match_range END match_range," +
                        " n.id, beacon_major_id, beacon_minor_id, region_label, match_range_lat," +
                        " match_range_long, opening_hours_mon, opening_hours_tue, opening_hours_wed," +
                        " opening_hours_thu, opening_hours_fri, opening_hours_sat, opening_hours_sun," +
                        " offered,beacon_uuid, campaignid, is_polygon, is_external_region" +
                        " FROM notification n LEFT JOIN polygon p on p.notification_internal_id = n.id) n" +
                        " JOIN campaign c ON n.campaignid=c.id LEFT JOIN segmentation_property s" +
                        " ON c.id = s.campaignid" +
                        " WHERE %s (((offered = 0) OR (offered is NULL) OR (offered = ?))" +
                        " AND (((? >= c.campaign_start_timestamp) OR (c.campaign_start_timestamp IS NULL))" +
                        " AND ((? <= c.campaign_end_timestamp) OR (c.campaign_end_timestamp IS NULL)))))" +
                        " ORDER BY is_inside desc, distance LIMIT ?)" +

                        " UNION ALL" +

                        " SELECT c.server_id campaign_id, geofence_id, experiment_id," +
                        " experiment_message_id, latitude, longitude, c.message, c.trigger_on_exit," +
                        " c.dwelling_minutes, c.handler_type, c.data, match_range," +
                        " CASE WHEN ((? BETWEEN (latitude - match_range_lat) AND (latitude + match_range_lat))" +
                        " AND (? between (longitude - match_range_long) AND (longitude + match_range_long)))" +
                        " THEN 1 ELSE 0 END is_inside," +
                        " ((latitude - ?) * (latitude - ?) + (longitude - ?) * (longitude - ?)) distance," +
                        " %s opening_hours," +
                        " n.id, beacon_major_id, beacon_minor_id, ignore_app_cooldown, region_label," +
                        " s.key, s.value, s.property_type, s.operator, s.interval, s.occurrences," +
                        " coalesce(opening_hours_mon, opening_hours_tue, opening_hours_wed, opening_hours_thu, opening_hours_fri," +
                        " opening_hours_sat, opening_hours_sun) opening_hours_set," +
                        " c.id, n.is_polygon" +
                        " FROM (SELECT geofence_id, CASE WHEN p.latitude is null THEN n.latitude ELSE p.latitude END latitude," +
                        " CASE WHEN p.longitude is null THEN n.longitude ELSE p.longitude END longitude," +
                        " CASE WHEN p.match_range is null THEN n.match_range ELSE p.match_range END match_range," +
                        " n.id, beacon_major_id, beacon_minor_id, region_label," +
                        " match_range_lat, match_range_long, opening_hours_mon, opening_hours_tue," +
                        " opening_hours_wed, opening_hours_thu, opening_hours_fri, opening_hours_sat," +
                        " opening_hours_sun, offered,beacon_uuid, campaignid, is_polygon, is_external_region" +
                        " FROM notification n LEFT JOIN polygon p on p.notification_internal_id = n.id) n" +
                        " JOIN campaign c ON n.campaignid=c.id LEFT JOIN" +
                        " segmentation_property s" +
                        " ON c.id = s.campaignid" +
                        " WHERE %s";
    }


    /**
     * A cursor should be pointing at a row of a notification, and when
     * it does, use this method to capture that row as a new {@link PlotMatch} instance.
     *
     * @param cursor The cursor pointing at a notification, when it's called
     * @param handlerTypeColumn Column index for handler_type
     * @param experimentIdColumn Column index for experiment_id
     * @param experimentMessageIdColumn Column index for experiment_message_id
     * @param campaignIdColumn Column index for campaign_id
     * @param regionIdColumn the column index for geofence_id
     * @param latitudeColumn the column index for latitude
     * @param longitudeColumn the column index for longitude
     * @param beaconMajorColumn the column index for beacon_major_id
     * @param beaconMinorColumn the column index for beacon_minor_id
     * @param messageColumn Column index for the notification's message
     * @param dataColumn Column index for the notification's data
     * @param regionLabelColumn Column index for the region_label
     * @param matchRange Column index for the match_range
     * @param triggerOnExitColumn Column index to the trigger_on_exit
     * @param dwellingMinutesColumn Column index for dwelling_minutes
     * @param notificationIdColumn Column index for the internal notification id
     * @param isPolygonColumn Column index for is_polygon
     * @return an {@link PlotMatch} filled from the cursor.
     */
    public static PlotMatch createNotification(
        final Cursor cursor,
        final int handlerTypeColumn,
        final int experimentIdColumn,
        final int experimentMessageIdColumn,
        final int campaignIdColumn,
        final int regionIdColumn,
        final int latitudeColumn,
        final int longitudeColumn,
        final int beaconMajorColumn,
        final int beaconMinorColumn,
        final int messageColumn,
        final int dataColumn,
        final int regionLabelColumn,
        final int matchRange,
        final int triggerOnExitColumn,
        final int dwellingMinutesColumn,
        final int notificationIdColumn,
        final int isPolygonColumn
    ) {

        // handler_type is narrowed to a byte. Only the values 2, 3, 4 and 5 set the four boolean
        // flags below.
        final byte handlerType = (byte) cursor.getShort(handlerTypeColumn);

        final Result<String> experimentId;
        final Result<Integer> experimentMessageId;
        // The experiment message id is read only when experiment_id is non-null. With no
        // experiment id, both values are Absent, whatever the message id column holds.
        if (cursor.isNull(experimentIdColumn)) {

            experimentId = (Result<String>) (Result) Absent.instance;
            experimentMessageId = (Result<Integer>) (Result) Absent.instance;

        } else {

            experimentId = new Present<String>(cursor.getString(experimentIdColumn));
            experimentMessageId = new Present<Integer>(cursor.getInt(experimentMessageIdColumn));
        }

        String campaignId = cursor.getString(campaignIdColumn);

        // Cooldowns, timespans, segmentation properties and the two maps start empty and mutable.
        // assembleNotifications fills them later.
        final PlotMatch notification = new PlotMatch(
            campaignId,
            cursor.isNull(regionIdColumn) ? (Result<String>) (Result) Absent.instance
                : new Present<String>(cursor.getString(regionIdColumn)),

            cursor.isNull(latitudeColumn) ? (Result<GeoLocation>) (Result) Absent.instance
                : new Present<GeoLocation>(new GeoLocation(cursor.getDouble(latitudeColumn),
                cursor.getDouble(longitudeColumn))),

            cursor.isNull(beaconMajorColumn) ? (Result<Integer>) (Result) Absent.instance
                : new Present<>(cursor.getInt(beaconMajorColumn)),
            cursor.isNull(beaconMinorColumn) ? (Result<Integer>) (Result) Absent.instance
                : new Present<>(cursor.getInt(beaconMinorColumn)),
            cursor.getString(messageColumn),
            new LinkedList<Timespan>(),
            cursor.getString(dataColumn),
            cursor.getString(regionLabelColumn),


            cursor.isNull(matchRange) ? (Result<Integer>) (Result) Absent.instance
                    : new Present<>(cursor.getInt(matchRange)),

            cursor.getInt(triggerOnExitColumn) == 0 ? false : true,
            cursor.getInt(dwellingMinutesColumn),
            new LinkedList<Cooldown>(),
            4 == handlerType,
            2 == handlerType,
            3 == handlerType,
            5 == handlerType,
            Collections.singletonList(campaignId),
            new LinkedList<SegmentationProperty>(),
            cursor.getInt(notificationIdColumn),
            experimentId,
            experimentMessageId,
            new HashMap<String, String>(),
            new HashMap<String, String>(),
            cursor.getInt(isPolygonColumn) == 0 ? false : true
        );

        // The campaign id is stored both as a field and as a single-element list.
        return notification;
    }

    /**
     * Sets the 'offered' value for the notifications specified by their ids.
     *
     * @param ids a Collection of ids of the Notification objects for which this
     * operation should be performed.
     * @param decrement the value which is stored as 'offered'
     */
    public final void updateOffered(final Collection<Integer> ids, final boolean decrement) {

        if (ids.isEmpty()) {

            return;
        }

        final StringBuilder stringBuilder = new StringBuilder(ids.size());

        int pos = 0;

        for (final Integer id : ids) {

            stringBuilder.append(id.intValue());

            if (pos < ids.size() - 1) {

                stringBuilder.append(",");
            }

            pos++;
        }

        SQLiteDatabase sqLiteDatabase = databaseProvider.openDatabase();

        // The value is stored as the 0/1 used by Bool for the offered comparison. The update runs
        // through execSQL.
        sqLiteDatabase.execSQL(String.format("UPDATE notification  SET offered=? WHERE id IN (%s)", stringBuilder.toString()),
                new Object[]{decrement ? Bool.TRUE : Bool.FALSE});
    }

    /**
     * Checks whether a notification can trigger based on its opening hours.
     * @param openingHours the opening hours to check against
     * @param hasOpeningHoursSet the flag indicating if opening hours are defined
     * @return true if notification should trigger, false otherwise
     */
    public final boolean isWithinOpeningHours(final Integer openingHours, final boolean hasOpeningHoursSet) {

        // no opening hours set -> always allowed to display
        if (!hasOpeningHoursSet) {
            // Without any weekday column set, opening hours never filter a notification.
            return true;
        }

        // opening hours set but not for the current day of the week

        if (openingHours == null) {
            // Some weekday has hours but today does not, so the notification is closed all day.
            return false;
        }

        // The current time comes from the injected clock. Calendar.getInstance() supplies only the
        // default time zone and locale.
        final Date currentDate = clock.now();

        final Calendar currentDateCalendar = Calendar.getInstance();
        currentDateCalendar.setTime(currentDate);

        // Opening hours are packed one field per byte: open hour in bits 0-7, open minute in 8-15,
        // close hour in 16-23, close minute in 24-31. Example: 0x1E123008 gives open 08:48, close
        // 18:30.
        final int openHour = (openingHours & 0x000000FF) >> 0;
        final int openMin = (openingHours & 0x0000FF00) >> 8;
        final int closeHour = (openingHours & 0x00FF0000) >> 16;
        // The mask and shift on the top byte are sign-extending, so a close minute of 128 or more
        // comes out negative here.
        final int closeMin = (openingHours & 0xFF000000) >> 24;

        final int currentHour = currentDateCalendar.get(Calendar.HOUR_OF_DAY);
        final int currentMin = currentDateCalendar.get(Calendar.MINUTE);

        // Both ends are inclusive to the minute. With 08:48 to 18:30, 08:48 and 18:30 pass, while
        // 08:47 and 18:31 fail. The hours are compared as given, so a range where open is after
        // close never passes.
        return !(currentHour < openHour ||
                (currentHour == openHour && currentMin < openMin) ||
                currentHour > closeHour ||
                (currentHour == closeHour && currentMin > closeMin));
    }

    /**
     * Returns the name of the opening hours column for the current day of the week.
     *
     * @return the column name, or null for an unknown day
     */
    public static String currentOpeningHoursColumn() {

        // This stays null only if DAY_OF_WEEK returns a value outside SUNDAY..SATURDAY. The
        // queries would then select the literal null as opening_hours.
        String property = null;

        Calendar calender = Calendar.getInstance();

        // This uses the system time, not the injected clock, so the day chosen here can differ
        // from the time checked in isWithinOpeningHours.
        switch (calender.get(Calendar.DAY_OF_WEEK))
        {
            case Calendar.SUNDAY:
                property = "opening_hours_sun";
                break;
            case Calendar.MONDAY:
                property = "opening_hours_mon";
                break;
            case Calendar.TUESDAY:
                property = "opening_hours_tue";
                break;
            case Calendar.WEDNESDAY:
                property = "opening_hours_wed";
                break;
            case Calendar.THURSDAY:
                property = "opening_hours_thu";
                break;
            case Calendar.FRIDAY:
                property = "opening_hours_fri";
                break;
            case Calendar.SATURDAY:
                property = "opening_hours_sat";
                break;
        }

        return property;
    }

    private static final class Bool {

        private static final String FALSE = "0";
        private static final String TRUE = "1";
    }
}
