/*
 * Router handler for "download_file" that fetches a URL into a local file and answers through the
 * router callback. handle() decodes the URL and makes the target's parent directories. It then
 * configures the singleton DownloadManager with an OkHttpDownloader, attaches a
 * DownloadStateListener bound to this callback and path, and starts the task. The listener reports
 * the outcome later; failures before the start are reported here.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import downloader.DownloadManager;
import downloader.DownloadTask;
import router.CommandRequest;
import router.Router;
import router.handler.BaseRouteHandler;

public final class DownloadFileHandler extends BaseRouteHandler {

    public DownloadFileHandler() {
        super("download_file", null);
    }

    @Override
    public void handle(CommandRequest request, Router.RouterCallback callback) throws JSONException {
        try {
            String url = URLDecoder.decode(request.getParams().getString("url"));
            String filePath = request.getParams().optString("filePath");
            File file = new File(filePath);
            // The parent directories must exist before the download writes to filePath.
            if (!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            DownloadManager.Config config = new DownloadManager.Config(request.getContext());
            config.setDownloader(new OkHttpDownloader());
            // Because the manager is a singleton, every request reconfigures it and installs its
            // own listener before starting.
            DownloadManager.getInstance().setConfig(config);
            DownloadManager.getInstance().setOnStateChangeListener(new DownloadStateListener(callback, filePath));
            DownloadManager.getInstance().start(DownloadTask.create(filePath, url));
            Log.d("download_file","handRequest:"+url+", filepath:"+filePath);
        } catch (Exception e) {
            // Any exception, such as a missing "url" making getString throw, is sent with success
            // false, in the same JSON shape the listener uses for errors.
            if (callback != null) {
                callback.onResult(false, new JSONObject().put("action","download_error").put("error",e.getMessage()));
            }
            e.printStackTrace();
        }
    }
}
