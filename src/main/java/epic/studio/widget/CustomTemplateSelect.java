/*
 * Presents a spinner of templates or plugins whose data source is chosen by a TemplateType
 * attribute, and builds extra input fields under it for the chosen entry. init inflates the
 * layout, reads the attribute, asks the matching ViewModel (or two, chained) for its list,
 * installs a BaseAdapter once the list arrives, and then sets isInit. Selecting an entry notifies
 * the observer and, for cloud plugins, local plugins and Groovy shell templates, rebuilds the
 * container with CustomInput fields; the Groovy branch fills them from recycler_value where it
 * finds a match. setSelectedTemplateId waits on a worker thread for isInit before scanning the
 * adapter by cid, and callers read the choice back through the getters.
 */
package epic.studio.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import epic.studio.R;
import epic.studio.common.factory.Observer;
import epic.studio.common.model.template.PublicEpicPluginTemplate;
import epic.studio.common.model.template.base.BasePrivateTemplate;
import epic.studio.common.model.template.base.BasePublicTemplate;
import epic.studio.common.util.AttributeSetUtil;
import epic.studio.entity.EpicPluginInfo;
import epic.studio.plugin.EpicPluginUtil;
import epic.studio.ui.plugin.CloudPluginViewModel;
import epic.studio.ui.plugin.LocalPluginViewModel;
import epic.studio.ui.template.model.PrivateAdsIdViewModel;
import epic.studio.ui.template.model.PrivateGroovyShellViewModel;
import epic.studio.ui.template.model.PrivateNotNetWorkViewModel;
import epic.studio.ui.template.model.PrivatePluginViewModel;
import epic.studio.ui.template.model.PrivateXposedModuleViewModel;
import epic.studio.ui.template.model.PublicArtHookViewModel;
import epic.studio.ui.template.model.PublicGroovyShellViewModel;
import epic.studio.ui.template.model.PublicNativeHookViewModel;
import epic.studio.ui.template.model.PublicPluginViewModel;
import epic.studio.ui.template.model.PublicXposedModuleViewModel;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/**
 * A vertical LinearLayout holding a spinner, a help button and a container of generated inputs.
 * Its context must be an AppCompatActivity for every TemplateType except NONE, because init casts
 * getContext() to build a ViewModelProvider and any other context throws ClassCastException.
 */
public class CustomTemplateSelect extends LinearLayout {
    /**
     * Becomes true only after the adapter for the configured type is installed, or at once for
     * NONE. setSelectedTemplateId polls it from a worker thread, hence the atomic type. Nothing
     * ever sets it back to false.
     */
    private final AtomicBoolean isInit = new AtomicBoolean(false);

    private AppCompatSpinner spinner;
    private LinearLayout container;
    private AppCompatImageButton help;
    /**
     * Notified on every spinner selection, and handed to each Groovy variable input when that
     * input is created. It may be null, in which case selections notify nobody.
     */
    private Observer observer;
    /**
     * Index in the merged list where the public-section header goes, equal to the private header
     * plus the private items. With two private templates the list starts header, item, item, so
     * the offset is 3. isEnabled disables that row, and setSelectedTemplateId starts its
     * public-only scan just after it. It stays 0 for every type other than PRIVATE_PLUGIN,
     * GROOVY_SHELL and XPOSED_PLUGIN.
     */
    private int publicTemplateOffset = 0;
    /**
     * Given to the method-selection input built for plugins whose config asks for it; when null,
     * that input is added without a path.
     */
    private String path;
    /**
     * Earlier values keyed by an input's tag; when Groovy variable inputs are built, a matching
     * entry is written into the input as a string.
     */
    private Map<String, JsonElement> recycler_value = new HashMap<>();

    /**
     * Must be called before the user selects an entry for that selection to be reported, and
     * before Groovy inputs are built for them to receive it, since each input gets the reference
     * at creation.
     */
    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    /**
     * Read only when a plugin selection builds the method-selection input, so a later call does
     * not reach a picker that already exists.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Replaces the whole map rather than merging into it; the map is read at the time of each
     * Groovy template selection.
     */
    public void setRecycler_value(Map<String, JsonElement> recycler_value) {
        this.recycler_value = recycler_value;
    }

    /**
     * Code-built instance with no attribute set; init receives null attrs and the TemplateType
     * lookup is given NONE's code as its default.
     */
    public CustomTemplateSelect(Context context) {
        super(context);
        init(context, null);
    }

    public CustomTemplateSelect(Context context, AttributeSet attrs) {
        // The superclass is given no attribute set, so LinearLayout applies none of the XML
        // attributes itself; init reads attrs through AttributeSetUtil and CustomViewUtil instead.
        super(context, null);
        init(context, attrs);
    }

