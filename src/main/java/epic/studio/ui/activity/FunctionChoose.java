package epic.studio.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.ByteString;

import epic.studio.R;
import epic.studio.adapter.FunctionAdapter;
import epic.studio.analyze.entity.MethodInfo;
import epic.studio.analyze.entity.MethodPosition;
import epic.studio.analyze.util.AdAnalyzeUtil;
import epic.studio.common.CHECK_EVENT;
import epic.studio.common.HANDLER;
import epic.studio.common.TASK_KEY_GENERATE_FLAG;
import epic.studio.common.ZipFilter;
import epic.studio.common.base.BaseActivity;
import epic.studio.common.model.AdAnalyze;
import epic.studio.common.model.Basic;
import epic.studio.common.model.FunctionInfo;
import epic.studio.common.model.Helper;
import epic.studio.common.model.UploadInfo;
import epic.studio.common.model.UserInfo;
import epic.studio.common.util.AppUtil;
import epic.studio.common.util.FileSuffixExtractor;
import epic.studio.common.util.MD5Util;
import epic.studio.common.util.TypeRef;
import epic.studio.databinding.ActivityFunctionChooseBinding;
import epic.studio.databinding.DialogAdsPlatformBinding;
import epic.studio.databinding.DialogRuleBinding;
import epic.studio.entity.SignerInfo;
import epic.studio.entity.TaskInfo;
import epic.studio.entity.tree.BaseNode;
import epic.studio.entity.tree.HeaderNode;
import epic.studio.entity.tree.Node;
import epic.studio.entity.tree.ResourceRule;
import epic.studio.entity.tree.rule.ComplexRule;
import epic.studio.entity.tree.rule.InjectMethodRule;
import epic.studio.entity.tree.rule.MultPickRule;
import epic.studio.entity.tree.rule.SimpleRule;
import epic.studio.entity.tree.rule.SinglePickRule;
import epic.studio.manager.BasicConfigManager;
import epic.studio.manager.RequestManager;
import epic.studio.manager.TaskDetailManager;
import epic.studio.manager.UserInfoManager;
import epic.studio.widget.CustomAlertDialog;
import epic.studio.widget.RoundCornerDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.epic.common.dao.TcpMessage;
import org.jf.dexlib2.AccessFlags;
import org.jf.dexlib2.dexbacked.DexBackedClassDef;
import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.jf.dexlib2.dexbacked.DexBackedMethod;
import org.jf.dexlib2.dexbacked.DexBackedMethodImplementation;
import org.jf.dexlib2.iface.instruction.Instruction;
import org.jf.dexlib2.iface.instruction.ReferenceInstruction;
import org.jf.dexlib2.util.ReferenceUtil;

/**
 * 功能选择: 服务器的功能树, 选中功能时填写规则、运行选择器、检测广告; 提交时生成任务 key,
 * 按资源规则裁剪上传包, 上传后把任务交给 TaskDetailManager, 以结果码 200 返回.
 * 传入的数据是所选文件的路径.
 */
public class FunctionChoose extends BaseActivity<String, ActivityFunctionChooseBinding> {
    private static final int CHUNK_SIZE = 512 * 1024;
    private final FunctionAdapter adapter = new FunctionAdapter();
    private final Gson gson = new Gson();
    private final CustomAlertDialog.Progress progress = CustomAlertDialog.Progress.getInstance();
    /*选中功能的规则值与选择器结果*/
    private final Map<Node, JsonObject> configs = new HashMap<>();
    /*广告检测得到的注入方法*/
    private final Map<Node, List<InjectMethodRule>> injects = new HashMap<>();
    private List<HeaderNode> headers = new ArrayList<>();
    private SignerInfo signerInfo;
    private String path;
    private boolean apk;
    private String key;
    private File upload;
    private List<String> names;

