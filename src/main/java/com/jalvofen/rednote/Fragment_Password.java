/*
 * Shows the password settings screen. It reads the stored password and an "ask" flag from two
 * SharedPreferences files to decide which buttons and which lock icon to show, and its buttons
 * open the set, change, delete and read-more dialogs. The set and delete dialogs report back
 * through listeners. On success this screen swaps the visible buttons, writes the ask flag and
 * forwards "yes" or "no" to the host activity through OnFragment_password_DataListener. The up
 * arrow leads back to a new Fragment_Settings.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class Fragment_Password extends Fragment {

    /**
     * When a password is stored, the change and delete buttons and the ask row are shown and the
     * set button is hidden. The delete callback reverses this.
     */
    Button button_set_password,button_delete_password,button_change_password;
    ImageView image_password;
    FrameLayout frame_read_more;

    RelativeLayout relative_ask_password;
    CheckBox check_ask_password;

    /**
     * Host activity, assigned in onAttach. It receives "yes" or "no" each time this screen sets
     * the ask flag, and the handlers call it without a null check.
     */
    private OnFragment_password_DataListener mListener;

    private SharedPreferences sharedPrefs_ask_password;
    private static final String myPrefs_ask_password = "myprefs_ask_password";
    private static final String nameKey_ask_password = "nameKey_ask_password";
    /**
     * Fragment_Settings reads the same file name and key, so both screens agree on whether a
     * password counts as set.
     */
    private static final String myPrefs_password = "myprefs_password";
    private static final String nameKey_password = "nameKey_password";

    /**
     * Implemented by the host activity. The only strings this fragment passes are "yes" and "no".
     */
    public interface OnFragment_password_DataListener {
        public void onFragment_password_DataListener(String inputText);
    }

    public Fragment_Password() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_password, container, false);

        button_set_password=rootView.findViewById(R.id.button_set_password);
        button_delete_password=rootView.findViewById(R.id.button_delete_password);
        button_change_password=rootView.findViewById(R.id.button_change_password);
        image_password=rootView.findViewById(R.id.image_password);
        frame_read_more=rootView.findViewById(R.id.frame_read_more);

        check_ask_password=rootView.findViewById(R.id.check_ask_password);
        relative_ask_password=rootView.findViewById(R.id.relative_ask_password);

        if (getActivity() != null) {
            // The cast assumes the hosting activity is Activity_Main, which also supplies the
            // static colour flags read below.
            ActionBar actionBar = ((Activity_Main) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.settings_password));
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                // Only "white" and "black" replace the up arrow. Any other value keeps the action
                // bar's default indicator.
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
        // Enables the settings item in the activity's bottom navigation while this screen is open.
        bnv.getMenu().findItem(R.id.action_settings).setEnabled(true);

        SharedPreferences parol_prefs = getActivity().getSharedPreferences(myPrefs_password, Context.MODE_PRIVATE);
        // A password counts as set only when the key exists and its value is not "00000". A
        // missing key and that value take the same empty-lock path, which changes only the icon
        // and leaves button visibility as the layout defines it.
        if(parol_prefs.contains(nameKey_password)) {
            if (parol_prefs.getString(nameKey_password, "").equals("00000") == false) {
                image_password.setImageResource(R.drawable.icon_lock);
                button_change_password.setVisibility(View.VISIBLE);
                button_delete_password.setVisibility(View.VISIBLE);
                relative_ask_password.setVisibility(View.VISIBLE);
                button_set_password.setVisibility(View.GONE);
            }else{
                set_icon_password_empty();
            }
        }else {
            set_icon_password_empty();
        }

        sharedPrefs_ask_password = getActivity().getSharedPreferences(myPrefs_ask_password, Context.MODE_PRIVATE);
        // The checkbox is restored before its change listener is attached further down, so these
        // setChecked calls neither write prefs nor notify the host. A missing key, or any value
        // other than "yes", leaves the box unchecked.
        if(sharedPrefs_ask_password.contains(nameKey_ask_password)) {
            if (sharedPrefs_ask_password.getString(nameKey_ask_password, "").equals("yes")) {
                check_ask_password.setChecked(true);
            }else{
                check_ask_password.setChecked(false);
            }
        }else {
            check_ask_password.setChecked(false);
        }

        //Установить пароль
        button_set_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getParentFragmentManager();
                Dialog_Password_Set alert = new Dialog_Password_Set();
                alert.show(manager, "example dialog");
                // The dialog calls back after the user acts. Only the reply "ok" counts as
                // success, and any other string leaves the screen as it was.
                alert.setDialogListener(new Dialog_Password_Set.CDFListener(){
                    @Override
                    public void action(String inputText) {
                        if (inputText.equals("ok")){
                            button_change_password.setVisibility(View.VISIBLE);
                            button_delete_password.setVisibility(View.VISIBLE);
                            relative_ask_password.setVisibility(View.VISIBLE);
                            button_set_password.setVisibility(View.GONE);
                            image_password.setImageResource(R.drawable.icon_lock);
                            // The host is told first; then the ask flag is saved as "yes" with
                            // apply(), which updates the in-memory prefs at once and writes to
                            // disk in the background.
                            mListener.onFragment_password_DataListener("yes");
                            SharedPreferences.Editor editor1 = sharedPrefs_ask_password.edit();
                            editor1.putString(nameKey_ask_password, "yes");
                            editor1.apply();
                            // The change listener is registered by the time this callback runs. So
                            // if the box was unchecked, this also fires it, which repeats the
                            // "yes" write and the host notification.
                            check_ask_password.setChecked(true);
                        }
                    }
                });
            }
        });

        //Поменять пароль
        button_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getParentFragmentManager();
                // No listener is attached here, so a password change does not alter anything on
                // this screen.
                Dialog_Password_Change alert = new Dialog_Password_Change();
                alert.show(manager, "example dialog");
            }
        });

        //Удалить пароль
        button_delete_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getParentFragmentManager();
                Dialog_Password_Delete alert = new Dialog_Password_Delete();
                alert.show(manager, "example dialog");
                alert.setDialogListener(new Dialog_Password_Delete.OnDialogListener(){
                    @Override
                    public void onDialogListener(String inputText) {
                        // Only "no" is treated as a confirmed delete. It restores the no-password
                        // layout and stores "no" for the ask flag. The checkbox keeps its checked
                        // state but is hidden with its row.
                        if (inputText.equals("no")){
                            button_set_password.setVisibility(View.VISIBLE);
                            button_change_password.setVisibility(View.GONE);
                            button_delete_password.setVisibility(View.GONE);
                            relative_ask_password.setVisibility(View.GONE);
                            set_icon_password_empty();
                            mListener.onFragment_password_DataListener("no");
                            SharedPreferences.Editor editor1 = sharedPrefs_ask_password.edit();
                            editor1.putString(nameKey_ask_password, "no");
                            editor1.apply();
                        }
                    }
                });
            }
        });

        //читать еще
        frame_read_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getParentFragmentManager();
                Dialog_Password_ReadMore alert = new Dialog_Password_ReadMore();
                alert.show(manager, "example dialog");
            }
        });

        //Вопрос
        check_ask_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each user toggle saves the flag as "yes" or "no" and passes the same string to
                // the host.
                SharedPreferences.Editor editor1 = sharedPrefs_ask_password.edit();
                if (isChecked){
                    editor1.putString(nameKey_ask_password, "yes");
                    editor1.apply();
                    mListener.onFragment_password_DataListener("yes");
                }else{
                    editor1.putString(nameKey_ask_password, "no");
                    editor1.apply();
                    mListener.onFragment_password_DataListener("no");
                }
            }
        });


        return rootView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for this fragment to receive onOptionsItemSelected for the action bar up arrow.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow replaces this screen in the fragg container with a new Fragment_Settings,
        // using exit animations, and pushes the transaction onto the back stack.
        if (id == android.R.id.home){
            getParentFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.exit_to_left, R.anim.exit_to_right)
                    .replace(R.id.fragg,new Fragment_Settings())
                    .addToBackStack(null)
                    .commit();
        }
        // Returns true for every item, so no menu selection is passed on to other handlers.
        return true;
    }

    /**
     * Sets the no-password icon colour from Activity_Main.metka_color_icon_password_lock. Values
     * other than white, yellow, orange or black leave the current image in place.
     */
    private void set_icon_password_empty(){
        if (Activity_Main.metka_color_icon_password_lock.equals("white")) {
            image_password.setImageResource(R.drawable.icon_lock_white);
        }
        if (Activity_Main.metka_color_icon_password_lock.equals("yellow")) {
            image_password.setImageResource(R.drawable.icon_lock_yellow);
        }
        if (Activity_Main.metka_color_icon_password_lock.equals("orange")) {
            image_password.setImageResource(R.drawable.icon_lock_orange);
        }
        if (Activity_Main.metka_color_icon_password_lock.equals("black")) {
            image_password.setImageResource(R.drawable.icon_lock_black);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException at attach time when the host lacks the listener, rather than
        // letting a later click or checkbox toggle fail on mListener.
        if (context instanceof OnFragment_password_DataListener) {
            mListener = (OnFragment_password_DataListener)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragment_password_DataListener");
        }
    }

}
