package epic.studio.manager;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器下发的基础配置: 布局、附加数据与任务上传方式
 */
public class BasicConfigManager {
    private Map<String, JsonElement> layout = new HashMap<>();
    private Map<String, JsonElement> extra_data = new HashMap<>();
    /**
     * Empty maps and LOCAL until the server config is applied through the setters.
     */
    private Task_Upload_Type task_upload_type = Task_Upload_Type.LOCAL;

    /**
     * Holder idiom: the instance is created on the first getInstance, and class initialization
     * makes that thread-safe.
     */
    private static final class InstanceHolder {
        static final BasicConfigManager instance = new BasicConfigManager();
    }

    public static BasicConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    public Map<String, JsonElement> getLayout() {
        // Returns the live map; changes made by callers show in the shared config.
        return layout;
    }

    public void setLayout(Map<String, JsonElement> layout) {
        this.layout = layout;
    }

    public Map<String, JsonElement> getExtra_data() {
        return extra_data;
    }

    public void setExtra_data(Map<String, JsonElement> extra_data) {
        this.extra_data = extra_data;
    }

    public Task_Upload_Type getTask_upload_type() {
        return task_upload_type;
    }

    public void setTask_upload_type(Task_Upload_Type task_upload_type) {
        this.task_upload_type = task_upload_type;
    }

    /**
     * LOCAL: 文件随任务经服务器连接上传(大小上限 local_upload_size)
     * CLOUD: 文件用服务器给出的 key/token 上传到云存储
     */
    public enum Task_Upload_Type {
        LOCAL,
        CLOUD
    }
}
