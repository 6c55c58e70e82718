/*
 * Base activity that inflates a view binding chosen by its second type argument and sets up a
 * toolbar with an up button. It reads an optional data extra from the launching intent and hands
 * it to the subclass's BindData. It also provides a cached thread pool that is shut down on
 * destroy, and dialogs for loading, errors and messages. Other helpers export tagged views as JSON
 * through ViewTraverser and make the action bar subtitle scroll as a marquee.
 */
package epic.studio.common.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import epic.studio.R;
import epic.studio.common.util.ClipboardUtils;
import epic.studio.common.util.NumberUtil;
import epic.studio.common.util.Reflector;
import epic.studio.common.util.ViewTraverser;
import epic.studio.ui.soft.SoftManagerFragment;
import epic.studio.widget.CustomAlertDialog;

import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * V is the type of the intent's data extra. T must be a binding class with a static
 * inflate(LayoutInflater) and a getRoot(), and it is found through the subclass's generic
 * superclass.
 */
public abstract class BaseActivity<V,T> extends AppCompatActivity {
    protected final ExecutorService executor = Executors.newCachedThreadPool();

    protected T binding;
    public abstract void BindData(V v);

    public V data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //bind
        try {
            // Index 1 is T. This works only when the subclass directly extends BaseActivity with
            // concrete types. Otherwise the exception is swallowed, binding stays null and no
            // content view is set.
            Class<?> bindingType = (Class<?>) ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[1];
            Reflector reflector = Reflector.on(bindingType);
            binding = reflector.method("inflate",LayoutInflater.class).call(getLayoutInflater());
            setContentView((View) reflector.method("getRoot").callByCaller(binding));
        } catch (Exception ignored) {

        }

        // Expects the layout to hold a Toolbar with id toolbar. requireNonNull throws if no
        // support action bar results.
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A Bundle extra is checked first, and its binder must be
        // SoftManagerFragment.CustomBinder, whose getValue supplies the object. Otherwise a
        // Serializable extra is used. With neither, data stays null and BindData still runs. Both
        // casts to V are unchecked.
        if (getIntent().hasExtra("data")) {

            if (getIntent().getBundleExtra("data") != null) {
                SoftManagerFragment.CustomBinder customBinder = (SoftManagerFragment.CustomBinder) getIntent().getBundleExtra("data").getBinder("data");
                data = (V) customBinder.getValue();
            }else if (getIntent().getSerializableExtra("data") != null){
                data = (V) getIntent().getSerializableExtra("data");
            }
        }

        BindData(data);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static final Pattern NUMBER_PATTERN = Pattern.compile("^[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?$");

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing binding drops its view references. shutdown lets running tasks finish but
        // rejects new ones, so nothing may be submitted after destroy.
        binding = null;
        executor.shutdown();
    }

    public androidx.appcompat.app.AlertDialog loading() {
        return CustomAlertDialog.getInstance().loading(this);
    }

    public void hide(androidx.appcompat.app.AlertDialog dialog) {
        dialog.dismiss();
    }

    public void showError(String message) {

        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_tips)
                .setMessage(message)
                .setPositiveButton("取消", null)
                .setNegativeButton("复制", (dialog, which) -> {
                    ClipboardUtils.copyTextToClipboard(this, message);
                    Toast.makeText(this, getString(R.string.copy_successful), Toast.LENGTH_SHORT).show();
                })
                .show();

    }

    public void showMsg(String message) {

        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_tips)
                .setMessage(message)
                .setPositiveButton("取消", null)
                .show();

    }

    private void validateAndAddNumericValue(String value, String key, JsonObject jsonObject
            , @SuppressWarnings("SameParameterValue") String label, String separator, String errorMessage) {
        if (value.isEmpty()) {
            throw new IllegalArgumentException("请输入正确的" + label);
        } else if (!NumberUtil.isNumber(value)) {
            throw new IllegalArgumentException(errorMessage);
        }

        try {
            jsonObject.addProperty(key, Integer.parseInt(value));
        } catch (Exception e) {
            jsonObject.addProperty(key, Long.parseLong(value));
        }
    }

    public String generateJsonString() {

        // Only views with a non-null tag feed the JSON. ViewTraverser builds the object, which is
        // returned pretty-printed.
        List<View> viewList = ViewTraverser.getAllViews(this,false).stream().filter(e->e.getTag()!=null).collect(Collectors.toList());

        JsonObject jsonObject = ViewTraverser.generateJsonObject(viewList);

       return new GsonBuilder().setPrettyPrinting().create().toJson(jsonObject);
    }

    public void dynamicDataViewBind(Map<String,JsonElement> data){
        // Starts from android.R.id.content, the container that holds the activity's layout.
        ViewTraverser.dynamicDataViewBind(this.findViewById(android.R.id.content),data);
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Reaches the toolbar's private subtitle TextView by reflection, going through the fields
     * mDecorToolbar and mToolbar. It returns null when a custom view is set.
     */
    protected TextView getActionBarSubtitle(ActionBar actionBar) throws Exception {
        if (actionBar.getCustomView() == null) {
            Object decorToolbar = Reflector.on(actionBar.getClass()).field("mDecorToolbar").get(actionBar);
            Object toolbar = Reflector.with(decorToolbar).field("mToolbar").get();
            return Reflector.with(toolbar).field("mSubtitleTextView").get();
        }
        return null;
    }

    protected void setSubtitleMarquee(ActionBar actionBar)  {

        try {
            TextView textView = getActionBarSubtitle(actionBar);
            if (textView != null) {
                // Marquee scrolling only runs on a selected, single-line, focusable view, which is
                // why all these flags are set; -1 repeats forever. Reflection failures are
                // swallowed and leave the subtitle as it was.
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setMarqueeRepeatLimit(-1);
                textView.setFocusable(true);
                textView.setFocusableInTouchMode(true);
                textView.setSelected(true);
                textView.setSingleLine(true);
                textView.setHorizontalFadingEdgeEnabled(true);
                textView.setHorizontallyScrolling(true);
            }
        }catch (Exception ignored){

        }

    }
}
