package epic.studio.ui.activity;

import androidx.lifecycle.MutableLiveData;

import com.google.common.collect.Lists;

import epic.studio.common.base.BaseViewModel;
import epic.studio.common.factory.BasicCallBack;
import epic.studio.common.model.CardInfo;
import epic.studio.common.model.SoftInfo;
import epic.studio.common.util.TypeRef;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.manager.RequestManager;

import java.util.List;

import org.epic.common.dao.TcpMessage;

/**
 * Pages through the cards of one app.
 */
public class CardManageViewModel extends BaseViewModel<BasicCallBack<List<MutableLiveData<ProviderMultiEntity<CardInfo.data>>>>> {

    private SoftInfo.data softInfo;

    private int offset = 0;

    private int limit = 10;

    private int total = 0;

    public CardManageViewModel setSoftInfo(SoftInfo.data softInfo) {
        this.softInfo = softInfo;
        return this;
    }

    @Override
    public void getValue(BasicCallBack<List<MutableLiveData<ProviderMultiEntity<CardInfo.data>>>> back) {
        // Errors and non-200 replies yield an empty page, which ends paging.
        RequestManager.getInstance().Card(softInfo.appkey, TcpMessage.optr.Get, TcpMessage.page.newBuilder().setOffset(offset).setLimit(limit).build(), null, new TypeRef<CardInfo>((info, error) -> {
            if (error != null) {
                back.Next(Lists.newArrayList());
            } else if (info.code == 200 && info.data != null) {
                total = info.total;
                var list = Lists.<MutableLiveData<ProviderMultiEntity<CardInfo.data>>>newArrayList();
                for (var data : info.data) {
                    list.add(new MutableLiveData<>(new ProviderMultiEntity<CardInfo.data>() {
                        @Override
                        public CardInfo.data getValue() {
                            return data;
                        }
                    }));
                }
                // Advances by the cards actually returned, so the next page continues after them.
                offset += info.data.size();
                back.Next(list);
            } else {
                back.Next(Lists.newArrayList());
            }
        }) {
        });
    }

    public int getTotal() {
        return total;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
