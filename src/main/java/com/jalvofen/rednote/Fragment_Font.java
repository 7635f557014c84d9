/*
 * Builds a settings screen where the user adjusts a preview text's alignment, size, bold and
 * italic style, typeface and letter case, saving each choice at once in its own private
 * SharedPreferences file. onCreateView first loads every saved value or its default and applies
 * it, then attaches listeners that update the preview, the fields and storage together. The font,
 * bold and italic fields are shared by those listeners and change_font_bold_italic, which turns
 * them into a typeface asset and sets which style buttons work. The reset button restores and
 * stores all defaults.
 */
package com.jalvofen.rednote;

import static com.jalvofen.rednote.Activity_Main.metka_color_button_back;
import static com.jalvofen.rednote.Activity_Main.metka_color_icons_panel_edit;
import static com.jalvofen.rednote.Activity_Main.metka_scale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class Fragment_Font extends Fragment {

    /**
     * The three alignment buttons act as a radio group: the selected one is also disabled, so it
     * cannot be clicked again until another one is chosen.
     */
    ImageButton btn_bold;
    ImageButton btn_italic;
    ImageButton btn_align_center;
    ImageButton btn_align_right;
    ImageButton btn_align_left;
    Button btn_null;
    Button btn_font;
    SeekBar seekBar;
    CheckBox check_large_chars;
    /**
     * Preview whose gravity, size, typeface and sample string reflect the current settings.
     */
    TextView text_example;

    /**
     * Current typeface key; change_font_bold_italic and the font dialog callback only act on
     * "roboto", "thin", "flow", "matil", "art" or "globus".
     */
    String font;
    /**
     * Text size in sp last computed by set_size_text; the seek bar listener stores this value, so
     * it has to be recomputed before each save.
     */
    int current_size;
    /**
     * Seek bar step from 0 to 9, turned into a size by set_size_text.
     */
    int seekbar_position;
    /**
     * bold and italic hold the wanted style; a font without that variant ignores the flag in
     * change_font_bold_italic rather than clearing it.
     */
    boolean bold;
    boolean italic;

    /**
     * Each setting lives in its own preferences file, opened in onCreateView; the listeners use
     * these handles, so none of them can run before that.
     */
    private SharedPreferences sharedPrefs_bold;
    private SharedPreferences sharedPrefs_italic;
    private SharedPreferences sharedPrefs_font;
    private SharedPreferences sharedPrefs_seekbar_position;
    private SharedPreferences sharedPrefs_size;
    private SharedPreferences sharedPrefs_align;
    private SharedPreferences sharedPrefs_large_chars;

    /**
     * Each pair names one preferences file and the only key this code writes to it.
     */
    private static final String myPrefs_bold = "myprefs_bold";
    private static final String nameKey_bold = "nameKey_bold";

    private static final String myPrefs_italic = "myprefs_italic";
    private static final String nameKey_italic = "nameKey_italic";

    private static final String myPrefs_font = "myprefs_font";
    private static final String nameKey_font = "nameKey_font";

    private static final String myPrefs_seekbar_position = "myprefs_seekbar_position";
    private static final String nameKey_seekbar_position = "nameKey_seekbar_position";

    private static final String myPrefs_size = "myprefs_size";
    private static final String nameKey_size = "nameKey_size";

    private static final String myPrefs_align = "myprefs_align";
    private static final String nameKey_align = "nameKey_align";

    private static final String myPrefs_large_chars = "myprefs_large_chars";
    private static final String nameKey_large_chars = "nameKey_large_chars";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View v = inflater.inflate(R.layout.fragment_font, container, false);

        if (getActivity() != null) {
            // Assumes the host activity is Activity_Main; any other host makes this cast throw.
            ActionBar actionbar = ((Activity_Main) getActivity()).getSupportActionBar();
            if (actionbar != null) {
                actionbar.setTitle(getString(R.string.settings_font));
                actionbar.setDisplayHomeAsUpEnabled(true);
                actionbar.setDisplayShowHomeEnabled(true);
                // The back arrow icon follows the theme label, white or black; any other label
                // keeps the default indicator.
                if (metka_color_button_back.equals("white")) {
                    Drawable up = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_white, null);
                    actionbar.setHomeAsUpIndicator(up);
                }
                if (metka_color_button_back.equals("black")) {
                    Drawable up = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_black, null);
                    actionbar.setHomeAsUpIndicator(up);
                }
            }
        }

        //код для enable bottom_menu
        BottomNavigationView bottom_menu = getActivity().findViewById(R.id.nav_menu);
        // Re-enables the Settings item of the activity's bottom navigation. getActivity() is used
        // here without the null check above, so the fragment has to be attached.
        Menu menu = bottom_menu.getMenu();
        MenuItem nav_settings = menu.findItem(R.id.action_settings);
        nav_settings.setEnabled(true);


        btn_bold = v.findViewById(R.id.btn_bold);
        btn_italic = v.findViewById(R.id.btn_italic);
        btn_align_center = v.findViewById(R.id.btn_align_center);
        btn_align_right = v.findViewById(R.id.btn_align_right);
        btn_align_left = v.findViewById(R.id.btn_align_left);
        btn_null = v.findViewById(R.id.btn_null);
        btn_font = v.findViewById(R.id.btn_font);
        seekBar = v.findViewById(R.id.seekBar);
        check_large_chars = v.findViewById(R.id.check_large_chars);
        text_example = v.findViewById(R.id.text_example);


        //меняем выравнивание
        sharedPrefs_align = getActivity().getSharedPreferences(myPrefs_align, Context.MODE_PRIVATE);

        // Alignment is saved as "left", "center" or "right", and with no saved value the preview
        // starts left aligned. A stored value outside those three leaves every alignment button
        // unselected and the gravity as inflated.
        if (sharedPrefs_align.contains(nameKey_align)) {
            if (sharedPrefs_align.getString(nameKey_align, "").equals("left")) {
                btn_align_left.setSelected(true);
                btn_align_left.setEnabled(false);
                text_example.setGravity(Gravity.START); //выравниванием влево
            }

            if (sharedPrefs_align.getString(nameKey_align, "").equals("center")) {
                btn_align_center.setSelected(true);
                btn_align_center.setEnabled(false);
                text_example.setGravity(Gravity.CENTER); //выравниванием по центру
            }

            if (sharedPrefs_align.getString(nameKey_align, "").equals("right")) {
                btn_align_right.setSelected(true);
                btn_align_right.setEnabled(false);
                text_example.setGravity(Gravity.END); //выравниванием вправо
            }
        }
        else{
            btn_align_left.setSelected(true);
            btn_align_left.setEnabled(false);
            text_example.setGravity(Gravity.START); //выравниванием влево
        }

        // The default step follows the app scale label: "min" gives step 2 (18 sp), "medium" step
        // 3 (20 sp), "max" step 6 (26 sp); any other label leaves the field at 0, which is 14 sp.
        if(metka_scale.equals("min"))
            seekbar_position = 2;
        if(metka_scale.equals("medium"))
            seekbar_position = 3;
        if(metka_scale.equals("max"))
            seekbar_position = 6;

        //MODE_PRIVATE - для того что бы было доступно только из текущего приложения
        sharedPrefs_size = getActivity().getSharedPreferences(myPrefs_size, Context.MODE_PRIVATE);
        sharedPrefs_seekbar_position = getActivity().getSharedPreferences(myPrefs_seekbar_position, Context.MODE_PRIVATE);

        // A saved step overrides the scale default, so the fallback 0 in getInt is never used.
        if (sharedPrefs_seekbar_position.contains(nameKey_seekbar_position)) {
                seekbar_position = sharedPrefs_seekbar_position.getInt(nameKey_seekbar_position, 0);
            }

        // The seek bar listener is not attached yet, so this restores the position without writing
        // anything back; set_size_text is called directly to size the preview.
        seekBar.setProgress(seekbar_position);
        set_size_text(seekbar_position);

        //жирность текста
        sharedPrefs_bold = getActivity().getSharedPreferences(myPrefs_bold, Context.MODE_PRIVATE);
        // Bold is on only when the stored string is exactly "bold"; "bold_no", a missing key or
        // anything else means off. Italic below follows the same rule with "italic".
        if (sharedPrefs_bold.contains(nameKey_bold)) {
            if (sharedPrefs_bold.getString(nameKey_bold, "").equals("bold")) {
                btn_bold.setSelected(true);
                bold = true;
            } else bold = false;
    } else bold = false;

        //курсив
        sharedPrefs_italic = getActivity().getSharedPreferences(myPrefs_italic, Context.MODE_PRIVATE);
        if (sharedPrefs_italic.contains(nameKey_italic)) {
            if (sharedPrefs_italic.getString(nameKey_italic, "").equals("italic")) {
                btn_italic.setSelected(true);
                italic = true;
            } else italic = false;
        } else italic = false;

        //стиль шрифта
        sharedPrefs_font = getActivity().getSharedPreferences(myPrefs_font, Context.MODE_PRIVATE);
        // With no saved font the screen falls back to "roboto".
        if (sharedPrefs_font.contains(nameKey_font))
            font = sharedPrefs_font.getString(nameKey_font, "");
        else font = "roboto";


        // Has to run after font, bold and italic are all loaded, since it picks the typeface from
        // all three and sets the enabled state and icons of the style buttons.
        change_font_bold_italic();  //меняем шрифт, анлогично кнопкам

        // Marks the style buttons from the loaded flags, after change_font_bold_italic has set
        // their enabled state.
        btn_bold.setSelected(bold);
        btn_italic.setSelected(italic);

        //меняем регистр
        sharedPrefs_large_chars = getActivity().getSharedPreferences(myPrefs_large_chars, Context.MODE_PRIVATE);
        // Case is saved as "up" or "down", default "up". The checkbox is set before its listener
        // is attached, so loading writes nothing.
        if (sharedPrefs_large_chars.contains(nameKey_large_chars)) {
            if (sharedPrefs_large_chars.getString(nameKey_large_chars, "").equals("up")) {
                text_example.setText(R.string.Sample_text_uppercase);
                check_large_chars.setChecked(true);
            }
            if (sharedPrefs_large_chars.getString(nameKey_large_chars, "").equals("down")) {
                text_example.setText(R.string.sample_text_lowercase);
                check_large_chars.setChecked(false);
            }

        } else {
            text_example.setText(R.string.Sample_text_uppercase);
            check_large_chars.setChecked(true);
        }

        //движение Seekbar
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Has to come before the write below, because it sets current_size, which is the
                // value saved.
                set_size_text(progress);

                SharedPreferences.Editor ed = sharedPrefs_size.edit();
                ed.putInt(nameKey_size, current_size);
                ed.apply();

                SharedPreferences.Editor ed_sb = sharedPrefs_seekbar_position.edit();
                // The raw step is stored as well, so reopening the screen restores the bar
                // position and not only the size.
                ed_sb.putInt(nameKey_seekbar_position, progress);
                ed_sb.apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Switches the sample text and stores "up" when checked, "down" when not; it also fires
        // when the reset button checks a box that was unchecked.
        check_large_chars.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                text_example.setText(R.string.Sample_text_uppercase);
                SharedPreferences.Editor ed = sharedPrefs_large_chars.edit();
                ed.putString(nameKey_large_chars,"up");
                ed.apply();

            } else {
                text_example.setText(R.string.sample_text_lowercase);
                SharedPreferences.Editor ed = sharedPrefs_large_chars.edit();
                ed.putString(nameKey_large_chars,"down");
                ed.apply();
            }

        });

        //нажатие на кнопку bold
        btn_bold.setOnClickListener(v1 -> {
            // Toggles the selection first, then reads it back to decide which value to store.
            btn_bold.setSelected(!btn_bold.isSelected());   // инвертируем значение перемнной selected (bold)

            if(btn_bold.isSelected()) {
                SharedPreferences.Editor ed = sharedPrefs_bold.edit();
                ed.putString(nameKey_bold, "bold");
                ed.apply();

                btn_bold.setSelected(true);
                bold = true;
            }
            else {
                bold = false;
                SharedPreferences.Editor ed = sharedPrefs_bold.edit();
                ed.putString(nameKey_bold, "bold_no");
                ed.apply();

            }
            // Re-applies the typeface so the preview shows the new flag at once.
            change_font_bold_italic();
        });

        //нажатие на кнопку italic
        btn_italic.setOnClickListener(v1 -> {
            btn_italic.setSelected(!btn_italic.isSelected());
            if(btn_italic.isSelected()) {
                SharedPreferences.Editor ed = sharedPrefs_italic.edit();
                ed.putString(nameKey_italic, "italic");
                ed.apply();

                btn_italic.setSelected(true);
                italic = true;

                change_font_bold_italic();
            }
            else {
                //удаляем заначение Italic
                SharedPreferences.Editor ed = sharedPrefs_italic.edit();
                ed.putString(nameKey_italic, "italic_no");
                ed.apply();

                italic = false;
                change_font_bold_italic();
            }
        });

        //нажатие на кнопку font
        btn_font.setOnClickListener(v1 -> {

            // Hands the current font key to the picker; the listener is attached after show(), and
            // its callback receives the chosen key.
            Dialog_Font dialog_font = new Dialog_Font(font);

            dialog_font.show(getParentFragmentManager(), "example dialog");

            dialog_font.setDialogListener(set_font -> {
                // Ignores the choice when the fragment is no longer attached, since the assets and
                // strings below need the activity.
                if (getActivity() != null) {
                    font = set_font;

                    //удаляем значения жирный и курсив при изменении шрифта
                    SharedPreferences.Editor ed = sharedPrefs_bold.edit();
                    ed.putString(nameKey_bold, "bold_no");
                    ed.apply();

                    SharedPreferences.Editor ed_italic = sharedPrefs_italic.edit();
                    ed_italic.putString(nameKey_italic, "italic_no");
                    ed_italic.apply();
                    bold = false;
                    italic = false;

                    // Each branch applies the plain asset of the chosen font to the preview and
                    // the font button, stores the key and enables the same style buttons
                    // change_font_bold_italic would: roboto both, thin italic only, flow bold
                    // only, the rest neither. A key matching no branch still replaces font and
                    // clears the styles but leaves the views unchanged.
                    if(set_font.equals("roboto")) {
                        btn_font.setText(getString(R.string.Roboto));
                        AssetManager assetManager = getActivity().getAssets();
                        btn_font.setTypeface(Typeface.createFromAsset(assetManager, "fonts/roboto_regular.ttf"));
                        text_example.setTypeface(Typeface.createFromAsset(assetManager, "fonts/roboto_regular.ttf"));

                        SharedPreferences.Editor ed_font = sharedPrefs_font.edit();
                        ed_font.putString(nameKey_font,"roboto");
                        ed_font.apply();

                        btn_bold.setSelected(false);
                        btn_italic.setSelected(false);

                        btn_bold_enable(true);
                        btn_italic_enable(true);
                    }
                    if(set_font.equals("thin")) {
                        btn_font.setText(getString(R.string.Thin));
                        AssetManager assetManager = getActivity().getAssets();
                        btn_font.setTypeface(Typeface.createFromAsset(assetManager, "fonts/roboto_light.ttf"));
                        text_example.setTypeface(Typeface.createFromAsset(assetManager, "fonts/roboto_light.ttf"));
                        SharedPreferences.Editor ed_font = sharedPrefs_font.edit();
                        ed_font.putString(nameKey_font,"thin");
                        ed_font.apply();

                        btn_bold_enable(false);
                        btn_italic_enable(true);
                        btn_bold.setSelected(false);
                        btn_italic.setSelected(false);
                    }
                    if(set_font.equals("flow")) {
                        btn_font.setText(getString(R.string.Flow));
                        AssetManager assetManager = getActivity().getAssets();
                        btn_font.setTypeface(Typeface.createFromAsset(assetManager, "fonts/flow.ttf"));
                        text_example.setTypeface(Typeface.createFromAsset(assetManager, "fonts/flow.ttf"));
                        SharedPreferences.Editor ed_font = sharedPrefs_font.edit();
                        ed_font.putString(nameKey_font,"flow");
                        ed_font.apply();

                        btn_bold_enable(true);
                        btn_italic_enable(false);
                        btn_bold.setSelected(false);
                        btn_italic.setSelected(false);
                    }
                    if(set_font.equals("matil")) {
                        btn_font.setText(getString(R.string.Matil));
                        AssetManager assetManager = getActivity().getAssets();
                        btn_font.setTypeface(Typeface.createFromAsset(assetManager, "fonts/matilda.ttf"));
                        text_example.setTypeface(Typeface.createFromAsset(assetManager, "fonts/matilda.ttf"));
                        SharedPreferences.Editor ed_font = sharedPrefs_font.edit();
                        ed_font.putString(nameKey_font,"matil");
                        ed_font.apply();

                        btn_bold_enable(false);
                        btn_italic_enable(false);
                        btn_bold.setSelected(false);
                        btn_italic.setSelected(false);
                    }
                    if(set_font.equals("art")) {
                        btn_font.setText(getString(R.string.ArtVi));
                        AssetManager assetManager = getActivity().getAssets();
                        btn_font.setTypeface(Typeface.createFromAsset(assetManager, "fonts/art_victorian.ttf"));
                        text_example.setTypeface(Typeface.createFromAsset(assetManager, "fonts/art_victorian.ttf"));
                        SharedPreferences.Editor ed_font = sharedPrefs_font.edit();
                        ed_font.putString(nameKey_font,"art");
                        ed_font.apply();

                        btn_bold_enable(false);
                        btn_italic_enable(false);
                        btn_bold.setSelected(false);
                        btn_italic.setSelected(false);
                    }
                    if(set_font.equals("globus")) {
                        btn_font.setText(getString(R.string.Globus));
                        AssetManager assetManager = getActivity().getAssets();
                        btn_font.setTypeface(Typeface.createFromAsset(assetManager, "fonts/globus.ttf"));
                        text_example.setTypeface(Typeface.createFromAsset(assetManager, "fonts/globus.ttf"));
                        SharedPreferences.Editor ed_font = sharedPrefs_font.edit();
                        ed_font.putString(nameKey_font,"globus");
                        ed_font.apply();

                        btn_bold_enable(false);
                        btn_italic_enable(false);
                        btn_bold.setSelected(false);
                        btn_italic.setSelected(false);
                    }
                }

            });

        });

        // Saves and applies left alignment first. The toggle below then selects this button,
        // because a disabled, already selected button receives no clicks; selecting it deselects
        // and re-enables the other two.
        btn_align_left.setOnClickListener(v1 -> {
            SharedPreferences.Editor ed_align = sharedPrefs_align.edit();
            ed_align.putString(nameKey_align, "left");
            ed_align.apply();

            text_example.setGravity(Gravity.START); //выравниванием влево

            btn_align_left.setSelected(!btn_align_left.isSelected());

            if(btn_align_left.isSelected()) {
                btn_align_center.setSelected(false);
                btn_align_right.setSelected(false);
                btn_align_left.setEnabled(false);
                btn_align_center.setEnabled(true);
                btn_align_right.setEnabled(true);
            }
        });

        // Same flow as the left button, for centered alignment.
        btn_align_center.setOnClickListener(v1 -> {
            SharedPreferences.Editor ed_align = sharedPrefs_align.edit();
            ed_align.putString(nameKey_align, "center");
            ed_align.apply();

            text_example.setGravity(Gravity.CENTER); //выравниванием по центру

            btn_align_center.setSelected(!btn_align_center.isSelected());

            if(btn_align_center.isSelected()) {
                btn_align_left.setSelected(false);
                btn_align_right.setSelected(false);
                btn_align_center.setEnabled(false);
                btn_align_left.setEnabled(true);
                btn_align_right.setEnabled(true);
            }
        });

        // Same flow as the left button, for right alignment with gravity END.
        btn_align_right.setOnClickListener(v1 -> {
            SharedPreferences.Editor ed_align = sharedPrefs_align.edit();
            ed_align.putString(nameKey_align, "right");
            ed_align.apply();

            text_example.setGravity(Gravity.END); //выравниванием вправо

            btn_align_right.setSelected(!btn_align_right.isSelected());

            if(btn_align_right.isSelected()) {
                btn_align_center.setSelected(false);
                btn_align_left.setSelected(false);
                btn_align_right.setEnabled(false);
                btn_align_center.setEnabled(true);
                btn_align_left.setEnabled(true);
            }
        });
        // Restores every default: left alignment, step 2 (18 sp), uppercase sample, and roboto
        // with neither bold nor italic.
        btn_null.setOnClickListener(v1 -> {
            text_example.setGravity(Gravity.START); //выравниванием влево
            // Sets 18 sp directly so the preview is right even when the progress is already 2 and
            // the listener does not run.
            text_example.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            // setProgress calls the seek bar listener only when the step actually changes. The
            // listener then stores the step and the size for step 2.
            seekBar.setProgress(2);

            btn_align_left.setSelected(true);
            btn_align_left.setEnabled(false);
            btn_align_center.setSelected(false);
            btn_align_center.setEnabled(true);
            btn_align_right.setSelected(false);
            btn_align_right.setEnabled(true);

            // Goes through the checkbox listener, which stores "up" only if the box was unchecked.
            check_large_chars.setChecked(true);

            bold = false;
            italic = false;
            font = "roboto";
            // font, bold and italic are reset before this call so it picks the regular roboto
            // asset and re-enables both style buttons.
            change_font_bold_italic();
            btn_bold.setSelected(false);
            btn_italic.setSelected(false);

            // Defaults are written explicitly here, since the listeners above fire only when a
            // value actually changes.
            SharedPreferences.Editor ed = sharedPrefs_size.edit();
            ed.putInt(nameKey_size, 18);
            ed.apply();

            SharedPreferences.Editor ed_align = sharedPrefs_align.edit();
            ed_align.putString(nameKey_align, "left");
            ed_align.apply();

            SharedPreferences.Editor ed_bold = sharedPrefs_bold.edit();
            ed_bold.putString(nameKey_bold, "bold_no");
            ed_bold.apply();

            SharedPreferences.Editor ed_italic = sharedPrefs_italic.edit();
            ed_italic.putString(nameKey_italic, "italic_no");
            ed_italic.apply();

            SharedPreferences.Editor ed_font = sharedPrefs_font.edit();
            ed_font.putString(nameKey_font, "roboto");
            ed_font.apply();
        });

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the back arrow click would not be delivered to onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The back arrow replaces this fragment in the fragg container with the settings fragment
        // and adds the transaction to the back stack. The method returns true for every item, so
        // each click counts as handled here.
        if (item.getItemId()== android.R.id.home){

            getParentFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.exit_to_left, R.anim.exit_to_right)
                    .replace(R.id.fragg, new Fragment_Settings())
                    .addToBackStack(null)
                    .commit();
        }
        return true;
    }

    /**
     * Maps step p in 0..9 to 14 + 2p sp; for example step 4 gives 14 + 8 = 22. Any other step
     * leaves current_size at its previous value.
     */
    private void set_size_text(Integer progress){
        //устанавливаем размер текста из seekbar
        if (progress==0)
            current_size = 14;
        if (progress==1)
            current_size = 16;
        if (progress==2)
            current_size = 18;
        if (progress==3)
            current_size = 20;
        if (progress==4)
            current_size = 22;
        if (progress==5)
            current_size = 24;
        if (progress==6)
            current_size = 26;
        if (progress==7)
            current_size = 28;
        if (progress==8)
            current_size = 30;
        if (progress==9)
            current_size = 32;
        // In sp, so the size follows the user's font scale setting.
        text_example.setTextSize(TypedValue.COMPLEX_UNIT_SP, current_size);
    }

    /**
     * Does nothing when detached. Otherwise it chooses one asset from the font key and the flags
     * and sets it on both the preview and the font button, and enables the style buttons to match
     * what the font offers. An unknown key changes nothing.
     */
    private void change_font_bold_italic(){
        if (getActivity() != null) {
            if (font.equals("roboto")){
                btn_font.setText(getString(R.string.Roboto));
                btn_bold_enable(true);
                btn_italic_enable(true);

                // Exactly one of these four tests is true for any pair of flags, giving regular,
                // italic, bold or bold italic.
                if (!bold & !italic) {
                    text_example.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf"));
                    btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf"));
                }
                if (!bold & italic) {
                    text_example.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_italic.ttf"));
                    btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_italic.ttf"));
                }
                if (bold & !italic) {
                    text_example.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf"));
                    btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf"));
                }
                if (bold & italic) {
                    text_example.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold_italic.ttf"));
                    btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold_italic.ttf"));
                }
            }

            // Bold is disabled and ignored for this font; only the italic flag chooses between the
            // light and light italic assets.
            if (font.equals("thin")){
                btn_bold_enable(false);
                btn_italic_enable(true);

                btn_font.setText(getString(R.string.Thin));
                if (!italic) {
                    text_example.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light.ttf"));
                    btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light.ttf"));
                }
                if (italic) {
                    text_example.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light_italic.ttf"));
                    btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light_italic.ttf"));
                }
            }

            // Italic is disabled and ignored for this font; the bold flag chooses between the
            // regular and bold assets.
            if (font.equals("flow")){
                btn_bold_enable(true);
                btn_italic_enable(false);

                btn_font.setText(getString(R.string.Flow));
                if (!bold) {
                    text_example.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/flow.ttf"));
                    btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/flow.ttf"));
                }
                if (bold) {
                    text_example.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/flow_bold.ttf"));
                    btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/flow_bold.ttf"));
                }
            }

            // This font and the two after it have a single asset each, so both flags are ignored
            // and both style buttons are disabled.
            if (font.equals("matil")){
                btn_bold_enable(false);
                btn_italic_enable(false);

                btn_font.setText(getString(R.string.Matil));
                text_example.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/matilda.ttf"));
                btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/matilda.ttf"));
            }

            if (font.equals("art")){
                btn_bold_enable(false);
                btn_italic_enable(false);

                btn_font.setText(getString(R.string.ArtVi));
                text_example.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/art_victorian.ttf"));
                btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/art_victorian.ttf"));
            }

            if (font.equals("globus")){
                btn_bold_enable(false);
                btn_italic_enable(false);

                btn_font.setText(getString(R.string.Globus));
                text_example.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/globus.ttf"));
                btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/globus.ttf"));
            }
        }
    }

    /**
     * Enabling shows the icon for the current panel colour label, white or black; any other label
     * keeps whatever icon is set. Disabling always shows ic_bold_false.
     */
    private void btn_bold_enable(boolean status){
        btn_bold.setEnabled(status);
        if(status) {
            if (metka_color_icons_panel_edit.equals("white"))
                btn_bold.setImageResource(R.drawable.ic_bold_white);
            if (metka_color_icons_panel_edit.equals("black"))
                btn_bold.setImageResource(R.drawable.ic_bold_black);
        }
        else btn_bold.setImageResource(R.drawable.ic_bold_false);
    }

    /**
     * Same rule as btn_bold_enable, for the italic button and its icons.
     */
    private void btn_italic_enable(boolean status){
        btn_italic.setEnabled(status);
        if(status) {
            if (metka_color_icons_panel_edit.equals("white"))
                btn_italic.setImageResource(R.drawable.ic_italic_white);
            if (metka_color_icons_panel_edit.equals("black"))
                btn_italic.setImageResource(R.drawable.ic_italic_black);
        }
        else btn_italic.setImageResource(R.drawable.ic_italic_false);
    }
}
