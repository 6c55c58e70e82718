package epic.studio.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.protobuf.ByteString;

import epic.studio.DynamicViewParser;
import epic.studio.R;
import epic.studio.common.base.BaseActivity;
import epic.studio.common.model.Basic;
import epic.studio.common.model.ModuleConfig;
import epic.studio.common.model.SoftInfo;
import epic.studio.common.util.ByteBufferUtil;
import epic.studio.common.util.ClipboardUtils;
import epic.studio.common.util.TypeRef;
import epic.studio.databinding.ActivityDynamicRootBinding;
import epic.studio.manager.BasicConfigManager;
import epic.studio.manager.RequestManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.epic.common.dao.TcpMessage;

/**
 * 模块配置信息
 */
public class ModuleConfigActivity extends BaseActivity<SoftInfo.data, ActivityDynamicRootBinding> {
    private final BasicConfigManager basicConfigManager = BasicConfigManager.getInstance();
    private String configName;
    /**
     * Layout_Key, Config_Type and Config_Name come from the launching intent and choose which
     * layout and which config entry this screen edits.
     */
    private String layoutKey;
    private int configType;

    @Override
    public void BindData(SoftInfo.data data) {
        try {
            ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
            actionBar.setTitle(data.name);
            actionBar.setSubtitle("模块配置");
            Intent intent = getIntent();
            layoutKey = intent.getStringExtra("Layout_Key");
            // When the extra is missing the type defaults to 0, and that value is also sent with
            // save and export.
            configType = intent.getIntExtra("Config_Type", 0);
            configName = intent.getStringExtra("Config_Name");
            // If layoutKey is missing from the layout map this throws, and the catch below closes
            // the screen.
            binding.container.addView(DynamicViewParser.parse(this, basicConfigManager.getLayout().get(layoutKey).getAsString()));
            AlertDialog alertDialog = loading();
            RequestManager.getInstance().ModuleInfo(data.appkey, TcpMessage.optr.Get, new HashMap<String, ByteString>() {{
                put("type", ByteString.copyFrom(ByteBufferUtil.IntToByteArray(configType)));
            }}, new TypeRef<ModuleConfig>((t, e) -> {
                hide(alertDialog);
                if (e != null) {
                    Toast.makeText(this, String.format(getString(R.string.exception_error), e.getMessage()), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // The form is filled only when the reply is 200 and contains this config's
                    // name. Otherwise the form stays at its layout defaults.
                    if (t.code == 200 && (t.data != null && t.data.containsKey(configName))) {
                        try {
                            Map<String, JsonElement> unload = new Gson().fromJson(t.data.get(configName),
                                    new com.google.gson.reflect.TypeToken<Map<String, JsonElement>>() {
                                    }.getType());
                            // Parse or bind errors are swallowed here, which also leaves the form
                            // unfilled with no message.
                            dynamicDataViewBind(unload);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }) {
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, String.format(getString(R.string.exception_error), e.getMessage()), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.config_info_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_save) {
            try {
                String value = generateJsonString();
                AlertDialog alertDialog = loading();
                RequestManager.getInstance().ModuleInfo(data.appkey, TcpMessage.optr.Set, new HashMap<String, ByteString>() {{
                    put("type", ByteString.copyFrom(ByteBufferUtil.IntToByteArray(configType)));
                    put("moduleInfo", ByteString.copyFromUtf8(value));
                }}, new TypeRef<Basic>((basic, e) -> {
                    hide(alertDialog);
                    if (e != null) {
                        showError(e.toString());
                    } else {
                        Toast.makeText(this, basic.code == 200 ? "操作成功" : basic.msg, Toast.LENGTH_SHORT).show();
                    }
                }) {
                });
            } catch (Exception e) {
                showError(e.toString());
            }

        } else if (itemId == R.id.menu_export) {
            try {
                String value = generateJsonString();
                String encode = Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
                // The export format is "Epic_Soft_Config->[<Base64 JSON>]<type>". For example,
                // type 3 gives "...->[eyJhIjoxfQ==]3". importConfig parses this exact layout.
                ClipboardUtils.copyTextToClipboard(this, String.format("Epic_Soft_Config->[%s]%d", encode, configType));
                Toast.makeText(this, String.format(getString(R.string.export_successful), ""), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                showError(e.toString());
            }
        } else if (itemId == R.id.menu_import) {
            importConfig();
        }
        // The menu event is still passed on to the base class after it is handled here.
        return super.onOptionsItemSelected(item);
    }

    private void importConfig() {
        try {
            String clipboard = ClipboardUtils.getClipboardText(this);
            if (!TextUtils.isEmpty(clipboard)) {
                // The lazy group stops at the first "]". Base64 never contains "]", so the whole
                // encoded payload is captured.
                Pattern pattern = Pattern.compile("Epic_Soft_Config->\\[(.*?)]");
                Matcher matcher = pattern.matcher(clipboard);
                if (matcher.find()) {
                    String decoded = new String(Base64.decode(Objects.requireNonNull(matcher.group(1)).getBytes(), Base64.NO_WRAP));
                    // Everything after "]" must equal the current type exactly. Any trailing text,
                    // such as a newline, is rejected as a mismatch.
                    String configType = clipboard.substring(matcher.end());
                    if (!String.valueOf(this.configType).equals(configType)) {
                        Toast.makeText(this, "导入模块类型不匹配", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.dialog_title_tips)
                            .setMessage("是否导入剪切板的配置信息,并覆盖掉当前配置")
                            .setPositiveButton("取消", null)
                            .setNegativeButton("导入", (dialog, which) -> {
                                try {
                                    // Import only rebinds the views. Nothing is sent to the server
                                    // until the user saves.
                                    Map<String, JsonElement> unload = new Gson().fromJson(decoded,
                                            new com.google.gson.reflect.TypeToken<Map<String, JsonElement>>() {}.getType());
                                    dynamicDataViewBind(unload);
                                    Toast.makeText(this, "导入完成,数据已动态更新", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    showError(e.toString());
                                }
                            }).show();
                } else {
                    Toast.makeText(this, "无数据可导入", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            showError(e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
    }
}
