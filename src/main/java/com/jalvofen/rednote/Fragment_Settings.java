/*
 * Builds the main settings screen. It reads the saved scale, language, button colour and password
 * state from their SharedPreferences files to fill a summary text, a language label, a colour
 * image and a switch. Each row then opens its sub-screen in the fragg container, with enter
 * animations and a back-stack entry. The password switch changes no setting itself: this fragment
 * is its listener, and any toggle just opens Fragment_Password. State is read only in
 * onCreateView, so values saved by sub-screens appear when a new instance is built, as their up
 * arrows do.
 */
package com.jalvofen.rednote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.util.Locale;

public class Fragment_Settings extends Fragment implements  CompoundButton.OnCheckedChangeListener {

    /**
     * Each row opens one sub-screen, wired below. There is no relative8.
     */
    RelativeLayout relative1,relative2,relative3,relative4,relative5,relative6,relative7,relative9;

    TextView text_razmer;
    SwitchCompat switch_parol;
    TextView text_lang;
    ImageView img_color;

    private static final String myPrefs_scale = "myprefs_scale";
    private static final String nameKey_scale = "nameKey_scale";
    /**
     * Public, unlike the other keys, so other classes can reach the language file and key.
     */
    public static final String myPrefs_language = "myprefs_language";
    public static final String nameKey_language = "nameKey_language";
    private static final String myPrefs_color = "myprefs_color";
    private static final String nameKey_color= "nameKey_color";
    private static final String myPrefs_password = "myprefs_password";
    private static final String nameKey_password = "nameKey_password";




    public Fragment_Settings() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        relative1 = rootView.findViewById(R.id.relative1);
        relative2 = rootView.findViewById(R.id.relative2);
        relative3 = rootView.findViewById(R.id.relative3);
        relative4 = rootView.findViewById(R.id.relative4);
        relative5 = rootView.findViewById(R.id.relative5);
        relative6 = rootView.findViewById(R.id.relative6);
        relative7 = rootView.findViewById(R.id.relative7);
        relative9 = rootView.findViewById(R.id.relative9);

        text_razmer=rootView.findViewById(R.id.text_razmer);
        text_lang=rootView.findViewById(R.id.text_lang);

        img_color=rootView.findViewById(R.id.img_color);

        switch_parol =rootView.findViewById(R.id.switch_parol);
        // The listener is attached before the stored password state is applied. This is why the
        // branch below detaches it around setChecked(true).
        switch_parol.setOnCheckedChangeListener(this);

