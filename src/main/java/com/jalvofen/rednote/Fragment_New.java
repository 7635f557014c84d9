/*
 * Screen for writing a new note: an EditText with a slide-in formatting panel for font, size,
 * bold, italic, bullet list and alignment. onCreateView sets the panel's starting state from six
 * SharedPreferences files. A TextWatcher on the field drives most live behaviour: it switches the
 * toolbar home icon to a confirm mark, appends bullet markers in list mode and recases the first
 * letter of a sentence. The okk field forms a small state machine shared by the home button and
 * two touch listeners, and flag_clear_revert pairs with current_text so the clear menu item can
 * undo itself. Each time the fragment stops, the text and formatting are written to the notes
 * table: inserted the first time, then updated or deleted by rowID.
 */
package com.jalvofen.rednote;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formatting is held twice: in the widgets (selected and enabled flags, typeface, gravity, text
 * size) and in plain fields (bold, italic, b_list, b_align, font_current, razmer_shrift).
 * createNote and saveNote read only the fields, so any handler that changes a widget must update
 * the matching field as well.
 */
public class Fragment_New extends Fragment {

    // объекты-константы для особых имён SharedPreferences файла и ключа
    private static final String myPrefs_font = "myprefs_font";
    private static final String nameKey_font = "nameKey_font";

    /**
     * Each setting has its own preferences file holding a single key; all values are read as
     * strings except the size, which is read with getInt.
     */
    private static final String myPrefs_bold = "myprefs_bold";
    private static final String nameKey_bold = "nameKey_bold";

    private static final String myPrefs_italic = "myprefs_italic";
    private static final String nameKey_italic = "nameKey_italic";

    private static final String myPrefs_size = "myprefs_size";
    private static final String nameKey_size = "nameKey_size";

    private static final String myPrefs_large_chars = "myprefs_large_chars";
    private static final String nameKey_large_chars = "nameKey_large_chars";

    private static final String myPrefs_align = "myprefs_align";
    private static final String nameKey_align = "nameKey_align";

    EditText new_edit;
    TextView text_data;
    ImageButton btn_bold, btn_italic, btn_list, btn_align_center, btn_align_right, btn_align_left, btn_clear,
            btn_up, btn_down;
    Button btn_font;

    /**
     * Text stashed by the clear menu item so that a second press can put it back; it is
     * overwritten on every clear.
     */
    String current_text;

    String bodyText;
    String bodyTrimmed;
    String bodyFlat;
    String editedText;
    String title;
    String firstLine;
    String titleSingle;
    /**
     * Alignment written to the align column, one of "left", "center" or "right", kept in step with
     * the gravity set on new_edit.
     */
    String b_align = "left";
    String okk = "0";  // состояние кнопки возврата: "0" - без изменений, "1" - текст изменён (иконка ОК), "2" - изменения подтверждены
    String note_text;
    /**
     * Font key, one of "roboto", "thin", "flow", "matil", "art" or "globus";
     * change_font_bold_italic and the font dialog listener branch on these exact strings, and
     * onCreateView replaces this starting value from preferences or with "roboto".
     */
    String font_current = "matil";

    /**
     * Position of the first newline in the trimmed note text, or -1 for a single-line note.
     */
    int index_a;
    /**
     * 1 while the formatting panel is slid in; the pencil item and onPrepareOptionsMenu read it to
     * choose the slide direction and the icon.
     */
    int b_redact = 0;
    /**
     * 1 while list mode is on, which makes afterTextChanged append a marker after a trailing
     * newline; stored as "list" or "list_no".
     */
    int b_list = 0;
    /**
     * Cursor position restored after a recase, just after the typed character (start + 1).
     */
    int kur_selection;
    /**
     * Current text size in sp, shared by the size buttons, the reset button and the value column.
     */
    int razmer_shrift;
    int size_text_default;
    /**
     * sym_start and sym_count are copied from onTextChanged so that afterTextChanged knows where
     * the last edit began and how many characters it inserted.
     */
    int sym_count;
    int sym_start;
    char ch_current_up;
    char ch_previos;
    /**
     * 0 until createNote inserts the row; onStop uses it to choose between insert and update, and
     * saveNote sets it back to 0 after deleting the row.
     */
    long rowID = 0;


    /**
     * Current style flags; change_font_bold_italic reads them, and the save methods store them as
     * "bold"/"bold_no" and "italic"/"italic_no".
     */
    boolean bold, italic;
    boolean flag_change_case = true;
    /**
     * true upper-cases and false lower-cases the first letter of a sentence; loaded from the
     * large-chars preference.
     */
    boolean flag_large_chars;
    /**
     * true right after the clear menu item emptied the field, so the next press restores
     * current_text; any later text change sets it back to false.
     */
    boolean flag_clear_revert = false;

    /**
     * Reused for every panel slide; each press builds a new animator and stores it here.
     */
    ObjectAnimator myObject;
    /**
     * Vertical position in pixels that hides the panel: -50dp times the display density.
     */
    float size_display;

