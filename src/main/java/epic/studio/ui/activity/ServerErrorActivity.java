package epic.studio.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import epic.studio.DynamicViewParser;
import epic.studio.R;
import epic.studio.common.model.Server;
import epic.studio.databinding.ActivityDynamicRootBinding;

/**
 * Shown when the server has stopped. Its content is a layout supplied in the "data" extra.
 */
public class ServerErrorActivity extends AppCompatActivity {
    private ActivityDynamicRootBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDynamicRootBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.setTitle("当前服务器已停止服务");
        setSupportActionBar(binding.toolbar);
        try {
            // With no extra, or a null Server, only the toolbar title is shown.
            if (getIntent().hasExtra("data")) {
                Server server = (Server) getIntent().getSerializableExtra("data");
                if (server != null) {
                    binding.container.addView(DynamicViewParser.parse(this, server.layout));
                }
            }
        } catch (Exception e) {
            // A layout parse error is shown in a dialog that can only close the screen.
            showError(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    private void showError(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_tips)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> finish())
                .show();
    }
}
