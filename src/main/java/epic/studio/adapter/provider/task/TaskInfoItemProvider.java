/*
 * Binds task rows holding a TaskInfo: package with its handle list, name and version, a relative
 * age, an icon read from a file path, and a state taken from the last entry of its record list.
 * Rows whose last status is neither 200 nor 404 observe their LiveData so that later changes
 * redraw the state. The holder keeps a Runnable under the R.id.state tag that removes that
 * observer, and each bind runs it first. Check boxes shown in multi-select mode feed a selection
 * list that setMultiple(false) clears.
 */
package epic.studio.adapter.provider.task;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.collect.Iterables;

import epic.studio.R;
import epic.studio.adapter.MultipleSelect;
import epic.studio.common.logger.Logger;
import epic.studio.common.util.StreamUtil;
import epic.studio.common.util.TimeUtil;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.entity.TaskInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskInfoItemProvider<O> extends BaseItemProvider<MutableLiveData<ProviderMultiEntity<O>>> implements MultipleSelect<O> {

    private final List<MutableLiveData<ProviderMultiEntity<O>>> selection = new ArrayList<>();
    private boolean multiple = false;


    /**
     * Matches by task key, so ticking a second row with the same key does not add it.
     */
    public boolean contains(@NonNull String key) {
        for (MutableLiveData<ProviderMultiEntity<O>> item : selection) {
            if (((TaskInfo) item.getValue().getValue()).getKey().equals(key)) return true;
        }
        return false;
    }

    @Override
    public int getItemViewType() {
        return ProviderMultiEntity.TASK;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_task;
    }

    @Override
    public void convert(BaseViewHolder helper, MutableLiveData<ProviderMultiEntity<O>> item) {

        TaskInfo value = (TaskInfo) item.getValue().getValue();
        // The parsed time is treated as milliseconds; the age then falls into exactly one band,
        // e.g. 90,000 ms lands in the minute band and shows 90000 / 1000 / 60 = 1.
        long age = System.currentTimeMillis() - TimeUtil.getInstance().strtolong(value.getTime());
        StringBuilder data = new StringBuilder();
        if (age < 60 * 1000L) data.append(String.format(getContext().getString(R.string.task_time_second), age / 1000));
        if (age >= 60 * 1000L && age < 60 * 60 * 1000L) data.append(String.format(getContext().getString(R.string.task_time_minute), age / 1000 / 60));
        if (age >= 60 * 60 * 1000L && age < 60 * 60 * 24 * 1000L) data.append(String.format(getContext().getString(R.string.task_time_hour), age / 1000 / 60 / 60));
        if (age >= 60 * 60 * 24 * 1000L) data.append(String.format(getContext().getString(R.string.task_time_day), age / 1000 / 60 / 60 / 24));
        // Handles print as a bracketed list, e.g. "pkg >> [a, b]".
        helper.setText(R.id.packagename, String.format("%s >> %s", value.getPackagename(), Arrays.toString(value.getHandle().toArray(new String[0]))))
                .setText(R.id.name, String.format("%s • %s", value.getName(), value.getVer()))
                .setText(R.id.time, data.toString())
                .setGone(R.id.check_box, !multiple);
        final CheckBox checkBox = helper.getView(R.id.check_box);
        // Detached first so that restoring the tick on a recycled holder does not change the
        // selection of the row it showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selection.contains(item));
        checkBox.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            if (isChecked) {
                if (!contains(value.getKey())) selection.add(item);
            } else selection.remove(item);
        }));
        helper.getView(R.id.state).setSelected(true);
        // If the icon file cannot be read, the error is only logged and no new avatar image is
        // requested.
        try {
            Glide.with(getContext())
                    .load(StreamUtil.readBytes(new FileInputStream(value.getIco())))
                    .circleCrop()
                    .into((ImageView) helper.getView(R.id.avatar));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // -1 stands for an empty record list and falls through to the waiting state in setIcon.
        int status = -1;
        if (!value.getRecord().isEmpty()) status = Iterables.getLast(value.getRecord()).status;
        setIcon(helper, status);
        // A recycled holder first stops following the task it showed before.
        Runnable unobserve = (Runnable) helper.itemView.getTag(R.id.state);
        if (unobserve != null) unobserve.run();
        helper.itemView.setTag(R.id.state, null);
        switch (status) { //最终结果不再更新
            case 200:
            case 404:
                break;
            default:
                // Each bind of an unfinished task observes it for this holder, tied to the first
                // LifecycleOwner context, until the holder is bound again.
                Observer<ProviderMultiEntity<O>> observer = entity -> {
                    TaskInfo task = (TaskInfo) entity.getValue();
                    Logger.e(String.format("任务更新:%s", task.toString()));
                    int ico = -1;
                    if (!task.getRecord().isEmpty()) {
                        ico = Iterables.getLast(task.getRecord()).status;
                    }
                    setIcon(helper, ico);
                    // Only the warning case writes the record's description, because setIcon
                    // leaves the state text unchanged for -100.
                    if (ico == -100) { //警告
                        helper.setText(R.id.state, Iterables.getLast(task.getRecord()).desc);
                    }
                };
                // LiveData calls a newly added observer with the current value once the owner is
                // started, so setIcon may run again right away.
                item.observe(getLifecycleOwner(), observer);
                helper.itemView.setTag(R.id.state, (Runnable) () -> item.removeObserver(observer));
        }

    }

    /**
     * Unwraps ContextWrapper layers until it reaches a LifecycleOwner; the adapter's context must
     * be one or wrap one, or a cast throws.
     */
    private LifecycleOwner getLifecycleOwner() {
        Context context = getContext();
        while (!(context instanceof LifecycleOwner)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (LifecycleOwner) context;
    }


    /**
     * Sets the state text and icon for a status code; 100 shows processing, while -100 only swaps
     * the icon and leaves the text to the caller.
     */
    private void setIcon(BaseViewHolder helper, int ico) {
        switch (ico) {
            case 200: //执行完成
                helper.setText(R.id.state, R.string.status_complete);
                Glide.with(getContext())
                        .load(R.drawable.ic_success)
                        .into((ImageView) helper.getView(R.id.state_img));
                break;
            case 100: //执行中
                helper.setText(R.id.state, R.string.status_processing);
                Glide.with(getContext())
                        .load(R.drawable.ic_wait)
                        .into((ImageView) helper.getView(R.id.state_img));
                break;
            case -100: //警告
                Glide.with(getContext())
                        .load(R.drawable.ic_warn)
                        .into((ImageView) helper.getView(R.id.state_img));
                break;
            case 404: //执行错误
                helper.setText(R.id.state, R.string.status_fail);
                Glide.with(getContext())
                        .load(R.drawable.ic_fail)
                        .into((ImageView) helper.getView(R.id.state_img));
                break;
            default: //等待执行
                helper.setText(R.id.state, R.string.status_wait);
                Glide.with(getContext())
                        .load(R.drawable.ic_wait)
                        .into((ImageView) helper.getView(R.id.state_img));
                break;
        }
    }

    @Override
    public void setMultiple(boolean multiple) {
        // Leaving multi-select mode drops every ticked row, and the boxes disappear on the next
        // bind.
        this.multiple = multiple;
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
