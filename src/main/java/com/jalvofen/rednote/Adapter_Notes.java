package com.jalvofen.rednote;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;

/**
 * Cursor adapter for the notes list. In delete mode each row shows a circle that toggles
 * selection.
 */
public class Adapter_Notes extends SimpleCursorAdapter {

    static class ViewHolder {
        long id;
    }

    /**
     * The mode flags are fixed for the life of the adapter, so switching mode needs a new adapter.
     */
    final boolean show_delete, select_all, cancel_all;
    /**
     * The selected note ids are held in a static list. It is shared by every adapter instance and
     * survives when the list is rebuilt.
     */
    final static ArrayList<String> checked_items = new ArrayList<>();

    public Adapter_Notes(Context context, int layout, Cursor c, String[] from,
                         int[] to, int flags, boolean show, boolean select, boolean cancel) {
        super(context, layout, c, from, to, flags);
        show_delete = show;
        select_all = select;
        cancel_all = cancel;

        // Select-all fills the list with every id in the cursor, and cancel-all empties it. This
        // runs once for the adapter, so a row view made later while scrolling keeps the choices.
        if (select_all) {
            checked_items.clear();
            if (c.moveToFirst()) {
                do{ String lID = Long.toString(c.
                        getLong(c.getColumnIndex(Class_DatabaseHelper.COLUMN_ID)));
                    checked_items.add(lID);
                } while (c.moveToNext());
            }
        }

        if (cancel_all){
            checked_items.clear();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return super.newView(context, cursor, parent);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        super.bindView(view, context, cursor);
        // The holder keeps the id of the row the view shows. Setup runs the first time a view is
        // bound; the id and the circle are set on every bind, so a recycled view follows its new
        // row.
        ViewHolder holder = (ViewHolder) view.getTag();
        final long id = cursor.getLong(cursor.getColumnIndex(Class_DatabaseHelper.COLUMN_ID));
        final ImageView img_del = view.findViewById(R.id.img_del);
        if (holder == null) {
            holder = new ViewHolder();
            final ViewHolder row = holder;

            RelativeLayout relativeLayoutListItems = view.findViewById(R.id.relative_item);

            relativeLayoutListItems.setFocusable(false);

            if (show_delete) {
                relativeLayoutListItems.setOnClickListener(view1 -> {
                    String lID = Long.toString(row.id);
                    // The tag holds the drawable id of the current icon, which tells selected rows
                    // from unselected ones.
                    if((int) img_del.getTag()==R.drawable.icon_circle_empty){
                        img_del.setImageResource(R.drawable.icon_circle_delete);
                        img_del.setTag(R.drawable.icon_circle_delete);
                        checked_items.add(lID);
                    } else {
                        img_del.setImageResource(R.drawable.icon_circle_empty);
                        img_del.setTag(R.drawable.icon_circle_empty);
                        // remove matches the id string by equals and drops only its first
                        // occurrence.
                        checked_items.remove(lID);
                    }
                });
            }
            if(show_delete) img_del.setVisibility(View.VISIBLE);
            else img_del.setVisibility(View.GONE);
            view.setTag(holder);
        }
        holder.id = id;
        int circle = checked_items.contains(Long.toString(id)) ? R.drawable.icon_circle_delete : R.drawable.icon_circle_empty;
        img_del.setImageResource(circle);
        img_del.setTag(circle);
    }

}
