/*
 * Plain holder for a log row: its message, its log time and, when read from the database, its row
 * id.
 */
package app.log.model;

public class LogEntry {
    public long logTime;
    public String message;
    public int id;
    public LogEntry(long logTime, String message) {
        this.logTime = logTime;
        this.message = message;
    }

    public LogEntry(int id, long logTime, String message) {
        this.logTime = logTime;
        this.message = message;
        this.id = id;
    }
}
