package epic.studio.ui.plugin;

import android.util.Base64;

import androidx.lifecycle.MutableLiveData;

import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import epic.studio.common.base.BaseViewModel;
import epic.studio.common.factory.BasicCallBack;
import epic.studio.common.model.EpicPluginFile;
import epic.studio.common.model.template.PublicEpicPluginTemplate;
import epic.studio.common.util.TypeRef;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.manager.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import org.epic.common.dao.TcpMessage;

/**
 * 云端插件: 分页列表, 按标题搜索, 全部列表, 下载插件包到插件目录
 */
public class CloudPluginViewModel extends BaseViewModel<BasicCallBack<List<MutableLiveData<ProviderMultiEntity<PublicEpicPluginTemplate.data>>>>> {
    /**
     * Counts plugins received, not pages. At offset 10, a page of 7 makes it 17.
     */
    private int offset = 0;
    private final int limit = 10;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * The next page from the running offset; an error or a non-200 reply gives an empty list and
     * leaves the offset where it was.
     */
    @Override
    public void getValue(BasicCallBack<List<MutableLiveData<ProviderMultiEntity<PublicEpicPluginTemplate.data>>>> back) {
        // The page field carries the paging. No extra parameters are sent.
        RequestManager.getInstance().EpicPlugin(TcpMessage.EpicPlugin.opt.Get, TcpMessage.page.newBuilder().setOffset(offset).setLimit(limit).build(), null, new TypeRef<PublicEpicPluginTemplate>((template, throwable) -> {
            if (throwable == null && template.code == 200 && template.data != null) {
                // Moves by the size actually received. A short last page therefore doesn't skip
                // anything.
                offset += template.data.size();
                back.Next(wrap(template.data));
            } else {
                back.Next(Lists.newArrayList());
            }
        }) {
        });
    }

    /**
     * Unpaged; the offset is neither used nor moved.
     */
    public void search(String title, BasicCallBack<List<MutableLiveData<ProviderMultiEntity<PublicEpicPluginTemplate.data>>>> back) {
        // No page is sent. The title goes under the "search" key as UTF-8 bytes.
        RequestManager.getInstance().EpicPlugin(TcpMessage.EpicPlugin.opt.Get, null, new HashMap<String, ByteString>() {{
            put("search", ByteString.copyFromUtf8(title));
        }}, new TypeRef<PublicEpicPluginTemplate>((template, throwable) -> {
            if (throwable == null && template.code == 200 && template.data != null) {
                back.Next(wrap(template.data));
            } else {
                back.Next(Lists.newArrayList());
            }
        }) {
        });
    }

    /**
     * Neither page nor search: the whole list.
     */
    public void getAll(BasicCallBack<List<PublicEpicPluginTemplate.data>> back) {
        RequestManager.getInstance().EpicPlugin(TcpMessage.EpicPlugin.opt.Get, null, null, new TypeRef<PublicEpicPluginTemplate>((template, throwable) -> {
            if (throwable == null && template.code == 200 && template.data != null) {
                back.Next(template.data);
            } else {
                back.Next(Lists.newArrayList());
            }
        }) {
        });
    }

    /**
     * Saves the plugin's package as "<pluginName>.epic" in the plugin directory, replacing an
     * older download of the same plugin.
     */
    public void download(PublicEpicPluginTemplate.data data, TypeRef.Callback<File> callback) {
        RequestManager.getInstance().EpicPlugin(TcpMessage.EpicPlugin.opt.Download, null, new HashMap<String, ByteString>() {{
            // The cid is sent as its decimal text in UTF-8.
            put("cid", ByteString.copyFromUtf8(String.valueOf(data.cid)));
        }}, new TypeRef<EpicPluginFile>((pluginFile, throwable) -> {
            if (throwable != null) {
                callback.onResult(null, throwable);
            } else if (pluginFile.code != 200) {
                // A non-200 reply is passed on as an exception carrying the server's message.
                callback.onResult(null, new Exception(pluginFile.msg));
            } else {
                // getName keeps only the last path segment, so "a/b" is saved as "b.epic" directly
                // in the plugin directory.
                File file = new File(System.getProperty("Epic_Plugin_Dir"), new File(data.pluginName).getName() + ".epic");
                // Decoding and writing run through post. The result comes back through
                // handleMessage, as in the file listing.
                post(() -> {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // The stream has already created or truncated the file before decoding.
                        // Bad Base64 throws here, and the catch below handles it.
                        out.write(Base64.decode(pluginFile.data, Base64.NO_WRAP));
                        handleMessage(() -> callback.onResult(file, null));
                    } catch (Exception e) {
                        // The resource is closed before the catch runs, so the delete removes the
                        // partial file. An earlier copy of the same plugin is lost with it.
                        file.delete();
                        handleMessage(() -> callback.onResult(null, e));
                    }
                });
            }
        }) {
        });
    }

    /**
     * Each plugin is wrapped in an entity that returns it, inside a LiveData, as the adapter rows
     * expect.
     */
    private List<MutableLiveData<ProviderMultiEntity<PublicEpicPluginTemplate.data>>> wrap(List<PublicEpicPluginTemplate.data> list) {
        List<MutableLiveData<ProviderMultiEntity<PublicEpicPluginTemplate.data>>> dataList = Lists.newArrayList();
        list.forEach(data -> dataList.add(new MutableLiveData<>(new ProviderMultiEntity<PublicEpicPluginTemplate.data>() {
            @Override
            public PublicEpicPluginTemplate.data getValue() {
                return data;
            }
        })));
        return dataList;
    }
}
