package epic.studio.common.util;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import epic.studio.ui.template.base.BasePrivateTemplateItemProvider;

/**
 * A swipe on a private template row switches the list in or out of multi-select.
 */
public class PrivateTemplateItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {

    private final BasePrivateTemplateItemProvider<?> adapter;
    private Callback callback;

    public PrivateTemplateItemTouchHelperCallback(int dragDirs, int swipeDirs, BasePrivateTemplateItemProvider<?> adapter) {
        super(dragDirs, swipeDirs);
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drag is never started by long press; rows keep their own long-press handling.
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Reordering is not supported.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        boolean multiple = !adapter.isMultiple();
        // The listener hears the new mode before the rows are rebound.
        if (callback != null) callback.onMultiple(multiple);
        adapter.setMultiple(multiple);
        // every row is rebound, which also brings the swiped row back into place
        adapter.notifyItemRangeChanged(0, adapter.getData().size());
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // 滑动时只平移一小段距离
            viewHolder.itemView.setTranslationX(dX * 50f / viewHolder.itemView.getWidth());
            // Returning here keeps the default drawing from moving the row by the full dX.
            return;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onMultiple(boolean multiple);
    }
}
