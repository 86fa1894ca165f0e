// Stand-in for the download library's manager: runs the configured Downloader off the main thread,
// writes the stream to the task's path and reports progress and the final state.
package downloader;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Config config;
    private OnStateChangeListener stateListener;
    private OnProgressListener progressListener;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }

    public void start(final DownloadTask task) {
        final Downloader downloader = config.downloader;
        final OnStateChangeListener states = stateListener;
        final OnProgressListener progress = progressListener;
        task.state = DownloadState.DOWNLOADING;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                downloader.download(task.url, new Downloader.Callback() {
                    @Override
                    public void onSuccess(InputStream stream, long length) {
                        try {
                            write(task, stream, length, progress);
                            task.state = DownloadState.SUCCESS;
                        } catch (IOException e) {
                            task.error = e.getMessage();
                            task.state = DownloadState.ERROR;
                        }
                        report(task, states);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        task.error = e.getMessage();
                        task.state = DownloadState.ERROR;
                        report(task, states);
                    }
                });
            }
        });
    }

    private static void write(DownloadTask task, InputStream stream, long length, OnProgressListener listener) throws IOException {
        if (stream == null) {
            throw new IOException("empty response");
        }
        try (InputStream in = stream; OutputStream out = new FileOutputStream(task.path)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (length > 0) {
                    task.progress = (int) (done * 100 / length);
                    if (listener != null) {
                        listener.onProgress(task);
                    }
                }
            }
        }
        if (task.progress != 100) {
            task.progress = 100;
            if (listener != null) {
                listener.onProgress(task);
            }
        }
    }

    private static void report(DownloadTask task, OnStateChangeListener listener) {
        if (listener != null) {
            listener.onStateChanged(task);
        }
    }

    public interface OnStateChangeListener {
        void onStateChanged(DownloadTask task);
    }

    public interface OnProgressListener {
        void onProgress(DownloadTask task);
    }

    public static final class Config {
        private Downloader downloader;

        public Config(Context context) {
        }

        public void setDownloader(Downloader downloader) {
            this.downloader = downloader;
        }
    }
}
