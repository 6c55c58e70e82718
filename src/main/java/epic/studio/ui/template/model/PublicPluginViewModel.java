/*
 * Pages, searches and bulk-loads public plugin templates from the server through RequestManager
 * and returns them through the callback. getValue builds a page from the inherited offset and
 * limit, and advances offset after each successful page. searchTitle sends only a "search"
 * parameter, and getAll sends neither page nor parameters. Each method always calls the callback
 * exactly once per response: with the items on a 200 code with non-null data, and with an empty
 * list on an error or any other code.
 */
package epic.studio.ui.template.model;

import androidx.lifecycle.MutableLiveData;

import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import epic.studio.common.factory.BasicCallBack;
import epic.studio.common.model.template.PublicTemplate;
import epic.studio.common.model.template.base.BasePublicTemplate;
import epic.studio.common.util.TypeRef;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.manager.RequestManager;
import epic.studio.ui.template.base.BasePublicTemplateViewModel;

import java.util.HashMap;
import java.util.List;

import org.epic.common.dao.TcpMessage;

public class PublicPluginViewModel extends BasePublicTemplateViewModel<BasePublicTemplate.data> {


    @Override
    public void getValue(BasicCallBack<List<MutableLiveData<ProviderMultiEntity<BasePublicTemplate.data>>>> callBack) {
        // A page request passes null for the parameter map. The trailing empty braces after the
        // lambda make an anonymous subclass of TypeRef<PublicTemplate>.
        RequestManager.getInstance().PublicPluginTemplate(TcpMessage.optr.Get, TcpMessage.page.newBuilder().setOffset(offset).setLimit(limit).build(), null, new TypeRef<PublicTemplate>((template, throwable) -> {
            // On a transport failure the caller still gets a callback, with an empty list, so a
            // paging UI does not wait forever.
            if (throwable != null) {
                callBack.Next(Lists.newArrayList());
            } else if (template.code == 200 && template.data != null) {
                List<MutableLiveData<ProviderMultiEntity<BasePublicTemplate.data>>> dataList = Lists.newArrayList();
                // Each item is wrapped in its own MutableLiveData holding an anonymous
                // ProviderMultiEntity whose getValue returns that item, the shape the base view
                // model's list expects.
                template.data.forEach(data -> dataList.add(new MutableLiveData<>(new ProviderMultiEntity<BasePublicTemplate.data>() {
                    @Override
                    public BasePublicTemplate.data getValue() {
                        return data;
                    }
                })));
                // The offset moves by the count actually received, not by limit. For example,
                // offset 20 with 7 items returned becomes 27. Failed or non-200 responses leave it
                // unchanged, so the next call asks for the same page again.
                offset += template.data.size();
                callBack.Next(dataList);
            } else {
                callBack.Next(Lists.newArrayList());
            }
        }) {
        });
    }

    @Override
    protected void searchTitle(String title, BasicCallBack<List<MutableLiveData<ProviderMultiEntity<BasePublicTemplate.data>>>> callBack) {
        // A search sends a null page and puts the title, as UTF-8 bytes, under the "search" key.
        // It never touches offset, so searching does not disturb paging.
        RequestManager.getInstance().PublicPluginTemplate(TcpMessage.optr.Get, null, new HashMap<String, ByteString>() {{
            put("search", ByteString.copyFromUtf8(title));
        }}, new TypeRef<PublicTemplate>((template, throwable) -> {
            if (throwable != null) {
                callBack.Next(Lists.newArrayList());
            } else if (template.code == 200 && template.data != null) {
                List<MutableLiveData<ProviderMultiEntity<BasePublicTemplate.data>>> dataList = Lists.newArrayList();
                template.data.forEach(data -> dataList.add(new MutableLiveData<>(new ProviderMultiEntity<BasePublicTemplate.data>() {
                    @Override
                    public BasePublicTemplate.data getValue() {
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
    public void getAll(BasicCallBack<List<BasePublicTemplate.data>> callBack) {
        // getAll sends no page and no parameters, and hands back the raw data list without
        // LiveData wrapping.
        RequestManager.getInstance().PublicPluginTemplate(TcpMessage.optr.Get, null, null, new TypeRef<PublicTemplate>((template, throwable) -> {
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
