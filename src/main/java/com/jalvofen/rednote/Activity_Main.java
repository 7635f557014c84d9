/*
 * Main screen of a notes app. Before the window is built, onCreate reads the saved language,
 * password flag, text scale and color theme from SharedPreferences, applies the matching theme and
 * fills the static metka_ labels. It then keeps one fragment at a time in the container fragg,
 * switched by the bottom bar, the Back key and callbacks from the fragments through the listener
 * interfaces this class implements. The color, scale and language callbacks start a fresh instance
 * of this activity and leave a one-shot marker in the open_frag preference naming the settings
 * page to reopen; onCreate reads that marker and resets it. Export text arrives through a callback
 * and is written to a file, with a storage-permission request first on Android versions before 10.
 */
package com.jalvofen.rednote;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Activity_Main extends AppCompatActivity
        implements Fragment_Color.OnFragment_color_DataListener,
        Fragment_Notes.OnFragment_id_notes_DataListener,
        Fragment_Notes.OnFragment_search_DataListener,
        Fragment_Scale.OnFragment_scale_DataListener,
        Fragment_Language.OnFragment_language_DataListener,
        Fragment_Password.OnFragment_password_DataListener,
        Fragment_Export.OnFragment_export_DataListener {

    public Toolbar mActionBarToolbar;
    /**
     * Static, so one value is shared by every instance of this activity; each onCreate replaces it
     * with the bar of the newest instance.
     */
    public static BottomNavigationView bottomNavigationView;
    String size_theme;
    String color_theme;
    SearchView search1;
    DrawerLayout myDrawerLayout;
    /**
     * Which page onCreate opens first, taken from the open_frag marker: "color_frag", "scale" or
     * "language" open a settings page, and anything else, including the default "no", opens the
     * notes list.
     */
    String color_frag;
    /**
     * Last query reported by the notes fragment and handed on to the text fragment; it stays null
     * until the notes fragment reports one.
     */
    String searchQuery;
    /**
     * Theme-derived labels kept in static fields so they outlive a single instance. metka_scale is
     * set only when the saved scale is min, medium or max under one of the colors handled in
     * onCreate. Otherwise all four keep whatever an earlier instance left, or null.
     */
    static String metka_scale;
    static String metka_color_button_back;
    static String metka_color_icons_panel_edit;
    static String metka_color_icon_password_lock;

    /**
     * The open_frag file and key hold the one-shot marker written by the color, scale and language
     * callbacks. They are public, while the color and scale keys below stay private.
     */
    public static final String myPrefs_open_frag = "myprefs_open_frag";
    public static final String nameKey_open_frag = "nameKey_open_frag";
    private static final String myPrefs_color = "myprefs_color";
    private static final String nameKey_color = "nameKey_color";
    private static final String myPrefs_scale = "myprefs_scale";
    private static final String nameKey_scale = "nameKey_scale";
    public static final String myPrefs_language = "myprefs_language";
    public static final String nameKey_language = "nameKey_language";
    private static final String myPrefs_ask_password = "myprefs_ask_password";
    private static final String nameKey_ask_password = "nameKey_ask_password";

    private SharedPreferences sharedPrefs_open_frag;
    private SharedPreferences sharedPrefs_language;
    String cur_locale;
    String set_locale;
    /**
     * When true, onStop finishes the activity, so coming back goes through onCreate again. It is
     * loaded from preferences in onCreate and changed in memory by the password callback.
     */
    boolean password;

    /**
     * Must match the code checked in onRequestPermissionsResult, or the answer to the storage
     * request is ignored.
     */
    final int REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Export text kept in a field so it is still at hand after the asynchronous permission request
     * returns.
     */
    String string_base;
    /**
     * Label of the folder actually used on pre-Android 10 saves, shown in the snackbar after
     * writing.
     */
    String current_folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The device language is the default, but only ru and en are supported: for example a
        // device set to "de" falls back to "en".
        set_locale = Locale.getDefault().getLanguage();
        if (!(set_locale.equals("ru")) && !(set_locale.equals("en"))) {set_locale = "en";}
// определяю локаль пользователя и читаю setting - или ru или en
        sharedPrefs_language = getSharedPreferences(myPrefs_language, MODE_PRIVATE);
        // A language stored in preferences overrides the device language, and change_locale
        // applies it right after this choice.
        if (sharedPrefs_language.contains(nameKey_language)) {
            cur_locale = sharedPrefs_language.getString(nameKey_language, "");
        } else {
            cur_locale = set_locale;
        }
// change local
        change_locale(cur_locale);

        SharedPreferences sharedPrefs_password = getSharedPreferences(myPrefs_ask_password, MODE_PRIVATE);
        // Only the exact string "yes" turns the password flag on. A missing key or any other
        // stored value leaves it off.
        if (sharedPrefs_password.contains(nameKey_ask_password)) {
            String check_password;
            check_password = sharedPrefs_password.getString(nameKey_ask_password, "");
            password = check_password.equals("yes");
        } else {
            password = false;
        }

        // The defaults are medium for the scale and bordo for the color when nothing has been
        // saved yet.
        SharedPreferences sharedPrefs_scale = getSharedPreferences(myPrefs_scale, MODE_PRIVATE);
        if (sharedPrefs_scale.contains(nameKey_scale)) {
            size_theme = sharedPrefs_scale.getString(nameKey_scale, "");
        } else {
            size_theme = "medium";
        }
        SharedPreferences sharedPrefs_color = getSharedPreferences(myPrefs_color, MODE_PRIVATE);
        if (sharedPrefs_color.contains(nameKey_color)) {
            color_theme = sharedPrefs_color.getString(nameKey_color, "");
        } else {
            color_theme = "bordo";
        }

        // These setTheme calls run before super.onCreate and setContentView, so the layout is
        // inflated with the chosen style. Each color sets three labels; for example yellow gives a
        // black back button, black edit icons and a yellow lock. A color or scale not listed here
        // sets no theme and leaves the static labels unchanged.
        if (color_theme.equals("bordo")) {
            metka_color_button_back = "white";
            metka_color_icons_panel_edit = "white";
            metka_color_icon_password_lock = "white";
            if (size_theme.equals("medium")) {setTheme(R.style.AppTheme_bordo); metka_scale = "medium";}
            if (size_theme.equals("min")) {setTheme(R.style.AppTheme_bordo_min); metka_scale = "min";}
            if (size_theme.equals("max")) {setTheme(R.style.AppTheme_bordo_max); metka_scale = "max";}
        }

        if (color_theme.equals("yellow")) {
            metka_color_button_back = "black";
            metka_color_icons_panel_edit = "black";
            metka_color_icon_password_lock = "yellow";
            if (size_theme.equals("medium")) {setTheme(R.style.AppTheme_yellow); metka_scale = "medium";}
            if (size_theme.equals("min")) {setTheme(R.style.AppTheme_yellow_min); metka_scale = "min";}
            if (size_theme.equals("max")) {setTheme(R.style.AppTheme_yellow_max); metka_scale = "max";}
        }

        if (color_theme.equals("green")) {
            metka_color_button_back = "white";
            metka_color_icons_panel_edit = "white";
            metka_color_icon_password_lock = "white";
            if (size_theme.equals("medium")) {setTheme(R.style.AppTheme_green); metka_scale = "medium";}
            if (size_theme.equals("min")) {setTheme(R.style.AppTheme_green_min); metka_scale = "min";}
            if (size_theme.equals("max")) {setTheme(R.style.AppTheme_green_max); metka_scale = "max";}
        }

        if (color_theme.equals("orange")) {
            metka_color_button_back = "white";
            metka_color_icons_panel_edit = "white";
            metka_color_icon_password_lock = "orange";
            if (size_theme.equals("medium")) {setTheme(R.style.AppTheme_orange); metka_scale = "medium";}
            if (size_theme.equals("min")) {setTheme(R.style.AppTheme_orange_min); metka_scale = "min";}
            if (size_theme.equals("max")) {setTheme(R.style.AppTheme_orange_max); metka_scale = "max";}
        }

        if (color_theme.equals("blue")) {
            metka_color_button_back = "white";
            metka_color_icons_panel_edit = "white";
            metka_color_icon_password_lock = "white";
            if (size_theme.equals("medium")) {setTheme(R.style.AppTheme_blue); metka_scale = "medium";}
            if (size_theme.equals("min")) {setTheme(R.style.AppTheme_blue_min); metka_scale = "min";}
            if (size_theme.equals("max")) {setTheme(R.style.AppTheme_blue_max); metka_scale = "max";}
        }

        if (color_theme.equals("pink")) {
            metka_color_button_back = "white";
            metka_color_icons_panel_edit = "white";
            metka_color_icon_password_lock = "black";
            if (size_theme.equals("medium")) {setTheme(R.style.AppTheme_pink); metka_scale = "medium";}
            if (size_theme.equals("min")) {setTheme(R.style.AppTheme_pink_min); metka_scale = "min";}
            if (size_theme.equals("max")) {setTheme(R.style.AppTheme_pink_max); metka_scale = "max";}
        }

        if (color_theme.equals("purple")) {
            metka_color_button_back = "white";
            metka_color_icons_panel_edit = "white";
            metka_color_icon_password_lock = "white";
            if (size_theme.equals("medium")) {setTheme(R.style.AppTheme_purple); metka_scale = "medium";}
            if (size_theme.equals("min")) {setTheme(R.style.AppTheme_purple_min); metka_scale = "min";}
            if (size_theme.equals("max")) {setTheme(R.style.AppTheme_purple_max); metka_scale = "max";}
        }

        if (color_theme.equals("black")) {
            metka_color_button_back = "white";
            metka_color_icons_panel_edit = "white";
            metka_color_icon_password_lock = "black";
            if (size_theme.equals("medium")) {setTheme(R.style.AppTheme_black); metka_scale = "medium";}
            if (size_theme.equals("min")) {setTheme(R.style.AppTheme_black_min); metka_scale = "min";}
            if (size_theme.equals("max")) {setTheme(R.style.AppTheme_black_max); metka_scale = "max";}
        }

        // Only from here on is the activity's window set up, which is why every theme decision
        // above has to be finished first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mActionBarToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        mActionBarToolbar.setTitleTextAppearance(this, R.style.MyToolbar_bordo);

        // Stored in the static field, so it points at this instance's bar from now on.
        bottomNavigationView = findViewById(R.id.nav_menu);

        // Replaces the default Up arrow with a white back drawable whenever the activity has an
        // action bar.
        if(getSupportActionBar() != null) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_back_white);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }

        search1 = findViewById(R.id.search1);
        myDrawerLayout = findViewById(R.id.myDrawerLayout);
        // The text field inside SearchView is looked up by the platform's internal resource name
        // so its text and hint colors can be set. The same view is fetched twice, once as a
        // TextView and once as an EditText.
        int searchTextId = search1.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView searchText = search1.findViewById(searchTextId);
        EditText searchEditText = search1.findViewById(searchTextId);

        // The search text and hint follow the theme color. black and any other value not listed
        // keep the widget's own colors.
        if (color_theme.equals("bordo")) {
            searchText.setTextColor(ContextCompat.getColor(this, R.color.bordo));
            searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.bordo));
        }
        if (color_theme.equals("yellow")) {
            searchText.setTextColor(ContextCompat.getColor(this, R.color.grey_light));
            searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.grey_light));
        }
        if (color_theme.equals("green")) {
            searchText.setTextColor(ContextCompat.getColor(this, R.color.green));
            searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.green));
        }
        if (color_theme.equals("orange")) {
            searchText.setTextColor(ContextCompat.getColor(this, R.color.orange));
            searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.orange));
        }
        if (color_theme.equals("blue")) {
            searchText.setTextColor(ContextCompat.getColor(this, R.color.blue));
            searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.blue));
        }
        if (color_theme.equals("pink")) {
            searchText.setTextColor(ContextCompat.getColor(this, R.color.pink));
            searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.pink));
        }
        if (color_theme.equals("purple")) {
            searchText.setTextColor(ContextCompat.getColor(this, R.color.purple));
            searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.purple));
        }
        if (color_theme.equals("texture")) {
            searchText.setTextColor(ContextCompat.getColor(this, R.color.black));
            searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.black));
        }

        // The marker is present only after a color, scale or language callback has restarted the
        // activity. Any other launch finds "no" or no key and opens the notes list.
        sharedPrefs_open_frag = getSharedPreferences(myPrefs_open_frag, MODE_PRIVATE);
        if (sharedPrefs_open_frag.contains(nameKey_open_frag)) {
            color_frag = sharedPrefs_open_frag.getString(nameKey_open_frag, "");
        } else {
            color_frag = "no";
        }
        Fragment fragg;
        // After reopening a settings page, the bottom bar is pointed at settings and the marker is
        // reset to "no". This makes the jump happen only once, so a later launch starts on the
        // notes list again.
        if (color_frag.equals("color_frag")) {
            fragg = new Fragment_Color();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragg, fragg)
                    .addToBackStack(null)
                    .commit();
            bottomNavigationView.setSelectedItemId(R.id.action_settings);
            SharedPreferences.Editor editor = sharedPrefs_open_frag.edit();
            editor.putString(nameKey_open_frag, "no");
            editor.apply();
        } else if (color_frag.equals("scale")) {
            fragg = new Fragment_Scale();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragg, fragg)
                    .addToBackStack(null)
                    .commit();
            bottomNavigationView.setSelectedItemId(R.id.action_settings);
            SharedPreferences.Editor editor = sharedPrefs_open_frag.edit();
            editor.putString(nameKey_open_frag, "no");
            editor.apply();
        } else if (color_frag.equals("language")) {
            fragg = new Fragment_Language();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragg, fragg)
                    .addToBackStack(null)
                    .commit();
            bottomNavigationView.setSelectedItemId(R.id.action_settings);
            SharedPreferences.Editor editor = sharedPrefs_open_frag.edit();
            editor.putString(nameKey_open_frag, "no");
            editor.apply();
        } else {
            // Default start page. Like every replacement in this class it is pushed on the back
            // stack, but onBackPressed never pops that stack.
            fragg = new Fragment_Notes();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragg, fragg)
                    .addToBackStack(null)
                    .commit();
            bottomNavigationView.setSelectedItemId(R.id.action_notes);
        }

        // The three bottom-bar items are captured here so each click listener can switch the
        // enabled and checked state of all of them.
        MenuItem action_new = bottomNavigationView.getMenu().findItem(R.id.action_new);
        MenuItem action_notes = bottomNavigationView.getMenu().findItem(R.id.action_notes);
        MenuItem action_settings = bottomNavigationView.getMenu().findItem(R.id.action_settings);

        // Each tab puts a new fragment instance in the container and disables its own item, so
        // tapping the active tab again does nothing. It enables the other two, then hides the
        // search view and clears its query without submitting it. Returning true marks the click
        // as handled.
        action_new.setOnMenuItemClickListener(menuItem -> {
            Fragment fragment = new Fragment_New();
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.fragg, fragment)
                    .addToBackStack(null)
                    .commit();
            action_new.setEnabled(false);
            action_new.setChecked(true);
            action_notes.setEnabled(true);
            action_settings.setEnabled(true);
            search1.setVisibility(View.GONE);
            search1.setQuery("", false);
            return true;
        });

        // Notes tab: the same pattern as the New tab, with the notes item disabled and checked.
        action_notes.setOnMenuItemClickListener(menuItem -> {
            Fragment fragment = new Fragment_Notes();
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.fragg, fragment)
                    .addToBackStack(null)
                    .commit();
            action_new.setEnabled(true);
            action_notes.setEnabled(false);
            action_notes.setChecked(true);
            action_settings.setEnabled(true);
            search1.setVisibility(View.GONE);
            search1.setQuery("", false);
            return true;
        });

        // Settings tab: the same pattern, with the settings item disabled and checked.
        action_settings.setOnMenuItemClickListener(menuItem -> {
            Fragment fragment = new Fragment_Settings();
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.fragg, fragment)
                    .addToBackStack(null)
                    .commit();
            action_new.setEnabled(true);
            action_notes.setEnabled(true);
            action_settings.setEnabled(false);
            action_settings.setChecked(true);
            search1.setVisibility(View.GONE);
            search1.setQuery("", false);
            return true;
        });

    }

    /**
     * Any call starts a fresh instance of this activity with a fade. Only the value "color_frag"
     * stores the marker that makes the new instance open the color page again; any other value
     * restarts onto whatever page the marker already names, normally the notes list.
     */
    @Override
    public void onFragment_color_DataListener(String data) {
        Intent i = new Intent(this, Activity_Main.class);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        if (data.equals("color_frag")) {
            SharedPreferences.Editor editor = sharedPrefs_open_frag.edit();
            editor.putString(nameKey_open_frag, data);
            editor.apply();
        }
    }

    /**
     * The same restart as the color callback, but the marker is written only when the value is
     * "scale".
     */
    @Override
    public void onFragment_scale_DataListener(String data) {
        Intent i = new Intent(this, Activity_Main.class);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        if (data.equals("scale")) {
            SharedPreferences.Editor editor = sharedPrefs_open_frag.edit();
            editor.putString(nameKey_open_frag, data);
            editor.apply();
        }
    }

    /**
     * The same restart, marker written only for "language". The new instance reads the language
     * preference in attachBaseContext and onCreate.
     */
    @Override
    public void onFragment_language_DataListener(String data) {
        Intent i = new Intent(this, Activity_Main.class);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        if (data.equals("language")) {
            SharedPreferences.Editor editor = sharedPrefs_open_frag.edit();
            editor.putString(nameKey_open_frag, data);
            editor.apply();
        }
    }

    /**
     * Only "yes" turns the flag on, and any other string turns it off. The value is kept in memory
     * only; writing it to preferences happens outside this method.
     */
    @Override
    public void onFragment_password_DataListener(String data) {
        password = data.equals("yes");
    }

    /**
     * The text is saved in the field before exporting, because without the permission the actual
     * write happens later in onRequestPermissionsResult and needs it then.
     */
    @Override
    public void onFragment_export_DataListener(String database) {
        string_base = database;
        export_base(string_base);
    }

    /**
     * Opens the note with this id in a text fragment. The id goes under "edttext" and the current
     * search query under "search", which may be null if no search has been reported.
     */
    @Override
    public void onFragment_id_notes_DataListener(long data) {
        Fragment fragg = new Fragment_Text();
        Bundle bundle = new Bundle();
        bundle.putLong("edttext", data);
        bundle.putString("search", searchQuery);
        fragg.setArguments(bundle);
        search1.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_to_left,R.anim.enter_to_right)
                .replace(R.id.fragg, fragg)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Only stores the query. It is used when the next note is opened.
     */
    @Override
    public void onFragment_search_DataListener(String data) {
        searchQuery = data;
    }

    /**
     * Back is decided by the fragment now in the container, and the fragment back stack is never
     * popped. New, text and settings screens go to the notes list, and the notes list sends the
     * user to the launcher. Any other fragment, such as a settings sub-page, goes back to
     * settings. The bottom-bar states are updated to match the page shown.
     */
    @Override
    public void onBackPressed() {
        MenuItem action_new = bottomNavigationView.getMenu().findItem(R.id.action_new);
        MenuItem action_notes = bottomNavigationView.getMenu().findItem(R.id.action_notes);
        MenuItem action_settings = bottomNavigationView.getMenu().findItem(R.id.action_settings);

        Fragment myFragment;
        Fragment fragment;
        myFragment = getSupportFragmentManager().findFragmentById(R.id.fragg);
        if (myFragment instanceof Fragment_New || myFragment instanceof Fragment_Text || myFragment instanceof Fragment_Settings) {
            fragment = new Fragment_Notes();
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.exit_to_left,R.anim.exit_to_right)
                    .replace(R.id.fragg, fragment)
                    .addToBackStack(null)
                    .commit();
            action_notes.setChecked(true);
            action_notes.setEnabled(false);
            action_new.setEnabled(true);
            action_settings.setEnabled(true);
        } else if (myFragment instanceof Fragment_Notes) {
            // A HOME intent puts the launcher in front without finishing this activity. onStop
            // still finishes it if the password flag is set.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        } else {
            fragment = new Fragment_Settings();
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.exit_to_left,R.anim.exit_to_right)
                    .replace(R.id.fragg, fragment)
                    .addToBackStack(null)
                    .commit();
            action_settings.setChecked(true);
            action_settings.setEnabled(false);
            action_new.setEnabled(true);
            action_notes.setEnabled(true);
        }

    }

    /**
     * Runs before onCreate, while the activity has no context of its own yet, so preferences are
     * read through base. The language rule is the same as in onCreate, and the base context is
     * wrapped with that locale before it is attached.
     */
    @Override
    protected void attachBaseContext(Context base) {
        set_locale = Locale.getDefault().getLanguage();
        if (!(set_locale.equals("ru")) && !(set_locale.equals("en"))) {set_locale = "en";}
// определяю локаль пользователя и читаю setting - или ru или en
        sharedPrefs_language = base.getSharedPreferences(myPrefs_language, MODE_PRIVATE);
        if (sharedPrefs_language.contains(nameKey_language)) {
            cur_locale = sharedPrefs_language.getString(nameKey_language, "");
        } else {
            cur_locale = set_locale;
        }
        super.attachBaseContext(Class_ChangeLanguage.changeLang(base, new Locale(cur_locale)));
    }

    /**
     * Sets the process-wide default Locale and pushes a new Configuration carrying just this
     * locale into the base context's resources. Strings looked up afterwards come from that
     * language.
     */
    private void change_locale(String data) {
        Locale locale = new Locale(data);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // With the password option on, every stop finishes the activity: going home, switching
        // apps, or starting a new instance from a settings callback.
        if (password)
            finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[]permissions, @NonNull int[]grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // string_base still holds the text handed over by the export listener before the request
        // was made.
        if (requestCode == REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE) {
            // An empty result array, which happens when the request is cancelled, counts as a
            // denial, just like an explicit refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
// Permission Granted
                save_file("Notes_" + get_data() + ".txt", string_base);
            } else {
// Permission Denied
                Toast.makeText(this, getString(R.string.explanation_why_not_saved), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On Android 10 and later the file goes to the app's own external files folder, which needs no
     * permission, and the snackbar stays until OK is tapped. On older versions the file goes into
     * a RedNote folder, and the snackbar names the folder that was used. Any IOException that is
     * not handled in the inner block, including one from the fallback path, reaches the outer
     * catch and is shown as a toast.
     */
    private void save_file(String fileName, String fileString) {
        FileOutputStream fos=null;
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                fos = new FileOutputStream(new File(getExternalFilesDir(null), fileName));
                Snackbar.make(myDrawerLayout, getString(R.string.file_saved_in) +getString(R.string.folder_jalvofen), Snackbar.LENGTH_INDEFINITE)
                        .setAction("ОК", v -> {})
                        .show();
            } else {
                // If opening a file under Downloads throws, also because its RedNote folder could
                // not be made, the same folder is tried at the root of external storage. The folder
                // name shown in the snackbar changes to match.
                try {
                    // If the folder already exists the file is opened in it. Otherwise mkdirs is
                    // tried, with its result ignored, and a failure surfaces when the stream is
                    // opened.
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/RedNote");
                    if (file.exists() && file.isDirectory()) {
                        fos = new FileOutputStream(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/RedNote", fileName));
                    } else {
                        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/RedNote");
                        file.mkdirs();
                        fos = new FileOutputStream(new File(file, fileName));
                    }
                    current_folder = getString(R.string.folder_downloads);
                } catch (IOException downloadsError) {
                    // Downloads is not writable, fall back to the root of external storage
                    File file = new File(Environment.getExternalStorageDirectory() + "/RedNote");
                    if (file.exists() && file.isDirectory()) {
                        fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/RedNote", fileName));
                    } else {
                        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/RedNote");
                        file.mkdirs();
                        fos = new FileOutputStream(new File(file, fileName));
                    }
                    current_folder = getString(R.string.device_memory);
                }

                Snackbar.make(myDrawerLayout, getString(R.string.file_saved_in) + current_folder, Snackbar.LENGTH_LONG).show();
            }
            // getBytes without an argument encodes with the platform default charset. The stream
            // is closed in finally, and a failing close is also shown as a toast.
            fos.write(fileString.getBytes());
        }
        catch(IOException ex) {
            Toast.makeText(this, ex.getMessage(),Toast.LENGTH_SHORT).show();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch(IOException ex){
                Toast.makeText(this, ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String get_data() {
        // Uses the current time in the default time zone and locale, so the name reflects the
        // local clock when the export runs.
        Date c = Calendar.getInstance().getTime();
        // The pattern gives names like Notes_dd.MM.yyyy_HH-mm.txt with minute precision. Two
        // exports within the same minute get the same name, and the later one replaces the earlier
        // file because FileOutputStream truncates an existing file.
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy_HH-mm", Locale.getDefault());
        df.setTimeZone(TimeZone.getDefault());
        return df.format(c);
    }

    private void export_base(String database) {
        // From Android 10 the app's own folder needs no permission. Before that, without the
        // permission nothing is saved yet. The explanation stays on screen until the user taps OK,
        // which only then triggers the system request, and the answer arrives in
        // onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(Activity_Main.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // The file name is built from the current minute, for example Notes_ followed by the
            // formatted time and .txt.
            save_file("Notes_" + get_data() + ".txt", database);
        } else {
            Snackbar.make(myDrawerLayout, getString(R.string.explanation_for_save_file), Snackbar.LENGTH_INDEFINITE)
                    .setAction("ОК", v -> ActivityCompat.requestPermissions(Activity_Main.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE))
                    .show();
        }
    }

}
