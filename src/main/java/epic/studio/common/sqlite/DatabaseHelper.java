/*
 * Wraps the SQLite file epic.db and offers generic table operations for a table name the caller
 * passes. onCreate and onUpgrade do nothing, so no table exists until createTable runs;
 * isTableExists can check beforehand, and createTable tolerates an existing table through IF NOT
 * EXISTS. Each method gets the readable or writable database from SQLiteOpenHelper, which opens
 * the file on first use.
 */
package epic.studio.common.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "epic.db";
    /**
     * Raising this triggers onUpgrade, which leaves the schema unchanged.
     */
    private static final int DATABASE_VERSION = 1;


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 检查表是否存在
     */
    public boolean isTableExists(String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            String query = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?";
            cursor = db.rawQuery(query, new String[]{tableName});
            // COUNT(*) always yields exactly one row, so the result is 1 when the table exists and
            // 0 when it does not; a query that throws is logged and the method returns false.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0) > 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 创建数据库表
     */
    public void createTable(String tableName, String tableColumnsSQL) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Both arguments are inserted verbatim: createTable("notes", "id INTEGER PRIMARY KEY, body
        // TEXT") runs CREATE TABLE IF NOT EXISTS notes (id INTEGER PRIMARY KEY, body TEXT).
        String createTableQuery = "CREATE TABLE IF NOT EXISTS " + tableName + " (" + tableColumnsSQL + ")";
        try {
            db.execSQL(createTableQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入数据
     */
    public long insertData(String tableName, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the new row ID, or -1 if the insert fails.
        return db.insert(tableName, null, values);
    }

    /**
     * 查询数据
     */
    public Cursor queryData(String tableName, String[] columns, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The returned Cursor stays open, and the caller must close it.
        return db.query(tableName, columns, selection, selectionArgs, null, null, null);
    }

    /**
     * 更新数据
     */
    public int updateData(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.update(tableName, values, whereClause, whereArgs);
    }

    /**
     * 删除数据
     */
    public int deleteData(String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed; a null whereClause removes every row.
        return db.delete(tableName, whereClause, whereArgs);
    }

    /**
     * 删除表
     */
    public void dropTable(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        String dropTableQuery = "DROP TABLE IF EXISTS " + tableName;
        try {
            db.execSQL(dropTableQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
