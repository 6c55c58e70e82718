/*
 * Names the kinds of value a user can be asked to pick, each with a bit flag and a property key,
 * and provides the pickers that collect them. getFlags decodes a bit mask into these kinds, and
 * each static Choose/Chose method shows a dialog or screen and hands the picked value to a
 * BasicCallBack through Next. Data comes either from a ViewModel callback or from a single-thread
 * executor. Executor work is posted back to the main thread through a main-looper Handler before
 * its dialog is shown. Cancel buttons have no listener, so cancelling makes no callback.
 */
package epic.studio.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import epic.studio.R;
import epic.studio.adapter.provider.DexTreeNodeItemProvider;
import epic.studio.common.factory.BasicCallBack;
import epic.studio.common.jks.CertCreator;
import epic.studio.common.util.AppUtil;
import epic.studio.databinding.DialogClassSelectBinding;
import epic.studio.entity.FileChooseType;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.entity.SignerInfo;
import epic.studio.entity.tree.DexTreeNode;
import epic.studio.ui.activity.FileChoose;
import epic.studio.ui.file.FilesFragment;
import epic.studio.ui.signer.SignerManageViewModel;
import epic.studio.ui.soft.SoftManagerViewModel;
import epic.studio.ui.template.model.PrivateNotNetWorkViewModel;
import epic.studio.widget.CustomAlertDialog;
import epic.studio.widget.RoundCornerDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jf.dexlib2.dexbacked.DexBackedClassDef;
import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.jf.dexlib2.dexbacked.DexBackedMethod;

/**
 * Values are distinct powers of two, so several kinds fit in one int mask. The single and multiple
 * variants of activity, class and method selection share a property key and differ only in their
 * bit.
 */
public enum HANDLER {
    SELECT_SIGNER_INFO(0x1, "signature_md5"),//签名信息
    SELECT_ACTIVITY_SINGLE_INFO(0x2, "activity_infos"),//activity信息(单选)
    SELECT_ACTIVITY_MULTI_INFO(0x4, "activity_infos"),//activity信息(多选)
    SELECT_CLASS_SINGLE_INFO(0x8,"class_infos"),//类信息(单选)
    SELECT_CLASS_MULTI_INFO(0x10,"class_infos"),//类信息(多选)
    SELECT_CLASS_METHOD_SINGLE_INFO(0x20,"method_infos"),//类+方法信息(单选)
    SELECT_CLASS_METHOD_MULTI_INFO(0x40,"method_infos"),//类+方法信息(多选)
    SELECT_CLOUD_APP_INFO(0x80,"app_key"),//云端App
    SELECT_FILE_INFO(0x100,"handler_file"),//任意文件
    SELECT_NOT_NETWORK_CONFIG(0x200,"not_network_config_template_id");//离线配置
    private final int value;
    private final String Property;

    HANDLER(int value, String Property) {
        this.value = value;
        this.Property = Property;
    }

    public int getValue() {
        return value;
    }
    public String getProperty() {
        return Property;
    }


    /**
     * Returns the constants whose bit is set, in declaration order: 0x5 gives SELECT_SIGNER_INFO
     * and SELECT_ACTIVITY_MULTI_INFO, and a mask with no known bit gives an empty array.
     */
    public static HANDLER[] getFlags(int value){
        return Arrays.stream(HANDLER.values()).filter(handler -> (value & handler.value) != 0).toArray(HANDLER[]::new);
    }

