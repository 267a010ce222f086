/*
 * Reads and writes MAIN, where each note is one row. Inserts go through a reusable insertion
 * adapter. The category reset and the delete use shared precompiled statements: each is acquired,
 * bound and executed inside a transaction, then released. findByCreateTime maps cursor rows into a
 * Note array. Lookup and deletion address a note by its create_time string, not by its id.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import model.Note;

/**
 * Room implementation of MainDao.
 */
public final class MainDaoImpl implements MainDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Note> __insertionAdapterOfNote;

  private final SharedSQLiteStatement __preparedStmtOfClearCategory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByCreateTime;

  public MainDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNote = new EntityInsertionAdapter<Note>(__db) {
      @Override
      public String createQuery() {
        // As with categories, nullif turns an id of 0 into NULL, so a new note is inserted without
        // an id. With a nonzero id, INSERT OR REPLACE overwrites that note's earlier row.
        return "INSERT OR REPLACE INTO `MAIN` (`id`,`title`,`create_time`,`category_id`,`favorite`,`iparam`,`sparam`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Note value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreateTime());
        }
        stmt.bindLong(4, value.getCategoryId());
        stmt.bindLong(5, value.getFavorite());
        stmt.bindLong(6, value.getIparam());
        // Here sparam is bound as a number, unlike the text sparam of a category.
        stmt.bindLong(7, value.getSparam());
      }
    };
    this.__preparedStmtOfClearCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE MAIN SET category_id = 0 WHERE category_id = ?";
      }
    };
    this.__preparedStmtOfDeleteByCreateTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM MAIN WHERE create_time = ?";
      }
    };
  }

  @Override
  public void insert(final Note note) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNote.insert(note);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearCategory(final int categoryId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused across calls, so it is bound afresh on each call. It is
    // released in finally so the next caller can acquire it even after a failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCategory.acquire();
    _stmt.bindLong(1, categoryId);
    __db.beginTransaction();
    try {
      // Example: clearCategory(3) sets category_id to 0 on every note filed under category 3 and
      // leaves notes of other categories untouched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearCategory.release(_stmt);
    }
  }

  @Override
  public void deleteByCreateTime(final String createTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCreateTime.acquire();
    // A null createTime is bound as NULL. Since = never matches NULL in SQL, the delete then
    // removes no rows.
    if (createTime == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, createTime);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByCreateTime.release(_stmt);
    }
  }

  @Override
  public Note[] findByCreateTime(final String createTime) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MAIN WHERE create_time = ?", 1);
    // A null argument binds NULL, so no row matches and the result is an empty array.
    if (createTime == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, createTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfIparam = CursorUtil.getColumnIndexOrThrow(_cursor, "iparam");
      final int _cursorIndexOfSparam = CursorUtil.getColumnIndexOrThrow(_cursor, "sparam");
      // The array is sized from the row count before the loop, so a query with no match returns a
      // zero-length array.
      final Note[] _result = new Note[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Note _item = new Note();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setCreateTime(_cursor.getString(_cursorIndexOfCreateTime));
        _item.setCategoryId(_cursor.getInt(_cursorIndexOfCategoryId));
        _item.setFavorite(_cursor.getInt(_cursorIndexOfFavorite));
        _item.setIparam(_cursor.getInt(_cursorIndexOfIparam));
        _item.setSparam(_cursor.getInt(_cursorIndexOfSparam));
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
