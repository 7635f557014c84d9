package com.jalvofen.rednote;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shows the notes table as a list with swipe and long-press deletion, mass deletion, text search
 * and a stored sort mode.
 */
public class Fragment_Notes extends Fragment
{
    SQLiteDatabase db;
    Class_DatabaseHelper classDatabaseHelper;
    SwipeMenuListView list_notes;
    Cursor userCursor;
    SearchView search1;
    LinearLayout panel_delete_down;
    LinearLayout panel_delete_up;
    TextView text_cancel;
    TextView text_select_all;
    TextView text_no_notes;
    TextView text_cancel_all;
    TextView text_del;
    Adapter_Notes adapterNotes;
    LinearLayout linear;
    BottomSheetDialog bottomSheetDialog;
    boolean select_all;
    boolean cancel_all;
    private static final String myPrefs_sort = "myprefs_sort";
    private static final String nameKey_sort = "nameKey_sort";
    String sort_up_down;
    String day_today;
    String day_yesterday;
    String day_2days_ago;
    String data_helper_sort; //ключ для помещения даты в запрос БД в зависимости от вида сортировки
    String sort; //запоминание вида сортировки в SharedPreferences

    int int_colomn; //номер колоннки сортировки БД

    long currentId; //если на текущую дату, то нужно изменить в БД, чтобы там написало "сегодня", иначе там само собой все вычисляется
    boolean show_mass_delete = false;
    private Menu menu;
    boolean flag_showing_bottom = false;
    //Для работы с BottomSheetDialog нужно три базовые составляющие:
    //linear             // для помещения в обертку
    //bottomSheetDialog  // для непосредственного вызова конкретного bottom sheet-а
    //flag_showing_bottom//для того чтобы убедиться, что нижнее меню вызвано и нужно его закрыть по методу onPause, иначе при скрытии экрана в onPause возникает ошибка и приложение вылетает - это из-за того что вышеперечисленные составляющие равны нулю, так как они нигде не задавались
    boolean flag_search = true; //показываю видна ли строка обычного поиска? Теоретически, эту переменную можно было и не использовать, но она спасает, без ний поиск лоикте не везде тк очищая строку с поиском автоматически вызывается onResume в которіх мы создаем иконку сортировки, и перекрываем поисковик

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.notes_frag_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        if(getActivity()!=null)
            search1 = getActivity().findViewById(R.id.search1);
        //обработка нажатия на ПОИСК
        if (item.getItemId() == R.id.icon_search)
        {
            // Opening search hides sort and the search icon until Back is pressed.
            show_icon_back(true);
            flag_search = false;
            menu.findItem(R.id.icon_sort).setVisible(false);
            search1.setVisibility(View.VISIBLE); //делаю видной строку поиска
            search1.onActionViewExpanded();
            search1.requestFocus();  //панель поиска принимает фокус ввода, а именно при этом выскакивает клавиатура и начинаем вводить текст
            item.setVisible(false); //я перестраховался, хотя думаю, что можно было и убрать

        }
        if (item.getItemId() == android.R.id.home)
        {//обработка нажатия на кнопку Назад - закрытие строки поиска
            flag_search = true;
            search1.setVisibility(View.GONE); //делаю невидной строку поиска
            search1.setQuery("", false); //чищу этим методом поисковою строку
            show_icon_back(false);
            // After the query is cleared, onResume rebuilds the full list before the icons are
            // recomputed.
            onResume(); //обновляю список
            show_hide_toolbaricons(); //что бы удалить лишние иконки
        }

        //обработка нажатия на СОРТИРОВКА
        if (item.getItemId() == R.id.icon_sort)
        {
            flag_showing_bottom = true;
            if (getContext() != null)
                bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialogTheme);

