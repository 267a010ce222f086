/*
 * Holds the notes a list shows, in the order they were added, and builds one row per note from
 * R.layout.row_note, reusing a recycled row when the list passes one. Callers clear and refill the
 * items, then notify the list themselves.
 */
package list;

import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltavan.voicememo.R;

import java.util.ArrayList;

import model.Note;
import text.SpannableHighlighter;

/**
 * Note rows: the title or else the text, with the search query highlighted, then the date and the
 * category.
 */
public class NoteAdapter extends BaseAdapter
{
    ArrayList<Note> items = new ArrayList<Note>();

    public void clearItems()
    {
        items.clear();
    }

    public void addItem(Note note)
    {
        items.add(note);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Note getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable across a refill.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A recycled row is reused as it is; every field below is set again, so no text from an
        // earlier note survives.
        if (view == null) view = View.inflate(parent.getContext(), R.layout.row_note, null);

        Note note = getItem(position);
        ((TextView) view.findViewById(R.id.textview_title)).setText(SpannableHighlighter.highlight(note.getDisplayTitle(), note.getHighlightText()));

        // A note whose createTime does not parse has a null date and shows an empty date line;
        // otherwise the date and time follow the device's locale formats.
        String date = note.getDate() == null ? "" : DateFormat.getDateFormat(parent.getContext()).format(note.getDate())
                + " " + DateFormat.getTimeFormat(parent.getContext()).format(note.getDate());
        ((TextView) view.findViewById(R.id.textview_date)).setText(date);

        ((TextView) view.findViewById(R.id.textview_category)).setText(note.getCategoryName() == null
                ? parent.getContext().getString(R.string.uncategorized) : note.getCategoryName());

        return view;
    }
}
