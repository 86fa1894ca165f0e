/*
 * Registers the "network" API command, whose "download_file" handler downloads a URL to a path and
 * streams its state to Flutter. On each request the handler reconfigures the singleton
 * DownloadManager with an OkHttpDownloader, a NetworkDownloadListener for the path and the shared
 * ProgressListener, and then starts the task. A setup exception is posted as an ExceptionTask.
 */
package unnamed;

import android.util.Log;

import java.net.URLDecoder;

import lib.common.base.util.HandlerUtil;
import downloader.DownloadManager;
import downloader.DownloadTask;
import router.CommandRequest;
import router.Router;
import router.handler.ApiCommand;
import router.handler.BaseRouteHandler;

public final class NetworkHandler extends ApiCommand {
    public static final NetworkHandler INSTANCE = new NetworkHandler();

    private NetworkHandler() {
        super("network", "welvilio");
    }

    static {
        // INSTANCE is assigned before this static block runs, so addHandler works and the handler
        // is registered once, at class initialisation.
        INSTANCE.addHandler(new BaseRouteHandler("download_file", null) {
            @Override
            public void handle(CommandRequest request, Router.RouterCallback callback) {
                try {
                    String url = URLDecoder.decode(request.getParams().getString("url"));
                    String filePath = request.getParams().optString("filePath");
                    DownloadManager.Config config = new DownloadManager.Config(request.getContext());
                    config.setDownloader(new OkHttpDownloader());
                    DownloadManager.getInstance().setConfig(config);
                    DownloadManager.getInstance().setOnStateChangeListener(new NetworkDownloadListener(filePath));
                    DownloadManager.getInstance().setOnProgressListener(ProgressListener.INSTANCE);
                    DownloadManager.getInstance().start(DownloadTask.create(filePath, url));
                    Log.d("download_file","handRequest:"+url+", filepath:"+filePath);
                } catch (Exception e) {
                    HandlerUtil.getHandler().post(new ExceptionTask(e));
                    e.printStackTrace();
                }
            }
        });
    }
}
