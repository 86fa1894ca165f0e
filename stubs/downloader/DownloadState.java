// Stand-in for the download library: a task's state.
package downloader;

public enum DownloadState {
    WAITING,
    DOWNLOADING,
    SUCCESS,
    ERROR
}
