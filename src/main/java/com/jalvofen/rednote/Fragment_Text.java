/*
 * Edits one stored note. onCreateView reads the row whose _id arrives in the "edttext" argument,
 * fills the editor, restores its size, font, bold, italic, alignment and list mode, and wires the
 * formatting panel buttons. Two text watchers react to typing: one cases the first letter of each
 * sentence and updates the toolbar, the other appends a bullet after each line break in list mode.
 * The toolbar menu shares the note, deletes it through a bottom sheet, clears and restores the
 * text, slides the formatting panel in and out, and drives the back button through the three
 * states held in okk. When the fragment stops, onStop opens the database and saveNote writes the
 * text and formatting back, or deletes the row if the text is blank, then closes it.
 */
package com.jalvofen.rednote;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * State lives in fields shared by the lifecycle callbacks, the listeners and saveNote, so every
 * listener reads and writes the same values.
 */
public class Fragment_Text extends Fragment
{
	EditText       text_edit;
	TextView       text_data;
	ImageButton    btn_up, btn_down, btn_bold, btn_italic, btn_list, btn_align_center, btn_align_right, btn_align_left, btn_clear;
	Button         btn_font;
	Menu           menu;
	SQLiteDatabase db;
	Class_DatabaseHelper sqlHelper;
	/**
	 * Holds the one row read in onCreateView. Columns are read by position, so the indices used
	 * there depend on the column order of the notes table.
	 */
	Cursor   userCursor;
	/**
	 * font_current is one of roboto, thin, flow, matil, art or globus, as compared in
	 * change_font_bold_italic. b_align holds left, center or right. The date strings are kept from
	 * the loaded row so saveNote can write them back.
	 */
	String b_align, font_current, data_redact, data_create, data_for_sort_redact, data_for_sort_create, sort, originalText;
	/**
	 * Back-button state as a string. "0" means the text is untouched or was just cleared, so back
	 * leaves at once. "1" means editing with the ic_okk icon shown, so back only closes the
	 * keyboard. "2" means editing was confirmed, so the next back leaves.
	 */
	String okk = "0";
	/**
	 * onTextChanged stores sym_start and sym_count so that afterTextChanged knows where the edit
	 * happened and how many characters it inserted.
	 */
	int kur_selection, index_a, sym_start, sym_count;
	LinearLayout linear_for_moving_edittext, linear;

	/**
	 * Negative y offset in pixels that parks the formatting panel out of view: -50 dp times the
	 * density, so -100 at density 2.
	 */
	float        size_display;
	HorizontalScrollView scroll_for_edit_panel;
	ScrollView scroll_for_edittext;
	ObjectAnimator myObject;
	/**
	 * b_redact is 1 while the formatting panel is shown. b_list is 1 while list mode adds bullets.
	 * razmer_shrift is the text size in sp, saved in the value column.
	 */
	int b_redact = 0, b_list = 0, razmer_shrift;
	long userId;
	boolean bold;
	boolean italic;
	String firstLine, bodyTrimmed, bodyOneLine;
	String noteText, singleLineText, titleText,
		bodyText, current_text, textSnapshot, savedText;

	/**
	 * The capitalizing watcher clears this while it calls setText itself, so the nested watcher
	 * call skips the case logic instead of rewriting the text again.
	 */
	boolean flag_change_case = true;
	/**
	 * True makes the first letter of each sentence upper case; false makes it lower case.
	 */
	boolean flag_large_chars;
	boolean flag_showing_bottom = false;
	/**
	 * True while the clear item would clear. False after a clear, when the same item restores
	 * current_text.
	 */
	boolean flag_clear_revert = true;
	char ch_previos, ch_current_up;

