/*
 * Shows a one-field form that creates a new category, or renames the category passed in, and then
 * returns to the previous page. Both the title bar OK button and the keyboard's Enter or Done key
 * go through onButtonClick. It rejects an empty name with a toast and otherwise saves on a
 * background thread. saveCategory writes to the database and then hands back to the UI thread for
 * finishEditing. The soft keyboard is shown when the view appears and hidden when it leaves.
 */
package com.soltavan.voicememo.view.stack;

import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseView;

import com.soltavan.core.widget.TitleBar;
import com.soltavan.voicememo.R;
import com.soltavan.voicememo.db.AppDatabase;

import util.AppLog;
import main.MainListView;
import model.Category;

public class AddCategoryView extends BaseView {

    EditText nameInput;
    Category category; //New category if null, update existing category if not null

    public AddCategoryView(Context context, Category category) {
        super(context);
        this.category = category;
        View.inflate(this.context, R.layout.view_add_category, this);
        init();
    }

    /**
     * When the edited category is the one the main list is currently filtered by (app.selectedId),
     * the main list title is updated to the new name before going back. Ids of 0 or less skip that
     * check.
     */
    private void finishEditing(){
        if(category.getId() > 0) {
            if(category.getId() == app.selectedId){
                //Update list view, current category is changed
                MainListView listView = activity.findViewById(R.id.view_list_main);
                listView.setTitleText(category.getName());
            }
        }

        activity.onBackPressed();
    }

    /**
     * Runs off the UI thread, started from onButtonClick. A null category means create; otherwise
     * the existing object is renamed in place and written with the same insert call.
     */
    private void saveCategory(String categoryName){
        if(category == null){
            category = new Category(categoryName);
        }
        else{
            category.setName(categoryName);
        }

        AppDatabase.getDatabase().categoryDao().insert(category);

        // finishEditing touches views and navigation, so it is posted back to the UI thread.
        activity.runOnUiThread(()->
                finishEditing()
        );
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(),0);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // event is null for IME actions such as Done, so it is checked before its key code is
        // read.
        if((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                actionId == EditorInfo.IME_ACTION_DONE){
            // A throwaway view carrying the OK button's id lets the keyboard path reuse the same
            // validation and save as the title bar button.
            View view = new View(context);
            view.setId(R.id.btn_ok_by_text);
            onButtonClick(view);
            return true;
        }
        return false;
    }

    @Override
    public void init() {
        super.init();

        try {
            nameInput = findViewById(R.id.edittext_name);
            if (category != null) {
                nameInput.setText(category.getName());
            }

            // Puts the cursor after any prefilled name, e.g. "Work" gives position 4; for a new
            // category it is 0.
            nameInput.setSelection(nameInput.getText().length());
            nameInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        } catch (Exception e) {
            AppLog.error(e.toString());
        }

        TitleBar titleBar = findViewById(R.id.widget_title);
        titleBar.setTheme(1);
        titleBar.addButton(R.id.btn_ok_by_text);
        titleBar.setBackgroundColor(getResColor(R.color.background_main));

        if (category == null) {
            titleBar.setTitleText(R.string.add_category);
        } else {
            titleBar.setTitleText(R.string.rename_category);
        }
    }

    @Override
    public boolean onButtonClick(View v) {
        boolean ret = false;

        switch (v.getId()) {
            case R.id.btn_ok_by_text:{
                String categoryName = nameInput.getText().toString();
                if (categoryName.length() == 0) {
                    activity.showToast(R.string.error_no_category_name, Toast.LENGTH_SHORT);
                } else {
                    // The name is read here on the UI thread and only the database work runs in
                    // the background.
                    AsyncTask.execute(() -> saveCategory(categoryName)) ;
                }
                ret = true;
                break;
            }

            case R.id.btn_edit_delete_all:
                nameInput.setText("");
                ret = true;
                break;
        }

        return ret;
    }

    @Override
    public void onHide() {
        super.onHide();
        hideKeyboard();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Focus goes to the field first so the forced keyboard types into it.
        nameInput.requestFocus();
        showKeyboard();
    }
}
