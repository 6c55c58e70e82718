package epic.studio.common.factory;

import java.io.File;

/**
 * 下载回调
 */
public interface DowCallBack {
    void onFail(String error);

    /**
     * Receives the downloaded file once the download has finished.
     */
    void onFinish(File file);

    void onProgress(int progress);
}
