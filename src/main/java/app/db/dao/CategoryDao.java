package app.db.dao;

import model.Category;

/**
 * Queries on CATEGORY.
 */
public interface CategoryDao
{
    // INSERT OR REPLACE: a category with an id keeps it
    void insert(Category category);

    // SELECT * FROM CATEGORY ORDER BY id
    Category[] getAll();

    // SELECT * FROM CATEGORY WHERE id = ?
    Category[] get(int id);

    // DELETE FROM CATEGORY WHERE id = ?
    void delete(Category category);
}
