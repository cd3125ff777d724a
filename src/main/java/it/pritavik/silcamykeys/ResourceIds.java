/*
 * Holds a fixed table of int identifiers, one public static final field per name, with no methods
 * and no changing state. Values rise by exactly one per declaration in the order written, from
 * 2131230720 for ALT to 2131231289 for wrap_content. The 570 fields therefore cover that range
 * with no gap and no repeated value, so no two names can be confused by value. Most fields are
 * compile-time constants set where declared. Nine are blank finals that receive the missing values
 * in the static initializer at the end.
 */
package it.pritavik.silcamykeys;

/**
 * Generated view id resource values.
 */
public final class ResourceIds {
    /**
     * Names are ordered by character code, so the all-uppercase names ALT through SYM sort ahead
     * of every lowercase name and take the six lowest values, 2131230720 to 2131230725. Any
     * field's value equals 2131230720 plus its zero-based position in this list. For example, logo
     * sits at position 292 and holds 2131230720 + 292 = 2131231012.
     */
    public static final int ALT = 2131230720;
    public static final int CTRL = 2131230721;
    public static final int FUNCTION = 2131230722;
    public static final int META = 2131230723;
    public static final int SHIFT = 2131230724;
    public static final int SYM = 2131230725;
    /**
     * The first lowercase name continues the count straight after SYM's 2131230725 and takes
     * 2131230726, so the split between uppercase and lowercase names leaves no hole in the
     * numbering.
     */
    public static final int accessibility_action_clickable_span = 2131230726;
    public static final int accessibility_custom_action_0 = 2131230727;
    /**
     * Numbered suffixes sort as text, not as numbers: _1 is followed by _10 through _19 before _2,
     * which is why _10 holds 2131230729 while _2 holds 2131230739. The id for suffix n cannot be
     * computed as a base plus n; code has to name the field.
     */
    public static final int accessibility_custom_action_1 = 2131230728;
    public static final int accessibility_custom_action_10 = 2131230729;
    public static final int accessibility_custom_action_11 = 2131230730;
    public static final int accessibility_custom_action_12 = 2131230731;
    public static final int accessibility_custom_action_13 = 2131230732;
    public static final int accessibility_custom_action_14 = 2131230733;
    public static final int accessibility_custom_action_15 = 2131230734;
    public static final int accessibility_custom_action_16 = 2131230735;
    public static final int accessibility_custom_action_17 = 2131230736;
    public static final int accessibility_custom_action_18 = 2131230737;
    public static final int accessibility_custom_action_19 = 2131230738;
    /**
     * The text order resumes here at _2, one past _19's 2131230738. Then come _20 through _29,
     * then _3, _30 and _31, and the single digits _4 to _9 close the run at 2131230758.
     */
    public static final int accessibility_custom_action_2 = 2131230739;
    public static final int accessibility_custom_action_20 = 2131230740;
    public static final int accessibility_custom_action_21 = 2131230741;
    public static final int accessibility_custom_action_22 = 2131230742;
    public static final int accessibility_custom_action_23 = 2131230743;
    public static final int accessibility_custom_action_24 = 2131230744;
    public static final int accessibility_custom_action_25 = 2131230745;
    public static final int accessibility_custom_action_26 = 2131230746;
    public static final int accessibility_custom_action_27 = 2131230747;
    public static final int accessibility_custom_action_28 = 2131230748;
    public static final int accessibility_custom_action_29 = 2131230749;
    public static final int accessibility_custom_action_3 = 2131230750;
    public static final int accessibility_custom_action_30 = 2131230751;
    public static final int accessibility_custom_action_31 = 2131230752;
    public static final int accessibility_custom_action_4 = 2131230753;
    public static final int accessibility_custom_action_5 = 2131230754;
    public static final int accessibility_custom_action_6 = 2131230755;
    public static final int accessibility_custom_action_7 = 2131230756;
    public static final int accessibility_custom_action_8 = 2131230757;
    public static final int accessibility_custom_action_9 = 2131230758;
    /**
     * The digit in action0 has a lower character code than the underscore in action_account, so
     * action0 comes first and takes 2131230759.
     */
    public static final int action0 = 2131230759;
    public static final int action_account = 2131230760;
    public static final int action_bar = 2131230761;
    public static final int action_bar_activity_content = 2131230762;
    public static final int action_bar_container = 2131230763;
    public static final int action_bar_root = 2131230764;
    public static final int action_bar_spinner = 2131230765;
    public static final int action_bar_subtitle = 2131230766;
    public static final int action_bar_title = 2131230767;
    public static final int action_container = 2131230768;
    public static final int action_context_bar = 2131230769;
    public static final int action_delete = 2131230770;
    public static final int action_divider = 2131230771;
    public static final int action_edit = 2131230772;
    public static final int action_image = 2131230773;
    public static final int action_logout = 2131230774;
    public static final int action_menu_divider = 2131230775;
    public static final int action_menu_presenter = 2131230776;
    public static final int action_mode_bar = 2131230777;
    public static final int action_mode_bar_stub = 2131230778;
    public static final int action_mode_close_button = 2131230779;
    public static final int action_open_keychain = 2131230780;
    public static final int action_rename = 2131230781;
    public static final int action_save = 2131230782;
    public static final int action_search = 2131230783;
    public static final int action_text = 2131230784;
    /**
     * actions follows every action_ name because '_' has a lower character code than 's', and it
     * takes 2131230785.
     */
    public static final int actions = 2131230785;
    public static final int activity_chooser_view_content = 2131230786;
    public static final int add = 2131230787;
    public static final int adjust_height = 2131230788;
    public static final int adjust_width = 2131230789;
    public static final int alertTitle = 2131230790;
    public static final int all = 2131230791;
    public static final int always = 2131230792;
    public static final int anonymous_button = 2131230793;
    public static final int appBarLayout = 2131230794;
    public static final int appCompatImageView = 2131230795;
    public static final int async = 2131230796;
    public static final int auto = 2131230797;
    public static final int automatic = 2131230798;
    public static final int back = 2131230799;
    public static final int banner_body = 2131230800;
    public static final int banner_content_root = 2131230801;
    public static final int banner_image = 2131230802;
    public static final int banner_root = 2131230803;
    public static final int banner_title = 2131230804;
    public static final int barrier = 2131230805;
    public static final int beginning = 2131230806;
    public static final int blocking = 2131230807;
    public static final int body_scroll = 2131230808;
    public static final int bottom = 2131230809;
    public static final int box_count = 2131230810;
    public static final int browser_actions_header_text = 2131230811;
    public static final int browser_actions_menu_item_icon = 2131230812;
    public static final int browser_actions_menu_item_text = 2131230813;
    public static final int browser_actions_menu_items = 2131230814;
    public static final int browser_actions_menu_view = 2131230815;
    /**
     * Declared without an initializer, so this is a blank final rather than a constant variable.
     * The static initializer assigns 2131230816, the value between browser_actions_menu_view at
     * 2131230815 and btn_close at 2131230817. Because it is not a compile-time constant, it cannot
     * be a switch case label or an annotation element value. Other classes also read it at run
     * time instead of copying its number into their own code.
     */
    public static final int btn_accept;
    public static final int btn_close = 2131230817;
    public static final int btn_holder = 2131230818;
    /**
     * This blank final gets 2131230819 from the static initializer, between btn_holder at
     * 2131230818 and button at 2131230820. Reading it from another class first initializes this
     * class if that has not happened yet.
     */
    public static final int btn_reject;
    /**
     * A name that is a prefix of others sorts first, and uppercase letters have lower codes than
     * '_'. So button, buttonPanel and then the button_ names follow in that order, at 2131230820,
     * 2131230821 and from 2131230822 onward.
     */
    public static final int button = 2131230820;
    public static final int buttonPanel = 2131230821;
    public static final int button_add_key = 2131230822;
    public static final int button_confirm = 2131230823;
    public static final int button_continue = 2131230824;
    public static final int button_create = 2131230825;
    public static final int button_delete = 2131230826;
    public static final int button_done = 2131230827;
    public static final int button_edit = 2131230828;
    public static final int button_my_keys = 2131230829;
    public static final int button_next = 2131230830;
    public static final int button_resend_email = 2131230831;
    public static final int button_retake = 2131230832;
    public static final int button_retry = 2131230833;
    public static final int button_search_key = 2131230834;
    public static final int button_select = 2131230835;
    public static final int button_share = 2131230836;
    public static final int button_sign_in = 2131230837;
    public static final int button_take_picture = 2131230838;
    public static final int camera_view = 2131230839;
    public static final int cancel_action = 2131230840;
    public static final int cancel_button = 2131230841;
    public static final int card_content_root = 2131230842;
    public static final int card_root = 2131230843;
    /**
     * This blank final is assigned 2131230844 in the static initializer, between card_root at
     * 2131230843 and center at 2131230845, so like btn_accept it cannot be used as a switch case.
     */
    public static final int cbNotShowAgain;
    public static final int center = 2131230845;
    public static final int center_horizontal = 2131230846;
    public static final int center_vertical = 2131230847;
    public static final int chains = 2131230848;
    public static final int checkbox = 2131230849;
    public static final int checked = 2131230850;
    public static final int chronometer = 2131230851;
    public static final int circular = 2131230852;
    public static final int clip_horizontal = 2131230853;
    public static final int clip_vertical = 2131230854;
    public static final int collapseActionView = 2131230855;
    public static final int collapse_button = 2131230856;
    public static final int color = 2131230857;
    /**
     * The ten names sharing this prefix occupy 2131230858 through 2131230867 as one unbroken
     * block, since no other name sorts between them; color precedes them because 'l' comes before
     * 'm'.
     */
    public static final int com_facebook_body_frame = 2131230858;
    public static final int com_facebook_button_xout = 2131230859;
    public static final int com_facebook_device_auth_instructions = 2131230860;
    public static final int com_facebook_fragment_container = 2131230861;
    public static final int com_facebook_login_fragment_progress_bar = 2131230862;
    public static final int com_facebook_smart_instructions_0 = 2131230863;
    public static final int com_facebook_smart_instructions_or = 2131230864;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131230865;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131230866;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131230867;
    public static final int confirmation_code = 2131230868;
    public static final int confirmation_code_layout = 2131230869;
    public static final int const_layout_take_photo = 2131230870;
    public static final int container = 2131230871;
    public static final int content = 2131230872;
    public static final int contentPanel = 2131230873;
    public static final int continuous = 2131230874;
    public static final int coordinator = 2131230875;
    public static final int coordinatorLayout = 2131230876;
    public static final int country_list = 2131230877;
    public static final int cross_device_linking_body = 2131230878;
    public static final int custom = 2131230879;
    public static final int customPanel = 2131230880;
    public static final int dark = 2131230881;
    public static final int decor_content_parent = 2131230882;
    public static final int default_activity_button = 2131230883;
    public static final int description_keychain = 2131230884;
    public static final int design_bottom_sheet = 2131230885;
    public static final int design_menu_item_action_area = 2131230886;
    public static final int design_menu_item_action_area_stub = 2131230887;
    public static final int design_menu_item_text = 2131230888;
    public static final int design_navigation_view = 2131230889;
    public static final int dialog_button = 2131230890;
    public static final int dimensions = 2131230891;
    public static final int direct = 2131230892;
    public static final int disableHome = 2131230893;
    public static final int display_always = 2131230894;
    public static final int divisor_last_keychain = 2131230895;
    public static final int drop = 2131230896;
    public static final int dynamic = 2131230897;
    public static final int edit_address = 2131230898;
    public static final int edit_name = 2131230899;
    public static final int edit_phone_number = 2131230900;
    public static final int edit_query = 2131230901;
    public static final int email = 2131230902;
    public static final int email_button = 2131230903;
    public static final int email_footer_tos_and_pp_text = 2131230904;
    public static final int email_layout = 2131230905;
    public static final int email_top_layout = 2131230906;
    public static final int email_tos_and_pp_text = 2131230907;
    public static final int end = 2131230908;
    public static final int end_padder = 2131230909;
    public static final int enterAlways = 2131230910;
    public static final int enterAlwaysCollapsed = 2131230911;
    public static final int et_location = 2131230912;
    public static final int et_name = 2131230913;
    public static final int et_name_key = 2131230914;
    public static final int exitUntilCollapsed = 2131230915;
    public static final int expand_activities_button = 2131230916;
    public static final int expanded_menu = 2131230917;
    public static final int fab_add = 2131230918;
    public static final int fab_add_friend = 2131230919;
    public static final int fab_change_picture = 2131230920;
    public static final int fill = 2131230921;
    public static final int fill_horizontal = 2131230922;
    public static final int fill_vertical = 2131230923;
    public static final int filled = 2131230924;
    public static final int fixed = 2131230925;
    public static final int focusMarkerContainer = 2131230926;
    public static final int forever = 2131230927;
    public static final int fragment_phone = 2131230928;
    public static final int fragment_register_email = 2131230929;
    public static final int front = 2131230930;
    public static final int ghost_view = 2131230931;
    public static final int gif = 2131230932;
    public static final int glide_custom_view_target_tag = 2131230933;
    public static final int gone = 2131230934;
    public static final int group_divider = 2131230935;
    public static final int groups = 2131230936;
    public static final int guideline = 2131230937;
    public static final int header = 2131230938;
    public static final int header_text = 2131230939;
    public static final int heading = 2131230940;
    public static final int highest = 2131230941;
    public static final int home = 2131230942;
    public static final int homeAsUp = 2131230943;
    public static final int horizontal = 2131230944;
    public static final int icon = 2131230945;
    public static final int icon_group = 2131230946;
    public static final int icon_keys_counter = 2131230947;
    public static final int icon_only = 2131230948;
    public static final int ifRoom = 2131230949;
    public static final int image = 2131230950;
    /**
     * Uppercase letters have lower character codes than '_', so imageCategory, imageView and
     * imageView3 come before every image_ name and take 2131230951 to 2131230953.
     */
    public static final int imageCategory = 2131230951;
    public static final int imageView = 2131230952;
    public static final int imageView3 = 2131230953;
    public static final int image_confirmation = 2131230954;
    public static final int image_content_root = 2131230955;
    public static final int image_expanded = 2131230956;
    public static final int image_key = 2131230957;
    public static final int image_overlay_guide = 2131230958;
    public static final int image_root = 2131230959;
    public static final int image_splash = 2131230960;
    public static final int image_thumbnail = 2131230961;
    public static final int image_view = 2131230962;
    /**
     * These three blank finals get the consecutive values 2131230963, 2131230964 and 2131230965
     * from the static initializer, filling the run between image_view at 2131230962 and imgAbout
     * at 2131230966.
     */
    public static final int image_view_tutorial_done;
    public static final int image_view_tutorial_left;
    public static final int image_view_tutorial_right;
    /**
     * Every img name sorts after all ima names because 'g' follows 'a'. Within the img names,
     * imgAbout and imgKeychainType come before the img_ names because uppercase letters precede
     * '_'.
     */
    public static final int imgAbout = 2131230966;
    public static final int imgKeychainType = 2131230967;
    public static final int img_back_progress = 2131230968;
    public static final int img_go_home = 2131230969;
    public static final int img_icon = 2131230970;
    /**
     * The six indicator ids run from 2131230971 to 2131230976, so here img_indicator_k equals
     * 2131230970 plus k. That holds only because no other name sorts between them and every suffix
     * is a single digit.
     */
    public static final int img_indicator_1 = 2131230971;
    public static final int img_indicator_2 = 2131230972;
    public static final int img_indicator_3 = 2131230973;
    public static final int img_indicator_4 = 2131230974;
    public static final int img_indicator_5 = 2131230975;
    public static final int img_indicator_6 = 2131230976;
    public static final int img_key = 2131230977;
    public static final int img_keychain = 2131230978;
    public static final int img_menu = 2131230979;
    public static final int img_take_picture = 2131230980;
    public static final int img_type = 2131230981;
    public static final int indicator = 2131230982;
    public static final int indicator_location = 2131230983;
    public static final int indicator_name = 2131230984;
    public static final int info = 2131230985;
    public static final int inline = 2131230986;
    public static final int input_keychain_location = 2131230987;
    public static final int input_keychain_name = 2131230988;
    public static final int input_ly_address = 2131230989;
    public static final int input_ly_name = 2131230990;
    public static final int invisible = 2131230991;
    public static final int invisible_frame = 2131230992;
    public static final int italic = 2131230993;
    public static final int item_touch_helper_previous_elevation = 2131230994;
    public static final int label_icon = 2131230995;
    public static final int label_identify_key = 2131230996;
    public static final int label_title_identification = 2131230997;
    public static final int labeled = 2131230998;
    public static final int large = 2131230999;
    public static final int largeLabel = 2131231000;
    public static final int layout_confirm = 2131231001;
    public static final int lazy = 2131231002;
    public static final int left = 2131231003;
    public static final int light = 2131231004;
    public static final int line1 = 2131231005;
    public static final int line3 = 2131231006;
    public static final int linearLayout = 2131231007;
    public static final int linearLayout2 = 2131231008;
    public static final int listMode = 2131231009;
    public static final int list_item = 2131231010;
    public static final int list_types = 2131231011;
    public static final int logo = 2131231012;
    public static final int lowest = 2131231013;
    public static final int ly_add_key = 2131231014;
    public static final int ly_choose_keychain = 2131231015;
    public static final int ly_delete_profile = 2131231016;
    public static final int ly_icon = 2131231017;
    public static final int ly_identify_another_key = 2131231018;
    public static final int ly_identify_key = 2131231019;
    public static final int ly_incorrect = 2131231020;
    public static final int ly_list_keychains = 2131231021;
    public static final int ly_overlay = 2131231022;
    public static final int ly_photo_indicators = 2131231023;
    public static final int ly_rating = 2131231024;
    public static final int ly_skip = 2131231025;
    public static final int ly_training_in_progress = 2131231026;
    public static final int ly_try_again = 2131231027;
    public static final int ly_type = 2131231028;
    public static final int ly_unknown = 2131231029;
    public static final int main_tos_and_pp = 2131231030;
    public static final int masked = 2131231031;
    /**
     * The max names are ordered by their first digit as text, so max1080p at 2131231032 comes
     * before max480p at 2131231034. The size of the numbers in the names has no effect on the
     * values.
     */
    public static final int max1080p = 2131231032;
    public static final int max2160p = 2131231033;
    public static final int max480p = 2131231034;
    public static final int max720p = 2131231035;
    /**
     * The sixteen md_ names form one unbroken block from 2131231036 to 2131231051, ordered by
     * character code, with uppercase letters inside a name sorting before lowercase ones.
     */
    public static final int md_buttonDefaultNegative = 2131231036;
    public static final int md_buttonDefaultNeutral = 2131231037;
    public static final int md_buttonDefaultPositive = 2131231038;
    public static final int md_content = 2131231039;
    public static final int md_contentListViewFrame = 2131231040;
    public static final int md_contentRecyclerView = 2131231041;
    public static final int md_contentScrollView = 2131231042;
    public static final int md_control = 2131231043;
    public static final int md_customViewFrame = 2131231044;
    public static final int md_icon = 2131231045;
    public static final int md_label = 2131231046;
    public static final int md_minMax = 2131231047;
    public static final int md_promptCheckbox = 2131231048;
    public static final int md_root = 2131231049;
    public static final int md_title = 2131231050;
    public static final int md_titleFrame = 2131231051;
    public static final int media_actions = 2131231052;
    public static final int message = 2131231053;
    public static final int message_body = 2131231054;
    public static final int message_title = 2131231055;
    public static final int middle = 2131231056;
    public static final int mini = 2131231057;
    public static final int modal_content_root = 2131231058;
    public static final int modal_root = 2131231059;
    public static final int mtrl_child_content_container = 2131231060;
    public static final int mtrl_internal_children_alpha_tag = 2131231061;
    public static final int multiply = 2131231062;
    public static final int name = 2131231063;
    public static final int name_key = 2131231064;
    public static final int name_keychain = 2131231065;
    public static final int name_layout = 2131231066;
    public static final int navigation_header_container = 2131231067;
    public static final int never = 2131231068;
    public static final int never_display = 2131231069;
    public static final int none = 2131231070;
    public static final int normal = 2131231071;
    public static final int notification_background = 2131231072;
    public static final int notification_main_column = 2131231073;
    public static final int notification_main_column_container = 2131231074;
    public static final int off = 2131231075;
    public static final int on = 2131231076;
    public static final int open_graph = 2131231077;
    public static final int outline = 2131231078;
    public static final int packed = 2131231079;
    public static final int page = 2131231080;
    public static final int pageIndicatorView = 2131231081;
    public static final int pager = 2131231082;
    public static final int pager_shared_keys = 2131231083;
    public static final int parallax = 2131231084;
    public static final int parent = 2131231085;
    public static final int parentPanel = 2131231086;
    public static final int parent_matrix = 2131231087;
    public static final int password = 2131231088;
    public static final int password_layout = 2131231089;
    /**
     * This blank final is set to 2131231090 in the static initializer, between password_layout at
     * 2131231089 and percent at 2131231091.
     */
    public static final int pb_loading;
    public static final int percent = 2131231091;
    public static final int phone_button = 2131231092;
    public static final int phone_layout = 2131231093;
    public static final int phone_number = 2131231094;
    public static final int picture = 2131231095;
    public static final int pin = 2131231096;
    public static final int primary_button = 2131231097;
    public static final int profile = 2131231098;
    public static final int progress_bar = 2131231099;
    public static final int progress_circular = 2131231100;
    public static final int progress_horizontal = 2131231101;
    public static final int progress_identify = 2131231102;
    public static final int progress_splash = 2131231103;
    public static final int qvga = 2131231104;
    public static final int radio = 2131231105;
    /**
     * recycle_view_keychains sorts ahead of the recycler_ names because '_' has a lower code than
     * 'r', so it takes 2131231106 and recycler_friends follows at 2131231107.
     */
    public static final int recycle_view_keychains = 2131231106;
    public static final int recycler_friends = 2131231107;
    public static final int recycler_keychains = 2131231108;
    public static final int recycler_keys = 2131231109;
    public static final int recycler_photos = 2131231110;
    public static final int resend_barrier = 2131231111;
    public static final int resend_code = 2131231112;
    public static final int right = 2131231113;
    public static final int right_icon = 2131231114;
    public static final int right_side = 2131231115;
    public static final int root = 2131231116;
    public static final int save_image_matrix = 2131231117;
    public static final int save_non_transition_alpha = 2131231118;
    public static final int save_scale_type = 2131231119;
    public static final int scale = 2131231120;
    public static final int scale_down = 2131231121;
    public static final int screen = 2131231122;
    public static final int scroll = 2131231123;
    public static final int scrollIndicatorDown = 2131231124;
    public static final int scrollIndicatorUp = 2131231125;
    public static final int scrollView = 2131231126;
    public static final int scrollable = 2131231127;
    public static final int search = 2131231128;
    public static final int search_badge = 2131231129;
    public static final int search_bar = 2131231130;
    public static final int search_button = 2131231131;
    public static final int search_close_btn = 2131231132;
    public static final int search_edit_frame = 2131231133;
    public static final int search_go_btn = 2131231134;
    public static final int search_mag_icon = 2131231135;
    public static final int search_plate = 2131231136;
    public static final int search_src_text = 2131231137;
    public static final int search_voice_btn = 2131231138;
    public static final int secondary_button = 2131231139;
    public static final int select_dialog_listview = 2131231140;
    public static final int selected = 2131231141;
    public static final int send_code = 2131231142;
    public static final int send_sms_tos = 2131231143;
    public static final int shortcut = 2131231144;
    public static final int showCustom = 2131231145;
    public static final int showHome = 2131231146;
    public static final int showTitle = 2131231147;
    public static final int sign_in_email_sent_header_text = 2131231148;
    public static final int sign_in_email_sent_text = 2131231149;
    public static final int slide = 2131231150;
    public static final int small = 2131231151;
    public static final int smallLabel = 2131231152;
    public static final int snackbar_action = 2131231153;
    public static final int snackbar_text = 2131231154;
    public static final int snap = 2131231155;
    public static final int snapMargins = 2131231156;
    public static final int spacer = 2131231157;
    public static final int speed = 2131231158;
    public static final int spinner_type = 2131231159;
    public static final int split_action_bar = 2131231160;
    public static final int spread = 2131231161;
    public static final int spread_inside = 2131231162;
    public static final int src_atop = 2131231163;
    public static final int src_in = 2131231164;
    public static final int src_over = 2131231165;
    public static final int standard = 2131231166;
    public static final int start = 2131231167;
    public static final int status_bar_latest_event_content = 2131231168;
    public static final int still = 2131231169;
    public static final int stretch = 2131231170;
    public static final int strict = 2131231171;
    public static final int submenuarrow = 2131231172;
    public static final int submit_area = 2131231173;
    public static final int surface_view = 2131231174;
    public static final int surface_view_container = 2131231175;
    public static final int swap = 2131231176;
    public static final int tabMode = 2131231177;
    public static final int tabs_shared_keys = 2131231178;
    /**
     * The eight tag_ names hold 2131231179 through 2131231186 with no other name between them.
     */
    public static final int tag_accessibility_actions = 2131231179;
    public static final int tag_accessibility_clickable_spans = 2131231180;
    public static final int tag_accessibility_heading = 2131231181;
    public static final int tag_accessibility_pane_title = 2131231182;
    public static final int tag_screen_reader_focusable = 2131231183;
    public static final int tag_transition_group = 2131231184;
    public static final int tag_unhandled_key_event_manager = 2131231185;
    public static final int tag_unhandled_key_listeners = 2131231186;
    public static final int tap = 2131231187;
    public static final int tapWithMarker = 2131231188;
    public static final int text = 2131231189;
    /**
     * text2 precedes textSpacerNoButtons because '2' has a lower code than 'S', and both precede
     * the text_ names because digits and uppercase letters come before '_'.
     */
    public static final int text2 = 2131231190;
    public static final int textSpacerNoButtons = 2131231191;
    public static final int textSpacerNoTitle = 2131231192;
    public static final int textStart = 2131231193;
    public static final int text_address = 2131231194;
    public static final int text_description = 2131231195;
    public static final int text_email = 2131231196;
    public static final int text_input_password_toggle = 2131231197;
    public static final int text_keychain = 2131231198;
    public static final int text_keychain_name = 2131231199;
    public static final int text_keys_counter = 2131231200;
    public static final int text_name = 2131231201;
    public static final int text_name_keychain = 2131231202;
    public static final int text_notification = 2131231203;
    public static final int text_notification_not_almost_two_keys = 2131231204;
    public static final int text_notification_training_in_progress = 2131231205;
    public static final int text_search = 2131231206;
    public static final int text_share_counter = 2131231207;
    public static final int text_share_label = 2131231208;
    public static final int text_side_a = 2131231209;
    public static final int text_side_b = 2131231210;
    public static final int text_title = 2131231211;
    public static final int text_title_keychain = 2131231212;
    public static final int text_type = 2131231213;
    public static final int text_user_email = 2131231214;
    public static final int text_user_name = 2131231215;
    /**
     * The textinput_ names follow all text_ names because '_' precedes lowercase letters.
     * texture_view comes after them because 'u' follows 'i'.
     */
    public static final int textinput_counter = 2131231216;
    public static final int textinput_error = 2131231217;
    public static final int textinput_helper_text = 2131231218;
    public static final int texture_view = 2131231219;
    public static final int thinWorm = 2131231220;
    public static final int ticker = 2131231221;
    public static final int time = 2131231222;
    public static final int title = 2131231223;
    public static final int titleDividerNoCustom = 2131231224;
    public static final int title_logo = 2131231225;
    public static final int title_template = 2131231226;
    public static final int title_type = 2131231227;
    /**
     * This blank final is given 2131231228 in the static initializer, between title_type at
     * 2131231227 and top at 2131231229. Like the other blank finals, it is not a constant
     * expression.
     */
    public static final int toolbar;
    public static final int top = 2131231229;
    public static final int topPanel = 2131231230;
    public static final int top_level_view = 2131231231;
    public static final int top_progress_bar = 2131231232;
    public static final int torch = 2131231233;
    public static final int touch_outside = 2131231234;
    public static final int transition_current_scene = 2131231235;
    public static final int transition_layout_save = 2131231236;
    public static final int transition_position = 2131231237;
    public static final int transition_scene_layoutid_cache = 2131231238;
    public static final int transition_transform = 2131231239;
    public static final int trouble_signing_in = 2131231240;
    public static final int trouble_signing_in_possible_fixes = 2131231241;
    /**
     * txtCountKeys, txtDescriptionKeychain and txtNameKeychain come before the txt_ names because
     * uppercase letters precede '_', and they hold 2131231242 to 2131231244.
     */
    public static final int txtCountKeys = 2131231242;
    public static final int txtDescriptionKeychain = 2131231243;
    public static final int txtNameKeychain = 2131231244;
    public static final int txt_choose_dismiss = 2131231245;
    public static final int txt_choose_dont_show_again = 2131231246;
    public static final int txt_choose_keychain = 2131231247;
    public static final int txt_choose_not_remind = 2131231248;
    public static final int txt_choose_ok = 2131231249;
    public static final int txt_content = 2131231250;
    public static final int txt_correct = 2131231251;
    public static final int txt_create_keychain = 2131231252;
    public static final int txt_crop_instructions = 2131231253;
    public static final int txt_delete = 2131231254;
    public static final int txt_exit = 2131231255;
    public static final int txt_identify_another_key = 2131231256;
    public static final int txt_incorrect = 2131231257;
    public static final int txt_last_keychain = 2131231258;
    public static final int txt_name_keychain = 2131231259;
    public static final int txt_rename = 2131231260;
    public static final int txt_title = 2131231261;
    public static final int txt_try_again = 2131231262;
    public static final int txt_version = 2131231263;
    public static final int unchecked = 2131231264;
    public static final int uniform = 2131231265;
    public static final int unknown = 2131231266;
    public static final int unlabeled = 2131231267;
    public static final int up = 2131231268;
    public static final int useLogo = 2131231269;
    public static final int vertical = 2131231270;
    public static final int view = 2131231271;
    /**
     * Digits sort before '_', so view, view2 and view3 take 2131231271 to 2131231273, ahead of
     * view_offset_helper at 2131231274.
     */
    public static final int view2 = 2131231272;
    public static final int view3 = 2131231273;
    public static final int view_offset_helper = 2131231274;
    public static final int view_pager = 2131231275;
    public static final int view_separator = 2131231276;
    public static final int visible = 2131231277;
    public static final int walker = 2131231278;
    public static final int walker3 = 2131231279;
    /**
     * This blank final is assigned 2131231280, between walker3 at 2131231279 and
     * welcome_back_email_link_body at 2131231281. It is the last of the nine to be filled in by
     * the static initializer.
     */
    public static final int webview;
    public static final int welcome_back_email_link_body = 2131231281;
    public static final int welcome_back_idp_button = 2131231282;
    public static final int welcome_back_idp_prompt = 2131231283;
    public static final int welcome_back_password_body = 2131231284;
    public static final int wide = 2131231285;
    public static final int withText = 2131231286;
    public static final int worm = 2131231287;
    public static final int wrap = 2131231288;
    /**
     * This is the last and highest value, 2131231289. It is 569 above ALT, which matches its
     * zero-based position among the 570 fields.
     */
    public static final int wrap_content = 2131231289;

    static {
        // Runs once, when the class is initialized, and gives each of the nine blank finals its
        // only assignment. Java requires each of them to be definitely assigned exactly once
        // before this block ends. Removing one of these lines, or assigning the same field twice,
        // fails compilation. None of the assignments reads another field, so their order does not
        // change any result.
        btn_accept = 2131230816;
        btn_reject = 2131230819;
        cbNotShowAgain = 2131230844;
        // The three tutorial ids are consecutive because their names differ only in the last word,
        // which sorts as done, left, right.
        image_view_tutorial_done = 2131230963;
        image_view_tutorial_left = 2131230964;
        image_view_tutorial_right = 2131230965;
        pb_loading = 2131231090;
        toolbar = 2131231228;
        webview = 2131231280;
    }
}
