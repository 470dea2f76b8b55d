/*
 * Declares a holder of 456 public int constants and nothing else: no methods, no mutable state and
 * no call order to respect. Each name maps to its own value. The values run without gaps from
 * 2131230720 to 2131231175 in the order the names are listed, so any constant equals 2131230720
 * plus its position counted from zero. The names are listed in character-code order: uppercase
 * initials first, then lowercase ones, with digits and underscores placed by their codes. The
 * class computes nothing at run time; callers read the numbers as fixed keys.
 */
package com.elsadex.instaxminiplay;

/**
 * Declared final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but an instance carries nothing of its own because every member is
 * static. Under the Java rules, reading a constant variable is not a field access, so referring to
 * any of these constants never triggers initialization of this class.
 */
public final class ViewIds {
    /**
     * ALT is at position zero and so holds the base value itself; ButtonHolder on the next line is
     * 2131230721, one above it. The nine names with an uppercase initial, ALT through TimerText,
     * occupy 2131230720 to 2131230728, because uppercase letters sort below lowercase ones.
     */
    public static final int ALT = 2131230720;
    public static final int ButtonHolder = 2131230721;
    public static final int CTRL = 2131230722;
    /**
     * FUNCTION precedes FrameOrderIndication because the comparison is decided at the second
     * character, where U has code 85 and r has code 114. FUNCTION is at position three, so its
     * value is 2131230723.
     */
    public static final int FUNCTION = 2131230723;
    public static final int FrameOrderIndication = 2131230724;
    public static final int META = 2131230725;
    public static final int SHIFT = 2131230726;
    public static final int SYM = 2131230727;
    /**
     * Each field is a compile-time constant, so a class that reads TimerText gets 2131230728
     * copied into its own compiled code. Editing a value here does not reach such a class until
     * that class is compiled again.
     */
    public static final int TimerText = 2131230728;
    /**
     * action0 comes before action_bar because the digit 0 (code 48) sorts below the underscore
     * (code 95). The names starting with action run from action0 at 2131230729 to actions at
     * 2131230747, nineteen consecutive values.
     */
    public static final int action0 = 2131230729;
    public static final int action_bar = 2131230730;
    public static final int action_bar_activity_content = 2131230731;
    public static final int action_bar_container = 2131230732;
    public static final int action_bar_root = 2131230733;
    public static final int action_bar_spinner = 2131230734;
    public static final int action_bar_subtitle = 2131230735;
    public static final int action_bar_title = 2131230736;
    public static final int action_container = 2131230737;
    public static final int action_context_bar = 2131230738;
    public static final int action_divider = 2131230739;
    public static final int action_image = 2131230740;
    public static final int action_menu_divider = 2131230741;
    public static final int action_menu_presenter = 2131230742;
    public static final int action_mode_bar = 2131230743;
    public static final int action_mode_bar_stub = 2131230744;
    public static final int action_mode_close_button = 2131230745;
    public static final int action_text = 2131230746;
    public static final int actions = 2131230747;
    public static final int activity_chooser_view_content = 2131230748;
    /**
     * add is at position 29, so its value is 2131230720 + 29 = 2131230749. The same sum recovers
     * any entry's value from its place in the list, which gives a quick check after editing one of
     * these lines.
     */
    public static final int add = 2131230749;
    public static final int adjust_height = 2131230750;
    public static final int adjust_width = 2131230751;
    public static final int agreeStatusToggle = 2131230752;
    public static final int alertTitle = 2131230753;
    public static final int all = 2131230754;
    public static final int always = 2131230755;
    public static final int async = 2131230756;
    public static final int auto = 2131230757;
    public static final int automatedTesting = 2131230758;
    public static final int backgroundView = 2131230759;
    public static final int barrier = 2131230760;
    public static final int beginning = 2131230761;
    public static final int blocking = 2131230762;
    public static final int bluetooth = 2131230763;
    public static final int bottom = 2131230764;
    /**
     * The 24 names with the btn prefix, btnAnalyticsSettings through btnmodify, form the
     * contiguous range 2131230765 to 2131230788. Inside that block, btnStartOff and btnTimer come
     * before btnclose because uppercase S and T have lower codes than lowercase c.
     */
    public static final int btnAnalyticsSettings = 2131230765;
    public static final int btnBackup = 2131230766;
    public static final int btnCancel = 2131230767;
    public static final int btnCapture = 2131230768;
    public static final int btnChinaPassword = 2131230769;
    public static final int btnConnect = 2131230770;
    public static final int btnDataTransfer = 2131230771;
    public static final int btnDelete = 2131230772;
    public static final int btnDownloadEnableDisable = 2131230773;
    public static final int btnFlash = 2131230774;
    public static final int btnGetStart = 2131230775;
    public static final int btnLiveViewToggle = 2131230776;
    public static final int btnNotConnect = 2131230777;
    public static final int btnOk = 2131230778;
    public static final int btnPrint = 2131230779;
    public static final int btnReproduce = 2131230780;
    public static final int btnRestore = 2131230781;
    public static final int btnSearch = 2131230782;
    public static final int btnSelectionImage = 2131230783;
    public static final int btnSetPassword = 2131230784;
    public static final int btnStartOff = 2131230785;
    public static final int btnTimer = 2131230786;
    public static final int btnclose = 2131230787;
    public static final int btnmodify = 2131230788;
    public static final int buttonPanel = 2131230789;
    /**
     * button_ok at 2131230790 and btnOk at 2131230778 are separate constants with different
     * values. Java identifiers are case-sensitive and the underscore counts, so neither name can
     * stand in for the other.
     */
    public static final int button_ok = 2131230790;
    public static final int cancel_action = 2131230791;
    public static final int captureLoadingView = 2131230792;
    public static final int capturedImage = 2131230793;
    public static final int capturedImageState = 2131230794;
    /**
     * center is at position 75 and equals 2131230795. center_horizontal and center_vertical follow
     * at 2131230796 and 2131230797, because a name that is a prefix of a longer one sorts first.
     */
    public static final int center = 2131230795;
    public static final int center_horizontal = 2131230796;
    public static final int center_vertical = 2131230797;
    public static final int chains = 2131230798;
    public static final int checkbox = 2131230799;
    public static final int chronometer = 2131230800;
    public static final int clip_horizontal = 2131230801;
    public static final int clip_vertical = 2131230802;
    public static final int collapseActionView = 2131230803;
    public static final int collectionView = 2131230804;
    public static final int confirmationButton = 2131230805;
    public static final int connectingStatus = 2131230806;
    /**
     * constraintLayout, constraintLayout2 and constraintLayoutTop are three distinct constants:
     * 2131230807, 2131230808 and 2131230809. The digit 2 sorts below uppercase T, which fixes
     * their order.
     */
    public static final int constraintLayout = 2131230807;
    public static final int constraintLayout2 = 2131230808;
    public static final int constraintLayoutTop = 2131230809;
    public static final int container = 2131230810;
    public static final int content = 2131230811;
    public static final int contentContainer = 2131230812;
    public static final int contentPanel = 2131230813;
    public static final int contentText = 2131230814;
    public static final int coordinator = 2131230815;
    /**
     * createFrame at 2131230816 and cropView at 2131230817 are neighbours because at their third
     * character e (101) sorts below o (111).
     */
    public static final int createFrame = 2131230816;
    public static final int cropView = 2131230817;
    public static final int custom = 2131230818;
    public static final int customPanel = 2131230819;
    public static final int custom_button_container = 2131230820;
    public static final int dark = 2131230821;
    public static final int dateOfPic = 2131230822;
    public static final int decor_content_parent = 2131230823;
    public static final int default_activity_button = 2131230824;
    public static final int deleted = 2131230825;
    public static final int design_bottom_sheet = 2131230826;
    public static final int design_menu_item_action_area = 2131230827;
    public static final int design_menu_item_action_area_stub = 2131230828;
    public static final int design_menu_item_text = 2131230829;
    public static final int design_navigation_view = 2131230830;
    /**
     * The four deviceBattery and deviceFilm names take the consecutive values 2131230831 to
     * 2131230834. Each status name is directly followed by its Icon counterpart, because the
     * longer name extends the shorter one.
     */
    public static final int deviceBatteryStatus = 2131230831;
    public static final int deviceBatteryStatusIcon = 2131230832;
    public static final int deviceFilmStatus = 2131230833;
    public static final int deviceFilmStatusIcon = 2131230834;
    public static final int deviceList = 2131230835;
    public static final int dialogContentContainer = 2131230836;
    public static final int dimensions = 2131230837;
    public static final int direct = 2131230838;
    public static final int disableHome = 2131230839;
    public static final int display_english = 2131230840;
    public static final int done = 2131230841;
    public static final int downloadComplete = 2131230842;
    public static final int downloadError = 2131230843;
    public static final int editTextConfirmEmail = 2131230844;
    public static final int editTextEmail = 2131230845;
    public static final int edit_query = 2131230846;
    public static final int emailBackup = 2131230847;
    public static final int end = 2131230848;
    public static final int end_padder = 2131230849;
    public static final int enterAlways = 2131230850;
    public static final int enterAlwaysCollapsed = 2131230851;
    public static final int etxtPassword = 2131230852;
    public static final int exitUntilCollapsed = 2131230853;
    public static final int expand_activities_button = 2131230854;
    public static final int expanded_menu = 2131230855;
    public static final int explanatory_text = 2131230856;
    /**
     * fab and fabHolder take 2131230857 and 2131230858; faqButton comes next because b sorts below
     * q.
     */
    public static final int fab = 2131230857;
    public static final int fabHolder = 2131230858;
    public static final int faqButton = 2131230859;
    public static final int fill = 2131230860;
    public static final int fill_horizontal = 2131230861;
    public static final int fill_vertical = 2131230862;
    public static final int filled = 2131230863;
    public static final int filmView = 2131230864;
    public static final int fixed = 2131230865;
    public static final int forever = 2131230866;
    /**
     * frameButton1 to frameButton3 hold 2131230867 to 2131230869. They are constant expressions
     * and no two values here coincide, so any mix of these fields can serve as case labels in one
     * switch statement without a duplicate-label compile error.
     */
    public static final int frameButton1 = 2131230867;
    public static final int frameButton2 = 2131230868;
    public static final int frameButton3 = 2131230869;
    public static final int frameEditBackground = 2131230870;
    public static final int frameLayout = 2131230871;
    public static final int frameLayout2 = 2131230872;
    public static final int frameLayout3 = 2131230873;
    public static final int frameLayout4 = 2131230874;
    public static final int frameView = 2131230875;
    public static final int ghost_view = 2131230876;
    public static final int giftIcon = 2131230877;
    public static final int gone = 2131230878;
    public static final int group_divider = 2131230879;
    public static final int groups = 2131230880;
    public static final int guidanceDescription = 2131230881;
    public static final int guidanceHeader = 2131230882;
    /**
     * The thirteen guideline names run from 2131230883 to 2131230895. guideline through guideline6
     * come first because digits sort below the underscore that begins guideline_bottom and the
     * names after it.
     */
    public static final int guideline = 2131230883;
    public static final int guideline2 = 2131230884;
    public static final int guideline3 = 2131230885;
    public static final int guideline4 = 2131230886;
    public static final int guideline5 = 2131230887;
    public static final int guideline6 = 2131230888;
    public static final int guideline_bottom = 2131230889;
    public static final int guideline_button_left = 2131230890;
    public static final int guideline_button_right = 2131230891;
    public static final int guideline_cancel = 2131230892;
    public static final int guideline_left = 2131230893;
    public static final int guideline_right = 2131230894;
    public static final int guideline_top = 2131230895;
    public static final int headerGroup = 2131230896;
    public static final int headerGuidline = 2131230897;
    public static final int headingContainer = 2131230898;
    public static final int home = 2131230899;
    public static final int homeAsUp = 2131230900;
    public static final int icon = 2131230901;
    public static final int icon_group = 2131230902;
    public static final int icon_only = 2131230903;
    public static final int ifRoom = 2131230904;
    /**
     * image, imageLayout, imageList and imageLists take 2131230905 to 2131230908. imageList and
     * imageLists differ only by a trailing s, yet they are separate constants one apart.
     */
    public static final int image = 2131230905;
    public static final int imageLayout = 2131230906;
    public static final int imageList = 2131230907;
    public static final int imageLists = 2131230908;
    public static final int imageView = 2131230909;
    /**
     * imageView11 precedes imageView3 because names compare character by character, not by numeric
     * suffix: the 1 of 11 (code 49) is below 3 (code 51). Their values are 2131230910 and
     * 2131230911.
     */
    public static final int imageView11 = 2131230910;
    public static final int imageView3 = 2131230911;
    public static final int imageView4 = 2131230912;
    public static final int imageView7 = 2131230913;
    public static final int imageViewStatus = 2131230914;
    public static final int imageViewThumb = 2131230915;
    public static final int imageViewThumbHolder = 2131230916;
    public static final int image_view_crop = 2131230917;
    public static final int image_view_logo = 2131230918;
    public static final int image_view_state_aspect_ratio = 2131230919;
    public static final int image_view_state_rotate = 2131230920;
    public static final int image_view_state_scale = 2131230921;
    public static final int imgFilmView = 2131230922;
    public static final int imgFrameView = 2131230923;
    public static final int imgRestoreComplete = 2131230924;
    public static final int imgThumbnail = 2131230925;
    public static final int imgTransferBackup = 2131230926;
    public static final int imgTransferRecovery = 2131230927;
    public static final int info = 2131230928;
    public static final int invisible = 2131230929;
    public static final int italic = 2131230930;
    public static final int itemContainer = 2131230931;
    public static final int item_touch_helper_previous_elevation = 2131230932;
    public static final int labeled = 2131230933;
    public static final int largeLabel = 2131230934;
    public static final int layoutCenter = 2131230935;
    public static final int layoutDownloadStatus = 2131230936;
    public static final int layoutOrigin = 2131230937;
    public static final int layout_aspect_ratio = 2131230938;
    public static final int layout_rotate_wheel = 2131230939;
    public static final int layout_scale_wheel = 2131230940;
    public static final int left = 2131230941;
    public static final int licenceButton = 2131230942;
    public static final int light = 2131230943;
    /**
     * line1 and line3, at 2131230944 and 2131230945, differ by one although their suffixes differ
     * by two. A value reflects only the name's position in this list, never the digits inside the
     * name.
     */
    public static final int line1 = 2131230944;
    public static final int line3 = 2131230945;
    public static final int linearLayout = 2131230946;
    public static final int linearLayout1 = 2131230947;
    public static final int linearLayout2 = 2131230948;
    public static final int linearLayout3 = 2131230949;
    public static final int linearLayout4 = 2131230950;
    public static final int listMode = 2131230951;
    public static final int listView = 2131230952;
    public static final int list_item = 2131230953;
    public static final int liveView = 2131230954;
    public static final int loginButton = 2131230955;
    public static final int logo = 2131230956;
    public static final int masked = 2131230957;
    public static final int media_actions = 2131230958;
    public static final int menuGuidline = 2131230959;
    /**
     * menuItem2 to menuItem5 (2131230960 to 2131230963) come before menu_crop and menu_loader, and
     * those come before menuitem1 at 2131230966, because uppercase I (73) is below underscore
     * (95), which is below lowercase i (105).
     */
    public static final int menuItem2 = 2131230960;
    public static final int menuItem3 = 2131230961;
    public static final int menuItem4 = 2131230962;
    public static final int menuItem5 = 2131230963;
    public static final int menu_crop = 2131230964;
    public static final int menu_loader = 2131230965;
    public static final int menuitem1 = 2131230966;
    public static final int message = 2131230967;
    public static final int middle = 2131230968;
    public static final int mini = 2131230969;
    public static final int mjpeg_live_view = 2131230970;
    public static final int mtrl_child_content_container = 2131230971;
    public static final int mtrl_internal_children_alpha_tag = 2131230972;
    public static final int multiply = 2131230973;
    public static final int navigation_header_container = 2131230974;
    public static final int never = 2131230975;
    public static final int newFrameIndication = 2131230976;
    public static final int none = 2131230977;
    public static final int normal = 2131230978;
    public static final int notification_background = 2131230979;
    public static final int notification_main_column = 2131230980;
    public static final int notification_main_column_container = 2131230981;
    /**
     * offRadio and onRadio, at 2131230982 and 2131230983, are separate values. Nothing here links
     * them to optionsRadioGroup at 2131230984 beyond sort order.
     */
    public static final int offRadio = 2131230982;
    public static final int onRadio = 2131230983;
    public static final int optionsRadioGroup = 2131230984;
    public static final int outline = 2131230985;
    public static final int packed = 2131230986;
    public static final int parallax = 2131230987;
    public static final int parent = 2131230988;
    public static final int parentPanel = 2131230989;
    public static final int parent_matrix = 2131230990;
    public static final int passoword = 2131230991;
    public static final int percent = 2131230992;
    public static final int pin = 2131230993;
    public static final int placeHolder = 2131230994;
    public static final int privacyPolicyButton = 2131230995;
    public static final int progresBar = 2131230996;
    public static final int progresImage = 2131230997;
    public static final int progressBar = 2131230998;
    public static final int progressBarBackup = 2131230999;
    /**
     * progressBarGif is at position 280, which gives 2131230720 + 280 = 2131231000. The class
     * gives that round value no special treatment; it is simply the next number in the run.
     */
    public static final int progressBarGif = 2131231000;
    public static final int progressText = 2131231001;
    public static final int progressView = 2131231002;
    public static final int progress_circular = 2131231003;
    public static final int progress_horizontal = 2131231004;
    public static final int radio = 2131231005;
    public static final int recyclerView = 2131231006;
    public static final int relativeLayout = 2131231007;
    public static final int relativeLayout2 = 2131231008;
    public static final int relativeLayout3 = 2131231009;
    public static final int relativeLayout5 = 2131231010;
    public static final int right = 2131231011;
    public static final int right_icon = 2131231012;
    public static final int right_side = 2131231013;
    public static final int rotate_scroll_wheel = 2131231014;
    public static final int save_image_matrix = 2131231015;
    public static final int save_non_transition_alpha = 2131231016;
    public static final int save_scale_type = 2131231017;
    public static final int scale_scroll_wheel = 2131231018;
    /**
     * screen at 2131231019 and the scroll names after it follow the same prefix rule: scroll comes
     * before scrollIndicatorDown, and scrollView2 follows scrollView, at 2131231024 and
     * 2131231025.
     */
    public static final int screen = 2131231019;
    public static final int scroll = 2131231020;
    public static final int scrollIndicatorDown = 2131231021;
    public static final int scrollIndicatorUp = 2131231022;
    public static final int scrollText = 2131231023;
    public static final int scrollView = 2131231024;
    public static final int scrollView2 = 2131231025;
    public static final int scrollable = 2131231026;
    /**
     * The ten search_ names occupy 2131231027 through 2131231036 with no other name between them.
     * search_badge is lowest because d sorts below r against search_bar, and searching_indicator
     * follows the block because underscore sorts below i.
     */
    public static final int search_badge = 2131231027;
    public static final int search_bar = 2131231028;
    public static final int search_button = 2131231029;
    public static final int search_close_btn = 2131231030;
    public static final int search_edit_frame = 2131231031;
    public static final int search_go_btn = 2131231032;
    public static final int search_mag_icon = 2131231033;
    public static final int search_plate = 2131231034;
    public static final int search_src_text = 2131231035;
    public static final int search_voice_btn = 2131231036;
    public static final int searching_indicator = 2131231037;
    public static final int section_text = 2131231038;
    public static final int selectImage = 2131231039;
    public static final int select_dialog_listview = 2131231040;
    public static final int selected = 2131231041;
    public static final int selectedImageView = 2131231042;
    public static final int shortcut = 2131231043;
    public static final int showCustom = 2131231044;
    public static final int showHome = 2131231045;
    public static final int showTitle = 2131231046;
    public static final int smallLabel = 2131231047;
    public static final int snackbar_action = 2131231048;
    public static final int snackbar_text = 2131231049;
    public static final int snap = 2131231050;
    public static final int snapMargins = 2131231051;
    public static final int spacer = 2131231052;
    public static final int split_action_bar = 2131231053;
    public static final int spread = 2131231054;
    public static final int spread_inside = 2131231055;
    public static final int src_atop = 2131231056;
    public static final int src_in = 2131231057;
    public static final int src_over = 2131231058;
    public static final int standard = 2131231059;
    public static final int start = 2131231060;
    /**
     * state_aspect_ratio, state_rotate and state_scale (2131231061 to 2131231063) mirror the names
     * image_view_state_aspect_ratio, image_view_state_rotate and image_view_state_scale at
     * 2131230919 to 2131230921. The two triples share no values, so each constant must be
     * referenced by its own name.
     */
    public static final int state_aspect_ratio = 2131231061;
    public static final int state_rotate = 2131231062;
    public static final int state_scale = 2131231063;
    public static final int status_bar_latest_event_content = 2131231064;
    public static final int statusbarLayout = 2131231065;
    public static final int stretch = 2131231066;
    public static final int submenuarrow = 2131231067;
    public static final int submit_area = 2131231068;
    public static final int tabMode = 2131231069;
    public static final int tag_transition_group = 2131231070;
    public static final int tag_unhandled_key_event_manager = 2131231071;
    public static final int tag_unhandled_key_listeners = 2131231072;
    /**
     * text at 2131231073 precedes text2 and then the textDialog names, because a name that is a
     * prefix of another is smaller and the digit 2 sorts below uppercase D.
     */
    public static final int text = 2131231073;
    public static final int text2 = 2131231074;
    public static final int textDialogContent = 2131231075;
    public static final int textDialogSubTitle = 2131231076;
    public static final int textDialogTitle = 2131231077;
    public static final int textDialogpassword = 2131231078;
    public static final int textSpacerNoButtons = 2131231079;
    public static final int textSpacerNoTitle = 2131231080;
    public static final int textStart = 2131231081;
    /**
     * textView through textView8 take 2131231082 to 2131231089. textView10 comes second because
     * the first character where it differs, 1, is below 2.
     */
    public static final int textView = 2131231082;
    public static final int textView10 = 2131231083;
    public static final int textView2 = 2131231084;
    public static final int textView3 = 2131231085;
    public static final int textView4 = 2131231086;
    public static final int textView5 = 2131231087;
    public static final int textView6 = 2131231088;
    public static final int textView8 = 2131231089;
    public static final int textViewSubTitle = 2131231090;
    public static final int textViewTitle = 2131231091;
    public static final int textWarningContent = 2131231092;
    public static final int textWarningTitle = 2131231093;
    /**
     * text_input_password_toggle and text_termsof_service follow textWarningTitle because
     * uppercase W sorts below underscore. textinput_counter comes after text_view_scale because
     * underscore sorts below lowercase i.
     */
    public static final int text_input_password_toggle = 2131231094;
    public static final int text_termsof_service = 2131231095;
    public static final int text_view_rotate = 2131231096;
    public static final int text_view_scale = 2131231097;
    public static final int textinput_counter = 2131231098;
    public static final int textinput_error = 2131231099;
    public static final int textinput_helper_text = 2131231100;
    public static final int time = 2131231101;
    public static final int title = 2131231102;
    public static final int titleDividerNoCustom = 2131231103;
    public static final int titleText = 2131231104;
    public static final int title_template = 2131231105;
    public static final int toolbar = 2131231106;
    public static final int toolbar_title = 2131231107;
    public static final int top = 2131231108;
    public static final int topPanel = 2131231109;
    public static final int touch_outside = 2131231110;
    public static final int transition_current_scene = 2131231111;
    public static final int transition_layout_save = 2131231112;
    public static final int transition_position = 2131231113;
    public static final int transition_scene_layoutid_cache = 2131231114;
    public static final int transition_transform = 2131231115;
    /**
     * The 34 names with the txt prefix fill 2131231116 to 2131231149 without interruption,
     * txtBackup first and txtWarningTitle last.
     */
    public static final int txtBackup = 2131231116;
    public static final int txtBackupDesc = 2131231117;
    public static final int txtBluetooth = 2131231118;
    public static final int txtConfirmation = 2131231119;
    public static final int txtConnectedDevice = 2131231120;
    public static final int txtContent = 2131231121;
    public static final int txtDataBackup = 2131231122;
    public static final int txtDataBackupDesc = 2131231123;
    public static final int txtDataBackupTitle = 2131231124;
    public static final int txtDataInheritingDesc = 2131231125;
    public static final int txtDataInheritingTitle = 2131231126;
    public static final int txtDataRestore = 2131231127;
    public static final int txtDataRestoreDesc = 2131231128;
    public static final int txtDesc = 2131231129;
    public static final int txtDeviceName = 2131231130;
    public static final int txtDialogTitle = 2131231131;
    public static final int txtDownloadStatus = 2131231132;
    public static final int txtEditTextLabel1 = 2131231133;
    public static final int txtEditTextLabel2 = 2131231134;
    public static final int txtExpdate = 2131231135;
    public static final int txtHeading = 2131231136;
    public static final int txtLinear = 2131231137;
    public static final int txtLiveView = 2131231138;
    public static final int txtMessage = 2131231139;
    public static final int txtPasswordIssued = 2131231140;
    public static final int txtProgress = 2131231141;
    public static final int txtPwd = 2131231142;
    public static final int txtRestoreDesc = 2131231143;
    public static final int txtRestorePassword = 2131231144;
    public static final int txtSubTitle = 2131231145;
    public static final int txtTermsOfUse = 2131231146;
    public static final int txtTitle = 2131231147;
    public static final int txtWarningContent = 2131231148;
    public static final int txtWarningTitle = 2131231149;
    /**
     * ucrop, ucrop_frame and ucrop_photobox hold 2131231150 to 2131231152. Like every entry, each
     * is one above its predecessor, so inserting a name here would require renumbering every later
     * line to keep the run gap-free.
     */
    public static final int ucrop = 2131231150;
    public static final int ucrop_frame = 2131231151;
    public static final int ucrop_photobox = 2131231152;
    public static final int underLine = 2131231153;
    public static final int uniform = 2131231154;
    public static final int unlabeled = 2131231155;
    public static final int up = 2131231156;
    public static final int useLogo = 2131231157;
    public static final int usermanualButton = 2131231158;
    public static final int versionNumber = 2131231159;
    public static final int videoDuration = 2131231160;
    public static final int view = 2131231161;
    public static final int view4 = 2131231162;
    public static final int view_offset_helper = 2131231163;
    public static final int view_overlay = 2131231164;
    public static final int visible = 2131231165;
    public static final int webView = 2131231166;
    public static final int wide = 2131231167;
    public static final int withText = 2131231168;
    /**
     * wrap, wrap_content and the four wrapper_ names run from 2131231169 to 2131231174.
     * wrap_content precedes wrapper_controls because underscore (95) is below p (112).
     */
    public static final int wrap = 2131231169;
    public static final int wrap_content = 2131231170;
    public static final int wrapper_controls = 2131231171;
    public static final int wrapper_reset_rotate = 2131231172;
    public static final int wrapper_rotate_by_angle = 2131231173;
    public static final int wrapper_states = 2131231174;
    /**
     * zoomableImageView is the last entry, at position 455, so its value 2131230720 + 455 =
     * 2131231175 is the largest here, and 456 constants are declared in all. That maximum is
     * 16252472 below Integer.MAX_VALUE, so further consecutive values still fit in an int without
     * overflow. No value here is zero or negative.
     */
    public static final int zoomableImageView = 2131231175;
}
