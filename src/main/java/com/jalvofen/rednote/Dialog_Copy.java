package com.jalvofen.rednote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Confirmation dialog that reports the checkbox state to the listener as "ok" or "no".
 */
public class Dialog_Copy extends AppCompatDialogFragment {
    String copy_date;
    String copy_label;
    TextView textView2;
    Button btn_no;
    Button btn_yes;
    LayoutInflater inflater;


    public interface CDFListener {
        void action(String str);
    }
    private CheckBox checkBox;
    private CDFListener listener;

    public void  setDialogListener(CDFListener cdfListener) {
        listener = cdfListener;
    }

    /**
     * The argument is kept in the fragment's arguments, so a restored dialog has it too, and goes
     * to copy_date in onCreateDialog. copy_label is built there as the R.string.of text, a space,
     * then copy_date.
     */
    public  Dialog_Copy(String copy_date) {
        Bundle arguments = new Bundle();
        arguments.putString("copy_date", copy_date);
        setArguments(arguments);
    }

    public Dialog_Copy() {
        // Used by the fragment manager when it restores the dialog.
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_theme);
        // Back and outside touches do not close the dialog, so only the two buttons close it. The
        // flag is set on the fragment, which passes it on to the dialog it shows.
        setCancelable(false);
        if (getActivity()!=null) {
            inflater = getActivity().getLayoutInflater();
        }
        View view = inflater.inflate(R.layout.dialog_copy,null);

        checkBox = view.findViewById(R.id.checkBox);
        textView2 = view.findViewById(R.id.textView2);
        btn_no = view.findViewById(R.id.btn_no);
        btn_yes = view.findViewById(R.id.btn_yes);

        checkBox.setChecked(true);

        copy_date = requireArguments().getString("copy_date");
        copy_label = getString(R.string.of)+" "+copy_date;
        textView2.setText(copy_label);

        // The checkbox starts checked, so a plain yes sends "ok". Without a listener nothing is
        // sent, but the dialog still closes.
        btn_yes.setOnClickListener(v -> {
            if (checkBox.isChecked()) {
                if (listener != null) {
                    listener.action("ok");
                }
            } else {
                if (listener != null) {
                    listener.action("no");
                }
            }
            dismiss();
        });

        // Closes without calling the listener at all.
        btn_no.setOnClickListener(v -> {
            dismiss();
        });

        return builder.setView(view).create();
    }

}
