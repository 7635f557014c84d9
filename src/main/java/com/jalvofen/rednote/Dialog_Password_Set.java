/*
 * Collects a four-digit code on an on-screen keypad and saves it to private shared preferences.
 * The four digit TextViews serve as the input buffer. A "-" marks an empty slot, digit buttons
 * fill the leftmost empty slot through metod_set_password, and the clear and delete-all buttons
 * empty slots again. The set button stays disabled until the fourth slot holds a digit. Pressing
 * it joins the four texts, stores the string, notifies the listener with "ok" and closes the
 * dialog. The exit button closes the dialog without storing anything or calling the listener.
 */
package com.jalvofen.rednote;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * The listener is read only when set is pressed, so the host can register it with
 * setDialogListener at any point before that.
 */
public class Dialog_Password_Set extends AppCompatDialogFragment {
    LayoutInflater inflater;
    TextView text_set_password, number1, number2, number3, number4;
    /**
     * Opened in onCreateDialog and written only by the set button's handler.
     */
    private SharedPreferences sharedPrefs_password;
    /**
     * File name and key under which the joined four-digit string is stored; any code reading the
     * password must use the same pair.
     */
    private static final String myPrefs_password = "myprefs_password";
    private static final String nameKey_password = "nameKey_password";

    Button button_set, button1, button2, button3, button4, button5, button6, button7, button8, button9, button0, button_exit, button_delete_all, button_clear;
    /**
     * Callback for the host; action receives "ok" only after the code has been written, and is
     * never called on exit.
     */
    public interface CDFListener {
        void action(String mInputText);
    }