	/**
	 * Keys for the two preference files read here: the case rule for sentence starts, and the list
	 * sort order that chooses which date is shown.
	 */
	private static final String nameKey_large_chars = "nameKey_large_chars";
	private static final String myPrefs_large_chars = "myprefs_large_chars";
	private static final String nameKey_sort        = "nameKey_sort";
	private static final String myPrefs_sort        = "myprefs_sort";
	BottomSheetDialog           bottomSheetDialog;
	TextWatcher                 menu_watcher;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this call the menu callbacks below are never invoked for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.text_frag_menu, menu);
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu)
	{
		// Kept so that onOptionsItemSelected and the watcher can find the share, clear and edit
		// items.
		this.menu = menu;
		// The watcher needs the menu items, so it is registered here, where the menu is available,
		// rather than in onCreateView. The one from an earlier call is removed first.
		text_edit.removeTextChangedListener(menu_watcher);
		text_edit.addTextChangedListener(menu_watcher = new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				sym_start = start;
				sym_count = count;
			}

			@Override
			public void afterTextChanged(Editable s)
			{

				MenuItem menuItem_share = menu.findItem(R.id.icon_share);
				MenuItem menuItem_clear = menu.findItem(R.id.icon_clear);
				MenuItem menuItem_edit = menu.findItem(R.id.icon_edit);
				// Any edit shows share and edit again and turns the clear item back from revert to
				// clear. This undoes what a clear sets, so the clear handler changes the menu only
				// after its own setText.
				menuItem_share.setVisible(true);
				menuItem_edit.setVisible(true);
				flag_clear_revert = true;
				menuItem_clear.setIcon(android.R.drawable.ic_menu_close_clear_cancel);

				// Typing puts the editor in state "1", with the ic_okk icon as the back button.
				change_icon_back("icon_okk");
				okk = "1";

				textSnapshot = text_edit.getText().toString();
				// Only a single inserted character is examined. Deletions (count 0) and
				// multi-character inserts such as pastes pass through unchanged.
				if (sym_count == 1)
				{
					if (flag_change_case)
					{
						textSnapshot = text_edit.getText().toString();
						//для первого символа печатаем заглавную букву
						if (sym_start == 0)
						{
							// At position 0 the character always starts the text, so it is cased
							// without looking further.
							if (flag_large_chars) ch_current_up = Character.toUpperCase(textSnapshot.charAt(0));
							else ch_current_up = Character.toLowerCase(textSnapshot.charAt(0));

							StringBuilder builder = new StringBuilder(textSnapshot);
							builder.setCharAt(0, ch_current_up);
							String textForChange = builder.toString();
							flag_change_case = false;
							text_edit.setText(textForChange);
							// setText moves the cursor to the start, so it is put back after the
							// typed character.
							text_edit.setSelection(1);
							flag_change_case = true;
						}
						else
						{
							kur_selection = sym_start + 1;
							// sym_start is above 0 in this branch, so the preceding character
							// exists.
							ch_previos = textSnapshot.charAt(sym_start - 1);
							if (flag_large_chars) ch_current_up = Character.toUpperCase(textSnapshot.charAt(sym_start));
							else ch_current_up = Character.toLowerCase(textSnapshot.charAt(sym_start));

							// After a line break the new character starts a line, so it is cased.
							if (ch_previos == '\n')
							{
								//если это новая строка то тоже ставим заглавную букву
								StringBuilder builder = new StringBuilder(textSnapshot);
								builder.setCharAt(sym_start, ch_current_up);
								String textForChange = builder.toString();
								flag_change_case = false;
								text_edit.setText(textForChange);
								text_edit.setSelection(kur_selection);
								flag_change_case = true;
							}
							if (ch_previos == ' ')
							{
								// Example: typing "a" after "Hi. " gives sym_start 4 and a text
								// before the space of "Hi.". Its last character is '.', so "a"
								// becomes "A" and the cursor goes to 5. With two spaces after the
								// dot, the next line strips the extra space and the result is the
								// same.
								String textBeforeChar = textSnapshot.substring(0, sym_start - 1); //обрезаем пробел
								textBeforeChar = textBeforeChar.replaceAll("( )+", ""); //если тут одни пробелы
								// If only spaces come before this one, the character begins the
								// note.
								if (textBeforeChar.length() == 0)
								{
									StringBuilder builder = new StringBuilder(textSnapshot);
									builder.setCharAt(sym_start, ch_current_up);
									String textForChange = builder.toString();
									flag_change_case = false;
									text_edit.setText(textForChange);
									text_edit.setSelection(kur_selection);
									flag_change_case = true;
								}
								else
								{
									char last_char = textBeforeChar.charAt(textBeforeChar.length() - 1);
									// A letter after a space is cased only when the last non-space
									// character before it ends a sentence. After "cat " it is left
									// as typed.
									if (last_char == '.' || last_char == '!' || last_char == '?' || last_char == '\n')
									{
										StringBuilder builder = new StringBuilder(textSnapshot);
										builder.setCharAt(sym_start, ch_current_up);
										String textForChange = builder.toString();
										flag_change_case = false;
										text_edit.setText(textForChange);
										text_edit.setSelection(kur_selection);
										flag_change_case = true;
									}
								}
							}
						}
					}
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Each view is looked up once here; the listeners below capture these fields.
		View view = inflater.inflate(R.layout.fragment_text, container, false);
		if (getActivity() != null)
		{
			ActionBar actionBar = ((Activity_Main) getActivity()).getSupportActionBar();
			if (actionBar != null)
			{
				actionBar.setTitle("");
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowHomeEnabled(true);
				// The editor opens untouched, so back shows the ic_back icon.
				change_icon_back("icon_back");
			}
		}
		BottomNavigationView bnv = getActivity().findViewById(R.id.nav_menu);
		Menu bnvMenu = bnv.getMenu();
		MenuItem item = bnvMenu.findItem(R.id.action_notes);
		item.setEnabled(true);

		text_edit = view.findViewById(R.id.text_edit);
		text_data = view.findViewById(R.id.text_data);
		btn_up = view.findViewById(R.id.btn_up);
		btn_down = view.findViewById(R.id.btn_down);
		btn_bold = view.findViewById(R.id.btn_bold);
		btn_italic = view.findViewById(R.id.btn_italic);
		btn_list = view.findViewById(R.id.btn_list);
		btn_align_center = view.findViewById(R.id.btn_align_center);
		btn_align_right = view.findViewById(R.id.btn_align_right);
		btn_align_left = view.findViewById(R.id.btn_align_left);
		btn_clear = view.findViewById(R.id.btn_clear);
		btn_font = view.findViewById(R.id.btn_font);
		linear_for_moving_edittext = view.findViewById(R.id.linear_for_moving_edittext);
		scroll_for_edit_panel = view.findViewById(R.id.scroll_for_edit_panel);
		scroll_for_edittext = view.findViewById(R.id.scroll_for_edittext);
		linear = view.findViewById(R.id.bottomSheetContainer);

		// With no stored key, first letters are made upper case. A stored value other than "up" or
		// "down" leaves the field at its initial false.
		SharedPreferences myPreferences = getActivity().getSharedPreferences(myPrefs_large_chars, Context.MODE_PRIVATE);
		if (myPreferences.contains(nameKey_large_chars))
		{
			if (myPreferences.getString(nameKey_large_chars, "").equals("up"))
				flag_large_chars = true;
			if (myPreferences.getString(nameKey_large_chars, "").equals("down"))
				flag_large_chars = false;
		}
		else
		{
			flag_large_chars = true;
		}
		float scale = getResources().getDisplayMetrics().density;
		// With a duration of 0, the animator moves the formatting panel to the hidden offset at
		// once, so the screen opens with the panel out of view.
		size_display = -50 * scale;
		myObject = ObjectAnimator.ofFloat(scroll_for_edit_panel, "y", size_display);
		myObject.setDuration(0);
		myObject.start();

		// The row below the panel stays gone until the edit item shows the panel.
		linear_for_moving_edittext.setVisibility(View.GONE);

		// Both touch listeners return false, so the EditText and ScrollView still handle the
		// touch. The first touch from state "0" or "2" switches to "1".
		text_edit.setOnTouchListener((v, event) ->
		{
			if (okk.equals("2") || okk.equals("0"))
			{
				change_icon_back("icon_okk");
				okk = "1";
			}
			return false;
		});
		// A touch on the area around the text also focuses the editor, puts the cursor at the end
		// and raises the keyboard.
		scroll_for_edittext.setOnTouchListener((v, event) ->
		{
			if (okk.equals("2") || okk.equals("0"))
			{
				change_icon_back("icon_okk");
				text_edit.requestFocus();
				text_edit.setSelection(text_edit.getText().length());
				showInputMethod();
				okk = "1";
			}
			return false;
		});

		text_edit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// In list mode, a bullet is appended when the text ends in a line break. Example:
				// "  •  milk\n" becomes "  •  milk\n  •  " with the cursor at the end. The setText
				// call fires this watcher again, but the text now ends in a space, so it stops.
				if (b_list == 1)
				{
					String text_for_b_list = text_edit.getText().toString();
					String text_b_list     = text_for_b_list + "  •  ";
					if (text_for_b_list.length()>0)
					if (text_for_b_list.charAt(text_for_b_list.length()-1)=='\n')
					{
						text_edit.setText(text_b_list);
						text_edit.setSelection(text_edit.getText().length());
					}
				}
			}
		});

