package epic.studio.ui.activity;

import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.blacksquircle.ui.editorkit.plugin.autocomplete.AutoCompletePlugin;
import com.blacksquircle.ui.editorkit.plugin.autoindent.AutoIndentPlugin;
import com.blacksquircle.ui.editorkit.plugin.delimiters.BracketsHighlightPlugin;
import com.blacksquircle.ui.editorkit.plugin.linenumbers.LineNumbersPlugin;
import com.blacksquircle.ui.editorkit.plugin.pinchzoom.PinchZoomPlugin;
import com.blacksquircle.ui.editorkit.utils.EditorTheme;

import epic.studio.R;
import epic.studio.common.CodeLanguage;
import epic.studio.common.base.BaseActivity;
import epic.studio.common.util.DeviceUtil;
import epic.studio.databinding.ActivityCodeEditorBinding;
import epic.studio.entity.CodeEditorMessageEvent;

import java.util.Objects;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * 代码编辑器: 编辑传入的代码(data), 保存后把代码连同 viewKey 发回打开它的输入框
 */
public class CodeEditorActivity extends BaseActivity<String, ActivityCodeEditorBinding> {
    private String viewKey;

    @Override
    public void BindData(String data) {
        viewKey = getIntent().getStringExtra("viewKey");
        String language = getIntent().getStringExtra("language");
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setTitle("代码编辑器");
        actionBar.setSubtitle(language);
        if (DeviceUtil.isDarkThemeEnabled(this)) {
            binding.editor.setColorScheme(EditorTheme.INSTANCE.getLADIES_NIGHT());
        } else {
            binding.editor.setColorScheme(EditorTheme.INSTANCE.getVISUAL_STUDIO_2013());
        }
        // 未知的语言名不设语言, 按纯文本编辑
        Optional.ofNullable(CodeLanguage.getCodeLanguage(language))
                .ifPresent(codeLanguage -> binding.editor.setLanguage(codeLanguage.getLanguage()));
        binding.editor.setTypeface(Typeface.MONOSPACE);
        binding.editor.installPlugin(new LineNumbersPlugin());
        binding.editor.installPlugin(new PinchZoomPlugin());
        binding.editor.installPlugin(new AutoIndentPlugin());
        binding.editor.installPlugin(new BracketsHighlightPlugin());
        binding.editor.installPlugin(new AutoCompletePlugin());
        // 输入框还没有代码时传来的是 null
        binding.editor.setTextContent(data == null ? "" : data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.code_editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_undo) {
            if (binding.editor.canUndo()) binding.editor.undo();
        } else if (itemId == R.id.menu_redo) {
            if (binding.editor.canRedo()) binding.editor.redo();
        } else if (itemId == R.id.menu_save) {
            EventBus.getDefault().post(new CodeEditorMessageEvent(binding.editor.getText().toString(), viewKey));
            finish();
        } else if (itemId == R.id.enable_scrollbar) {
            item.setChecked(!item.isChecked());
            binding.editor.setVerticalScrollBarEnabled(item.isChecked());
        }
        return super.onOptionsItemSelected(item);
    }
}