    private CDFListener listener;
    public void setDialogListener(CDFListener dialogListener) {
        listener = dialogListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder only wraps the inflated keypad view and adds no title or buttons, so every
        // action comes from the layout's own buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_theme);
        // Not cancelable, so the dialog closes only through the exit or set buttons. The flag is
        // set on the fragment, which passes it on to the dialog it shows.
        setCancelable(false);

        if (getActivity() != null) inflater = getActivity().getLayoutInflater();
        @SuppressLint({"InflateParams", "LocalSuppress"}) View view = inflater.inflate(R.layout.dialog_password_set, null);
        text_set_password = view.findViewById(R.id.text_set_password);
        number1 =  view.findViewById(R.id.number1);
        number2 = view.findViewById(R.id.number2);
        number3 = view.findViewById(R.id.number3);
        number4 = view.findViewById(R.id.number4);
        button_set = view.findViewById(R.id.button_set);
        button1 = view.findViewById(R.id.button1);
        button2 = view.findViewById(R.id.button2);
        button3 = view.findViewById(R.id.button3);
        button4 = view.findViewById(R.id.button4);
        button5 = view.findViewById(R.id.button5);
        button6 = view.findViewById(R.id.button6);
        button7 = view.findViewById(R.id.button7);
        button8 = view.findViewById(R.id.button8);
        button9 = view.findViewById(R.id.button9);
        button0 = view.findViewById(R.id.button0);
        button_exit = view.findViewById(R.id.button_exit);
        button_delete_all = view.findViewById(R.id.button_delete_all);
        button_clear = view.findViewById(R.id.button_clear);
        sharedPrefs_password = getActivity().getSharedPreferences(myPrefs_password, Context.MODE_PRIVATE);

        // Set starts disabled, in the same dimmed text color used whenever the fourth slot is
        // empty, since no digit has been entered yet.
        button_set.setTextColor(Color.parseColor("#FFCAC8C8"));
        button_set.setEnabled(false);
        text_set_password.setText(getString(R.string.SET_PASSWORD));

        // Each digit button passes its digit along with the same slot views and set button;
        // choosing the slot happens in metod_set_password.
        button1.setOnClickListener(view1 -> metod_set_password("1", number1, number2, number3, number4, button_set));
        button2.setOnClickListener(view12 -> metod_set_password("2", number1, number2, number3, number4, button_set));
        button3.setOnClickListener(view13 -> metod_set_password("3", number1, number2, number3, number4, button_set));
        button4.setOnClickListener(view14 -> metod_set_password("4", number1, number2, number3, number4, button_set));
        button5.setOnClickListener(view15 -> metod_set_password("5", number1, number2, number3, number4, button_set));
        button6.setOnClickListener(view16 -> metod_set_password("6", number1, number2, number3, number4, button_set));
        button7.setOnClickListener(view17 -> metod_set_password("7", number1, number2, number3, number4, button_set));
        button8.setOnClickListener(view18 -> metod_set_password("8", number1, number2, number3, number4, button_set));
        button9.setOnClickListener(view19 -> metod_set_password("9", number1, number2, number3, number4, button_set));
        button0.setOnClickListener(view110 -> metod_set_password("0", number1, number2, number3, number4, button_set));

        button_set.setOnClickListener(view111 -> {
            // All four slots hold digits here, because set is enabled only when slot 4 is filled
            // and slots fill left to right. For example, slots 1, 9, 0, 4 give "1904".
            String word = number1.getText().toString() + number2.getText().toString() + number3.getText().toString() + number4.getText().toString();
            SharedPreferences.Editor editor = sharedPrefs_password.edit();
            editor.putString(nameKey_password, word);
            // apply writes asynchronously, so the toast, the callback and dismiss do not wait for
            // the disk write.
            editor.apply();


            Toast.makeText(getActivity(), getString(R.string.Password_set),Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.action("ok");
            }
            dismiss();
        });
        button_exit.setOnClickListener(view112 -> dismiss());
        // Resets every slot to "-" and disables set, giving the state that the digit and clear
        // handlers treat as empty.
        button_delete_all.setOnClickListener(view113 -> {
            button_set.setTextColor(Color.parseColor("#FFCAC8C8"));
            button_set.setEnabled(false);
            number1.setText("-");
            number2.setText("-");
            number3.setText("-");
            number4.setText("-");
        });



        // Removes the last entered digit, working back from slot 4. For "12--", slots 4 and 3 are
        // "-" and slot 2 holds "2", so slot 2 becomes "-", leaving "1---". A further press reaches
        // the last branch and empties slot 1. Set is disabled on every press because slot 4 is
        // empty afterwards.
        button_clear.setOnClickListener(view114 -> {
            button_set.setTextColor(Color.parseColor("#FFCAC8C8"));
            button_set.setEnabled(false);

            if (!number4.getText().toString().equals("-")) {
                number4.setText("-");
            } else if (number4.getText().toString().equals("-") && !number3.getText().toString().equals("-")) {
                number3.setText("-");
            } else if (number3.getText().toString().equals("-") && !number2.getText().toString().equals("-")) {
                number2.setText("-");
            } else if (number2.getText().toString().equals("-")) {
                number1.setText("-");
            }
        });

        return builder.setView(view).create();
    }

    /**
     * Puts the digit into the first slot still showing "-"; with all four slots filled, the digit
     * is dropped. The parameters share their names with the fields and are passed the same views.
     */
    private void metod_set_password(String number, final TextView number1, final TextView number2, final TextView number3, final TextView number4, final Button button_set) {
        if (number1.getText().toString().equals("-")) {
            number1.setText(number);
        } else if (number2.getText().toString().equals("-")) {
            number2.setText(number);
        } else if  (number3.getText().toString().equals("-")) {
            number3.setText(number);
        } else if ((number4.getText().toString().equals("-"))) {
            number4.setText(number);
        }

        // The enabled state is recomputed after every digit, and only a filled slot 4 enables set.
        if ((number4.getText().toString().equals("-"))) {
            button_set.setTextColor(Color.parseColor("#FFCAC8C8"));
            button_set.setEnabled(false);
        } else {

            // The enabled text color follows the label in
            // Activity_Main.metka_color_icons_panel_edit. For a label other than "white" or
            // "black", the button is enabled but keeps its previous color.
            if (Activity_Main.metka_color_icons_panel_edit.equals("white")) {
                button_set.setTextColor(Color.parseColor("#FFFFFFFF"));
            }
            if  (Activity_Main.metka_color_icons_panel_edit.equals("black")) {
                button_set.setTextColor(Color.parseColor("#FF040404"));
            }
            button_set.setEnabled(true);
        }
    }
}
