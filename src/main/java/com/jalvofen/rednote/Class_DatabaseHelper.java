/*
 * Manages a SQLite notes database that is seeded from a prebuilt asset instead of being built by
 * SQL. create_db copies the asset base2.db to DB_PATH once, open then opens that file directly in
 * read-write mode, and copyFile copies any file whole. The column constants name the fields of the
 * notes table for queries such as Adapter_Notes reading COLUMN_ID.
 */
package com.jalvofen.rednote;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

class Class_DatabaseHelper extends SQLiteOpenHelper{

    private static final int SCHEMA = 1;

    static final String TABLE = "notes";

    /**
     * Named _id because cursor adapters such as SimpleCursorAdapter need a column of that name.
     */
    static final String COLUMN_ID = "_id";

    static final String COLUMN_TEXT = "text";            //текст заметки
    static final String COLUMN_FULL_NOTE = "full_note";
    static final String COLUMN_DATE_CREATE = "date_create";  //дата создания заметки
    static final String COLUMN_DATE_REDACT = "date_redact";  //дата редактирования заметки
    static final String COLUMN_TODAY_CREATE = "today_create";
    static final String COLUMN_TODAY_REDACT = "today_redact";
    static final String COLUMN_DATE_FOR_SORT_CREATE = "date_for_sort_create";
    static final String COLUMN_DATE_FOR_SORT_REDACT = "date_for_sort_redact";
    static final String COLUMN_BOLD = "bold";
    static final String COLUMN_ITALIC = "italic";
    static final String COLUMN_ALIGN = "align";
    static final String COLUMN_LIST = "list";
    static final String COLUMN_FONT = "font";
    static final String COLUMN_TITLE = "title";
    static final String COLUMN_VALUE = "value";
    static final String COLUMN_REMINDER_TEXT = "reminder_text";
    static final String COLUMN_REMINDER_DATE = "reminder_date";
    static final String COLUMN_REMINDER_TIME = "reminder_time";
    static final String COLUMN_REMINDER_TITLE = "reminder_title";

    private final Context myContext;
    /**
     * Static and reassigned by each constructor. No separator is added, so a files directory
     * ending in /files gives a path ending in /filesbase2.db.
     */
    private static String DB_PATH;

    Class_DatabaseHelper(Context context) {
        super(context, "base2.db", null, SCHEMA);
        this.myContext=context;
        DB_PATH=context.getFilesDir().getPath() + "base2.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Copies only when no file exists at DB_PATH, so existing notes are never overwritten.
     * getReadableDatabase runs first so the helper's own database is created, then the asset is
     * streamed in 1024-byte chunks until read returns 0 or -1. An IOException is logged and the
     * method returns without rethrowing.
     */
    void create_db(){
        InputStream myInput;
        OutputStream myOutput;
        try {
            File file = new File(DB_PATH);
            if (file.exists()){
            } else {
                this.getReadableDatabase();
                myInput = myContext.getAssets().open("base2.db");
                myOutput = new FileOutputStream(DB_PATH);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer))>0){
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
                myOutput.close();
                myInput.close();
            }
        } catch (IOException e) {
            Log.d("DatabaseHelper", e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Opens the file at DB_PATH, not the helper's managed database, so create_db must have run for
     * the file to exist. The caller owns the returned database and must close it.
     */
    public SQLiteDatabase open () throws SQLException{
        return SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Copies the whole source in one transfer starting at position 0. Opening the FileOutputStream
     * truncates any existing destination first. Both streams are closed when it returns or throws.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        try (FileInputStream fIn = new FileInputStream(sourceFile);
             FileOutputStream fOut = new FileOutputStream(destFile)) {
            FileChannel source = fIn.getChannel();
            FileChannel destination = fOut.getChannel();
            destination.transferFrom(source, 0, source.size());
        }
    }
}
