/*
 * Implements AppDatabase on Room at schema version 1, with two tables: MAIN for notes and
 * CATEGORY. On a fresh file, the open helper's delegate creates the tables; on destructive
 * migration it drops them. On each open it compares the stored tables, column by column, with the
 * expected ones before any callbacks run. The invalidation tracker watches both tables so
 * observers learn of writes. clearAllTables empties both tables off the main thread, and the two
 * DAO getters each hand out one lazily built object.
 */
package com.soltavan.voicememo.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.db.dao.CategoryDao;
import app.db.dao.CategoryDaoImpl;
import app.db.dao.MainDao;
import app.db.dao.MainDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile makes a DAO built under the lock visible to threads that read it on the unlocked fast
   * path.
   */
  private volatile CategoryDao categoryDaoInstance;

  private volatile MainDao mainDaoInstance;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no FTS shadow tables and no views, so only the two named
    // tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MAIN","CATEGORY");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to Delegate is the schema version. The two strings after the delegate are the
    // identity hash and a legacy hash, which Room compares with the value stored in
    // room_master_table to detect a schema change.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MAIN` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `create_time` TEXT, `category_id` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `iparam` INTEGER NOT NULL, `sparam` INTEGER NOT NULL)");
        // No two MAIN rows may share a create_time, and a second row with the same value violates
        // the constraint. SQLite treats NULLs as distinct, though, so many rows may leave
        // create_time null.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MAIN_create_time` ON `MAIN` (`create_time`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CATEGORY` (`name` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `color` INTEGER NOT NULL, `iparam` INTEGER NOT NULL, `sparam` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash alongside the new tables, so a later open can tell
        // whether the file holds this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fe857afb42390effba3dc32e9fe42de3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room discards the schema instead of migrating it; each registered callback is
        // told only after both tables are gone.
        _db.execSQL("DROP TABLE IF EXISTS `MAIN`");
        _db.execSQL("DROP TABLE IF EXISTS `CATEGORY`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and invalidation tracker are set up before the registered
        // callbacks run, so a callback can already query through Room.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // After a migration, any FTS sync triggers left in the file are dropped.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMain = new HashMap<String, TableInfo.Column>(7);
        // The Column arguments are name, SQL type, not-null, primary key position (1 for id, 0
        // otherwise), default value and origin; each must mirror the CREATE statement above.
        _columnsMain.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMain.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMain.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0, null, 1));
        _columnsMain.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0, null, 1));
        _columnsMain.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        _columnsMain.put("iparam", new TableInfo.Column("iparam", "INTEGER", true, 0, null, 1));
        // sparam is INTEGER in MAIN but TEXT in CATEGORY, matching each CREATE statement; changing
        // the type here without changing it there fails validation.
        _columnsMain.put("sparam", new TableInfo.Column("sparam", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMain = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMain = new HashSet<TableInfo.Index>(1);
        _indicesMain.add(new TableInfo.Index("index_MAIN_create_time", true, Arrays.asList("create_time")));
        final TableInfo _infoMain = new TableInfo("MAIN", _columnsMain, _foreignKeysMain, _indicesMain);
        final TableInfo _existingMain = TableInfo.read(_db, "MAIN");
        // On a mismatch this returns false with the expected and found shapes, and Room then
        // throws instead of opening. For example, a MAIN table without favorite reads back with
        // six columns and fails the equality check.
        if (! _infoMain.equals(_existingMain)) {
          return new RoomOpenHelper.ValidationResult(false, "MAIN(model.Note).\n"
                  + " Expected:\n" + _infoMain + "\n"
                  + " Found:\n" + _existingMain);
        }
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(5);
        _columnsCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCategory.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        _columnsCategory.put("iparam", new TableInfo.Column("iparam", "INTEGER", true, 0, null, 1));
        _columnsCategory.put("sparam", new TableInfo.Column("sparam", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategory = new TableInfo("CATEGORY", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "CATEGORY");
        // CATEGORY is checked only after MAIN passes, so the message always names the first table
        // that differs.
        if (! _infoCategory.equals(_existingCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "CATEGORY(model.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fe857afb42390effba3dc32e9fe42de3", "7bec29ad75730dd339b7a1a8e9effb80");
    // configuration.name is the full path given in AppDatabase.getDatabase, so the file lives
    // wherever that method places it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread. Both deletes run in one transaction, so either both
    // tables are emptied or neither is.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MAIN`");
      // DELETE keeps the AUTOINCREMENT counters in sqlite_sequence, so new rows continue numbering
      // after the old highest id.
      _db.execSQL("DELETE FROM `CATEGORY`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally, after the transaction ends. VACUUM is skipped
      // while an outer transaction is still open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CategoryDao categoryDao() {
    // Double-checked locking: the first read avoids the lock once the DAO exists, and the second
    // check under the lock stops two threads from each building one.
    if (categoryDaoInstance != null) {
      return categoryDaoInstance;
    } else {
      synchronized(this) {
        if(categoryDaoInstance == null) {
          categoryDaoInstance = new CategoryDaoImpl(this);
        }
        return categoryDaoInstance;
      }
    }
  }

  @Override
  public MainDao mainDao() {
    // Same pattern as categoryDao, guarded by the same lock on this database object.
    if (mainDaoInstance != null) {
      return mainDaoInstance;
    } else {
      synchronized(this) {
        if(mainDaoInstance == null) {
          mainDaoInstance = new MainDaoImpl(this);
        }
        return mainDaoInstance;
      }
    }
  }
}
