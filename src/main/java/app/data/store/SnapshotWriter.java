/*
 * Writes one decoded snapshot into the SQLite tables inside a single transaction and returns the
 * distinct reference names of the items it inserted. It first deletes stale rows. When
 * snapshot.isEnabled() is false, it deletes every listed geohash and prunes orphaned
 * notifications, polygons and campaigns. Otherwise it deletes notifications matched by pairs of
 * record name and item key. Explicit removal pairs are deleted in both cases. It then replaces
 * cooldown groups, inserts records as campaigns with their timespan and segmentation rows, and
 * inserts each entry's geohash and items as notification rows with linked fields, extras and
 * polygons. A map from record timestamp to new campaign id joins items to campaigns, and the
 * snapshot's properties are written last, just before the commit.
 */
package app.data.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.table.ByteSlice;
import app.table.ByteTable;
import app.logging.ImmutableNameSet;
import app.logging.LogFilter;
import data.table.TrailingTable;
import data.table.EntryTable;
import data.table.ExtraTable;
import data.table.ItemTable;
import data.table.FixedStruct;
import data.table.NameTable;
import data.table.RecordTable;
import data.table.ReservedTable;
import data.table.AuxTable;
import data.table.RootTable;
import data.table.SmallTable;
import data.table.SpareTable;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SnapshotWriter {
  /**
   * Cast to Settings wherever properties are cleared or written, so it must be a Settings instance
   * or persistSnapshot fails at that point.
   */
  public final LogFilter callback;
  public final DatabaseHelper databaseHelper;

  public SnapshotWriter(DatabaseHelper databaseHelper, LogFilter callback) {
    this.databaseHelper = databaseHelper;
    this.callback = callback;
  }

  /**
   * All deletes and inserts share the helper's transaction, and commitTransaction is reached only
   * after the last property is written. Every table helper below is bound to the same db handle.
   */
  public final ImmutableNameSet persistSnapshot(RootTable snapshot) {
    SQLiteDatabase db = databaseHelper.openDatabase();
    // Joins a transaction that is already open instead of starting a nested one.
    if (!databaseHelper.database.inTransaction()) {
      databaseHelper.database.beginTransaction();
    }
    GeohashNotificationTable geohashNotificationTable = new GeohashNotificationTable(db);
    GeohashTable geohashTable = new GeohashTable(db);
    CustomRegionFieldsTable customRegionFieldsTable = new CustomRegionFieldsTable(db);
    TriggerPropertiesTable notificationExtrasTable = new TriggerPropertiesTable(db);
    // The notification helper owns the geohash link, custom field and extras helpers, reached
    // later as notificationTable.campaignTable, associatedTable and triggerPropertiesTable.
    NotificationTable notificationTable = new NotificationTable(db, geohashNotificationTable, customRegionFieldsTable, notificationExtrasTable);
    SegmentationPropertyTable polygonTable = new SegmentationPropertyTable(db);
    // The campaign helper owns the segmentation and timespan helpers used for each record's child
    // rows.
    CampaignTable campaignTable = new CampaignTable(db, polygonTable, new TimespanTable(db));
    CooldownGroupTable cooldownGroupTable = new CooldownGroupTable(db);
    PolygonTable polygonTableHelper = new PolygonTable(db);
    boolean isDeltaEncoding = snapshot.isEnabled();
    if (!isDeltaEncoding) {
      // getVersion() is the entry count here. Each entry's geohash row is deleted so the insert
      // loop below can add it again.
      for (int i = 0; i < snapshot.getVersion(); i++) {
        String key = snapshot.getEntry(i).getKey();
        geohashTable.database.execSQL("DELETE FROM geohash WHERE value=?", new String[]{key});
      }
      // Order matters: the notifications left without a geohash link are removed first, then the
      // polygons whose notification is gone, then the campaigns that no longer have any
      // notification.
      notificationTable.database.execSQL("DELETE FROM notification WHERE id IN (    SELECT id FROM notification n LEFT OUTER JOIN geohash_notification gn ON n.id = gn.notificationid WHERE gn.notificationid IS NULL )");
      polygonTableHelper.database.execSQL("DELETE FROM polygon WHERE notification_internal_id NOT IN ( SELECT id FROM notification)");
      campaignTable.database.execSQL("DELETE FROM campaign WHERE id NOT IN (SELECT campaignid FROM notification)");
    } else {
      // Maps each record's timestamp to its name; getFlags() is the record count.
      Map<Long, String> map = new HashMap<>();
      int recordCount = snapshot.getFlags();
      for (int i = 0; i < recordCount; i++) {
        RecordTable record = snapshot.readRecord(new RecordTable(), i);
        long recordId = record.getTimestamp();
        String recordName = record.getName();
        map.put(recordId, recordName);
      }
      // Builds {record name, item key} pairs only for items whose id matches a record timestamp.
      // Items with an unknown id add no pair.
      List<String[]> list = new ArrayList<>();
      int entryCount = snapshot.getVersion();
      for (int i = 0; i < entryCount; i++) {
        EntryTable entry = snapshot.getEntry(i);
        int itemCount = entry.getValue();
        for (int j = 0; j < itemCount; j++) {
          ItemTable item = entry.readItem(new ItemTable(), j);
          long itemId = item.getId();
          String itemKey = item.getKey();
          String str = map.get(itemId);
          if (str != null) {
            list.add(new String[]{str, itemKey});
          }
        }
      }
      notificationTable.deleteByCampaignAndGeofence(list.toArray(new String[0][]));
    }
    // Slot 8 holds a vector of removal pairs; a zero slot offset means the vector is absent, so
    // its length counts as 0 and nothing is removed.
    int removedOffset = snapshot.getSlotOffset(8);
    if ((removedOffset != 0 ? snapshot.getIndirectInt(removedOffset) : 0) > 0) {
      int lengthOffset = snapshot.getSlotOffset(8);
      int[] dimensions = new int[2];
      dimensions[0] = lengthOffset != 0 ? snapshot.getIndirectInt(lengthOffset) : 0;
      dimensions[1] = 2;
      // A length-by-2 array, e.g. 3 pairs gives String[3][2].
      String[][] removedPairs = (String[][]) Array.newInstance(String.class, dimensions);
      for (int i = 0; i < removedPairs.length; i++) {
        // Element i's table is found indirectly at vectorStart + 4 * i and read from the
        // snapshot's own buffer.
        ByteTable pair = new AuxTable();
        int vectorOffset = snapshot.getSlotOffset(8);
        if (vectorOffset != 0) {
          int position = snapshot.getIndirect((i * 4) + snapshot.getVectorStart(vectorOffset));
          ByteBuffer byteBuffer = snapshot.buffer;
          pair.tableOffset = position;
          pair.buffer = byteBuffer;
        } else {
          pair = null;
        }
        int firstOffset = pair.getSlotOffset(4);
        // Slots 4 and 6 hold the two strings of the pair, each null when absent.
        removedPairs[i][0] = firstOffset != 0 ? pair.getString(firstOffset + pair.tableOffset) : null;
        int secondOffset = pair.getSlotOffset(6);
        removedPairs[i][1] = secondOffset != 0 ? pair.getString(secondOffset + pair.tableOffset) : null;
      }
      notificationTable.deleteByCampaignAndGeofence(removedPairs);
    }
    // Run again because the removals above can leave more campaigns without notifications.
    campaignTable.database.execSQL("DELETE FROM campaign WHERE id NOT IN (SELECT campaignid FROM notification)");
    Object[] cooldownArgs = new Object[1];
    cooldownArgs[0] = snapshot.getStart();
    NameTable nameTable = new NameTable();
    // getStart() is the cooldown group count. Existing groups with the same ids are deleted before
    // they are inserted, so each group ends up with a single fresh row.
    if (snapshot.getStart() > 0) {
      String[] ids = new String[snapshot.getStart()];
      for (int i = 0; i < snapshot.getStart(); i++) {
        // nameTable is one view moved to each index in turn, so each text is copied out before the
        // next read.
        ids[i] = snapshot.readName(nameTable, i).getText();
      }
      cooldownGroupTable.deleteByIds(ids);
      for (int i = 0; i < snapshot.getStart(); i++) {
        NameTable name = snapshot.readName(nameTable, i);
        cooldownGroupTable.insertStatement.bindString(1, name.getText());
        SQLiteStatement statement = cooldownGroupTable.insertStatement;
        int valueOffset = name.getSlotOffset(6);
        // Slot 6 holds an int value, bound as -1 when absent.
        statement.bindLong(2, valueOffset != 0 ? name.buffer.getInt(valueOffset + name.tableOffset) : -1);
        cooldownGroupTable.insertStatement.execute();
      }
    }
    // smallTable and recordTable are reused views, repositioned for each polygon and each record.
    SmallTable smallTable = new SmallTable();
    RecordTable recordTable = new RecordTable();
    Object[] campaignArgs = new Object[1];
    campaignArgs[0] = snapshot.getFlags();
    // Maps record timestamp to the campaign id assigned below; items use these timestamps as their
    // ids.
    Map<Long, Long> hashMap = new HashMap<>(snapshot.getFlags());
    for (int i = 0; i < snapshot.getFlags(); i++) {
      RecordTable record = snapshot.readRecord(recordTable, i);
      campaignTable.loadMaxId();
      // The new id is maxId + 1 and is stored back into maxId, e.g. a maximum of 41 gives 42.
      long campaignId = campaignTable.maxId + 1L;
      campaignTable.maxId = campaignId;
      campaignTable.insertStatement.bindLong(1, campaignId);
      campaignTable.insertStatement.bindString(2, record.getName());
      // Sentinel values become SQL NULL: a null string, a flag of 0, a count or index of -1, and a
      // size or offset of -1L.
      if (record.getTitle() == null) {
        campaignTable.insertStatement.bindNull(3);
      } else {
        campaignTable.insertStatement.bindString(3, record.getTitle());
      }
      if (record.getFlag() == 0) {
        campaignTable.insertStatement.bindNull(4);
      } else {
        campaignTable.insertStatement.bindLong(4, record.getFlag());
      }
      if (record.getPath() == null) {
        campaignTable.insertStatement.bindNull(5);
      } else {
        campaignTable.insertStatement.bindString(5, record.getPath());
      }
      SQLiteStatement firstFlagStatement = campaignTable.insertStatement;
      int firstFlagOffset = record.getSlotOffset(14);
      // The byte at slot 14 becomes 1 when non-zero and 0 when zero or absent.
      boolean firstFlag = firstFlagOffset != 0 && record.buffer.get(firstFlagOffset + record.tableOffset) != 0;
      firstFlagStatement.bindLong(6, firstFlag ? 1L : 0L);
      if (record.getCount() == -1) {
        campaignTable.insertStatement.bindNull(7);
      } else {
        campaignTable.insertStatement.bindLong(7, record.getCount());
      }
      if (record.getLabel() == null) {
        campaignTable.insertStatement.bindNull(8);
      } else {
        campaignTable.insertStatement.bindString(8, record.getLabel());
      }
      if (record.getIndex() == -1) {
        campaignTable.insertStatement.bindNull(9);
      } else {
        campaignTable.insertStatement.bindLong(9, record.getIndex());
      }
      if (record.getSize() == -1L) {
        campaignTable.insertStatement.bindNull(10);
      } else {
        campaignTable.insertStatement.bindLong(10, record.getSize());
      }
      if (record.getOffset() == -1L) {
        campaignTable.insertStatement.bindNull(11);
      } else {
        campaignTable.insertStatement.bindLong(11, record.getOffset());
      }
      SQLiteStatement secondFlagStatement = campaignTable.insertStatement;
      int secondFlagOffset = record.getSlotOffset(16);
      // Same rule as the first flag, using slot 16 for column 12.
      boolean secondFlag = secondFlagOffset != 0 && record.buffer.get(secondFlagOffset + record.tableOffset) != 0;
      secondFlagStatement.bindLong(12, secondFlag ? 1L : 0L);
      campaignTable.insertStatement.execute();
      int recurrenceIndex = 0;
      while (true) {
        // Slot 30 is the timespan vector; its length is re-read on each pass and is 0 when the
        // slot is absent.
        int recurrencesOffset = record.getSlotOffset(30);
        if (recurrenceIndex >= (recurrencesOffset != 0 ? record.getIndirectInt(recurrencesOffset) : 0)) {
          break;
        }
        TimespanTable recurrenceTable = campaignTable.timespanTable;
        // A new view is made for each timespan, placed at vectorStart + 4 * index through an
        // indirect read.
        ByteTable recurrence = new ReservedTable();
        int vectorOffset = record.getSlotOffset(30);
        if (vectorOffset != 0) {
          int position = record.getIndirect((recurrenceIndex * 4) + record.getVectorStart(vectorOffset));
          ByteBuffer byteBuffer = record.buffer;
          recurrence.tableOffset = position;
          recurrence.buffer = byteBuffer;
        } else {
          recurrence = null;
        }
        recurrenceTable.insertStatement.bindLong(1, campaignId);
        SQLiteStatement startStatement = recurrenceTable.insertStatement;
        int startOffset = recurrence.getSlotOffset(4);
        // Slot 4 is the start and slot 6 the end, both 8-byte longs with -1L when absent.
        startStatement.bindLong(2, startOffset != 0 ? recurrence.buffer.getLong(startOffset + recurrence.tableOffset) : -1L);
        SQLiteStatement endStatement = recurrenceTable.insertStatement;
        int endOffset = recurrence.getSlotOffset(6);
        endStatement.bindLong(3, endOffset != 0 ? recurrence.buffer.getLong(endOffset + recurrence.tableOffset) : -1L);
        recurrenceTable.insertStatement.execute();
        recurrenceIndex++;
      }
      int polygonIndex = 0;
      while (true) {
        // Slot 28 is the segmentation vector, walked with the single shared smallTable view.
        int polygonsOffset = record.getSlotOffset(28);
        if (polygonIndex >= (polygonsOffset != 0 ? record.getIndirectInt(polygonsOffset) : 0)) {
          break;
        }
        SegmentationPropertyTable polygonTable2 = campaignTable.segmentationTable;
        int vectorOffset = record.getSlotOffset(28);
        SmallTable polygon;
        if (vectorOffset != 0) {
          int position = record.getIndirect((polygonIndex * 4) + record.getVectorStart(vectorOffset));
          ByteBuffer byteBuffer = record.buffer;
          smallTable.tableOffset = position;
          smallTable.buffer = byteBuffer;
          polygon = smallTable;
        } else {
          polygon = null;
        }
        polygonTable2.insertStatement.bindLong(1, campaignId);
        SQLiteStatement nameStatement = polygonTable2.insertStatement;
        int nameOffset = polygon.getSlotOffset(4);
        // Slot 4 gives the name string, null when absent.
        nameStatement.bindString(2, nameOffset != 0 ? polygon.getString(nameOffset + polygon.tableOffset) : null);
        if (polygon.getCode() == null) {
          polygonTable2.insertStatement.bindNull(3);
        } else {
          polygonTable2.insertStatement.bindString(3, polygon.getCode());
        }
        SQLiteStatement firstByteStatement = polygonTable2.insertStatement;
        int firstByteOffset = polygon.getSlotOffset(8);
        byte firstByte;
        if (firstByteOffset != 0) {
          firstByte = polygon.buffer.get(firstByteOffset + polygon.tableOffset);
        } else {
          firstByte = 0;
        }
        // The bytes at slots 8 and 10 are widened to long and default to 0 when absent.
        firstByteStatement.bindLong(4, firstByte);
        SQLiteStatement secondByteStatement = polygonTable2.insertStatement;
        int secondByteOffset = polygon.getSlotOffset(10);
        secondByteStatement.bindLong(5, secondByteOffset != 0 ? polygon.buffer.get(secondByteOffset + polygon.tableOffset) : (byte) 0);
        // -1 marks a missing value and is bound as NULL, for columns 6 and 7.
        if (polygon.getSmallValue() == -1) {
          polygonTable2.insertStatement.bindNull(6);
        } else {
          polygonTable2.insertStatement.bindLong(6, polygon.getSmallValue());
        }
        if (polygon.getSmallIndex() == -1) {
          polygonTable2.insertStatement.bindNull(7);
        } else {
          polygonTable2.insertStatement.bindLong(7, polygon.getSmallIndex());
        }
        polygonTable2.insertStatement.execute();
        polygonIndex++;
      }
      // Recorded after the child rows so items can resolve this record's campaign id by its
      // timestamp.
      hashMap.put(record.getTimestamp(), campaignId);
    }
    // Reusable views: each one is repositioned per entry, item, field or extra rather than
    // allocated again.
    ItemTable itemTable = new ItemTable();
    EntryTable entryTable = new EntryTable();
    ByteTable valuesTable = new SpareTable();
    ByteTable customFieldTable = new TrailingTable();
    ByteSlice locationStruct = new FixedStruct();
    ByteTable extraTable = new ExtraTable();
    // Collects each item ref once; this set is what the method returns.
    Set<String> hashSet = new HashSet<>();
    int entryCount = snapshot.getVersion();
    for (int i = 0; i < entryCount; i++) {
      EntryTable entry = snapshot.readEntry(entryTable, i);
      Object[] entryArgs = new Object[2];
      entryArgs[0] = entry.getKey();
      entryArgs[1] = entry.getValue();
      long geohashId;
      // When isEnabled() is true, geohash rows were not deleted, so an existing row with the same
      // value is reused and a new one is inserted only when the query finds none.
      if (isDeltaEncoding) {
        Cursor query = geohashTable.database.query("geohash", new String[]{"id"}, "value = ?", new String[]{entry.getKey()}, null, null, null);
        try {
          geohashId = query.moveToFirst() ? query.getLong(0) : geohashTable.insertGeohash(entry);
        } finally {
          query.close();
        }
      } else {
        geohashId = geohashTable.insertGeohash(entry);
      }
      int itemCount = entry.getValue();
      for (int j = 0; j < itemCount; j++) {
        ItemTable item = entry.readItem(itemTable, j);
        // The item id is resolved through the record timestamps to the campaign id created above.
        long longValue = hashMap.get(item.getId());
        notificationTable.loadMaxId();
        // Notification ids are assigned the same way as campaign ids, from maxId + 1.
        long notificationId = notificationTable.maxId + 1L;
        notificationTable.maxId = notificationId;
        notificationTable.insertStatement.bindLong(1, notificationId);
        notificationTable.insertStatement.bindLong(2, longValue);
        if (item.getKey() != null) {
          notificationTable.insertStatement.bindString(3, item.getKey());
        } else {
          notificationTable.insertStatement.bindNull(3);
        }
        // Slot 16 is an inline struct read in place, not through an indirect offset. Its float at
        // +0 goes to column 4 and its float at +4 to column 5.
        int locationOffset = item.getSlotOffset(16);
        ByteSlice location;
        if (locationOffset != 0) {
          int position = locationOffset + item.tableOffset;
          ByteBuffer byteBuffer = item.buffer;
          locationStruct.offset = position;
          locationStruct.buffer = byteBuffer;
          location = locationStruct;
        } else {
          location = null;
        }
        if (location != null) {
          notificationTable.insertStatement.bindDouble(4, location.buffer.getFloat(location.offset + 0));
          notificationTable.insertStatement.bindDouble(5, location.buffer.getFloat(location.offset + 4));
        } else {
          notificationTable.insertStatement.bindNull(4);
          notificationTable.insertStatement.bindNull(5);
        }
        // A weight of -1 means absent and is bound as NULL.
        if (item.getWeight() != -1) {
          notificationTable.insertStatement.bindLong(6, item.getWeight());
        } else {
          notificationTable.insertStatement.bindNull(6);
        }
        // Columns 7 and 8 need both the weight and the location, since column 8 divides the weight
        // by a cosine of the first location float.
        if (item.getWeight() != -1 && location != null) {
          notificationTable.insertStatement.bindDouble(7, item.getWeight());
          // Radius scaled to degrees of longitude at this latitude
          notificationTable.insertStatement.bindDouble(8, item.getWeight() / (Math.cos(Math.toRadians(location.buffer.getFloat(location.offset + 0))) * 111111.0));
        } else {
          notificationTable.insertStatement.bindNull(7);
          notificationTable.insertStatement.bindNull(8);
        }
        // Columns 9 and 10 are always NULL on this path.
        notificationTable.insertStatement.bindNull(9);
        notificationTable.insertStatement.bindNull(10);
        // Slot 20 points indirectly to a table of up to seven 4-byte values for columns 11 to 17.
        int valuesOffset = item.getSlotOffset(20);
        ByteTable values;
        if (valuesOffset != 0) {
          int position = item.getIndirect(valuesOffset + item.tableOffset);
          ByteBuffer byteBuffer = item.buffer;
          valuesTable.tableOffset = position;
          valuesTable.buffer = byteBuffer;
          values = valuesTable;
        } else {
          values = null;
        }
        if (values != null) {
          int value1Offset = values.getSlotOffset(4);
          // Masking with 0xffffffffL reads the int as unsigned, e.g. a stored -1 becomes
          // 4294967295. Absent slots pass 0.
          NotificationTable.bindNullableLong(notificationTable.insertStatement, 11, value1Offset != 0 ? values.buffer.getInt(value1Offset + values.tableOffset) & 0xffffffffL : 0L);
          int value2Offset = values.getSlotOffset(6);
          NotificationTable.bindNullableLong(notificationTable.insertStatement, 12, value2Offset != 0 ? values.buffer.getInt(value2Offset + values.tableOffset) & 0xffffffffL : 0L);
          int value3Offset = values.getSlotOffset(8);
          NotificationTable.bindNullableLong(notificationTable.insertStatement, 13, value3Offset != 0 ? values.buffer.getInt(value3Offset + values.tableOffset) & 0xffffffffL : 0L);
          int value4Offset = values.getSlotOffset(10);
          NotificationTable.bindNullableLong(notificationTable.insertStatement, 14, value4Offset != 0 ? values.buffer.getInt(value4Offset + values.tableOffset) & 0xffffffffL : 0L);
          int value5Offset = values.getSlotOffset(12);
          NotificationTable.bindNullableLong(notificationTable.insertStatement, 15, value5Offset != 0 ? values.buffer.getInt(value5Offset + values.tableOffset) & 0xffffffffL : 0L);
          int value6Offset = values.getSlotOffset(14);
          NotificationTable.bindNullableLong(notificationTable.insertStatement, 16, value6Offset != 0 ? values.buffer.getInt(value6Offset + values.tableOffset) & 0xffffffffL : 0L);
          int value7Offset = values.getSlotOffset(16);
          NotificationTable.bindNullableLong(notificationTable.insertStatement, 17, value7Offset != 0 ? values.buffer.getInt(value7Offset + values.tableOffset) & 0xffffffffL : 0L);
        } else {
          notificationTable.insertStatement.bindNull(11);
          notificationTable.insertStatement.bindNull(12);
          notificationTable.insertStatement.bindNull(13);
          notificationTable.insertStatement.bindNull(14);
          notificationTable.insertStatement.bindNull(15);
          notificationTable.insertStatement.bindNull(16);
          notificationTable.insertStatement.bindNull(17);
        }
        String ref = item.getRef();
        // Columns 18 to 20 are bound only when the item has a ref; otherwise all three are NULL.
        if (ref != null) {
          notificationTable.insertStatement.bindString(18, ref);
          SQLiteStatement refStatement = notificationTable.insertStatement;
          int refValueOffset = item.getSlotOffset(12);
          // Slot 12 holds an int, bound as -1 when absent.
          refStatement.bindLong(19, refValueOffset != 0 ? item.buffer.getInt(refValueOffset + item.tableOffset) : -1);
          if (item.getKind() != -1) {
            notificationTable.insertStatement.bindLong(20, item.getKind());
          } else {
            notificationTable.insertStatement.bindNull(20);
          }
        } else {
          notificationTable.insertStatement.bindNull(18);
          notificationTable.insertStatement.bindNull(19);
          notificationTable.insertStatement.bindNull(20);
        }
        SQLiteStatement textStatement = notificationTable.insertStatement;
        int textOffset = item.getSlotOffset(8);
        // Slot 8 gives the text string, null when absent.
        textStatement.bindString(21, textOffset != 0 ? item.getString(textOffset + item.tableOffset) : null);
        // Column 22 reflects whether getCountValue() is positive, the same test that decides below
        // whether polygons are inserted.
        notificationTable.insertStatement.bindLong(22, item.getCountValue() > 0 ? 1L : 0L);
        SQLiteStatement extrasStatement = notificationTable.insertStatement;
        int extrasOffset = item.getSlotOffset(28);
        // Column 23 is 1 when the extras vector at slot 28 is non-empty, matching the extras loop
        // below.
        extrasStatement.bindLong(23, (extrasOffset != 0 ? item.getIndirectInt(extrasOffset) : 0) > 0 ? 1L : 0L);
        notificationTable.insertStatement.execute();
        // Links the entry's geohash id to the new notification id.
        GeohashNotificationTable geohashNotificationTable2 = notificationTable.campaignTable;
        geohashNotificationTable2.insertStatement.bindLong(1, geohashId);
        geohashNotificationTable2.insertStatement.bindLong(2, notificationId);
        geohashNotificationTable2.insertStatement.execute();
        int fieldIndex = 0;
        while (true) {
          // Slot 22 is the vector of key/value field tables, each stored as a row of the current
          // notification.
          int fieldsOffset = item.getSlotOffset(22);
          if (fieldIndex >= (fieldsOffset != 0 ? item.getIndirectInt(fieldsOffset) : 0)) {
            break;
          }
          CustomRegionFieldsTable customRegionFieldsTable2 = notificationTable.associatedTable;
          int vectorOffset = item.getSlotOffset(22);
          ByteTable field;
          if (vectorOffset != 0) {
            int position = item.getIndirect((fieldIndex * 4) + item.getVectorStart(vectorOffset));
            ByteBuffer byteBuffer = item.buffer;
            customFieldTable.tableOffset = position;
            customFieldTable.buffer = byteBuffer;
            field = customFieldTable;
          } else {
            field = null;
          }
          customRegionFieldsTable2.insertStatement.bindLong(1, notificationId);
          SQLiteStatement keyStatement = customRegionFieldsTable2.insertStatement;
          int keyOffset = field.getSlotOffset(4);
          // Slot 4 is the key and slot 6 the value, each null when absent.
          keyStatement.bindString(2, keyOffset != 0 ? field.getString(keyOffset + field.tableOffset) : null);
          SQLiteStatement valueStatement = customRegionFieldsTable2.insertStatement;
          int valueOffset = field.getSlotOffset(6);
          valueStatement.bindString(3, valueOffset != 0 ? field.getString(valueOffset + field.tableOffset) : null);
          customRegionFieldsTable2.insertStatement.execute();
          fieldIndex++;
        }
        int extraIndex = 0;
        while (true) {
          // Slot 28 is the extras vector, written row by row like the fields.
          int extrasVectorOffset = item.getSlotOffset(28);
          if (extraIndex >= (extrasVectorOffset != 0 ? item.getIndirectInt(extrasVectorOffset) : 0)) {
            break;
          }
          TriggerPropertiesTable notificationExtrasTable2 = notificationTable.triggerPropertiesTable;
          int vectorOffset = item.getSlotOffset(28);
          ByteTable extra;
          if (vectorOffset != 0) {
            int position = item.getIndirect((extraIndex * 4) + item.getVectorStart(vectorOffset));
            ByteBuffer byteBuffer = item.buffer;
            extraTable.tableOffset = position;
            extraTable.buffer = byteBuffer;
            extra = extraTable;
          } else {
            extra = null;
          }
          notificationExtrasTable2.insertStatement.bindLong(1, notificationId);
          SQLiteStatement keyStatement = notificationExtrasTable2.insertStatement;
          int keyOffset = extra.getSlotOffset(4);
          String extraKey;
          if (keyOffset != 0) {
            extraKey = extra.getString(keyOffset + extra.tableOffset);
          } else {
            extraKey = null;
          }
          keyStatement.bindString(2, extraKey);
          SQLiteStatement valueStatement = notificationExtrasTable2.insertStatement;
          int valueOffset = extra.getSlotOffset(6);
          valueStatement.bindString(3, valueOffset != 0 ? extra.getString(valueOffset + extra.tableOffset) : null);
          notificationExtrasTable2.insertStatement.execute();
          extraIndex++;
        }
        // Nothing between the notification insert and here changes maxId, so it still equals this
        // item's notificationId.
        long insertedId = notificationTable.maxId;
        if (item.getCountValue() > 0) {
          // itemTable is the shared view that still points at the current item, so the polygons
          // are read from it.
          polygonTableHelper.insertPolygons(insertedId, itemTable);
        }
        if (item.getRef() != null) {
          // A ref repeated across items is kept once.
          hashSet.add(item.getRef());
        }
      }
    }
    int serverSideOffset = snapshot.getSlotOffset(22);
    // The byte at slot 22 of the snapshot decides whether all server-side properties are deleted
    // before the new ones are written.
    boolean clearServerSide = serverSideOffset != 0 && snapshot.buffer.get(serverSideOffset + snapshot.tableOffset) != 0;
    if (clearServerSide) {
      ((Settings) this.callback).dbHelper.openDatabase().execSQL("DELETE FROM properties where is_server_side = 1");
    }
    int propertyIndex = 0;
    while (true) {
      // Slot 20 is the property vector. Once the index reaches its length, or at once when it is
      // absent, the transaction is committed and the collected refs are returned.
      int propertiesOffset = snapshot.getSlotOffset(20);
      if (propertyIndex >= (propertiesOffset == 0 ? 0 : snapshot.getIndirectInt(propertiesOffset))) {
        ImmutableNameSet immutableNameSet = new ImmutableNameSet(hashSet);
        this.databaseHelper.commitTransaction();
        return immutableNameSet;
      }
      LogFilter store = this.callback;
      // getVector is called separately for the key and the value. Slot 4 gives the key and slot 6
      // the value, each null when absent.
      ByteTable keyEntry = snapshot.getVector(propertyIndex);
      int keyOffset = keyEntry.getSlotOffset(4);
      String string = keyOffset != 0 ? keyEntry.getString(keyOffset + keyEntry.tableOffset) : null;
      ByteTable valueEntry = snapshot.getVector(propertyIndex);
      int valueOffset = valueEntry.getSlotOffset(6);
      String string2 = valueOffset != 0 ? valueEntry.getString(valueOffset + valueEntry.tableOffset) : null;
      ((Settings) store).putProperty(string, string2, true);
      propertyIndex++;
    }
  }
}
