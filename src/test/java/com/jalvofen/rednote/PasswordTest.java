/*
 * Robolectric tests drive the passcode feature as a user would: codes are set, changed and deleted
 * through dialogs opened from the password page of Activity_Main, and the tests check where
 * Activity_Splash and Activity_Passcode send the user next. Helpers build the activity, tap views
 * by id and advance the paused main looper, so that fragment transactions, shakes and delayed
 * starts finish before each assert. Every test reads or writes the same two preference files the
 * app uses. The stored code and the ask-password flag in those files are the shared state checked
 * after each flow. Digit strings are typed one key per character through id tables.
 */
package com.jalvofen.rednote;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start's passcode branch, unlocking and the password settings, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * The application context reaches the same preference files the activities read, so a code
     * stored here is what the app sees at start.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Kept in fields so askPasswordOnFinishesMainOnStop can drive the lifecycle of the activity
     * that openPasswordPage built.
     */
    private ActivityController<Activity_Main> mainController;
    private Activity_Main main;

    // ---- helpers ----

    private static void idle(long ms) {
        // Robolectric's paused looper runs nothing posted until it is idled; advancing the clock
        // by ms also fires any delayed runnable due within that window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String storedCode() {
        // Returns null when nothing has been stored.
        return ctx.getSharedPreferences("myprefs_password", Context.MODE_PRIVATE).getString("nameKey_password", null);
    }

    private String storedAsk() {
        return ctx.getSharedPreferences("myprefs_ask_password", Context.MODE_PRIVATE).getString("nameKey_ask_password", null);
    }

    private void storeCode(String code) {
        // commit writes synchronously, unlike apply, so an activity built right after this call
        // already reads the code.
        ctx.getSharedPreferences("myprefs_password", Context.MODE_PRIVATE).edit().putString("nameKey_password", code).commit();
    }

    /** Starts Activity_Main, taps Settings in the bottom bar, then the password row. */
    private View openPasswordPage() {
        // setup runs create, start, resume and visible, so the bottom bar exists before it is
        // tapped.
        mainController = Robolectric.buildActivity(Activity_Main.class).setup();
        main = mainController.get();
        // Each tap is followed by idling so the fragment transaction the click committed has run
        // before the next lookup.
        idle(0);
        main.findViewById(R.id.action_settings).performClick();
        idle(0);
        main.findViewById(R.id.relative3).performClick();
        // The longer wait lets delayed work from the page switch finish before the fragment check.
        idle(500);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragg) instanceof Fragment_Password);
        // The container view is returned rather than the fragment, so later lookups search the
        // password page's own buttons.
        return main.findViewById(R.id.fragg);
    }

    /** Taps a button of the password page and returns the dialog it opens. */
    private Dialog openDialog(View page, int buttonId, Class<?> dialogClass) {
        page.findViewById(buttonId).performClick();
        idle(0);
        // Every password dialog is shown under this one tag, so only the class check tells which
        // dialog opened.
        DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("example dialog");
        assertTrue(dialogClass.isInstance(f));
        assertTrue(f.getDialog().isShowing());
        return f.getDialog();
    }

    /**
     * Indexed by digit value. Dialog keys and passcode-screen keys use separate id sets, hence two
     * tables.
     */
    private static final int[] DIALOG_DIGITS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3,
            R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
    private static final int[] PASSCODE_DIGITS = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3,
            R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};

    private static void type(Dialog d, String digits) {
        // c - '0' maps '0'..'9' to 0..9, so "1234" taps button1 to button4; any non-digit
        // character gives an index outside the array and throws.
        for (char c : digits.toCharArray()) d.findViewById(DIALOG_DIGITS[c - '0']).performClick();
    }

    private static void type(Activity a, String digits) {
        for (char c : digits.toCharArray()) a.findViewById(PASSCODE_DIGITS[c - '0']).performClick();
    }

    private static String slots(Dialog d) {
        // Joins the four slot texts; the tests expect "-" for an empty slot, so after typing 123
        // the result reads "123-".
        return "" + ((TextView) d.findViewById(R.id.number1)).getText() + ((TextView) d.findViewById(R.id.number2)).getText()
                + ((TextView) d.findViewById(R.id.number3)).getText() + ((TextView) d.findViewById(R.id.number4)).getText();
    }

    private static Class<?> startAfterSplash() {
        // Builds the splash and runs 1150 ms of looper time so its delayed hand-off has happened
        // and it is finishing.
        ActivityController<Activity_Splash> splash = Robolectric.buildActivity(Activity_Splash.class).setup();
        idle(1150);
        assertTrue(splash.get().isFinishing());
        // The class in the started intent shows which branch the start took.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        try {
            return Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Rethrown as AssertionError so a bad component name fails the test without a throws
            // clause.
            throw new AssertionError(e);
        }
    }

    // ---- flows ----

    @Test
    public void setPasswordThenNextStartShowsPasscode() {
        View page = openPasswordPage();
        // Setting a code does more than save it: the page swaps the set button for change and
        // delete, ticks the ask box and stores "yes".
        Dialog d = openDialog(page, R.id.button_set_password, Dialog_Password_Set.class);
        type(d, "1234");
        d.findViewById(R.id.button_set).performClick();
        idle(0);

        assertEquals("1234", storedCode());
        assertEquals("Password set", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        assertEquals(View.GONE, page.findViewById(R.id.button_set_password).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.button_change_password).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.button_delete_password).getVisibility());
        assertTrue(((CheckBox) page.findViewById(R.id.check_ask_password)).isChecked());
        assertEquals("yes", storedAsk());

        // With a code stored, the splash now routes to the passcode screen.
        assertEquals(Activity_Passcode.class, startAfterSplash());
    }

    @Test
    public void passcodeRightCodeOpensMainWrongCodeShakesAndResets() {
        // The code is stored directly so the passcode screen has something to compare against
        // without going through the dialog.
        storeCode("1234");
        Activity_Passcode p = Robolectric.buildActivity(Activity_Passcode.class).setup().get();
        type(p, "1111");
        // A wrong fourth digit starts a shake on the input row and starts no activity.
        assertNotNull(p.findViewById(R.id.linear_for_moving_edittext).getAnimation());
        assertFalse(p.isFinishing());
        assertNull(shadowOf(p).getNextStartedActivity());
        // 250 ms lets the shake end and the entry reset, so the next four digits begin from an
        // empty field.
        idle(250);

        type(p, "1234");
        assertTrue(p.isFinishing());
        assertEquals(Activity_Main.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeNeedsCurrentCodeThenSavesNewOne() {
        storeCode("1234");
        View page = openPasswordPage();
        Dialog d = openDialog(page, R.id.button_change_password, Dialog_Password_Change.class);
        TextView title = d.findViewById(R.id.text_set_password);
        // Change opens in a verify step whose save button stays hidden until the current code is
        // accepted.
        assertEquals("Enter the current password", title.getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.button_set).getVisibility());

        // A wrong current code shakes the dots row and, after 250 ms, clears all four slots while
        // the digits row stays hidden.
        type(d, "5678");
        assertNotNull(d.findViewById(R.id.lin_points).getAnimation());
        idle(250);
        assertEquals("----", slots(d));
        assertEquals(View.GONE, d.findViewById(R.id.lin_numbers).getVisibility());

        type(d, "1234");
        // 100 ms of looper time lets the switch to the new-code step run before the title is
        // checked.
        idle(100);
        assertEquals("Set a new password", title.getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.lin_numbers).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.button_set).getVisibility());
        type(d, "5678");
        d.findViewById(R.id.button_set).performClick();
        idle(0);

        assertEquals("5678", storedCode());
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
    }

    @Test
    public void deleteWithCurrentCodeThenNextStartGoesToMain() {
        storeCode("1234");
        View page = openPasswordPage();
        Dialog d = openDialog(page, R.id.button_delete_password, Dialog_Password_Delete.class);
        assertEquals(View.GONE, d.findViewById(R.id.lin_numbers).getVisibility());
        // In the delete dialog the fourth right digit acts at once; no confirm button is tapped.
        type(d, "1234");
        idle(0);

        // Deleting leaves "00000" stored rather than removing the key; the next start below still
        // goes to Activity_Main.
        assertEquals("00000", storedCode());
        assertFalse(d.isShowing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.button_set_password).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.button_change_password).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.button_delete_password).getVisibility());
        // The ask row hides as well, and its flag goes back to "no".
        assertEquals(View.GONE, page.findViewById(R.id.relative_ask_password).getVisibility());
        assertEquals("no", storedAsk());

        assertEquals(Activity_Main.class, startAfterSplash());
    }

    @Test
    public void askPasswordOnFinishesMainOnStop() {
        storeCode("1234");
        View page = openPasswordPage();
        assertEquals(View.VISIBLE, page.findViewById(R.id.relative_ask_password).getVisibility());
        CheckBox box = page.findViewById(R.id.check_ask_password);
        // A stored code alone does not tick the ask box; it stays off until clicked.
        assertFalse(box.isChecked());
        box.performClick();
        assertEquals("yes", storedAsk());

        // With asking on, stopping the main activity finishes it.
        mainController.pause().stop();
        assertTrue(main.isFinishing());
    }

    @Test
    public void readMoreOpensAndCloses() {
        View page = openPasswordPage();
        Dialog d = openDialog(page, R.id.frame_read_more, Dialog_Password_ReadMore.class);
        d.findViewById(R.id.frame_ok).performClick();
        idle(0);
        assertFalse(d.isShowing());
        // OK removes the dialog fragment from the manager, not just the window.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("example dialog"));
    }

    // ---- branches the flows rest on ----

    @Test
    public void passcodeClearRemovesLastDigitAndExitCloses() {
        storeCode("1234");
        Activity_Passcode p = Robolectric.buildActivity(Activity_Passcode.class).setup().get();
        // "19" then clear leaves "1", so typing "234" completes "1234" and unlocks.
        type(p, "19");
        p.findViewById(R.id.button_clear).performClick();
        type(p, "234");
        assertTrue(p.isFinishing());
        assertNotNull(shadowOf(p).getNextStartedActivity());

        Activity_Passcode q = Robolectric.buildActivity(Activity_Passcode.class).setup().get();
        // Exit finishes the passcode screen without starting anything.
        q.findViewById(R.id.button_exit).performClick();
        assertTrue(q.isFinishing());
        assertNull(shadowOf(q).getNextStartedActivity());
    }

    @Test
    public void setDialogClearAndDeleteAllGateTheSaveButton() {
        View page = openPasswordPage();
        Dialog d = openDialog(page, R.id.button_set_password, Dialog_Password_Set.class);
        View set = d.findViewById(R.id.button_set);
        // Save stays disabled until all four slots are filled.
        assertFalse(set.isEnabled());
        type(d, "1234");
        assertTrue(set.isEnabled());
        d.findViewById(R.id.button_clear).performClick();
        // Clear drops only the last digit, and that is enough to disable save again.
        assertEquals("123-", slots(d));
        assertFalse(set.isEnabled());
        // Delete-all empties every slot at once.
        d.findViewById(R.id.button_delete_all).performClick();
        assertEquals("----", slots(d));
        type(d, "9876");
        set.performClick();
        idle(0);
        assertEquals("9876", storedCode());
    }

    @Test
    public void deleteDialogWrongCodeShakesKeepsPasswordClearAndExit() {
        storeCode("1234");
        View page = openPasswordPage();
        Dialog d = openDialog(page, R.id.button_delete_password, Dialog_Password_Delete.class);
        // A wrong code shakes and resets but keeps the stored code and leaves the dialog open for
        // another try.
        type(d, "4321");
        assertNotNull(d.findViewById(R.id.lin_points).getAnimation());
        idle(250);
        assertEquals("----", slots(d));
        assertEquals("1234", storedCode());
        assertTrue(d.isShowing());

        type(d, "129");
        // Clear after "129" removes only the 9.
        d.findViewById(R.id.button_clear).performClick();
        assertEquals("12--", slots(d));
        // Exit closes the dialog with the password and the delete button left as they were.
        d.findViewById(R.id.button_exit).performClick();
        idle(0);
        assertFalse(d.isShowing());
        assertEquals("1234", storedCode());
        assertEquals(View.VISIBLE, page.findViewById(R.id.button_delete_password).getVisibility());
    }
}
