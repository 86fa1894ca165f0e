/*
 * Opens a version 1 SQLite database of the given name and hands log entry storage, listing and
 * deletion to one LogTable. That table's create statement runs when the database is first created.
 */
package app.log.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.model.LogEntry;

import java.util.List;

public class LogDbHelper extends SQLiteOpenHelper {
    private LogTable table = new LogTable(this);

    public LogDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    public void addEntry(LogEntry entry) {
        table.add(entry);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(table.getCreateSql());
    }

    public List<LogEntry> getEntries() {
        return table.queryAll();
    }

    public void deleteEntries(List<LogEntry> entries) {
        table.deleteEntries(entries);
    }

    public void deleteEntry(int id) {
        table.deleteById(id);
    }

    /**
     * Nothing happens on upgrade, so the schema comes only from onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
