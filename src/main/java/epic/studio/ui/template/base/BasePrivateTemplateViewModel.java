package epic.studio.ui.template.base;

import androidx.lifecycle.MutableLiveData;

import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import epic.studio.common.base.BaseViewModel;
import epic.studio.common.factory.BasicCallBack;
import epic.studio.common.model.template.PrivateTemplate;
import epic.studio.common.model.template.base.BasePrivateTemplate;
import epic.studio.common.util.TypeRef;
import epic.studio.entity.ProviderMultiEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.epic.common.dao.TcpMessage;

/**
 * One kind of private template: getValue pages from offset by limit, searchTitle and getAll load
 * unpaged lists; request names the kind's RequestManager method.
 */
public abstract class BasePrivateTemplateViewModel<T extends BasePrivateTemplate.data> extends BaseViewModel<BasicCallBack<List<MutableLiveData<ProviderMultiEntity<T>>>>> {
    /**
     * Counts templates received. At offset 20, a full page of 10 makes it 30.
     */
    protected int offset = 0;

    protected int limit = 10;

    /**
     * Each subclass sends the request through its own RequestManager method. The callback is
     * handed on unchanged.
     */
    protected abstract void request(TcpMessage.optr optr, TcpMessage.page page, Map<String, ByteString> params, TypeRef<?> typeRef);

    @Override
    public void getValue(BasicCallBack<List<MutableLiveData<ProviderMultiEntity<T>>>> callBack) {
        get(TcpMessage.page.newBuilder().setOffset(offset).setLimit(limit).build(), null, list -> {
            // An empty list, including one from an error, leaves the offset where it was.
            offset += list.size();
            callBack.Next(wrap(list));
        });
    }

    /**
     * No page is sent, and the offset is neither used nor moved.
     */
    protected void searchTitle(String title, BasicCallBack<List<MutableLiveData<ProviderMultiEntity<T>>>> callBack) {
        get(null, new HashMap<String, ByteString>() {{
            put("search", ByteString.copyFromUtf8(title));
        }}, list -> callBack.Next(wrap(list)));
    }

    /**
     * Gives the plain templates, not wrapped as rows.
     */
    public void getAll(BasicCallBack<List<T>> callBack) {
        get(null, null, callBack);
    }

    /* A transport error or a code other than 200 hands back an empty list, so a loading state always ends. */
    @SuppressWarnings("unchecked")
    private void get(TcpMessage.page page, Map<String, ByteString> params, BasicCallBack<List<T>> callBack) {
        request(TcpMessage.optr.Get, page, params, new TypeRef<PrivateTemplate>((template, throwable) -> {
            if (throwable == null && template.code == 200 && template.data != null) {
                // The cast is unchecked. An element that isn't a T fails only when it is used as
                // one.
                callBack.Next((List<T>) template.data);
            } else {
                callBack.Next(Lists.newArrayList());
            }
        }) {
        });
    }

    /**
     * Each template is wrapped in an entity that returns it, inside a LiveData, as the adapter
     * rows expect.
     */
    private List<MutableLiveData<ProviderMultiEntity<T>>> wrap(List<T> list) {
        List<MutableLiveData<ProviderMultiEntity<T>>> dataList = Lists.newArrayList();
        list.forEach(data -> dataList.add(new MutableLiveData<>(new ProviderMultiEntity<T>() {
            @Override
            public T getValue() {
                return data;
            }
        })));
        return dataList;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Applies from the next getValue call.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }
}