    SQLiteDatabase db;
    Class_DatabaseHelper sqlHelper;
    Menu menu;
    ScrollView scroll_for_edittext;
    HorizontalScrollView scroll_for_edit_panel;
    LinearLayout linear_for_moving_edittext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the fragment's onCreateOptionsMenu and related menu callbacks to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.new_frag_menu, menu);
        // Kept so that onOptionsItemSelected can change the pencil and clear icons directly.
        this.menu = menu;
    }


    @Override
    public void onPrepareOptionsMenu(@NonNull final Menu menu) {
        // Runs again after each invalidateOptionsMenu issued by the text watcher, so both icons
        // are rebuilt from b_redact and flag_clear_revert instead of being kept from the last
        // click.
        this.menu = menu;
        // Делаем отметкой иконку карандаша, если включен режим редактирования
        if(b_redact != 1) {
            menu.findItem(R.id.icon_edit).setIcon(android.R.drawable.ic_menu_edit);
        } else {
            menu.findItem(R.id.icon_edit).setIcon(R.drawable.ic_menu_edit_pressed);
        }
        // Меняем значек корзинка/undo
        if(flag_clear_revert){
            menu.findItem(R.id.icon_clear).setIcon(android.R.drawable.ic_menu_revert);
        } else {
            menu.findItem(R.id.icon_clear).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        }
    }

    /**
     * Each branch tests the item id in its own if, and the method returns true for every item,
     * including ones it does not handle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

// Отсылаем текст заметки по разным приложениям
        if (item.getItemId() == R.id.icon_share) {
            // Shares the raw field text, untrimmed, as plain text through the system chooser; a
            // short toast is shown when no app can take it.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, new_edit.getText().toString());
            try {
                startActivity(Intent.createChooser(intent, getString(R.string.Share_note_via)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), R.string.no_suitable_apps, Toast.LENGTH_SHORT).show();
            }
        }
// Полностью стираем текст и прячем панель редактирования.
// Делаем иконку карандаша неактивной.
// при очистке текст передается в string current_text а при восстановлении снова запихивается
// в new_edit
        if (item.getItemId() == R.id.icon_clear) {
            showInputMethod();
            // First press stashes the text, empties the field and folds the panel away; the second
            // press puts the stashed text back.
            if(!flag_clear_revert) {

            current_text = new_edit.getText().toString();

            // setText runs the text watcher at once, which shows the confirm icon, sets okk to "1"
            // and clears flag_clear_revert. The next two lines undo the first two effects, and the
            // flag is set to true only at the end of this branch, after the watcher has run.
            new_edit.setText(null);
            change_icon_back("icon_back");
            okk = "0";
            new_edit.requestFocus();
            showInputMethod();
            if (b_redact == 1) {
                b_redact = 0;
                menu.findItem(R.id.icon_edit).setIcon(android.R.drawable.ic_menu_edit);
                // Slides the panel back up to size_display; the row is hidden after 400 ms,
                // shortly before the 500 ms animation ends.
                myObject = ObjectAnimator.ofFloat(scroll_for_edit_panel, "y", size_display);
                myObject.setDuration(500);
                myObject.start();
                new Handler(Looper.getMainLooper()).postDelayed(() -> linear_for_moving_edittext.setVisibility(View.GONE), 400);
            }
                flag_clear_revert = true;
            } else {

                // Restoring runs the watcher too, which sets flag_clear_revert back to false and
                // okk to "1". The next press therefore clears again, and the restored text counts
                // as an unconfirmed change.
                menu.findItem(R.id.icon_clear).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
                new_edit.setText(current_text);

                // Moves the cursor to the end of the restored text.
                new_edit.setSelection(new_edit.getText().length());

            }

        }

// Смена цвета значка карандаша при его нажатии и далее анимация кнопок панели редактирования
        if (item.getItemId() == R.id.icon_edit) {
            // b_redact 0 slides the panel down to y = 0 and shows the row after 150 ms; b_redact 1
            // slides it back to size_display and hides the row after 400 ms.
            if (b_redact == 0) {
                b_redact = 1;
                item.setIcon(R.drawable.ic_menu_edit_pressed);
                // выдвигаем панель редактирования
                myObject = ObjectAnimator.ofFloat(scroll_for_edit_panel, "y", 0);
                myObject.setDuration(500);
                myObject.start();
                // показываем панель редактирования через задержку по времени
                new Handler(Looper.getMainLooper()).postDelayed(() -> linear_for_moving_edittext.setVisibility(View.VISIBLE), 150);
            } else {
                b_redact = 0;
                item.setIcon(android.R.drawable.ic_menu_edit);
                myObject = ObjectAnimator.ofFloat(scroll_for_edit_panel, "y", size_display);
                myObject.setDuration(500);
                myObject.start();
                // прячем панель редактирования через задержку по времени
                new Handler(Looper.getMainLooper()).postDelayed(() -> linear_for_moving_edittext.setVisibility(View.GONE), 400);
            }

        }

        if (item.getItemId() == android.R.id.home) {    // Обработчик нажатий на стрелку возврата/иконку подтверждения изменений
            // okk "0" (no change since the back arrow was last set) leaves at once. "1" only
            // confirms: it drops the keyboard, shows the back arrow and waits for a second press.
            // "2" leaves. The first test is a separate if, so with "0" the later tests see the
            // same value and do nothing.
            if (okk.equals("0")) {
                hideInputMethod();
                go_to_frag_Notes();
            }
            if (okk.equals("1")) {
                text_data.requestFocus();  // снимаем фокус с поля ввода заметки, чтобы спрятать клавиатуру
                hideInputMethod();
                change_icon_back("icon_back");
                okk = "2";
            } else if (okk.equals("2")) {
                hideInputMethod();
                go_to_frag_Notes();
            }

        }

        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new, container, false);
        if (getActivity() != null) {
            // Casts the host to Activity_Main, so this fragment must be shown by that activity.
            ActionBar actionBar = ((Activity_Main) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("");
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                change_icon_back("icon_back");
            }
        }

        new_edit = view.findViewById(R.id.new_edit);
        text_data = view.findViewById(R.id.text_data);

        btn_font = view.findViewById(R.id.btn_font);
        btn_up = view.findViewById(R.id.btn_up);
        btn_down = view.findViewById(R.id.btn_down);
        btn_bold = view.findViewById(R.id.btn_bold);
        btn_italic = view.findViewById(R.id.btn_italic);
        btn_list = view.findViewById(R.id.btn_list);
        btn_align_center = view.findViewById(R.id.btn_align_center);
        btn_align_right = view.findViewById(R.id.btn_align_right);
        btn_align_left = view.findViewById(R.id.btn_align_left);
        btn_clear = view.findViewById(R.id.btn_clear);
        linear_for_moving_edittext = view.findViewById(R.id.linear_for_moving_edittext);
        scroll_for_edit_panel = view.findViewById(R.id.scroll_for_edit_panel);
        scroll_for_edittext = view.findViewById(R.id.scroll_for_edittext);
        // SharedPreferences - при запуске NewFragment проверка значения
        SharedPreferences prefs_large_chars = this.getActivity().getSharedPreferences(myPrefs_large_chars, Context.MODE_PRIVATE);
        if (prefs_large_chars.contains(nameKey_large_chars)) {
            if (prefs_large_chars.getString(nameKey_large_chars, "").equals("up")) {
                flag_large_chars = true;
            }
            if (prefs_large_chars.getString(nameKey_large_chars, "").equals("down")) {
                flag_large_chars = false;
            }
        } else {  //если не обнаружено найденного сохраненния
            flag_large_chars = true;
        }
// проверка выравнивания текста
        SharedPreferences prefs_align = this.getActivity().getSharedPreferences(myPrefs_align, Context.MODE_PRIVATE);
        // The button matching the stored value is selected and disabled, and the other two are
        // deselected and enabled. A stored value outside the three leaves all buttons and the
        // gravity as they are, with b_align still "left".
        if (prefs_align.contains(nameKey_align)) {
            if (prefs_align.getString(nameKey_align, "").equals("left")) {  // проверяем значение
                btn_align_left.setSelected(true);
                if (btn_align_left.isSelected()) {
                    new_edit.setGravity(Gravity.START);
                    btn_align_center.setSelected(false);
                    btn_align_right.setSelected(false);
                    btn_align_left.setEnabled(false);
                    btn_align_center.setEnabled(true);
                    btn_align_right.setEnabled(true);
                    b_align = "left";
                }
            }
            if (prefs_align.getString(nameKey_align, "").equals("center")) {
                // The button starts unselected, so this toggle turns it on and the check below
                // passes.
                btn_align_center.setSelected(!btn_align_center.isSelected());
                if (btn_align_center.isSelected()) {
                    new_edit.setGravity(Gravity.CENTER);
                    btn_align_left.setSelected(false);
                    btn_align_right.setSelected(false);
                    btn_align_center.setEnabled(false);
                    btn_align_left.setEnabled(true);
                    btn_align_right.setEnabled(true);
                    b_align = "center";
                }
            }
            if (prefs_align.getString(nameKey_align, "").equals("right")) {
                btn_align_right.setSelected(!btn_align_right.isSelected());
                if (btn_align_right.isSelected()) {
                    new_edit.setGravity(Gravity.END);
                    btn_align_center.setSelected(false);
                    btn_align_left.setSelected(false);
                    btn_align_right.setEnabled(false);
                    btn_align_center.setEnabled(true);
                    btn_align_left.setEnabled(true);
                    b_align = "right";
                }
            }

        } else {  //если не обнаружено найденного сохраненния
// по умолчанию - выравнивание по левому краю
            btn_align_left.setSelected(true);
            if (btn_align_left.isSelected()) {
                new_edit.setGravity(Gravity.START);
                btn_align_center.setSelected(false);
                btn_align_right.setSelected(false);
                btn_align_left.setEnabled(false);
                btn_align_center.setEnabled(true);
                btn_align_right.setEnabled(true);
                b_align = "left";
            }
        }
// проверка жирности и наклона шрифта
        SharedPreferences prefs_bold = this.getActivity().getSharedPreferences(myPrefs_bold, Context.MODE_PRIVATE);
        // Any stored value other than "bold" means not bold. Only the button's selected state is
        // set here; its enabled state and icon come from change_font_bold_italic below.
        if (prefs_bold.contains(nameKey_bold)) {
            if (prefs_bold.getString(nameKey_bold, "").equals("bold")) {  // проверяем значение
                bold = true;
                btn_bold.setSelected(true);
            } else {
                bold = false;
            }
        } else {  //если не обнаружено найденного сохраненния
            bold = false;
        }
        SharedPreferences prefs_italic = this.getActivity().getSharedPreferences(myPrefs_italic, Context.MODE_PRIVATE);
        if (prefs_italic.contains(nameKey_italic)) {
            if (prefs_italic.getString(nameKey_italic, "").equals("italic")) {  // проверяем значение
                italic = true;
                btn_italic.setSelected(true);
            } else {
                italic = false;
            }
        } else {  //если не обнаружено найденного сохраненния
            italic = false;
        }
// проверка сохранённого шрифта при запуске фрагмента
        SharedPreferences prefs_font = this.getActivity().getSharedPreferences(myPrefs_font, Context.MODE_PRIVATE);
        // A stored key is used as is; a key matching none of the six names makes
        // change_font_bold_italic apply no typeface.
        if (prefs_font.contains(nameKey_font)) {
            font_current = prefs_font.getString(nameKey_font, "");
        } else {
            font_current = "roboto";
        }
        // Must run after bold, italic and font_current are loaded, because it chooses the typeface
        // file and the enabled state of the bold and italic buttons from them.
        change_font_bold_italic();
// размер шрифта по умолчанию зависит от масштаба, сохранённый размер имеет приоритет
        if (Activity_Main.metka_scale.equals("min")) {
            size_text_default = 18;
        }
        if (Activity_Main.metka_scale.equals("medium")) {
            size_text_default = 20;
        }
        if (Activity_Main.metka_scale.equals("max")) {
            size_text_default = 26;
        }
        SharedPreferences prefs_size = this.getActivity().getSharedPreferences(myPrefs_size, Context.MODE_PRIVATE);
        if (prefs_size.contains(nameKey_size)) {
            new_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, prefs_size.getInt(nameKey_size, 0));
            // razmer_shrift starts from the same value, so the size buttons step from the size
            // actually shown.
            razmer_shrift = prefs_size.getInt(nameKey_size, 0);
        } else {  //если не обнаружено найденного сохраненния
            new_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, size_text_default);
            razmer_shrift = size_text_default;
        }
        // Gives the field focus before onResume raises the keyboard for it.
        new_edit.requestFocus();
// открываем базу данных
        sqlHelper = new Class_DatabaseHelper(getActivity());
        db = sqlHelper.open();
// при касании поля ввода после подтверждения изменений снова показываем иконку ОК в toolbar
        new_edit.setOnTouchListener((view1, event) -> {
            if (okk.equals("2")) {
                change_icon_back("icon_okk");
                okk = "1";
            }
            return false;
        });
        // Touches on the scroll area around the field do the same, and also focus the field and
        // raise the keyboard.
        scroll_for_edittext.setOnTouchListener((view1, event) -> {
            if (okk.equals("2")) {
                change_icon_back("icon_okk");
                new_edit.requestFocus();
                showInputMethod();
                okk = "1";
            }
            return false;
        });
// Установка в поле "Date" сегодняшней даты
        Date date = new Date();
        // Today's date in the same dd.MM.yyyy form that createNote stores.
        DateFormat day = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        day.setTimeZone(TimeZone.getDefault());
        text_data.setText(day.format(date));

// Слушатель изменений текста в EditText
        new_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sym_start = start; // с какого символа начато изменение текста
                sym_count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including the setText calls made by this watcher and by other
                // handlers, switches the home icon to the confirm mark and sets okk to "1".
                change_icon_back("icon_okk");
                okk = "1";

// в режиме списка после переноса строки автоматически вставляем маркер "•"
                if (b_list == 1) {
                    // Only a newline at the very end of the whole text adds a marker, and the
                    // marker is appended at the end: "ab\n" becomes "ab\n  •  ". The nested
                    // setText reruns this watcher, which finds a trailing space and adds nothing.
                    // It also overwrites sym_start and sym_count with 0 and the full length, so
                    // the recasing below is skipped for that keystroke.
                    String edit_text_for_list = new_edit.getText().toString();
                    String add_to_edit_text_first = edit_text_for_list + "  •  ";
                    if (edit_text_for_list.length() > 0) {
                        char lastChar = edit_text_for_list.charAt(edit_text_for_list.length() - 1);
                        if (lastChar == '\n') {
                            new_edit.setText(add_to_edit_text_first);
                            new_edit.setSelection(new_edit.getText().length());
                        }
                    }
                }

// отслеживаем ввод заглавной/маленькой буквы  при новом предложении
                editedText = new_edit.getText().toString();

  // срабатывает только при вводе одного символа
                if (sym_count == 1 && flag_change_case) {
                    // Only a single typed character is recased; pastes and deletions have a count
                    // other than 1 and are skipped. Each setText below re-enters this watcher, so
                    // flag_change_case is set to false around it. That stops the nested call from
                    // recasing again, and the flag is restored right after.
                    editedText = new_edit.getText().toString();
  // Самый простой вариант, когда вводится первый символ
                    if (sym_start == 0) {
                        // The first character of the field was typed: character 0 is recased
                        // according to flag_large_chars and rewritten with the guard down, and the
                        // cursor is put back at 1.
                        if (flag_large_chars) {
                            ch_current_up = Character.toUpperCase(editedText.charAt(0));
                        } else {
                            ch_current_up = Character.toLowerCase(editedText.charAt(0));
                        }
                        String editedTextNew;
                        StringBuilder sb = new StringBuilder(editedText);
                        sb.setCharAt(0, ch_current_up);
                        editedTextNew = sb.toString();
                        flag_change_case = false;
                        new_edit.setText(editedTextNew);
                        new_edit.setSelection(1);
                        flag_change_case = true;
                    }
                    else {  // предыдущий символ находится на позиции start - 1
                        // Example: with "Hi.\nb" and 'b' typed at start 4, the previous character
                        // is '\n', so 'b' becomes 'B' when flag_large_chars is true, and the
                        // cursor goes to 5.
                        kur_selection = sym_start + 1;
                        ch_previos = editedText.charAt(sym_start-1);
                        if (flag_large_chars) {
                            ch_current_up = Character.toUpperCase(editedText.charAt(sym_start));
                        } else {
                            ch_current_up = Character.toLowerCase(editedText.charAt(sym_start));
                        }
// если текущий символ(указатель start) стоит после переноса строки - меняем его регистр
                        if (ch_previos == '\n') {
                            String editedTextNew;
                            StringBuilder sb = new StringBuilder(editedText);
                            sb.setCharAt(sym_start, ch_current_up);  {
                                editedTextNew = sb.toString();
                                flag_change_case = false;
                                new_edit.setText(editedTextNew);
                                new_edit.setSelection(kur_selection);
                                flag_change_case = true;
                            }
                        }
// если текущий символ стоит после пробела, а перед ним нет текста или конец предложения (. ! ? или перенос) - меняем его регистр
                        if (ch_previos == ' ') {
                            char lastChar;
                            String str = new StringBuilder(editedText).substring(0, (sym_start-1)).replaceAll("( )+", "");
                            if (str.length() ==0) {
                                String editedTextNew;
                                StringBuilder sb = new StringBuilder(editedText);
                                sb.setCharAt(sym_start, ch_current_up);{
                                    editedTextNew = sb.toString();
                                    flag_change_case = false;
                                    new_edit.setText(editedTextNew);
                                    new_edit.setSelection(kur_selection);
                                    flag_change_case = true;
                                }
                            } else {
                                lastChar = str.charAt(str.length() - 1);
                                if (lastChar == '.' || lastChar == '!' || lastChar == '?' || lastChar == '\n') {
                                    String editedTextNew;
                                    StringBuilder sb = new StringBuilder(editedText);
                                    sb.setCharAt(sym_start, ch_current_up);
                                    editedTextNew = sb.toString();
                                    flag_change_case = false;
                                    new_edit.setText(editedTextNew);
                                    new_edit.setSelection(kur_selection);
                                    flag_change_case = true;
                                }
                            }
                        }
                    }
                }
                // This also runs for the clear item's own setText, which is why that branch sets
                // flag_clear_revert to true only after calling setText.
                flag_clear_revert = false; // обнуляем флаг, который сообщает, что последнее действие - очистка
                // обновляем меню, чтобы вернуть иконку очистки
                if(getActivity() != null) {
                    getActivity().invalidateOptionsMenu();}
            }
        });
// прячем панель редактирования за экран смещением на -50dp
        size_display = getResources().getDisplayMetrics().density * -50;
        myObject = ObjectAnimator.ofFloat(scroll_for_edit_panel, "y", size_display);
        myObject.setDuration(0);
        myObject.start();
        linear_for_moving_edittext.setVisibility(View.GONE);
// SHRIFTY - показываем диалог выбора шрифта и применяем выбранный шрифт
        btn_font.setOnClickListener(view1 -> {
            Dialog_Font myDialog = new Dialog_Font(font_current);
            myDialog.show(getParentFragmentManager(), "example dialog");
            // The listener's parameter shadows the field, so this.font_current is assigned
            // explicitly. Bold and italic are switched off, and each branch applies the plain face
            // and the same button enable states that change_font_bold_italic gives for that font
            // with both styles off.
            myDialog.setDialogListener((font_current) -> {
                if (getActivity() != null) {
                    this.font_current = font_current;
                    bold = false;
                    italic = false;
                    if (font_current.equals("roboto")) {
                        btn_font.setText(getString(R.string.Roboto));
                        btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf"));
                        new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf"));
                        btn_bold.setSelected(false);
                        btn_italic.setSelected(false);
                        btn_bold_enable(true);
                        btn_italic_enable(true);
                    }
                    if (font_current.equals("thin")) {
                        btn_font.setText(getString(R.string.Thin));
                        btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light.ttf"));
                        new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light.ttf"));
                        btn_bold_enable(false);
                        btn_italic_enable(true);
                        btn_bold.setSelected(false);
                        btn_italic.setSelected(false);
                    }
                    if (font_current.equals("flow")) {
                        btn_font.setText(getString(R.string.Flow));
                        btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/flow.ttf"));
                        new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/flow.ttf"));
                        btn_bold_enable(true);
                        btn_italic_enable(false);
                        btn_bold.setSelected(false);
                        btn_italic.setSelected(false);
                    }
                    if (font_current.equals("matil")) {
                        btn_font.setText(getString(R.string.Matil));
                        btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/matilda.ttf"));
                        new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/matilda.ttf"));
                        btn_bold_enable(false);
                        btn_italic_enable(false);
                        btn_bold.setSelected(false);
                        btn_italic.setSelected(false);
                    }
                    if (font_current.equals("art")) {
                        btn_font.setText(getString(R.string.ArtVi));
                        btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/art_victorian.ttf"));
                        new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/art_victorian.ttf"));
                        btn_bold_enable(false);
                        btn_italic_enable(false);
                        btn_bold.setSelected(false);
                        btn_italic.setSelected(false);
                    }
                    if (font_current.equals("globus")) {
                        btn_font.setText(getString(R.string.Globus));
                        btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/globus.ttf"));
                        new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/globus.ttf"));
                        btn_bold_enable(false);
                        btn_italic_enable(false);
                        btn_bold.setSelected(false);
                        btn_italic.setSelected(false);
                    }
                }
            });
        });
// BTN_UP
        btn_up.setOnClickListener(view1 -> {
            // Steps grow with size: +2 below 25, +4 from 25 to 29 and +8 from 30 up. From 20 the
            // presses give 22, 24, 26, 30 and 38.
            if (razmer_shrift < 25) {
                razmer_shrift += 2;
            } else if (razmer_shrift < 30) {
                razmer_shrift += 4;
            } else {
                razmer_shrift += 8;
            }
            new_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, razmer_shrift);
        });
// BTN_DOWN
        btn_down.setOnClickListener(view1 -> {
            // -2 applies below 25 and only while the size is above 8, -4 from 25 to 29 and -8 from
            // 30 up. From 38 the presses give 30, 22 and 20; at 8 further presses do nothing.
            if (razmer_shrift < 25) {
                if (razmer_shrift > 8) {
                    razmer_shrift -= 2;
                    new_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, razmer_shrift);
                }
            } else if (razmer_shrift < 30) {
                razmer_shrift -= 4;
                new_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, razmer_shrift);
            } else {
                razmer_shrift -= 8;
                new_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, razmer_shrift);
            }
        });
// BTN_BOLD
        btn_bold.setOnClickListener(view1 -> {
            // bold follows the toggled selection, and change_font_bold_italic then picks the
            // matching face. For fonts without a bold face the button is disabled.
            btn_bold.setSelected(!btn_bold.isSelected());
            if (btn_bold.isSelected()) {
                btn_bold.setSelected(true);
                bold = true;
            } else {
                bold = false;
            }
            change_font_bold_italic();
        });

// BTN_ITALIC
        btn_italic.setOnClickListener(view1 -> {
            btn_italic.setSelected(!btn_italic.isSelected());
            if (btn_italic.isSelected()) {
                btn_italic.setSelected(true);
                italic = true;
            } else {
                italic = false;
            }
            change_font_bold_italic();
        });
// LIST
        btn_list.setOnClickListener(view1 -> {
            // Turning list mode on appends a marker, on a new line if the field already has text,
            // and puts the cursor after it. Turning it off only clears b_list and leaves existing
            // markers. b_list is set after setText, so the watcher run by setText still sees list
            // mode off.
            btn_list.setSelected(!btn_list.isSelected());
            if (btn_list.isSelected()) {
                if (b_list == 0) {
                    String edit_text_for_list = new_edit.getText().toString();
                    String add_to_edit_text = edit_text_for_list + "\n" + "  •  "; // когда поле не пустое
                    String add_to_edit_text_first = edit_text_for_list + "  •  "; // начало списка, когда поле пустое
                    if (edit_text_for_list.length() == 0) {
                        new_edit.setText(add_to_edit_text_first);
                    } else {
                        new_edit.setText(add_to_edit_text);
                    }
                    new_edit.setSelection(new_edit.getText().length());
                    b_list = 1;
                }
            } else {
                b_list = 0;
            }
        });

// Выравнивание btn_align_center
        btn_align_center.setOnClickListener(view1 -> {
            // The selected alignment button is disabled, so clicks reach only an unselected one
            // and this toggle always selects it. The clicked button then becomes disabled, and the
            // other two are deselected and enabled again. The left and right handlers below follow
            // the same pattern.
            btn_align_center.setSelected(!btn_align_center.isSelected());
            if (btn_align_center.isSelected()) {
                new_edit.setGravity(Gravity.CENTER);
                btn_align_left.setSelected(false);
                btn_align_right.setSelected(false);
                btn_align_center.setEnabled(false);
                btn_align_left.setEnabled(true);
                btn_align_right.setEnabled(true);
                b_align = "center";
            }
        });
// Выравнивание btn_align_left
        btn_align_left.setOnClickListener(view1 -> {
            btn_align_left.setSelected(!btn_align_left.isSelected());
            if (btn_align_left.isSelected()) {
                new_edit.setGravity(Gravity.START);
                btn_align_center.setSelected(false);
                btn_align_right.setSelected(false);
                btn_align_left.setEnabled(false);
                btn_align_center.setEnabled(true);
                btn_align_right.setEnabled(true);
                b_align = "left";
            }
        });
// Выравнивание btn_align_right
        btn_align_right.setOnClickListener(view1 -> {
            btn_align_right.setSelected(!btn_align_right.isSelected());
            if (btn_align_right.isSelected()) {
                new_edit.setGravity(Gravity.END);
                btn_align_center.setSelected(false);
                btn_align_left.setSelected(false);
                btn_align_right.setEnabled(false);
                btn_align_center.setEnabled(true);
                btn_align_left.setEnabled(true);
                b_align = "right";
            }
        });
// BTN_CLEAR
        btn_clear.setOnClickListener(view1 -> {
            // Resets formatting only, not the text: roboto regular, left gravity, 20 sp, no bold,
            // italic or list, with the buttons set to match. The saved preferences are not changed
            // here.
            font_current = "roboto";
            if (getActivity() != null) {
                new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf"));
                btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf"));
            }
            btn_font.setText(getString(R.string.Roboto));
            new_edit.setGravity(Gravity.START);
            btn_bold_enable(true);
            btn_italic_enable(true);
            b_list = 0;
            new_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            razmer_shrift = 20;
            btn_bold.setSelected(false);
            btn_italic.setSelected(false);
            btn_list.setSelected(false);
            btn_align_left.setSelected(true);
            btn_align_left.setEnabled(false);
            btn_align_center.setSelected(false);
            btn_align_center.setEnabled(true);
            btn_align_right.setSelected(false);
            btn_align_right.setEnabled(true);
            b_align = "left";

            bold = false;
            italic = false;
        });
        return view;
    }

    @Override
    public void onStop() {
        // The keyboard is hidden first, and the note is then saved on every stop: rowID 0 inserts,
        // while any other value updates the row or deletes it.
        super.onStop();
        hideInputMethod();
        if (rowID == 0) {
            createNote();
        } else {
            saveNote();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Raises the keyboard for new_edit each time the fragment resumes.
        showInputMethod();
    }

    public void createNote() {

        // Example: "  Shop \n\n milk  eggs\nbread " becomes note_text "Shop \n\n milk
        // eggs\nbread". The title is "Shop ", and the body becomes "milk eggs bread" once the text
        // after the first newline loses its leading newlines and edge spaces. Only runs of spaces
        // are collapsed; other whitespace is kept.
        note_text = new_edit.getText().toString().replaceFirst("^\n*", "").trim(); //  убирает начальные переносы строк и пробелы по краям
        // An empty or whitespace-only field inserts nothing and leaves rowID at 0, so the next
        // stop tries again.
        if (note_text.length() != 0) {
            Date date = new Date();
            DateFormat day = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            day.setTimeZone(TimeZone.getDefault());
            // The sortable form runs from year down to second, so comparing the strings orders
            // notes by time; the dd.MM.yyyy form does not sort that way.
            DateFormat forsort = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
            forsort.setTimeZone(TimeZone.getDefault());
            // A fresh helper and connection are opened here and closed right after the insert.
            sqlHelper = new Class_DatabaseHelper(getActivity());
            db = sqlHelper.open();
            ContentValues cv = new ContentValues();
            index_a = note_text.indexOf("\n");  // проверяем, есть ли хоть один перенос строки: если есть - записываем TITLE + TEXT, если одна строка - она идёт в TITLE, а в TEXT пишем "---"
            if (index_a != -1) {
                firstLine = note_text.substring(0, index_a); // получаем первую строку
                title = firstLine.replaceAll("( )+", " ");  // выбрасываем все вхождения 1, 2 и более пробелов и заменяем их на ОДИН!
                bodyTrimmed = note_text
                        .substring(note_text.indexOf("\n") + 1)  // берём текст после первого переноса строки и убираем начальные переносы
                        .replaceFirst("^\n*", "")
                        .trim();
                bodyFlat = bodyTrimmed.replace('\n', ' '); // меняем весь оставшийся текст на плоский и выбрасываем остатки пробелов с заменой на один
                bodyText = bodyFlat.replaceAll("( )+", " ");
                cv.put("title", title);
                cv.put("text", bodyText);
            } else {
                titleSingle = note_text.replaceAll("( )+", " "); // выбрасываем все вхождения пробелов и заменяем их на ЕДИНСТВЕННЫЙ!
                cv.put("title", titleSingle);
                cv.put("text", "---");
            }
            // full_note keeps the raw field text, with leading newlines and edge spaces, while
            // title and text hold the cleaned summary.
            cv.put("full_note", new_edit.getText().toString());
            cv.put("date_create", day.format(date));
            cv.put("date_redact", day.format(date));
            cv.put("today_create", day.format(date));
            cv.put("today_redact", day.format(date));
            cv.put("date_for_sort_create", forsort.format(date));
            cv.put("date_for_sort_redact", forsort.format(date));
            cv.put("value", razmer_shrift);
            cv.put("font", font_current);
            cv.put("align", b_align);
            // The reminder columns get fixed placeholder strings here; saveNote never writes them,
            // so they keep these values across updates.
            cv.put("reminder_time", "ВРЕМЯ");
            cv.put("reminder_date", "ДАТА");
            cv.put("reminder_title", "no");
            cv.put("reminder_text", "no");
            if (bold) {
                cv.put("bold", "bold");
            } else {
                cv.put("bold", "bold_no");
            }
            if (italic) {
                cv.put("italic", "italic");
            } else {
                cv.put("italic", "italic_no");
            }
            if (b_list == 1) {
                cv.put("list", "list");
            } else {
                cv.put("list", "list_no");
            }
            // insert returns the new row id, or -1 on error; later stops pass it to saveNote.
            rowID = db.insert("notes", null, cv);
            db.close();
        }
    }

    /**
     * Updates the row at rowID from the field, or deletes the row and resets rowID when the field
     * has become empty.
     */
    public void saveNote() {
        sqlHelper = new Class_DatabaseHelper(getActivity());
        db = sqlHelper.open();
        // note_text still holds the text from the previous create or save; it is re-read from the
        // field below. A save that deletes the row sets rowID back to 0, so the next stop creates
        // the note again.
        if (note_text.length() == 0) {
            db.close();
            return;
        } else {
            // Uses the same cleaning and title/body split as createNote, so both methods produce
            // the same columns for the same text.
            note_text = new_edit.getText().toString().replaceFirst("^\n*", "").trim(); //  убирает начальные переносы строк и пробелы по краям
            if (note_text.length() != 0) {
                ContentValues cv = new ContentValues();
                index_a = note_text.indexOf("\n");  // проверяем, есть ли хоть один перенос строки: если есть - записываем TITLE + TEXT, если одна строка - она идёт в TITLE, а в TEXT пишем "---"
                if (index_a != -1) {
                    firstLine = note_text.substring(0, index_a); // получаем первую строку
                    title = firstLine.replaceAll("( )+", " ");  // выбрасываем все вхождения 1, 2 и более пробелов и заменяем их на ОДИН!
                    bodyTrimmed = note_text
                            .substring(note_text.indexOf("\n") + 1)  // берём текст после первого переноса строки и убираем начальные переносы
                            .replaceFirst("^\n*", "")
                            .trim();
                    bodyFlat = bodyTrimmed.replace('\n', ' '); // меняем весь оставшийся текст на плоский и выбрасываем остатки пробелов с заменой на один
                    bodyText = bodyFlat.replaceAll("( )+", " ");
                    cv.put("title", title);
                    cv.put("text", bodyText);
                } else {
                    titleSingle = note_text.replaceAll("( )+", " "); // выбрасываем все вхождения пробелов и заменяем их на ЕДИНСТВЕННЫЙ!
                    cv.put("title", titleSingle);
                    cv.put("text", "---");
                }
                cv.put("full_note", new_edit.getText().toString());
                Date date = new Date();
                DateFormat day = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                day.setTimeZone(TimeZone.getDefault());
                DateFormat forsort = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
                forsort.setTimeZone(TimeZone.getDefault());
                // All six date columns, including the creation ones, get the current time on every
                // update.
                cv.put("date_create", day.format(date));
                cv.put("date_redact", day.format(date));
                cv.put("today_create", day.format(date));
                cv.put("today_redact", day.format(date));
                cv.put("date_for_sort_create", forsort.format(date));
                cv.put("date_for_sort_redact", forsort.format(date));
                cv.put("value", razmer_shrift);
                cv.put("font", font_current);
                cv.put("align", b_align);
                if (bold) {
                    cv.put("bold", "bold");
                } else {
                    cv.put("bold", "bold_no");
                }
                if (italic) {
                    cv.put("italic", "italic");
                } else {
                    cv.put("italic", "italic_no");
                }
                if (b_list == 1) {
                    cv.put("list", "list");
                } else {
                    cv.put("list", "list_no");
                }
// обновляем запись в БД под прежним rowID
                db.update("notes", cv, "_id" + "=" + rowID, null);
            } else {
// пустая заметка - удаляем её из БД
                db.delete("notes", "_id" + " = ?", new String[]{String.valueOf(rowID)});
                rowID = 0;
            }
            db.close();
        }
    }

    /**
     * Marks the notes tab checked and disabled and enables the new-note tab again. It then swaps
     * Fragment_Notes into R.id.fragg with slide animations and adds the transaction to the back
     * stack. Nothing happens once the fragment has no activity.
     */
    public void go_to_frag_Notes() {
        if (getActivity() != null) {
            BottomNavigationView nav = getActivity().findViewById(R.id.nav_menu);
            MenuItem item = nav.getMenu().findItem(R.id.action_notes);
            item.setEnabled(false);
            item.setChecked(true);
            nav.getMenu().findItem(R.id.action_new).setEnabled(true);
            getParentFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.exit_to_left, R.anim.exit_to_right)
                    .replace(R.id.fragg, new Fragment_Notes())
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Both keyboard helpers do nothing while the fragment has no activity; hiding uses new_edit's
     * window token, and showing targets new_edit.
     */
    protected void hideInputMethod() {
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(new_edit.getWindowToken(), 0);
            }
        }
    }

    protected void showInputMethod() {
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(new_edit, 0);
            }
        }
    }

    /**
     * A disabled button gets the greyed icon. An enabled one gets the white or black icon chosen
     * by Activity_Main.metka_color_icons_panel_edit, and any other value leaves the current image.
     */
    private void btn_bold_enable(boolean status_button) {
        btn_bold.setEnabled(status_button);
        if (status_button) {
            if (Activity_Main.metka_color_icons_panel_edit.equals("white")) {
                btn_bold.setImageResource(R.drawable.ic_bold_white);
            }
            if (Activity_Main.metka_color_icons_panel_edit.equals("black")) {
                btn_bold.setImageResource(R.drawable.ic_bold_black);
            }
        } else {
            btn_bold.setImageResource(R.drawable.ic_bold_false);
        }
    }

    /**
     * Same logic as btn_bold_enable, applied to the italic button and its icons.
     */
    private void btn_italic_enable(boolean status_button) {
        btn_italic.setEnabled(status_button);
        if (status_button) {
            if (Activity_Main.metka_color_icons_panel_edit.equals("white")) {
                btn_italic.setImageResource(R.drawable.ic_italic_white);
            }
            if (Activity_Main.metka_color_icons_panel_edit.equals("black")) {
                btn_italic.setImageResource(R.drawable.ic_italic_black);
            }
        } else {
            btn_italic.setImageResource(R.drawable.ic_italic_false);
        }
    }


    /**
     * Maps font_current plus bold and italic to an asset file and applies it to both the field and
     * the font button, so the button shows the face. roboto has all four combinations, thin only
     * italic (light or light italic), flow only bold, and matil, art and globus a single face. It
     * also sets the button label and the bold and italic buttons' states. A bold flag left on with
     * thin, or italic with flow, is ignored here.
     */
    private void change_font_bold_italic() {
        if (getActivity() != null) {
            if (font_current.equals("roboto")) {
                btn_font.setText(getString(R.string.Roboto));
                btn_bold_enable(true);
                btn_italic_enable(true);
                if (!bold && !italic) {
                    new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf"));
                    btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf"));
                }
                if (!bold && italic) {
                    new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_italic.ttf"));
                    btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_italic.ttf"));
                }
                if (bold && !italic) {
                    new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf"));
                    btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf"));
                }
                if (bold && italic) {
                    new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold_italic.ttf"));
                    btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold_italic.ttf"));
                }
            }
            if (font_current.equals("thin")) {
                btn_bold_enable(false);
                btn_italic_enable(true);
                btn_font.setText(getString(R.string.Thin));
                if (!italic) {
                    new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light.ttf"));
                    btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light.ttf"));
                }
                if (italic) {
                    new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light_italic.ttf"));
                    btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light_italic.ttf"));
                }
            }
            if (font_current.equals("flow")) {
                btn_bold_enable(true);
                btn_italic_enable(false);
                btn_font.setText(getString(R.string.Flow));
                if (!bold) {
                    new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/flow.ttf"));
                    btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/flow.ttf"));
                }
                if (bold) {
                    new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/flow_bold.ttf"));
                    btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/flow_bold.ttf"));
                }
            }
            if (font_current.equals("matil")) {
                btn_bold_enable(false);
                btn_italic_enable(false);
                btn_font.setText(getString(R.string.Matil));
                new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/matilda.ttf"));
                btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/matilda.ttf"));
            }
            if (font_current.equals("art")) {
                btn_bold_enable(false);
                btn_italic_enable(false);
                btn_font.setText(getString(R.string.ArtVi));
                new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/art_victorian.ttf"));
                btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/art_victorian.ttf"));
            }
            if (font_current.equals("globus")) {
                btn_bold_enable(false);
                btn_italic_enable(false);
                btn_font.setText(getString(R.string.Globus));
                new_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/globus.ttf"));
                btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/globus.ttf"));
            }
        }
    }

    /**
     * fig picks "icon_back" (arrow) or "icon_okk" (confirm mark), and
     * Activity_Main.metka_color_button_back picks the white or black drawable. Any other fig or
     * colour leaves the indicator unchanged.
     */
    private void change_icon_back(String fig) {
        if (getActivity() != null) {
            ActionBar actionBar = ((Activity_Main) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                if (fig.equals("icon_back")) {
                    if (Activity_Main.metka_color_button_back.equals("white")) {
                        actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_white, null));
                    }
                    if (Activity_Main.metka_color_button_back.equals("black")) {
                        actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_black, null));
                    }
                }
                if (fig.equals("icon_okk")) {
                    if (Activity_Main.metka_color_button_back.equals("white")) {
                        actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_okk_white, null));
                    }
                    if (Activity_Main.metka_color_button_back.equals("black")) {
                        actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_okk_black, null));
                    }
                }
            }
        }
    }
}