    @Override
    public void BindData(String path) {
        this.path = path;
        this.apk = "apk".equals(FileSuffixExtractor.extractSuffix(new File(path).getName()));
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.function_choose);
        getSupportActionBar().setSubtitle(new File(path).getName());
        binding.recycler.setLayoutManager(new LinearLayoutManager(this));
        binding.recycler.setAdapter(adapter);
        adapter.setEmptyView(R.layout.status_empty);
        adapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(position));
        binding.submit.setOnClickListener(view -> submit());
        AlertDialog loading = loading();
        RequestManager.getInstance().Task(TcpMessage.Task.opt.GetFunction, null, new TypeRef<FunctionInfo>((info, e) -> {
            hide(loading);
            if (e != null) {
                showError(String.format(getString(R.string.exception_error), e.getMessage()));
            } else if (info.code == 200) {
                headers = info.data;
                List<BaseNode> list = new ArrayList<>();
                for (HeaderNode header : headers) {
                    header.child.forEach(node -> node.setParent(header));
                    list.add(header);
                    if (header.expand) list.addAll(header.child);
                }
                adapter.setList(list);
            } else {
                showError(info.msg);
            }
        }) {
        });
    }

    private void onItemClick(int position) {
        BaseNode item = adapter.getItem(position);
        if (item instanceof HeaderNode) {
            HeaderNode header = (HeaderNode) item;
            if (header.expand) {
                adapter.getData().removeAll(header.child);
            } else {
                adapter.getData().addAll(position + 1, header.child);
            }
            header.expand = !header.expand;
            adapter.notifyDataSetChanged();
            return;
        }
        Node node = (Node) item;
        if (node.isCheck()) {
            node.setCheck(false);
            configs.remove(node);
            injects.remove(node);
            adapter.notifyDataSetChanged();
        } else {
            choose(node);
        }
    }

    /**
     * 选中功能: VIP 检查, 填写规则, 依次运行选择器, 选中事件; 全部完成才算选中
     */
    private void choose(Node node) {
        if (node.vip && !isVip()) {
            Toast.makeText(this, "该功能仅限VIP用户使用", Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject config = new JsonObject();
        editRule(node, config, () -> runHandler(config, HANDLER.getFlags(node.handler), 0, () -> checkEvent(node, () -> {
            // 单选分组只保留一个选中项
            if (node.getParent().single) {
                for (Node other : node.getParent().child) {
                    other.setCheck(false);
                    configs.remove(other);
                    injects.remove(other);
                }
            }
            node.setCheck(true);
            configs.put(node, config);
            adapter.notifyDataSetChanged();
        })));
    }

    private boolean isVip() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        return userInfo != null && userInfo.data.expireTime > System.currentTimeMillis();
    }

    /**
     * 规则为 JSON: simple(输入, 默认值 def), complex(多行输入), single(单选), mult(多选), 各项以 name 为键;
     * 输入与单选必填, 多选在 ruleCheckBoxRequired 时至少选一项; VIP 规则对非 VIP 用户不可修改
     */
    private void editRule(Node node, JsonObject config, Runnable next) {
        if (TextUtils.isEmpty(node.rule)) {
            next.run();
            return;
        }
        JsonObject rule = JsonParser.parseString(node.rule).getAsJsonObject();
        List<SimpleRule> simple = rules(rule, "simple", new TypeToken<List<SimpleRule>>() {
        });
        List<ComplexRule> complex = rules(rule, "complex", new TypeToken<List<ComplexRule>>() {
        });
        List<SinglePickRule> single = rules(rule, "single", new TypeToken<List<SinglePickRule>>() {
        });
        List<MultPickRule> mult = rules(rule, "mult", new TypeToken<List<MultPickRule>>() {
        });
        boolean vip = isVip();
        RoundCornerDialog dialog = new RoundCornerDialog(this).SetHeader(R.layout.dialog_header).SetView(R.layout.dialog_rule);
        ((TextView) Objects.requireNonNull(dialog.findViewById(R.id.header_name))).setText(node.name);
        DialogRuleBinding bind = DialogRuleBinding.bind(dialog.getView());
        List<EditText> inputs = new ArrayList<>();
        for (SimpleRule item : simple) {
            EditText input = input(item.getName(), item.getDesc(), item.isVip() && !vip);
            input.setSingleLine(true);
            input.setText(item.getDef());
            inputs.add(input);
            bind.ruleRoot.addView(input);
        }
        for (ComplexRule item : complex) {
            EditText input = input(item.getName(), item.getDesc(), item.isVip() && !vip);
            input.setMinLines(3);
            input.setGravity(Gravity.TOP | Gravity.START);
            inputs.add(input);
            bind.ruleRoot.addView(input);
        }
        RadioGroup group = new RadioGroup(this);
        for (SinglePickRule item : single) {
            RadioButton button = new AppCompatRadioButton(this);
            button.setTag(item.getName());
            button.setText(item.getDesc());
            button.setEnabled(!item.isVip() || vip);
            group.addView(button);
            button.setChecked(item.isChecked());
        }
        bind.ruleRoot.addView(group);
        List<CheckBox> boxes = new ArrayList<>();
        for (MultPickRule item : mult) {
            CheckBox box = new AppCompatCheckBox(this);
            box.setTag(item.getName());
            box.setText(item.getDesc());
            box.setChecked(item.isChecked());
            box.setEnabled(!item.isVip() || vip);
            boxes.add(box);
            bind.ruleRoot.addView(box);
        }
        dialog.AddChildClickViewIds(R.id.rule_next).SetOnChildClickListener((view, d) -> {
            boolean fail = inputs.stream().anyMatch(input -> input.isEnabled() && TextUtils.isEmpty(input.getText()))
                    || (!single.isEmpty() && group.getCheckedRadioButtonId() == View.NO_ID)
                    || (node.ruleCheckBoxRequired && !boxes.isEmpty() && boxes.stream().noneMatch(CompoundButton::isChecked));
            if (fail) {
                Toast.makeText(this, R.string.rule_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            inputs.forEach(input -> config.addProperty(input.getTag().toString(), input.getText().toString()));
            for (int i = 0; i < group.getChildCount(); i++) {
                RadioButton button = (RadioButton) group.getChildAt(i);
                config.addProperty(button.getTag().toString(), button.isChecked());
            }
            boxes.forEach(box -> config.addProperty(box.getTag().toString(), box.isChecked()));
            d.dismiss();
            next.run();
        }).Show();
    }

    private <T> List<T> rules(JsonObject rule, String name, TypeToken<List<T>> type) {
        return rule.has(name) ? gson.fromJson(rule.get(name), type.getType()) : new ArrayList<>();
    }

    private EditText input(String name, String desc, boolean locked) {
        EditText input = new AppCompatEditText(this);
        input.setTag(name);
        input.setHint(desc);
        input.setEnabled(!locked);
        return input;
    }

    /**
     * 依次运行节点 handler 标志对应的选择器, 结果存入该标志的属性
     */
    private void runHandler(JsonObject config, HANDLER[] handlers, int index, Runnable next) {
        if (index == handlers.length) {
            next.run();
            return;
        }
        HANDLER handler = handlers[index];
        String property = handler.getProperty();
        Runnable step = () -> runHandler(config, handlers, index + 1, next);
        switch (handler) {
            case SELECT_SIGNER_INFO:
                HANDLER.ChooseSignerInfo(this, signer -> {
                    try {
                        config.addProperty(property, signatureMd5(signer));
                    } catch (Exception e) {
                        showError(String.format(getString(R.string.exception_error), e.getMessage()));
                        return;
                    }
                    signerInfo = signer;
                    step.run();
                });
                break;
            case SELECT_ACTIVITY_SINGLE_INFO:
            case SELECT_ACTIVITY_MULTI_INFO:
                HANDLER.ChooseActivityInfo(this, set -> {
                    config.add(property, gson.toJsonTree(set));
                    step.run();
                }, path, handler == HANDLER.SELECT_ACTIVITY_MULTI_INFO);
                break;
            case SELECT_CLASS_SINGLE_INFO:
            case SELECT_CLASS_MULTI_INFO:
                HANDLER.ChoseClassAndMethodInfo(this, set -> {
                    config.add(property, gson.toJsonTree(set));
                    step.run();
                }, path, handler == HANDLER.SELECT_CLASS_MULTI_INFO, false);
                break;
            case SELECT_CLASS_METHOD_SINGLE_INFO:
            case SELECT_CLASS_METHOD_MULTI_INFO:
                HANDLER.ChoseClassAndMethodInfo(this, set -> {
                    config.add(property, gson.toJsonTree(set));
                    step.run();
                }, path, handler == HANDLER.SELECT_CLASS_METHOD_MULTI_INFO, true);
                break;
            case SELECT_CLOUD_APP_INFO:
                HANDLER.ChoseCloudAppInfo(this, appkey -> {
                    config.addProperty(property, appkey);
                    step.run();
                });
                break;
            case SELECT_FILE_INFO:
                HANDLER.ChoseFileInfo(this, file -> {
                    try {
                        config.addProperty(property, Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.NO_WRAP));
                    } catch (IOException e) {
                        showError(String.format(getString(R.string.exception_error), e.getMessage()));
                        return;
                    }
                    step.run();
                });
                break;
            case SELECT_NOT_NETWORK_CONFIG:
                HANDLER.ChoseNotNetWorkInfo(this, cid -> {
                    config.addProperty(property, cid);
                    step.run();
                });
                break;
        }
    }

    /**
     * 签名证书的 MD5
     */
    private static String signatureMd5(SignerInfo signer) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(new ByteArrayInputStream(Base64.decode(signer.getSigner(), Base64.NO_WRAP)), signer.getPassWord().toCharArray());
        return MD5Util.encryptionMD5(keyStore.getCertificate(signer.getAlias()).getEncoded());
    }

    private void checkEvent(Node node, Runnable next) {
        if (apk && Arrays.asList(CHECK_EVENT.getFlags(node.checkEvent)).contains(CHECK_EVENT.CHECK_ADS)) {
            checkAds(node, next);
        } else {
            next.run();
        }
    }

    /**
     * 广告检测: 服务器给出各广告平台的包名前缀, 在 APK 的 dex 中找出调用这些平台的方法
     */
    private void checkAds(Node node, Runnable next) {
        AlertDialog loading = loading();
        RequestManager.getInstance().Task(TcpMessage.Task.opt.GetAdPlatform, null, new TypeRef<AdAnalyze>((analyze, e) -> {
            if (e != null || analyze.code != 200) {
                hide(loading);
                showError(e != null ? String.format(getString(R.string.exception_error), e.getMessage()) : analyze.msg);
                return;
            }
            Map<String, List<String>> platforms = gson.fromJson(analyze.data, new TypeToken<Map<String, List<String>>>() {
            }.getType());
            executor.execute(() -> {
                try {
                    Map<String, List<InjectMethodRule>> found = analyzeAds(platforms);
                    runOnUiThread(() -> {
                        hide(loading);
                        showAds(node, found, next);
                    });
                } catch (Exception ex) {
                    runOnUiThread(() -> {
                        hide(loading);
                        showError(String.format(getString(R.string.exception_error), ex.getMessage()));
                    });
                }
            });
        }) {
        });
    }

    private Map<String, List<InjectMethodRule>> analyzeAds(Map<String, List<String>> platforms) throws IOException {
        Map<String, List<InjectMethodRule>> found = new LinkedHashMap<>();
        Set<String> added = new HashSet<>();
        List<String> descriptors = platforms.values().stream().flatMap(List::stream).map(FunctionChoose::descriptor).collect(Collectors.toList());
        try (ZipFile zipFile = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.getName().startsWith("classes") || !entry.getName().endsWith(".dex")) continue;
                DexBackedDexFile dexFile = DexBackedDexFile.fromInputStream(null, new BufferedInputStream(zipFile.getInputStream(entry)));
                for (DexBackedClassDef classDef : dexFile.getClasses()) {
                    // 广告平台自身的类不算
                    if (descriptors.stream().anyMatch(classDef.getType()::startsWith)) continue;
                    String className = AdAnalyzeUtil.ClassDefToJavaClass(classDef);
                    String smali = smali(classDef);
                    Map<String, MethodPosition> blocks = AdAnalyzeUtil.parseAllMethodBlocksWithPositions(smali);
                    for (Map.Entry<String, List<String>> platform : platforms.entrySet()) {
                        for (String prefix : platform.getValue()) {
                            String descriptor = descriptor(prefix);
                            for (int index = smali.indexOf(descriptor); index >= 0; index = smali.indexOf(descriptor, index + 1)) {
                                MethodInfo info = AdAnalyzeUtil.getMethodInfo(blocks, index, index + descriptor.length());
                                if (info != null && added.add(String.format("%s/%s.%s%s", platform.getKey(), className, info.getMethodName(), info.getParamTypes()))) {
                                    found.computeIfAbsent(platform.getKey(), k -> new ArrayList<>())
                                            .add(new InjectMethodRule(platform.getKey(), String.format("%s.%s", className, info.getMethodName()), false,
                                                    className, info.getMethodName(), info.getParamTypes()));
                                }
                            }
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * 包名前缀的类型描述, 如 com.qq.e 为 Lcom/qq/e/
     */
    private static String descriptor(String prefix) {
        return String.format("L%s/", prefix.replace('.', '/'));
    }

    /**
     * 类的各方法写成 smali 形式的文本: 方法头与其中引用其他类成员的指令
     */
    private static String smali(DexBackedClassDef classDef) {
        StringBuilder builder = new StringBuilder();
        for (DexBackedMethod method : classDef.getMethods()) {
            builder.append(".method ").append(AccessFlags.formatAccessFlagsForMethod(method.getAccessFlags())).append(' ')
                    .append(method.getName()).append('(').append(String.join("", method.getParameterTypes())).append(')')
                    .append(method.getReturnType()).append('\n');
            DexBackedMethodImplementation implementation = method.getImplementation();
            if (implementation != null) {
                for (Instruction instruction : implementation.getInstructions()) {
                    if (instruction instanceof ReferenceInstruction) {
                        builder.append("    ").append(instruction.getOpcode().name).append(' ')
                                .append(ReferenceUtil.getReferenceString(((ReferenceInstruction) instruction).getReference())).append('\n');
                    }
                }
            }
            builder.append(".end method\n");
        }
        return builder.toString();
    }

    private void showAds(Node node, Map<String, List<InjectMethodRule>> found, Runnable next) {
        if (found.isEmpty()) {
            Toast.makeText(this, "未检测到广告平台", Toast.LENGTH_SHORT).show();
            next.run();
            return;
        }
        RoundCornerDialog dialog = new RoundCornerDialog(this).SetHeader(R.layout.dialog_header).SetView(R.layout.dialog_ads_platform);
        ((TextView) Objects.requireNonNull(dialog.findViewById(R.id.header_name))).setText(R.string.dialog_check_ads);
        dialog.Data(DialogAdsPlatformBinding.class, bind -> {
            Map<String, ImageView> images = new HashMap<>();
            images.put("admob", bind.admobImg);
            images.put("armadillo", bind.armadilloImg);
            images.put("baidu", bind.baiduImg);
            images.put("gdt", bind.gdtImg);
            images.put("ks", bind.ksImg);
            images.put("pangle", bind.pangleImg);
            images.put("sigmob", bind.sigmobImg);
            images.put("unity", bind.unityImg);
            images.put("vungle", bind.vungleImg);
            images.forEach((platform, image) -> image.setImageResource(found.containsKey(platform) ? R.drawable.ic_success : R.drawable.ic_fail));
        }).AddChildClickViewIds(R.id.cancel, R.id.next).SetOnChildClickListener((view, d) -> {
            d.dismiss();
            if (view.getId() == R.id.next) {
                injects.put(node, found.values().stream().flatMap(List::stream).collect(Collectors.toList()));
                next.run();
            }
        }).Show();
    }

    private void submit() {
        List<Node> checked = headers.stream().flatMap(header -> header.child.stream()).filter(Node::isCheck).collect(Collectors.toList());
        if (checked.isEmpty()) {
            Toast.makeText(this, R.string.not_select_function, Toast.LENGTH_SHORT).show();
            return;
        }
        JsonArray functions = new JsonArray();
        for (Node node : checked) {
            JsonObject function = new JsonObject();
            function.addProperty("value", node.value);
            function.addProperty("name", node.name);
            function.add("config", configs.get(node));
            List<InjectMethodRule> methods = new ArrayList<>();
            if (node.injectMethod != null) methods.addAll(node.injectMethod);
            if (injects.containsKey(node)) methods.addAll(injects.get(node));
            function.add("injectMethod", gson.toJsonTree(methods));
            functions.add(function);
        }
        names = checked.stream().map(node -> node.name).collect(Collectors.toList());
        File source = new File(path);
        Map<String, ByteString> params = new HashMap<>();
        params.put("functions", ByteString.copyFromUtf8(functions.toString()));
        params.put("file", ByteString.copyFromUtf8(source.getName()));
        if (apk) {
            PackageInfo packageInfo = AppUtil.getPackageInfo(this, path, 0);
            params.put("name", ByteString.copyFromUtf8(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString()));
            params.put("package", ByteString.copyFromUtf8(packageInfo.packageName));
            params.put("version", ByteString.copyFromUtf8(String.valueOf(packageInfo.versionCode)));
        } else {
            params.put("name", ByteString.copyFromUtf8(source.getName()));
        }
        AlertDialog loading = loading();
        executor.execute(() -> {
            try {
                key = generateKey(checked, functions, source);
                // 上传包: APK 按所选功能的资源规则裁剪, 没有规则或不是 APK 则上传整个文件
                List<ResourceRule> rules = checked.stream().filter(node -> node.resourceRule != null)
                        .flatMap(node -> node.resourceRule.stream()).collect(Collectors.toList());
                upload = source;
                if (apk && !rules.isEmpty()) {
                    upload = new File(getCacheDir(), key + ".zip");
                    ZipFilter.filterZip(path, upload.getAbsolutePath(), rules);
                }
                params.put("key", ByteString.copyFromUtf8(key));
                params.put("size", ByteString.copyFromUtf8(String.valueOf(upload.length())));
                params.put("md5", ByteString.copyFromUtf8(MD5Util.encryptionMD5(FileUtils.readFileToByteArray(upload))));
                runOnUiThread(() -> {
                    hide(loading);
                    create(params);
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    hide(loading);
                    showError(String.format(getString(R.string.exception_error), e.getMessage()));
                });
            }
        });
    }

    /**
     * 任务 key: 各功能 task_key_generate_flag 合起来决定由哪些部分生成, 没有任何部分时随机
     */
    private String generateKey(List<Node> checked, JsonArray functions, File source) throws IOException {
        int flags = 0;
        for (Node node : checked) {
            flags |= node.task_key_generate_flag;
        }
        StringBuilder seed = new StringBuilder();
        for (TASK_KEY_GENERATE_FLAG flag : TASK_KEY_GENERATE_FLAG.getFlags(flags)) {
            switch (flag) {
                case TASK_KEY_GENERATE_FLAG_RANDOM:
                    seed.append(UUID.randomUUID());
                    break;
                case TASK_KEY_GENERATE_FLAG_FILE_NODE_VALUE:
                    checked.forEach(node -> seed.append(node.value).append(','));
                    break;
                case TASK_KEY_GENERATE_FLAG_FILE_MD5:
                    seed.append(MD5Util.encryptionMD5(FileUtils.readFileToByteArray(source)));
                    break;
                case TASK_KEY_GENERATE_FLAG_USER_NAME:
                    seed.append(UserInfoManager.getInstance().getUserInfo().data.username);
                    break;
                case TASK_KEY_GENERATE_FLAG_NODE_CONFIG:
                    seed.append(functions);
                    break;
                default:
                    break;
            }
        }
        if (seed.length() == 0) seed.append(UUID.randomUUID());
        return MD5Util.encryptionMD5(seed.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void create(Map<String, ByteString> params) {
        AlertDialog loading = loading();
        RequestManager.getInstance().Task(TcpMessage.Task.opt.Create, params, new TypeRef<UploadInfo>((info, e) -> {
            hide(loading);
            if (e != null) {
                deleteUpload();
                showError(String.format(getString(R.string.exception_error), e.getMessage()));
                return;
            }
            switch (info.code) {
                case 200:
                    if (info.skipUpload) {
                        finishTask();
                    } else if (BasicConfigManager.getInstance().getTask_upload_type() == BasicConfigManager.Task_Upload_Type.CLOUD) {
                        uploadCloud(info.data);
                    } else {
                        progress.showProgrees(this, getString(R.string.resource_upload));
                        uploadLocal(info.data.token, 0);
                    }
                    break;
                case 409:
                    deleteUpload();
                    showMsg(getString(R.string.task_exists));
                    break;
                case 429:
                    deleteUpload();
                    showMsg(getString(R.string.task_busy));
                    break;
                default:
                    deleteUpload();
                    showMsg(info.msg);
            }
        }) {
        });
    }

    /**
     * 经服务器连接分段上传, 最后一段上传后服务器开始处理任务
     */
    private void uploadLocal(String token, long offset) {
        byte[] chunk;
        try (RandomAccessFile file = new RandomAccessFile(upload, "r")) {
            file.seek(offset);
            chunk = new byte[(int) Math.min(CHUNK_SIZE, file.length() - offset)];
            file.readFully(chunk);
        } catch (IOException e) {
            progress.hide();
            showError(String.format(getString(R.string.exception_error), e.getMessage()));
            return;
        }
        boolean last = offset + chunk.length >= upload.length();
        RequestManager.getInstance().Task(TcpMessage.Task.opt.Upload, new HashMap<String, ByteString>() {{
            put("token", ByteString.copyFromUtf8(token));
            put("offset", ByteString.copyFromUtf8(String.valueOf(offset)));
            put("data", ByteString.copyFrom(chunk));
            put("last", ByteString.copyFromUtf8(last ? "1" : "0"));
        }}, new TypeRef<Basic>((basic, e) -> {
            if (e != null || basic.code != 200) {
                progress.hide();
                deleteUpload();
                showError(e != null ? String.format(getString(R.string.exception_error), e.getMessage()) : basic.msg);
                return;
            }
            long sent = offset + chunk.length;
            int percent = (int) (sent * 100 / Math.max(1, upload.length()));
            progress.setProgress(String.format(getString(R.string.resource_upload_progress), percent), percent);
            if (last) {
                progress.hide();
                finishTask();
            } else {
                uploadLocal(token, sent);
            }
        }) {
        });
    }

    /**
     * 上传到云存储: key 为上传地址, token 为凭证; 完成后告知服务器(最后一段, 不带数据)
     */
    private void uploadCloud(UploadInfo.data data) {
        progress.showProgrees(this, getString(R.string.resource_upload));
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(data.key).openConnection();
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setRequestProperty("Authorization", data.token);
                connection.setFixedLengthStreamingMode(upload.length());
                try (InputStream in = new FileInputStream(upload); OutputStream out = connection.getOutputStream()) {
                    byte[] buffer = new byte[8192];
                    long sent = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        sent += len;
                        int percent = (int) (sent * 100 / upload.length());
                        progress.setProgress(String.format(getString(R.string.resource_upload_progress), percent), percent);
                    }
                }
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) throw new IOException(String.format("HTTP %d", code));
                runOnUiThread(() -> uploadLocal(data.token, upload.length()));
            } catch (Exception e) {
                runOnUiThread(() -> {
                    progress.hide();
                    deleteUpload();
                    showError(String.format(getString(R.string.exception_error), e.getMessage()));
                });
            } finally {
                if (connection != null) connection.disconnect();
            }
        });
    }

    private void finishTask() {
        deleteUpload();
        TaskInfo info = new TaskInfo(new File(path), key, signerInfo);
        info.getHandle().addAll(names);
        TaskDetailManager.getInstance().updateFile(info);
        setResult(200);
        finish();
    }

    /**
     * 删除裁剪出的上传包(整个文件上传时不删)
     */
    private void deleteUpload() {
        if (upload != null && !upload.getAbsolutePath().equals(new File(path).getAbsolutePath())) {
            FileUtils.deleteQuietly(upload);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.function_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_help) {
            // 功能说明: 各功能的名称与描述
            StringBuilder markdown = new StringBuilder();
            for (HeaderNode header : headers) {
                markdown.append(String.format("### %s%n%n", header.name));
                for (Node node : header.child) {
                    markdown.append(String.format("- **%s**%s: %s%n", node.name, node.vip ? "(VIP)" : "", node.desc));
                }
                markdown.append('\n');
            }
            Helper helper = new Helper();
            helper.data = Base64.encodeToString(markdown.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            Intent intent = new Intent(this, FunctionHelper.class);
            intent.putExtra("data", helper);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
