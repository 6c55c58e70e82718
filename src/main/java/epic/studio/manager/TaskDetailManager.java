package epic.studio.manager;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.google.common.collect.Iterables;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.ByteString;

import epic.studio.common.config.Configuration;
import epic.studio.common.model.Basic;
import epic.studio.common.model.TaskStatus;
import epic.studio.common.util.TypeRef;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.entity.TaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.epic.common.dao.TcpMessage;

/**
 * 任务列表: 保存在配置中(跨启动保留), 每行一个 LiveData; 未完成的任务定时向服务器查询状态,
 * 新状态写入记录并发给该行, 直到 200(完成) 或 404(失败). 只在主线程调用.
 */
public class TaskDetailManager {
    private static final String TASK_LIST = "task_list";
    /**
     * Milliseconds between a reply arriving and the next polling round.
     */
    private static final long POLL_INTERVAL = 2000;
    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Newest first. Every row is created with a value and only ever reset to one, so getValue() is
     * never null here.
     */
    private final List<MutableLiveData<ProviderMultiEntity<TaskInfo>>> tasks = new ArrayList<>();
    private final Runnable poller = this::poll;
    /*正在查询状态的任务*/
    private final Set<String> polling = new HashSet<>();
    /**
     * True while a round is posted, so at most one is pending.
     */
    private boolean scheduled;

    private static final class InstanceHolder {
        static final TaskDetailManager instance = new TaskDetailManager();
    }

    public static TaskDetailManager getInstance() {
        return InstanceHolder.instance;
    }

    private TaskDetailManager() {
        String json = Configuration.getInstance().getString(TASK_LIST);
        if (json != null) {
            List<TaskInfo> list = gson.fromJson(json, new TypeToken<List<TaskInfo>>() {
            }.getType());
            for (TaskInfo info : list) {
                tasks.add(new MutableLiveData<>(entity(info)));
            }
        }
        // Resumes polling for unfinished tasks restored from the saved list.
        schedule();
    }

    /**
     * 新任务加到列表最前, 已有的任务(同 key)更新其行; 然后保存并继续查询状态
     */
    public void updateFile(TaskInfo info) {
        MutableLiveData<ProviderMultiEntity<TaskInfo>> row = find(info.getKey());
        if (row == null) {
            tasks.add(0, new MutableLiveData<>(entity(info)));
        } else {
            row.setValue(entity(info));
        }
        save();
        schedule();
    }

    public List<MutableLiveData<ProviderMultiEntity<TaskInfo>>> getTasks() {
        // A copy, so callers can't add or remove rows; the rows themselves are shared.
        return new ArrayList<>(tasks);
    }

    public MutableLiveData<ProviderMultiEntity<TaskInfo>> find(String key) {
        for (MutableLiveData<ProviderMultiEntity<TaskInfo>> row : tasks) {
            if (row.getValue().getValue().getKey().equals(key)) return row;
        }
        return null;
    }

    /**
     * 删除任务及其图标、输出文件, 并通知服务器
     */
    public void remove(List<TaskInfo> list) {
        for (TaskInfo info : list) {
            // For a key not in the list, find returns null and this removal does nothing.
            tasks.remove(find(info.getKey()));
            FileUtils.deleteQuietly(new File(info.getIco()));
            FileUtils.deleteQuietly(new File(info.getOld()));
        }
        save();
        // All keys go in one Delete request, comma-separated; its reply is ignored.
        String keys = list.stream().map(TaskInfo::getKey).collect(Collectors.joining(","));
        RequestManager.getInstance().Task(TcpMessage.Task.opt.Delete, new HashMap<String, ByteString>() {{
            put("keys", ByteString.copyFromUtf8(keys));
        }}, new TypeRef<Basic>((basic, e) -> {
        }) {
        });
    }

    /**
     * 立即查询一次未完成任务的状态
     */
    public void refresh() {
        // Cancels the pending round so that polling doesn't run twice.
        handler.removeCallbacks(poller);
        scheduled = false;
        poll();
    }

    public static boolean isFinished(TaskInfo info) {
        // Only the latest status counts; a task with no status yet is unfinished.
        if (info.getRecord().isEmpty()) return false;
        int status = Iterables.getLast(info.getRecord()).status;
        return status == 200 || status == 404;
    }

    private void schedule() {
        if (scheduled) return;
        if (tasks.stream().anyMatch(row -> !isFinished(row.getValue().getValue()))) {
            scheduled = true;
            handler.postDelayed(poller, POLL_INTERVAL);
        }
    }

    private void poll() {
        // Never reschedules itself; each reply calls schedule, so the next round starts
        // POLL_INTERVAL after a reply.
        scheduled = false;
        for (MutableLiveData<ProviderMultiEntity<TaskInfo>> row : new ArrayList<>(tasks)) {
            TaskInfo info = row.getValue().getValue();
            // 已完成的与上次查询还未返回的跳过
            if (isFinished(info) || !polling.add(info.getKey())) continue;
            RequestManager.getInstance().Task(TcpMessage.Task.opt.GetStatus, new HashMap<String, ByteString>() {{
                put("key", ByteString.copyFromUtf8(info.getKey()));
            }}, new TypeRef<TaskStatus>((status, e) -> {
                // Cleared first, so the key is polled again next round even after an error.
                polling.remove(info.getKey());
                // 网络错误时保持原状, 下一轮再查
                if (e == null && tasks.contains(row)) update(row, status);
                schedule();
            }) {
            });
        }
    }

    private void update(MutableLiveData<ProviderMultiEntity<TaskInfo>> row, TaskStatus status) {
        TaskInfo info = row.getValue().getValue();
        boolean changed = false;
        if (status.code == 200 && status.data != null && status.data.Status != null) {
            for (TaskStatus.data.Status item : status.data.Status) {
                // changed stays false unless add reports that the record grew; a reply adding
                // nothing skips save and notify.
                changed |= info.getRecord().add(item);
            }
        } else if (status.code == 404) {
            // 服务器上已没有该任务
            changed = info.getRecord().add(new TaskStatus.data.Status(status.msg, 404));
        }
        if (changed) {
            save();
            // Re-sets the same object: the TaskInfo was changed in place, and only this notifies
            // observers.
            row.setValue(row.getValue());
        }
    }

    private void save() {
        List<TaskInfo> list = tasks.stream().map(row -> row.getValue().getValue()).collect(Collectors.toList());
        // The whole list is rewritten in its current order, newest first.
        Configuration.getInstance().putString(TASK_LIST, gson.toJson(list)).apply();
    }

    private static ProviderMultiEntity<TaskInfo> entity(TaskInfo info) {
        return new ProviderMultiEntity<TaskInfo>() {
            @Override
            public TaskInfo getValue() {
                return info;
            }
        };
    }
}