    public CustomTemplateSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        // Same handling as the two-argument form, with only the default style attribute forwarded
        // to LinearLayout.
        super(context, null, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Builds a CustomInput by rendering a one-element XML snippet and handing the parser,
     * positioned on its Input tag, to CustomInput as an AttributeSet. tag becomes the Key
     * attribute, placeholder_key the PlaceholderText and type the Type code. Returns null if
     * parsing throws or the snippet yields no Input tag.
     */
    private CustomInput newInput(Context context, String tag, String placeholder_key, int type) {
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // Values are inserted as raw text. The Groovy callers pass only regex word characters
            // (letters, digits, underscore), which need no XML escaping. With tag user and hint
            // name, Key becomes user and PlaceholderText becomes name.
            xmlPullParser.setInput(new StringReader("""
            <Root xmlns:Epic="http://schemas.android.com/apk/res/android" Epic:version="1.0">
                <Input Epic:Height="wrap_content" 
                       Epic:Width="match_parent" 
                       Epic:Key="${key}"
                       Epic:PlaceholderText="${hint}" 
                       Epic:Type="${type}" 
                       Epic:InputType="1"/>
            </Root>""".replace("${key}", tag).replace("${hint}", placeholder_key).replace("${type}", String.valueOf(type))));
            // Walks parser events until the first Input start tag; the Root element is passed over
            // because its name does not match.
            int eventType = xmlPullParser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("Input".equals(xmlPullParser.getName())) {
                        // The parser still sits on the Input tag here, so asAttributeSet exposes
                        // exactly that element's attributes to the CustomInput constructor.
                        return new CustomInput(context, Xml.asAttributeSet(xmlPullParser));
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception ignored) {
        }
        // Reached when the snippet holds no Input tag or any step throws an Exception, since the
        // catch swallows it.
        return null;
    }

    /**
     * Wires the view once per instance: inflates children, applies layout params, starts the
     * type-specific asynchronous load, then installs the selection listener. The listener is
     * attached synchronously, before any adapter exists, and its branches return early when the
     * adapter is null.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // attachToRoot is true, so inflate returns this view itself and the lookups below search
        // this layout's children.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_template_select, CustomTemplateSelect.this, true);

        spinner = view.findViewById(R.id.spinner);
        container = view.findViewById(R.id.container);
        help = view.findViewById(R.id.help);

        // Full-width, content-height params handed to CustomViewUtil.handleParams together with
        // the parsed attributes.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        AttributeSetUtil util = new AttributeSetUtil(context, attrs);
        CustomViewUtil.handleParams(this, layoutParams, util);
        // A code that matches no enum constant maps to NONE through TemplateType.getType, so only
        // the ten listed codes select a data source.
        TemplateType templateType = TemplateType.getType(util.getInt("TemplateType", TemplateType.NONE.getType()));
        switch (templateType) {
            case NONE: {
                // No list is loaded and the spinner gets no adapter, so isInit is set at once;
                // setSelectedTemplateId then finds a null adapter and returns.
                isInit.set(true);
                break;
            }
            case PRIVATE_PLUGIN: {
                // Merged list shared by both callbacks and read live by the adapter. Its layout is
                // the private header, the private items, then, if any exist, the public header and
                // the public items.
                List<Object> results = new ArrayList<>(10);
                // The public query starts only inside the private callback, so private entries
                // always precede public ones and the offset is recorded before any public row is
                // added.
                new ViewModelProvider((AppCompatActivity) getContext()).get(PrivatePluginViewModel.class).getAll(privateTemplate_list -> {
                    results.add("----------- 个人模板区 -----------");
                    results.addAll(privateTemplate_list);

                    // Recorded before public items are appended, so it is the index the public
                    // header will take; with an empty private list it is 1.
                    publicTemplateOffset = results.size();

                    new ViewModelProvider((AppCompatActivity) getContext()).get(PublicPluginViewModel.class).getAll(publicTemplate_list -> {
                        // With no public templates neither the header nor any item is added,
                        // leaving the offset equal to the list size, which matches no row.
                        if (!publicTemplate_list.isEmpty()) {
                            results.add("----------- 公共模板区 -----------");
                            results.addAll(publicTemplate_list);
                        }
                        // The adapter is installed only after both lists have arrived, so the
                        // spinner is first filled with the complete merged list.
                        spinner.setAdapter(new BaseAdapter() {
                            @Override
                            public boolean isEnabled(int position) {
                                // Disables the two header rows: index 0 is always the private
                                // header, and the public header sits at the offset. When the
                                // public list was empty the offset matches no row, so only index 0
                                // is disabled.
                                return position != publicTemplateOffset && position != 0;
                            }

                            @Override
                            public int getCount() {
                                return results.size();
                            }

                            @Override
                            public Object getItem(int position) {
                                return results.get(position);
                            }

                            @Override
                            public long getItemId(int position) {
                                return position;
                            }

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view;
                                // Every row is inflated fresh and convertView is ignored; the
                                // element's runtime type picks one of three renderings.
                                Object item = results.get(position);
                                if (item instanceof BasePrivateTemplate.data) {
                                    BasePrivateTemplate.data template = (BasePrivateTemplate.data) item;
                                    view = LayoutInflater.from(CustomTemplateSelect.this.getContext()).inflate(R.layout.spinner_template_item, parent, false);

                                    TextView title = view.findViewById(R.id.title);
                                    TextView description = view.findViewById(R.id.description);

                                    // Private rows show only title and description, with a
                                    // prefixed label that tells them apart from public rows.
                                    title.setText(String.format("个人:%s", template.title));
                                    description.setText(String.format("描述:%s", template.description));

                                    // A private template without an icon falls back to the
                                    // launcher icon.
                                    Glide.with(CustomTemplateSelect.this.getContext())
                                            .load(template.icon)
                                            .placeholder(R.mipmap.ic_launcher)
                                            .error(R.mipmap.ic_launcher)
                                            .circleCrop()
                                            .into((ImageView) view.findViewById(R.id.avatar));
                                } else if (item instanceof BasePublicTemplate.data) {
                                    // Public templates take the same row layout but add version
                                    // and author to the title.
                                    BasePublicTemplate.data template = (BasePublicTemplate.data) item;
                                    view = LayoutInflater.from(CustomTemplateSelect.this.getContext()).inflate(R.layout.spinner_template_item, parent, false);

                                    TextView title = view.findViewById(R.id.title);
                                    TextView description = view.findViewById(R.id.description);

                                    // Example: title Hook, version 3 and author dev render as the
                                    // public prefix followed by Hook · 3 (dev). %d requires
                                    // version to be an integral type, otherwise String.format
                                    // throws.
                                    title.setText(String.format("公共:%s · %d (%s)", template.title, template.version, template.author));
                                    description.setText(String.format("描述:%s", template.description));

                                    Glide.with(CustomTemplateSelect.this.getContext())
                                            .load(template.icon)
                                            .placeholder(R.mipmap.ic_launcher)
                                            .error(R.mipmap.ic_launcher)
                                            .circleCrop()
                                            .into((ImageView) view.findViewById(R.id.avatar));
                                } else if (item instanceof String) {
                                    // Header strings use the platform's simple dropdown layout
                                    // instead of the template row.
                                    view = LayoutInflater.from(CustomTemplateSelect.this.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                                    TextView textView = view.findViewById(android.R.id.text1);
                                    textView.setText((String) item);
                                    // Drawn disabled so the header looks unselectable, matching
                                    // isEnabled for positions 0 and the offset.
                                    view.setEnabled(false);
                                } else {
                                    // Any element other than the two template types or a header
                                    // string ends the call with an exception.
                                    throw new RuntimeException("未知类型");
                                }
                                return view;
                            }
                        });
                        // Set only after setAdapter, so a waiting setSelectedTemplateId scans the
                        // complete list.
                        isInit.set(true);
                    });
                });
                break;
            }
            case PRIVATE_ADS_ID: {
                // Single-list case: every element is cast to the private template type, with no
                // headers and no disabled rows.
                new ViewModelProvider((AppCompatActivity) getContext()).get(PrivateAdsIdViewModel.class).getAll(template_list -> {
                    spinner.setAdapter(new BaseAdapter() {
                        @Override
                        public int getCount() {
                            return template_list.size();
                        }

                        @Override
                        public Object getItem(int position) {
                            return template_list.get(position);
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // The cast assumes this ViewModel returns only private template data;
                            // any other element type throws ClassCastException here.
                            BasePrivateTemplate.data template = (BasePrivateTemplate.data) template_list.get(position);
                            View view = LayoutInflater.from(CustomTemplateSelect.this.getContext()).inflate(R.layout.spinner_template_item, parent, false);

                            TextView title = view.findViewById(R.id.title);
                            TextView description = view.findViewById(R.id.description);

                            // The template's rules are a JSON object string, parsed into a
                            // key-to-element map on every row render just to show its appId.
                            Map<String, JsonElement> rules = new Gson().fromJson(template.rules, new TypeToken<Map<String, JsonElement>>() {
                            }.getType());
                            // A missing appId falls back to an empty primitive, so the title shows
                            // an empty APP_ID instead of failing. With title Demo and appId 42 the
                            // title reads Demo · (APP_ID:42).
                            title.setText(String.format("%s · (APP_ID:%s)", template.title, Objects.requireNonNull(rules.getOrDefault("appId", new JsonPrimitive(""))).getAsString()));
                            description.setText(String.format("描述:%s", template.description));

                            Glide.with(CustomTemplateSelect.this.getContext())
                                    .load(template.icon)
                                    .placeholder(R.mipmap.ic_launcher)
                                    .error(R.mipmap.ic_launcher)
                                    .circleCrop()
                                    .into((ImageView) view.findViewById(R.id.avatar));
                            return view;
                        }
                    });
                    // Marks the list ready for setSelectedTemplateId; in this case there is no
                    // merged layout, so publicTemplateOffset stays 0.
                    isInit.set(true);
                });
                break;
            }
            case PUBLIC_ART_HOOK: {
                // Same single-list adapter as the ads case, but the elements are public templates
                // and the title adds version and author.
                new ViewModelProvider((AppCompatActivity) getContext()).get(PublicArtHookViewModel.class).getAll(template_list -> {
                    spinner.setAdapter(new BaseAdapter() {
                        @Override
                        public int getCount() {
                            return template_list.size();
                        }

                        @Override
                        public Object getItem(int position) {
                            return template_list.get(position);
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // The cast assumes this ViewModel returns only public template data;
                            // any other element throws ClassCastException.
                            BasePublicTemplate.data template = (BasePublicTemplate.data) template_list.get(position);
                            View view = LayoutInflater.from(CustomTemplateSelect.this.getContext()).inflate(R.layout.spinner_template_item, parent, false);

                            TextView title = view.findViewById(R.id.title);
                            TextView description = view.findViewById(R.id.description);

                            title.setText(String.format("%s · %d (%s)", template.title, template.version, template.author));
                            description.setText(String.format("描述:%s", template.description));

                            Glide.with(CustomTemplateSelect.this.getContext())
                                    .load(template.icon)
                                    .placeholder(R.mipmap.ic_launcher)
                                    .error(R.mipmap.ic_launcher)
                                    .circleCrop()
                                    .into((ImageView) view.findViewById(R.id.avatar));
                            return view;
                        }
                    });
                    isInit.set(true);
                });
                break;
            }
            case PUBLIC_NATIVE_HOOK: {
                // Rendering is identical to the ART hook case; only the ViewModel that supplies
                // the list differs.
                new ViewModelProvider((AppCompatActivity) getContext()).get(PublicNativeHookViewModel.class).getAll(template_list -> {
                    spinner.setAdapter(new BaseAdapter() {
                        @Override
                        public int getCount() {
                            return template_list.size();
                        }

                        @Override
                        public Object getItem(int position) {
                            return template_list.get(position);
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            BasePublicTemplate.data template = (BasePublicTemplate.data) template_list.get(position);
                            View view = LayoutInflater.from(CustomTemplateSelect.this.getContext()).inflate(R.layout.spinner_template_item, parent, false);

                            TextView title = view.findViewById(R.id.title);
                            TextView description = view.findViewById(R.id.description);

                            title.setText(String.format("%s · %d (%s)", template.title, template.version, template.author));
                            description.setText(String.format("描述:%s", template.description));

                            Glide.with(CustomTemplateSelect.this.getContext())
                                    .load(template.icon)
                                    .placeholder(R.mipmap.ic_launcher)
                                    .error(R.mipmap.ic_launcher)
                                    .circleCrop()
                                    .into((ImageView) view.findViewById(R.id.avatar));
                            return view;
                        }
                    });
                    isInit.set(true);
                });
                break;
            }
            case LOCAL_EPIC_PLUGIN: {
                // Elements are EpicPluginInfo objects. isLocalEpicPlugin and
                // getSelectedEpicPluginInfo recognise exactly this type, while
                // getSelectedTemplateId returns -1 for it.
                new ViewModelProvider((AppCompatActivity) getContext()).get(LocalPluginViewModel.class).getAll(plugin_list -> {
                    spinner.setAdapter(new BaseAdapter() {
                        @Override
                        public int getCount() {
                            return plugin_list.size();
                        }

                        @Override
                        public Object getItem(int position) {
                            return plugin_list.get(position);
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = LayoutInflater.from(CustomTemplateSelect.this.getContext()).inflate(R.layout.spinner_template_item, parent, false);

                            TextView title = view.findViewById(R.id.title);
                            TextView description = view.findViewById(R.id.description);

                            // The row reads title, version, author, description and icon straight
                            // from the plugin info.
                            EpicPluginInfo info = (EpicPluginInfo) plugin_list.get(position);
                            title.setText(String.format("%s · %d (%s)", info.title, info.version, info.author));
                            description.setText(String.format("描述:%s", info.description));

                            Glide.with(CustomTemplateSelect.this.getContext())
                                    .load(info.icon)
                                    .placeholder(R.mipmap.ic_launcher)
                                    .error(R.mipmap.ic_launcher)
                                    .circleCrop()
                                    .into((ImageView) view.findViewById(R.id.avatar));
                            return view;
                        }
                    });
                    isInit.set(true);
                });
                break;
            }
            case CLOUD_EPIC_PLUGIN: {
                // Elements are cloud plugin templates; the selection listener later casts the
                // chosen element to the same type to read its pluginRules.
                new ViewModelProvider((AppCompatActivity) getContext()).get(CloudPluginViewModel.class).getAll(plugin_list -> {
                    spinner.setAdapter(new BaseAdapter() {
                        @Override
                        public int getCount() {
                            return plugin_list.size();
                        }

                        @Override
                        public Object getItem(int position) {
                            return plugin_list.get(position);
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = LayoutInflater.from(CustomTemplateSelect.this.getContext()).inflate(R.layout.spinner_template_item, parent, false);

                            TextView title = view.findViewById(R.id.title);
                            TextView description = view.findViewById(R.id.description);

                            // Same title format as the public hook lists, fed from the cloud
                            // plugin template fields.
                            PublicEpicPluginTemplate.data template = (PublicEpicPluginTemplate.data) plugin_list.get(position);
                            title.setText(String.format("%s · %d (%s)", template.title, template.version, template.author));
                            description.setText(String.format("描述:%s", template.description));

                            Glide.with(CustomTemplateSelect.this.getContext())
                                    .load(template.icon)
                                    .placeholder(R.mipmap.ic_launcher)
                                    .error(R.mipmap.ic_launcher)
                                    .circleCrop()
                                    .into((ImageView) view.findViewById(R.id.avatar));
                            return view;
                        }
                    });
                    isInit.set(true);
                });
                break;
            }
            case NOT_NETWORK_TEMPLATE: {
                List<Object> results = new ArrayList<>(10);
                // Position 0 is a fixed no-configuration entry. Unlike the headers it stays
                // selectable, and getSelectedTemplateId returns -1 for it because it is a String.
                results.add("无配置");
                new ViewModelProvider((AppCompatActivity) getContext()).get(PrivateNotNetWorkViewModel.class).getAll(notNetWorkTemplate_list -> {
                    // The entry was added before the callback, so the stored templates always
                    // follow it, starting at index 1.
                    results.addAll(notNetWorkTemplate_list);
                    spinner.setAdapter(new BaseAdapter() {
                        @Override
                        public int getCount() {
                            return results.size();
                        }

                        @Override
                        public Object getItem(int position) {
                            return results.get(position);
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view;
                            Object item = results.get(position);
                            // Private templates here show a bare title, without the prefix used by
                            // the merged lists.
                            if (item instanceof BasePrivateTemplate.data) {
                                BasePrivateTemplate.data template = (BasePrivateTemplate.data) item;
                                view = LayoutInflater.from(CustomTemplateSelect.this.getContext()).inflate(R.layout.spinner_template_item, parent, false);

                                TextView title = view.findViewById(R.id.title);
                                TextView description = view.findViewById(R.id.description);

                                title.setText(template.title);
                                description.setText(String.format("描述:%s", template.description));

                                Glide.with(CustomTemplateSelect.this.getContext())
                                        .load(template.icon)
                                        .placeholder(R.mipmap.ic_launcher)
                                        .error(R.mipmap.ic_launcher)
                                        .circleCrop()
                                        .into((ImageView) view.findViewById(R.id.avatar));
                            } else if (item instanceof String) {
                                // The String entry reuses the template row layout, with a fixed
                                // description and the launcher icon, rather than the disabled
                                // header layout.
                                view = LayoutInflater.from(CustomTemplateSelect.this.getContext()).inflate(R.layout.spinner_template_item, parent, false);

                                TextView title = view.findViewById(R.id.title);
                                TextView description = view.findViewById(R.id.description);

                                title.setText((String) item);
                                description.setText("描述:不进行配置");

                                Glide.with(CustomTemplateSelect.this.getContext())
                                        .load(R.mipmap.ic_launcher)
                                        .placeholder(R.mipmap.ic_launcher)
                                        .error(R.mipmap.ic_launcher)
                                        .circleCrop()
                                        .into((ImageView) view.findViewById(R.id.avatar));
                            } else {
                                throw new RuntimeException("未知类型");
                            }
                            return view;
                        }
                    });
                    isInit.set(true);
                });
                break;
            }
            case GROOVY_SHELL: {
                // Same two-section structure as PRIVATE_PLUGIN. Both ViewModels are obtained up
                // front, but the public query is still chained inside the private callback.
                List<Object> result = new ArrayList<>(10);
                PrivateGroovyShellViewModel privateGroovyShellViewModel = new ViewModelProvider((AppCompatActivity) getContext()).get(PrivateGroovyShellViewModel.class);
                PublicGroovyShellViewModel publicGroovyShellViewModel = new ViewModelProvider((AppCompatActivity) getContext()).get(PublicGroovyShellViewModel.class);
                privateGroovyShellViewModel.getAll(privateTemplate_list -> {
                    result.add("----------- 个人模板区 -----------");
                    result.addAll(privateTemplate_list);
                    // Each instance runs only one branch of this switch, so this is the only
                    // writer of the offset for a Groovy instance.
                    publicTemplateOffset = result.size();
                    publicGroovyShellViewModel.getAll(publicTemplate_list -> {
                        if (!publicTemplate_list.isEmpty()) {
                            result.add("----------- 公共模板区 -----------");
                            result.addAll(publicTemplate_list);
                        }
                        spinner.setAdapter(new BaseAdapter() {
                            @Override
                            public boolean isEnabled(int position) {
                                // Same header rule as PRIVATE_PLUGIN: position 0 and the public
                                // header at the offset cannot be chosen from the dropdown.
                                return position != publicTemplateOffset && position != 0;
                            }

                            @Override
                            public int getCount() {
                                return result.size();
                            }

                            @Override
                            public Object getItem(int position) {
                                return result.get(position);
                            }

                            @Override
                            public long getItemId(int position) {
                                return position;
                            }

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view;
                                Object item = result.get(position);
                                if (item instanceof BasePrivateTemplate.data) {
                                    BasePrivateTemplate.data template = (BasePrivateTemplate.data) item;

                                    view = LayoutInflater.from(CustomTemplateSelect.this.getContext()).inflate(R.layout.spinner_template_item, parent, false);

                                    TextView title = view.findViewById(R.id.title);
                                    TextView description = view.findViewById(R.id.description);

                                    title.setText(String.format("个人:%s", template.title));
                                    description.setText(String.format("描述:%s", template.description));

                                    Glide.with(CustomTemplateSelect.this.getContext())
                                            .load(template.icon)
                                            .placeholder(R.mipmap.ic_launcher)
                                            .error(R.mipmap.ic_launcher)
                                            .circleCrop()
                                            .into((ImageView) view.findViewById(R.id.avatar));
                                } else if (item instanceof BasePublicTemplate.data) {
                                    BasePublicTemplate.data template = (BasePublicTemplate.data) item;

                                    view = LayoutInflater.from(CustomTemplateSelect.this.getContext()).inflate(R.layout.spinner_template_item, parent, false);
                                    TextView title = view.findViewById(R.id.title);
                                    TextView description = view.findViewById(R.id.description);

                                    title.setText(String.format("公共:%s · %d (%s)", template.title, template.version, template.author));
                                    description.setText(String.format("描述:%s", template.description));

                                    Glide.with(CustomTemplateSelect.this.getContext())
                                            .load(template.icon)
                                            .placeholder(R.mipmap.ic_launcher)
                                            .error(R.mipmap.ic_launcher)
                                            .circleCrop()
                                            .into((ImageView) view.findViewById(R.id.avatar));
                                } else if (item instanceof String) {
                                    // Header rows are drawn with the simple dropdown layout and
                                    // disabled, as in the plugin list.
                                    view = LayoutInflater.from(CustomTemplateSelect.this.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                                    TextView textView = view.findViewById(android.R.id.text1);
                                    textView.setText((String) item);
                                    view.setEnabled(false);
                                } else {
                                    throw new RuntimeException("未知类型");
                                }
                                return view;
                            }
                        });
                        isInit.set(true);
                    });
                });
                break;
            }
            case XPOSED_PLUGIN: {
                // Xposed module lists use the same merged layout. Selecting one only notifies the
                // observer, since the listener has no branch for this type.
                List<Object> result = new ArrayList<>(10);
                PrivateXposedModuleViewModel privateXposedModuleViewModel = new ViewModelProvider((AppCompatActivity) getContext()).get(PrivateXposedModuleViewModel.class);
                PublicXposedModuleViewModel publicXposedModuleViewModel = new ViewModelProvider((AppCompatActivity) getContext()).get(PublicXposedModuleViewModel.class);
                privateXposedModuleViewModel.getAll(privateTemplate_list -> {
                    result.add("----------- 个人模板区 -----------");
                    result.addAll(privateTemplate_list);
                    publicTemplateOffset = result.size();
                    publicXposedModuleViewModel.getAll(publicTemplate_list -> {
                        if (!publicTemplate_list.isEmpty()) {
                            result.add("----------- 公共模板区 -----------");
                            result.addAll(publicTemplate_list);
                        }
                        spinner.setAdapter(new BaseAdapter() {
                            @Override
                            public boolean isEnabled(int position) {
                                // The offset read here was written by the private callback before
                                // the adapter existed, so it is final when isEnabled runs.
                                return position != publicTemplateOffset && position != 0;
                            }

                            @Override
                            public int getCount() {
                                return result.size();
                            }

                            @Override
                            public Object getItem(int position) {
                                return result.get(position);
                            }

                            @Override
                            public long getItemId(int position) {
                                return position;
                            }

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view;
                                Object item = result.get(position);
                                if (item instanceof BasePrivateTemplate.data) {
                                    BasePrivateTemplate.data template = (BasePrivateTemplate.data) item;

                                    view = LayoutInflater.from(CustomTemplateSelect.this.getContext()).inflate(R.layout.spinner_template_item, parent, false);

                                    TextView title = view.findViewById(R.id.title);
                                    TextView description = view.findViewById(R.id.description);

                                    title.setText(String.format("个人:%s", template.title));
                                    description.setText(String.format("描述:%s", template.description));

                                    Glide.with(CustomTemplateSelect.this.getContext())
                                            .load(template.icon)
                                            .placeholder(R.mipmap.ic_launcher)
                                            .error(R.mipmap.ic_launcher)
                                            .circleCrop()
                                            .into((ImageView) view.findViewById(R.id.avatar));
                                } else if (item instanceof BasePublicTemplate.data) {
                                    BasePublicTemplate.data template = (BasePublicTemplate.data) item;

                                    view = LayoutInflater.from(CustomTemplateSelect.this.getContext()).inflate(R.layout.spinner_template_item, parent, false);
                                    TextView title = view.findViewById(R.id.title);
                                    TextView description = view.findViewById(R.id.description);

                                    title.setText(String.format("公共:%s · %d (%s)", template.title, template.version, template.author));
                                    description.setText(String.format("描述:%s", template.description));

                                    Glide.with(CustomTemplateSelect.this.getContext())
                                            .load(template.icon)
                                            .placeholder(R.mipmap.ic_launcher)
                                            .error(R.mipmap.ic_launcher)
                                            .circleCrop()
                                            .into((ImageView) view.findViewById(R.id.avatar));
                                } else if (item instanceof String) {
                                    view = LayoutInflater.from(CustomTemplateSelect.this.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                                    TextView textView = view.findViewById(android.R.id.text1);
                                    textView.setText((String) item);
                                    view.setEnabled(false);
                                } else {
                                    throw new RuntimeException("未知类型");
                                }
                                return view;
                            }
                        });
                        isInit.set(true);
                    });
                });
                break;
            }
        }

        // templateType is captured from init, so the branch taken on each selection is fixed for
        // the instance's lifetime.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The observer is told of the change before the container is rebuilt, so a
                // synchronous read from it still sees the previous inputs.
                if (observer != null) {
                    observer.onStateChanged();
                }
                // Cloud branch: the plugin's rules come from the pluginRules JSON string on the
                // selected element.
                if (templateType == TemplateType.CLOUD_EPIC_PLUGIN) {
                    SpinnerAdapter adapter = spinner.getAdapter();
                    if (adapter == null) {
                        return;
                    }
                    // The cast relies on the adapter holding only cloud plugin templates.
                    PublicEpicPluginTemplate.data data = (PublicEpicPluginTemplate.data) adapter.getItem(position);
                    if (data == null) {
                        return;
                    }
                    // On a null map the branch returns before touching the help button or the
                    // container, so both keep the state from the previous selection.
                    Map<String, JsonElement> jsonMap = new Gson().fromJson(data.pluginRules, new TypeToken<Map<String, JsonElement>>() {
                    }.getType());
                    if (jsonMap == null) {
                        return;
                    }
                    // A missing help_url yields the empty default and hides the button; any
                    // non-empty value is parsed as a URI exactly as given.
                    String url = Objects.requireNonNull(jsonMap.getOrDefault("help_url", new JsonPrimitive(""))).getAsString();
                    if (!TextUtils.isEmpty(url)) {
                        help.setVisibility(VISIBLE);
                        // The listener captures this selection's url, replacing the one set by any
                        // earlier selection.
                        help.setOnClickListener(v -> {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // resolveActivity checks that some activity can handle the VIEW intent
                            // before starting it; when none can, a toast shows the url instead.
                            if (CustomTemplateSelect.this.getContext().getPackageManager().resolveActivity(intent, 0) != null) {
                                CustomTemplateSelect.this.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(CustomTemplateSelect.this.getContext(), String.format("无效的Intent:%s", url), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // Clearing the listener as well means a hidden button keeps no action from
                        // an earlier plugin.
                        help.setVisibility(GONE);
                        help.setOnClickListener(null);
                    }
                    // Cleared only after the rules parsed, so the inputs of the last selection
                    // remain when parsing yields null.
                    container.removeAllViews();
                    // When the rules call for dynamic method selection, a single-method picker is
                    // added first, ahead of the rule inputs and their heading.
                    if (EpicPluginUtil.isDynamicSelectMethod(jsonMap)) {
                        CustomInput customInput = EpicPluginUtil.newInput(context, "insert_class_method_name", "注入的目标函数", CustomInput.handlerType.SELECT_CLASS_METHOD_SINGLE_INFO.getType());
                        if (customInput != null) {
                            if (path != null) {
                                // path is applied only when set; the picker is added whether or
                                // not it received one.
                                customInput.setPath(path);
                            }
                            container.addView(customInput);
                        }
                    }
                    // Rule inputs come from EpicPluginUtil; a null or empty list adds neither
                    // inputs nor the heading label.
                    List<CustomInput> inputs = EpicPluginUtil.loadVarView(getContext(), jsonMap);
                    if (inputs != null && !inputs.isEmpty()) {
                        TextView tip = new TextView(context);
                        tip.setText("插件规则");
                        tip.setTextSize(14);
                        container.addView(tip);
                        // Unlike the Groovy inputs, these get no observer and no stored value from
                        // recycler_value here.
                        inputs.forEach((customInput) -> container.addView(customInput));
                    }
                } else if (templateType == TemplateType.LOCAL_EPIC_PLUGIN) {
                    // Local branch mirrors the cloud one, except that the rules are read from the
                    // plugin's own file through its absolute path.
                    SpinnerAdapter adapter = spinner.getAdapter();
                    if (adapter == null) {
                        return;
                    }
                    EpicPluginInfo data = (EpicPluginInfo) adapter.getItem(position);
                    if (data == null) {
                        return;
                    }
                    // A null config ends the branch early, leaving help button and container as
                    // the last selection set them.
                    Map<String, JsonElement> jsonMap = EpicPluginUtil.loadPluginConfig(data.path.getAbsolutePath());
                    if (jsonMap == null) {
                        return;
                    }
                    String url = Objects.requireNonNull(jsonMap.getOrDefault("help_url", new JsonPrimitive(""))).getAsString();
                    if (!TextUtils.isEmpty(url)) {
                        help.setVisibility(VISIBLE);
                        help.setOnClickListener(v -> {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            if (CustomTemplateSelect.this.getContext().getPackageManager().resolveActivity(intent, 0) != null) {
                                CustomTemplateSelect.this.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(CustomTemplateSelect.this.getContext(), String.format("无效的Intent:%s", url), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        help.setVisibility(GONE);
                        help.setOnClickListener(null);
                    }
                    // Container and help button are rebuilt in the same order as the cloud branch:
                    // picker, then heading and rule inputs.
                    container.removeAllViews();
                    if (EpicPluginUtil.isDynamicSelectMethod(jsonMap)) {
                        CustomInput customInput = EpicPluginUtil.newInput(context, "insert_class_method_name", "注入的目标函数", CustomInput.handlerType.SELECT_CLASS_METHOD_SINGLE_INFO.getType());
                        if (customInput != null) {
                            if (path != null) {
                                customInput.setPath(path);
                            }
                            container.addView(customInput);
                        }
                    }
                    List<CustomInput> inputs = EpicPluginUtil.loadVarView(getContext(), jsonMap);
                    if (inputs != null && !inputs.isEmpty()) {
                        TextView tip = new TextView(context);
                        tip.setText("插件规则");
                        tip.setTextSize(14);
                        container.addView(tip);
                        inputs.forEach((customInput) -> container.addView(customInput));
                    }
                } else if (templateType == TemplateType.GROOVY_SHELL) {
                    SpinnerAdapter adapter = spinner.getAdapter();
                    if (adapter == null) {
                        return;
                    }
                    // Groovy branch: the element may be a private template, a public template or a
                    // header string; a header passes neither instanceof check, so the container
                    // ends up empty.
                    Object data = adapter.getItem(position);
                    if (data == null) {
                        return;
                    }
                    // Unlike the plugin branches, the container is cleared before the rules are
                    // parsed, so a template whose rules parse to null leaves it empty.
                    container.removeAllViews();
                    if (data instanceof BasePublicTemplate.data) {
                        BasePublicTemplate.data template = (BasePublicTemplate.data) data;

                        // Each template stores its rules as a JSON object string; string values
                        // are scanned for variable tokens.
                        Map<String, JsonElement> jsonMap = new Gson().fromJson(template.rules, new TypeToken<Map<String, JsonElement>>() {
                        }.getType());

                        if (jsonMap == null) {
                            return;
                        }
                        // Collects one input per token match across all rule values, in the map's
                        // iteration order.
                        List<CustomInput> result = new ArrayList<>();
                        for (Map.Entry<String, JsonElement> entry : jsonMap.entrySet()) {
                            // Every rule value is read as a JSON primitive; numbers and booleans
                            // pass this step but are skipped by the isString test.
                            JsonPrimitive jsonPrimitive = entry.getValue().getAsJsonPrimitive();
                            if (jsonPrimitive.isString()) {
                                // A token looks like ${name_hint}: the first group becomes the
                                // input key and the last the placeholder. Because \w also matches
                                // underscore, the split falls at the last underscore, so
                                // ${user_first_name} gives key user_first and placeholder name. A
                                // token with no underscore, such as ${name}, does not match.
                                Pattern pattern = Pattern.compile("\\$\\{(\\w+)_+(\\w+)\\}");
                                Matcher matcher = pattern.matcher(jsonPrimitive.getAsString());
                                // Each match yields its own input, so one string with two tokens
                                // produces two inputs, and the same token in two rules produces
                                // two inputs with the same key.
                                while (matcher.find()) {
                                    String key = matcher.group(1);
                                    String placeholder_key = matcher.group(2);
                                    if (key == null || placeholder_key == null || key.isEmpty()) {
                                        continue;
                                    }
                                    // Every variable input is typed with code 0 and keyed by the
                                    // token's first group; the second group serves only as
                                    // placeholder text.
                                    result.add(newInput(getContext(), key, placeholder_key, 0));
                                }
                            }
                        }
                        // The heading label is added only when at least one token matched.
                        if (!result.isEmpty()) {
                            TextView tip = new TextView(context);
                            tip.setText("配置动态变量数据");
                            tip.setTextSize(14);
                            container.addView(tip);
                            result.forEach((customInput) -> {
                                container.addView(customInput);
                                // Each input gets the observer current at this moment; a later
                                // setObserver call does not update it.
                                customInput.setObserver(observer);
                                // When recycler_value holds an entry under the input's tag, its
                                // string form is written into the input; with no entry the input
                                // stays as created.
                                Optional.ofNullable(recycler_value.get(customInput.getTag().toString())).map(JsonElement::getAsString).ifPresent(customInput::setValue);
                            });
                        }
                    } else if (data instanceof BasePrivateTemplate.data) {
                        // Private templates go through the same token scan and input building as
                        // public ones.
                        BasePrivateTemplate.data template = (BasePrivateTemplate.data) data;

                        Map<String, JsonElement> jsonMap = new Gson().fromJson(template.rules, new TypeToken<Map<String, JsonElement>>() {
                        }.getType());

                        if (jsonMap == null) {
                            return;
                        }
                        // Inputs are collected first and added afterwards, so the heading is
                        // placed only once the list is known to be non-empty.
                        List<CustomInput> result = new ArrayList<>();
                        for (Map.Entry<String, JsonElement> entry : jsonMap.entrySet()) {
                            JsonPrimitive jsonPrimitive = entry.getValue().getAsJsonPrimitive();
                            if (jsonPrimitive.isString()) {
                                Pattern pattern = Pattern.compile("\\$\\{(\\w+)_+(\\w+)\\}");
                                Matcher matcher = pattern.matcher(jsonPrimitive.getAsString());
                                while (matcher.find()) {
                                    String key = matcher.group(1);
                                    String placeholder_key = matcher.group(2);
                                    if (key == null || placeholder_key == null || key.isEmpty()) {
                                        continue;
                                    }
                                    // Same key and placeholder split as for public templates, with
                                    // type code 0.
                                    result.add(newInput(getContext(), key, placeholder_key, 0));
                                }
                            }
                        }
                        if (!result.isEmpty()) {
                            TextView tip = new TextView(context);
                            tip.setText("配置动态变量数据");
                            tip.setTextSize(14);
                            container.addView(tip);
                            result.forEach((customInput) -> {
                                container.addView(customInput);
                                customInput.setObserver(observer);
                                Optional.ofNullable(recycler_value.get(customInput.getTag().toString())).map(JsonElement::getAsString).ifPresent(customInput::setValue);
                            });
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Positions follow the adapter's list, so for merged lists they count the header rows too.
     */
    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    /**
     * Returns the cid of the selected template, or -1 when there is no adapter or no selection, or
     * when the selection is a header string, the no-configuration entry or a local EpicPluginInfo.
     */
    public int getSelectedTemplateId() {
        SpinnerAdapter adapter = spinner.getAdapter();
        if (adapter == null) {
            return -1;
        }
        // When nothing is selected the spinner reports -1, so any position below zero is treated
        // as no selection.
        if (spinner.getSelectedItemPosition() <= -1) {
            return -1;
        }
        // Types are tested in turn, and cid is read from whichever template class the element is.
        Object o = adapter.getItem(spinner.getSelectedItemPosition());
        if (o instanceof BasePrivateTemplate.data) {
            BasePrivateTemplate.data template = (BasePrivateTemplate.data) o;
            return template.cid;
        }
        if (o instanceof BasePublicTemplate.data) {
            BasePublicTemplate.data template = (BasePublicTemplate.data) o;
            return template.cid;
        }
        if (o instanceof PublicEpicPluginTemplate.data) {
            PublicEpicPluginTemplate.data template = (PublicEpicPluginTemplate.data) o;
            return template.cid;
        }
        return -1;
    }

    /**
     * True for public and cloud plugin template elements; private templates, local plugins,
     * strings and an empty selection all give false.
     */
    public boolean isPublicTemplate() {
        return spinner.getSelectedItem() instanceof BasePublicTemplate.data || spinner.getSelectedItem() instanceof PublicEpicPluginTemplate.data;
    }

    /**
     * True only when a local plugin row is selected; an empty selection gives false because
     * instanceof rejects null.
     */
    public boolean isLocalEpicPlugin() {
        return spinner.getSelectedItem() instanceof EpicPluginInfo;
    }

    /**
     * Returns the selected local plugin, or null when there is no adapter, no selection, or an
     * element of another type.
     */
    public EpicPluginInfo getSelectedEpicPluginInfo() {
        SpinnerAdapter adapter = spinner.getAdapter();
        if (adapter == null) {
            return null;
        }
        if (spinner.getSelectedItemPosition() <= -1) {
            return null;
        }
        Object o = adapter.getItem(spinner.getSelectedItemPosition());
        if (o instanceof EpicPluginInfo) {
            return (EpicPluginInfo) o;
        }
        return null;
    }

    /**
     * Selects the entry whose cid equals templateId once the list has loaded, so it may be called
     * right after construction. A one-thread executor polls isInit every 100 ms, then scans the
     * adapter and posts the selection to the UI thread. If no entry matches, the selection is left
     * unchanged.
     */
    public void setSelectedTemplateId(int templateId, boolean isPublic) {
        // A new executor is made on each call. Calling shutdown right after execute lets the
        // queued task run to completion and then lets the thread end.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.execute(() -> {
            while (true) {
                // Blocks the worker, not the UI thread. The loop has no timeout, so it ends only
                // when isInit turns true or the thread is interrupted.
                if (isInit.get()) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and abandons the selection.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            // For NONE the adapter is null, so the call ends here without selecting anything.
            SpinnerAdapter adapter = spinner.getAdapter();
            if (adapter == null) {
                return;
            }
            // With isPublic set, the scan starts just past the public header, so only public entries
            // are searched. With the example layout (private items at 1..3, offset 4), the scan
            // begins at index 5. With isPublic false, every position from 0 is searched, and String
            // entries are skipped by the type checks.
            for (int i = isPublic ? publicTemplateOffset + 1 : 0; i < adapter.getCount(); i++) {
                // Strings and local plugin infos match none of the three types, so header rows and
                // the no-configuration entry are skipped.
                Object o = adapter.getItem(i);
                if (o instanceof BasePrivateTemplate.data) {
                    BasePrivateTemplate.data template = (BasePrivateTemplate.data) o;
                    if (template.cid == templateId) {
                        final int finalI = i;
                        // setSelection must run on the UI thread, so it is posted; animation is
                        // off, and break stops at the first matching cid.
                        post(() -> spinner.setSelection(finalI, false));
                        break;
                    }
                } else if (o instanceof BasePublicTemplate.data) {
                    BasePublicTemplate.data template = (BasePublicTemplate.data) o;
                    if (template.cid == templateId) {
                        final int finalI = i;
                        post(() -> spinner.setSelection(finalI, false));
                        break;
                    }
                } else if (o instanceof PublicEpicPluginTemplate.data) {
                    PublicEpicPluginTemplate.data template = (PublicEpicPluginTemplate.data) o;
                    if (template.cid == templateId) {
                        final int finalI = i;
                        post(() -> spinner.setSelection(finalI, false));
                        break;
                    }
                }
            }
        });
        // Returns at once; the submitted task keeps running until it selects an entry or gives up.
        executor.shutdown();
    }

    /**
     * Numeric codes match the integer TemplateType attribute read in init; each code appears once,
     * so getType can return the first match.
     */
    public enum TemplateType {
        NONE(0), PRIVATE_ADS_ID(1),
        PRIVATE_PLUGIN(2),
        PUBLIC_ART_HOOK(3),
        PUBLIC_NATIVE_HOOK(4),
        LOCAL_EPIC_PLUGIN(5),
        CLOUD_EPIC_PLUGIN(6),
        NOT_NETWORK_TEMPLATE(7),
        GROOVY_SHELL(8),
        XPOSED_PLUGIN(9),
        ;
        private final int type;

        public int getType() {
            return type;
        }

        TemplateType(int type) {
            this.type = type;
        }

        /**
         * Linear scan over all constants; for example, the code 7 returns NOT_NETWORK_TEMPLATE.
         */
        public static TemplateType getType(int type) {
            for (TemplateType value : TemplateType.values()) {
                if (value.getType() == type) {
                    return value;
                }
            }
            // Unknown codes such as 10 or -1 map to NONE instead of failing, which leaves the
            // spinner without a list.
            return NONE;
        }
    }
}
