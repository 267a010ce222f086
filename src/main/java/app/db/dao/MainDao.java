package app.db.dao;

import model.Note;

/**
 * Queries on MAIN, the notes' rows.
 */
public interface MainDao
{
    // SELECT * FROM MAIN WHERE create_time = ?
    Note[] findByCreateTime(String createTime);

    // INSERT OR REPLACE
    void insert(Note note);

    // UPDATE MAIN SET category_id = 0 WHERE category_id = ?
    void clearCategory(int categoryId);

    // DELETE FROM MAIN WHERE create_time = ?
    void deleteByCreateTime(String createTime);
}
