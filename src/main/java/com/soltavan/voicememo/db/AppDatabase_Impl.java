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

import o0.f_2;
import p0.b_2;
import p0.c_2;

/**
 * Room implementation of AppDatabase at schema version 1. The SQL in createAllTables and the
 * expectations in onValidateSchema must describe the same tables.
 */
public final class AppDatabase_Impl extends AppDatabase {
  private volatile CategoryDao categoryDaoInstance;

  private volatile MainDao mainDaoInstance;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Queries observing MAIN or CATEGORY are notified when either table changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MAIN","CATEGORY");
  }

  @Override
  protected c_2 createOpenHelper(DatabaseConfiguration configuration) {
    // The identity hash given to RoomOpenHelper below must stay equal to the value written into
    // room_master_table. Otherwise an existing database is treated as a different schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(b_2 _db) {
        _db.g("CREATE TABLE IF NOT EXISTS `MAIN` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `create_time` TEXT, `category_id` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `iparam` INTEGER NOT NULL, `sparam` INTEGER NOT NULL)");
        // The unique index rejects a second MAIN row with the same create_time. Many rows with a
        // NULL create_time are still allowed, because SQLite treats NULLs as distinct.
        _db.g("CREATE UNIQUE INDEX IF NOT EXISTS `index_MAIN_create_time` ON `MAIN` (`create_time`)");
        _db.g("CREATE TABLE IF NOT EXISTS `CATEGORY` (`name` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `color` INTEGER NOT NULL, `iparam` INTEGER NOT NULL, `sparam` TEXT)");
        _db.g("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.g("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fe857afb42390effba3dc32e9fe42de3')");
      }

      @Override
      public void dropAllTables(b_2 _db) {
        // Both tables are dropped before callbacks hear of the destructive migration, so callbacks
        // see the emptied database.
        _db.g("DROP TABLE IF EXISTS `MAIN`");
        _db.g("DROP TABLE IF EXISTS `CATEGORY`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(b_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(b_2 _db) {
        // mDatabase is assigned before the invalidation tracker is initialised and before any
        // onOpen callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(b_2 _db) {
      }

      @Override
      public void onPostMigrate(b_2 _db) {
        o0.c_2.a(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(b_2 _db) {
        // The expected columns mirror the CREATE statements. In MAIN, sparam is INTEGER NOT NULL,
        // while in CATEGORY it is TEXT and nullable. Any difference in type, nullability, key
        // position or index makes validation fail.
        final HashMap<String, f_2.a_2> _columnsMain = new HashMap<String, f_2.a_2>(7);
        _columnsMain.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsMain.put("title", new f_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsMain.put("create_time", new f_2.a_2("create_time", "TEXT", false, 0, null, 1));
        _columnsMain.put("category_id", new f_2.a_2("category_id", "INTEGER", true, 0, null, 1));
        _columnsMain.put("favorite", new f_2.a_2("favorite", "INTEGER", true, 0, null, 1));
        _columnsMain.put("iparam", new f_2.a_2("iparam", "INTEGER", true, 0, null, 1));
        _columnsMain.put("sparam", new f_2.a_2("sparam", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysMain = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesMain = new HashSet<f_2.d_2>(1);
        _indicesMain.add(new f_2.d_2("index_MAIN_create_time", true, Arrays.asList("create_time")));
        final f_2 _infoMain = new f_2("MAIN", _columnsMain, _foreignKeysMain, _indicesMain);
        final f_2 _existingMain = f_2.a(_db, "MAIN");
        // A mismatch reports both the expected and the found table description instead of opening
        // the database.
        if (! _infoMain.equals(_existingMain)) {
          return new RoomOpenHelper.ValidationResult(false, "MAIN(com.soltavan.voicememo.data.MainItem).\n"
                  + " Expected:\n" + _infoMain + "\n"
                  + " Found:\n" + _existingMain);
        }
        final HashMap<String, f_2.a_2> _columnsCategory = new HashMap<String, f_2.a_2>(5);
        _columnsCategory.put("name", new f_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsCategory.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsCategory.put("color", new f_2.a_2("color", "INTEGER", true, 0, null, 1));
        _columnsCategory.put("iparam", new f_2.a_2("iparam", "INTEGER", true, 0, null, 1));
        _columnsCategory.put("sparam", new f_2.a_2("sparam", "TEXT", false, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysCategory = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesCategory = new HashSet<f_2.d_2>(0);
        final f_2 _infoCategory = new f_2("CATEGORY", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final f_2 _existingCategory = f_2.a(_db, "CATEGORY");
        if (! _infoCategory.equals(_existingCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "CATEGORY(com.soltavan.voicememo.data.CategoryItem).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fe857afb42390effba3dc32e9fe42de3", "7bec29ad75730dd339b7a1a8e9effb80");
    final c_2.b_2 _sqliteConfig = c_2.b_2.a(configuration.context)
        .c(configuration.name)
        .b(_openCallback)
        .a();
    final c_2 _helper = configuration.sqliteOpenHelperFactory.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public CategoryDao categoryDao() {
    // Double-checked locking: the volatile field lets the unsynchronised fast path see a fully
    // built DAO. The second check inside the lock stops two threads from each creating one.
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
