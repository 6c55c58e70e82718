package epic.studio.ui.template.model;

import androidx.lifecycle.MutableLiveData;

import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import epic.studio.common.factory.BasicCallBack;
import epic.studio.common.model.template.PrivateTemplate;
import epic.studio.common.model.template.base.BasePrivateTemplate;
import epic.studio.common.util.TypeRef;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.manager.RequestManager;
import epic.studio.ui.template.base.BasePrivateTemplateViewModel;

import java.util.HashMap;
import java.util.List;

import org.epic.common.dao.TcpMessage;

public class PrivatePluginViewModel extends BasePrivateTemplateViewModel<BasePrivateTemplate.data> {


    @Override
    public void getValue(BasicCallBack<List<MutableLiveData<ProviderMultiEntity<BasePrivateTemplate.data>>>> callBack) {
        RequestManager.getInstance().PrivatePluginTemplate(TcpMessage.optr.Get, TcpMessage.page.newBuilder().setOffset(offset).setLimit(limit).build(), null, new TypeRef<PrivateTemplate>((template, throwable) -> {
            if (throwable != null) {
                callBack.Next(Lists.newArrayList());
            } else if (template.code == 200 && template.data != null) {
                List<MutableLiveData<ProviderMultiEntity<BasePrivateTemplate.data>>> dataList = Lists.newArrayList();
                template.data.forEach(data -> dataList.add(new MutableLiveData<>(new ProviderMultiEntity<BasePrivateTemplate.data>() {
                    @Override
                    public BasePrivateTemplate.data getValue() {
                        return data;
                    }
                })));
                offset += template.data.size();
                callBack.Next(dataList);
            } else {
                callBack.Next(Lists.newArrayList());
            }
        }) {
        });
    }

    @Override
    protected void searchTitle(String title, BasicCallBack<List<MutableLiveData<ProviderMultiEntity<BasePrivateTemplate.data>>>> callBack) {
        RequestManager.getInstance().PrivatePluginTemplate(TcpMessage.optr.Get, null, new HashMap<String, ByteString>() {{
            put("search", ByteString.copyFromUtf8(title));
        }}, new TypeRef<PrivateTemplate>((template, throwable) -> {
            if (throwable != null) {
                callBack.Next(Lists.newArrayList());
            } else if (template.code == 200 && template.data != null) {
                List<MutableLiveData<ProviderMultiEntity<BasePrivateTemplate.data>>> dataList = Lists.newArrayList();
                template.data.forEach(data -> dataList.add(new MutableLiveData<>(new ProviderMultiEntity<BasePrivateTemplate.data>() {
                    @Override
                    public BasePrivateTemplate.data getValue() {
                        return data;
                    }
                })));
                callBack.Next(dataList);
            } else {
                callBack.Next(Lists.newArrayList());
            }
        }) {
        });
    }

    @Override
    public void getAll(BasicCallBack<List<BasePrivateTemplate.data>> callBack) {
        RequestManager.getInstance().PrivatePluginTemplate(TcpMessage.optr.Get, null, null, new TypeRef<PrivateTemplate>((template, throwable) -> {
            if (throwable != null) {
                callBack.Next(Lists.newArrayList());
            } else if (template.code == 200 && template.data != null) {
                callBack.Next(template.data);
            } else {
                callBack.Next(Lists.newArrayList());
            }
        }) {
        });
    }


}
