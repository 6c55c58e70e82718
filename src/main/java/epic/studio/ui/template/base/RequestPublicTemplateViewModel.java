package epic.studio.ui.template.base;

import androidx.lifecycle.MutableLiveData;

import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import epic.studio.common.factory.BasicCallBack;
import epic.studio.common.model.template.PublicTemplate;
import epic.studio.common.model.template.base.BasePublicTemplate;
import epic.studio.common.util.TypeRef;
import epic.studio.entity.ProviderMultiEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.epic.common.dao.TcpMessage;

/**
 * A public template kind that only names its RequestManager method: paging, search and the whole list work
 * as in PublicPluginViewModel.
 */
public abstract class RequestPublicTemplateViewModel extends BasePublicTemplateViewModel<BasePublicTemplate.data> {

    protected abstract void request(TcpMessage.optr optr, TcpMessage.page page, Map<String, ByteString> params, TypeRef<?> typeRef);

    @Override
    public void getValue(BasicCallBack<List<MutableLiveData<ProviderMultiEntity<BasePublicTemplate.data>>>> callBack) {
        get(TcpMessage.page.newBuilder().setOffset(offset).setLimit(limit).build(), null, list -> {
            offset += list.size();
            callBack.Next(wrap(list));
        });
    }

    @Override
    protected void searchTitle(String title, BasicCallBack<List<MutableLiveData<ProviderMultiEntity<BasePublicTemplate.data>>>> callBack) {
        get(null, new HashMap<String, ByteString>() {{
            put("search", ByteString.copyFromUtf8(title));
        }}, list -> callBack.Next(wrap(list)));
    }

    @Override
    public void getAll(BasicCallBack<List<BasePublicTemplate.data>> callBack) {
        get(null, null, callBack);
    }

    /* A transport error or a code other than 200 hands back an empty list, so a loading state always ends. */
    private void get(TcpMessage.page page, Map<String, ByteString> params, BasicCallBack<List<BasePublicTemplate.data>> callBack) {
        request(TcpMessage.optr.Get, page, params, new TypeRef<PublicTemplate>((template, throwable) -> {
            if (throwable == null && template.code == 200 && template.data != null) {
                callBack.Next(template.data);
            } else {
                callBack.Next(Lists.newArrayList());
            }
        }) {
        });
    }

    private static List<MutableLiveData<ProviderMultiEntity<BasePublicTemplate.data>>> wrap(List<BasePublicTemplate.data> list) {
        List<MutableLiveData<ProviderMultiEntity<BasePublicTemplate.data>>> dataList = Lists.newArrayList();
        list.forEach(data -> dataList.add(new MutableLiveData<>(new ProviderMultiEntity<BasePublicTemplate.data>() {
            @Override
            public BasePublicTemplate.data getValue() {
                return data;
            }
        })));
        return dataList;
    }
}
