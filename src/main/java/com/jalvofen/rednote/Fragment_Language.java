/*
 * Shows a two-option interface language picker, Russian or English, and saves the choice in
 * private SharedPreferences. When the view is built, the action bar gets a title and back arrow,
 * the settings item in the host's bottom navigation is enabled, and the radio button matching the
 * saved code is checked, or the device locale is used if nothing is saved. Tapping a row checks
 * its radio button, tells the host activity through the listener, then saves "ru" or "en".
 * onAttach must find the listener before any row can be tapped.
 */
package com.jalvofen.rednote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Locale;

public class Fragment_Language extends Fragment
{
    /**
     * The rows take the taps; the radio buttons are only set from code here.
     */
    RelativeLayout relative1;
    RelativeLayout relative2;
    RadioButton radio1;
    RadioButton radio2;
    private SharedPreferences sharedPrefs_language;
    public static final String myPrefs_language = "myprefs_language";
    public static final String nameKey_language = "nameKey_language";

    @Override
    public View onCreateView (@NonNull LayoutInflater inflater,
                              @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState)
    {
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.fragment_language, container, false);

        //обозначение ActionBar
        if(getActivity()!=null)
        {
            Activity_Main main = (Activity_Main) getActivity();
            ActionBar actionBar = main.getSupportActionBar();
            if(actionBar!=null)
            {
                actionBar.setTitle(getString(R.string.settings_language));
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                // The two checks are separate, so a label other than "white" or "black" leaves the
                // default back indicator.
                if (Activity_Main.metka_color_button_back.equals("white"))
                    actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_white, null));
                if (Activity_Main.metka_color_button_back.equals("black"))
                    actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_black, null));
            }
        }

        //Обозначение нижнего навигационного меню
        BottomNavigationView nav_menu = getActivity().findViewById(R.id.nav_menu); // получаю меню из домашней активности
        Menu menu = nav_menu.getMenu();
        // Enabling this item depends on the host layout containing nav_menu.
        menu.findItem(R.id.action_settings).setEnabled(true);

        relative1 = view.findViewById(R.id.relative1);
        relative2 = view.findViewById(R.id.relative2);
        radio1 = view.findViewById(R.id.radio1);
        radio2 = view.findViewById(R.id.radio2);

        sharedPrefs_language = getActivity().getSharedPreferences(myPrefs_language, Context.MODE_PRIVATE);
        // A saved value other than "ru" or "en" leaves neither radio button checked.
        if(sharedPrefs_language.contains(nameKey_language)  )
        {
            if(sharedPrefs_language.getString(nameKey_language, "").equals("ru"))
                radio1.setChecked(true);
            if(sharedPrefs_language.getString(nameKey_language, "").equals("en"))
                radio2.setChecked(true);
        }
        else   //исполняется при первом запуске приложения
        {
            // A locale language of "ru" selects radio1, and any other code, for example "de",
            // falls back to radio2. Nothing is written here, so this fallback runs again on every
            // visit until a row is tapped.
            String language = Locale.getDefault().getLanguage();
            if(language.equals("ru"))
                radio1.setChecked(true);
            else
                radio2.setChecked(true);
        }

        relative1.setOnClickListener(view1 ->
        {
            // Both buttons are set explicitly so that only one of them stays checked.
            radio1.setChecked(true);
            radio2.setChecked(false);

            // The host is notified before the new code is saved, and apply() writes to disk
            // asynchronously.
            mListener.onFragment_language_DataListener("language"); //для изменения языка интерфейса
            SharedPreferences.Editor editor;
            editor = sharedPrefs_language.edit();
            editor.putString(nameKey_language, "ru");
            editor.apply();
        });

        relative2.setOnClickListener(view1 ->
        {
            radio1.setChecked(false);
            radio2.setChecked(true);

            mListener.onFragment_language_DataListener("language"); //для изменения языка интерфейса
            SharedPreferences.Editor editor;
            editor = sharedPrefs_language.edit();
            editor.putString(nameKey_language, "en");
            editor.apply();
        });

        return view;
    }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would not receive clicks on the home arrow in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // The home arrow replaces this fragment in the fragg container with a new
        // Fragment_Settings and adds a back stack entry.
        if (item.getItemId() == android.R.id.home)//при нажатии кнопки для возврата во фрагмент Settings
        {
            FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
            fragmentTransaction
                    .setCustomAnimations(R.anim.exit_to_left, R.anim.exit_to_right)
                    .replace(R.id.fragg, new Fragment_Settings())
                    .addToBackStack(null).commit();
        }
        // Any item returns true, so items other than home are also reported as handled.
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // If the host does not implement the listener, attaching throws, so the click handlers
        // never run with a null mListener.
        if (context instanceof OnFragment_language_DataListener)
        {
            mListener = (OnFragment_language_DataListener) context;
        }
        else
            throw new RuntimeException(context.toString() + " must implement OnFragment_language_DataListener");
    }

    private OnFragment_language_DataListener mListener;

    public interface OnFragment_language_DataListener
    {
        void onFragment_language_DataListener(String text);
    }
}
