package epic.studio.adapter;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import epic.studio.R;
import epic.studio.common.factory.Observer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Selectable list of strings shown a page at a time: when the last shown row is bound the next
 * page is appended, so the whole source appears as the list is scrolled. The selection is kept
 * by string, so it survives reloads and searches.
 */
public class StringListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final RecyclerView recyclerView;
    private final List<String> dataSource;
    /**
     * The list being paged: a copy of dataSource or of the search results.
     */
    private List<String> source;
    private final HashSet<Object> selectedList = new HashSet<>();
    /**
     * Rows shown first and added per page; must not be negative, or subList throws.
     */
    private int pageSize = 10;
    private boolean multiple;
    private Observer observer;

    /**
     * dataSource is read again on every setData, so the caller may refill it and reload. Rows look
     * the same whatever the source type.
     */
    public StringListAdapter(RecyclerView recyclerView, List<String> dataSource, int sourceType) {
        super(R.layout.item_string_list);
        this.recyclerView = recyclerView;
        this.dataSource = dataSource;
        // A row click is the only way to change the selection.
        setOnItemClickListener((adapter, view, position) -> select(getItem(position)));
        setData();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        boolean checked = selectedList.contains(item);
        holder.setText(R.id.text_view_item, item)
                .setGone(R.id.check_box_item, !multiple)
                .setGone(R.id.radio_button_item, multiple);
        // The row click does the selecting, so the buttons only show the state.
        CompoundButton checkBox = holder.getView(R.id.check_box_item);
        CompoundButton radioButton = holder.getView(R.id.radio_button_item);
        checkBox.setClickable(false);
        radioButton.setClickable(false);
        checkBox.setChecked(checked);
        radioButton.setChecked(checked);
        // Rows can't be added while one is being bound, so the next page is added just after.
        if (holder.getLayoutPosition() == getData().size() - 1 && getData().size() < source.size()) {
            recyclerView.post(this::nextPage);
        }
    }

    /**
     * Multi-select toggles the row; single select makes it the only selected row.
     */
    private void select(String item) {
        if (multiple) {
            // remove reports whether the row was selected; if it wasn't, it is added, so each
            // click flips it.
            if (!selectedList.remove(item)) selectedList.add(item);
        } else {
            selectedList.clear();
            selectedList.add(item);
        }
        // Every row is rebound, since in single select the previous row must lose its mark.
        notifyDataSetChanged();
        if (observer != null) observer.onStateChanged();
    }

    private void nextPage() {
        // Starts after the rows already shown; e.g. with pageSize 10 and 25 rows, pages add rows
        // 0-9, 10-19, then 20-24.
        int from = getData().size();
        // The source may have been replaced since the post, e.g. by a smaller search result.
        if (from < source.size()) {
            // Copied, so later changes to source don't reach the rows shown.
            addData(new ArrayList<>(source.subList(from, Math.min(from + pageSize, source.size()))));
        }
    }

    private void showFirstPage() {
        // An empty source or a page size of 0 shows no rows, so no binding ever asks for a next
        // page.
        setList(new ArrayList<>(source.subList(0, Math.min(pageSize, source.size()))));
    }

    /**
     * Shows the whole data source again from its first page.
     */
    public void setData() {
        // Copied, so later changes to dataSource show only after the next setData.
        source = new ArrayList<>(dataSource);
        showFirstPage();
    }

    /**
     * Shows only the found items, from their first page.
     */
    public void setSearchList(Set<String> list) {
        // The search result replaces the source; the selection is kept.
        source = new ArrayList<>(list);
        showFirstPage();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        showFirstPage();
    }

    public void setMultiple(boolean multiple) {
        // The selection is left as it is when the mode changes.
        this.multiple = multiple;
        notifyDataSetChanged();
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    /**
     * The live selection; changing it changes what is selected.
     */
    public HashSet<Object> getSelectedList() {
        return selectedList;
    }
}
