/*
 * Lets the user pick one of three app scale levels, saved as "min", "medium" or "max" under one
 * SharedPreferences key. On creation it checks the matching radio button, falling back to the
 * middle one when nothing is stored. Tapping any of the three rows checks its own button, clears
 * the other two, sends the host "scale" and saves the chosen level. Fragment_Settings reads the
 * same file and key to show the current level, and the up arrow returns there.
 */
package com.jalvofen.rednote;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class Fragment_Scale extends Fragment {

    /**
     * The row click handlers check and clear these by hand, so the three rows act as one
     * single-choice group.
     */
    RadioButton radio1,radio2,radio3;
    RelativeLayout relative1,relative2,relative3;


    /**
     * Same file name and key as in Fragment_Settings, which shows the saved level as its summary.
     */
    private static final String myPrefs_scale = "myprefs_scale";
    private static final String nameKey_scale = "nameKey_scale";


    /**
     * Callback to the host activity. This screen only ever passes "scale", which signals that the
     * level changed but does not carry the new value.
     */
    public interface OnFragment_scale_DataListener {
        public void onFragment_scale_DataListener(String inputText);
    }

    private OnFragment_scale_DataListener mListener;

    public Fragment_Scale() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_scale, container, false);

        if (getActivity() != null) {
            // The cast assumes the host is Activity_Main. The up arrow is switched on because this
            // is a sub-screen of the settings.
            ActionBar actionBar = ((Activity_Main) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.settings_scale));

                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                // Only "white" and "black" swap the up-arrow drawable. Other values keep the
                // default.
                if (Activity_Main.metka_color_button_back.equals("white")) {
                    final Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_white, null);
                    actionBar.setHomeAsUpIndicator(upArrow);
                }
                if (Activity_Main.metka_color_button_back.equals("black")) {
                    final Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_black, null);
                    actionBar.setHomeAsUpIndicator(upArrow);
                }
            }
        }

        // Bottom Navigation View (доступность кнопок)
        BottomNavigationView bnv = getActivity().findViewById(R.id.nav_menu);
        // Enables the settings item in the bottom navigation while this screen is shown.
        bnv.getMenu().findItem(R.id.action_settings).setEnabled(true);

        // Для layout
        relative1 = rootView.findViewById(R.id.relative1);
        relative2 = rootView.findViewById(R.id.relative2);
        relative3 = rootView.findViewById(R.id.relative3);

        // Для radiobuttons
        radio1 = rootView.findViewById(R.id.radio1);
        radio2 = rootView.findViewById(R.id.radio2);
        radio3 = rootView.findViewById(R.id.radio3);


        // Для хранения масштаб приложений
        SharedPreferences scale_prefs = getActivity().getSharedPreferences(myPrefs_scale, Context.MODE_PRIVATE);
        // A missing key checks the medium button. A stored value other than the three known
        // strings checks none of them.
        if(scale_prefs.contains(nameKey_scale)) {
            if (scale_prefs.getString(nameKey_scale, "").equals("min")) {
                radio1.setChecked(true);
            }
            if (scale_prefs.getString(nameKey_scale, "").equals("medium")) {
                radio2.setChecked(true);
            }
            if (scale_prefs.getString(nameKey_scale, "").equals("max")) {
                radio3.setChecked(true);
            }
        }else {
            radio2.setChecked(true);
        }


        //радиобаттон для маленького масштаба приложений
        relative1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The other two are cleared explicitly so that only one option appears selected.
                radio1.setChecked(true);
                radio2.setChecked(false);
                radio3.setChecked(false);

                // The host is notified before the new level is written below.
                mListener.onFragment_scale_DataListener("scale");

                // scale_prefs is a local that is never reassigned, so these anonymous handlers can
                // capture it. apply() updates memory at once and writes to disk in the background.
                SharedPreferences.Editor editor1 = scale_prefs.edit();
                editor1.putString(nameKey_scale, "min");
                editor1.apply();
            }
        });

        //радиобаттон для среднего масштаба приложений
        relative2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radio1.setChecked(false);
                radio2.setChecked(true);
                radio3.setChecked(false);

                mListener.onFragment_scale_DataListener("scale");

                SharedPreferences.Editor editor1 = scale_prefs.edit();
                editor1.putString(nameKey_scale, "medium");
                editor1.apply();

            }
        });

        //радиобаттон для большого масштаба приложений
        relative3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radio1.setChecked(false);
                radio2.setChecked(false);
                radio3.setChecked(true);

                mListener.onFragment_scale_DataListener("scale");

                SharedPreferences.Editor editor1 = scale_prefs.edit();
                editor1.putString(nameKey_scale, "max");
                editor1.apply();
            }
        });



        return rootView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onOptionsItemSelected to receive the up-arrow press.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow replaces this screen in fragg with a new Fragment_Settings on the back
        // stack, rather than popping back to the earlier instance.
        if (id == android.R.id.home){
            getParentFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.exit_to_left, R.anim.exit_to_right)
                    .replace(R.id.fragg,new Fragment_Settings())
                    .addToBackStack(null)
                    .commit();
        }
        // Every menu item is reported as handled, not only the up arrow.
        return true;
    }
    /*
     * Вызывается при присоединении Fragment к Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without this listener, every row click would fail on mListener, so an unsuitable host is
        // rejected at attach time.
        if (context instanceof OnFragment_scale_DataListener) {
            mListener = (OnFragment_scale_DataListener)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragment_scale_DataListener");
        }
    }

}
