// Stand-in for the download library: what fetches a URL's stream.
package downloader;

import java.io.InputStream;

public interface Downloader {
    void download(String url, Callback callback);

    interface Callback {
        void onSuccess(InputStream stream, long length);

        void onFailure(Exception e);
    }
}
