/*
 * Lets the user change a four-digit passcode kept in SharedPreferences, in two stages. First the
 * current code is typed on the keypad: each digit goes into the first of number1 to number4 that
 * still shows "-", and the fourth digit starts a check against the saved code. A match switches
 * the layout to the second stage after a short delay. There a new four digits are typed, and
 * button_set, which works only once all four are filled, saves them and closes the dialog.
 * flag_enter_set_password tells the shared digit handler which stage it is in.
 */
package com.jalvofen.rednote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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

public class Dialog_Password_Change extends AppCompatDialogFragment {

    LayoutInflater inflater;
    TextView text_set_password;
    Button button1,button2,button3,button4,button5,button6,button7,button8,button9,button0,button_exit,button_delete_all,button_clear,button_set;

    TextView number1,number2,number3,number4;
    View view1,view2,view3,view4;
    /**
     * Stays null when no code is saved or the saved value is "00000". In that case no typed entry
     * equals it, and the first stage cannot be passed.
     */
    String current_code;
    private static final String nameKey_password = "nameKey_password";
    private static final String myPrefs_password = "myprefs_password";
    private SharedPreferences sharedPrefs_password;
    LinearLayout lin_points,lin_numbers;
    /**
     * True only while all four digits are filled; button_set ignores clicks while it is false.
     */
    boolean flag_but_set = false;
    /**
     * Holds "no" while fewer than four digits are filled, and otherwise the four digits joined,
     * e.g. "1234".
     */
    String edited_code;
    /**
     * True in the first stage, when the current code is checked, and false once a match moves the
     * dialog on to setting a new code.
     */
    boolean flag_enter_set_password;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_theme);
        // Back and outside touches do not close the dialog, so only button_exit and a successful
        // save close it.
        setCancelable(false);
        if (getActivity()!=null)
        {

            inflater = getActivity().getLayoutInflater();
        }

        View view = inflater.inflate(R.layout.dialog_password_change,null);


        sharedPrefs_password = getActivity().getSharedPreferences(myPrefs_password, Context.MODE_PRIVATE);
        //текущий пароль берётся, только если он сохранён и не равен "00000"
        if (sharedPrefs_password.contains(nameKey_password)) {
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


        flag_but_set = false;
        flag_enter_set_password = true;
        // button_set stays hidden through the first stage, so filling four digits there enables it
        // but it still cannot be clicked.
        button_set.setVisibility(View.GONE);
        text_set_password.setText(getString(R.string.ENTER_CURRENT_PASSWORD));
        // The first stage shows lin_points and hides lin_numbers; a correct current code swaps the
        // two.
        lin_numbers.setVisibility(View.GONE);
        flag_enter_set_password = true;



        // Every digit key feeds the same handler; only the digit string differs.
        button1.setOnClickListener(v -> metod_enter_and_set_password("1",number1, number2, number3, number4,button_set,text_set_password));
        button2.setOnClickListener(v -> metod_enter_and_set_password("2",number1, number2, number3, number4,button_set,text_set_password));
        button3.setOnClickListener(v -> metod_enter_and_set_password("3",number1, number2, number3, number4,button_set,text_set_password));
        button4.setOnClickListener(v -> metod_enter_and_set_password("4",number1, number2, number3, number4,button_set,text_set_password));
        button5.setOnClickListener(v -> metod_enter_and_set_password("5",number1, number2, number3, number4,button_set,text_set_password));
        button6.setOnClickListener(v -> metod_enter_and_set_password("6",number1, number2, number3, number4,button_set,text_set_password));
        button7.setOnClickListener(v -> metod_enter_and_set_password("7",number1, number2, number3, number4,button_set,text_set_password));
        button8.setOnClickListener(v -> metod_enter_and_set_password("8",number1, number2, number3, number4,button_set,text_set_password));
        button9.setOnClickListener(v -> metod_enter_and_set_password("9",number1, number2, number3, number4,button_set,text_set_password));
        button0.setOnClickListener(v -> metod_enter_and_set_password("0",number1, number2, number3, number4,button_set,text_set_password));

        // Closes the dialog without saving anything.
        button_exit.setOnClickListener(v -> dismiss());
        // Resets all four digits to the "-" empty marker and disables button_set, so the code must
        // be typed again in full.
        button_delete_all.setOnClickListener(v -> {
            flag_but_set = false;
            button_set.setTextColor(Color.parseColor("#FFCAC8C8"));
            button_set.setEnabled(false);
            number1.setText("-");
            number2.setText("-");
            number3.setText("-");
            number4.setText("-");
            view1.setBackgroundResource(R.drawable.number_normal_password_dialog);
            view2.setBackgroundResource(R.drawable.number_normal_password_dialog);
            view3.setBackgroundResource(R.drawable.number_normal_password_dialog);
            view4.setBackgroundResource(R.drawable.number_normal_password_dialog);
        });

        // Removes only the last filled digit, checking from number4 back. E.g. with
        // "1","2","-","-", number4 and number3 are both empty, so the third branch clears number2.
        // The last branch clears number1 once number2 is empty.
        button_clear.setOnClickListener(v -> {
            flag_but_set = false;
            button_set.setTextColor(Color.parseColor("#FFCAC8C8"));
            button_set.setEnabled(false);
            if (!number4.getText().toString().equals("-")) {
                number4.setText("-");
                view4.setBackgroundResource(R.drawable.number_normal_password_dialog);
            } else if (number4.getText().toString().equals("-") &&
                         !number3.getText().toString().equals("-") ) {
                number3.setText("-");
                view3.setBackgroundResource(R.drawable.number_normal_password_dialog);
            } else if (number3.getText().toString().equals("-") &&
                         !number2.getText().toString().equals("-") ) {
                number2.setText("-");
                view2.setBackgroundResource(R.drawable.number_normal_password_dialog);
            } else if (number2.getText().toString().equals("-")) {
                number1.setText("-");
                view1.setBackgroundResource(R.drawable.number_normal_password_dialog);
            }
        });

        // Only reachable in the second stage, because button_set is hidden until then.
        button_set.setOnClickListener(v -> {
            if (flag_but_set) {
                StringBuilder sb = new StringBuilder();
                sb.append(number1.getText().toString()).append(number2.getText().toString()).append(number3.getText().toString()).append(number4.getText().toString());
                String finish_password = sb.toString();



                // apply writes in the background. current_code is set at once, so this instance
                // sees the new code straight away.
                SharedPreferences.Editor ed = sharedPrefs_password.edit();
                ed.putString(nameKey_password, finish_password);
                ed.apply();
                current_code = finish_password;
                Toast.makeText(getActivity(),getString(R.string.Password_changed),Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        return builder.setView(view).create();
    }

    /**
     * The TextView and Button parameters are the dialog's own fields, passed in by each key. The
     * code is only assembled and checked when a key is pressed with the first three digits already
     * filled.
     */
    private void metod_enter_and_set_password(String number, TextView number1, TextView number2, TextView number3, TextView number4,Button button_set,TextView text_set_password) {
        if (number1.getText().toString().equals("-")) {
            number1.setText(number);
            edited_code = "no";
            view1.setBackgroundResource(R.drawable.number_pressed_password_dialog);
        } else if (number2.getText().toString().equals("-")) {
            number2.setText(number);
            edited_code = "no";
            view2.setBackgroundResource(R.drawable.number_pressed_password_dialog);
        } else if (number3.getText().toString().equals("-")) {
            number3.setText(number);
            edited_code = "no";
            view3.setBackgroundResource(R.drawable.number_pressed_password_dialog);

        } else {
            // If all four are already filled, further keys change no digit, but in the first stage
            // they repeat the check below with the same code.
            if (number4.getText().toString().equals("-")) {
                number4.setText(number);
                view4.setBackgroundResource(R.drawable.number_pressed_password_dialog);
                StringBuilder sb = new StringBuilder();
                sb.append(number1.getText().toString()).append(number2.getText().toString()).append(number3.getText().toString()).append(number4.getText().toString());
                edited_code = sb.toString();
                flag_but_set = true;
                 button_set.setEnabled(true);
                // The enabled text color follows Activity_Main's static setting; any value other
                // than "white" or "black" leaves the disabled color.
                if (Activity_Main.metka_color_icons_panel_edit.equals("white")) {button_set.setTextColor(Color.parseColor("#FFFFFFFF"));}
                if (Activity_Main.metka_color_icons_panel_edit.equals("black")) {button_set.setTextColor(Color.parseColor("#FF040404"));}
            }


            // Only the first stage checks the code; in the second stage, four digits only enable
            // button_set.
            if (flag_enter_set_password) {
                if (edited_code.equals(current_code)) {

                    //если текущий пароль введен правильно, то переводим его на следущий этап и шаг, что вводим новый пароль
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Until this callback runs, the fourth digit stays on screen and
                    // flag_enter_set_password is still true.
                    handler.postDelayed(() -> {
                        lin_numbers.setVisibility(View.VISIBLE);
                        lin_points.setVisibility(View.GONE);
                        button_set.setVisibility(View.VISIBLE);
                        button_set.setTextColor(Color.parseColor("#FFCAC8C8"));
                        // Disabled again, so the new code needs four fresh digits before it can be
                        // saved.
                        button_set.setEnabled(false);
                        flag_but_set = false;
                        text_set_password.setText(R.string.SET_NEW_PASSWORD);
                        number1.setText("-");
                        number2.setText("-");
                        number3.setText("-");
                        number4.setText("-");
                        flag_enter_set_password = false;
                    }, 100);
                } else {
                    //если текущий пароль не правильный, то снова обнуляем поля ввода
                    Animation animShake = AnimationUtils.loadAnimation(getContext(), R.anim.trans_false_passcode);
                    // On a wrong code the dots row shakes, and after 250 ms all four digits and
                    // their backgrounds are reset so the user can type again.
                    lin_points.startAnimation(animShake);

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> {
                        number1.setText("-");
                        number2.setText("-");
                        number3.setText("-");
                        number4.setText("-");
                        view1.setBackgroundResource(R.drawable.number_normal_password_dialog);
                        view2.setBackgroundResource(R.drawable.number_normal_password_dialog);
                        view3.setBackgroundResource(R.drawable.number_normal_password_dialog);
                        view4.setBackgroundResource(R.drawable.number_normal_password_dialog);
                    }, 250);

                }
            }
        }

    }

}
