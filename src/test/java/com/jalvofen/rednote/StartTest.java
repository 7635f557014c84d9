/*
 * Drives the launcher splash under Robolectric and checks where it sends the user. With nothing
 * stored, the main activity shows the notes fragment, its empty-list text and the notes title.
 * With a code saved in the splash's password preferences, the splash starts the passcode activity
 * instead. Both tests share startFromSplash, which builds the splash, moves the main looper's
 * clock forward and reads the intent the splash started.
 */
package com.jalvofen.rednote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher's splash leads to the notes list, or to the passcode screen once a code is stored. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the splash, runs its 1150 ms handler and returns the activity it starts. */
    static Intent startFromSplash() {
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        // idleFor moves the paused main looper's clock forward and runs every message due by then,
        // so the splash's delayed start has happened before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1150));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallLandsOnEmptyNotesList() {
        Intent next = startFromSplash();
        assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());

        Activity_Main main = Robolectric.buildActivity(Activity_Main.class, next).setup().get();
        // Runs whatever the activity posted during setup, so the fragment container and views are
        // settled before they are queried.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragg);
        assertEquals(Fragment_Notes.class, shown.getClass());
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_no_notes).getVisibility());
        assertEquals(main.getString(R.string.bottom_notes), main.getSupportActionBar().getTitle());
    }

    @Test
    public void storedCodeLandsOnPasscode() {
        // commit, unlike apply, returns only after the write, so the code is already stored when
        // the splash is built and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(Activity_Splash.myPrefs_password, Context.MODE_PRIVATE)
                .edit().putString(Activity_Splash.nameKey_password, "1234").commit();
        assertEquals(Activity_Passcode.class.getName(), startFromSplash().getComponent().getClassName());
    }
}
