/*
 * Adapts an in-memory list of categories for a list view; it is filled with clear() and add().
 * Each row shows the category's name. In edit mode, each row also shows a check box that writes
 * its state back into that category's selected flag. Item ids are the categories' own ids, so they
 * stay stable however the list is ordered.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soltavan.voicememo.R;

import java.util.ArrayList;

import model.Category;

/**
 * Category rows; in edit mode each row has a check box bound to the category's selected flag.
 */
public class CategoryAdapter extends BaseAdapter
{
    ArrayList<Category> items = new ArrayList<Category>();
    boolean editMode;

    public void clear()
    {
        items.clear();
    }

    public void add(Category category)
    {
        items.add(category);
    }

    public boolean isEditMode()
    {
        return editMode;
    }

    public void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Category getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        if (view == null) view = View.inflate(parent.getContext(), R.layout.row_category, null);

        Category category = getItem(position);
        ((TextView) view.findViewById(R.id.textview_title)).setText(category.getName());

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_select);
        // A recycled row still carries the listener bound to the category it showed before.
        // Removing that listener first stops setChecked from writing this row's state into the
        // other category.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(category.isSelected());
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener((button, checked) -> category.setSelected(checked));

        return view;
    }
}
