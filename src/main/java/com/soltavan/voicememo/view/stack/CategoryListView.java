/*
 * Lists categories in one of three modes: picking a category for a note, choosing a filter for the
 * main list, or managing categories. Categories are read from the database on a background thread
 * and pushed into the adapter on the UI thread, and every onShow reloads them. An item click does
 * one of three things: it assigns the category to the note and saves the note, it sets
 * app.selectedId and the main list title, or it opens the rename page. In manage mode an edit
 * state switches the adapter and shows a delete button. A confirmed delete clears the category
 * from notes, removes it, and resets the filter if it pointed there.
 */
package com.soltavan.voicememo.view.stack;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import base.BaseView;

import com.soltavan.core.widget.TitleBar;
import com.soltavan.voicememo.R;
import com.soltavan.voicememo.db.AppDatabase;

import java.util.ArrayList;

import adapters.CategoryAdapter;
import app.db.dao.CategoryDao;
import app.db.dao.MainDao;
import util.AppLog;
import model.Category;
import model.Note;
import title.TitledView;

public class CategoryListView extends BaseView {
    // 0: pick a category for a note, 1: filter the main list, 2: manage categories
    int mode;
    private CategoryAdapter adapter;
    private ListView listView;
    private Note note;
    private Category selectedCategory;

    public CategoryListView(Context context, Note note, int mode) {
        super(context);
        this.note = note;
        this.mode = mode;
        View.inflate(this.context, R.layout.view_category, this);
        init();
    }

    private void reloadCategories() {
        reload();
    }

