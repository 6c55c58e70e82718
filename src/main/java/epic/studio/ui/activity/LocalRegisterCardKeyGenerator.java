package epic.studio.ui.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import epic.studio.R;
import epic.studio.common.util.ClipboardUtils;
import epic.studio.common.util.SecureCardKeyGenerator;
import epic.studio.databinding.ActivityLocalRegisterCardKeyGeneratorBinding;

import java.util.Calendar;
import java.util.Objects;

/**
 * Builds a card key from a secret key, a machine code and an expiry time that the user enters.
 */
public class LocalRegisterCardKeyGenerator extends AppCompatActivity {
    private ActivityLocalRegisterCardKeyGeneratorBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLocalRegisterCardKeyGeneratorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("本地注册机-注册码生成器");
        binding.generateCardKey.setOnClickListener(v -> {
            String secretKey = Objects.requireNonNull(binding.secretKey.getText()).toString();
            String machineCode = Objects.requireNonNull(binding.machineCode.getText()).toString();
            String expiryDate = Objects.requireNonNull(binding.expiryDate.getText()).toString();
            // The fields are checked in order and the first empty one stops generation with a
            // toast.
            if (secretKey.isEmpty()) {
                Toast.makeText(this, "请输入密钥", Toast.LENGTH_SHORT).show();
                return;
            }
            if (machineCode.isEmpty()) {
                Toast.makeText(this, "请输入机器码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (expiryDate.isEmpty()) {
                Toast.makeText(this, "请输入到期时间", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Any failure in the generator is shown in the dialog instead of crashing the
                // click handler.
                showMsg("卡密生成成功", SecureCardKeyGenerator.generateCardKey(machineCode, expiryDate, secretKey));
            } catch (Exception e) {
                showMsg("生成异常", e.getMessage());
            }
        });
        // The field takes no typed input, so focus also opens the picker, not only clicks.
        binding.expiryDate.setOnFocusChangeListener((view, b) -> {
            if (b) {
                SeleteDateTime(view);
            }
        });
        binding.expiryDate.setOnClickListener(this::SeleteDateTime);
        binding.expiryDate.setSingleLine(true);
        binding.expiryDate.setMaxLines(1);
        // TYPE_NULL keeps the soft keyboard hidden, so the date can only be set through the
        // pickers.
        binding.expiryDate.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Opens a date picker and then a time picker. Both start at the current date and time.
     */
    private void SeleteDateTime(View view) {
        Calendar cal = Calendar.getInstance();
        int eYear = cal.get(Calendar.YEAR);
        int eMonth = cal.get(Calendar.MONTH);
        int eDate = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(view.getContext(),
                (d, year, month, day) -> {
                    int eHour = cal.get(Calendar.HOUR_OF_DAY);
                    int eMinute = cal.get(Calendar.MINUTE);
                    TimePickerDialog timePickerDialog = new TimePickerDialog(view.getContext(), (d1, hour, minute) ->
                            ((EditText) view).setText(String.format("%04d-%02d-%02d %02d:%02d:00", year, month + 1, day, hour, minute)), eHour, eMinute, true);
                    timePickerDialog.show();
                }, eYear, eMonth, eDate);

        datePickerDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    public void showMsg(String title, String msg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("取消", null)
                .setNegativeButton("复制", (dialog, which) -> {
                    ClipboardUtils.copyTextToClipboard(this, msg);
                    Toast.makeText(this, getString(R.string.copy_successful), Toast.LENGTH_SHORT).show();
                }).show();
    }
}
