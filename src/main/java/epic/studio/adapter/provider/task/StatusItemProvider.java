/*
 * Binds task step rows holding a TaskStatus.data.Status, picking a state icon from its status code
 * and showing its description. Tapping the description switches it between one line and full text.
 * A long press opens a bubble anchored at the text, and tapping the bubble's copy of the
 * description puts it on the clipboard. The bubble needs an Activity, which getTopActivity finds
 * by reading the framework's ActivityThread records through reflection; any failure there just
 * means no bubble.
 */
package epic.studio.adapter.provider.task;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import epic.studio.R;
import epic.studio.common.model.TaskStatus;
import epic.studio.common.util.Reflector;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.happybubble.BubbleDialog;

import java.lang.reflect.Field;

public class StatusItemProvider<O> extends BaseItemProvider<MutableLiveData<ProviderMultiEntity<O>>> {

    @Override
    public int getItemViewType() {
        return ProviderMultiEntity.STATUS;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_task_info;
    }

    @SuppressLint("CheckResult")
    @SuppressWarnings("unchecked")
    @Override
    public void convert(BaseViewHolder helper, MutableLiveData<ProviderMultiEntity<O>> item) {
        TaskStatus.data.Status status = (TaskStatus.data.Status) item.getValue().getValue();
        // 200 gets the success icon, -100 the warning icon, 404 the failure icon and every other
        // code the waiting icon.
        switch (status.status) {
            case 200: //执行完成
                Glide.with(getContext())
                        .load(R.drawable.ic_success)
                        .into((ImageView) helper.getView(R.id.state_img));
                break;
            case -100: //警告
                Glide.with(getContext())
                        .load(R.drawable.ic_warn)
                        .into((ImageView) helper.getView(R.id.state_img));
                break;
            case 404: //执行错误
                Glide.with(getContext())
                        .load(R.drawable.ic_fail)
                        .into((ImageView) helper.getView(R.id.state_img));
                break;
            default: //等待执行
                Glide.with(getContext())
                        .load(R.drawable.ic_wait)
                        .into((ImageView) helper.getView(R.id.state_img));
                break;
        }
        helper.setText(R.id.state, status.desc);
        final TextView view = helper.getView(R.id.state);
        view.setOnClickListener(v -> {
            // From Android Q, TextView exposes isSingleLine; older versions read its private
            // mSingleLine field instead, and if that lookup fails the text is expanded to several
            // lines.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
                view.setSingleLine(!view.isSingleLine());
            }else {
                Field mSingleLine;
                try {
                    mSingleLine = view.getClass().getDeclaredField("mSingleLine");
                    mSingleLine.setAccessible(true);
                    view.setSingleLine(!(boolean) mSingleLine.get(view));
                } catch (Exception e) {
                    view.setSingleLine(false);
                }
            }
        });
        // Returning true consumes the long press, so the tap toggle does not also run.
        view.setOnLongClickListener(v -> {
            final TextView textView = new TextView(view.getContext());
            textView.setText(status.desc);
            textView.setTextColor(getContext().getColor(R.color.colorAccent));
            textView.setOnClickListener(bubbleText -> {
                // Copies the bubble's text, which is the status description captured when the row
                // was bound.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("Label", textView.getText()));
                Toast.makeText(getContext(), "复制成功", Toast.LENGTH_LONG).show();
            });
            // Errors from the reflective lookup are swallowed and a null result skips the dialog,
            // so a long press may show nothing.
            try {
                final Activity topActivity = getTopActivity();
                if (topActivity != null) {
                    new BubbleDialog(topActivity).setBubbleContentView(textView).setClickedView(v).show();
                }
            } catch (Exception e) {
            }
            return true;
        });
    }

    /**
     * Gets the process's ActivityThread through currentActivityThread, walks its mActivities map
     * and returns the activity of the first record whose paused flag is false, in map order, or
     * null when every record is paused.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private Activity getTopActivity() throws Exception {
        Reflector activityThread = Reflector.on(Class.forName("android.app.ActivityThread"));
        Reflector activityClientRecord = Reflector.on(Class.forName("android.app.ActivityThread$ActivityClientRecord"));

        Object currentActivityThread = activityThread.method("currentActivityThread").call();
        @SuppressWarnings("unchecked")
        ArrayMap<Object, Object> activities = (ArrayMap<Object, Object>) activityThread.field("mActivities").get(currentActivityThread);
        for (Object activityRecord : activities.values()) {
            boolean paused = (Boolean) activityClientRecord.field("paused").get(activityRecord);
            if (!paused) {
                return (Activity) activityClientRecord.field("activity").get(activityRecord);
            }
        }
        return null;
    }
}
