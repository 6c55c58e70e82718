package epic.studio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

import epic.studio.R;
import epic.studio.databinding.DialogProgressBinding;

public class CustomAlertDialog {
    private static final class InstanceHolder {
        static final CustomAlertDialog instance = new CustomAlertDialog();
    }

    public static CustomAlertDialog getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Shows a loading dialog that neither back nor an outside tap closes; the caller dismisses it.
     */
    public AlertDialog loading(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(R.layout.loader_view)
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * One shared progress dialog: showProgrees opens a new one (closing the previous), the setters
     * may be called from any thread and update it on the main thread.
     */
    public static class Progress {
        private static final class InstanceHolder {
            static final Progress instance = new Progress();
        }

        public static Progress getInstance() {
            return InstanceHolder.instance;
        }

        private final Handler handler = new Handler(Looper.getMainLooper());
        private AlertDialog dialog;
        private DialogProgressBinding binding;

        public void showProgrees(Context context, String title) {
            hide();
            binding = DialogProgressBinding.inflate(LayoutInflater.from(context));
            binding.progressTitle.setText(title);
            binding.progressMsg.setText("");
            binding.progressBar.setMax(100);
            binding.progressBar.setProgress(0);
            dialog = new AlertDialog.Builder(context)
                    .setView(binding.getRoot())
                    .setCancelable(false)
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            binding.cancel.setOnClickListener(v -> hide());
            dialog.show();
        }

        public void setProgressTitleText(String title) {
            runOnMain(() -> {
                if (binding != null) binding.progressTitle.setText(title);
            });
        }

        public void setProgress(String msg, int progress) {
            runOnMain(() -> {
                if (binding != null) {
                    binding.progressBar.setIndeterminate(false);
                    binding.progressBar.setProgress(progress);
                    binding.progressMsg.setText(msg);
                }
            });
        }

        public void setIndeterminate(boolean indeterminate) {
            runOnMain(() -> {
                if (binding != null) binding.progressBar.setIndeterminate(indeterminate);
            });
        }

        public void hide() {
            runOnMain(() -> {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                    binding = null;
                }
            });
        }

        private void runOnMain(Runnable runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }
    }
}
