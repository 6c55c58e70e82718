package epic.studio.ui.template.base;

import androidx.lifecycle.MutableLiveData;

import epic.studio.common.base.BaseViewModel;
import epic.studio.common.factory.BasicCallBack;
import epic.studio.common.model.template.base.BasePrivateTemplate;
import epic.studio.entity.ProviderMultiEntity;

import java.util.List;

/**
 * One kind of private template: getValue pages from offset by limit, searchTitle and getAll load
 * unpaged lists.
 */
public abstract class BasePrivateTemplateViewModel<T extends BasePrivateTemplate.data> extends BaseViewModel<BasicCallBack<List<MutableLiveData<ProviderMultiEntity<T>>>>> {
    protected int offset = 0;

    protected int limit = 10;

    protected abstract void searchTitle(String title, BasicCallBack<List<MutableLiveData<ProviderMultiEntity<T>>>> callBack);

    public abstract void getAll(BasicCallBack<List<T>> callBack);

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