            @SuppressLint("InflateParams")
            View bottomSheet = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_sort, linear);
            SharedPreferences sharedPrefs = getActivity().getSharedPreferences(myPrefs_sort, Context.MODE_PRIVATE);
            if (sharedPrefs.contains(nameKey_sort))
                sort = sharedPrefs.getString(nameKey_sort, "");
            else
                sort = "create_up";
            RadioButton radio_up = bottomSheet.findViewById(R.id.radio_up);
            RadioButton radio_down = bottomSheet.findViewById(R.id.radio_down);
            if (sort.equals("redact_up") || sort.equals("create_up"))
            {
                radio_up.setChecked(true);
                sort_up_down="up";
            }
            if (sort.equals("redact_down") || sort.equals("create_down"))
            {
                radio_down.setChecked(true);
                sort_up_down="down";
            }
            // These listeners only record the direction. Nothing is saved until a field button is
            // pressed, so cancel discards the change.
            bottomSheet.findViewById(R.id.radio_up).setOnClickListener(run ->
                    sort_up_down="up");
            bottomSheet.findViewById(R.id.radio_down).setOnClickListener(run ->
                    sort_up_down="down");

            // Field and direction combine into one stored key, e.g. "down" plus this button gives
            // "redact_down".
            bottomSheet.findViewById(R.id.button_redact).setOnClickListener(run -> {
                if (sort_up_down.equals("down"))
                    sort = "redact_down";
                if (sort_up_down.equals("up"))
                    sort = "redact_up";
                data_helper_sort = "today_redact";
                int_colomn = 3;

                if (getActivity() != null)
                {
                    SharedPreferences.Editor editor;
                    SharedPreferences sharedPrefs1 = getActivity().getSharedPreferences(myPrefs_sort, Context.MODE_PRIVATE);
                    editor = sharedPrefs1.edit();
                    editor.putString(nameKey_sort, sort);
                    editor.apply();
                }
                bottomSheetDialog.dismiss();
                // The new sort is applied through the field in onResume, and the date label
                // through int_colomn and data_helper_sort, set above as in onCreateView.
                onResume();//обновляюсь чтобы появились изменения
            });

            bottomSheet.findViewById(R.id.button_create).setOnClickListener(run -> {
                if (sort_up_down.equals("down"))
                    sort = "create_down";
                if (sort_up_down.equals("up"))
                    sort = "create_up";
                data_helper_sort = "today_create";
                int_colomn = 12;
                if (getActivity() != null)
                {
                    SharedPreferences.Editor editor;
                    SharedPreferences sharedPrefs1 = getActivity().getSharedPreferences(myPrefs_sort, Context.MODE_PRIVATE);
                    editor = sharedPrefs1.edit();
                    editor.putString(nameKey_sort, sort);
                    editor.apply();
                }
                bottomSheetDialog.dismiss();
                onResume();//обновляюсь чтобы появились изменения
            });
            bottomSheet.findViewById(R.id.button_cancel).setOnClickListener(run ->
                bottomSheetDialog.dismiss());
            bottomSheetDialog.setContentView(bottomSheet);
            bottomSheetDialog.show();
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull final Menu menu)
    {
        this.menu = menu;
        MenuItem search = menu.findItem(R.id.icon_search);
        MenuItem sort = menu.findItem(R.id.icon_sort);
        // Search is shown once there is at least one note, and sort only with two or more. The
        // stored menu reference is used by other methods and stays null until this runs.
        int siz=list_notes.getCount();
        if(siz==0)
            search.setVisible(false);
        if(siz!=0)
            search.setVisible(true);
        if(siz>1)
            sort.setVisible(true);
        else
            sort.setVisible(false);
    }

    @Override
    public View onCreateView (@NonNull LayoutInflater inflater,
                              @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_notes, container, false);

        //обозначение ActionBar
        if(getActivity()!=null)
        {
            Activity_Main main = (Activity_Main) getActivity();
            ActionBar actionBar = main.getSupportActionBar();
            if(actionBar!=null)
            {
                actionBar.setTitle(getString(R.string.bottom_notes));
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                if (Activity_Main.metka_color_button_back.equals("white"))
                    actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_white, null));
                if (Activity_Main.metka_color_button_back.equals("black"))
                    actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back_black, null));
            }
        }

        panel_delete_down = view.findViewById(R.id.panel_delete_down);
        panel_delete_up = view.findViewById(R.id.panel_delete_up);
        text_no_notes = view.findViewById(R.id.text_no_notes);
        text_cancel = view.findViewById(R.id.text_cancel);
        text_select_all = view.findViewById(R.id.text_select_all);
        text_cancel_all = view.findViewById(R.id.text_cancel_all);
        text_del = view.findViewById(R.id.text_del);
        list_notes = view.findViewById(R.id.list_notes);
        //Эта штука будет подниматься снизу и отображать удаление
        linear = view.findViewById(R.id.bottomSheetContainer);

        text_cancel.setOnClickListener(view12 -> {
            panel_delete_down.setVisibility(View.GONE);
            panel_delete_up.setVisibility(View.GONE);
            // The flag is toggled rather than set, so each entry into or exit from mass-delete
            // mode must flip it exactly once.
            show_mass_delete = !show_mass_delete;
            onResume();
            show_hide_toolbaricons();
        });
        text_select_all.setOnClickListener(view1 -> {
            select_all = true;
            cancel_all = false;
            onResume();
        });
        text_cancel_all.setOnClickListener(view13 -> {
            cancel_all = true;
            select_all = false;
            onResume();
        });

        text_del.setOnClickListener(view14 -> {
            panel_delete_down.setVisibility(View.GONE);
            panel_delete_up.setVisibility(View.GONE);
            show_mass_delete = !show_mass_delete;
            int i = 0;
            // Each entry of Adapter_Notes.checked_items is treated as a row _id and deleted one by
            // one. The list is static, so its contents come from the adapter, not from this
            // fragment.
            while (i < Adapter_Notes.checked_items.size()) {
                db.delete("notes", "_id = ?", new String[]{String.valueOf(Adapter_Notes.checked_items.get(i))});
                i++;
            }
            onResume();
            show_hide_toolbaricons();
        });

        //чтобы знать какой индкс значения нам нужно поместить в БД, обратившись к способу сортировки SharedPreferences
        SharedPreferences sharedPrefs;
        sharedPrefs = getActivity().getSharedPreferences(myPrefs_sort, Context.MODE_PRIVATE);
        if (sharedPrefs.contains(nameKey_sort))
            sort = sharedPrefs.getString(nameKey_sort, "");
        else
            sort = "create_up";


        // int_colomn is a positional column index into "notes" (3 for the edit date, 12 for the
        // creation date), read by getString in onResume. data_helper_sort names the column that
        // receives the display label. Both must change if the table's column order changes. A sort
        // value outside the four known ones leaves int_colomn at 0 and data_helper_sort null.
        if (sort.equals("redact_up") || sort.equals("redact_down"))
        {
            data_helper_sort = "today_redact";
            int_colomn = 3;
        }
        if (sort.equals("create_up") || sort.equals("create_down"))
        {
            data_helper_sort = "today_create";
            int_colomn = 12;
        }

        //получить дату СЕГОДНЯ , ВЧЕРА , ПОЗАВЧЕРА в том формате , в котором я сохраняю дату в БД:
        Calendar calendar = Calendar.getInstance();
        //получаем сегодняшнюю дату:
        Date currentTime = calendar.getTime();
        //объект SimpleDateFormat() для форматирования даты в соответствии с заданным нами шаблоном:
        SimpleDateFormat formatterOut = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        formatterOut.setTimeZone(TimeZone.getDefault());
        //отформатированная дата в виде строки:
        day_today = formatterOut.format(currentTime);
        //минус 1 день:
        calendar.add(Calendar.DATE, -1);
        day_yesterday = formatterOut.format(calendar.getTime());
        //минус еще 1 день (т.е. минус 2 дня):
        calendar.add(Calendar.DATE, -1);
        day_2days_ago = formatterOut.format(calendar.getTime());

        //при клике передаем с помощью интерфейса ID записи
        list_notes.setOnItemClickListener((parent1, view15, position, id) -> mListener_id_notes.onFragment_id_notes_DataListener(id));

        //реалиция BottomSheetDialog
        list_notes.setOnItemLongClickListener((parent12, view16, position, id) -> {

            //это условие предотвращает ошибку, когда поисковик видной и реализовали поиск по записям - тогда удалить их не позволяем
            //и не реализоали поиск, отобразают все записи - нам нужно удалить
            if (flag_search)
            {
                flag_showing_bottom = true;

                //Узнать количество записей:
                int siz = list_notes.getCount();

                if (getContext() != null)
                    bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialogTheme);

                // With more than one note the sheet offers single and multiple deletion. With a
                // single note only deletion of that note is offered, and but_delete_some just
                // closes the sheet.
                if (siz > 1)
                {//если общее количество записей больше 1
                    @SuppressLint("InflateParams")
                    View bottomSheet = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_deeptouch, linear);
                    bottomSheet.findViewById(R.id.but_delete).setOnClickListener(view17 -> {
                        db.delete("notes", "_id = ?", new String[]{String.valueOf(id)});
                        onResume();
                        show_hide_toolbaricons(); //что бы удалить лишние иконки
                        bottomSheetDialog.dismiss();
                    });

                    bottomSheet.findViewById(R.id.but_delete_some).setOnClickListener(view18 -> {
                        menu.findItem(R.id.icon_sort).setVisible(false);
                        menu.findItem(R.id.icon_search).setVisible(false);
                        panel_delete_down.setVisibility(View.VISIBLE);
                        panel_delete_up.setVisibility(View.VISIBLE);
                        show_mass_delete = !show_mass_delete;
                        // Entering mass-delete mode starts with nothing selected.
                        cancel_all = true;
                        select_all = false;
                        onResume();
                        bottomSheetDialog.dismiss();
                    });

                    bottomSheet.findViewById(R.id.but_cancel).setOnClickListener(view19 ->
                            bottomSheetDialog.dismiss());
                    bottomSheetDialog.setContentView(bottomSheet);

                }
                else
                { //если 1 запись
                    @SuppressLint("InflateParams") View bottomSheet = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_delete, linear);
                    bottomSheet.findViewById(R.id.but_delete).setOnClickListener(view17 -> {
                        db.delete("notes", "_id = ?", new String[]{String.valueOf(id)});
                        onResume();
                        show_hide_toolbaricons(); //что бы удалить лишние иконки
                        bottomSheetDialog.dismiss();
                    });
                    bottomSheet.findViewById(R.id.but_delete_some).setOnClickListener(view110 ->
                            bottomSheetDialog.dismiss());//делаю этим то же что и при нажатии на отмену здесь
                    bottomSheetDialog.setContentView(bottomSheet);
                }
                bottomSheetDialog.show();
            }
            return true;
        });

        //создать БД
        classDatabaseHelper = new Class_DatabaseHelper(getActivity());
        // The database must be created before onResume opens it.
        classDatabaseHelper.create_db();
