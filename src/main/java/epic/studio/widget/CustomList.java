/*
 * A vertical RecyclerView list of strings whose items come either from a comma-separated attribute
 * (SELF) or from the activity or resource names registered for the current app. init reads the
 * selection mode and source type first, fills DataSource through loadData, and only then builds
 * the StringListAdapter, so both settings and the filled list are in place when the adapter is
 * created. The adapter handles paging, selection and search results. Its state changes are
 * forwarded to an optional external Observer. ReloadData and Search change what is shown after
 * setup.
 */
package epic.studio.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import epic.studio.R;
import epic.studio.adapter.StringListAdapter;
import epic.studio.common.factory.Observer;
import epic.studio.common.model.SoftInfo;
import epic.studio.common.util.AttributeSetUtil;
import epic.studio.common.util.Reflector;
import epic.studio.common.util.ShapeHelper;
import epic.studio.databinding.DialogSearchBinding;
import epic.studio.entity.AdsActivity;
import epic.studio.entity.AdsResourceIds;
import epic.studio.manager.SoftActivityManager;
import epic.studio.manager.SoftResourceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class CustomList extends RecyclerView {
    /**
     * Holds the item names passed to the adapter. It keeps the DataSource attribute's items only
     * for the SELF type; loadData clears it for the other types.
     */
    private final List<String> DataSource=new ArrayList<>();//存放数据来源

    private StringListAdapter adapter;//列表适配器

    /**
     * MultiSelect and SourceType are given to the adapter only in init. Calling their setters
     * later changes just these fields, although loadData and ReloadData do read SourceType again.
     */
    private boolean MultiSelect;
    private int SourceType;
    private Observer observer;

    public CustomList(Context context) {
        super(context);
        init(context, null);
    }

    public CustomList(Context context, AttributeSet attrs) {
        super(context, null);
        init(context, attrs);
    }

    public CustomList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, null, defStyleAttr);
        init(context, attrs);
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }


    private void init(Context context, AttributeSet attrs) {
        LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        AttributeSetUtil attributeSetUtil = new AttributeSetUtil(context, attrs);
        CustomViewUtil.handleParams(this, defaultLayoutParams, attributeSetUtil);

        // These two setters must run before loadData and the adapter constructor below, which both
        // read the fields.
        Optional.of(attributeSetUtil.getBoolean("MultiSelect", true))
                .ifPresent(this::setMultiSelect);

        Optional.of(attributeSetUtil.getInt("DataSourceType", DataSourceType.SELF.getType()))
                .ifPresent(this::setSourceType);

        Optional.ofNullable(attributeSetUtil.getString("DataSource", null))
                .ifPresent(data -> {
                    // The split is on bare commas with no trimming: "a, b" gives "a" and " b".
                    // Trailing empty pieces are dropped by String.split.
                    DataSource.addAll(Arrays.asList(data.split(",")));
                });

        int BorderColor = attributeSetUtil.getInt("BorderColor", Color.BLACK);
        int BorderWidth = attributeSetUtil.getInt("BorderWidth", 0);

        boolean Round = attributeSetUtil.getBoolean("Round", false);
        int Radius = attributeSetUtil.getInt("Radius", 4);

        loadData();
        // The corner radius applies only when Round is true; otherwise the corners are square with
        // a radius of 0.
        setBackground(ShapeHelper.createRoundedRectangle(context, Round?Radius:0, BorderWidth, BorderColor)); //容器背景

        setItemAnimator(null);//取消item的闪烁效果
        adapter = new StringListAdapter(this,DataSource,SourceType);//数据源
        adapter.setPageSize(attributeSetUtil.getInt("PageSize", 10));
        adapter.setMultiple(MultiSelect);
        setLayoutManager(new LinearLayoutManager(getContext()));//布局管理器// 默认垂直


        setHasFixedSize(true);
        setAdapter(adapter);//设置适配器
        addOnItemTouchListener(new OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // This runs on every touch reaching the list and stops the parent from
                // intercepting later events in the gesture. Returning false lets the RecyclerView
                // handle the touch itself.
                rv.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        // The lambda reads the observer field when it fires, so setObserver works before or after
        // init. A null observer is skipped.
        adapter.setObserver(()->{
            if (observer != null) {
                observer.onStateChanged();
            }
        });

    }


    public void setMultiSelect(boolean multiSelect) {
        this.MultiSelect = multiSelect;
    }

    //设置数据类型(内置常量/自应用Activity/自应用Resource)
    public void setSourceType(int sourceType) {
        this.SourceType = sourceType;
    }

    public boolean isMultiSelect() {
        return MultiSelect;
    }


    public HashSet<Object> getSelectedList(){
        return adapter.getSelectedList();
    }

    @Override
    public StringListAdapter getAdapter(){
        return adapter;
    }

    private void loadData(){
        // A context "data" field is read through Reflector to get the appkey. Its registered
        // activities or resources are then turned into names. Any exception is printed and leaves
        // the list empty for that type.
        if (SourceType != DataSourceType.SELF.getType()) DataSource.clear();
        if (SourceType == DataSourceType.APP_ACTIVITY.getType()){
            try {
                SoftInfo.data data = (SoftInfo.data) Reflector.with(getContext()).field("data").get();
                DataSource.addAll(SoftActivityManager.getInstance().get(data.appkey).stream().map(AdsActivity::toName).collect(Collectors.toCollection(ArrayList::new)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (SourceType == DataSourceType.APP_RESOURCE.getType()){
            try {
                SoftInfo.data data = (SoftInfo.data) Reflector.with(getContext()).field("data").get();
                DataSource.addAll(SoftResourceManager.getInstance().get(data.appkey).stream().map(AdsResourceIds::toName).collect(Collectors.toCollection(ArrayList::new)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears and refreshes once so the adapter drops stale items before loadData repopulates; the
     * self type keeps its items and shows them all again.
     */
    public void ReloadData(){
        if (SourceType != DataSourceType.SELF.getType()) DataSource.clear();//清空之前的列表
        adapter.setData();
        adapter.notifyDataSetChanged();
        // For SELF this adds nothing, and the second refresh shows the same retained items.
        loadData();
        adapter.setData();
        adapter.notifyDataSetChanged();
    }

    public enum DataSourceType {
        SELF(0), APP_ACTIVITY(1), APP_RESOURCE(2);

        private final int type;

        public int getType() {
            return type;
        }

        DataSourceType(int type) {
            this.type = type;
        }

        /**
         * Unknown codes fall back to SELF; for example, 5 gives SELF.
         */
        public static DataSourceType getType(int Type){
            return Arrays.stream(DataSourceType.values()).filter(data -> data.getType() == Type).findFirst().orElse(DataSourceType.SELF);
        }

        public static DataSourceType getType(String Type){
            // The name must match exactly and is case-sensitive: "APP_ACTIVITY" matches, but
            // "app_activity" falls back to SELF.
            return Arrays.stream(DataSourceType.values()).filter(data -> data.name().equals(Type)).findFirst().orElse(DataSourceType.SELF);
        }
    }

    public void Search(){
        new RoundCornerDialog(getContext()).AddHeader(R.layout.dialog_header).SetView(R.layout.dialog_search).AddChildClickViewIds(R.id.search).SetHint(R.id.search_text,"过滤的信息").SetOnChildClickListener(
                (v,dialog)->{
                    DialogSearchBinding binding = DialogSearchBinding.bind(dialog.getView());
                    // The query is lowercased and matched case-insensitively as a substring. For
                    // example, "main" keeps "MainActivity" out of ["MainActivity", "Splash"]. The
                    // matches are collected into a set, so duplicates collapse and list order is
                    // not kept. An empty query restores the full list through ReloadData. The
                    // dialog closes in both cases.
                    String text = Objects.requireNonNull(binding.searchText.getText()).toString().toLowerCase();
                    if (TextUtils.isEmpty(text)){
                        ReloadData();
                    }else {
                        adapter.setSearchList(DataSource.stream().filter(s -> s.toLowerCase().contains(text)).collect(Collectors.toSet()));
                    }
                    dialog.dismiss();
                }
        ).Show();
    }
}
