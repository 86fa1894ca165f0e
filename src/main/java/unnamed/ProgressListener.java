/*
 * Singleton progress listener that logs each update and posts a ProgressTask, so the value reaches
 * Flutter through the HandlerUtil handler.
 */
package unnamed;

import android.util.Log;

import lib.common.base.util.HandlerUtil;
import downloader.DownloadManager;
import downloader.DownloadTask;

final class ProgressListener implements DownloadManager.OnProgressListener {
    public static final ProgressListener INSTANCE = new ProgressListener();

    @Override
    public final void onProgress(DownloadTask task) {
        Log.d("download_file","progress:"+task.progress);
        HandlerUtil.getHandler().post(new ProgressTask(task));
    }
}