        if (getActivity() != null) {
            ActionBar actionBar = ((Activity_Main) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.bottom_settings));
                // The up arrow is hidden because this is the top settings screen that the
                // sub-screens return to.
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
            }
        }

        // Для размер текста
        SharedPreferences scale_prefs = getActivity().getSharedPreferences(myPrefs_scale, Context.MODE_PRIVATE);
        // setTextSize(float) takes scaled pixels, so the sample text is drawn at 16, 20 or 25 sp
        // for small, medium or large. A missing key shows medium at 20. An unknown stored value
        // leaves the layout's text.
        if(scale_prefs.contains(nameKey_scale)) {
            if (scale_prefs.getString(nameKey_scale, "").equals("min")) {
                text_razmer.setText(getString(R.string.settings_small));
                text_razmer.setTextSize(16); //sp
            }
            if (scale_prefs.getString(nameKey_scale, "").equals("medium")) {
                text_razmer.setText(getString(R.string.settings_medium));
                text_razmer.setTextSize(20); //sp
            }
            if (scale_prefs.getString(nameKey_scale, "").equals("max")) {
                text_razmer.setText(getString(R.string.settings_large));
                text_razmer.setTextSize(25); //sp
            }
        }else {
            text_razmer.setText(getString(R.string.settings_medium));
            text_razmer.setTextSize(20);
        }


        // Для язык
        SharedPreferences lang_prefs = getActivity().getSharedPreferences(myPrefs_language, Context.MODE_PRIVATE);
        // A stored "ru" or "en" picks the label. Any other stored value leaves the label
        // unchanged.
        if(lang_prefs.contains(nameKey_language)) {
            if (lang_prefs.getString(nameKey_language, "").equals("ru")) {
                text_lang.setText(getString(R.string.settings_rus));
            }
            if (lang_prefs.getString(nameKey_language, "").equals("en")) {
                text_lang.setText(getString(R.string.settings_eng));
            }
        }else {
            // Определение языка устройства
            final String language = Locale.getDefault().getLanguage();
            if (language.equals("ru")) {
                text_lang.setText(getString(R.string.settings_rus));
            } else {
                text_lang.setText(getString(R.string.settings_eng));
            }
        }

        // Для цвет кнопок
        SharedPreferences color_prefs = getActivity().getSharedPreferences(myPrefs_color, Context.MODE_PRIVATE);
        // Each of the eight known colour names maps to its button drawable. A missing key shows
        // bordo, and an unknown value keeps the layout's image.
        if(color_prefs.contains(nameKey_color)) {
            if (color_prefs.getString(nameKey_color, "").equals("bordo")) {
                img_color.setImageResource(R.drawable.button_bordo);
            }
            if (color_prefs.getString(nameKey_color, "").equals("orange")) {
                img_color.setImageResource(R.drawable.button_orange);
            }
            if (color_prefs.getString(nameKey_color, "").equals("green")) {
                img_color.setImageResource(R.drawable.button_green);
            }
            if (color_prefs.getString(nameKey_color, "").equals("blue")) {
                img_color.setImageResource(R.drawable.button_blue);
            }
            if (color_prefs.getString(nameKey_color, "").equals("yellow")) {
                img_color.setImageResource(R.drawable.button_yellow);
            }
            if (color_prefs.getString(nameKey_color, "").equals("pink")) {
                img_color.setImageResource(R.drawable.button_pink);
            }
            if (color_prefs.getString(nameKey_color, "").equals("purple")) {
                img_color.setImageResource(R.drawable.button_purple);
            }
            if (color_prefs.getString(nameKey_color, "").equals("black")) {
                img_color.setImageResource(R.drawable.button_black);
            }
        }else {
            img_color.setImageResource(R.drawable.button_bordo);
        }

        // Для пароль
        SharedPreferences parol_prefs = getActivity().getSharedPreferences(myPrefs_password, Context.MODE_PRIVATE);
        if(parol_prefs.contains(nameKey_password)) {
            // Uses the same rule as Fragment_Password: a password is on only when the key exists
            // and its value is not "00000".
            if (parol_prefs.getString(nameKey_password, "").equals("00000")==false) {
                // Detaching the listener keeps this restore from calling onCheckedChanged, which
                // would immediately navigate to the password screen.
                switch_parol.setOnCheckedChangeListener(null);
                switch_parol.setChecked(true);
                switch_parol.setOnCheckedChangeListener(this);
            }else{
                switch_parol.setChecked(false);
            }
        }else {
            switch_parol.setChecked(false);
        }

        // ******************************************** Настройка шрифтов
        relative1.setOnClickListener(new View.OnClickListener() {
            // Each row handler replaces this screen in fragg with a new sub-screen, using enter
            // animations, and adds the transaction to the back stack so system back returns here.
            @Override
            public void onClick(View view) {
                // Создать новый фрагмент
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_to_left, R.anim.enter_to_right)
                        .replace(R.id.fragg,new Fragment_Font())
                        .addToBackStack(null)
                        .commit();
            }
        });

        // ******************************************** Масштаб
        relative2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Создать новый фрагмент
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_to_left, R.anim.enter_to_right)
                        .replace(R.id.fragg,new Fragment_Scale())
                        .addToBackStack(null)
                        .commit();
            }
        });

        // ******************************************** Пароль
        relative3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Создать новый фрагмент
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_to_left, R.anim.enter_to_right)
                        .replace(R.id.fragg,new Fragment_Password())
                        .addToBackStack(null)
                        .commit();
            }
        });

        // ******************************************** Цвет кнопок
        relative4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Создать новый фрагмент
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_to_left, R.anim.enter_to_right)
                        .replace(R.id.fragg,new Fragment_Color())
                        .addToBackStack(null)
                        .commit();
            }
        });

        // ******************************************** Язык
        relative5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Создать новый фрагмент
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_to_left, R.anim.enter_to_right)
                        .replace(R.id.fragg,new Fragment_Language())
                        .addToBackStack(null)
                        .commit();
            }
        });

        relative6.setOnClickListener(new View.OnClickListener() {
            // Opens Fragment_Copy in the same way as the other rows.
            @Override
            public void onClick(View view) {
                // Создать новый фрагмент
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_to_left, R.anim.enter_to_right)
                        .replace(R.id.fragg,new Fragment_Copy())
                        .addToBackStack(null)
                        .commit();
            }
        });

        // ******************************************** О приложении
        relative7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Создать новый фрагмент
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_to_left, R.anim.enter_to_right)
                        .replace(R.id.fragg,new Fragment_About())
                        .addToBackStack(null)
                        .commit();
            }
        });



        // **************************************************** Экспорт данных
        relative9.setOnClickListener(new View.OnClickListener() {
            // Opens Fragment_Export in the same way as the other rows.
            @Override
            public void onClick(View view) {
                // Создать новый фрагмент
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_to_left, R.anim.enter_to_right)
                        .replace(R.id.fragg,new Fragment_Export())
                        .addToBackStack(null)
                        .commit();
            }
        });

        return rootView;
    }

    /**
     * Runs for a toggle in either direction. The new switch state is neither read nor saved, and
     * the user is only taken to Fragment_Password. When this screen is next built, the switch
     * again shows whether a password is stored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        getParentFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_to_left, R.anim.enter_to_right)
                .replace(R.id.fragg,new Fragment_Password())
                .addToBackStack(null)
                .commit();
    }
}
