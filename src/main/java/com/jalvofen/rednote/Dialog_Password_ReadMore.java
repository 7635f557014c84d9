/*
 * Shows a help dialog built from the dialog_password_readmore layout, which closes when frame_ok
 * is tapped.
 */
package com.jalvofen.rednote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

public class Dialog_Password_ReadMore extends DialogFragment {

    LayoutInflater inflater;
    FrameLayout frame_ok;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancelable is left at its default, so Back and outside touches also close this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_theme);
        if (getActivity()!=null)
        {
            inflater = getActivity().getLayoutInflater();
        }
        View view = inflater.inflate(R.layout.dialog_password_readmore,null);



        frame_ok = view.findViewById(R.id.frame_ok);


        // Tapping only closes the dialog; nothing is sent back to the caller.
        frame_ok.setOnClickListener(v -> dismiss());

        return builder.setView(view).create();
    }

}
