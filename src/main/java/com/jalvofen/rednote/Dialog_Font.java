package com.jalvofen.rednote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Font picker. font is the font key at opening. Each of the six keys maps to one row, rel1 to rel6.
 */
public class Dialog_Font extends AppCompatDialogFragment {
    LayoutInflater inflater;
    RelativeLayout rel1,rel2,rel3,rel4,rel5,rel6;
    String font;

    public interface CDFListener {
        void action(String str);
    }
    private Dialog_Font.CDFListener listener;

    public void  setDialogListener(Dialog_Font.CDFListener cdfListener) {
        listener = cdfListener;
    }

    public  Dialog_Font(String font) {
        // Kept in the fragment's arguments, so a restored dialog has it too.
        Bundle arguments = new Bundle();
        arguments.putString("font", font);
        setArguments(arguments);
    }

    public Dialog_Font() {
        // Used by the fragment manager when it restores the dialog.
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_theme);
        // The fragment itself stays cancelable and passes that on to the dialog, so Back also
        // closes it: a dialog restored with the activity has no listener, and its rows do nothing.
        builder.setCancelable(false);
        if (getActivity()!=null) {
            inflater = getActivity().getLayoutInflater();
        }
        View view = inflater.inflate(R.layout.dialog_font,null);
        font = requireArguments().getString("font");

        rel1 = view.findViewById(R.id.rel1);
        rel2 = view.findViewById(R.id.rel2);
        rel3 = view.findViewById(R.id.rel3);
        rel4 = view.findViewById(R.id.rel4);
        rel5 = view.findViewById(R.id.rel5);
        rel6 = view.findViewById(R.id.rel6);



        //Ставлю выбранный фон
        if (font.equals("roboto")) {
            rel1.setBackgroundResource(R.drawable.dialog_font_pressed_item);
        }

        // A key matching none of the six strings highlights no row.
        if (font.equals("thin")) {
            rel2.setBackgroundResource(R.drawable.dialog_font_pressed_item);
        }
        if (font.equals("flow")) {
            rel3.setBackgroundResource(R.drawable.dialog_font_pressed_item);
        }

        if (font.equals("matil")) {
            rel4.setBackgroundResource(R.drawable.dialog_font_pressed_item);
        }

        if (font.equals("art")) {
            rel5.setBackgroundResource(R.drawable.dialog_font_pressed_item);
        }
        if (font.equals("globus")) {
            rel6.setBackgroundResource(R.drawable.dialog_font_pressed_item);
        }


        // Rows react only when a listener is set.
        rel1.setOnClickListener(v -> {
            if (listener!=null) {
                // The key sent must match the string tested above for that row, or the highlight
                // will not follow the saved choice.
                listener.action("roboto");
                select_relative(rel1);
                // The 100 ms delay lets the new highlight show before the dialog closes.
                new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, 100);
            }
        });

        rel2.setOnClickListener(v -> {
            if (listener!=null) {
                listener.action("thin");
                select_relative(rel2);
                new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, 100);
            }
        });

        rel3.setOnClickListener(v -> {
            if (listener!=null) {
                listener.action("flow");
                select_relative(rel3);
                new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, 100);
            }
        });

        rel4.setOnClickListener(v -> {
            if (listener != null) {
                listener.action("matil");
                select_relative(rel4);
                new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, 100);
            }
        });

        rel5.setOnClickListener(v -> {
            if (listener != null) {
                listener.action("art");
                select_relative(rel5);
                new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, 100);
            }
        });

        rel6.setOnClickListener(v -> {
            if (listener != null) {
                listener.action("globus");
                select_relative(rel6);
                new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, 100);
            }
        });

        return builder.setView(view).create();
    }



    /**
     * The previous row is found from font, read once from the arguments, not from the last
     * click. The dialog closes after one click, so it only ever needs the opening font.
     */
    private void select_relative(RelativeLayout this_relative) {
        this_relative.setBackgroundResource(R.drawable.dialog_font_pressed_item);
        //Заполняю предыдущую кнопку
        if (font.equals("roboto")) {
            rel1.setBackgroundResource(R.drawable.dialog_font_unpressed_item);
        }
        if (font.equals("thin")) {
            rel2.setBackgroundResource(R.drawable.dialog_font_unpressed_item);
        }
        if (font.equals("flow")) {
            rel3.setBackgroundResource(R.drawable.dialog_font_unpressed_item);
        }
        if (font.equals("matil")) {
            rel4.setBackgroundResource(R.drawable.dialog_font_unpressed_item);
        }
        if (font.equals("art")) {
            rel5.setBackgroundResource(R.drawable.dialog_font_unpressed_item);
        }
        if (font.equals("globus")) {
            rel6.setBackgroundResource(R.drawable.dialog_font_unpressed_item);
        }
    }

}
