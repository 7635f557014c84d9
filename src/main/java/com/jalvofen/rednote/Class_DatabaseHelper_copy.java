/*
 * Gives the app a SQLite database that ships prebuilt in the assets as copy_list.db. create_db
 * copies that asset into a file at DB_PATH the first time, and open then opens the file for
 * reading and writing. create_db must run before open, because open does not create the file.
 */
package com.jalvofen.rednote;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class Class_DatabaseHelper_copy  extends SQLiteOpenHelper{
    /**
     * Static, so every instance shares one value; each constructor rewrites it from the context's
     * files-directory path with the name appended.
     */
    private static String DB_PATH;
    private static final String DB_NAME = "copy_list.db";
    private static final int SCHEMA = 1;
    static final String TABLE = "users";
    static final String COLUMN_ID = "_id";
    static final String COLUMN_NAME = "name";
    static final String COLUMN_DB = "db";
    static final String COLUMN_DATA = "data";

    private final Context myContext;
    Class_DatabaseHelper_copy(Context context) {
        super(context, DB_NAME, null, SCHEMA);
        myContext = context;
        DB_PATH = context.getFilesDir().getPath()+DB_NAME;
    }


    void create_db(){
        File file = new File(DB_PATH);
        // The copy runs only when no file exists. If a copy fails partway, the partial file stays
        // and later calls skip the copy.
        if (!file.exists()) {
            //вызываем эту ерунду чтоб создать папку приложения на устройстве
            this.getReadableDatabase();
            //получаем локальную БД как поток
            try(InputStream myInput = myContext.getAssets().open(DB_NAME);
                // Открываем пустую базу данных
                OutputStream myOutput = new FileOutputStream(DB_PATH))
            {
                // передаем входящий поток в исходящий
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the asset, which ends the loop, and each pass
                // writes only the bytes just read.
                while ((length = myInput.read(buffer)) > 0){
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            }
            catch(IOException ex){
                // A failed copy is only logged, and create_db returns normally.
                Log.d("DatabaseHelper", ex.getMessage());
            }
        }
    }

    /**
     * Both hooks are empty because the tables come from the copied asset.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {}
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
    /**
     * Opens the file directly instead of through the helper, so SCHEMA and the hooks play no part
     * here.
     */
    public SQLiteDatabase open()throws SQLException {
        return SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    }
}
