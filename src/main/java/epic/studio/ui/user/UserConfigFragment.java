package epic.studio.ui.user;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.ByteString;

import epic.studio.DynamicViewParser;
import epic.studio.R;
import epic.studio.common.RequiredException;
import epic.studio.common.base.BaseFragment;
import epic.studio.common.model.Basic;
import epic.studio.common.util.TypeRef;
import epic.studio.common.util.ViewTraverser;
import epic.studio.databinding.FragmentUserConfigBinding;
import epic.studio.manager.BasicConfigManager;
import epic.studio.manager.RequestManager;

import java.util.HashMap;
import java.util.Map;

import org.epic.common.dao.TcpMessage;

/**
 * 账号配置: 用户的配置以基础配置中 UserConfig 布局的表单显示, 保存到服务器
 */
public class UserConfigFragment extends BaseFragment<UserConfigViewModel, FragmentUserConfigBinding> {

    @Override
    public void onCreate() {
        try {
            binding.container.addView(DynamicViewParser.parse(requireActivity(), BasicConfigManager.getInstance().getLayout().get("UserConfig").getAsString()));
        } catch (Exception e) {
            showError(String.format(getString(R.string.exception_error), e));
        }
    }

    @Override
    public void BindData() {
        AlertDialog dialog = loading();
        viewModel.getValue((config, e) -> {
            hide(dialog);
            if (e != null) {
                showError(String.format(getString(R.string.exception_error), e.getMessage()));
            } else if (config.code == 200) {
                Map<String, JsonElement> data = new Gson().fromJson(config.data.config, new TypeToken<Map<String, JsonElement>>() {
                }.getType());
                ViewTraverser.dynamicDataViewBind(binding.container, data);
            } else {
                Toast.makeText(requireActivity(), config.msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        String config;
        try {
            config = new Gson().toJson(ViewTraverser.generateJsonObject(ViewTraverser.getAllViews(binding.container, false)));
        } catch (RequiredException e) {
            Toast.makeText(requireActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog dialog = loading();
        RequestManager.getInstance().User(TcpMessage.User.opt.SetConfig, new HashMap<String, ByteString>() {{
            put("config", ByteString.copyFromUtf8(config));
        }}, new TypeRef<Basic>((basic, e) -> {
            hide(dialog);
            if (e != null) {
                showError(String.format(getString(R.string.exception_error), e.getMessage()));
            } else {
                Toast.makeText(requireActivity(), basic.code == 200 ? "保存成功" : basic.msg, Toast.LENGTH_SHORT).show();
            }
        }) {
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
