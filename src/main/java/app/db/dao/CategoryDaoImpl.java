/*
 * Reads and writes the CATEGORY table. Inserts and deletes each run in their own transaction
 * through reusable adapters that bind values from a Category's getters. Both read queries share
 * one routine that maps cursor rows into a Category array. Every method uses the same database
 * handle and first asserts that the calling thread is not inside a suspending transaction.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import model.Category;

/**
 * Room implementation of CategoryDao.
 */
public final class CategoryDaoImpl implements CategoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;

  private final EntityDeletionOrUpdateAdapter<Category> __deletionAdapterOfCategory;

  public CategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // nullif binds an id of 0 as NULL, so a category that has no id yet is inserted without
        // one. A nonzero id lets INSERT OR REPLACE overwrite the row that already has that id.
        return "INSERT OR REPLACE INTO `CATEGORY` (`name`,`id`,`color`,`iparam`,`sparam`) VALUES (?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getColor());
        stmt.bindLong(4, value.getIparam());
        if (value.getSparam() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSparam());
        }
      }
    };
    this.__deletionAdapterOfCategory = new EntityDeletionOrUpdateAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CATEGORY` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insert(final Category category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the statement throws, setTransactionSuccessful is skipped, so endTransaction in finally
      // rolls the insert back.
      __insertionAdapterOfCategory.insert(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Category category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only the id is bound, so the other fields of the argument play no part in which row is
      // deleted.
      __deletionAdapterOfCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Category[] getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CATEGORY ORDER BY id", 0);
    return query(_statement);
  }

  @Override
  public Category[] get(final int id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CATEGORY WHERE id = ?", 1);
    _statement.bindLong(1, id);
    return query(_statement);
  }

  /**
   * Serves both getAll and get. It looks up each column index by name once, sizes the array from
   * the cursor's row count, and fills it in cursor order. An empty result therefore gives a
   * zero-length array, never null. The cursor is closed and the pooled query released even when
   * mapping throws.
   */
  private Category[] query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIparam = CursorUtil.getColumnIndexOrThrow(_cursor, "iparam");
      final int _cursorIndexOfSparam = CursorUtil.getColumnIndexOrThrow(_cursor, "sparam");
      final Category[] _result = new Category[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        // Name and id go through the constructor; the remaining columns are set on the new object
        // afterwards.
        final Category _item = new Category(_cursor.getString(_cursorIndexOfName), _cursor.getInt(_cursorIndexOfId));
        _item.setColor(_cursor.getInt(_cursorIndexOfColor));
        _item.setIparam(_cursor.getInt(_cursorIndexOfIparam));
        _item.setSparam(_cursor.getString(_cursorIndexOfSparam));
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
