package epic.studio.ui.console;

import android.util.Base64;

import androidx.lifecycle.MutableLiveData;

import com.google.protobuf.ByteString;

import epic.studio.common.ZipCopyUtil;
import epic.studio.common.base.BaseViewModel;
import epic.studio.common.factory.BasicCallBack;
import epic.studio.common.factory.DowCallBack;
import epic.studio.common.model.TaskResult;
import epic.studio.common.util.FileSuffixExtractor;
import epic.studio.common.util.TypeRef;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.entity.TaskInfo;
import epic.studio.manager.RequestManager;
import epic.studio.manager.TaskDetailManager;
import epic.studio.widget.CustomAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.epic.common.dao.TcpMessage;

/**
 * Supplies the console's task rows, downloads result packages in chunks and merges them into the
 * task output.
 */
public class ConsoleViewModel extends BaseViewModel<BasicCallBack<List<MutableLiveData<ProviderMultiEntity<TaskInfo>>>>> {

    @Override
    public void getValue(BasicCallBack<List<MutableLiveData<ProviderMultiEntity<TaskInfo>>>> back) {
        back.Next(TaskDetailManager.getInstance().getTasks());
    }

    /**
     * 分段下载任务的结果包到 file, 每段一个请求
     */
    public void download(TaskInfo task, File file, DowCallBack callBack) {
        // Chunks are appended, so any leftover file would end up in front of the new data.
        FileUtils.deleteQuietly(file);
        download(task, file, 0, callBack);
    }

    /**
     * offset is the number of bytes already written. Each reply triggers the request for the next
     * chunk.
     */
    private void download(TaskInfo task, File file, long offset, DowCallBack callBack) {
        RequestManager.getInstance().Task(TcpMessage.Task.opt.GetResult, new HashMap<String, ByteString>() {{
            put("key", ByteString.copyFromUtf8(task.getKey()));
            // The offset is sent as decimal text.
            put("offset", ByteString.copyFromUtf8(String.valueOf(offset)));
        }}, new TypeRef<TaskResult>((result, e) -> {
            if (e != null) {
                callBack.onFail(e.getMessage() != null ? e.getMessage() : e.toString());
                return;
            }
            if (result.code != 200) {
                callBack.onFail(result.msg);
                return;
            }
            byte[] bytes = Base64.decode(result.data, Base64.NO_WRAP);
            // Append mode adds each chunk after the previous one.
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write(bytes);
            } catch (IOException ex) {
                callBack.onFail(ex.toString());
                return;
            }
            long received = offset + bytes.length;
            // E.g. 300 of 1200 bytes gives progress 25. received < total implies total > 0, so the
            // division never sees zero. An empty chunk also ends the loop, even before total is
            // reached.
            if (received < result.total && bytes.length > 0) {
                callBack.onProgress((int) (received * 100 / result.total));
                download(task, file, received, callBack);
            } else {
                callBack.onProgress(100);
                callBack.onFinish(file);
            }
        }) {
        });
    }

    /**
     * 结果包与原 APK 合并到任务的输出文件(结果包中的条目优先); 非 APK 任务的输出就是结果包本身
     */
    public void merge(TaskInfo task, File result, CustomAlertDialog.Progress progress, TypeRef.Callback<File> callback) {
        post(() -> {
            File out = new File(task.getOld());
            try {
                if ("apk".equals(FileSuffixExtractor.extractSuffix(new File(task.getSrc()).getName()))) {
                    try (ZipFile resultZip = new ZipFile(result);
                         ZipFile source = new ZipFile(task.getSrc());
                         ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(out))) {
                        // The result zip is copied first, with processed shared by both passes.
                        // That order gives its entries precedence over the source APK's.
                        Set<String> processed = new HashSet<>();
                        AtomicInteger count = new AtomicInteger();
                        // One counter spans both passes, e.g. 10 + 90 entries gives a total of
                        // 100.
                        int total = resultZip.size() + source.size();
                        ZipCopyUtil.copyEntries(resultZip, zipOutputStream, processed, count, total, progress);
                        ZipCopyUtil.copyEntries(source, zipOutputStream, processed, count, total, progress);
                    }
                } else {
                    FileUtils.copyFile(result, out);
                }
                handleMessage(() -> callback.onResult(out, null));
            } catch (Exception e) {
                // A partial output is deleted so that archive's exists check does not treat it as
                // finished.
                FileUtils.deleteQuietly(out);
                handleMessage(() -> callback.onResult(null, e));
            }
        });
    }
}
