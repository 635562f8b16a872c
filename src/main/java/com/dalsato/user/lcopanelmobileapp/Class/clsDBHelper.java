/*
 * Wraps one writable SQLite database, RSoft.db at schema version 2, opened when the helper is
 * constructed. Reads turn cursor rows into a pipe-delimited string or a JSONArray of objects keyed
 * by column name. Writes go through execSQL, insert or an explicit transaction. CloseDB, EndTrans
 * and the table-based ExeQuery all close the database, and the helper never reopens it, so an
 * instance is finished after any of them. The nested OpenHelper creates no tables and on upgrade
 * only adds an UploadStatus column to Payment.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class clsDBHelper {
    private SQLiteDatabase sqlDB;
    String dbpath = "";
    private Context context = null;
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "RSoft.db";

    public clsDBHelper(Context ctx) {

        try {
            this.context = ctx;
            OpenHelper openHelper = new OpenHelper(this.context);
            this.sqlDB = openHelper.getWritableDatabase();

        } catch (SQLException e) {
            new Exception("Error with DB Open");
        }

    }

    /**
     * Closes the database only if it is still open, then asks SQLite to free cache memory and
     * drops a reference.
     */
    public void CloseDB() {
        try {
            if (sqlDB.isOpen()) {
                sqlDB.close();
            }
            SQLiteDatabase.releaseMemory();
            sqlDB.releaseReference();
        } catch (SQLException e) {
            new Exception("Error with DB Close");
        }

    }

    public void ExeNonScalerQuery(String Query) {

        // On a closed database the statement is skipped silently, and SQL errors are not caught
        // here.
        if (sqlDB.isOpen()) {
            sqlDB.execSQL(Query);
        }
    }

    /**
     * Returns true after the statement runs, and also when a closed database made it skip. On any
     * exception it closes the database and returns false.
     */
    public boolean ExeQuery(String Query) {
        try {

            if (sqlDB.isOpen()) {
                sqlDB.execSQL(Query);
            }
            SQLiteDatabase.releaseMemory();
        } catch (Exception e) {
            sqlDB.close();
            SQLiteDatabase.releaseMemory();
            return false;
        }
        return true;
    }

    /**
     * Parses text matching dd-MMM-yyyy hh:mm a with US month names and AM/PM markers into a
     * java.sql.Date. Text that cannot be parsed yields null.
     */
    public Date DateConverter(String dateString) {
        Date sqlDate = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "dd-MMM-yyyy hh:mm a", Locale.US);
            java.util.Date date = formatter.parse(dateString);
            sqlDate = new Date(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sqlDate;
    }

    public boolean IsTableExist(String TableName) {
        boolean blExist;
        // The name is bound as a parameter and matched exactly, and any error reports the table as
        // missing.
        String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name=?;";
        try {
            Cursor cursor;
            cursor = sqlDB.rawQuery(sql, new String[]{TableName});
            blExist = cursor.getCount() >= 1;
            cursor.close();
            SQLiteDatabase.releaseMemory();
        } catch (Exception e) {
            SQLiteDatabase.releaseMemory();
            return false;
        }
        return blExist;
    }

    /**
     * Joins each row's values with "|" and ends the row with "\n", so rows (a, b) and (c, d) give
     * "a|b\nc|d\n". A failed query or zero rows returns null, and a SQL NULL cell appears as the
     * text "null".
     */
    public String GetTableValuesString(String sql, String[] args) {

        String Rows = "";
        String ResultString = "";
        Cursor cursor = null;
        int count;
        try {
            cursor = sqlDB.rawQuery(sql, args);
            count = cursor.getCount();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
            return null;
        }
        if (count >= 1) {
            try {
                cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    Rows = "";
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        if (i == cursor.getColumnCount() - 1) {
                            Rows = Rows + cursor.getString(i) + "\n";
                        } else {
                            Rows = Rows + cursor.getString(i) + "|";
                        }
                    }
                    // A row is appended only once it is complete, so a row cut short by an
                    // exception is dropped.
                    ResultString = ResultString + Rows;
                }
            } catch (Exception ignored) {
                // return the rows read before the failure
            }
        } else {
            ResultString = null;
        }
        cursor.close();
        SQLiteDatabase.releaseMemory();
        return ResultString;
    }

    /**
     * Call these in order: BeginTrans, the writes, BeginTransSuccessful, then EndTrans. Without
     * BeginTransSuccessful, endTransaction rolls the writes back.
     */
    public void BeginTrans() {
        sqlDB.beginTransaction();
    }

    public void BeginTransSuccessful() {
        sqlDB.setTransactionSuccessful();
    }

    public void EndTrans() {
        // This also closes the database, so no later call on this helper can run.
        sqlDB.endTransaction();
        sqlDB.close();
    }

    /**
     * Returns "" on success, "Not Save" when insert reports -1, or "Error|" followed by the
     * exception message.
     */
    public String Insert(ContentValues ContVal, String Table) {
        try {
            long Result = sqlDB.insert(Table, null, ContVal);
            if (Result == -1) {
                return "Not Save";
            }
        } catch (Exception e) {
            return "Error" + "|" + e.getMessage();
        }
        return "";
    }

    public JSONArray GetDistinctData(String TableName, String[] columns, String selection,
                                     String[] selectionArgs, String groupBy) {
        JSONArray jSonArr = null;

        Cursor cursorObj = null;
        try {

            // Runs a DISTINCT query with the given grouping and no having, order or limit. The
            // result is null when no row matches or the query fails, and otherwise holds one
            // JSONObject per row with every value read as a string.
            cursorObj = sqlDB.query(true, TableName, columns, selection,
                    selectionArgs, null, null, groupBy, null);
            if (cursorObj.getCount() >= 1) {
                jSonArr = new JSONArray();
                JSONObject jObj;
                String[] FieldArr = cursorObj.getColumnNames();

                while (cursorObj.moveToNext()) {
                    jObj = new JSONObject();
                    for (int i = 0; i < cursorObj.getColumnCount(); i++) {
                        jObj.put(FieldArr[i], cursorObj.getString(i));
                    }
                    jSonArr.put(jObj);
                }
            }
            SQLiteDatabase.releaseMemory();
        } catch (Exception e) {
            SQLiteDatabase.releaseMemory();
        } finally {
            if (cursorObj != null) {
                cursorObj.close();
            }
        }
        return jSonArr;
    }

    /**
     * A failure after the array is created returns the rows already added, while zero rows or a
     * failure before the first row gives null.
     */
    public JSONArray GetQueryNew(String sql, String[] selectionArgs) {
        JSONArray jSonArr = null;
        Cursor cursor = null;
        try {

            cursor = sqlDB.rawQuery(sql, selectionArgs);
            if (cursor.getCount() >= 1) {
                jSonArr = new JSONArray();
                JSONObject jObj;
                String[] FieldArr = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    jObj = new JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        jObj.put(FieldArr[i], cursor.getString(i));
                    }
                    jSonArr.put(jObj);
                }
            }
            SQLiteDatabase.releaseMemory();
        } catch (Exception e) {
            SQLiteDatabase.releaseMemory();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jSonArr;
    }

    public JSONArray ExeQuery(String TableName, String Fields,
                              String WhereClause, String OderBy) {
        JSONArray jsonArray = new JSONArray();
        String QueryTempSt;
        try {
            // check table is exist
            boolean IsTableExist = IsTableExist(TableName);

            if (IsTableExist) {
                // Builds the SQL by concatenation and leaves out Where or Order By when that
                // argument is "". For T, "A,B", "A=1" and "" the query is Select A,B From T Where
                // A=1.
                QueryTempSt = "Select "
                        + Fields
                        + " From "
                        + TableName
                        + (WhereClause.equals("") ? ""
                        : " Where " + WhereClause)
                        + (!OderBy.equals("") ? " Order By " + OderBy : "");
                // GetQueryNew returns null for zero rows, so the caller can get null here as well
                // as an empty array when the table is missing.
                jsonArray = GetQueryNew(QueryTempSt, null);
            }
            CloseDB();
        } catch (Exception e) {
            CloseDB();
        }
        return jsonArray;
    }

    // Method to check if a column exists in a given table
    public static boolean isColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            int nameColumnIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                String columnNameFromDb = cursor.getString(nameColumnIndex);
                if (columnNameFromDb.equals(columnName)) {
                    return true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            // At version 2, SQLiteOpenHelper calls onUpgrade for a file stored at an older version
            // and onCreate for a new file.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }


        /**
         * The version arguments are ignored and the column check alone decides, so running this
         * again on a table that already has the column changes nothing.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int i, int i1) {
            // If Payment does not exist, no column is found, the ALTER fails, and the handler
            // below returns.
            if (!isColumnExists(db, "Payment", "UploadStatus")) {
                try {
                    db.execSQL("ALTER TABLE Payment ADD COLUMN UploadStatus TEXT");
                } catch (Exception e) {
                    return;
                }
            }
        }

        @Override
        public void onCreate(SQLiteDatabase sqlDatabase) {
        }

    }
}
