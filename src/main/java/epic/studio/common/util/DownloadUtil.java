package epic.studio.common.util;

import android.os.Handler;
import android.os.Looper;

import epic.studio.common.factory.DowCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one URL to a file on a background thread; every callback runs on the main thread.
 */
public class DownloadUtil {
    /**
     * A cached pool gives each concurrent download its own thread and reuses idle ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Every callback is posted here so listeners can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static final class InstanceHolder {
        static final DownloadUtil instance = new DownloadUtil();
    }

    public static DownloadUtil getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Progress is reported in whole percent and only when it changes; without a content length
     * no progress is reported. A non-2xx reply or any I/O error ends in onFail.
     */
    public void download(String url, File file, DowCallBack callBack) {
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                int code = connection.getResponseCode();
                // Error statuses become an exception so they reach onFail with the code as the
                // message.
                if (code < 200 || code >= 300) {
                    throw new IllegalStateException(String.format("HTTP %d", code));
                }
                // getContentLength gives -1 when the server sends no length, which turns off
                // progress reports.
                long total = connection.getContentLength();
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    // The mkdirs result is ignored; if the folder is still missing, opening the
                    // file throws and reaches onFail.
                    parent.mkdirs();
                }
                // FileOutputStream truncates any existing file at this path.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    int last = -1;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        read += len;
                        if (total > 0) {
                            // Multiplying in long before dividing keeps precision: 4096 of 8192
                            // bytes gives 50.
                            int percent = (int) (read * 100 / total);
                            if (percent != last) {
                                last = percent;
                                // percent is a new local on each loop, so each posted report
                                // carries its own value.
                                handler.post(() -> callBack.onProgress(percent));
                            }
                        }
                    }
                }
                // Posted after the try block has closed the streams, so the file is complete when
                // onFinish runs.
                handler.post(() -> callBack.onFinish(file));
            } catch (Exception e) {
                // Some exceptions carry no message; their toString names at least the class.
                String error = e.getMessage() != null ? e.getMessage() : e.toString();
                handler.post(() -> callBack.onFail(error));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
