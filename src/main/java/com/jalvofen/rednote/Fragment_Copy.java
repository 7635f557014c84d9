/*
 * Lists backup copies of base2.db and lets the user create, restore and delete them. Each copy is
 * a row in table users of the database opened through Class_DatabaseHelper_copy, plus a file in
 * the app's files dir named by that row. onResume is where that database is reopened and the list
 * rebuilt, and the handlers call it directly after each insert or delete. create_copy writes a new
 * timestamped copy. Tapping a row asks through Dialog_Copy, then copies the chosen file over
 * base2.db and moves to Fragment_Notes. Swipe and long press both open the same delete sheet.
 */
package com.jalvofen.rednote;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Fragment_Copy extends Fragment {
    Button btn_create;
    /**
     * userCursor backs the list adapter and is replaced on every resume; userCursor2 is a
     * short-lived lookup for one tapped row.
     */
    Cursor userCursor, userCursor2;
    /**
     * Reopened on every onResume, so the handlers read this field when they run rather than
     * keeping an earlier reference.
     */
    SQLiteDatabase db;
    /**
     * Row id chosen by a long press, read later when the sheet's delete button is pressed.
     */
    long current_id;
    SimpleCursorAdapter userAdapter;
    BottomSheetDialog bottomSheetDialog;
    LinearLayout linear;
    SwipeMenuListView list_copy;
    Class_DatabaseHelper_copy classDatabaseHelper_copy;
    /**
     * Set by create_copy: current_time is the display stamp and base_name is the copy's file name.
     * current_db is the file name of the row tapped last.
     */
    String current_time, base_name, current_db;
    /**
     * Set once a delete sheet has been created, so onPause only checks bottomSheetDialog after it
     * exists.
     */
    boolean flag_showing_bottom = false;
    BottomNavigationView bottomNavigationView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_copy, container, false);


        if (getActivity() != null) {
            ActionBar actionBar = ((Activity_Main) getActivity()).getSupportActionBar();
// Здесь можно вести работу с actionBar
            if (null != actionBar) {
                actionBar.setTitle(getString(R.string.settings_backup_copy));
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);

                if (Activity_Main.metka_color_button_back.equals("white")) {
                    actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_white, null));
                }
                if (Activity_Main.metka_color_button_back.equals("black")) {
                    actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_black, null));
                }
            }
        }

        if (getActivity() != null) {
            bottomNavigationView = getActivity().findViewById(R.id.nav_menu);
        }
        // Enables the settings tab in the activity's bottom navigation while this page is shown.
        bottomNavigationView.getMenu().findItem(R.id.action_settings).setEnabled(true);

        btn_create = v.findViewById(R.id.btn_create);
        list_copy = v.findViewById(R.id.list_copy);
        linear = v.findViewById(R.id.bottomSheetContainer);

        // The helper is built here so that onResume, which runs after onCreateView, can open it;
        // create_db is called before any open.
        classDatabaseHelper_copy = new Class_DatabaseHelper_copy(getActivity());
        classDatabaseHelper_copy.create_db();



        // create an action that will be showed on swiping an item in menu list
        SwipeMenuCreator creator = menu -> {

            if (getActivity() != null) {
                SwipeMenuItem item1 = new SwipeMenuItem(getActivity().getApplicationContext());
                item1.setBackground(new ColorDrawable(ContextCompat.getColor
                        (getActivity().getApplicationContext(), R.color.red)));
                item1.setWidth(130);
                item1.setIcon(android.R.drawable.ic_menu_delete);
                menu.addMenuItem(item1);
            }
        };

        // set creator
        list_copy.setMenuCreator(creator);


        list_copy.setOnMenuItemClickListener((position, menu, index) ->
        {
            // Index 0 is the only item the creator adds, the delete icon.
            switch (index) {
                case 0:
                    // The row id is taken now because the sheet's button runs later, after the
                    // list may have been rebuilt.
                    final long copy_removal_id = list_copy.getItemIdAtPosition(position);
                    flag_showing_bottom = true;
                    if (getContext() != null) {
                        bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialogTheme);
                    }
                    // The delete sheet layout is inflated with the fragment's linear container as
                    // its root, and the result becomes the sheet's content.
                    View bottomSheetView = LayoutInflater.from(getContext()).inflate(
                            R.layout.bottom_sheet_delete,
                            linear);
                    bottomSheetView.findViewById(R.id.but_delete).setOnClickListener(v32 -> {
                        // Deletes only the users row with that _id, then onResume reopens the
                        // database and rebuilds the list from the table.
                        db.delete("users", "_id = ?", new String[]{String.valueOf(copy_removal_id)});
                        onResume();
                        bottomSheetDialog.dismiss();
                    });
                    // The second sheet button closes the sheet without deleting.
                    bottomSheetView.findViewById(R.id.but_delete_some).setOnClickListener(
                            v33 -> bottomSheetDialog.dismiss());
                    bottomSheetDialog.setContentView(bottomSheetView);
                    bottomSheetDialog.show();
                    break;
            }

            // false : close the menu; true : not close the menu
            return false;
        });



        // Открываем диалоговое окно Dialog_Copy при однократном нажатии на базу
        list_copy.setOnItemClickListener((parent, view, position, id) -> {
            // The click id is the row's _id, which SimpleCursorAdapter reports from the cursor's
            // _id column.
            userCursor2 = db.rawQuery("select * from users where _id=?",
                    new String[]{String.valueOf(id)});
            userCursor2.moveToFirst();
            // Column 2 is used as the copy's file name and column 3 is handed to Dialog_Copy, so
            // both depend on the column order of users. It is read now because the cursor is
            // closed at the end of this handler.
            current_db = userCursor2.getString(2);
            Dialog_Copy noticeDialogFragment = new Dialog_Copy(userCursor2.getString(3));
            noticeDialogFragment.show(getParentFragmentManager(),"example dialog");
            // On "ok" a fresh copy of the current base2.db is made first, then base2.db is
            // overwritten by the chosen copy. Any other answer overwrites without a snapshot.
            // Swapping the order would snapshot the restored data instead of the old data. If a
            // copy fails, the error is shown and the page stays.
            noticeDialogFragment.setDialogListener(mInputText -> {
                        if (getContext() != null) {
                            if(mInputText.equals("ok")) {

                                // The chosen copy is the source and base2.db the target, with
                                // names joined to the files-dir path in the same way create_copy
                                // builds them.
                                File sourceFile = new File(getContext().getFilesDir().getPath() + current_db);
                                File targetFile = new File(getContext().getFilesDir().getPath() + "base2.db");
                                try {
                                    create_copy();
                                    //копируем базу
                                    Class_DatabaseHelper.copyFile(sourceFile, targetFile);
                                } catch (IOException e) {
                                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Reached only when both the snapshot and the restore copy
                                // succeeded.
                                Toast.makeText(getActivity(),getString(R.string.Copy_restored),Toast.LENGTH_SHORT).show();
                                // After a restore, the notes tab is marked checked and disabled
                                // and settings is enabled, to match the switch to Fragment_Notes
                                // below.
                                if (getActivity() != null) {
                                    MenuItem item1 = bottomNavigationView.getMenu().findItem(R.id.action_notes);
                                    item1.setEnabled(false);
                                    item1.setChecked(true);
                                    bottomNavigationView.getMenu().findItem(R.id.action_settings).setEnabled(true);
                                }
                            } else {
                                File sourceFile = new File(getContext().getFilesDir().getPath() + current_db);
                                File targetFile = new File(getContext().getFilesDir().getPath() + "base2.db");
                                try {
                                    //копируем базу
                                    Class_DatabaseHelper.copyFile(sourceFile, targetFile);
                                } catch (IOException e) {
                                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Toast.makeText(getActivity(),getString(R.string.Copy_restored),Toast.LENGTH_SHORT).show();
                                if (getActivity() != null) {
                                    MenuItem item1 = bottomNavigationView.getMenu().findItem(R.id.action_notes);
                                    item1.setEnabled(false);
                                    item1.setChecked(true);
                                    bottomNavigationView.getMenu().findItem(R.id.action_settings).setEnabled(true);
                                }
                            }
                            // Runs only after a successful restore, because both failure paths
                            // return early.
                            getParentFragmentManager().beginTransaction().replace(R.id.fragg, new Fragment_Notes()).addToBackStack(null).commit();
                        }
                    }
            );
            // Runs right after show(), before the user answers; the listener relies only on
            // current_db, which was read above.
            userCursor2.close();
        });

        // Удаляем копию из списка при длительном нажатии на копию
        list_copy.setOnItemLongClickListener((parent, view, position, id) -> {
            // Kept in a field for the sheet button; a later long press overwrites it.
            current_id = id;
            flag_showing_bottom = true;
            if (getContext() != null) {
                bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialogTheme);
            }
            View bottomSheetView = LayoutInflater.from(getContext()).inflate(
                    R.layout.bottom_sheet_delete,
                    linear);
            bottomSheetView.findViewById(R.id.but_delete).setOnClickListener(v34 -> {
                db.delete("users", "_id = ?", new String[]{String.valueOf(current_id)});
                onResume();
                bottomSheetDialog.dismiss();
            });
            bottomSheetView.findViewById(R.id.but_delete_some).setOnClickListener(v35 -> bottomSheetDialog.dismiss());
            bottomSheetDialog.setContentView(bottomSheetView);
            bottomSheetDialog.show();
            // Returning true consumes the long press, so the plain click handler does not also
            // fire.
            return true;
        });


        // create_copy already refreshes the list and removes the new row if the file copy fails,
        // so this handler only reports the result.
        btn_create.setOnClickListener(view -> {

            try {
                create_copy();

                Toast.makeText(getActivity(),getString(R.string.Copy_created),Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        return v;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Signal that we have a menu.
        setHasOptionsMenu(true);
    }



    // обрабатываем нажатие кнопки НАЗАД в панели действий
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item; home replaces this page with a fresh Fragment_Settings
        // using the exit animations and adds a back-stack entry.
        switch (item.getItemId()) {
            // кнопка НАЗАД в панели действий
            case android.R.id.home:
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.exit_to_left, R.anim.exit_to_right).replace(R.id.fragg, new Fragment_Settings()).addToBackStack(null).commit();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Adds a list row and copies base2.db to a new timestamped file. One Date feeds both formats,
     * so the row and the file name always match. Seconds in the file name keep copies made in the
     * same minute apart. Two copies in the same second share a file name, and the second
     * overwrites the first. If the file copy fails, the row is removed again and the error is
     * thrown to the caller.
     */
    private void create_copy() throws IOException {
        Date currentTime = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        // Display stamp with two-digit day, month, hour and minute, dot-separated date and a space
        // before the time.
        current_time = dateFormat.format(currentTime);
        DateFormat dateFormat1 = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.getDefault());
        dateFormat1.setTimeZone(TimeZone.getDefault());
        // The same moment including seconds, with underscores between the fields, wrapped as "db_"
        // + stamp + ".db".
        base_name = "db_" + dateFormat1.format(currentTime) + ".db";

        ContentValues cv = new ContentValues();
        // The name column, shown in the list, is the stamp with a leading space; the data column
        // holds the same stamp without it.
        cv.put("name", " " + current_time);
        cv.put("db", base_name);
        cv.put("data", current_time);
        // insert returns the new row id, or -1 on error. It is kept so that a failed file copy can
        // delete exactly this row.
        long copy_id = db.insert("users", null, cv);

        // Refreshes the list before copying so the new row is visible. This also reopens db, which
        // the rollback delete then uses.
        onResume();

        if (getContext() != null) {
            File sourceFile = new File(getContext().getFilesDir().getPath() + "base2.db");
            File targetFile = new File(getContext().getFilesDir().getPath() + base_name);
            try {
                //копируем базу
                Class_DatabaseHelper.copyFile(sourceFile, targetFile);

            } catch (IOException e) {
                // Rolls back the row and refreshes, then passes the exception on to the caller,
                // which shows its message.
                db.delete("users", "_id = ?", new String[]{String.valueOf(copy_id)});
                onResume();
                throw e;
            }
        }
    }






    @Override
    public void onResume() {
        super.onResume();
        // The database is reopened and the list rebuilt from all rows on every resume, including
        // the manual calls above. The previous cursor and database are closed first.
        if (userCursor != null) userCursor.close();
        if (db != null) db.close();
        db = classDatabaseHelper_copy.open();
        userCursor = db.rawQuery("select * from users", null);
        // SimpleCursorAdapter needs an _id column, which this query's rows carry; the ids it
        // reports are the ones the click and delete handlers pass to the users table.
        String[] headers = new String[]{"name"};          // поля из курсора, которые будут помещаться в
        // TextView
        userAdapter = new SimpleCursorAdapter(getActivity(), R.layout.item_copy,
                userCursor, headers, new int[]{R.id.text_copy}, 0);
        // A new adapter each time, bound to the freshly opened cursor.
        list_copy.setAdapter(userAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // db and userCursor are still null if onResume never ran, and the caught
        // NullPointerException covers that case.
        try {
            db.close();
            userCursor.close();
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag keeps isShowing from being called before any sheet exists; an open sheet is
        // dismissed when the page pauses.
        if (flag_showing_bottom) {
            if (bottomSheetDialog.isShowing()) {
                bottomSheetDialog.dismiss();
            }
        }
    }
}
