package com.quaretia.restoraunt.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * Helper for the single reservations table; each public method opens its own connection and closes
 * it before returning.
 */
public class Database extends SQLiteOpenHelper {

    SharedPreferences preferences;

    public static final String DATABASE_NAME = "reservations";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_VISITORS = "visitors";
    public static final String COLUMN_NOTES = "notes";
    public static final String COLUMN_PROMO = "promo";
    public static final String DATABASE_PATH = "/data/data/com.quaretia.restoraunt/databases/";
    private static final String TABLE_NAME = "reservations";
    /**
     * Raising this version runs onUpgrade, which drops the table and deletes every stored
     * reservation.
     */
    private static final int DATABASE_VERSION = 1;

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    /**
     * Inserts a new reservation row into the database.
     * @param name The name to add to the database.
     * @param phone The phone number to add to the database.
     * @param email The email to add to the database.
     * @param time The time to add to the database.
     * @param visitors The visitors to add to the database.
     * @param notes The notes to add to the database.
     * @param promo The promo to add to the database.
     */
    public void insertInto(String name, String phone, String email, String time, String visitors,
                                   String notes, String promo){
        // Every value, visitors and time included, is stored as TEXT.
        ContentValues cValues = new ContentValues();

        cValues.put(COLUMN_NAME, name);
        cValues.put(COLUMN_PHONE, phone);
        cValues.put(COLUMN_EMAIL, email);
        cValues.put(COLUMN_TIME, time);
        cValues.put(COLUMN_VISITORS, visitors);
        cValues.put(COLUMN_NOTES, notes);
        cValues.put(COLUMN_PROMO, promo);

        // get writable database
        SQLiteDatabase db = getWritableDatabase();

        // insert row
        db.insert(TABLE_NAME, "", cValues);

        // close connection
        db.close();
    }

    /**
     * Deletes all the rows in the tables of the database.
     */
    public void deleteAll(){
        SQLiteDatabase db = getWritableDatabase();
        // Delete all rows
        db.delete(TABLE_NAME, null, null);
        db.close();
    }

    /**
     * Returns at most 10 rows, highest id first, each as 8 strings in column order id to promo;
     * returns an empty list when the table is empty.
     */
    public ArrayList<String[]> getLatestEntries(){
        ArrayList<String[]> toReturn = new ArrayList<String[]>();

        SQLiteDatabase db = getWritableDatabase();
        // query the 10 most recent rows from the table
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID, COLUMN_NAME, COLUMN_PHONE,
                COLUMN_EMAIL, COLUMN_TIME, COLUMN_VISITORS, COLUMN_NOTES,
                COLUMN_PROMO}, null, null, null, null,
                "ABS(" + COLUMN_ID + ")" + " DESC LIMIT 10");
        // copy the columns of each row
        while (cursor.moveToNext()){
            // Size 8 matches the eight projected columns, and index i follows the projection
            // order.
            String [] temp = new String[8];
            for(int i = 0; i < temp.length; i ++){
                temp[i] = cursor.getString(i);
            }
            toReturn.add(temp);
        }

        // close cursor and db
        if(!cursor.isClosed()){
            cursor.close();
        }

        // Rows were already copied into arrays, so the returned list stays usable after closing.
        db.close();

        return toReturn;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite fills it automatically on insert with a rising
        // value; ordering by id in getLatestEntries relies on that to find the newest rows.
        String query = "CREATE TABLE "
                + TABLE_NAME
                + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY , "
                + COLUMN_NAME + " TEXT , "
                + COLUMN_PHONE + " TEXT , "
                + COLUMN_EMAIL + " TEXT , "
                + COLUMN_TIME + " TEXT , "
                + COLUMN_VISITORS + " TEXT , "
                + COLUMN_NOTES + " TEXT , "
                + COLUMN_PROMO + " TEXT"
                + ")";

        // create table
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // No data is migrated, so every upgrade starts with an empty table.
        String deleteTableQuery = "DROP TABLE IF EXISTS " + TABLE_NAME;
        // execute query
        sqLiteDatabase.execSQL(deleteTableQuery);

        // create a new table
        onCreate(sqLiteDatabase);
    }

    /**
     * Deletes the row, based on id, from the database.
     *
     * @param _id The id of the data to be deleted.
     */
    public void deleteEntryByID(String _id) {
        // The id is bound through the ? placeholder; an id that matches no row deletes nothing.
        SQLiteDatabase db = getWritableDatabase();
        // Delete the row where the _id is given
        db.delete(TABLE_NAME, COLUMN_ID + "=?", new String[]{String.valueOf(_id)});
        db.close();
    }
}
