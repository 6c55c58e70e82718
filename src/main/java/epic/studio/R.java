package epic.studio;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static final int custom_call_type_array = 0x7f030000;
        public static final int invoke_array = 0x7f030001;
        public static final int single_card_format = 0x7f030002;
        public static final int single_card_generate_format = 0x7f030003;
        public static final int single_card_type = 0x7f030004;
    }

    public static final class color {
        private color() {}

        public static final int colorAccent = 0x7f06002f;
        public static final int colorPrimary = 0x7f060030;
        public static final int colorPrimaryDark = 0x7f060031;
        public static final int color_blue = 0x7f060032;
        public static final int red_300 = 0x7f0602fb;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 0x7f070051;
        public static final int activity_vertical_margin = 0x7f070052;
        public static final int dp_1 = 0x7f07009b;
        public static final int dp_2 = 0x7f07009d;
        public static final int fab_margin = 0x7f0700a0;
        public static final int nav_header_height = 0x7f07031d;
        public static final int nav_header_vertical_spacing = 0x7f07031e;
    }

    public static final class drawable {
        private drawable() {}

        public static final int baseline_credit_card_24 = 0x7f080084;
        public static final int baseline_handyman_24 = 0x7f080085;
        public static final int baseline_import_export_24 = 0x7f080086;
        public static final int baseline_search_24 = 0x7f080087;
        public static final int baseline_unarchive_24 = 0x7f080088;
        public static final int circular_progress_bar = 0x7f080093;
        public static final int ic_archive = 0x7f08009b;
        public static final int ic_back = 0x7f08009d;
        public static final int ic_baseline_fullscreen_24 = 0x7f08009e;
        public static final int ic_baseline_fullscreen_exit_24 = 0x7f08009f;
        public static final int ic_content_copy = 0x7f0800a8;
        public static final int ic_day = 0x7f0800a9;
        public static final int ic_delete = 0x7f0800aa;
        public static final int ic_download = 0x7f0800ab;
        public static final int ic_fail = 0x7f0800ac;
        public static final int ic_file = 0x7f0800ad;
        public static final int ic_file_dir = 0x7f0800ae;
        public static final int ic_import = 0x7f0800af;
        public static final int ic_logout = 0x7f0800b1;
        public static final int ic_menu_signer = 0x7f0800b5;
        public static final int ic_nights = 0x7f0800ba;
        public static final int ic_no_item_city = 0x7f0800bb;
        public static final int ic_password = 0x7f0800bc;
        public static final int ic_payment = 0x7f0800bd;
        public static final int ic_settings = 0x7f0800bf;
        public static final int ic_shopping = 0x7f0800c0;
        public static final int ic_submit = 0x7f0800c1;
        public static final int ic_success = 0x7f0800c2;
        public static final int ic_vip = 0x7f0800c3;
        public static final int ic_wait = 0x7f0800c4;
        public static final int ic_warn = 0x7f0800c5;
        public static final int nav_bar = 0x7f080101;
        public static final int resource_about = 0x7f080110;
        public static final int resource_ads_template = 0x7f080111;
        public static final int resource_class = 0x7f080112;
        public static final int resource_console = 0x7f080113;
        public static final int resource_empty = 0x7f080114;
        public static final int resource_enable_scrollbar = 0x7f080115;
        public static final int resource_export = 0x7f080116;
        public static final int resource_groovy_template = 0x7f080117;
        public static final int resource_help = 0x7f080118;
        public static final int resource_hex_file = 0x7f080119;
        public static final int resource_import = 0x7f08011a;
        public static final int resource_manager = 0x7f08011b;
        public static final int resource_method = 0x7f08011c;
        public static final int resource_not_network_template = 0x7f08011d;
        public static final int resource_plugin_template = 0x7f08011e;
        public static final int resource_qq__group = 0x7f08011f;
        public static final int resource_redo = 0x7f080120;
        public static final int resource_rule_template = 0x7f080121;
        public static final int resource_save = 0x7f080122;
        public static final int resource_select_all = 0x7f080123;
        public static final int resource_select_inverse = 0x7f080124;
        public static final int resource_swap = 0x7f080125;
        public static final int resource_undo = 0x7f080126;
        public static final int resource_upgrade = 0x7f080127;
        public static final int resource_user = 0x7f080128;
        public static final int resource_user_setting = 0x7f080129;
        public static final int resource_website = 0x7f08012a;
        public static final int shape_button_dow = 0x7f08012b;
        public static final int side_nav_bar = 0x7f08012c;
    }

    public static final class font {
        private font() {}

        public static final int medium = 0x7f090000;
    }

    public static final class id {
        private id() {}

        public static final int Alias = 0x7f0a0001;
        public static final int AliasPass = 0x7f0a0002;
        public static final int Next = 0x7f0a000f;
        public static final int Pass = 0x7f0a0010;
        public static final int active = 0x7f0a004f;
        public static final int add = 0x7f0a0051;
        public static final int admob = 0x7f0a0052;
        public static final int admob_img = 0x7f0a0053;
        public static final int alias_pass_toggle = 0x7f0a0055;
        public static final int alias_toggle = 0x7f0a0056;
        public static final int app_bar_main = 0x7f0a0060;
        public static final int armadillo = 0x7f0a0062;
        public static final int armadillo_img = 0x7f0a0063;
        public static final int author = 0x7f0a0066;
        public static final int avatar = 0x7f0a006b;
        public static final int back = 0x7f0a006c;
        public static final int baidu = 0x7f0a006d;
        public static final int baidu_img = 0x7f0a006e;
        public static final int bottom_app_bar = 0x7f0a0077;
        public static final int cancel = 0x7f0a0080;
        public static final int captcha = 0x7f0a0082;
        public static final int card = 0x7f0a0083;
        public static final int card_buy = 0x7f0a0084;
        public static final int card_custom_format_layout = 0x7f0a0085;
        public static final int card_length = 0x7f0a0086;
        public static final int card_length_text = 0x7f0a0087;
        public static final int card_prefix = 0x7f0a0088;
        public static final int card_value = 0x7f0a0089;
        public static final int card_value_text = 0x7f0a008a;
        public static final int cardview = 0x7f0a008b;
        public static final int change = 0x7f0a0095;
        public static final int changePass = 0x7f0a0096;
        public static final int chartLineView = 0x7f0a0097;
        public static final int check_box = 0x7f0a0098;
        public static final int check_box_item = 0x7f0a0099;
        public static final int code = 0x7f0a00a4;
        public static final int codeView = 0x7f0a00a5;
        public static final int codeeditor = 0x7f0a00a6;
        public static final int container = 0x7f0a00ac;
        public static final int copy = 0x7f0a00b2;
        public static final int create_count = 0x7f0a00b6;
        public static final int description = 0x7f0a00c3;
        public static final int drawer_layout = 0x7f0a00d9;
        public static final int editor = 0x7f0a00e2;
        public static final int enable_scrollbar = 0x7f0a00e5;
        public static final int expiryDate = 0x7f0a00ee;
        public static final int exptime = 0x7f0a00ef;
        public static final int forget = 0x7f0a00fe;
        public static final int forget_email = 0x7f0a00ff;
        public static final int forget_username = 0x7f0a0100;
        public static final int format = 0x7f0a0101;
        public static final int function_avatar = 0x7f0a0105;
        public static final int function_desc = 0x7f0a0106;
        public static final int function_name = 0x7f0a0107;
        public static final int function_radio = 0x7f0a0108;
        public static final int gdt = 0x7f0a0109;
        public static final int gdt_img = 0x7f0a010a;
        public static final int generateCardKey = 0x7f0a010b;
        public static final int generate_format = 0x7f0a010c;
        public static final int header_avatar = 0x7f0a0116;
        public static final int header_back = 0x7f0a0117;
        public static final int header_container = 0x7f0a0118;
        public static final int header_email = 0x7f0a0119;
        public static final int header_img = 0x7f0a011a;
        public static final int header_name = 0x7f0a011b;
        public static final int header_title = 0x7f0a011c;
        public static final int help = 0x7f0a011d;
        public static final int image = 0x7f0a02d1;
        public static final int input = 0x7f0a012f;
        public static final int input_layout = 0x7f0a0130;
        public static final int jks_import = 0x7f0a0135;
        public static final int ks = 0x7f0a0138;
        public static final int ks_img = 0x7f0a0139;
        public static final int layout_item = 0x7f0a013c;
        public static final int load_more_load_complete_view = 0x7f0a0145;
        public static final int load_more_load_end_view = 0x7f0a0146;
        public static final int load_more_load_fail_view = 0x7f0a0147;
        public static final int load_more_loading_view = 0x7f0a0148;
        public static final int loading_progress = 0x7f0a0149;
        public static final int loading_text = 0x7f0a014a;
        public static final int log_out = 0x7f0a014c;
        public static final int login = 0x7f0a014d;
        public static final int login_password = 0x7f0a014e;
        public static final int login_username = 0x7f0a014f;
        public static final int lv_blaze_wood = 0x7f0a0151;
        public static final int lv_block = 0x7f0a0152;
        public static final int lv_funnybar = 0x7f0a0153;
        public static final int lv_gears_two = 0x7f0a0154;
        public static final int mac = 0x7f0a0156;
        public static final int machineCode = 0x7f0a0157;
        public static final int mark = 0x7f0a0158;
        public static final int markdown = 0x7f0a0159;
        public static final int menu_add_qq_group = 0x7f0a0173;
        public static final int menu_delete = 0x7f0a0174;
        public static final int menu_export = 0x7f0a0175;
        public static final int menu_help = 0x7f0a0176;
        public static final int menu_import = 0x7f0a0177;
        public static final int menu_nights = 0x7f0a0178;
        public static final int menu_redo = 0x7f0a0179;
        public static final int menu_save = 0x7f0a017a;
        public static final int menu_search = 0x7f0a017b;
        public static final int menu_select_all = 0x7f0a017c;
        public static final int menu_select_inverse = 0x7f0a017d;
        public static final int menu_sort = 0x7f0a017e;
        public static final int menu_swap = 0x7f0a017f;
        public static final int menu_undo = 0x7f0a0180;
        public static final int mobile_navigation = 0x7f0a0184;
        public static final int module = 0x7f0a0185;
        public static final int name = 0x7f0a01a5;
        public static final int nav_about = 0x7f0a01a6;
        public static final int nav_account = 0x7f0a01a7;
        public static final int nav_account_config = 0x7f0a01a8;
        public static final int nav_ads_template = 0x7f0a01a9;
        public static final int nav_console = 0x7f0a01aa;
        public static final int nav_epic_plugin_manager = 0x7f0a01ac;
        public static final int nav_host_fragment_content_main = 0x7f0a01ae;
        public static final int nav_not_network_template = 0x7f0a01af;
        public static final int nav_operation_logs = 0x7f0a01b0;
        public static final int nav_plugin_template = 0x7f0a01b1;
        public static final int nav_private_groovy_shell_template = 0x7f0a01b2;
        public static final int nav_private_xposed_module_template = 0x7f0a01b3;
        public static final int nav_public_art_hook_template = 0x7f0a01b4;
        public static final int nav_public_groovy_shell_template = 0x7f0a01b5;
        public static final int nav_public_native_hook_template = 0x7f0a01b6;
        public static final int nav_public_plugin_template = 0x7f0a01b7;
        public static final int nav_public_xposed_module_template = 0x7f0a01b8;
        public static final int nav_signer_template = 0x7f0a01b9;
        public static final int nav_soft_manager = 0x7f0a01ba;
        public static final int nav_upgrade_log = 0x7f0a01bb;
        public static final int nav_view = 0x7f0a01bc;
        public static final int nav_website = 0x7f0a01bd;
        public static final int next = 0x7f0a01c8;
        public static final int ok = 0x7f0a01d2;
        public static final int old_password = 0x7f0a01d3;
        public static final int old_password2 = 0x7f0a01d4;
        public static final int operation_type = 0x7f0a01e7;
        public static final int packagename = 0x7f0a01eb;
        public static final int pangle = 0x7f0a01ed;
        public static final int pangle_img = 0x7f0a01ee;
        public static final int password_toggle = 0x7f0a01f4;
        public static final int pay = 0x7f0a01f7;
        public static final int progress_bar = 0x7f0a01fe;
        public static final int progress_msg = 0x7f0a0201;
        public static final int progress_title = 0x7f0a0202;
        public static final int radio = 0x7f0a0203;
        public static final int radio_button_item = 0x7f0a0204;
        public static final int record_ids = 0x7f0a0206;
        public static final int recycler = 0x7f0a0208;
        public static final int refresh = 0x7f0a0209;
        public static final int reg = 0x7f0a020a;
        public static final int reg_email = 0x7f0a020b;
        public static final int reg_password = 0x7f0a020c;
        public static final int reg_password2 = 0x7f0a020d;
        public static final int reg_username = 0x7f0a020e;
        public static final int register = 0x7f0a020f;
        public static final int rule_next = 0x7f0a021a;
        public static final int rule_root = 0x7f0a021b;
        public static final int search = 0x7f0a0226;
        public static final int search_text = 0x7f0a0230;
        public static final int secretKey = 0x7f0a0232;
        public static final int seekbar = 0x7f0a0233;
        public static final int sigmob = 0x7f0a023e;
        public static final int sigmob_img = 0x7f0a023f;
        public static final int size = 0x7f0a0241;
        public static final int spinner = 0x7f0a024e;
        public static final int src_password = 0x7f0a0258;
        public static final int state = 0x7f0a025e;
        public static final int state_img = 0x7f0a025f;
        public static final int submit = 0x7f0a0265;
        public static final int suffix_svg = 0x7f0a0267;
        public static final int swap = 0x7f0a0269;
        public static final int swap_email = 0x7f0a026a;
        public static final int swap_username = 0x7f0a026b;
        public static final int table_name = 0x7f0a026d;
        public static final int tabs = 0x7f0a026e;
        public static final int task_archive = 0x7f0a027c;
        public static final int task_avatar = 0x7f0a027d;
        public static final int task_events_recycler = 0x7f0a027e;
        public static final int task_name = 0x7f0a027f;
        public static final int task_packagename = 0x7f0a0280;
        public static final int task_size = 0x7f0a0281;
        public static final int task_status_recycler = 0x7f0a0282;
        public static final int text_view_item = 0x7f0a028e;
        public static final int time = 0x7f0a0295;
        public static final int timestamp = 0x7f0a0296;
        public static final int title = 0x7f0a0297;
        public static final int toolbar = 0x7f0a029b;
        public static final int tv_prompt = 0x7f0a02aa;
        public static final int type = 0x7f0a02ab;
        public static final int unity = 0x7f0a02ae;
        public static final int unity_img = 0x7f0a02af;
        public static final int usable = 0x7f0a02b2;
        public static final int usable_view = 0x7f0a02b3;
        public static final int use_count = 0x7f0a02b5;
        public static final int username = 0x7f0a02b6;
        public static final int usrCount = 0x7f0a02b7;
        public static final int usrTime = 0x7f0a02b8;
        public static final int value = 0x7f0a02b9;
        public static final int ver = 0x7f0a02ba;
        public static final int ver_int = 0x7f0a02bb;
        public static final int version = 0x7f0a02bc;
        public static final int viewpager = 0x7f0a02c4;
        public static final int vip = 0x7f0a02c5;
        public static final int vungle = 0x7f0a02c8;
        public static final int vungle_img = 0x7f0a02c9;
        public static final int website = 0x7f0a02ca;
        public static final int webview = 0x7f0a02cb;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_card_mannger = 0x7f0d001c;
        public static final int activity_code_editor = 0x7f0d001d;
        public static final int activity_crash = 0x7f0d001e;
        public static final int activity_dynamic_root = 0x7f0d001f;
        public static final int activity_dynamic_softinfo_root = 0x7f0d0020;
        public static final int activity_file_choose = 0x7f0d0021;
        public static final int activity_function_choose = 0x7f0d0022;
        public static final int activity_helper = 0x7f0d0023;
        public static final int activity_local_register_card_key_generator = 0x7f0d0024;
        public static final int activity_main = 0x7f0d0025;
        public static final int app_bar_main = 0x7f0d0026;
        public static final int brvah_quick_view_load_more = 0x7f0d0027;
        public static final int content_main = 0x7f0d002c;
        public static final int custom_cardview = 0x7f0d002d;
        public static final int custom_checkbox = 0x7f0d002e;
        public static final int custom_dimension = 0x7f0d0030;
        public static final int custom_edittext = 0x7f0d0031;
        public static final int custom_input_dimension = 0x7f0d0032;
        public static final int custom_radio = 0x7f0d0033;
        public static final int custom_seekbar = 0x7f0d0034;
        public static final int custom_select = 0x7f0d0035;
        public static final int custom_template_select = 0x7f0d0036;
        public static final int dialog_ads_platform = 0x7f0d0046;
        public static final int dialog_announcement = 0x7f0d0047;
        public static final int dialog_change = 0x7f0d0048;
        public static final int dialog_class_select = 0x7f0d0049;
        public static final int dialog_create_jks = 0x7f0d004a;
        public static final int dialog_create_verify_card = 0x7f0d004b;
        public static final int dialog_editor_card_info = 0x7f0d004c;
        public static final int dialog_forget = 0x7f0d004d;
        public static final int dialog_header = 0x7f0d004e;
        public static final int dialog_login = 0x7f0d004f;
        public static final int dialog_pay = 0x7f0d0050;
        public static final int dialog_progress = 0x7f0d0051;
        public static final int dialog_reg = 0x7f0d0052;
        public static final int dialog_rule = 0x7f0d0053;
        public static final int dialog_search = 0x7f0d0054;
        public static final int dialog_swap_soft = 0x7f0d0055;
        public static final int dialog_task_info = 0x7f0d0056;
        public static final int fragment_about = 0x7f0d0057;
        public static final int fragment_account = 0x7f0d0058;
        public static final int fragment_apk = 0x7f0d0059;
        public static final int fragment_console = 0x7f0d005a;
        public static final int fragment_epic_plugin_manager = 0x7f0d005b;
        public static final int fragment_file = 0x7f0d005c;
        public static final int fragment_signer = 0x7f0d005d;
        public static final int fragment_soft_manager = 0x7f0d005e;
        public static final int fragment_template = 0x7f0d005f;
        public static final int fragment_upgrade = 0x7f0d0060;
        public static final int fragment_user_config = 0x7f0d0061;
        public static final int item_apk = 0x7f0d0064;
        public static final int item_class = 0x7f0d0065;
        public static final int item_cloud_epic_plugin = 0x7f0d0066;
        public static final int item_codeeditor = 0x7f0d0067;
        public static final int item_dimension_unit = 0x7f0d0068;
        public static final int item_file = 0x7f0d0069;
        public static final int item_full_card_info = 0x7f0d006a;
        public static final int item_function = 0x7f0d006b;
        public static final int item_function_header = 0x7f0d006c;
        public static final int item_local_epic_plugin = 0x7f0d006d;
        public static final int item_null = 0x7f0d006e;
        public static final int item_operation_logs = 0x7f0d006f;
        public static final int item_signer = 0x7f0d0070;
        public static final int item_soft = 0x7f0d0071;
        public static final int item_string_list = 0x7f0d0072;
        public static final int item_task = 0x7f0d0073;
        public static final int item_task_info = 0x7f0d0074;
        public static final int item_template = 0x7f0d0075;
        public static final int loader_view = 0x7f0d0076;
        public static final int nav_header_main = 0x7f0d00aa;
        public static final int spinner_template_item = 0x7f0d00b4;
        public static final int status_empty = 0x7f0d00b5;
        public static final int status_footer = 0x7f0d00b6;
        public static final int test = 0x7f0d00b8;
    }

    public static final class menu {
        private menu() {}

        public static final int account = 0x7f0f0000;
        public static final int activity_main_drawer = 0x7f0f0001;
        public static final int code_editor = 0x7f0f0002;
        public static final int config_info_menu = 0x7f0f0003;
        public static final int function_menu = 0x7f0f0004;
        public static final int main = 0x7f0f0005;
        public static final int save = 0x7f0f0006;
        public static final int single_card = 0x7f0f0007;
        public static final int single_menu = 0x7f0f0008;
        public static final int soft_info_menu = 0x7f0f0009;
        public static final int soft_manager_menu = 0x7f0f000a;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 0x7f100000;
    }

    public static final class navigation {
        private navigation() {}

        public static final int mobile_navigation = 0x7f110000;
    }

    public static final class string {
        private string() {}

        public static final int account_pay = 0x7f13001b;
        public static final int add_task = 0x7f13001c;
        public static final int alias = 0x7f13001d;
        public static final int alias_exists = 0x7f13001e;
        public static final int aliaspass = 0x7f13001f;
        public static final int app_name = 0x7f130021;
        public static final int app_total_count = 0x7f130022;
        public static final int appkey = 0x7f130024;
        public static final int appname = 0x7f130025;
        public static final int card_buy = 0x7f130037;
        public static final int change = 0x7f130038;
        public static final int changePass = 0x7f130039;
        public static final int change_pass_successful = 0x7f13003a;
        public static final int copy_successful = 0x7f13003f;
        public static final int day_task_count = 0x7f130040;
        public static final int default_color = 0x7f130041;
        public static final int delete_jks_path = 0x7f130042;
        public static final int dialog_cancel = 0x7f130044;
        public static final int dialog_check_ads = 0x7f130045;
        public static final int dialog_delete = 0x7f130046;
        public static final int dialog_delete_app = 0x7f130047;
        public static final int dialog_delete_task = 0x7f130048;
        public static final int dialog_desc = 0x7f130049;
        public static final int dialog_export = 0x7f13004a;
        public static final int dialog_ignored_next = 0x7f13004b;
        public static final int dialog_ok = 0x7f13004c;
        public static final int dialog_title_tips = 0x7f13004d;
        public static final int download_resource = 0x7f13004e;
        public static final int download_resource_progress = 0x7f13004f;
        public static final int download_resource_successful = 0x7f130050;
        public static final int dump_dex_desc = 0x7f130051;
        public static final int email = 0x7f130052;
        public static final int exception_error = 0x7f130055;
        public static final int export_successful = 0x7f130056;
        public static final int file_choose = 0x7f13005a;
        public static final int file_not_apk = 0x7f13005b;
        public static final int forget = 0x7f13005c;
        public static final int forget_password = 0x7f13005d;
        public static final int function_choose = 0x7f13005e;
        public static final int get_token_fail = 0x7f13005f;
        public static final int loading = 0x7f130063;
        public static final int log_out = 0x7f130064;
        public static final int login = 0x7f130065;
        public static final int login_successful = 0x7f130066;
        public static final int logout = 0x7f130067;
        public static final int menu_about = 0x7f13008e;
        public static final int menu_account = 0x7f13008f;
        public static final int menu_account_config = 0x7f130090;
        public static final int menu_app_manage = 0x7f130091;
        public static final int menu_console = 0x7f130092;
        public static final int menu_custom_template_manage = 0x7f130093;
        public static final int menu_epic_plugin = 0x7f130094;
        public static final int menu_epic_plugin_manager = 0x7f130095;
        public static final int menu_extra = 0x7f130096;
        public static final int menu_function = 0x7f130097;
        public static final int menu_operation_logs = 0x7f130098;
        public static final int menu_private_ads_template = 0x7f130099;
        public static final int menu_private_groovy_shell_template = 0x7f13009a;
        public static final int menu_private_not_network_template = 0x7f13009b;
        public static final int menu_private_plugin_template = 0x7f13009c;
        public static final int menu_private_signer_template = 0x7f13009d;
        public static final int menu_private_template = 0x7f13009e;
        public static final int menu_private_xposed_module_template = 0x7f13009f;
        public static final int menu_public_art_hook_rule_template = 0x7f1300a0;
        public static final int menu_public_groovy_shell_template = 0x7f1300a1;
        public static final int menu_public_native_hook_rule_template = 0x7f1300a2;
        public static final int menu_public_plugin_template = 0x7f1300a3;
        public static final int menu_public_template = 0x7f1300a4;
        public static final int menu_public_xposed_module_template = 0x7f1300a5;
        public static final int menu_upgrade_log = 0x7f1300a6;
        public static final int menu_website = 0x7f1300a7;
        public static final int nav_header_desc = 0x7f1300e8;
        public static final int nav_header_subtitle = 0x7f1300e9;
        public static final int nav_header_title = 0x7f1300ea;
        public static final int navigation_drawer_close = 0x7f1300eb;
        public static final int navigation_drawer_open = 0x7f1300ec;
        public static final int new_password = 0x7f1300ed;
        public static final int next = 0x7f1300ee;
        public static final int not_login = 0x7f1300ef;
        public static final int not_more_data = 0x7f1300f0;
        public static final int not_select_function = 0x7f1300f1;
        public static final int old_password = 0x7f1300f2;
        public static final int other = 0x7f1300f3;
        public static final int packagename = 0x7f1300f4;
        public static final int packing_resource = 0x7f1300f5;
        public static final int packing_resource_progress = 0x7f1300f6;
        public static final int packing_resource_successful = 0x7f1300f7;
        public static final int password = 0x7f1300f8;
        public static final int password_notmatch = 0x7f1300f9;
        public static final int pay = 0x7f1300ff;
        public static final int pay_successful = 0x7f130100;
        public static final int projects = 0x7f130101;
        public static final int recharge_card = 0x7f130102;
        public static final int registr_successful = 0x7f130103;
        public static final int resource_upload = 0x7f130104;
        public static final int resource_upload_progress = 0x7f130105;
        public static final int rule_fail = 0x7f130106;
        public static final int select_activity = 0x7f13010b;
        public static final int select_apk_path = 0x7f13010c;
        public static final int select_cloud_app = 0x7f13010d;
        public static final int select_file_path = 0x7f13010e;
        public static final int select_not_network_config_template = 0x7f13010f;
        public static final int select_signerinfo = 0x7f130110;
        public static final int sign_up = 0x7f130113;
        public static final int size = 0x7f130114;
        public static final int status_complete = 0x7f130116;
        public static final int status_empty = 0x7f130117;
        public static final int status_fail = 0x7f130118;
        public static final int status_processing = 0x7f130119;
        public static final int status_wait = 0x7f13011a;
        public static final int task_busy = 0x7f13011b;
        public static final int task_exists = 0x7f13011c;
        public static final int task_time_day = 0x7f13011d;
        public static final int task_time_hour = 0x7f13011e;
        public static final int task_time_minute = 0x7f13011f;
        public static final int task_time_second = 0x7f130120;
        public static final int task_total_count = 0x7f130121;
        public static final int username = 0x7f130122;
        public static final int username_email = 0x7f130123;
        public static final int version = 0x7f130124;
        public static final int website = 0x7f130125;
        public static final int zipalign_tips = 0x7f130126;
    }

    public static final class style {
        private style() {}

        public static final int MyAlertDialogTheme = 0x7f140136;
        public static final int Theme_Epic = 0x7f140229;
        public static final int Theme_Epic_AppBarOverlay = 0x7f14022a;
        public static final int Theme_Epic_NoActionBar = 0x7f14022b;
        public static final int Theme_Epic_PopupOverlay = 0x7f14022c;
    }

    public static final class xml {
        private xml() {}

        public static final int file_paths = 0x7f160000;
    }
}
