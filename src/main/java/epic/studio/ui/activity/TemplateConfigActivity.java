package epic.studio.ui.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;

import epic.studio.DynamicViewParser;
import epic.studio.R;
import epic.studio.common.base.BaseActivity;
import epic.studio.databinding.ActivityDynamicRootBinding;
import epic.studio.manager.BasicConfigManager;

import java.util.Map;
import java.util.Objects;

/**
 * 模板配置: shows the template form named by Layout_Key from the basic config, filled from the
 * given data when editing, and returns the form as JSON in result (with cid when editing) under
 * result code 200.
 */
public class TemplateConfigActivity extends BaseActivity<Map<String, JsonElement>, ActivityDynamicRootBinding> {
    private final BasicConfigManager basicConfigManager = BasicConfigManager.getInstance();

    @Override
    public void BindData(Map<String, JsonElement> data) {
        try {
            Objects.requireNonNull(getSupportActionBar()).setTitle(getIntent().getStringExtra("Title"));
            // A missing Layout_Key entry makes this line throw, so the catch below shows the error
            // and closes the screen.
            binding.container.addView(DynamicViewParser.parse(this, basicConfigManager.getLayout().get(getIntent().getStringExtra("Layout_Key")).getAsString()));
            // data is null for a new template, so the form starts empty and no cid is returned on
            // save.
            if (data != null) {
                dynamicDataViewBind(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, String.format(getString(R.string.exception_error), e.getMessage()), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            try {
                Intent intent = new Intent();
                intent.putExtra("result", generateJsonString());
                if (data != null) {
                    // When editing, data must hold a cid. A missing one throws, and the error is
                    // shown instead of returning a result.
                    intent.putExtra("cid", data.get("cid").getAsInt());
                }
                // Success is result code 200, not RESULT_OK.
                setResult(200, intent);
                finish();
            } catch (Exception e) {
                showError(e.getMessage());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
