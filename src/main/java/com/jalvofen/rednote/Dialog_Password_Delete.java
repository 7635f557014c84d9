/*
 * Asks for the stored four-digit code on a keypad and, when the fourth digit matches it,
 * overwrites the password, shows a toast, tells the listener and closes. The stored code is read
 * once in onCreateDialog into current_code. The keypad handlers then share four number TextViews,
 * where the text "-" marks an empty slot, together with their dot views. metod_enter_password
 * fills slots and checks the code, while reset_fields and button_clear empty slots again.
 */
package com.jalvofen.rednote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Dialog that removes the password. The current 4-digit code is entered on the dots row
 * (lin_points), as in the first step of Dialog_Password_Change. A right code stores "00000" under
 * nameKey_password, which every reader takes as no password, and reports "no" to the listener.
 */
public class Dialog_Password_Delete extends AppCompatDialogFragment {

    LayoutInflater inflater;
    TextView text_set_password;
    Button button1,button2,button3,button4,button5,button6,button7,button8,button9,button0,button_exit,button_delete_all,button_clear,button_set;

    TextView number1,number2,number3,number4;
    View view1,view2,view3,view4;
    /**
     * Stays null when the key is absent or holds "00000". Then no entry can equal it, so every
     * fourth digit ends in the shake and reset.
     */
    String current_code;
    private static final String nameKey_password = "nameKey_password";
    private static final String myPrefs_password = "myprefs_password";
    private SharedPreferences sharedPrefs_password;
    LinearLayout lin_points,lin_numbers;

    public interface OnDialogListener {
        void onDialogListener(String inputText);
    }

    /**
     * Optional: with no listener set, a right code still removes the password, but no one is told.
     */
    private OnDialogListener listener;
    public void setDialogListener(OnDialogListener dialogListener) {
        listener = dialogListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_theme);
        // Back presses and outside taps do not close the dialog, so it ends only through
        // button_exit or a right code.
        setCancelable(false);
        if (getActivity()!=null)
        {
            inflater = getActivity().getLayoutInflater();
        }

        // The layout of Dialog_Password_Change, shown in its first step only.
        View view = inflater.inflate(R.layout.dialog_password_change,null);

        // Opened once here and kept in a field, because metod_enter_password writes through it
        // later.
        sharedPrefs_password = getActivity().getSharedPreferences(myPrefs_password, Context.MODE_PRIVATE);
        //текущий пароль берётся, только если он сохранён и не равен "00000"
        if (sharedPrefs_password.contains(nameKey_password)) {
            // For example, a stored "1234" becomes current_code "1234", while a stored "00000"
            // leaves current_code null.
            if (!sharedPrefs_password.getString(nameKey_password,"").equals("00000")) {
                current_code = sharedPrefs_password.getString(nameKey_password,"");
            }
        }

        lin_points = view.findViewById(R.id.lin_points);
        lin_numbers= view.findViewById(R.id.lin_numbers);
        text_set_password = view.findViewById(R.id.text_set_password);

        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        view3 = view.findViewById(R.id.view3);
        view4 = view.findViewById(R.id.view4);
        number1= view.findViewById(R.id.number1);
        number2= view.findViewById(R.id.number2);
        number3= view.findViewById(R.id.number3);
        number4= view.findViewById(R.id.number4);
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

        // Only the dots row is shown; there is nothing to save.
        button_set.setVisibility(View.GONE);
        // Reuses the change dialog's prompt text view for the current-password request.
        text_set_password.setText(getString(R.string.ENTER_CURRENT_PASSWORD));
        lin_numbers.setVisibility(View.GONE);

        // Every digit button fills the first empty slot.
        button1.setOnClickListener(v -> metod_enter_password("1"));
        button2.setOnClickListener(v -> metod_enter_password("2"));
        button3.setOnClickListener(v -> metod_enter_password("3"));
        button4.setOnClickListener(v -> metod_enter_password("4"));
        button5.setOnClickListener(v -> metod_enter_password("5"));
        button6.setOnClickListener(v -> metod_enter_password("6"));
        button7.setOnClickListener(v -> metod_enter_password("7"));
        button8.setOnClickListener(v -> metod_enter_password("8"));
        button9.setOnClickListener(v -> metod_enter_password("9"));
        button0.setOnClickListener(v -> metod_enter_password("0"));

