/*
 * Swiping a row toggles a "multiple" flag on that row's item provider instead of dismissing the
 * row, and only registered provider classes are affected. Dragging is disabled, and the swipe
 * animation is clamped to a small sideways nudge. The flag is read and written by reflection, and
 * the optional callback receives the new value.
 */
package epic.studio.common.util;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.provider.BaseItemProvider;

import epic.studio.adapter.ProviderMultiAdapter;

import java.util.ArrayList;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Provider classes matched with isInstance, so subclasses also count. If the list is empty, a
     * swipe only rebinds the rows.
     */
    private final ArrayList<Class<?>> itemClasses = new ArrayList<>();
    private final ProviderMultiAdapter<?> adapter;
    private Callback callback;

    public SimpleItemTouchHelperCallback(int dragDirs, int swipeDirs, ProviderMultiAdapter<?> adapter) {
        super(dragDirs, swipeDirs);
        this.adapter = adapter;
    }

    /**
     * Returns this so registrations can be chained after construction.
     */
    public SimpleItemTouchHelperCallback addItemClazz(Class<?> clazz){
        this.itemClasses.add(clazz);
        return  this;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drag never starts from a long press, and onMove reports that no move happened.
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Finds the swiped row's provider through that row's view type.
        BaseItemProvider provider = adapter.getProvider(adapter.getItemViewType(viewHolder.getAdapterPosition()));
        if(itemClasses.stream().anyMatch(clazz ->clazz.isInstance(provider))) try{
            Reflector reflector = Reflector.with(provider);
            // The callback gets the inverted value before setMultiple writes it. Any reflection
            // exception is swallowed silently.
            boolean isMultiple = (Boolean) reflector.method("isMultiple").call();
            if(callback != null) callback.onMultiple(!isMultiple);
            reflector.method("setMultiple", boolean.class).call(!isMultiple);
        }catch (Exception e){ }
        // Rebinds every row whether or not a provider matched, so all rows show the current flag.
        adapter.notifyItemRangeChanged(0, adapter.getData().size());
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // 滑动时只平移一小段距离
            float maxOffset = 50f;
            // Caps the nudge at 50 pixels. For a row 1080 wide, a swipe of 540 gives 540 × 50 /
            // 1080 = 25. The return then skips the default translation.
            dX *= maxOffset / viewHolder.itemView.getWidth();
            viewHolder.itemView.setTranslationX(dX);
            return;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback{
        void onMultiple(boolean multiple);
    }
}
