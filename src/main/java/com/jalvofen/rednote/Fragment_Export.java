/*
 * Builds an export screen that tells the user where exported notes go and, on a button press,
 * joins every row of the notes table into one text block handed to the hosting activity. The host
 * must implement the listener interface, which is checked in onAttach and used by the click
 * handler. The action bar's up arrow swaps this screen for the settings fragment. string_base
 * collects text during a single click and is emptied after the listener call.
 */
package com.jalvofen.rednote;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class Fragment_Export extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView, so the export click can call it.
     */
    private OnFragment_export_DataListener mListener;
    Button button_export;
    Class_DatabaseHelper classDatabaseHelper;
    SQLiteDatabase db;
    String string_base = "";
    String current_folder;
    TextView text_about;

    public Fragment_Export() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.fragment_export, container, false);
        
        button_export = view.findViewById(R.id.button_export);
        text_about = view.findViewById(R.id.text_about);
        
        if (getActivity() != null) {
            // The cast assumes the host is Activity_Main.
            ActionBar actionBar = ((Activity_Main) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.settings_export));
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);

                // Values other than "white" or "black" leave the default up indicator in place.
                if (Activity_Main.metka_color_button_back.equals("white")) {
                    actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_white, null));
                }
                if (Activity_Main.metka_color_button_back.equals("black")) {
                    actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_black, null));
                }
            }
        }

        BottomNavigationView navv = getActivity().findViewById(R.id.nav_menu);
        Menu menu = navv.getMenu();
        MenuItem item_settings = menu.findItem(R.id.action_settings);
        item_settings.setEnabled(true);

        // create_db runs here, once per view, before the click handler calls open.
        classDatabaseHelper = new Class_DatabaseHelper(getActivity());
        classDatabaseHelper.create_db();

        // Below Android 10 the text names the download folder, otherwise the app folder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            current_folder = getString(R.string.Text_about_download);
        }
        else {
            current_folder = getString(R.string.Text_about_folder_android);
        }

        String text;
        text = getString(R.string.Text_about) + "\n" + current_folder;

        text_about.setText(text);

        button_export.setOnClickListener(view1 -> {
            db = classDatabaseHelper.open();
            // Because the query is select *, the indexes 12 and 4 used below depend on the table's
            // column order.
            Cursor cursor = db.rawQuery("select * from notes", null);

            if (cursor.moveToFirst()) {
                do {
                    // Each row becomes column 12, a dashed rule, column 4, another rule and two
                    // blank lines; values "Title" and "Body" give
                    // "Title\n--------------\nBody\n--------------\n\n\n".
                    String string_line = cursor.getString(12) + "\n" + "--------------" + "\n" + cursor.getString(4) + "\n--------------\n\n\n";
                    string_base = string_base + string_line;
                }
                while (cursor.moveToNext());
            }

            cursor.close();

            // With an empty table the loop never runs, so the listener receives an empty string.
            mListener.onFragment_export_DataListener(string_base);
            // Clearing the field keeps the next click from appending to the text already sent.
            string_base = "";
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected would not receive the home item.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the action bar's up arrow, enabled in onCreateView.
        if (id == android.R.id.home) {
            getParentFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.exit_to_left, R.anim.exit_to_right)
                    .replace(R.id.fragg, new Fragment_Settings())
                    .addToBackStack(null)
                    .commit();
        }
        // Returns true for every item, handled or not.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragment_export_DataListener) {
            mListener = (OnFragment_export_DataListener) context;
        } else {
            // A host without the interface fails at attach time rather than on the first export.
            throw new RuntimeException(context.toString() + " must implement OnFragment_export_DataListener");
        }
    }

    /**
     * The host implements this to receive the joined export text.
     */
    public interface OnFragment_export_DataListener {
        void onFragment_export_DataListener(String text);
    }
}