        // Closes without touching the preferences or calling the listener.
        button_exit.setOnClickListener(v -> dismiss());
        // Empties all four slots at once through reset_fields.
        button_delete_all.setOnClickListener(v -> reset_fields());

        // Clears the last filled slot, scanning back from slot 4.
        button_clear.setOnClickListener(v -> {
            if (!number4.getText().toString().equals("-")) {
                number4.setText("-");
                view4.setBackgroundResource(R.drawable.number_normal_password_dialog);
            } else if (!number3.getText().toString().equals("-")) {
                number3.setText("-");
                view3.setBackgroundResource(R.drawable.number_normal_password_dialog);
            } else if (!number2.getText().toString().equals("-")) {
                number2.setText("-");
                view2.setBackgroundResource(R.drawable.number_normal_password_dialog);
            } else {
                // Also reached when every slot is already empty; it then just sets slot 1 to "-"
                // again.
                number1.setText("-");
                view1.setBackgroundResource(R.drawable.number_normal_password_dialog);
            }
        });

        return builder.setView(view).create();
    }

    /**
     * Fills slots 1 to 4 in order. The fourth digit compares the entry with the stored code.
     */
    private void metod_enter_password(String number) {
        // A slot counts as empty only while its text is exactly "-". Once all four are filled, no
        // branch matches, so presses made during the 250 ms before a reset are dropped.
        if (number1.getText().toString().equals("-")) {
            number1.setText(number);
            view1.setBackgroundResource(R.drawable.number_pressed_password_dialog);
        } else if (number2.getText().toString().equals("-")) {
            number2.setText(number);
            view2.setBackgroundResource(R.drawable.number_pressed_password_dialog);
        } else if (number3.getText().toString().equals("-")) {
            number3.setText(number);
            view3.setBackgroundResource(R.drawable.number_pressed_password_dialog);
        } else if (number4.getText().toString().equals("-")) {
            number4.setText(number);
            view4.setBackgroundResource(R.drawable.number_pressed_password_dialog);
            // Joins the slots in order; for example, digits 7, 0, 4, 1 give "7041".
            String edited_code = number1.getText().toString() + number2.getText().toString() + number3.getText().toString() + number4.getText().toString();

            // String.equals returns false for a null current_code, so with no stored password this
            // always takes the else branch.
            if (edited_code.equals(current_code)) {
                //если текущий пароль введен правильно, то пароль удаляется
                SharedPreferences.Editor ed = sharedPrefs_password.edit();
                // The value has five characters, so it can never equal a four-digit entry made
                // here.
                ed.putString(nameKey_password, "00000");
                // apply changes the in-memory value at once and writes to disk in the background.
                ed.apply();
                Toast.makeText(getActivity(),getString(R.string.Password_deleted),Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onDialogListener("no");
                }
                // Runs after the listener, so the listener sees the dialog still attached.
                dismiss();
            } else {
                //если текущий пароль не правильный, то снова обнуляем поля ввода
                Animation animShake = AnimationUtils.loadAnimation(getContext(), R.anim.trans_false_passcode);
                lin_points.startAnimation(animShake);
                // The reset waits 250 ms so the fourth dot and the shake are visible first.
                new Handler(Looper.getMainLooper()).postDelayed(this::reset_fields, 250);
            }
        }
    }

    /**
     * Puts every slot back to "-" and its dot back to the normal background. It is called by
     * button_delete_all and, after a delay, after a wrong code.
     */
    private void reset_fields() {
        number1.setText("-");
        number2.setText("-");
        number3.setText("-");
        number4.setText("-");
        view1.setBackgroundResource(R.drawable.number_normal_password_dialog);
        view2.setBackgroundResource(R.drawable.number_normal_password_dialog);
        view3.setBackgroundResource(R.drawable.number_normal_password_dialog);
        view4.setBackgroundResource(R.drawable.number_normal_password_dialog);
    }

}
