package epic.studio.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import epic.studio.R;
import epic.studio.common.util.ClipboardUtils;
import epic.studio.widget.CustomAlertDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * VM is the view model class and B the view binding class, both read from the type arguments of
 * the direct superclass, so a subclass must extend this class (or a generic base passing VM and B
 * on in that order) with concrete types. After the view exists onCreate() runs, then BindData().
 */
public abstract class BaseFragment<VM, B> extends Fragment {
    protected B binding;
    protected VM viewModel;

    public abstract void onCreate();

    public abstract void BindData();

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragments have option menus of their own.
        setHasOptionsMenu(true);
        // Index 1 is B, which must be a view binding class with a static inflate(LayoutInflater,
        // ViewGroup, boolean).
        Class<?> bindingType = (Class<?>) typeArgument(1);
        try {
            // Not attached here; the fragment manager adds the returned root to the container
            // itself.
            binding = (B) bindingType.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, container, false);
        } catch (ReflectiveOperationException e) {
            // A binding class without that inflate method fails here, when the view is created.
            throw new IllegalStateException(e);
        }
        return ((ViewBinding) binding).getRoot();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Index 0 is VM, which must extend ViewModel; scoped to this fragment, it outlives
        // configuration changes.
        viewModel = (VM) new ViewModelProvider(this).get((Class<? extends ViewModel>) typeArgument(0));
        // Binding and viewModel are both set before onCreate, and BindData always runs after it.
        onCreate();
        BindData();
    }

    private Type typeArgument(int index) {
        // Throws ClassCastException when the direct superclass isn't parameterized, e.g. for a
        // subclass of a concrete fragment.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[index];
    }

    public AlertDialog loading() {
        return CustomAlertDialog.getInstance().loading(requireActivity());
    }

    public void hide(AlertDialog dialog) {
        dialog.dismiss();
    }

    public void showError(String message) {
        // The positive button only closes; the negative one copies the message and confirms with a
        // toast.
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.dialog_title_tips)
                .setMessage(message)
                .setPositiveButton("取消", null)
                .setNegativeButton("复制", (dialog, which) -> {
                    ClipboardUtils.copyTextToClipboard(requireActivity(), message);
                    Toast.makeText(requireActivity(), getString(R.string.copy_successful), Toast.LENGTH_SHORT).show();
                })
                .show();
    }
}
