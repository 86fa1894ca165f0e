/*
 * Stores log entries as rows of the tb_log_msg SQLite table through the helper's readable or
 * writable database. The constructor builds the column definitions and the CREATE TABLE IF NOT
 * EXISTS statement that LogDbHelper runs in onCreate. Writes map a LogEntry to ContentValues, and
 * reads map each cursor row back to a LogEntry with its row id. Each database call catches
 * exceptions and prints them, then returns -1, null or nothing instead of throwing.
 */
package app.log.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.StringUtils;
import app.log.model.LogEntry;

import java.util.ArrayList;
import java.util.List;

public class LogTable {
    private SQLiteOpenHelper helper;
    private String tableName = "tb_log_msg";
    /**
     * Column definitions are "name type" strings, joined with commas into createSql.
     */
    protected List<String> columns = new ArrayList<>();

    /**
     * 创建表语句
     */
    private String createSql;

    public LogTable(SQLiteOpenHelper helper) {
        this.helper = helper;

        columns.add(String.format("%s %s", "_id", "integer primary key autoincrement"));
        columns.add(String.format("%s %s", "last_modify_time", "integer"));
        columns.add(String.format("%s %s", "create_time", "integer"));
        columns.add(String.format("%s %s", "log_message", "text not null"));
        columns.add(String.format("%s %s", "log_time", "integer"));

        // For example, this gives CREATE TABLE IF NOT EXISTS tb_log_msg(_id integer primary key
        // autoincrement,last_modify_time integer,...).
        createSql = "CREATE TABLE IF NOT EXISTS " + tableName + "(" + StringUtils.join(columns, ",") + ")";
    }

    public void add(LogEntry entry) {
        insertRow(toValues(entry));
    }

    /**
     * Only entries read through queryAll carry real row ids; entries built without an id carry 0.
     */
    public void deleteEntries(List<LogEntry> entries) {
        List<Integer> ids = new ArrayList<>();
        for (LogEntry entry : entries) {
            ids.add(entry.id);
        }
        deleteByIds(ids);
    }

    public void deleteById(int id) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete(tableName, "_id=?", new String[] {"" + id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes all rows in one statement with a single in clause, so ids [3, 7] give "_id in
     * (3,7)".
     */
    public void deleteByIds(List<Integer> ids) {
        try {
            List<String> newids = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                newids.add(String.valueOf(ids.get(i)));
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            String idsStr = StringUtils.join(newids, ",");
            db.delete(tableName, String.format("_id in (%s)", idsStr), null);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Returns every row in the order the query yields it, or null if opening, querying or reading
     * a row throws.
     */
    public List<LogEntry> queryAll() {
        try {
            List<LogEntry> list = new ArrayList<>();
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query(tableName, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
            cursor.close();
            return list;
        } catch (Exception ignore) {
            ignore.printStackTrace();
            return null;
        }
    }

    public long insertRow(ContentValues values) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Returns the new row id, or -1 when insert reports failure or an exception is caught.
            return db.insert(tableName, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    protected ContentValues toValues(LogEntry entry) {
        ContentValues values = new ContentValues();
        values.put("log_message", entry.message);
        values.put("log_time", entry.logTime);
        // Both timestamps take the current time in milliseconds at insert.
        values.put("create_time", System.currentTimeMillis());
        values.put("last_modify_time", System.currentTimeMillis());
        return values;
    }

    /**
     * Columns are looked up by name, so a missing column throws IllegalArgumentException, which
     * queryAll catches.
     */
    protected LogEntry fromCursor(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        String content = cursor.getString(cursor.getColumnIndexOrThrow("log_message"));
        long time = cursor.getLong(cursor.getColumnIndexOrThrow("log_time"));
        return new LogEntry(id, time, content);
    }

    public String getCreateSql() {
        return createSql;
    }
}