    /**
     * Runs on a background thread. Every adapter row marked selected is deleted, and notes that
     * refer to it are cleared first. If the main list was filtered by a deleted category,
     * selectedId falls back to -1, the "all notes" value used in filter mode.
     */
    private void deleteSelected(){
        CategoryDao categoryDao = AppDatabase.getDatabase().categoryDao();
        MainDao noteDao = AppDatabase.getDatabase().mainDao();
        for(int i=0; i< adapter.getCount(); i++) {
            Category category = adapter.getItem(i);
            if(category.isSelected()){
                noteDao.clearCategory(category.getId());
                categoryDao.delete(category);
                if(app.selectedId == category.getId()){
                    app.selectedId = -1;
                }
            }
        }

        // The list is reloaded once, after all deletions finish.
        activity.runOnUiThread(()-> reloadCategories());
    }
    private void updateAdapter(ArrayList<Category> categories){
        adapter.clear();
        for (int i = 0; i < categories.size(); i++) {
            adapter.add(categories.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on a background thread. Rows that are not stored come first, depending on mode. Mode 1
     * puts "All notes" with id -1 at position 0 and "Uncategorized" with id 0 at position 1, which
     * onItemClick relies on by position. Mode 0 adds a single "Uncategorized" row. Stored
     * categories follow in the order getAll returns them.
     */
    private void loadCategories(){
        ArrayList<Category> categories = new ArrayList<>();
        if(mode == 0){
            categories.add(new Category(getResString(R.string.uncategorized)));
        }
        else if(mode == 1) {
            categories.add(new Category(getResString(R.string.all_note), -1));
            categories.add(new Category(getResString(R.string.uncategorized), 0));
        }

        CategoryDao dao = AppDatabase.getDatabase().categoryDao();
        Category[] categoryList = dao.getAll();
        for (int i = 0; i < categoryList.length; i++) {
            categories.add(categoryList[i]);
        }

        // The adapter is only changed on the UI thread, after the full list is built.
        activity.runOnUiThread(()-> updateAdapter(categories));
    }

    void startDelete(){
        AsyncTask.execute(()->deleteSelected());
    }

    /**
     * Deletion starts only from the positive button; cancel just closes the dialog.
     */
    void confirmDelete(){
        new AlertDialog.Builder(context)
                .setTitle(getResString(R.string.query_delete_category))
                .setMessage(R.string.query_delete_category_message)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDelete();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    public void reload() {
        AsyncTask.execute(()->loadCategories());
    }

    @Override
    public void init() {
        super.init();
        adapter = new CategoryAdapter();
        listView = findViewById(R.id.listview);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private void goBack() {
                activity.onBackPressed();
            }
            // Runs on a background thread. It copies the chosen id and name onto the note, saves
            // the note with insert, then goes back on the UI thread.
            private void saveSelectedCategory(){
                note.setCategoryId(selectedCategory.getId());
                note.setCategoryName(selectedCategory.getName());
                MainDao dao = AppDatabase.getDatabase().mainDao();
                note.refresh();
                dao.insert(note);
                note.refresh();
                activity.runOnUiThread(() -> goBack());
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AppLog.debug("onItemClick position:%d, id:%d", position, id);
                selectedCategory = adapter.getItem(position);
                // Mode 0 only saves when a note was given; mode 0 without a note falls through to
                // the last branch.
                if (mode == 0 && note != null) {
                    AsyncTask.execute(() -> saveSelectedCategory()) ;
                }
                else if(mode == 1){
                    TitledView mainListView = activity.findViewById(R.id.view_list_main);
                    // Positions 0 and 1 are the two filter rows added in loadCategories. For
                    // example, tapping position 1 sets selectedId to 0 and titles the list
                    // "Uncategorized".
                    if(position == 0){
                        app.selectedId= -1;
                        mainListView.setTitleText(R.string.all_note);
                    }
                    else if(position == 1){
                        app.selectedId= 0;
                        mainListView.setTitleText(R.string.uncategorized);
                        AppLog.debug("mainListView.setTitleText:%s", getResString(R.string.uncategorized));
                    }
                    else{
                        app.selectedId = selectedCategory.getId();
                        mainListView.setTitleText(selectedCategory.getName());
                    }

                    activity.onBackPressed();
                }
                else{
                    // Mode 2, and any case not handled above, opens the edit page with the tapped
                    // category, so AddCategoryView renames it instead of creating a new one.
                    activity.openPageWith(R.id.view_add_category, selectedCategory);
                }
            }
        });

        TitleBar titleBar = findViewById(R.id.widget_title);
        titleBar.setTheme(1);
        titleBar.setBackgroundColor(getResColor(R.color.background_main));
        View header = findViewById(R.id.layout_tip);

        if(mode == 0) {
            titleBar.setTitleText(R.string.select_category);
            titleBar.addButton(R.id.btn_add_by_text);
            // The tip header stays visible only in manage mode.
            header.setVisibility(INVISIBLE);
        }
        else if(mode == 1) {
            titleBar.setTitleText(R.string.filter_by_category);
            header.setVisibility(INVISIBLE);
        }
        else if(mode == 2){
            titleBar.setTitleText(R.string.manage_category);
            titleBar.addButton(R.id.btn_edit_by_text);
            titleBar.addButton(R.id.btn_add_by_text);
        }
    }

    @Override
    public boolean onButtonClick(View v) {
        boolean ret = false;

        switch (v.getId()) {
            case R.id.btn_back:
                // Back while editing only leaves edit mode and consumes the press. Otherwise ret
                // stays false, so normal back handling applies.
                if(adapter.isEditMode()){
                    ret = true;
                    setEditMode(false);
                }
                break;

            case R.id.btn_add_by_text: {
                ret = true;
                activity.openPage(R.id.view_add_category);
                break;
            }

            case R.id.btn_edit_by_text: {
                ret = true;
                setEditMode(true);
                break;
            }

            // ret stays false here; the dialog handles the rest.
            case R.id.btn_delete: {
                confirmDelete();
                break;
            }
        }

        return ret;
    }

    @Override
    public void onShow() {
        // Reloading on every show makes renames or additions made in AddCategoryView appear when
        // the user returns.
        reload();
    }

    void setEditMode(boolean editing){
        AppLog.debug("setEditMode:%b", editing) ;
        // While editing, the action bar has no buttons; leaving edit mode restores the edit and
        // add buttons.
        actionBar.clearButtons();
        if(!editing) {
            actionBar.addButton(R.id.btn_edit_by_text);
            actionBar.addButton(R.id.btn_add_by_text);
        }

        View headerText = findViewById(R.id.textview_tip);
        View deleteButton = findViewById(R.id.btn_delete);
        headerText.setVisibility(editing?GONE:VISIBLE);
        deleteButton.setVisibility(editing?VISIBLE:GONE);

        adapter.setEditMode(editing);
        // Reloads so the rows redraw with the new edit state.
        reload();
    }

}
