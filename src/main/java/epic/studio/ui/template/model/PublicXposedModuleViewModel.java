/*
 * Fetches public Xposed module templates over RequestManager for a paged list view model, in three
 * ways. getValue requests one page at the inherited offset and limit, and moves offset forward
 * after a successful page. searchTitle filters by title, and getAll asks for everything. For any
 * single response, exactly one callback call is made: a 200 code with non-null data yields the
 * items, and a thrown error or other code yields an empty list.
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

public class PublicXposedModuleViewModel extends BasePublicTemplateViewModel<BasePublicTemplate.data> {


    @Override
    public void getValue(BasicCallBack<List<MutableLiveData<ProviderMultiEntity<BasePublicTemplate.data>>>> callBack) {
        // The page is built fresh from the current offset and limit on every call. The parameter
        // map is null here.
        RequestManager.getInstance().PublicXposedModuleTemplate(TcpMessage.optr.Get, TcpMessage.page.newBuilder().setOffset(offset).setLimit(limit).build(), null, new TypeRef<PublicTemplate>((template, throwable) -> {
            // A request failure still answers the callback with an empty list rather than leaving
            // it uncalled.
            if (throwable != null) {
                callBack.Next(Lists.newArrayList());
            } else if (template.code == 200 && template.data != null) {
                List<MutableLiveData<ProviderMultiEntity<BasePublicTemplate.data>>> dataList = Lists.newArrayList();
                // Each template entry is wrapped in a MutableLiveData of an anonymous
                // ProviderMultiEntity that simply returns the entry.
                template.data.forEach(data -> dataList.add(new MutableLiveData<>(new ProviderMultiEntity<BasePublicTemplate.data>() {
                    @Override
                    public BasePublicTemplate.data getValue() {
                        return data;
                    }
                })));
                // The offset grows by the number of items received. For example, offset 40 plus a
                // 12-item response gives 52. On failure or a non-200 code it stays put, so the
                // same page is requested next time.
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
        // The search passes a null page and a single "search" entry holding the title encoded as
        // UTF-8. Paging offset is left untouched.
        RequestManager.getInstance().PublicXposedModuleTemplate(TcpMessage.optr.Get, null, new HashMap<String, ByteString>() {{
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
        // Unpaged and unfiltered, this returns the server's data list as is, with no LiveData
        // wrapping.
        RequestManager.getInstance().PublicXposedModuleTemplate(TcpMessage.optr.Get, null, null, new TypeRef<PublicTemplate>((template, throwable) -> {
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