//реалиация библиотеки SwipeMenuListView
        //Создаем единственный пункт Удалить
        SwipeMenuCreator creator = menu -> {
            if (getActivity() != null)
            {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
                //setBackground - задает цвет кнопки
                deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.red)));
                // set item width 150 px
                deleteItem.setWidth(150);
                // set a icon
                deleteItem.setIcon(android.R.drawable.ic_menu_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        list_notes.setMenuCreator(creator);
        //обрабатываем нажатие на этот единственный пункт Удалить:
        list_notes.setOnMenuItemClickListener((position, menu, index) -> {
            if (index == 0)
            {//если нажали на пункт Удалить
                // The search query is cleared first so the delete acts on the unfiltered list.
                search1.setQuery("", false); //чищу этим методом поисковою строку

                // The row id is read before the delete runs, because onResume rebuilds the list
                // and positions may shift.
                long note_removal_id = list_notes.getItemIdAtPosition(position);
                flag_showing_bottom = true;
                //обработка BottomSheetDialog - все то же что и при LongClick
                if (getContext() != null)
                    bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialogTheme);
                View bottomSheet = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_delete, linear);
                bottomSheet.findViewById(R.id.but_delete).setOnClickListener(view1 -> {
                    db.delete("notes", "_id = ?", new String[]{String.valueOf(note_removal_id)});
                    onResume();
                    show_hide_toolbaricons();
                    bottomSheetDialog.dismiss();
                });
                bottomSheet.findViewById(R.id.but_delete_some).setOnClickListener(view12 -> bottomSheetDialog.dismiss());
                bottomSheetDialog.setContentView(bottomSheet);
                bottomSheetDialog.show();
            }
            // Returning false lets SwipeMenuListView close the swipe menu after the click.
            return false;
        });

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        //обновление даты записей для сортировки =================================
        // The cursor and database of the previous call are closed first.
        if (userCursor != null) userCursor.close();
        if (db != null) db.close();
        db = classDatabaseHelper.open();
        String sql;

        sql = "select * from notes";
        Cursor cursor_update = db.rawQuery(sql,null);

        // Every onResume rewrites the label column of every row. Matches on today, yesterday or
        // two days ago get the localized word, and any other row gets the raw date copied from
        // int_colomn. The comparison is plain string equality, so the stored date must be in
        // exactly the dd.MM.yyyy form built in onCreateView.
        if (cursor_update.moveToFirst())
        {
            do {
                //метод getColumnIndexOrThrow возвращает индекс колонки с заданным именем - у меня это _id как задано в классе БД
                currentId = cursor_update.getLong(cursor_update.getColumnIndexOrThrow("_id"));
                //если дата совпадает с сегодняшней, вчерашней или позавчерашней, то записываю соответствующую надпись, иначе саму дату
                if (cursor_update.getString(int_colomn).equals(day_today))
                {
                    ContentValues cv = new ContentValues();
                    cv.put(data_helper_sort, getString(R.string.today)); //делам проверку на константу - даты - СЕГОДНЯ
                    //обновляем по id
                    db.update("notes", cv, "_id="+currentId, null);
                }
                else if (cursor_update.getString(int_colomn).equals(day_yesterday))
                {
                    ContentValues cv = new ContentValues();
                    cv.put(data_helper_sort, getString(R.string.yesterday));
                    db.update("notes", cv, "_id="+currentId, null);
                }
                else if (cursor_update.getString(int_colomn).equals(day_2days_ago))
                {
                    ContentValues cv = new ContentValues();
                    cv.put(data_helper_sort, getString(R.string.days_ago));
                    db.update("notes", cv, "_id="+currentId, null);
                }
                else
                {   //если больше ничего не соответствует
                    ContentValues cv = new ContentValues();
                    cv.put(data_helper_sort, cursor_update.getString(int_colomn));
                    db.update("notes", cv, "_id="+currentId, null);
                }
            }
            while (cursor_update.moveToNext());
        }

        cursor_update.close();

        // Rows are ordered by the date_for_sort_* columns, not by the displayed label columns. A
        // sort value matching none of these leaves userCursor as it was from the previous call,
        // already closed.
        if (sort.equals("redact_up"))
            userCursor = db.rawQuery("select * from notes ORDER BY date_for_sort_redact",null);
        if (sort.equals("redact_down"))
            userCursor = db.rawQuery("select * from notes ORDER BY date_for_sort_redact DESC",null);
        if (sort.equals("create_up"))
            userCursor = db.rawQuery("select * from notes ORDER BY date_for_sort_create",null);
        if (sort.equals("create_down"))
            userCursor = db.rawQuery("select * from notes ORDER BY date_for_sort_create DESC",null);
        // Column names and view IDs pair by position: title, text, then the date label.
        String[] headers = new String[] {"title", "text",data_helper_sort};
