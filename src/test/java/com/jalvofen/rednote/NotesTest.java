/*
 * Starts Activity_Main under Robolectric and drives it through bottom navigation, toolbar icons,
 * bottom sheets and list taps, long presses and swipes. The tests then check both the rows stored
 * in base2.db and the rows the list adapter renders. note() writes rows straight into the database
 * with dates set a number of days back from now, and rows() reads them back, so most tests seed
 * data before start() builds the activity that loads it. start() sets the shared ctl and a fields,
 * and several tests pause, stop or destroy the activity and build it again to check what survives.
 * idle() runs pending main-thread work after each user step.
 */
package com.jalvofen.rednote;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The notes list and editors, driven through Activity_Main as a user does, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private Context ctx;
    /**
     * Replaced on each start(), so after a destroy the old controller and activity are no longer
     * used.
     */
    private ActivityController<Activity_Main> ctl;
    private Activity_Main a;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    // ---------------------------------------------------------------- flows

    @Test
    public void listShowsTitleTextAndDateLabel_tapOpensNote() {
        // Ages of 0, 1, 2 and 9 days give the labels today, yesterday, the days-ago string and a
        // full date. A single line, as in "Yesterday", shows "---" as its text.
        note("Today\nfirst", 0, 0);
        note("Yesterday", 1, 1);
        note("Before\nthird", 2, 2);
        long old = note("Old\nfourth", 9, 9);
        start();
        assertEquals(Arrays.asList("Old|fourth|" + day(9), "Before|third|" + ctx.getString(R.string.days_ago),
                "Yesterday|---|yesterday", "Today|first|today"), shownRows());
        assertEquals(View.GONE, a.findViewById(R.id.text_no_notes).getVisibility());

        // The id passed is the row id of "Old", the first row in the list.
        list().performItemClick(child(0), 0, old);
        idle();
        assertTrue(shown() instanceof Fragment_Text);
        assertEquals("Old\nfourth", editor().getText().toString());
    }

    @Test
    public void newNoteIsInsertedOnceThenUpdated_backOkFlow() {
        start();
        nav(R.id.action_new);
        assertTrue(shown() instanceof Fragment_New);
        // Typing "shopping  list\nmilk" makes the editor capitalise the first letter of each line,
        // and the toolbar shows the OK icon while there are unconfirmed edits.
        type("shopping  list\nmilk");
        assertEquals(R.drawable.ic_okk_white, shadowOf(a.mActionBarToolbar.getNavigationIcon()).getCreatedFromResId());

        // The pause and stop here simulate the user leaving the app, which inserts the note once.
        // The later restart and resume continue the same note, so the row count stays at 1.
        ctl.pause().stop();                       // the user leaves the app: the note is inserted
        assertEquals(1, rows().size());
        ctl.restart().resume();
        idle();
        type("\nbread");
        up();                                     // first press: confirm, stay
        assertTrue(shown() instanceof Fragment_New);
        assertEquals(R.drawable.ic_back_white, shadowOf(a.mActionBarToolbar.getNavigationIcon()).getCreatedFromResId());
        up();                                     // second press: back to the list, note updated
        assertTrue(shown() instanceof Fragment_Notes);

        List<ContentValues> rows = rows();
        assertEquals(1, rows.size());
        // The title keeps one space where the text had two. The text joins the lines after the
        // first with single spaces, and full_note keeps the typed text unchanged.
        assertEquals("Shopping list", rows.get(0).getAsString("title"));
        assertEquals("Milk Bread", rows.get(0).getAsString("text"));
        assertEquals("Shopping  list\nMilk\nBread", rows.get(0).getAsString("full_note"));
        assertEquals(Arrays.asList("Shopping list|Milk Bread|today"), shownRows());
    }

    @Test
    public void emptiedNoteTypedAgainIsStoredAgain() {
        start();
        nav(R.id.action_new);
        type("first");
        ctl.pause().stop();                       // inserted
        ctl.restart().resume();
        // Clearing the editor and stopping the activity deletes the stored row; typing again
        // afterwards inserts a new one.
        editor().setText("");
        ctl.pause().stop();                       // emptied: deleted
        assertEquals(0, rows().size());
        ctl.restart().resume();
        type("second");
        ctl.pause().stop();
        assertEquals(1, rows().size());
        assertEquals("Second", rows().get(0).getAsString("full_note"));
    }

    @Test
    public void formattingPanelIsStoredAndComesBack() {
        start();
        nav(R.id.action_new);
        tap(R.id.icon_edit);
        // 600 ms lets the panel's slide-in finish before its position is checked.
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_for_moving_edittext).getVisibility());
        assertEquals(0f, a.findViewById(R.id.scroll_for_edit_panel).getY(), 0.5f);

        a.findViewById(R.id.btn_font).performClick();
        idle();
        Dialog_Font fonts = (Dialog_Font) a.getSupportFragmentManager().findFragmentByTag("example dialog");
        // rel3 is the row that picks the Flow font. The dialog then closes itself within 150 ms.
        fonts.getDialog().findViewById(R.id.rel3).performClick();       // Flow
        ShadowLooper.idleMainLooper(150, MILLISECONDS);
        assertFalse(fonts.isAdded());
        type("soup");
        // One btn_up press raises the size from the default 20 to 22. Bold, list and centre
        // alignment are switched on before the next lines are typed.
        for (int id : new int[]{R.id.btn_up, R.id.btn_bold, R.id.btn_list, R.id.btn_align_center})
            a.findViewById(id).performClick();
        type("salt\npepper");
        // Only lines typed after the list button get the "  •  " prefix, and their first letters
        // stay lower case.
        assertEquals("Soup\n  •  salt\n  •  pepper", editor().getText().toString());
        nav(R.id.action_notes);

        ContentValues row = rows().get(0);
        assertEquals(Arrays.asList("flow", "22", "bold", "italic_no", "list", "center"), Arrays.asList(
                row.getAsString("font"), row.getAsString("value"), row.getAsString("bold"),
                row.getAsString("italic"), row.getAsString("list"), row.getAsString("align")));

        list().performItemClick(child(0), 0, row.getAsLong("_id"));
        idle();
        assertEquals("Flow", ((TextView) a.findViewById(R.id.btn_font)).getText().toString());
        assertTrue(a.findViewById(R.id.btn_bold).isSelected());
        assertTrue(a.findViewById(R.id.btn_list).isSelected());
        assertTrue(a.findViewById(R.id.btn_align_center).isSelected());
        // The stored value 22 is in sp and is converted to pixels before it is compared with the
        // editor's text size.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, ctx.getResources().getDisplayMetrics()),
                editor().getTextSize(), 0.5f);
    }

    @Test
    public void editUpdatesSameRowAndEditDate() {
        long id = note("Plan\nold text", 30, 30);
        start();
        list().performItemClick(child(0), 0, id);
        idle();
        assertEquals("Plan\nold text", editor().getText().toString());
        assertEquals(day(30), ((TextView) a.findViewById(R.id.text_data)).getText().toString());
        type(" more");
        // The first up press confirms the edit and the second returns to the list. date_redact
        // becomes today, while date_create keeps its value from 30 days ago.
        up();
        up();
        assertTrue(shown() instanceof Fragment_Notes);
        ContentValues row = row(id);
        assertEquals("old text more", row.getAsString("text"));
        assertEquals(day(0), row.getAsString("date_redact"));
        assertEquals(day(30), row.getAsString("date_create"));
    }

    @Test
    public void shareOpensChooserFromBothEditors() {
        start();
        nav(R.id.action_new);
        type("hello");
        tap(R.id.icon_share);
        // sharedText returns the note text carried in the chooser's inner intent, shown here with
        // its capital first letter.
        assertEquals("Hello", sharedText());
        nav(R.id.action_notes);

        list().performItemClick(child(0), 0, list().getItemIdAtPosition(0));
        idle();
        tap(R.id.icon_share);
        assertEquals("Hello", sharedText());
    }

    @Test
    public void clearThenUndoInBothEditors() {
        start();
        nav(R.id.action_new);
        type("keep me");
        // The first icon_clear tap empties the editor and swaps in the revert icon; the second tap
        // restores the text.
        clearAndUndo("Keep me");
        nav(R.id.action_notes);

        list().performItemClick(child(0), 0, list().getItemIdAtPosition(0));
        idle();
        clearAndUndo("Keep me");
    }

    @Test
    public void swipeDeleteRemovesOneRow() {
        note("First", 1, 1);
        long second = note("Second", 0, 0);
        start();
        // Both seeded rows are one line each. "First", made one day ago, sorts first, so the swipe
        // targets it.
        swipeLeft(0);
        // After the swipe, the menu is the row's second child, and its first child is the delete
        // button that opens the confirm sheet.
        View menu = ((ViewGroup) child(0)).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ((ViewGroup) menu).getChildAt(0).performClick();
        idle();
        sheetClick(R.id.but_delete);
        assertEquals(1, rows().size());
        assertEquals(second, (long) rows().get(0).getAsLong("_id"));
        assertEquals(1, list().getCount());
    }

    @Test
    public void deleteSeveral_selectAllEmptiesTheList() {
        note("A", 3, 3);
        note("B", 2, 2);
        note("C", 1, 1);
        start();
        // Enters mass-delete mode through the long-press sheet before selecting all notes.
        enterMassDelete();
        a.findViewById(R.id.text_select_all).performClick();
        idle();
        a.findViewById(R.id.text_del).performClick();
        idle();
        assertEquals(0, rows().size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_no_notes).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.panel_delete_down).getVisibility());
    }

    @Test
    public void searchFiltersByFullNote_backCloses() throws InterruptedException {
        note("Apple pie", 2, 2);
        note("Banana\nbread", 3, 3);
        note("Juice\nfrom apples", 1, 1);
        start();
        tap(R.id.icon_search);
        SearchView search = a.findViewById(R.id.search1);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertFalse(a.mActionBarToolbar.getMenu().findItem(R.id.icon_sort).isVisible());
        // "apple" matches "Apple pie" in its title and "apples" only in the second line of the
        // juice note, so matching covers the full note and ignores case. Banana bread drops out.
        search.setQuery("apple", false);
        // awaitCount polls because the filtered count may change only after real time has passed.
        awaitCount(2);
        assertEquals(Arrays.asList("Apple pie|---|" + ctx.getString(R.string.days_ago), "Juice|from apples|yesterday"), shownRows());
        // Up closes the search field and brings back all three notes.
        up();
        assertEquals(View.GONE, search.getVisibility());
        awaitCount(3);
    }

    @Test
    public void sortByCreationDown_keptAfterRestart() {
        note("A", 5, 1);
        note("B", 4, 3);
        note("C", 3, 2);
        start();
        // With no stored key, the order matches create_up: A, B, C, made 5, 4 and 3 days ago.
        assertEquals(Arrays.asList("A", "B", "C"), shownTitles());
        tap(R.id.icon_sort);
        sheetClick(R.id.radio_down);
        // Choosing the down radio and then the creation button stores create_down; the list
        // reverses at once.
        sheetClick(R.id.button_create);
        assertEquals("create_down", ctx.getSharedPreferences("myprefs_sort", 0).getString("nameKey_sort", ""));
        assertEquals(Arrays.asList("C", "B", "A"), shownTitles());

        // The key is read again when the activity is rebuilt.
        ctl.pause().stop().destroy();
        start();
        assertEquals(Arrays.asList("C", "B", "A"), shownTitles());

        tap(R.id.icon_sort);                      // the edit date: the labels follow the field at once
        sheetClick(R.id.button_redact);
        // The down direction stays selected while the field switches to the edit date, so the
        // newest edit comes first. A was edited 1 day ago, C 2 days ago and B 3 days ago, and the
        // labels follow those dates.
        assertEquals(Arrays.asList("A|---|yesterday", "C|---|" + ctx.getString(R.string.days_ago), "B|---|" + day(3)), shownRows());
    }

    // ---------------------------------------------------------------- branches of the flows

    @Test
    public void list_emptyShowsNoNotes_iconsFollowTheCount() {
        start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_no_notes).getVisibility());
        assertEquals(ctx.getString(R.string.notes_no_notes), ((TextView) a.findViewById(R.id.text_no_notes)).getText().toString());
        // With no notes the search icon is hidden. With one note it shows, but sort stays hidden.
        assertFalse(a.mActionBarToolbar.getMenu().findItem(R.id.icon_search).isVisible());
        note("One", 0, 0);
        // Going to the new-note screen and back reloads the list from the database, so the
        // directly inserted note appears.
        nav(R.id.action_new);
        nav(R.id.action_notes);
        assertTrue(a.mActionBarToolbar.getMenu().findItem(R.id.icon_search).isVisible());
        assertFalse(a.mActionBarToolbar.getMenu().findItem(R.id.icon_sort).isVisible());
    }

    @Test
    public void editor_unchangedKeepsEditDate_emptiedIsDeleted() {
        long keep = note("Keep", 30, 30);
        long gone = note("Gone", 20, 20);
        start();
        list().performItemClick(child(0), 0, keep);
        idle();
        // With no edit made, one up press returns to the list, and the edit date stays 30 days
        // back.
        up();
        assertEquals(day(30), row(keep).getAsString("date_redact"));

        // "Gone", made 20 days ago, is the second row in creation order.
        list().performItemClick(child(1), 1, gone);
        idle();
        editor().setText("");
        // With the text emptied, two up presses are needed, and the row is then deleted.
        up();
        up();
        assertEquals(1, rows().size());
    }

    @Test
    public void formatting_resetGivesRobotoTwentyLeft() {
        start();
        nav(R.id.action_new);
        tap(R.id.icon_edit);
        // Two btn_up presses would give 24. btn_clear then resets the font, size, bold, list and
        // alignment, leaving roboto, 20, plain, no list and left.
        for (int id : new int[]{R.id.btn_up, R.id.btn_up, R.id.btn_bold, R.id.btn_list, R.id.btn_align_right, R.id.btn_clear})
            a.findViewById(id).performClick();
        type("text");
        nav(R.id.action_notes);
        ContentValues row = rows().get(0);
        assertEquals(Arrays.asList("roboto", "20", "bold_no", "list_no", "left"), Arrays.asList(row.getAsString("font"),
                row.getAsString("value"), row.getAsString("bold"), row.getAsString("list"), row.getAsString("align")));
    }

    @Test
    public void share_withoutAnAppShowsToast() {
        // With activity checking on, Robolectric refuses to start an activity that nothing
        // resolves, so starting the chooser fails and the app shows its toast.
        shadowOf((Application) ctx).checkActivities(true);
        start();
        nav(R.id.action_new);
        type("x");
        tap(R.id.icon_share);
        assertEquals(ctx.getString(R.string.no_suitable_apps), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void delete_fromEditorIcon_andByLongPress() {
        long a1 = note("One", 2, 2);
        note("Two", 1, 1);
        long a3 = note("Three", 0, 0);
        start();
        list().performItemClick(child(0), 0, a1);
        idle();
        tap(R.id.icon_delete);
        sheetClick(R.id.but_delete);
        assertTrue(shown() instanceof Fragment_Notes);
        assertEquals(2, rows().size());

        // After the editor delete, "Two" and "Three" are left, and but_delete removes row 0,
        // "Two".
        longPress(0);                                   // two notes: "delete this"
        sheetClick(R.id.but_delete);
        assertEquals(a3, (long) rows().get(0).getAsLong("_id"));

        longPress(0);                                   // one note: the plain sheet, its second row cancels
        sheetClick(R.id.but_delete_some);
        assertEquals(a3, (long) rows().get(0).getAsLong("_id"));
    }

    @Test
    public void deleteSeveral_rowTappedAfterScrollingDeletesItsOwnNote() {
        // Notes N0 to N29 are made 30 down to 1 days ago, so the list shows them in name order.
        for (int i = 0; i < 30; i++) note("N" + i, 30 - i, 30 - i);
        start();
        enterMassDelete();
        for (int i = 0; i < 10; i++) {            // scrolled row by row: the row views are reused
            list().scrollListBy(child(list().getFirstVisiblePosition()).getHeight());
            ShadowLooper.idleMainLooper(20, MILLISECONDS);
        }
        // The title check proves the list has scrolled, so this row view was reused from an
        // earlier position. Its tap must mark the note shown now.
        View row = child(list().getFirstVisiblePosition() + 1);
        String title = text(row, R.id.text_title);
        assertFalse(title.equals("N1"));
        row.findViewById(R.id.relative_item).performClick();
        a.findViewById(R.id.text_del).performClick();
        idle();
        assertEquals(29, rows().size());
        // Exactly one row is gone, and it is the one with the tapped title.
        for (ContentValues cv : rows()) assertFalse(cv.getAsString("title").equals(title));
    }

    @Test
    public void deleteSeveral_tappedRowsOnly_cancelKeepsAll() {
        note("A", 3, 3);
        note("B", 2, 2);
        long c = note("C", 1, 1);
        start();
        enterMassDelete();
        // Cancel leaves mass-delete mode without deleting anything.
        a.findViewById(R.id.text_cancel).performClick();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.panel_delete_up).getVisibility());
        assertEquals(3, rows().size());

        enterMassDelete();
        // Rows 0 and 1 are A and B, so only C survives the delete.
        child(0).findViewById(R.id.relative_item).performClick();
        child(1).findViewById(R.id.relative_item).performClick();
        a.findViewById(R.id.text_del).performClick();
        idle();
        assertEquals(1, rows().size());
        assertEquals(c, (long) rows().get(0).getAsLong("_id"));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void rule_titleTextSplit() {
        start();
        // Spaces are trimmed and collapsed, blank lines are dropped, and the remaining lines join
        // with single spaces. Text set in one step keeps its lower-case letters.
        assertEquals(Arrays.asList("Shop list", "milk bread"), pasteAndStore("  Shop   list\n\n milk\nbread "));
        // A single line becomes the title, with "---" as the text.
        assertEquals(Arrays.asList("one line", "---"), pasteAndStore("  one   line "));
        pasteAndStore("\n\n   ");
        // The blank paste adds no row, so the two rows from the earlier pastes remain.
        assertEquals(2, rows().size());                 // blank text stores nothing
    }

    @Test
    public void rule_dateLabelFollowsTheSortField() {
        // Created 10 days ago but edited today. The label reads today under an edit-date key and
        // the creation date under a creation key.
        note("Edited", 10, 0);
        ctx.getSharedPreferences("myprefs_sort", 0).edit().putString("nameKey_sort", "redact_up").commit();
        start();
        assertEquals(Arrays.asList("Edited|---|today"), shownRows());
        ctx.getSharedPreferences("myprefs_sort", 0).edit().putString("nameKey_sort", "create_up").commit();
        nav(R.id.action_new);
        nav(R.id.action_notes);
        assertEquals(Arrays.asList("Edited|---|" + day(10)), shownRows());
    }

    @Test
    public void rule_sortKeysOrderByFieldAndDirection_cancelKeepsKey() {
        note("A", 5, 1);
        note("B", 4, 3);
        note("C", 3, 2);
        // A, B and C were made 5, 4 and 3 days ago and edited 1, 3 and 2 days ago. redact_up
        // therefore gives B, C, A, and the other keys follow the same way.
        String[][] expected = {{"redact_up", "BCA"}, {"redact_down", "ACB"}, {"create_up", "ABC"}, {"create_down", "CBA"}};
        for (String[] e : expected) {
            ctx.getSharedPreferences("myprefs_sort", 0).edit().putString("nameKey_sort", e[0]).commit();
            start();
            // split("") turns "BCA" into ["B", "C", "A"]. The key is the assertion message, so a
            // failure names the order that broke.
            assertEquals(e[0], Arrays.asList(e[1].split("")), shownTitles());
            ctl.pause().stop().destroy();
        }
        start();
        tap(R.id.icon_sort);
        sheetClick(R.id.radio_up);
        sheetClick(R.id.button_cancel);
        // The loop leaves create_down stored, and cancel keeps it even though the up radio was
        // chosen.
        assertEquals("create_down", ctx.getSharedPreferences("myprefs_sort", 0).getString("nameKey_sort", ""));
    }

    @Test
    public void rule_capitalLetters() {
        start();
        nav(R.id.action_new);
        type(" hello. world, again\nnext  ok");
        // Letters are raised at the start after a leading space, after ". " and at a line start,
        // but not after a comma.
        assertEquals(" Hello. World, again\nNext  ok", editor().getText().toString());
        nav(R.id.action_notes);

        list().performItemClick(child(0), 0, list().getItemIdAtPosition(0));
        idle();
        type("! yes");
        // In the existing note, a letter after "! " is raised too.
        assertTrue(editor().getText().toString().endsWith("ok! Yes"));
        nav(R.id.action_notes);

        ctx.getSharedPreferences("myprefs_large_chars", 0).edit().putString("nameKey_large_chars", "down").commit();
        nav(R.id.action_new);
        type("Hello. World\nNew");
        // With large_chars set to "down", typed capitals are lowered instead, even where they
        // would otherwise be raised.
        assertEquals("hello. world\nnew", editor().getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    private void start() {
        // setup() takes the activity through create, start, resume and visible before the looper
        // is idled.
        ctl = Robolectric.buildActivity(Activity_Main.class).setup();
        a = ctl.get();
        idle();
    }

    private static void idle() {
        // Runs every task on the main looper that is already due; delayed tasks wait for an
        // explicit time advance.
        shadowOf(getMainLooper()).idle();
    }

    private Fragment shown() {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragg);
    }

    /** A tap on a bottom navigation item. */
    private void nav(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** A tap on a toolbar icon, which must be shown. */
    private void tap(int id) {
        MenuItem item = a.mActionBarToolbar.getMenu().findItem(id);
        assertTrue(item.isVisible());
        a.mActionBarToolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** A tap on the toolbar's up arrow / OK icon. */
    private void up() {
        shadowOf(a).clickMenuItem(android.R.id.home);
        idle();
    }

    private EditText editor() {
        // The new-note screen and the note screen use different EditText ids.
        return a.findViewById(shown() instanceof Fragment_New ? R.id.new_edit : R.id.text_edit);
    }

    /** Types one character at a time at the end of the note field. */
    private void type(String s) {
        // Appending one character at a time lets the editor's text watchers react to each
        // keystroke, as during typing.
        for (char c : s.toCharArray()) editor().getText().append(c);
        idle();
    }

    private void sheetClick(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The step fails unless the newest dialog is a bottom sheet that is still showing.
        assertTrue(d instanceof BottomSheetDialog && d.isShowing());
        d.findViewById(id).performClick();
        idle();
    }

    private void clearAndUndo(String text) {
        tap(R.id.icon_clear);
        assertEquals("", editor().getText().toString());
        assertEquals(android.R.drawable.ic_menu_revert,
                shadowOf(a.mActionBarToolbar.getMenu().findItem(R.id.icon_clear).getIcon()).getCreatedFromResId());
        tap(R.id.icon_clear);
        assertEquals(text, editor().getText().toString());
    }

    private String sharedText() {
        // The chooser must be the next activity started, and the shared text sits in its inner
        // EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Pastes the text into a new note, leaves, and returns the stored title and text of the newest row. */
    private List<String> pasteAndStore(String text) {
        nav(R.id.action_new);
        // setText replaces everything in one step, unlike type.
        editor().setText(text);
        nav(R.id.action_notes);
        List<ContentValues> rows = rows();
        // The newest row by _id. When there are no rows, the empty ContentValues yields two nulls.
        ContentValues last = rows.isEmpty() ? new ContentValues() : rows.get(rows.size() - 1);
        return Arrays.asList(last.getAsString("title"), last.getAsString("text"));
    }

    private SwipeMenuListView list() {
        return a.findViewById(R.id.list_notes);
    }

    /** The row shown at a position, once the list is laid out. */
    private View child(int pos) {
        // Waits 50 ms once when the list has no laid-out rows yet.
        if (list().getChildCount() == 0) ShadowLooper.idleMainLooper(50, MILLISECONDS);
        // Turns a list position into a child index; for example, with first visible position 10,
        // position 11 is child 1.
        return list().getChildAt(pos - list().getFirstVisiblePosition());
    }

    private void longPress(int pos) {
        // Calls the long-click listener directly with the row's own id instead of simulating a
        // touch hold.
        list().getOnItemLongClickListener().onItemLongClick(list(), child(pos), pos, list().getItemIdAtPosition(pos));
        idle();
    }

    private void enterMassDelete() {
        longPress(0);
        sheetClick(R.id.but_delete_some);
        assertEquals(View.VISIBLE, a.findViewById(R.id.panel_delete_up).getVisibility());
        // Mass-delete mode shows the top panel and a delete mark on the rows.
        assertEquals(View.VISIBLE, child(0).findViewById(R.id.img_del).getVisibility());
    }

    private void swipeLeft(int pos) {
        View row = child(pos);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The touch goes down 10 px from the right edge and moves to 10 px from the left, at the
        // row's vertical middle, 20 ms apart per event.
        float[] xs = {list().getWidth() - 10, 10, 10};
        for (int i = 0; i < 3; i++) {
            MotionEvent ev = MotionEvent.obtain(t, t + 20L * i, actions[i], xs[i], y, 0);
            list().dispatchTouchEvent(ev);
            ev.recycle();
        }
        idle();
    }

    /** title|text|date label of each row, in list order. */
    private List<String> shownRows() {
        List<String> out = new ArrayList<>();
        ListAdapter ad = list().getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            // Builds a fresh view for every adapter item, so rows scrolled off screen are
            // included.
            View v = ad.getView(i, null, list());
            out.add(text(v, R.id.text_title) + "|" + text(v, R.id.text_details) + "|" + text(v, R.id.text_data));
        }
        return out;
    }

    private List<String> shownTitles() {
        List<String> out = new ArrayList<>();
        // Keeps the part before the first '|', the title.
        for (String r : shownRows()) out.add(r.substring(0, r.indexOf('|')));
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void awaitCount(int n) throws InterruptedException {
        // Polls for at most 200 rounds of 10 ms, about 2 s, running the looper each round.
        for (int i = 0; i < 200 && list().getAdapter().getCount() != n; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(n, list().getAdapter().getCount());
    }

    // ---------------------------------------------------------------- base2.db

    private static String day(int daysAgo) {
        // Today's date minus the given number of days; for example, 1 gives yesterday in
        // dd.MM.yyyy.
        return format("dd.MM.yyyy", daysAgo);
    }

    private static String format(String pattern, int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        // Uses the default locale, which sets the digits the labels are compared against.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    /** The app's notes file, copied from the asset first when the app has not made it yet. */
    private SQLiteDatabase db() {
        File f = new File(ctx.getFilesDir().getPath() + "base2.db");
        // The asset is copied only when the file is absent, so rows already written are kept. Each
        // call opens a new handle, and callers close it.
        if (!f.exists()) {
            try (InputStream in = ctx.getAssets().open("base2.db"); OutputStream out = new FileOutputStream(f)) {
                in.transferTo(out);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** Stores a note as the editors do, made and last edited the given number of days ago. */
    private long note(String full, int createdAgo, int editedAgo) {
        // The limit of 2 keeps any further lines, newlines included, in the text part; for
        // example, "Before\nthird" gives title "Before" and text "third".
        String[] parts = full.split("\n", 2);
        ContentValues cv = new ContentValues();
        cv.put("title", parts[0]);
        cv.put("text", parts.length > 1 ? parts[1] : "---");
        cv.put("full_note", full);
        cv.put("date_create", day(createdAgo));
        cv.put("today_create", day(createdAgo));
        // The year-first pattern makes string order match time order.
        cv.put("date_for_sort_create", format("yyyy.MM.dd HH:mm:ss", createdAgo));
        cv.put("date_redact", day(editedAgo));
        cv.put("today_redact", day(editedAgo));
        cv.put("date_for_sort_redact", format("yyyy.MM.dd HH:mm:ss", editedAgo));
        cv.put("value", 20);
        cv.put("font", "roboto");
        cv.put("bold", "bold_no");
        cv.put("italic", "italic_no");
        cv.put("align", "left");
        cv.put("list", "list_no");
        try (SQLiteDatabase d = db()) {
            // Returns the new row's _id, which the tests pass as the id to list clicks.
            return d.insert("notes", null, cv);
        }
    }

    private List<ContentValues> rows() {
        List<ContentValues> out = new ArrayList<>();
        // Ordered by _id, which is insertion order and not the list's display order.
        try (SQLiteDatabase d = db(); Cursor c = d.rawQuery("select * from notes order by _id", null)) {
            while (c.moveToNext()) {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, cv);
                out.add(cv);
            }
        }
        return out;
    }

    private ContentValues row(long id) {
        // A linear search through every row; it fails the test when the id is absent.
        for (ContentValues cv : rows()) if (cv.getAsLong("_id") == id) return cv;
        throw new AssertionError("no row " + id);
    }
}
