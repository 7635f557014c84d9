/*
 * Gates entry with a four-digit keypad. Before inflating, onCreate applies the saved language and
 * a colour-and-size theme from preferences, then wires ten digit buttons, a clear button and an
 * exit button. Each digit button stores its digit in the shared field number and calls
 * processing_numbers, which fills the slots num1 to num4 in order and lights the matching
 * indicator view. On the fourth digit the joined string is compared with the stored password. A
 * match opens Activity_Main and closes this screen, while a mismatch shakes the indicator row and
 * empties every slot after 250 ms.
 */
package com.jalvofen.rednote;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class Activity_Passcode extends AppCompatActivity {

    /**
     * Ten digit keys write their digit into number before calling processing_numbers; button_clear
     * removes the latest digit and button_exit closes the screen.
     */
    Button button_0, button_1, button_2, button_3, button_4, button_5, button_6, button_7, button_8, button_9, button_exit, button_clear;
    /**
     * Indicator views for the four slots; each switches between the normal and pressed drawables
     * as its slot is filled or emptied.
     */
    View view1, view2, view3, view4;
    /**
     * A slot holding "-" is empty, and processing_numbers fills num1 to num4 in that order. code
     * keeps its initial value only when no password is stored; that value holds no digit, so no
     * keypad entry can match it.
     */
    String code = "ssss", number, num1 = "-", num2 = "-", num3 = "-", num4 = "-";

    LinearLayout lin;

    /**
     * Activity_Splash reads the same preference file and key, and from them decides whether this
     * screen is shown at all.
     */
    public static final String nameKey_password = "nameKey_password";
    public static final String myPrefs_password= "myprefs_password";

    private static final String nameKey_color = "nameKey_color";
    private static final String myPrefs_color = "myprefs_color";

    private static final String nameKey_scale = "nameKey_scale";
    private static final String myPrefs_scale = "myprefs_scale";

    private SharedPreferences sharedPrefs_language;
    public static final String nameKey_language = "nameKey_language";
    public static final String myPrefs_language = "myprefs_language";
    /**
     * set_locale is the device language narrowed to ru or en; cur_locale is the stored choice, or
     * set_locale when none is stored.
     */
    String set_locale, cur_locale;

    String color_theme, size_theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any device language other than Russian or English falls back to English, so a German
        // device yields "en".
        set_locale = Locale.getDefault().getLanguage();
        if (!set_locale.equals("ru") && !set_locale.equals("en")){
          set_locale = "en";
        }
        sharedPrefs_language = getSharedPreferences(myPrefs_language, Context.MODE_PRIVATE);
        if (sharedPrefs_language.contains(nameKey_language)){
            cur_locale = sharedPrefs_language.getString(nameKey_language, "");
        } else {
            cur_locale = set_locale;
        }
        // Also sets the JVM default locale and updates the base resources, on top of the wrapped
        // context built in attachBaseContext.
        change_locale(cur_locale);


        SharedPreferences sharedPrefs_password = getSharedPreferences(myPrefs_password, Context.MODE_PRIVATE);
        if (sharedPrefs_password.contains(nameKey_password)){ code = sharedPrefs_password.getString(nameKey_password, ""); }


        SharedPreferences sharedPrefs_scale = getSharedPreferences(myPrefs_scale, Context.MODE_PRIVATE);
        if (sharedPrefs_scale.contains(nameKey_scale)){
            size_theme = sharedPrefs_scale.getString(nameKey_scale, "");
        } else { size_theme = "medium"; }


        SharedPreferences sharedPrefs_color = getSharedPreferences(myPrefs_color, Context.MODE_PRIVATE);
        if (sharedPrefs_color.contains(nameKey_color)){
            color_theme = sharedPrefs_color.getString(nameKey_color, "");
        } else { color_theme = "bordo"; }

        // The theme is chosen before super.onCreate and setContentView so the inflated layout uses
        // it. Missing preferences give bordo at medium size; a colour or size name outside the
        // listed ones means no setTheme call runs and the activity keeps its existing theme.
        if (color_theme.equals("bordo")) {
            if (size_theme.equals("medium")) { setTheme(R.style.AppTheme_bordo); }
            if (size_theme.equals("min")) { setTheme(R.style.AppTheme_bordo_min); }
            if (size_theme.equals("max")) { setTheme(R.style.AppTheme_bordo_max); }
        }
        if (color_theme.equals("yellow")) {
            if (size_theme.equals("medium")) { setTheme(R.style.AppTheme_yellow); }
            if (size_theme.equals("min")) { setTheme(R.style.AppTheme_yellow_min); }
            if (size_theme.equals("max")) { setTheme(R.style.AppTheme_yellow_max); }
        }
        if (color_theme.equals("green")) {
            if (size_theme.equals("medium")) { setTheme(R.style.AppTheme_green); }
            if (size_theme.equals("min")) { setTheme(R.style.AppTheme_green_min); }
            if (size_theme.equals("max")) { setTheme(R.style.AppTheme_green_max); }
        }
        if (color_theme.equals("orange")) {
            if (size_theme.equals("medium")) { setTheme(R.style.AppTheme_orange); }
            if (size_theme.equals("min")) { setTheme(R.style.AppTheme_orange_min); }
            if (size_theme.equals("max")) { setTheme(R.style.AppTheme_orange_max); }
        }
        if (color_theme.equals("blue")) {
            if (size_theme.equals("medium")) { setTheme(R.style.AppTheme_blue); }
            if (size_theme.equals("min")) { setTheme(R.style.AppTheme_blue_min); }
            if (size_theme.equals("max")) { setTheme(R.style.AppTheme_blue_max); }
        }
        if (color_theme.equals("pink")) {
            if (size_theme.equals("medium")) { setTheme(R.style.AppTheme_pink); }
            if (size_theme.equals("min")) { setTheme(R.style.AppTheme_pink_min); }
            if (size_theme.equals("max")) { setTheme(R.style.AppTheme_pink_max); }
        }
        if (color_theme.equals("purple")) {
            if (size_theme.equals("medium")) { setTheme(R.style.AppTheme_purple); }
            if (size_theme.equals("min")) { setTheme(R.style.AppTheme_purple_min); }
            if (size_theme.equals("max")) { setTheme(R.style.AppTheme_purple_max); }
        }
        if (color_theme.equals("black")) {
            if (size_theme.equals("medium")) { setTheme(R.style.AppTheme_black); }
            if (size_theme.equals("min")) { setTheme(R.style.AppTheme_black_min); }
            if (size_theme.equals("max")) { setTheme(R.style.AppTheme_black_max); }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);

        // lin holds the indicator row and is the view the mismatch animation moves.
        lin = findViewById(R.id.linear_for_moving_edittext);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);

        button_0 = findViewById(R.id.button_0);
        button_1 = findViewById(R.id.button_1);
        button_2 = findViewById(R.id.button_2);
        button_3 = findViewById(R.id.button_3);
        button_4 = findViewById(R.id.button_4);
        button_5 = findViewById(R.id.button_5);
        button_6 = findViewById(R.id.button_6);
        button_7 = findViewById(R.id.button_7);
        button_8 = findViewById(R.id.button_8);
        button_9 = findViewById(R.id.button_9);
        button_exit = findViewById(R.id.button_exit);
        button_clear = findViewById(R.id.button_clear);

        button_0.setOnClickListener(view -> {
            number = "0";
            processing_numbers();
        });

        button_1.setOnClickListener(view -> {
            number = "1";
            processing_numbers();
        });

        button_2.setOnClickListener(view -> {
            number = "2";
            processing_numbers();
        });

        button_3.setOnClickListener(view -> {
            number = "3";
            processing_numbers();
        });

        button_4.setOnClickListener(view -> {
            number = "4";
            processing_numbers();
        });

        button_5.setOnClickListener(view -> {
            number = "5";
            processing_numbers();
        });

        button_6.setOnClickListener(view -> {
            number = "6";
            processing_numbers();
        });

        button_7.setOnClickListener(view -> {
            number = "7";
            processing_numbers();
        });

        button_8.setOnClickListener(view -> {
            number = "8";
            processing_numbers();
        });

        button_9.setOnClickListener(view -> {
            number = "9";
            processing_numbers();
        });

        button_exit.setOnClickListener(view -> exit());

        button_clear.setOnClickListener(view -> {
            // Clear empties only the latest filled slot among num1 to num3. With three digits
            // entered, num4 is "-" and num3 is set, so num3 is emptied. With two digits the second
            // branch empties num2. With one digit or none, num1 is reset, which changes nothing
            // visible on an empty entry.
            if(num4.equals("-") && !num3.equals("-")){
                num3 = "-";
                view3.setBackgroundResource(R.drawable.number_normal_password_activity);
            } else if (num3.equals("-") && !num2.equals("-")){
                num2 = "-";
                view2.setBackgroundResource(R.drawable.number_normal_password_activity);
            } else if (num2.equals("-")){
                num1 = "-";
                view1.setBackgroundResource(R.drawable.number_normal_password_activity);
            }
        });

    }

    /**
     * Finishes this activity without starting another screen.
     */
    public void exit() {
        finish();
    }

    /**
     * Writes the digit left in number by the pressed button into the first empty slot. Slots fill
     * strictly in order: entering 1, 2, 3 leaves num1="1", num2="2", num3="3", and the next press
     * goes to the comparison branch.
     */
    private void processing_numbers(){
        if(num1.equals("-")){
            num1 = number;
            view1.setBackgroundResource(R.drawable.number_pressed_password_activity);
        }
        else if(num2.equals("-")){
            num2 = number;
            view2.setBackgroundResource(R.drawable.number_pressed_password_activity);
        }
        else if(num3.equals("-")){
            num3 = number;
            view3.setBackgroundResource(R.drawable.number_pressed_password_activity);
        }
        else {
            num4 = number;
            // Joined in slot order, so 4, 0, 7, 1 gives "4071", which must equal the stored string
            // exactly.
            String entered_code = num1+num2+num3+num4;

            if (entered_code.equals(code)) {
                view4.setBackgroundResource(R.drawable.number_pressed_password_activity);
                // finish after startActivity removes the keypad from the back stack, so Back from
                // the main screen does not return here.
                startActivity(new Intent(this, Activity_Main.class));
                finish();
            } else {
                view4.setBackgroundResource(R.drawable.number_pressed_password_activity);
                // The slots stay filled until the delayed reset runs, so a digit pressed within
                // the 250 ms lands in num4 again and repeats the comparison.
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.trans_false_passcode);
                lin.startAnimation(animation);
                Handler handler = new Handler(Looper.getMainLooper());
                // Runs on the main thread after 250 ms. It empties all four slots and returns
                // every indicator to the normal drawable, so a fresh attempt starts from num1.
                handler.postDelayed(() -> {
                    num4 = "-";
                    num3 = "-";
                    num2 = "-";
                    num1 = "-";
                    view1.setBackgroundResource(R.drawable.number_normal_password_activity);
                    view2.setBackgroundResource(R.drawable.number_normal_password_activity);
                    view3.setBackgroundResource(R.drawable.number_normal_password_activity);
                    view4.setBackgroundResource(R.drawable.number_normal_password_activity);
                }, 250);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate and reads the same myprefs_language that onCreate reads.
        set_locale = Locale.getDefault().getLanguage();
        if (!set_locale.equals("ru") && !set_locale.equals("en")){
            set_locale = "en";
        }
        sharedPrefs_language = newBase.getSharedPreferences(myPrefs_language, Context.MODE_PRIVATE);
        if (sharedPrefs_language.contains(nameKey_language)) {
            cur_locale = sharedPrefs_language.getString(nameKey_language, "");
        } else {
            cur_locale = set_locale;
        }
        // changeLang applies the locale to the configuration only on API 24 and up. On older
        // versions the base is wrapped unchanged, and change_locale in onCreate does the locale
        // update.
        super.attachBaseContext(Class_ChangeLanguage.changeLang(newBase, new Locale(cur_locale)));
    }

    private void change_locale(String lang)
    {
        // Changes the default locale for the whole process, then updates the base context's
        // resources so that strings loaded afterwards use lang.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);
    }

}