//Указываем имена столбцов массива данных, данные которых будут отображаться элементами (TextView).
        int[] num_headers = new int[]{R.id.text_title, R.id.text_details, R.id.text_data};
//Указываем ID элементов списка, на которые будут отображаться данные. Порядок имен и ID должен совпадать (важен).
//я использую не SimpleCursorAdapter, а свой кастомный класс
        adapterNotes = new Adapter_Notes(getActivity(), R.layout.item_notes, userCursor,
                headers, num_headers, 0, show_mass_delete, select_all, cancel_all);
//реализация поиска в списке
        if(getActivity()!=null)
            search1 = getActivity().findViewById(R.id.search1);

        // The listener is replaced on every onResume because it must reach the adapter created
        // just above.
        search1.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapterNotes.getFilter().filter(newText);
                //возвращемя в Activity искомое слово
                if (!newText.isEmpty())
                    mListener_search.onFragment_search_DataListener(newText);
                return true;
            }
        });


        // Filtered results ignore the current sort order. The typed text is wrapped in % for LIKE,
        // so % or _ inside it also act as wildcards. An empty constraint returns every note.
        adapterNotes.setFilterQueryProvider(constraint -> {

            if (constraint == null || constraint.length() == 0)
                return db.rawQuery("select * from notes",null);
            else
                return db.rawQuery("select * from notes where full_note like ?", new String[] {"%"+constraint.toString()+"%"});
        });

        list_notes.setAdapter(adapterNotes);

        if(list_notes.getCount()==0) {
            text_no_notes.setVisibility(View.VISIBLE);
        }else {
            text_no_notes.setVisibility(View.GONE);
        }

        // This triggers onPrepareOptionsMenu, so the icons follow the new row count.
        if(getActivity()!=null)
            getActivity().invalidateOptionsMenu();//вызовем методы onPrepareOptionsMenu когда соответственно появится список и когда пропадет, чтобы на время скрыть поиск и сортировку
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // db or userCursor may still be null if onResume never ran; the NullPointerException is
        // swallowed.
        try {
            db.close();
            userCursor.close();
        }
        catch (NullPointerException npe)
        {

        }
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        if (context instanceof OnFragment_id_notes_DataListener)
        {
            mListener_id_notes = (OnFragment_id_notes_DataListener) context;
        }
        else
            throw new RuntimeException(context.toString() + " must implement OnFragment_id_notes_DataListener");


        // The host must implement both listener interfaces, or attaching fails immediately.
        if (context instanceof OnFragment_search_DataListener)
            mListener_search = (OnFragment_search_DataListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFragment_search_DataListener");
    }

    private OnFragment_id_notes_DataListener mListener_id_notes;
    private OnFragment_search_DataListener mListener_search;

    public interface OnFragment_id_notes_DataListener
    {
        void onFragment_id_notes_DataListener(long id);
    }

    public interface OnFragment_search_DataListener
    {
        void onFragment_search_DataListener(String text);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Leaving the screen always resets search, so on return the full list and the normal icons
        // are shown.
        flag_search = true;
        search1.setVisibility(View.GONE); //делаю невидной строку поиска
        search1.setQuery("", false); //чищу этим методом поисковою строку
        show_hide_toolbaricons(); //что бы убрать лишние иконки
        show_icon_back(false); //при никсходы я всегда убираю иконку вернутсься
        //если нижнее меню поднято, то нужно его закрыть при переходе на новое
        if (flag_showing_bottom && bottomSheetDialog.isShowing())
            bottomSheetDialog.dismiss();
    }
    protected void show_hide_toolbaricons()
    {
        // menu is null before the first onPrepareOptionsMenu; the catch absorbs that case instead
        // of crashing.
        try {
            if (menu.findItem(R.id.icon_search) != null && menu.findItem(R.id.icon_sort) != null)
            {
                MenuItem search = menu.findItem(R.id.icon_search);
                MenuItem sort = menu.findItem(R.id.icon_sort);
                int siz = list_notes.getCount();
                if (siz == 0)
                {
                    // When the last note disappears, an open search is closed as well.
                    search.setVisible(false);
                    flag_search = true; //когда теряем все записи, тогда возвращаем анулируем показ поисковой строки
                    search1.setVisibility(View.GONE); //делаю невидной строку поиска
                    search1.setQuery("", false); //чищу этим методом поисковою строку
                    show_icon_back(false); //при никсходы я всегда убираю иконку вернутсься
                }
                //если строчка поиска открыта то иконки не трогаем, иначе действуем по обычному методу
                if(flag_search) {
                    if (siz != 0)
                        search.setVisible(true);
                    if (siz > 1)
                        sort.setVisible(true);
                    else
                        sort.setVisible(false);

                }

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    protected void show_icon_back(boolean trueOrFalse) {
        if(getActivity()!=null)
        {
            Activity_Main main = (Activity_Main) getActivity();
            ActionBar actionBar = main.getSupportActionBar();
            if(actionBar!=null) {
                actionBar.setDisplayHomeAsUpEnabled(trueOrFalse);
                actionBar.setDisplayShowHomeEnabled(trueOrFalse);
            }
        }
    }
}
