/*
 * Robolectric tests drive the Settings tab of Activity_Main through the bottom navigation and each
 * settings row, checking what each page shows, what it writes to shared preferences and SQLite
 * files, and which intents it starts. Helpers find views inside whichever fragment sits in the
 * fragg container, tap, and idle the main looper 500 ms so transactions finish. They read and
 * write preferences by the file-to-key naming the tests assume. Pages for scale, colour and
 * language make the activity start a fresh Activity_Main; restart takes that recorded intent and
 * builds the new instance, which replaces main. Backup and export tests seed notes into the notes
 * database before starting.
 */
package com.jalvofen.rednote;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The Settings tab and its pages, driven through Activity_Main. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The application context shares the preference files and files directory with the activity
     * under test.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * start, restart and recreateWithDialog reassign these, so every helper acts on the newest
     * instance.
     */
    private ActivityController<Activity_Main> ctl;
    private Activity_Main main;

    // ---- helpers ----

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void start(Intent intent) {
        // A null intent builds with the default launch intent; a given one is passed on unchanged,
        // carrying whatever the app put on it.
        ctl = (intent == null ? Robolectric.buildActivity(Activity_Main.class)
                : Robolectric.buildActivity(Activity_Main.class, intent)).setup();
        main = ctl.get();
        // 500 ms covers the first fragment transaction and any delayed work posted during
        // creation.
        idle(500);
    }

    /** A listener started a fresh Activity_Main: bring it up with the same intent. */
    private void restart() {
        // getNextStartedActivity consumes the recorded intent, so a later call returns null unless
        // something new was started; the navigation test relies on that before its last back
        // press.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
        start(next);
    }

    private Fragment shown() {
        // All pages are swapped into one container, so the fragment in fragg is whatever page is
        // shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragg);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Searching only the shown fragment's view keeps ids reused across layouts, such as
        // relative3, from matching another page; the unchecked cast fails at the call site if the
        // view has another type.
        return (T) shown().requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tap(int id) {
        view(id).performClick();
        idle(500);
    }

    /** A tap on an item of the bottom navigation. */
    private void nav(int id) {
        main.findViewById(id).performClick();
        idle(500);
    }

    private void up() {
        // Sends the action bar's up button through the activity's options-item handling, as a tap
        // on it would.
        shadowOf(main).clickMenuItem(android.R.id.home);
        idle(500);
    }

    private void back() {
        main.onBackPressed();
        idle(500);
    }

    private void open(int row, Class<?> page) {
        nav(R.id.action_settings);
        tap(row);
        assertTrue(page.isInstance(shown()));
    }

    /** The dialog the app shows under its one tag. */
    private Dialog dialog() {
        // Throws NullPointerException if no fragment carries the tag, so it is only called after a
        // dialog was opened.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("example dialog")).getDialog();
    }

    /** The system recreates the activity, as on rotation; returns the dialog it brought back. */
    private Dialog recreateWithDialog() {
        // recreate destroys and rebuilds the activity with its saved state, so the returned
        // instance must replace main.
        main = ctl.recreate().get();
        idle(500);
        // The dialog is fetched from the new fragment manager, so a non-null result proves the
        // dialog fragment was restored.
        return dialog();
    }

    private String pref(String file) {
        // The key drops the first 8 characters of the file name, so "myprefs_scale" reads key
        // "nameKey_scale"; a file name shorter than 8 characters would throw.
        return ctx.getSharedPreferences(file, Context.MODE_PRIVATE).getString("nameKey_" + file.substring(8), null);
    }

    private void store(String file, String value) {
        ctx.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString("nameKey_" + file.substring(8), value).commit();
    }

    private static int resId(ImageView v) {
        // The shadow remembers the resource id the drawable was built from, so images are compared
        // by id.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private float sp(float size) {
        // Converts sp to pixels with the activity's own display metrics, matching what getTextSize
        // returns for a size set in sp.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, main.getResources().getDisplayMetrics());
    }

    private SQLiteDatabase notesDb() {
        // Called before opening, since openDatabase without CREATE_IF_NECESSARY fails on a missing
        // file.
        new Class_DatabaseHelper(ctx).create_db();
        // No separator is inserted: the file name is appended directly to the files directory
        // path, and count and the copy lookup build paths the same way.
        return SQLiteDatabase.openDatabase(ctx.getFilesDir().getPath() + "base2.db", null, SQLiteDatabase.OPEN_READWRITE);
    }

    private void addNotes(String... texts) {
        try (SQLiteDatabase db = notesDb()) {
            for (String t : texts) {
                // Both dates and their sortable forms are fixed, so every seeded note exports
                // under the same date line.
                ContentValues cv = new ContentValues();
                cv.put("title", t);
                cv.put("text", "---");
                cv.put("full_note", t);
                cv.put("date_create", "01.02.2024 10:00");
                cv.put("date_redact", "01.02.2024 10:00");
                cv.put("date_for_sort_create", "20240201100000");
                cv.put("date_for_sort_redact", "20240201100000");
                db.insert("notes", null, cv);
            }
        }
    }

    private long count(String table) {
        // Only "notes" maps to base2.db; any other table name is read from copy_list.db.
        String path = ctx.getFilesDir().getPath() + (table.equals("notes") ? "base2.db" : "copy_list.db");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)) {
            // queryNumEntries returns the row count of the whole table.
            return android.database.DatabaseUtils.queryNumEntries(db, table);
        }
    }

    /** Taps a copy in the list, sets the dialog's box, answers yes. */
    private void restoreFirstCopy(boolean snapshotFirst) {
        ListView list = view(R.id.list_copy);
        // A null view still fires the list's item-click listener for position 0 with that row's
        // id.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        idle(0);
        Dialog dialog = dialog();
        assertTrue(((TextView) dialog.findViewById(R.id.textView2)).getText().toString().startsWith("Copy of "));
        CheckBox box = dialog.findViewById(R.id.checkBox);
        assertTrue(box.isChecked());
        // The box starts ticked; the value chosen here decides whether the current notes are saved
        // as a new copy before the restore.
        box.setChecked(snapshotFirst);
        dialog.findViewById(R.id.btn_yes).performClick();
        idle(500);
        assertEquals("Copy restored", ShadowToast.getTextOfLatestToast());
        // A completed restore also switches the shown page to the notes list.
        assertTrue(shown() instanceof Fragment_Notes);
    }

    private void confirmDelete() {
        // The delete confirmation is not shown under the dialog tag, so the most recently shown
        // dialog is used instead.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.but_delete).performClick();
        idle(500);
    }

    // ---- settings page ----

    @Test
    public void settingsPageShowsCurrentValuesAndEachRowOpensItsPage() {
        start(null);
        nav(R.id.action_settings);
        assertTrue(shown() instanceof Fragment_Settings);
        assertEquals("Settings", main.getSupportActionBar().getTitle().toString());
        // nothing stored: medium, device language (English), bordo, no password
        assertEquals("Medium", text(R.id.text_razmer));
        assertEquals("English", text(R.id.text_lang));
        assertEquals(R.drawable.button_bordo, resId(view(R.id.img_color)));
        assertFalse(((CompoundButton) view(R.id.switch_parol)).isChecked());

        // Stored values only reach the page on a fresh start, so the activity is started again.
        store("myprefs_scale", "min");
        store("myprefs_color", "purple");
        store("myprefs_password", "1234");
        start(null);
        nav(R.id.action_settings);
        assertEquals("Small", text(R.id.text_razmer));
        // The chosen scale also sets the label's own size: "Small" is drawn at 16 sp.
        assertEquals(sp(16), ((TextView) view(R.id.text_razmer)).getTextSize(), 0.01);
        assertEquals(R.drawable.button_purple, resId(view(R.id.img_color)));
        assertTrue(((CompoundButton) view(R.id.switch_parol)).isChecked());
        // the restored switch opened nothing
        assertTrue(shown() instanceof Fragment_Settings);

        // The two arrays are parallel, so row i must open page i; the password switch opens the
        // same page as its row.
        int[] rows = {R.id.relative1, R.id.relative2, R.id.relative3, R.id.relative4, R.id.relative5,
                R.id.relative6, R.id.relative7, R.id.relative9, R.id.switch_parol};
        Class<?>[] pages = {Fragment_Font.class, Fragment_Scale.class, Fragment_Password.class, Fragment_Color.class,
                Fragment_Language.class, Fragment_Copy.class, Fragment_About.class, Fragment_Export.class,
                Fragment_Password.class};
        for (int i = 0; i < rows.length; i++) {
            tap(rows[i]);
            // The page's simple name is the failure message, naming which row broke.
            assertTrue(pages[i].getSimpleName(), pages[i].isInstance(shown()));
            back();
            assertTrue(shown() instanceof Fragment_Settings);
        }
    }

    // ---- font defaults ----

    @Test
    public void fontDefaultsAreStoredAndReachANewNote() {
        start(null);
        open(R.id.relative1, Fragment_Font.class);
        assertEquals("Roboto", text(R.id.btn_font));
        // A fresh install shows Roboto with the size bar at 3.
        assertEquals(3, ((SeekBar) view(R.id.seekBar)).getProgress());

        tap(R.id.btn_font);
        Dialog fonts = dialog();
        // Picking the third font row stores "flow", renames the button and disables italic for
        // that font.
        fonts.findViewById(R.id.rel3).performClick();
        idle(500);
        assertEquals("flow", pref("myprefs_font"));
        assertEquals("Flow", text(R.id.btn_font));
        assertFalse(view(R.id.btn_italic).isEnabled());

        tap(R.id.btn_bold);
        ((SeekBar) view(R.id.seekBar)).setProgress(6);
        tap(R.id.btn_align_center);
        // Clicking the ticked box unticks it and stores "down"; the reset below stores "up" and
        // ticks it again.
        tap(R.id.check_large_chars);
        assertEquals("bold", pref("myprefs_bold"));
        assertEquals("center", pref("myprefs_align"));
        assertEquals("down", pref("myprefs_large_chars"));
        assertEquals(26, ctx.getSharedPreferences("myprefs_size", 0).getInt("nameKey_size", 0));
        assertEquals("sample text. new notes start with this font.", text(R.id.text_example));
        assertEquals(sp(26), ((TextView) view(R.id.text_example)).getTextSize(), 0.01);

        // A new note picks up the stored size, alignment and bold state.
        nav(R.id.action_new);
        assertTrue(shown() instanceof Fragment_New);
        TextView note = view(R.id.new_edit);
        assertEquals(sp(26), note.getTextSize(), 0.01);
        // The mask keeps only the horizontal bits, so vertical gravity on the edit field does not
        // matter.
        assertEquals(Gravity.CENTER_HORIZONTAL, note.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertTrue(view(R.id.btn_bold).isSelected());

        // the page comes back as stored; reset restores the defaults
        open(R.id.relative1, Fragment_Font.class);
        assertEquals(6, ((SeekBar) view(R.id.seekBar)).getProgress());
        assertTrue(view(R.id.btn_align_center).isSelected());
        assertTrue(view(R.id.btn_bold).isSelected());
        assertFalse(((CheckBox) view(R.id.check_large_chars)).isChecked());
        // Reset sets progress 2 and size 18 and writes every font preference back to its default.
        tap(R.id.btn_null);
        assertEquals(2, ((SeekBar) view(R.id.seekBar)).getProgress());
        assertEquals(sp(18), ((TextView) view(R.id.text_example)).getTextSize(), 0.01);
        assertEquals(18, ctx.getSharedPreferences("myprefs_size", 0).getInt("nameKey_size", 0));
        assertEquals("roboto", pref("myprefs_font"));
        assertEquals("bold_no", pref("myprefs_bold"));
        assertEquals("left", pref("myprefs_align"));
        assertEquals("up", pref("myprefs_large_chars"));
        assertTrue(((CheckBox) view(R.id.check_large_chars)).isChecked());

        // a new font clears italic, so bold then gives the plain bold face
        tap(R.id.btn_italic);
        tap(R.id.btn_font);
        fonts = dialog();
        // The first font row is Roboto, whose bold face the typeface check expects.
        fonts.findViewById(R.id.rel1).performClick();
        idle(500);
        tap(R.id.btn_bold);
        Typeface face = ((TextView) view(R.id.text_example)).getTypeface();
        // ShadowLegacyTypeface keeps the asset path the typeface was made from, which tells the
        // bold face from the bold style.
        assertEquals("fonts/roboto_bold.ttf", ((ShadowLegacyTypeface) Shadow.extract(face)).getFontDescription().getFamilyName());

        // the font dialog comes back when the activity is recreated, with the font marked
        tap(R.id.btn_font);
        Dialog restored = recreateWithDialog();
        // The pressed background marks the row of the current font.
        assertEquals(R.drawable.dialog_font_pressed_item, shadowOf(restored.findViewById(R.id.rel1).getBackground()).getCreatedFromResId());
    }

    // ---- scale, colour, language: each restarts Activity_Main on its page ----

    @Test
    public void scaleRestartsWithLargerTextAndReopensScalePage() {
        start(null);
        open(R.id.relative2, Fragment_Scale.class);
        // Medium is the default scale and its label is drawn at 18 sp.
        assertTrue(((CompoundButton) view(R.id.radio2)).isChecked());
        TextView label = (TextView) ((ViewGroup) view(R.id.relative3)).getChildAt(0);
        assertEquals(sp(18), label.getTextSize(), 0.01);

        tap(R.id.relative3);
        // The preference is written before the new activity is started.
        assertEquals("max", pref("myprefs_scale"));
        restart();
        // The new instance opens straight on the scale page rather than the notes list.
        assertTrue(shown() instanceof Fragment_Scale);
        // The static field carries the scale into the new instance.
        assertEquals("max", Activity_Main.metka_scale);
        assertFalse(((CompoundButton) view(R.id.radio2)).isChecked());
        assertTrue(((CompoundButton) view(R.id.radio3)).isChecked());
        label = (TextView) ((ViewGroup) view(R.id.relative3)).getChildAt(0);
        // Under the large scale the same label grows from 18 sp to 22 sp.
        assertEquals(sp(22), label.getTextSize(), 0.01);

        up();
        assertTrue(shown() instanceof Fragment_Settings);
        assertEquals("Large", text(R.id.text_razmer));
    }

    @Test
    public void colourRestartsOnThatThemeAndReopensColourPage() {
        start(null);
        open(R.id.relative4, Fragment_Color.class);
        assertEquals("Colour", main.getSupportActionBar().getTitle().toString());
        assertTrue(((CompoundButton) view(R.id.radio1)).isChecked());

        // The second colour row stores "yellow" and restarts the activity.
        tap(R.id.relative2);
        assertEquals("yellow", pref("myprefs_color"));
        restart();
        assertTrue(shown() instanceof Fragment_Color);
        int[] radios = {R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio5, R.id.radio6, R.id.radio7, R.id.radio8};
        for (int r : radios) {
            // Exactly one radio is checked: the yellow one.
            assertEquals(r == R.id.radio2, ((CompoundButton) view(r)).isChecked());
        }
        TypedValue primary = new TypedValue();
        main.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // Resolving colorPrimary on the new instance shows the chosen theme was applied, not just
        // the radio state.
        assertEquals(main.getColor(R.color.yellow), primary.data);
        // The static field records the back-button colour the restart chose.
        assertEquals("black", Activity_Main.metka_color_button_back);

        tap(R.id.relative8);
        assertEquals("black", pref("myprefs_color"));
        restart();
        // The black row, the eighth, is checked after its own restart.
        assertTrue(((CompoundButton) view(R.id.radio8)).isChecked());
        up();
        assertTrue(shown() instanceof Fragment_Settings);
        // The settings row image follows the stored colour.
        assertEquals(R.drawable.button_black, resId(view(R.id.img_color)));
    }

    @Test
    public void languageRestartsShowingRussianThenEnglish() {
        start(null);
        open(R.id.relative5, Fragment_Language.class);
        // English, the device language here, is the second row and starts checked.
        assertTrue(((CompoundButton) view(R.id.radio2)).isChecked());

        tap(R.id.relative1);
        assertEquals("ru", pref("myprefs_language"));
        restart();
        assertTrue(shown() instanceof Fragment_Language);
        // The title of the restarted page is already in Russian.
        assertEquals("Язык", main.getSupportActionBar().getTitle().toString());
        assertTrue(((CompoundButton) view(R.id.radio1)).isChecked());
        up();
        // The label of the second settings row shows the whole settings page switched language.
        assertEquals("Масштаб", ((TextView) ((ViewGroup) view(R.id.relative2)).getChildAt(0)).getText().toString());
        assertEquals("Русский", text(R.id.text_lang));

        tap(R.id.relative5);
        // The second language row stores "en" and restarts again.
        tap(R.id.relative2);
        assertEquals("en", pref("myprefs_language"));
        restart();
        assertEquals("Language", main.getSupportActionBar().getTitle().toString());
        assertTrue(((CompoundButton) view(R.id.radio2)).isChecked());
    }

    // ---- backup copies ----

    @Test
    public void copiesAreCreatedRestoredAndDeleted() throws Exception {
        // Notes are seeded before start so the notes database already has two rows.
        addNotes("first note", "second note");
        start(null);
        open(R.id.relative6, Fragment_Copy.class);
        tap(R.id.btn_create);
        assertEquals("Copy created", ShadowToast.getTextOfLatestToast());
        // Each created copy adds one row to the users table in copy_list.db.
        assertEquals(1, count("users"));
        assertEquals(1, ((ListView) view(R.id.list_copy)).getCount());
        String file;
        // Flag 0 is OPEN_READWRITE.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getFilesDir().getPath() + "copy_list.db", null, 0);
             android.database.Cursor c = db.rawQuery("select db from users", null)) {
            c.moveToFirst();
            file = c.getString(0);
        }
        // The db column holds a file name appended to the files path in the same way, and that
        // file must exist.
        assertTrue(new File(ctx.getFilesDir().getPath() + file).exists());

        // the restore dialog comes back when the activity is recreated
        ListView copies = view(R.id.list_copy);
        copies.performItemClick(null, 0, copies.getItemIdAtPosition(0));
        idle(0);
        // The restore dialog survives recreation, and No closes it without restoring.
        Dialog restored = recreateWithDialog();
        assertTrue(((TextView) restored.findViewById(R.id.textView2)).getText().toString().startsWith("Copy of "));
        restored.findViewById(R.id.btn_no).performClick();
        idle(0);
        // The settings path is taken again to reach the copy page on the recreated activity.
        open(R.id.relative6, Fragment_Copy.class);

        // a note is lost; the copy without a snapshot brings it back
        try (SQLiteDatabase db = notesDb()) {
            // A note is removed directly so the restore shows up in the counts.
            db.delete("notes", "full_note = ?", new String[]{"second note"});
        }
        // Without a snapshot the restore brings the notes count back to 2 and adds no copy.
        restoreFirstCopy(false);
        assertEquals(2, count("notes"));
        assertEquals(1, count("users"));
        assertEquals(2, ((ListView) view(R.id.list_notes)).getCount());

        // with the box checked, the current notes are copied first
        try (SQLiteDatabase db = notesDb()) {
            db.delete("notes", "full_note = ?", new String[]{"first note"});
        }
        open(R.id.relative6, Fragment_Copy.class);
        Thread.sleep(1000); // copy files are named to the second: keep the snapshot apart from the first copy
        // With the box ticked, the current notes are saved first, so users grows to 2.
        restoreFirstCopy(true);
        assertEquals(2, count("notes"));
        assertEquals(2, count("users"));

        // delete one copy by long press, the other by swipe
        open(R.id.relative6, Fragment_Copy.class);
        ListView list = view(R.id.list_copy);
        // The long-click listener is called directly because the list has not been laid out yet.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getItemIdAtPosition(0));
        idle(0);
        confirmDelete();
        assertEquals(1, count("users"));

        list = view(R.id.list_copy);
        // Measuring and laying out at 480 by 800 creates the child rows and gives them the size
        // the swipe needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        float y = row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A 200 px drag left across the first row, from x 400 to x 200 at mid-height, should
        // reveal its swipe menu.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, y, 0));
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The first child of the revealed menu opens the same delete confirmation as the long
        // press.
        menu.getChildAt(0).performClick();
        idle(0);
        confirmDelete();
        assertEquals(0, count("users"));
        assertEquals(0, ((ListView) view(R.id.list_copy)).getCount());
    }

    // ---- export ----

    @Test
    public void exportWritesAllNotesWithoutAskingForStorage() throws Exception {
        // The notes are seeded before start so the export has two rows to write.
        addNotes("alpha note", "beta note");
        start(null);
        open(R.id.relative9, Fragment_Export.class);
        assertTrue(text(R.id.text_about).contains("Android/data/com.jalvofen.rednote/files"));

        // from Android 10 the app's own folder needs no storage permission
        tap(R.id.button_export);
        // No runtime permission request is recorded during the export.
        assertNull(shadowOf(main).getLastRequestedPermission());
        // The filter finds only files named Notes_*.txt in the app's external files directory, and
        // exactly one must exist.
        File[] files = main.getExternalFilesDir(null).listFiles((d, n) -> n.startsWith("Notes_") && n.endsWith(".txt"));
        assertEquals(1, files.length);
        String out = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // Each note is written as its edit date, a rule line, the full text, a rule line and two
        // blank lines, in insertion order.
        String block = "01.02.2024 10:00\n--------------\n%s\n--------------\n\n\n";
        assertEquals(String.format(block, "alpha note") + String.format(block, "beta note"), out);
        TextView message = main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // The snackbar is found in the decor view, since it is not part of the page fragment.
        assertTrue(message.getText().toString().startsWith("File saved in"));
    }

    // ---- about ----

    @Test
    public void aboutShowsVersionMailStoreShareAndPolicy() {
        start(null);
        open(R.id.relative7, Fragment_About.class);
        assertEquals("Version 3.1", text(R.id.text_ver));
        // The contact section starts collapsed.
        assertEquals(View.GONE, view(R.id.relative1_1).getVisibility());

        // One tap expands the section, flips the arrow and starts a chooser for a mail intent.
        tap(R.id.relative1);
        assertEquals(View.VISIBLE, view(R.id.relative1_1).getVisibility());
        assertEquals(R.drawable.ic_strela_down, resId(view(R.id.img_strela1)));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent carries a mailto URI with an empty subject and body.
        assertTrue(mail.getDataString().startsWith("mailto:developer%40mail.example?subject=&body="));
        tap(R.id.relative1);
        assertEquals(View.GONE, view(R.id.relative1_1).getVisibility());
        assertEquals(R.drawable.ic_strela, resId(view(R.id.img_strela1)));
        // A second tap collapses the section and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(R.id.relative2);
        Uri store = shadowOf(main).getNextStartedActivity().getData();
        // The store link carries the application id as its id query parameter.
        assertEquals(BuildConfig.APPLICATION_ID, store.getQueryParameter("id"));
        assertTrue(store.getHost().endsWith(".example"));

        tap(R.id.relative3);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with that same store link on its own line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + store));

        tap(R.id.relative4);
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The policy row opens a VIEW intent on a web address.
        assertTrue(policy.getData().getHost().endsWith(".example"));
    }

    // ---- navigation ----

    @Test
    public void bottomNavigationBackAndUpMoveBetweenPages() {
        start(null);
        assertTrue(shown() instanceof Fragment_Notes);
        nav(R.id.action_new);
        assertTrue(shown() instanceof Fragment_New);
        back();
        assertTrue(shown() instanceof Fragment_Notes);
        nav(R.id.action_settings);
        assertTrue(shown() instanceof Fragment_Settings);
        nav(R.id.action_settings); // the shown page's item is disabled
        // A single fragment shows the second tap added no page.
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());

        tap(R.id.relative2);
        // Subpages show the home-as-up arrow that up() presses.
        assertTrue(main.getSupportActionBar() != null
                && (main.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        up();
        assertTrue(shown() instanceof Fragment_Settings);
        tap(R.id.relative7);
        back();
        assertTrue(shown() instanceof Fragment_Settings);
        back();
        // Back from settings returns to the notes list and checks its navigation item again.
        assertTrue(shown() instanceof Fragment_Notes);
        assertTrue(((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.nav_menu))
                .getMenu().findItem(R.id.action_notes).isChecked());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Back on the notes list starts a home intent rather than finishing the activity.
        back();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertNotNull(home);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
