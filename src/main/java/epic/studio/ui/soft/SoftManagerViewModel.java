/*
 * Pages the software list for the manager screen. getValue requests the page at offset and limit,
 * wraps each item as a row, records the totals and the per-appkey stats in the shared
 * SoftStatManager, and advances offset by the number of items received. Callers reset offset and
 * limit before a fresh load. getAllSoft fetches with no page and leaves offset and stats
 * unchanged.
 */
package epic.studio.ui.soft;

import androidx.lifecycle.MutableLiveData;

import com.google.common.collect.Lists;

import epic.studio.common.base.BaseViewModel;
import epic.studio.common.factory.BasicCallBack;
import epic.studio.common.model.SoftInfo;
import epic.studio.common.util.TypeRef;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.manager.RequestManager;
import epic.studio.manager.SoftStatManager;

import java.util.List;

import org.epic.common.dao.TcpMessage;

public class SoftManagerViewModel extends BaseViewModel<BasicCallBack<List<MutableLiveData<ProviderMultiEntity<SoftInfo.data>>>>> {

    /**
     * Index of the next item to request. It grows only in getValue and is reset through setOffset.
     */
    private int offset = 0;

    private int limit = 10;

    private final SoftStatManager softStatManager = SoftStatManager.getInstance();

    @Override
    public void getValue(BasicCallBack<List<MutableLiveData<ProviderMultiEntity<SoftInfo.data>>>> back) {
        RequestManager.getInstance().Soft(TcpMessage.optr.Get, TcpMessage.page.newBuilder().setOffset(offset).setLimit(limit).build(), null, new TypeRef<SoftInfo>((info, error) -> {
            // Errors and non-200 replies both give an empty list. Callers cannot tell these apart
            // from the end of the data.
            if (error != null) {
                back.Next(Lists.newArrayList());
            } else if (info.code == 200 && info.data != null) {
                softStatManager.setTotalUsers(info.totalUsers);
                softStatManager.setTotalLaunches(info.totalLaunches);
                softStatManager.setTotalApps(info.total);
                var list = Lists.<MutableLiveData<ProviderMultiEntity<SoftInfo.data>>>newArrayList();
                for (var data : info.data) {
                    list.add(new MutableLiveData<>(new ProviderMultiEntity<SoftInfo.data>() {
                        @Override
                        public SoftInfo.data getValue() {
                            return data;
                        }
                    }));
                    softStatManager.put(data.appkey, info.stats.get(data.appkey));
                }
                // Advances by the number of items actually received, not by limit. For example,
                // offset 10 with a page of 4 becomes 14.
                offset += info.data.size();
                back.Next(list);
            } else {
                back.Next(Lists.newArrayList());
            }
        }) {
        });
    }

    public void getAllSoft(BasicCallBack<List<SoftInfo.data>> back) {
        // The null page requests the list without paging. Rows are returned as raw items rather
        // than wrapped.
        RequestManager.getInstance().Soft(TcpMessage.optr.Get, null, null, new TypeRef<SoftInfo>((info, error) -> {
            if (error != null) {
                back.Next(Lists.newArrayList());
            } else if (info.code == 200 && info.data != null) {
                back.Next(info.data);
            } else {
                back.Next(Lists.newArrayList());
            }
        }) {
        });
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
