/*
 * Shows eight colour rows, each a RelativeLayout with its RadioButton, and checks the one that
 * matches the saved colour. A tap rechecks only that row's radio, notifies the host and saves the
 * colour name. On creation it also sets the host's action bar title and up arrow and enables the
 * settings item of the bottom navigation. onAttach takes the host as the listener that set_color
 * calls and throws if the host lacks the interface. The up arrow leads to a new Fragment_Settings.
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

/**
 * Screen for choosing the app colour among "bordo", "yellow", "green", "orange", "blue", "pink",
 * "purple" and "black". The choice is stored in myprefs_color and the host is notified with
 * "color_frag".
 */
public class Fragment_Color extends Fragment {

    /**
     * radioN and relativeN belong together, and N follows the colour order bordo, yellow, green,
     * orange, blue, pink, purple, black.
     */
    RadioButton radio1,radio2,radio3,radio4,radio5,radio6,radio7,radio8;
    RelativeLayout relative1,relative2,relative3,relative4,relative5,relative6,relative7,relative8;

    private static final String myPrefs_color = "myprefs_color";
    private static final String nameKey_color = "nameKey_color";

    /**
     * Always receives "color_frag" whatever the choice, so the receiver has to read the stored
     * value to know which one was picked.
     */
    public interface OnFragment_color_DataListener {
        public void onFragment_color_DataListener(String inputText);
    }

    /**
     * Assigned only in onAttach, which throws rather than leave it unset.
     */
    private OnFragment_color_DataListener mListener;

    public Fragment_Color() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_color, container, false);

        if (getActivity() != null) {
            // The cast assumes the host activity is Activity_Main.
            ActionBar actionBar = ((Activity_Main) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.settings_color));

                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                // Only "white" and "black" change the arrow; any other value keeps the indicator
                // the action bar already has.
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
        // Makes the settings item tappable each time this view is created.
        bnv.getMenu().findItem(R.id.action_settings).setEnabled(true);

        // Для layout
        relative1 = rootView.findViewById(R.id.relative1);
        relative2 = rootView.findViewById(R.id.relative2);
        relative3 = rootView.findViewById(R.id.relative3);
        relative4 = rootView.findViewById(R.id.relative4);
        relative5 = rootView.findViewById(R.id.relative5);
        relative6 = rootView.findViewById(R.id.relative6);
        relative7 = rootView.findViewById(R.id.relative7);
        relative8 = rootView.findViewById(R.id.relative8);

        // Для radiobuttons
        radio1 = rootView.findViewById(R.id.radio1);
        radio2 = rootView.findViewById(R.id.radio2);
        radio3 = rootView.findViewById(R.id.radio3);
        radio4 = rootView.findViewById(R.id.radio4);
        radio5 = rootView.findViewById(R.id.radio5);
        radio6 = rootView.findViewById(R.id.radio6);
        radio7 = rootView.findViewById(R.id.radio7);
        radio8 = rootView.findViewById(R.id.radio8);

        // Для хранения цвета приложения
        SharedPreferences color_prefs = getActivity().getSharedPreferences(myPrefs_color, Context.MODE_PRIVATE);
        // A missing key selects "bordo". A stored value other than the eight known ones leaves
        // all radios unchecked.
        String color = color_prefs.getString(nameKey_color, "bordo");
        radio1.setChecked(color.equals("bordo"));
        radio2.setChecked(color.equals("yellow"));
        radio3.setChecked(color.equals("green"));
        radio4.setChecked(color.equals("orange"));
        radio5.setChecked(color.equals("blue"));
        radio6.setChecked(color.equals("pink"));
        radio7.setChecked(color.equals("purple"));
        radio8.setChecked(color.equals("black"));

        // Each row checks its own radio only, tells the host and stores its colour.
        relative1.setOnClickListener(view -> set_color(radio1, "bordo", color_prefs));
        relative2.setOnClickListener(view -> set_color(radio2, "yellow", color_prefs));
        relative3.setOnClickListener(view -> set_color(radio3, "green", color_prefs));
        relative4.setOnClickListener(view -> set_color(radio4, "orange", color_prefs));
        relative5.setOnClickListener(view -> set_color(radio5, "blue", color_prefs));
        relative6.setOnClickListener(view -> set_color(radio6, "pink", color_prefs));
        relative7.setOnClickListener(view -> set_color(radio7, "purple", color_prefs));
        relative8.setOnClickListener(view -> set_color(radio8, "black", color_prefs));

        return rootView;
    }

    private void set_color(RadioButton radio, String color, SharedPreferences color_prefs) {
        // Every radio is set, so exactly one ends up checked. For example, tapping the fourth row
        // leaves only radio4, orange, checked.
        RadioButton[] radios = {radio1, radio2, radio3, radio4, radio5, radio6, radio7, radio8};
        for (RadioButton r : radios) {
            r.setChecked(r == radio);
        }

        // The listener runs before the colour is written below, so during this call the
        // preferences still return the previous colour.
        mListener.onFragment_color_DataListener("color_frag");

        SharedPreferences.Editor editor1 = color_prefs.edit();
        editor1.putString(nameKey_color, color);
        // apply updates the in-memory preferences immediately and writes to disk in the
        // background.
        editor1.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the home button reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up opens a new Fragment_Settings and adds the transaction to the back stack.
        if (id == android.R.id.home){
            // The animations apply to this replace, and the back-stack entry lets system back
            // return to this colour screen.
            getParentFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.exit_to_left, R.anim.exit_to_right)
                    .replace(R.id.fragg,new Fragment_Settings())
                    .addToBackStack(null)
                    .commit();
        }
        // Returns true for every item, home or not, so the menu event is treated as handled here.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here, during attach, means set_color is never reached without a listener.
        if (context instanceof OnFragment_color_DataListener) {
            mListener = (OnFragment_color_DataListener)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragment_color_DataListener");
        }
    }

}
