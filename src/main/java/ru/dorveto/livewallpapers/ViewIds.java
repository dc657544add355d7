/*
 * Holds a fixed table of named int identifiers in one holder class, with no methods, state or
 * logic of its own. Other code reads these values by name, for example ViewIds.menuButton, and
 * compares or passes them on. Each field is a static final int set from a literal, so it is a
 * compile-time constant. javac copies its value into every class that uses it, and a using class
 * keeps the old number until it is recompiled. Names are sorted in String.compareTo order,
 * uppercase before lowercase, and the values rise by one per field in that order, starting at
 * 2131361792.
 */
package ru.dorveto.livewallpapers;

/**
 * Every member is static, so callers read fields through the class name and never need an
 * instance. Because every field is a constant variable, each one can be used as a case label in a
 * switch or as an annotation argument, which a non-constant int field could not be.
 */
public final class ViewIds {
    /**
     * ALT sorts first and has the lowest value, 2131361792, so every later value is this base plus
     * the field's position, counting from zero. All values are below Integer.MAX_VALUE of
     * 2147483647, so each one fits in a positive int with no overflow or sign change.
     */
    public static final int ALT = 2131361792;
    /**
     * Accordion is one past ALT: 2131361792 + 1 = 2131361793. Each later field follows the same
     * step, so no two fields here share a value, and a number maps back to exactly one name.
     */
    public static final int Accordion = 2131361793;
    public static final int Background2Foreground = 2131361794;
    public static final int CTRL = 2131361795;
    public static final int CubeIn = 2131361796;
    /**
     * Default and default_activity_button are separate fields with separate values, 2131361797 and
     * 2131361899. Java names are case-sensitive, so code that swaps one spelling for the other
     * gets a different number and raises no compile error.
     */
    public static final int Default = 2131361797;
    public static final int DepthPage = 2131361798;
    public static final int FUNCTION = 2131361799;
    public static final int Fade = 2131361800;
    public static final int FlipHorizontal = 2131361801;
    public static final int FlipPage = 2131361802;
    public static final int Foreground2Background = 2131361803;
    public static final int META = 2131361804;
    public static final int Now = 2131361805;
    public static final int RotateDown = 2131361806;
    public static final int RotateUp = 2131361807;
    public static final int SHIFT = 2131361808;
    public static final int SYM = 2131361809;
    public static final int ScrollView01 = 2131361810;
    public static final int Stack = 2131361811;
    public static final int Tablet = 2131361812;
    public static final int ZoomIn = 2131361813;
    public static final int ZoomOut = 2131361814;
    /**
     * ZoomOutSlide is the last name that starts with an uppercase letter. Uppercase letters sort
     * before lowercase in String order, so the 24 names from ALT to here take the values
     * 2131361792 through 2131361815.
     */
    public static final int ZoomOutSlide = 2131361815;
    /**
     * action0 is the first lowercase-led name: 2131361792 + 24 = 2131361816. The lowercase block
     * continues from here in sorted order to the end of the class.
     */
    public static final int action0 = 2131361816;
    public static final int action_bar = 2131361817;
    public static final int action_bar_activity_content = 2131361818;
    public static final int action_bar_container = 2131361819;
    public static final int action_bar_root = 2131361820;
    public static final int action_bar_spinner = 2131361821;
    public static final int action_bar_subtitle = 2131361822;
    public static final int action_bar_title = 2131361823;
    public static final int action_container = 2131361824;
    public static final int action_context_bar = 2131361825;
    public static final int action_divider = 2131361826;
    public static final int action_image = 2131361827;
    public static final int action_menu_divider = 2131361828;
    public static final int action_menu_presenter = 2131361829;
    public static final int action_mode_bar = 2131361830;
    public static final int action_mode_bar_stub = 2131361831;
    public static final int action_mode_close_button = 2131361832;
    public static final int action_text = 2131361833;
    public static final int actions = 2131361834;
    public static final int activity_chooser_view_content = 2131361835;
    public static final int activity_weather_source = 2131361836;
    public static final int add = 2131361837;
    public static final int adjust_height = 2131361838;
    public static final int adjust_width = 2131361839;
    public static final int alertTitle = 2131361840;
    public static final int all = 2131361841;
    public static final int always = 2131361842;
    public static final int async = 2131361843;
    public static final int auto = 2131361844;
    public static final int autoPrecipTextView = 2131361845;
    public static final int autoSkyTextView = 2131361846;
    public static final int backgroundIv = 2131361847;
    public static final int banner_view = 2131361848;
    public static final int barrier = 2131361849;
    public static final int beginning = 2131361850;
    public static final int blackoutSeekBar = 2131361851;
    public static final int blocking = 2131361852;
    public static final int bottom = 2131361853;
    public static final int browser_actions_header_text = 2131361854;
    public static final int browser_actions_menu_item_icon = 2131361855;
    public static final int browser_actions_menu_item_text = 2131361856;
    public static final int browser_actions_menu_items = 2131361857;
    public static final int browser_actions_menu_view = 2131361858;
    /**
     * button2 sorts after browser_actions_menu_view because 'r' is less than 'u' at the second
     * character, and it takes 2131361859.
     */
    public static final int button2 = 2131361859;
    public static final int buttonPanel = 2131361860;
    public static final int buttonScenes = 2131361861;
    public static final int cancel_action = 2131361862;
    public static final int center = 2131361863;
    public static final int center_horizontal = 2131361864;
    public static final int center_vertical = 2131361865;
    public static final int chains = 2131361866;
    /**
     * checkBox, checkBoxNotifEnabled and checkbox sort in that order because 'B' (66) is less than
     * 'b' (98) at the sixth character. As a result checkBoxNotifEnabled sits between the two case
     * variants, and the values are 2131361867, 2131361868 and 2131361869.
     */
    public static final int checkBox = 2131361867;
    public static final int checkBoxNotifEnabled = 2131361868;
    /**
     * checkbox differs from checkBox only in letter case, yet its value is two higher, 2131361869
     * against 2131361867. Picking the wrong spelling compiles cleanly but yields a different
     * identifier.
     */
    public static final int checkbox = 2131361869;
    public static final int chronometer = 2131361870;
    public static final int circleImageView = 2131361871;
    public static final int clearSearchButton = 2131361872;
    public static final int clearSkyImage = 2131361873;
    public static final int clip_horizontal = 2131361874;
    public static final int clip_vertical = 2131361875;
    public static final int cloudSkyImage = 2131361876;
    public static final int cloudTextView = 2131361877;
    public static final int cloudinessImagesView = 2131361878;
    public static final int cloudinessPercentTextView = 2131361879;
    public static final int cloudinessTextView = 2131361880;
    public static final int collapseActionView = 2131361881;
    public static final int container = 2131361882;
    public static final int content = 2131361883;
    public static final int contentPanel = 2131361884;
    public static final int content_framelayout = 2131361885;
    public static final int coordinator = 2131361886;
    public static final int custom = 2131361887;
    public static final int customPanel = 2131361888;
    public static final int dailyBottomLine = 2131361889;
    public static final int dailyItemLinearLayout = 2131361890;
    public static final int dailyListView = 2131361891;
    public static final int dailyTopLine = 2131361892;
    public static final int daimajia_indicator_wrapper = 2131361893;
    public static final int daimajia_slider_image = 2131361894;
    public static final int daimajia_slider_viewpager = 2131361895;
    public static final int dark = 2131361896;
    public static final int dateTextView = 2131361897;
    public static final int decor_content_parent = 2131361898;
    public static final int default_activity_button = 2131361899;
    public static final int default_bottom_left_indicator = 2131361900;
    public static final int default_bottom_right_indicator = 2131361901;
    public static final int default_center_bottom_indicator = 2131361902;
    public static final int default_center_top_indicator = 2131361903;
    public static final int default_center_top_left_indicator = 2131361904;
    public static final int default_center_top_right_indicator = 2131361905;
    public static final int deleteButton = 2131361906;
    public static final int descrTextView = 2131361907;
    public static final int description = 2131361908;
    /**
     * description0TextView through description6TextView take seven consecutive values, 2131361909
     * to 2131361915. Code that indexes them can compute description0TextView + n for n from 0 to 6
     * only while this run stays unbroken. The plain descriptionTextView follows at 2131361916,
     * since 'T' sorts after every digit.
     */
    public static final int description0TextView = 2131361909;
    public static final int description1TextView = 2131361910;
    public static final int description2TextView = 2131361911;
    public static final int description3TextView = 2131361912;
    public static final int description4TextView = 2131361913;
    public static final int description5TextView = 2131361914;
    public static final int description6TextView = 2131361915;
    public static final int descriptionTextView = 2131361916;
    public static final int descriptionTv = 2131361917;
    public static final int description_layout = 2131361918;
    public static final int design_bottom_sheet = 2131361919;
    public static final int design_menu_item_action_area = 2131361920;
    public static final int design_menu_item_action_area_stub = 2131361921;
    public static final int design_menu_item_text = 2131361922;
    public static final int design_navigation_view = 2131361923;
    public static final int detailLayout = 2131361924;
    public static final int dimensions = 2131361925;
    public static final int direct = 2131361926;
    public static final int disableHome = 2131361927;
    public static final int edit_query = 2131361928;
    public static final int end = 2131361929;
    public static final int end_padder = 2131361930;
    public static final int enterAlways = 2131361931;
    public static final int enterAlwaysCollapsed = 2131361932;
    public static final int errorTextView = 2131361933;
    public static final int exitUntilCollapsed = 2131361934;
    public static final int expand_activities_button = 2131361935;
    public static final int expanded_menu = 2131361936;
    public static final int favoriteBtn = 2131361937;
    public static final int fbImageView = 2131361938;
    public static final int feelImageView = 2131361939;
    public static final int feelLinearLayout = 2131361940;
    public static final int feelTempTextView = 2131361941;
    public static final int feelTextView = 2131361942;
    public static final int fill = 2131361943;
    public static final int fill_horizontal = 2131361944;
    public static final int fill_vertical = 2131361945;
    public static final int filled = 2131361946;
    public static final int findLocationListView = 2131361947;
    public static final int firstFlipLayout = 2131361948;
    public static final int fixed = 2131361949;
    public static final int fogImage = 2131361950;
    public static final int fogTextView = 2131361951;
    public static final int forever = 2131361952;
    public static final int fullNameTv = 2131361953;
    public static final int getKeyButton = 2131361954;
    public static final int ghost_view = 2131361955;
    public static final int gone = 2131361956;
    public static final int group_divider = 2131361957;
    public static final int groups = 2131361958;
    public static final int home = 2131361959;
    public static final int homeAsUp = 2131361960;
    public static final int hourlyListView = 2131361961;
    public static final int humidityImageView = 2131361962;
    public static final int humidityLinearLayout = 2131361963;
    public static final int humidityPercentTextView = 2131361964;
    public static final int humidityTextView = 2131361965;
    public static final int icon = 2131361966;
    public static final int icon_group = 2131361967;
    public static final int icon_only = 2131361968;
    public static final int ifRoom = 2131361969;
    public static final int image = 2131361970;
    public static final int info = 2131361971;
    public static final int instImageView = 2131361972;
    public static final int invisible = 2131361973;
    public static final int italic = 2131361974;
    public static final int item_touch_helper_previous_elevation = 2131361975;
    public static final int itemsLayout = 2131361976;
    public static final int ivCircle = 2131361977;
    public static final int ivImage = 2131361978;
    public static final int ivRectangle = 2131361979;
    public static final int keyEditText = 2131361980;
    public static final int label_select_quality = 2131361981;
    public static final int labeled = 2131361982;
    public static final int largeLabel = 2131361983;
    public static final int left = 2131361984;
    public static final int light = 2131361985;
    /**
     * line1 is 2131361986 and line3 follows directly at 2131361987. Arithmetic on the digit in a
     * name, such as treating line3 as line1 + 2, does not match these values.
     */
    public static final int line1 = 2131361986;
    public static final int line3 = 2131361987;
    public static final int listMode = 2131361988;
    public static final int list_item = 2131361989;
    public static final int loading_bar = 2131361990;
    public static final int locationImageView = 2131361991;
    public static final int locationLayout = 2131361992;
    public static final int locationListView = 2131361993;
    public static final int locationTV = 2131361994;
    public static final int locationTextView = 2131361995;
    public static final int mainInfoLayout = 2131361996;
    public static final int mainLayout = 2131361997;
    public static final int masked = 2131361998;
    public static final int media_actions = 2131361999;
    public static final int menuButton = 2131362000;
    public static final int menu_search = 2131362001;
    public static final int message = 2131362002;
    public static final int middle = 2131362003;
    public static final int mini = 2131362004;
    public static final int moonTextView = 2131362005;
    public static final int mtrl_child_content_container = 2131362006;
    public static final int mtrl_internal_children_alpha_tag = 2131362007;
    public static final int multiply = 2131362008;
    public static final int nameTextView = 2131362009;
    public static final int nameTv = 2131362010;
    public static final int navigation_header_container = 2131362011;
    public static final int never = 2131362012;
    public static final int none = 2131362013;
    public static final int normal = 2131362014;
    public static final int notifMenuButton = 2131362015;
    public static final int notificationLayout = 2131362016;
    public static final int notification_background = 2131362017;
    public static final int notification_main_column = 2131362018;
    public static final int notification_main_column_container = 2131362019;
    public static final int outline = 2131362020;
    public static final int oval = 2131362021;
    public static final int packed = 2131362022;
    public static final int parallax = 2131362023;
    public static final int parent = 2131362024;
    public static final int parentPanel = 2131362025;
    public static final int parent_matrix = 2131362026;
    public static final int partyCloudSkyImage = 2131362027;
    public static final int percent = 2131362028;
    public static final int pin = 2131362029;
    public static final int precipLayout = 2131362030;
    public static final int precipitationImageView = 2131362031;
    public static final int precipitationLinearLayout = 2131362032;
    public static final int precipitationPercentTextView = 2131362033;
    public static final int precipitationTextView = 2131362034;
    public static final int pressureImageView = 2131362035;
    /**
     * pressureLayout (2131362036) sorts before pressureLayout2 (2131362037) because a shorter
     * string that is a prefix of a longer one sorts first. pressureLinearLayout follows at
     * 2131362038.
     */
    public static final int pressureLayout = 2131362036;
    public static final int pressureLayout2 = 2131362037;
    public static final int pressureLinearLayout = 2131362038;
    public static final int pressureTextView = 2131362039;
    public static final int pressureTextView2 = 2131362040;
    public static final int pressureValueTextView = 2131362041;
    public static final int proButton = 2131362042;
    public static final int proFeauturesButton = 2131362043;
    public static final int proImageView = 2131362044;
    public static final int proOnlyTextView = 2131362045;
    public static final int probabilityPrecipitationTextView = 2131362046;
    public static final int progressBar = 2131362047;
    public static final int progressBarBackground = 2131362048;
    public static final int progress_circular = 2131362049;
    public static final int progress_horizontal = 2131362050;
    public static final int radio = 2131362051;
    public static final int rainImage = 2131362052;
    public static final int rect = 2131362053;
    public static final int rectangleImageView = 2131362054;
    public static final int rectangleLinearLayout = 2131362055;
    public static final int refresh = 2131362056;
    public static final int right = 2131362057;
    public static final int right_icon = 2131362058;
    public static final int right_side = 2131362059;
    public static final int saveButton = 2131362060;
    public static final int save_image_matrix = 2131362061;
    public static final int save_non_transition_alpha = 2131362062;
    public static final int save_scale_type = 2131362063;
    public static final int screen = 2131362064;
    public static final int scroll = 2131362065;
    public static final int scrollIndicatorDown = 2131362066;
    public static final int scrollIndicatorUp = 2131362067;
    public static final int scrollView = 2131362068;
    public static final int scrollable = 2131362069;
    public static final int searchET = 2131362070;
    public static final int search_badge = 2131362071;
    public static final int search_bar = 2131362072;
    public static final int search_button = 2131362073;
    public static final int search_close_btn = 2131362074;
    public static final int search_edit_frame = 2131362075;
    public static final int search_go_btn = 2131362076;
    public static final int search_mag_icon = 2131362077;
    public static final int search_plate = 2131362078;
    public static final int search_src_text = 2131362079;
    public static final int search_voice_btn = 2131362080;
    public static final int seekBar = 2131362081;
    public static final int selectButton = 2131362082;
    public static final int select_dialog_listview = 2131362083;
    public static final int selected = 2131362084;
    public static final int setWallpaperMenu = 2131362085;
    public static final int settingsMenu = 2131362086;
    public static final int settings_container = 2131362087;
    public static final int shopMenu = 2131362088;
    public static final int shopRV = 2131362089;
    public static final int shortcut = 2131362090;
    public static final int showCustom = 2131362091;
    public static final int showHome = 2131362092;
    public static final int showTitle = 2131362093;
    public static final int slider = 2131362094;
    public static final int smallLabel = 2131362095;
    public static final int snackbar_action = 2131362096;
    public static final int snackbar_text = 2131362097;
    public static final int snap = 2131362098;
    public static final int snapMargins = 2131362099;
    public static final int snowImage = 2131362100;
    public static final int spacer = 2131362101;
    public static final int spinner = 2131362102;
    public static final int spinner_select_quality = 2131362103;
    public static final int split_action_bar = 2131362104;
    public static final int spread = 2131362105;
    public static final int spread_inside = 2131362106;
    public static final int src_atop = 2131362107;
    public static final int src_in = 2131362108;
    public static final int src_over = 2131362109;
    public static final int standard = 2131362110;
    public static final int start = 2131362111;
    public static final int status_bar_latest_event_content = 2131362112;
    public static final int stretch = 2131362113;
    public static final int submenuarrow = 2131362114;
    public static final int submit_area = 2131362115;
    public static final int sunAngleTextView = 2131362116;
    public static final int sunriseTextView = 2131362117;
    public static final int sunsetTextView = 2131362118;
    public static final int tabMode = 2131362119;
    public static final int tag_transition_group = 2131362120;
    public static final int tag_unhandled_key_event_manager = 2131362121;
    public static final int tag_unhandled_key_listeners = 2131362122;
    /**
     * The temp fields interleave as temp02, temp0, temp12, temp1 and so on, because at the fifth
     * character '2' (50) sorts before 'T' (84). The result is that temp0TextView is 2131362124
     * while temp02TextView is 2131362123. The base value of each pair is therefore the odd
     * position: tempNTextView = 2131362124 + 2 * N for N from 0 to 6, as with temp6TextView =
     * 2131362124 + 12 = 2131362136.
     */
    public static final int temp02TextView = 2131362123;
    public static final int temp0TextView = 2131362124;
    public static final int temp12TextView = 2131362125;
    public static final int temp1TextView = 2131362126;
    public static final int temp22TextView = 2131362127;
    public static final int temp2TextView = 2131362128;
    public static final int temp32TextView = 2131362129;
    /**
     * Worked check of the pairing rule: temp3TextView = 2131362124 + 2 * 3 = 2131362130, and its
     * partner temp32TextView is one less, at 2131362129.
     */
    public static final int temp3TextView = 2131362130;
    public static final int temp42TextView = 2131362131;
    public static final int temp4TextView = 2131362132;
    public static final int temp52TextView = 2131362133;
    public static final int temp5TextView = 2131362134;
    public static final int temp62TextView = 2131362135;
    /**
     * temp6TextView, at 2131362136, closes the interleaved run. The next name,
     * tempFeelsLikeTextView, takes 2131362137 because 'F' sorts after every digit.
     */
    public static final int temp6TextView = 2131362136;
    public static final int tempFeelsLikeTextView = 2131362137;
    /**
     * tempTV (2131362138) comes before tempTextView (2131362139) because 'V' (86) is less than 'e'
     * (101) at the sixth character. temperatureTextView follows at 2131362140.
     */
    public static final int tempTV = 2131362138;
    public static final int tempTextView = 2131362139;
    public static final int temperatureTextView = 2131362140;
    public static final int text = 2131362141;
    public static final int text2 = 2131362142;
    public static final int textSpacerNoButtons = 2131362143;
    public static final int textSpacerNoTitle = 2131362144;
    public static final int textStart = 2131362145;
    public static final int textView2 = 2131362146;
    public static final int textView3 = 2131362147;
    public static final int text_input_password_toggle = 2131362148;
    public static final int textinput_counter = 2131362149;
    public static final int textinput_error = 2131362150;
    public static final int textinput_helper_text = 2131362151;
    public static final int time = 2131362152;
    /**
     * time0 through time2 each have four fields in a block: the bare name, then TempTextView,
     * TextView and weatherImageView. These sort as 'T' (84) < 'T' and then 'e' < 'e' ... 'w'
     * (119). So time0 is 2131362153 and time1 is 2131362157, four apart.
     */
    public static final int time0 = 2131362153;
    public static final int time0TempTextView = 2131362154;
    public static final int time0TextView = 2131362155;
    public static final int time0weatherImageView = 2131362156;
    public static final int time1 = 2131362157;
    public static final int time1TempTextView = 2131362158;
    public static final int time1TextView = 2131362159;
    public static final int time1weatherImageView = 2131362160;
    public static final int time2 = 2131362161;
    public static final int time2TempTextView = 2131362162;
    public static final int time2TextView = 2131362163;
    public static final int time2weatherImageView = 2131362164;
    /**
     * From time3 on, only the bare names exist. The spacing therefore drops from four to one:
     * time3 is 2131362165, time4 is 2131362166, and so on through time6 at 2131362168. A fixed
     * stride of four from time0 holds only for time0 to time2.
     */
    public static final int time3 = 2131362165;
    public static final int time4 = 2131362166;
    public static final int time5 = 2131362167;
    public static final int time6 = 2131362168;
    /**
     * timeTextView sorts after time6 because 'T' (84) is greater than '6' (54), giving 2131362169.
     * title then follows, since 'l' is greater than 'm'? No: at the fourth character 'l' (108) is
     * less than 'm' (109), so every time* name except this one comes before title at 2131362170
     * only because time* shares the prefix "ti" and then compares 'm' against 't' at the third
     * character.
     */
    public static final int timeTextView = 2131362169;
    public static final int title = 2131362170;
    public static final int titleDividerNoCustom = 2131362171;
    public static final int title_template = 2131362172;
    public static final int top = 2131362173;
    public static final int topPanel = 2131362174;
    public static final int touch_outside = 2131362175;
    public static final int transition_current_scene = 2131362176;
    public static final int transition_layout_save = 2131362177;
    public static final int transition_position = 2131362178;
    public static final int transition_scene_layoutid_cache = 2131362179;
    public static final int transition_transform = 2131362180;
    public static final int tvMaxTemp = 2131362181;
    public static final int tvMinTemp = 2131362182;
    public static final int tvTemp = 2131362183;
    public static final int tvTime = 2131362184;
    public static final int uniform = 2131362185;
    public static final int unlabeled = 2131362186;
    public static final int up = 2131362187;
    public static final int updatedTextView = 2131362188;
    public static final int useLogo = 2131362189;
    public static final int viewFlipper = 2131362190;
    public static final int view_offset_helper = 2131362191;
    public static final int visible = 2131362192;
    public static final int vkImageView = 2131362193;
    /**
     * weather0ImageView through weather6ImageView run contiguously from 2131362194 to 2131362200.
     * So weatherNImageView = 2131362194 + N for N from 0 to 6, with weatherDataLayout next at
     * 2131362201.
     */
    public static final int weather0ImageView = 2131362194;
    public static final int weather1ImageView = 2131362195;
    public static final int weather2ImageView = 2131362196;
    public static final int weather3ImageView = 2131362197;
    public static final int weather4ImageView = 2131362198;
    public static final int weather5ImageView = 2131362199;
    public static final int weather6ImageView = 2131362200;
    public static final int weatherDataLayout = 2131362201;
    public static final int weatherDescrTextView = 2131362202;
    public static final int weatherImageView = 2131362203;
    public static final int weatherSourceTextView = 2131362204;
    public static final int wide = 2131362205;
    /**
     * The widget fields follow string order, not numeric order: widget10, widget11 and widget12
     * sort before widget2 because '1' is less than '2'. So widget10FullLayout is 2131362206 while
     * widget2FullLayout is 2131362210. Each numbered widget has a FullLayout and a layout pair,
     * and the pair is ordered by 'F' (70) before 'l' (108). The exceptions are widget11Layout and
     * widget12Layout, which stand alone.
     */
    public static final int widget10FullLayout = 2131362206;
    public static final int widget10layout = 2131362207;
    /**
     * widget11Layout and widget12Layout use a capital L, unlike the lowercase "layout" in
     * widget2layout through widget10layout. Case matters for the field name.
     */
    public static final int widget11Layout = 2131362208;
    public static final int widget12Layout = 2131362209;
    /**
     * Worked check: widget2FullLayout = 2131361792 + 418 = 2131362210. Offsets from the base equal
     * each field's zero-based position among the 443 names.
     */
    public static final int widget2FullLayout = 2131362210;
    public static final int widget2layout = 2131362211;
    public static final int widget3FullLayout = 2131362212;
    public static final int widget3layout = 2131362213;
    public static final int widget4FullLayout = 2131362214;
    public static final int widget4layout = 2131362215;
    public static final int widget5FullLayout = 2131362216;
    public static final int widget5layout = 2131362217;
    public static final int widget6FullLayout = 2131362218;
    public static final int widget6layout = 2131362219;
    public static final int widget7FullLayout = 2131362220;
    public static final int widget7layout = 2131362221;
    public static final int widget8FullLayout = 2131362222;
    public static final int widget8layout = 2131362223;
    public static final int widget9FullLayout = 2131362224;
    public static final int widget9layout = 2131362225;
    /**
     * widgetLayout (2131362226) sorts after every numbered widget because 'L' (76) is greater than
     * every digit, and it ends the widget run.
     */
    public static final int widgetLayout = 2131362226;
    public static final int windDirectionTextView = 2131362227;
    public static final int windImageView = 2131362228;
    public static final int windPowerTextView = 2131362229;
    public static final int windTextView = 2131362230;
    public static final int windTv = 2131362231;
    public static final int withText = 2131362232;
    public static final int wrap = 2131362233;
    /**
     * wrap_content is the last and highest value, 2131362234. From 2131361792 to here there are
     * 2131362234 - 2131361792 + 1 = 443 values, one per field. Keeping the one-step sequence while
     * adding a name in sorted position would move the value of every later field. Classes compiled
     * against the old numbers keep using them until they are rebuilt.
     */
    public static final int wrap_content = 2131362234;
}
