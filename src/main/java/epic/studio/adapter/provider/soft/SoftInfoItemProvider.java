package epic.studio.adapter.provider.soft;

import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lihang.chart.ChartLineItem;
import com.lihang.chart.ChartLineView;

import epic.studio.R;
import epic.studio.adapter.MultipleSelect;
import epic.studio.common.model.SoftInfo;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.manager.SoftStatManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Renders one app row with its daily users/launches chart (from SoftStatManager, keyed by appkey)
 * and keeps the rows ticked while multi-select mode is on.
 */
public class SoftInfoItemProvider<O> extends BaseItemProvider<MutableLiveData<ProviderMultiEntity<O>>> implements MultipleSelect<O> {

    /**
     * Ticked rows, held by their LiveData items; cleared when multi-select turns off.
     */
    private final List<MutableLiveData<ProviderMultiEntity<O>>> selection = new ArrayList<>();
    private boolean multiple = false;

    /**
     * Matches by appkey, so a different row object for an app already ticked counts as ticked.
     */
    public boolean contains(@NonNull String appkey) {
        for (MutableLiveData<ProviderMultiEntity<O>> item : selection) {
            if (((SoftInfo.data) item.getValue().getValue()).appkey.equals(appkey)) return true;
        }
        return false;
    }

    @Override
    public int getItemViewType() {
        return ProviderMultiEntity.SOFT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_soft;
    }

    @Override
    public void convert(BaseViewHolder helper, MutableLiveData<ProviderMultiEntity<O>> item) {
        final SoftInfo.data value = (SoftInfo.data) item.getValue().getValue();
        helper.setText(R.id.name, value.name)
                .setText(R.id.packagename, value.packageName)
                .setText(R.id.ver, String.format("版本:%d", value.version))
                .setGone(R.id.check_box, !multiple);
        final CheckBox checkBox = helper.getView(R.id.check_box);
        // The listener is removed first, so restoring the state of a recycled check box isn't
        // taken as a tick for this row.
        checkBox.setOnCheckedChangeListener(null);
        // The check box shows whether this very item object is in the selection.
        checkBox.setChecked(selection.contains(item));
        checkBox.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            if (isChecked) {
                // An app already ticked isn't added again, so each appkey appears at most once.
                if (!contains(value.appkey)) selection.add(item);
            } else selection.remove(item);
        }));
        // One point per day, in the order the server sent the dates.
        List<String> days = new ArrayList<>();
        List<Integer> users = new ArrayList<>();
        List<Integer> launches = new ArrayList<>();
        // With no stats for the appkey the chart is drawn empty rather than hidden.
        Map<String, SoftInfo.DailyStats> stats = SoftStatManager.getInstance().get(value.appkey);
        if (stats != null) {
            // days, users and launches stay the same length, one entry per date.
            for (Map.Entry<String, SoftInfo.DailyStats> entry : stats.entrySet()) {
                days.add(entry.getKey());
                users.add(entry.getValue().totalUsers);
                launches.add(entry.getValue().totalLaunches);
            }
        }
        ChartLineView chartLineView = helper.getView(R.id.chartLineView);
        List<ChartLineItem> items = new ArrayList<>();
        items.add(new ChartLineItem(users, R.color.color_blue, "打开人数", true, true));
        items.add(new ChartLineItem(launches, R.color.red_300, "打开次数", false, true));
        chartLineView.setHoriItems(days);
        chartLineView.setItems(items);
    }

    @Override
    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
        // Leaving multi-select drops the ticks, so the next session starts empty.
        if (!this.multiple) selection.clear();
    }

    @Override
    public List<MutableLiveData<ProviderMultiEntity<O>>> getMultiple() {
        return selection;
    }

    @Override
    public boolean isMultiple() {
        return this.multiple;
    }
}
