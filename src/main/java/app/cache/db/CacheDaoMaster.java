/*
 * Defines the greenDAO schema for the cache database. createAllTables builds seven tables and one
 * unique index. OpenHelper runs it when SQLite first creates the file. The constructor wraps an
 * open SQLiteDatabase and registers seven DAO classes, whose configurations newSession hands to
 * each SessionDao. SCHEMA_VERSION feeds both the helper and the master.
 */
package app.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.retail.android.lib.core.cache.db.entity.SessionDao;

import com.telbero.android.lib.core.cache.greeendao.gendao.BootAppDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.DataResponseDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.PageDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.ResourceDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.StringResourceDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.VariableDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.WebStorageDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 42): registers all DAOs.
*/
public class CacheDaoMaster extends AbstractDaoMaster {
	/**
	 * Passed to SQLiteOpenHelper as the database version; raising it makes the platform call
	 * onUpgrade on existing files instead of onCreate.
	 */
	public static final int SCHEMA_VERSION = 42;

	/** Creates the underlying database tables. */
	public static void createAllTables(Database db, boolean ifNotExists) {
		// Empty when ifNotExists is false, so an existing table makes execSQL throw; with true,
		// existing tables are left untouched.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL(
				"CREATE TABLE "
						+ constraint
						+ "\"RESOURCE\" (\"CACHE_KEY\" TEXT PRIMARY KEY NOT NULL ,\"MIME_TYPE\" TEXT NOT NULL ,\"ENCODING\" TEXT NOT NULL ,\"RESPONSE_HEADERS\" TEXT NOT NULL ,\"STATUS_CODE\" INTEGER NOT NULL ,\"REASON_PHRASE\" TEXT NOT NULL ,\"VALID_UNTIL\" INTEGER NOT NULL ,\"DATA_URL\" TEXT NOT NULL ,\"SHADOWED\" INTEGER);");
		db.execSQL(
				"CREATE TABLE "
						+ constraint
						+ "\"PAGE\" (\"CACHE_KEY\" TEXT PRIMARY KEY NOT NULL ,\"BASE_URL\" TEXT NOT NULL ,\"DATA_URL\" TEXT NOT NULL ,\"BUCKET\" TEXT,\"VALID_UNTIL\" INTEGER NOT NULL ,\"SHADOWED\" INTEGER);");
		db.execSQL(
				"CREATE TABLE "
						+ constraint
						+ "\"DATA_RESPONSE\" (\"CACHE_KEY\" TEXT PRIMARY KEY NOT NULL ,\"SERIAL\" TEXT NOT NULL ,\"BODY_CONTENT_TYPE\" TEXT NOT NULL ,\"DATA_URL\" TEXT NOT NULL ,\"BUCKET\" TEXT,\"STATUS\" INTEGER,\"VALID_UNTIL\" INTEGER NOT NULL );");
		db.execSQL(
				"CREATE TABLE "
						+ constraint
						+ "\"WEB_STORAGE\" (\"CACHE_KEY\" TEXT PRIMARY KEY NOT NULL ,\"VALUE\" TEXT NOT NULL ,\"CREATED\" INTEGER NOT NULL ,\"VALID_UNTIL\" INTEGER NOT NULL );");
		// Unlike the cache-key tables, this one has an INTEGER PRIMARY KEY that aliases the rowid,
		// so SQLite assigns _id when null is inserted.
		db.execSQL(
				"CREATE TABLE "
						+ (ifNotExists ? "IF NOT EXISTS " : "")
						+ "\"STRING_RESOURCE\" (\"_id\" INTEGER PRIMARY KEY ,\"VALUE\" TEXT NOT NULL ,\"STRING_ID\" TEXT NOT NULL ,\"LOCALIZATION\" TEXT NOT NULL );");
		// Allows at most one row per STRING_ID and LOCALIZATION pair; a second row for the same
		// pair fails the insert.
		db.execSQL("CREATE UNIQUE INDEX " + (ifNotExists ? "IF NOT EXISTS " : "")
				+ "IDX_STRING_RESOURCE_STRING_ID_LOCALIZATION ON STRING_RESOURCE (\"STRING_ID\",\"LOCALIZATION\");");
		db.execSQL(
				"CREATE TABLE "
						+ (ifNotExists ? "IF NOT EXISTS " : "")
						+ "\"BOOT_APP\" (\"CACHE_KEY\" TEXT PRIMARY KEY NOT NULL ,\"IDENTIFIER\" TEXT,\"COMMAND_COLLECTION_STRING\" TEXT NOT NULL );");
		// Keyed by KEY rather than CACHE_KEY; VALUE and SOURCE may be null.
		db.execSQL(
				"CREATE TABLE "
						+ constraint
						+ "\"VARIABLE\" (\"KEY\" TEXT PRIMARY KEY NOT NULL ,\"VALUE\" TEXT,\"SOURCE\" TEXT);");
	}

	/**
	 * Fixes the version to SCHEMA_VERSION, so subclasses only choose context, file name and cursor
	 * factory.
	 */
	public static abstract class AbstractOpenHelper extends DatabaseOpenHelper {
		public AbstractOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}
	}

	public static class OpenHelper extends AbstractOpenHelper {
		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		/**
		 * Runs only when the file has no schema yet, so the tables cannot already exist and
		 * ifNotExists is false.
		 */
		@Override
		public void onCreate(Database db) {
			createAllTables(db, false);
		}
	}

	/**
	 * Each registerDaoClass adds a DaoConfig to daoConfigMap, which every session created below
	 * shares.
	 */
	public CacheDaoMaster(SQLiteDatabase db) {
		super(new StandardDatabase(db), SCHEMA_VERSION);
		registerDaoClass(ResourceDao.class);
		registerDaoClass(PageDao.class);
		registerDaoClass(DataResponseDao.class);
		registerDaoClass(WebStorageDao.class);
		registerDaoClass(VariableDao.class);
		registerDaoClass(StringResourceDao.class);
		registerDaoClass(BootAppDao.class);
	}

	/**
	 * Session scope makes one SessionDao return the same object for an entity loaded twice by key.
	 */
	public SessionDao newSession() {
		return new SessionDao(db, IdentityScopeType.Session, daoConfigMap);
	}

	public SessionDao newSession(IdentityScopeType type) {
		return new SessionDao(db, type, daoConfigMap);
	}
}