    /**
     * Shows a loading dialog until the signer list arrives, then a single-choice list. Its first
     * entry generates a new keystore and its later entries map to stored signers.
     */
    public static void ChooseSignerInfo(AppCompatActivity activity, BasicCallBack<SignerInfo> basicCallBack){
        AlertDialog loading = CustomAlertDialog.getInstance().loading(activity);
        SignerManageViewModel signerManageViewModel = new ViewModelProvider(activity).get(SignerManageViewModel.class);
        signerManageViewModel.getValue((list)->{
            loading.dismiss();
            List<String> Aliases = new ArrayList<>();
            // This entry takes index 0, so each stored signer sits one place later in the dialog
            // than in list.
            Aliases.add("随机生成签名");
            for (MutableLiveData<ProviderMultiEntity<SignerInfo>> liveData : list) {
                // requireNonNull throws if any LiveData in the list holds no value yet.
                SignerInfo signerInfo = Objects.requireNonNull(liveData.getValue()).getValue();
                Aliases.add(signerInfo.getAlias());
            }
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.select_signerinfo)
                    .setSingleChoiceItems(Aliases.toArray(new String[0]), -1, (dialog, position) -> {
                        dialog.dismiss();
                        if (position == 0) {
                            AlertDialog Load = CustomAlertDialog.getInstance().loading(activity);
                            // Keystore creation runs off the main thread; calling shutdown right
                            // after execute still lets the queued task finish and then ends the
                            // thread.
                            ExecutorService cert_creator = Executors.newSingleThreadExecutor();
                            cert_creator.execute(()->{
                                try {
                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                    // The keystore is written to memory using the fixed strings
                                    // passed here, and its bytes go into the SignerInfo as Base64
                                    // without line breaks.
                                    CertCreator.CreateJKS(byteArrayOutputStream,"android","androiddebugkey","android");
                                    SignerInfo signerInfo = new SignerInfo("android", "androiddebugkey", "android", Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP));
                                    // The callback is posted to the main looper so the receiver
                                    // runs on the UI thread, as it does in the stored-signer
                                    // branch.
                                    new Handler(Looper.getMainLooper()).post(()->{
                                        Load.dismiss();
                                        basicCallBack.Next(signerInfo);
                                    });
                                } catch (Exception e) {
                                    Load.dismiss();
                                    throw new RuntimeException(e);
                                }
                            });
                            cert_creator.shutdown();
                            return;
                        }
                        // Dialog position 1 maps to list index 0 because of the added first entry.
                        MutableLiveData<ProviderMultiEntity<SignerInfo>> liveData = list.get(position - 1);
                        SignerInfo signerInfo = Objects.requireNonNull(liveData.getValue()).getValue();
                        basicCallBack.Next(signerInfo);
                    }).setPositiveButton(R.string.dialog_cancel,null).show();
        });
    }

    /**
     * Loads the activity list on a worker thread behind a loading dialog, then shows a
     * multi-choice or single-choice list. Either way the result arrives as a set of the listed
     * strings.
     */
    public static void ChooseActivityInfo(Context context, BasicCallBack<Set<String>> basicCallBack, String title, boolean Multiple) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        AlertDialog loading = CustomAlertDialog.getInstance().loading(context);
        executor.execute(()->{
            // Copied into a new list before crossing to the main thread; the dialogs index into it
            // by the position they report.
            final List<String> Activities = new ArrayList<>(AppUtil.getActivityList(context,title));
            new Handler(Looper.getMainLooper()).post(()->{
                loading.dismiss();
                if (Multiple) {
                    // Checking a row adds its entry and unchecking removes it, so the set mirrors
                    // the ticked rows.
                    final Set<String> SelectedActivities = new HashSet<>();
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.select_activity)
                            .setMultiChoiceItems(Activities.toArray(new String[0]), null, (dialog, which, isChecked) -> {
                                if (isChecked) {
                                    SelectedActivities.add(Activities.get(which));
                                } else {
                                    SelectedActivities.remove(Activities.get(which));
                                }
                            }).setPositiveButton(R.string.dialog_cancel,null)
                            .setNegativeButton(R.string.dialog_ok, (dialog, which) -> {
                                if (SelectedActivities.isEmpty()) {
                                    Toast.makeText(context, "请至少选择一个Activity", Toast.LENGTH_LONG).show();
                                } else {
                                    dialog.dismiss();
                                    basicCallBack.Next(SelectedActivities);
                                }
                            }).show();
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.select_activity)
                            .setSingleChoiceItems(Activities.toArray(new String[0]), -1, (dialog, position) -> {
                                dialog.dismiss();
                                // A single pick is still delivered as a one-element set, so both
                                // modes share the callback type.
                                basicCallBack.Next(new HashSet<>(Collections.singletonList(Activities.get(position))));
                            }).setPositiveButton(R.string.dialog_cancel,null).show();
                }
            });
        });
        executor.shutdown();
    }


    /**
     * Walks the whole subtree under dexTreeNode and collects each visible descendant, marking it
     * collapsed. Hidden nodes are still walked but not added.
     */
    private static void getDeleteList(DexTreeNode dexTreeNode,List<DexTreeNode> delete_list){
        for (DexTreeNode node : dexTreeNode.getChildren().values()) {
            if(node.isShow()){
                node.setExpand(false);
                delete_list.add(node);
            }
            if(!node.getChildren().values().isEmpty()){
                getDeleteList(node,delete_list);
            }
        }
    }

    /**
     * Reads each classesN.dex at the root of the archive at source_path on a worker thread and
     * builds one DexTreeNode tree per dex file. It then shows a tree dialog on the main thread for
     * picking classes, or methods when select_method is true.
     */
    public static void ChoseClassAndMethodInfo(Context context, BasicCallBack<Set<String>> basicCallBack,String source_path,boolean Multiple,boolean select_method) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CustomAlertDialog.Progress progress = CustomAlertDialog.Progress.getInstance();
        progress.showProgrees(context,"正在读取dex信息中.....");
        progress.setIndeterminate(true);
        executor.execute(()->{
            try (ZipFile zipFile = new ZipFile(source_path)) {
                final List<DexTreeNode> list = new ArrayList<>(10);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if (entry.isDirectory())
                        continue;
                    String name = entry.getName();
                    // Entry names are full archive paths, so only dex files at the root match,
                    // such as classes.dex and classes2.dex.
                    if (name.startsWith("classes") && name.endsWith(".dex")) {
                        List<String> list_dex = new ArrayList<>();
                        DexBackedDexFile dexBackedDexFile = DexBackedDexFile.fromInputStream(null, new BufferedInputStream(zipFile.getInputStream(entry)));
                        for (DexBackedClassDef dexBackedClassDef : dexBackedDexFile.getClasses()) {
                            String type = dexBackedClassDef.getType();
                            // A type descriptor such as "Lcom/a/B;" becomes "com.a.B".
                            String className = type.substring(1, type.length() - 1).replace("/", ".");
                            if(select_method) {
                                for (DexBackedMethod dexBackedMethod : dexBackedClassDef.getMethods()) {
                                    // Each method becomes class, name, joined parameter
                                    // descriptors and return descriptor, e.g.
                                    // "com.a.B.foo(Ljava/lang/String;I)V".
                                    list_dex.add(String.format("%s.%s(%s)%s", className, dexBackedMethod.getName(), String.join("", dexBackedMethod.getParameterTypes()), dexBackedMethod.getReturnType()));
                                }
                            }else{
                                list_dex.add(className);
                            }
                        }
                        // Each dex file adds one tree built from its entry name and the collected
                        // strings; these trees become the adapter's first rows.
                        list.add(DexTreeNode.buildTree(name,list_dex));
                    }
                }
                new Handler(Looper.getMainLooper()).post(()->{
                    progress.hide();
                    DexTreeNodeItemProvider dexTreeNodeItemProvider = new DexTreeNodeItemProvider(R.layout.item_class);
                    new RoundCornerDialog(context).SetHeader(R.layout.dialog_header)
                            .SetView(R.layout.dialog_class_select)
                            .Data(DialogClassSelectBinding.class,binding -> {
                                binding.recycler.setLayoutManager(new LinearLayoutManager(context));
                                binding.recycler.setAdapter(dexTreeNodeItemProvider);
                                binding.recycler.setHasFixedSize(true);
                                dexTreeNodeItemProvider.setEmptyView(R.layout.status_empty);
                                dexTreeNodeItemProvider.addChildLongClickViewIds(R.id.cardview);
                                dexTreeNodeItemProvider.addChildClickViewIds(R.id.cardview, R.id.radio);
                                dexTreeNodeItemProvider.setOnItemChildClickListener((quickAdapter, view, position) -> {
                                    final DexTreeNode clickedNode = dexTreeNodeItemProvider.getItem(position);
                                    // Non-class rows act as folders: a click collapses an expanded
                                    // node or expands a collapsed one. The arrow view turns to 45
                                    // degrees when expanded and back to 0 when collapsed.
                                    if (!clickedNode.isClass()) {
                                        if (clickedNode.isExpand()) {
                                            List<DexTreeNode> delete_list = new ArrayList<>();
                                            // Expansion inserts children at position + 1, so the
                                            // visible descendants occupy the rows right after the
                                            // clicked one and are removed as one range starting
                                            // there.
                                            getDeleteList(clickedNode,delete_list);
                                            delete_list.forEach(node -> node.setShow(false));
                                            dexTreeNodeItemProvider.getData().removeAll(delete_list);
                                            dexTreeNodeItemProvider.notifyItemRangeRemoved(position+1,delete_list.size());
                                            clickedNode.setExpand(!clickedNode.isExpand());
                                            Objects.requireNonNull(dexTreeNodeItemProvider.getViewByPosition(position,R.id.back)).animate().rotation(clickedNode.isExpand() ? 45 : 0).start();
                                        } else {
                                            // Only direct children are made visible and inserted
                                            // after the clicked row; deeper levels stay hidden
                                            // until their own parent is expanded.
                                            clickedNode.getChildren().values().forEach(node -> node.setShow(true));
                                            clickedNode.setExpand(!clickedNode.isExpand());
                                            dexTreeNodeItemProvider.addData(position+1, clickedNode.getChildren().values());
                                            Objects.requireNonNull(dexTreeNodeItemProvider.getViewByPosition(position,R.id.back)).animate().rotation(clickedNode.isExpand() ? 45 : 0).start();

                                        }
                                    }else{
                                        if (Multiple) {
                                            // Multiple mode flips the row's check box; a null view
                                            // from getViewByPosition leaves it unchanged.
                                            CheckBox checkBox = (CheckBox) dexTreeNodeItemProvider.getViewByPosition(position, R.id.check_box);
                                            if (checkBox != null) {
                                                checkBox.setChecked(!checkBox.isChecked());
                                            }
                                        }else{
                                            // Single mode first clears each checked class node in
                                            // the data. A row whose radio view is not currently
                                            // bound is refreshed through notifyItemChanged so it
                                            // redraws unchecked.
                                            for (DexTreeNode node : dexTreeNodeItemProvider.getData()) {
                                                if(node.isClass() && node.isCheck()){
                                                    node.setCheck(false);
                                                    int checkedPosition = dexTreeNodeItemProvider.getItemPosition(node);
                                                    RadioButton radioButton = (RadioButton) dexTreeNodeItemProvider.getViewByPosition(checkedPosition, R.id.radio);
                                                    if(radioButton!=null){
                                                        radioButton.setChecked(false);
                                                    }else{
                                                        dexTreeNodeItemProvider.notifyItemChanged(checkedPosition);
                                                    }
                                                }
                                            }
                                            clickedNode.setCheck(true);
                                            RadioButton radioButton = (RadioButton) dexTreeNodeItemProvider.getViewByPosition(position, R.id.radio);
                                            if (radioButton != null) {
                                                // Clicking the row that is already selected unchecks
                                                // its radio in the loop above, so this toggle turns
                                                // it back on.
                                                radioButton.setChecked(!radioButton.isChecked());
                                            }
                                        }
                                    }
                                });
                                dexTreeNodeItemProvider.setMultiple(Multiple);
                                dexTreeNodeItemProvider.addData(list);
                            })
                            .AddChildClickViewIds(R.id.next)
                            .SetOnChildClickListener((view, dialog) -> {
                                // The adapter's checked set is read when the user confirms. An
                                // empty set shows a toast; otherwise the dialog closes and the set
                                // is delivered.
                                if (dexTreeNodeItemProvider.getChecked().isEmpty()) {
                                    Toast.makeText(context, "选择的数据为空", Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog.dismiss();
                                    basicCallBack.Next(dexTreeNodeItemProvider.getChecked());
                                }
                            }).Show();
                });
            } catch (Exception e) {
                // An unreadable archive or dex closes the progress dialog and shows the error; no
                // callback is made.
                new Handler(Looper.getMainLooper()).post(()->{
                    progress.hide();
                    Toast.makeText(context, String.format(context.getString(R.string.exception_error), e.getMessage()), Toast.LENGTH_SHORT).show();
                });
            }
        });
        executor.shutdown();
    }


    /**
     * Lists cloud apps as "name(packageName)" once the view model delivers them and returns the
     * picked app's appkey; the dialog position indexes list directly.
     */
    public static void ChoseCloudAppInfo(AppCompatActivity context, BasicCallBack<String> stringBasicCallBack) {
        AlertDialog loading = CustomAlertDialog.getInstance().loading(context);
        new ViewModelProvider(context).get(SoftManagerViewModel.class).getAllSoft((list)->{
            loading.dismiss();
            new AlertDialog.Builder(context)
                    .setTitle(R.string.select_cloud_app)
                    .setSingleChoiceItems(list.stream().map(data -> String.format("%s(%s)",data.name,data.packageName)).toArray(String[]::new),-1,(dialog,position)->{
                        dialog.dismiss();
                        stringBasicCallBack.Next(list.get(position).appkey);

                    }).setPositiveButton(R.string.dialog_cancel,null)
                    .show();
        });
    }

    public static void ChoseFileInfo(Context context, BasicCallBack<File> fileBasicCallBack) {
        // The callback and the "*" suffix are stored as static state on FilesFragment before the
        // chooser starts, so they are in place when a path is picked. The path reaches the caller
        // as a File.
        FilesFragment.addCallback((source_path)->fileBasicCallBack.Next(new File(source_path)));
        FilesFragment.addSuffix("*");
        Intent intent = new Intent(context, FileChoose.class);
        FileChooseType.File.attachTo(intent,"data");
        context.startActivity(intent);
    }

    /**
     * Offers the stored offline config templates plus a first entry for no configuration. Picking
     * that entry reports -1; any other position n reports the cid of list[n - 1], so position 2
     * gives list[1].cid.
     */
    public static void ChoseNotNetWorkInfo(AppCompatActivity context, BasicCallBack<Integer> integerBasicCallBack) {
        AlertDialog loading = CustomAlertDialog.getInstance().loading(context);
        new ViewModelProvider(context).get(PrivateNotNetWorkViewModel.class).getAll((list)->{
            loading.dismiss();
            List<String> collect = list.stream().map(data -> data.title).collect(Collectors.toList());
            collect.add(0,"无配置");
            new AlertDialog.Builder(context)
                    .setTitle(R.string.select_not_network_config_template)
                    .setSingleChoiceItems(collect.toArray(new String[0]),-1,(dialog,position)->{
                        dialog.dismiss();
                        if(position == 0){
                            integerBasicCallBack.Next(-1);
                            return;
                        }
                        integerBasicCallBack.Next(list.get(position-1).cid);
                    }).setPositiveButton(R.string.dialog_cancel,null)
                    .show();
        });
    }
}
