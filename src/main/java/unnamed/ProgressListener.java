package unnamed;

import android.util.Log;

import common.thread.MainThreadHandler;
import downloader.DownloadManager;
import downloader.DownloadTask;

final class ProgressListener implements DownloadManager.OnProgressListener {
    public static final ProgressListener INSTANCE = new ProgressListener();

    @Override
    public final void onProgress(DownloadTask task) {
        Log.d("download_file","progress:"+task.progress);
        MainThreadHandler.get().post(new ProgressTask(task));
    }
}
