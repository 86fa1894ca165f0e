// Stand-in for the download library: one file to fetch, with its state, error and progress.
package downloader;

public final class DownloadTask {
    public final String path;
    public final String url;
    public volatile DownloadState state = DownloadState.WAITING;
    public volatile String error;
    public volatile int progress;

    private DownloadTask(String path, String url) {
        this.path = path;
        this.url = url;
    }

    public static DownloadTask create(String path, String url) {
        return new DownloadTask(path, url);
    }
}