// создание помощника и бд
		sqlHelper = new Class_DatabaseHelper(getActivity());
		// The delete handler and onStop reassign db, so it is open only between each open and its
		// matching close.
		db = sqlHelper.open();

// Получаем Id заметки, на которую кликнули
		if (getArguments() != null)
		{
			// Without arguments no note is loaded, and the method returns before any button gets a
			// listener.
			userId = getArguments().getLong("edttext");
			userCursor = db.rawQuery("select * from notes where _id=?", new String[]{String.valueOf(userId)});
			userCursor.moveToFirst();
		}
		else return view;

		if (userCursor != null && userCursor.moveToFirst())
		{
			// Columns by position: 4 full text, 3 edit date, 12 creation date, 14 and 15 the
			// creation and edit sort keys, 6 font, 7 bold, 8 italic, 9 alignment, 10 list, 5 size.
			// saveNote later compares originalText with the edited text to decide whether the edit
			// date changes.
			originalText = userCursor.getString(4);
			text_edit.setText(originalText);
			data_redact = userCursor.getString(3);
			data_create = userCursor.getString(12);
			data_for_sort_create = userCursor.getString(14);
			data_for_sort_redact = userCursor.getString(15);
			font_current = userCursor.getString(6);
			SharedPreferences myPreferences_sort = getActivity().getSharedPreferences(myPrefs_sort, Context.MODE_PRIVATE);
			// The stored sort order picks which date appears above the text. redact_up or
			// redact_down shows the edit date; create_up, create_down, or no stored value shows
			// the creation date.
			if (myPreferences_sort.contains(nameKey_sort))
			{
				sort = myPreferences_sort.getString(nameKey_sort, "");
			}
			else sort = "create_up";
			if (sort.equals("redact_up") || sort.equals("redact_down"))
				text_data.setText(data_redact);
			if (sort.equals("create_up") || sort.equals("create_down"))
				text_data.setText(data_create);

			if (userCursor.getString(7).equals("bold"))
			{
				bold = true;
				btn_bold.setSelected(true);
			}
			if (userCursor.getString(7).equals("bold_no")) bold = false;

			if (userCursor.getString(8).equals("italic"))
			{
				italic = true;
				btn_italic.setSelected(true);
			}
			if (userCursor.getString(8).equals("italic_no")) italic = false;

			// The chosen alignment button is also disabled. It cannot be toggled off, so one
			// alignment stays selected.
			if (userCursor.getString(9).equals("left"))
			{
				text_edit.setGravity(Gravity.START);
				btn_align_left.setSelected(true);
				btn_align_left.setEnabled(false);
				b_align = "left";
			}
			if (userCursor.getString(9).equals("center"))
			{
				text_edit.setGravity(Gravity.CENTER);
				btn_align_center.setSelected(true);
				btn_align_center.setEnabled(false);
				b_align = "center";
			}
			if (userCursor.getString(9).equals("right"))
			{
				text_edit.setGravity(Gravity.END);
				btn_align_right.setSelected(true);
				btn_align_right.setEnabled(false);
				b_align = "right";
			}

			if (userCursor.getString(10).equals("list"))
			{
				b_list = 1;
				btn_list.setSelected(true);
			}
			else b_list = 0;

			razmer_shrift = userCursor.getInt(5);
			text_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, razmer_shrift);
			// Applies font_current with the restored bold and italic flags, and sets the style
			// buttons to match.
			change_font_bold_italic();
		}
		// The note is read: the cursor and this database are closed; saving and deleting open
		// their own.
		userCursor.close();
		db.close();

		btn_font.setOnClickListener(view1 ->
		{
			// The dialog starts from font_current. Picking a font resets bold and italic, applies
			// the plain face of that font, and enables only the style buttons that
			// change_font_bold_italic has files for.
			Dialog_Font dialog = new Dialog_Font(font_current);
			dialog.show(getParentFragmentManager(), "example dialog");
			dialog.setDialogListener(font_name ->
			{
				if (getActivity() != null)
				{
					font_current = font_name;
					bold = false;
					italic = false;
					if (font_name.equals("roboto"))
					{
						btn_font.setText(getString(R.string.Roboto));
						btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf"));
						text_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf"));

						btn_bold.setSelected(false);
						btn_italic.setSelected(false);
						btn_bold_enable(true);
						btn_italic_enable(true);
					}
					if (font_name.equals("thin"))
					{
						btn_font.setText(getString(R.string.Thin));
						btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light.ttf"));
						text_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light.ttf"));

						btn_bold_enable(false);
						btn_italic_enable(true);

						btn_bold.setSelected(false);
						btn_italic.setSelected(false);
					}

					if (font_name.equals("flow"))
					{
						btn_font.setText(getString(R.string.Flow));
						btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/flow.ttf"));
						text_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/flow.ttf"));

						btn_bold_enable(true);
						btn_italic_enable(false);

						btn_bold.setSelected(false);
						btn_italic.setSelected(false);
					}

					if (font_name.equals("matil"))
					{
						btn_font.setText(getString(R.string.Matil));
						btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/matilda.ttf"));
						text_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/matilda.ttf"));

						btn_bold_enable(false);
						btn_italic_enable(false);

						btn_bold.setSelected(false);
						btn_italic.setSelected(false);
					}

					if (font_name.equals("art"))
					{
						btn_font.setText(getString(R.string.ArtVi));
						btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/art_victorian.ttf"));
						text_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/art_victorian.ttf"));

						btn_bold_enable(false);
						btn_italic_enable(false);

						btn_bold.setSelected(false);
						btn_italic.setSelected(false);
					}

					if (font_name.equals("globus"))
					{
						btn_font.setText(getString(R.string.Globus));
						btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/globus.ttf"));
						text_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/globus.ttf"));

						btn_bold_enable(false);
						btn_italic_enable(false);

						btn_bold.setSelected(false);
						btn_italic.setSelected(false);
					}
				}
			});

		});

		btn_up.setOnClickListener(view1 ->
		{
			// The size grows in steps that widen as it grows: +2 below 25, +4 from 25 to 29, +8
			// from 30. Example: 24, 26, 30, 38.
			if (razmer_shrift < 25) razmer_shrift += 2;
			else
			{
				if (razmer_shrift < 30) razmer_shrift += 4;
				else
					razmer_shrift += 8;
			}
			text_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, razmer_shrift);
		});

		btn_down.setOnClickListener(view1 ->
		{
			// Shrinking uses the same steps: 38, 30, 22, 20. Below 25 it stops once the size is 8
			// or less, so from 10 the next size is 8 and then nothing changes.
			if (razmer_shrift < 25)
			{
				if (razmer_shrift > 8)
				{
					razmer_shrift -= 2;
					text_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, razmer_shrift);
				}
			}
			else
			{
				if (razmer_shrift < 30) razmer_shrift -= 4;
				else
					razmer_shrift -= 8;
				text_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, razmer_shrift);
			}
		});

		btn_bold.setOnClickListener(view1 ->
		{
			// The button's selected state is flipped and bold mirrors it; change_font_bold_italic
			// then picks the matching font file.
			btn_bold.setSelected(!btn_bold.isSelected());
			if (btn_bold.isSelected())
			{
				btn_bold.setSelected(true);
				bold = true;
			}
			else
				bold = false;
			change_font_bold_italic();
		});

		btn_italic.setOnClickListener(view1 ->
		{
			btn_italic.setSelected(!btn_italic.isSelected());
			if (btn_italic.isSelected())
			{
				btn_italic.setSelected(true);
				italic = true;
			}
			else
				italic = false;
			change_font_bold_italic();
		});

		btn_list.setOnClickListener(view1 ->
		{
			// Turning list mode on starts a bullet at once, on a new line if there is already
			// text, so "milk" becomes "milk\n  •  ". Turning it off only stops further bullets and
			// leaves existing ones in the text.
			btn_list.setSelected(!btn_list.isSelected());
			if (btn_list.isSelected())
			{
				if (b_list == 0)
				{
					String text              = text_edit.getText().toString();
					String text_and_new_line = text + "\n  •  ";
					String text_new          = text + "  •  ";
					String text_for_b_list;
					if (text.length() == 0) text_for_b_list = text_new;
					else text_for_b_list = text_and_new_line;
					text_edit.setText(text_for_b_list);
					text_edit.setSelection(text_edit.getText().length());
					b_list = 1;
				}
			}
			else
				b_list = 0;
		});

		btn_align_center.setOnClickListener(view1 ->
		{
			// Each alignment button disables itself when chosen and re-enables the other two.
			btn_align_center.setSelected(!btn_align_center.isSelected());
			if (btn_align_center.isSelected())
			{
				text_edit.setGravity(Gravity.CENTER);
				btn_align_left.setSelected(false);
				btn_align_right.setSelected(false);

				btn_align_center.setEnabled(false);
				btn_align_left.setEnabled(true);
				btn_align_right.setEnabled(true);

				b_align = "center";
			}
		});

		btn_align_left.setOnClickListener(view1 ->
		{
			btn_align_left.setSelected(!btn_align_left.isSelected());
			if (btn_align_left.isSelected())
			{
				text_edit.setGravity(Gravity.START);
				btn_align_center.setSelected(false);
				btn_align_right.setSelected(false);

				btn_align_left.setEnabled(false);
				btn_align_center.setEnabled(true);
				btn_align_right.setEnabled(true);
				b_align = "left";
			}
		});

		btn_align_right.setOnClickListener(view1 ->
		{
			btn_align_right.setSelected(!btn_align_right.isSelected());
			if (btn_align_right.isSelected())
			{
				text_edit.setGravity(Gravity.END);
				btn_align_center.setSelected(false);
				btn_align_left.setSelected(false);

				btn_align_right.setEnabled(false);
				btn_align_center.setEnabled(true);
				btn_align_left.setEnabled(true);

				b_align = "right";
			}
		});

		btn_clear.setOnClickListener(view1 ->
		{
			// Resets formatting to defaults (left, 20 sp, Roboto, no bold, italic or list) without
			// touching the text.
			text_edit.setGravity(Gravity.START);
			b_list = 0;
			text_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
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
			italic = false;
			bold = false;
			font_current = "roboto";
			change_font_bold_italic();
		});

		return view;
	}

	@SuppressLint("NonConstantResourceId")
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// menu is set in onPrepareOptionsMenu, which Android runs before any item can be chosen.
		MenuItem menuItem_share = menu.findItem(R.id.icon_share);
		MenuItem menuItem_clear = menu.findItem(R.id.icon_clear);
		MenuItem menuItem_edit = menu.findItem(R.id.icon_edit);

		if (item.getItemId() == R.id.icon_share)
		{
			// Sends the full editor text as plain text through the system chooser; a toast reports
			// when no app can take it.
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, text_edit.getText().toString());
			try
			{
				startActivity(Intent.createChooser(shareIntent, getString(R.string.Share_note_via)));
			}
			catch (ActivityNotFoundException ex)
			{
				Toast.makeText(getActivity(), R.string.no_suitable_apps, Toast.LENGTH_SHORT).show();
			}
		}

		if (item.getItemId() == R.id.icon_delete)
		{
			// Records that bottomSheetDialog exists, so onPause may dismiss it.
			flag_showing_bottom = true;
			if (getContext() != null)
			{
				bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialogTheme);
			}
			View bottomSheetView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_delete, linear);

			bottomSheetView.findViewById(R.id.but_delete).setOnClickListener(v ->
			{
				// Confirming deletes the row through its own database connection and returns to
				// the notes list. The other button only closes the sheet.
				hideInputMethod();
				// создание помощника и бд, удаление заметки из БД
				sqlHelper = new Class_DatabaseHelper(getActivity());
				db = sqlHelper.open();
				db.delete("notes", "_id = ?", new String[]{String.valueOf(userId)});
				db.close();
				getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.exit_to_left, R.anim.exit_to_right).replace(R.id.fragg, new Fragment_Notes()).addToBackStack(null).commit();
				bottomSheetDialog.dismiss();
			});

			bottomSheetView.findViewById(R.id.but_delete_some).setOnClickListener(v -> bottomSheetDialog.dismiss());

			bottomSheetDialog.setContentView(bottomSheetView);
			bottomSheetDialog.show();
		}

		if (item.getItemId() == R.id.icon_clear)
		{
			//при нажатой кнопке clear показываем клавиатуру
			showInputMethod();

			// The first press stores and clears the text; the next press restores it.
			if (flag_clear_revert)
			{
				current_text = text_edit.getText().toString();
				text_edit.setText(null);
				// These menu changes come after setText(null), because that call runs the menu
				// watcher, which would otherwise turn them back.
				menuItem_edit.setVisible(false);
				menuItem_share.setVisible(false);
				menuItem_clear.setIcon(android.R.drawable.ic_menu_revert);

				change_icon_back("icon_back");
				// An empty editor is state "0", so back leaves at once.
				okk = "0";
				text_edit.requestFocus();
				showInputMethod();

				// An open formatting panel is slid out, and its row is hidden after 400 ms, as the
				// edit item does.
				if (b_redact == 1)
				{
					b_redact = 0;
					menuItem_edit.setIcon(android.R.drawable.ic_menu_edit);

					myObject = ObjectAnimator.ofFloat(scroll_for_edit_panel, "y", size_display);
					myObject.setDuration(500);
					myObject.start();
					new Handler(Looper.getMainLooper()).postDelayed(() ->
							linear_for_moving_edittext.setVisibility(View.GONE), 400);
				}
				flag_clear_revert = false;
			}
			else
			{
				menuItem_clear.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
				// Restoring runs the menu watcher, which shows share and edit again, sets
				// flag_clear_revert back to true and puts the editor in state "1".
				text_edit.setText(current_text);
				text_edit.setSelection(text_edit.getText().length());
			}
		}

		if (item.getItemId() == R.id.icon_edit)
		{
			// Opening slides the panel from the hidden offset to y 0 over 500 ms and shows the row
			// below after 150 ms. Closing slides it back and hides the row after 400 ms, near the
			// end of the slide.
			if (b_redact == 0)
			{
				b_redact = 1;
				item.setIcon(R.drawable.ic_menu_edit_pressed);
				myObject = ObjectAnimator.ofFloat(scroll_for_edit_panel, "y", 0);
				myObject.setDuration(500);
				myObject.start();
				new Handler(Looper.getMainLooper()).postDelayed(() ->
						linear_for_moving_edittext.setVisibility(View.VISIBLE), 150);
			}
			else
			{
				b_redact = 0;
				item.setIcon(android.R.drawable.ic_menu_edit);
				myObject = ObjectAnimator.ofFloat(scroll_for_edit_panel, "y", size_display);
				myObject.setDuration(500);
				myObject.start();
				new Handler(Looper.getMainLooper()).postDelayed(() ->
						linear_for_moving_edittext.setVisibility(View.GONE), 400);
			}
		}

		if (item.getItemId() == android.R.id.home)
		{
			// In state "0" back leaves for the notes list. In "1" it only hides the keyboard,
			// moves focus off the editor and shows the ic_back icon. In "2" it leaves.
			if (okk.equals("0"))
			{
				hideInputMethod();
				getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.exit_to_left, R.anim.exit_to_right).replace(R.id.fragg, new Fragment_Notes()).addToBackStack(null).commit();
			}
			if (okk.equals("1"))
			{
				// Focus moves to the date view so that the editor loses it.
				text_data.requestFocus();
				hideInputMethod();
				change_icon_back("icon_back");
				okk = "2";
			}
			else if (okk.equals("2"))
			{
				hideInputMethod();
				getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.exit_to_left, R.anim.exit_to_right).replace(R.id.fragg, new Fragment_Notes()).addToBackStack(null).commit();
			}
		}
		// Every item is reported as handled, whichever it was.
		return true;
	}

	/**
	 * db must be open on entry, and it is closed on exit; onStop opens it just before the call.
	 * The row is updated with title, body summary, full text, dates and formatting, or deleted
	 * when the text is blank.
	 */
	public void saveNote()
	{
// сохраняем заметку в бд, пустую удаляем
		noteText = text_edit.getText().toString();
		// Leading line breaks are removed and the rest is trimmed only to test for emptiness and
		// to build the title and body. full_note keeps the raw editor text.
		noteText = noteText.replaceFirst("^\n*", "");
		noteText = noteText.trim();

		if (noteText.length() != 0)
		{
			ContentValues cv = new ContentValues();
			// Example: "Shopping\n\n  milk\nbread " gives the title "Shopping" and the body "milk
			// bread". Leading breaks and outer spaces are dropped, inner breaks become spaces, and
			// runs of spaces collapse to one.
			index_a = noteText.indexOf("\n");
			if (index_a != -1)
			{
				//первая строка - заголовок, остальное - текст
				firstLine = noteText.substring(0, index_a);
				titleText = firstLine.replaceAll("( )+", " ");
				bodyText = noteText.substring(noteText.indexOf("\n") + 1);
				bodyTrimmed = bodyText.replaceFirst("^\n*", "");//удаляем все впереди стоящие символы переноса
				bodyTrimmed = bodyTrimmed.trim();
				bodyOneLine = bodyTrimmed.replace('\n', ' ');
				bodyText = bodyOneLine.replaceAll("( )+", " ");

				cv.put("title", titleText);
				cv.put("text", bodyText);
			}
			else
			{
				//одна строчка
				singleLineText = noteText.replaceAll("( )+", " "); //если между каким-то словом 2 пробела
				cv.put("title", singleLineText);
				// "---" fills the text column when the note has no body line.
				cv.put("text", "---");
			}

			String data_new_redact;
			cv.put("full_note", text_edit.getText().toString());
			savedText = text_edit.getText().toString();

			//если текст изменился, обновляем дату изменения
			if (!originalText.equals(savedText))
			{
				// Only changed text gets a new edit date: dd.MM.yyyy for display, and yyyy.MM.dd
				// HH:mm:ss as a sort key whose field order makes string order match time order.
				// Creation dates are written back as loaded.
				Date kur_data_full = new Date();
				DateFormat dateFormat_today = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
				dateFormat_today.setTimeZone(TimeZone.getDefault());
				DateFormat dateFormat_for_sort = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
				dateFormat_for_sort.setTimeZone(TimeZone.getDefault());
				data_new_redact = dateFormat_today.format(kur_data_full);
				cv.put("date_redact", data_new_redact); //для изменения даты в поле ввода
				cv.put("today_redact", data_new_redact); //добавляем в бд на кнопку по дате сортировки создана/изменена
				cv.put("today_create", data_create);
				cv.put("date_create", data_create);
				cv.put("date_for_sort_create", data_for_sort_create);
				//для сортировки по дате с учетом времени
				cv.put("date_for_sort_redact", dateFormat_for_sort.format(kur_data_full));
			}
			else
			{
				// Unchanged text keeps the dates read in onCreateView.
				cv.put("date_redact", data_redact);
				cv.put("today_create", data_create);
				cv.put("today_redact", data_redact);
				cv.put("date_create", data_create);
				cv.put("date_for_sort_create", data_for_sort_create);
				//для сортировки по дате с учетом времени redact
				cv.put("date_for_sort_redact", data_for_sort_redact);
			}
			// value holds the size in sp, font the name that change_font_bold_italic compares, and
			// align left, center or right.
			cv.put("value", razmer_shrift);
			cv.put("font", font_current);
			cv.put("align", b_align);

			// Flags are stored as the same strings onCreateView compares against: bold or bold_no,
			// italic or italic_no, list or list_no.
			if (bold) cv.put("bold", "bold");
			else cv.put("bold", "bold_no");

			if (italic) cv.put("italic", "italic");
			else cv.put("italic", "italic_no");

			if (b_list == 1) cv.put("list", "list");
			else cv.put("list", "list_no");

			db.update("notes", cv, "_id=" + userId, null);
		}
		else db.delete("notes", "_id = ?", new String[]{String.valueOf(userId)});

		// Both branches end here, closing the connection the caller opened.
		db.close();
	}

	/**
	 * Both keyboard helpers do nothing once the fragment has no activity.
	 */
	protected void hideInputMethod()
	{
		if (getActivity() != null)
		{
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) imm.hideSoftInputFromWindow(text_edit.getWindowToken(), 0);
		}
	}

	protected void showInputMethod()
	{
		if (getActivity() != null)
		{
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) imm.showSoftInput(text_edit, 0);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		hideInputMethod();
		// The note is saved on each stop. The database is opened here because saveNote writes
		// through db and then closes it.
		sqlHelper = new Class_DatabaseHelper(getActivity());
		db = sqlHelper.open();
		saveNote();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// bottomSheetDialog is created only after the delete item was used, which the flag
		// records.
		if (flag_showing_bottom)
			if (bottomSheetDialog.isShowing()) bottomSheetDialog.dismiss();
	}

	/**
	 * Enabled, the button gets the bold icon in the color named by
	 * Activity_Main.metka_color_icons_panel_edit; a value other than white or black keeps the
	 * current icon. Disabled, it gets ic_bold_false.
	 */
	private void btn_bold_enable(boolean enable)
	{
		btn_bold.setEnabled(enable);
		if (enable)
		{
			if (Activity_Main.metka_color_icons_panel_edit.equals("white"))
				btn_bold.setImageResource(R.drawable.ic_bold_white);
			if (Activity_Main.metka_color_icons_panel_edit.equals("black"))
				btn_bold.setImageResource(R.drawable.ic_bold_black);
		}
		else btn_bold.setImageResource(R.drawable.ic_bold_false);
	}

	/**
	 * Same rule as btn_bold_enable, applied to the italic button and its icons.
	 */
	private void btn_italic_enable(boolean enable)
	{
		btn_italic.setEnabled(enable);
		if (enable)
		{
			if (Activity_Main.metka_color_icons_panel_edit.equals("white"))
				btn_italic.setImageResource(R.drawable.ic_italic_white);
			if (Activity_Main.metka_color_icons_panel_edit.equals("black"))
				btn_italic.setImageResource(R.drawable.ic_italic_black);
		}
		else btn_italic.setImageResource(R.drawable.ic_italic_false);
	}

	/**
	 * Picks the font file from font_current and the bold and italic flags. Roboto has all four
	 * styles, thin only italic, flow only bold, and matil, art and globus none. The style buttons
	 * are enabled to match, and a flag the font lacks is ignored. An unlisted font_current changes
	 * nothing.
	 */
	private void change_font_bold_italic()
	{
		if (getActivity() != null)
		{
			if (font_current.equals("roboto"))
			{
				btn_font.setText(getString(R.string.Roboto));
				btn_bold_enable(true);
				btn_italic_enable(true);

				if (!bold && !italic)
				{
					text_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf"));
					btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf"));
				}

				if (!bold && italic)
				{
					text_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_italic.ttf"));
					btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_italic.ttf"));
				}

				if (bold && !italic)
				{
					text_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf"));
					btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf"));
				}

				if (bold && italic)
				{
					text_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold_italic.ttf"));
					btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold_italic.ttf"));
				}
			}

			if (font_current.equals("thin"))
			{
				btn_bold_enable(false);
				btn_italic_enable(true);
				btn_font.setText(getString(R.string.Thin));

				if (!italic)
				{
					text_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light.ttf"));
					btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light.ttf"));
				}

				if (italic)
				{
					text_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light_italic.ttf"));
					btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light_italic.ttf"));
				}
			}

			if (font_current.equals("flow"))
			{
				btn_bold_enable(true);
				btn_italic_enable(false);
				btn_font.setText(getString(R.string.Flow));

				if (!bold)
				{
					text_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/flow.ttf"));
					btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/flow.ttf"));
				}

				if (bold)
				{
					text_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/flow_bold.ttf"));
					btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/flow_bold.ttf"));
				}

			}

			if (font_current.equals("matil"))
			{
				btn_bold_enable(false);
				btn_italic_enable(false);
				btn_font.setText(getString(R.string.Matil));
				text_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/matilda.ttf"));
				btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/matilda.ttf"));
			}

			if (font_current.equals("art"))
			{
				btn_bold_enable(false);
				btn_italic_enable(false);
				btn_font.setText(getString(R.string.ArtVi));
				text_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/art_victorian.ttf"));
				btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/art_victorian.ttf"));
			}

			if (font_current.equals("globus"))
			{
				btn_bold_enable(false);
				btn_italic_enable(false);
				btn_font.setText(getString(R.string.Globus));
				text_edit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/globus.ttf"));
				btn_font.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/globus.ttf"));
			}
		}
	}

	/**
	 * Sets the action bar up icon: "icon_back" shows ic_back and "icon_okk" shows ic_okk, each in
	 * the color named by Activity_Main.metka_color_button_back. Any other argument or color value
	 * changes nothing.
	 */
	private void change_icon_back(String name_flag_change)
	{
		if (getActivity() != null)
		{
			ActionBar actionBar = ((Activity_Main) getActivity()).getSupportActionBar();
			if (actionBar != null)
			{
				if (name_flag_change.equals("icon_back"))
				{
					if (Activity_Main.metka_color_button_back.equals("white"))
						actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_white, null));
					if (Activity_Main.metka_color_button_back.equals("black"))
						actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_black, null));
				}
				if (name_flag_change.equals("icon_okk"))
				{
					if (Activity_Main.metka_color_button_back.equals("white"))
						actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_okk_white, null));
					if (Activity_Main.metka_color_button_back.equals("black"))
						actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_okk_black, null));
				}
			}
		}
	}
}
