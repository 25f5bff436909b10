/*
 * Gives each resource a fixed int identifier, grouped by kind into eight nested holder classes.
 * The holders have no methods, no instance state and no call order to keep, and every member is
 * final, so the constants can only be read. One simple name can stand for different numbers in
 * different holders: icon is 2130837727 in Drawable, 2131165521 in String and 2131493193 in Id, so
 * the enclosing class decides which number a caller gets. Every member is a plain int, so the
 * compiler accepts a number of one kind wherever another kind is expected. Fields are listed by
 * name; in Layout, Drawable, Menu, Array and Anim that is also value order, but in String, Id and
 * Color it is not.
 */
package com.pelnozo.wearmaillib;

/**
 * Every field in this class and its nested classes is a static final int set from a literal, so
 * each one is a compile-time constant. javac copies the number into any class that reads it, so a
 * changed value only reaches callers that are recompiled. Each nested class keeps to its own
 * range: Drawable from 2130837504, Layout from 2130968576, Anim from 2131034112, String from
 * 2131165184, Color from 2131296256, Id from 2131492864, Array from 2131623936 and Menu
 * from 2131689472. Within a class no value runs past the next class's start, so no number here
 * appears in two classes. Every value is positive, so value >>> 16 is the same within a class and
 * different between classes; for example a_chain_letter 2131165636 >>> 16 = 32519, the same as
 * app_name 2131165184 >>> 16.
 */
public final class Resources
{
	/**
	 * Inside Resources and all of its nested classes, the simple name String means this holder,
	 * not java.lang.String. Any text-typed field, parameter or local added anywhere in this file
	 * must be written as java.lang.String, or the code will not compile. The holder has only int
	 * members. The smallest is app_name at the range base 2131165184, and the values climb to
	 * 2131166364, offset 1180. All of them therefore sit in the lowest 1181 of the 65536 values
	 * that share one value >>> 16.
	 */
	public static final class String
	{
		/**
		 * Fields are listed by name, not by value, so the first line says nothing about the range.
		 * a_chain_letter has offset 2131165636 - 2131165184 = 452, while offset 0 belongs to
		 * app_name much further down. To find an unused value you have to scan the whole class;
		 * neither the first nor the last line shows the bounds.
		 */
		public static final int a_chain_letter = 2131165636;
		/**
		 * The ten abs__ strings use offsets 1 through 10, between app_name at 0 and hello at 11,
		 * but their value order is not their name order. abs__activity_chooser_view_see_all is
		 * 2131165189, while abs__activity_chooser_view_dialog_title_default, listed just before
		 * it, is 2131165190. Likewise abs__share_action_provider_share_with (191) comes before
		 * abs__activitychooserview_choose_application (192) in value but after it in the listing.
		 */
		public static final int abs__action_bar_home_description = 2131165185;
		public static final int abs__action_bar_up_description = 2131165186;
		public static final int abs__action_menu_overflow_description = 2131165187;
		public static final int abs__action_mode_done = 2131165188;
		public static final int abs__activity_chooser_view_dialog_title_default = 2131165190;
		public static final int abs__activity_chooser_view_see_all = 2131165189;
		public static final int abs__activitychooserview_choose_application = 2131165192;
		public static final int abs__share_action_provider_share_with = 2131165191;
		public static final int abs__shareactionprovider_share_with = 2131165193;
		public static final int abs__shareactionprovider_share_with_application = 2131165194;
		/**
		 * abstract_navy through yellow_sun_flower are fourteen consecutive values, 2131165757 to
		 * 2131165770. Drawable has fourteen bg_ entries in the same order at 2130837595 to
		 * 2130837608, so the k-th of one list is exactly 328162 above the k-th of the other:
		 * yellow_sun_flower 2131165770 - 328162 = 2130837608, which is bg_yellow_sunflower. The
		 * names do not match letter for letter (gray_flowers against bg_grey_flowers, vivid_colors
		 * against bg_striking_colors), so only position lines the two lists up.
		 */
		public static final int abstract_navy = 2131165757;
		public static final int accept_all_certs = 2131165336;
		public static final int accessory = 2131165911;
		public static final int accessory_information = 2131166100;
		public static final int accessory_notifications = 2131165792;
		public static final int account = 2131165367;
		/**
		 * Each count string has its singular form at the next value: account_count 2131165310 and
		 * account_count_singular 2131165311. The same +1 step holds for battery_alert_count
		 * (312/313), data_alert_count (503/504), email_alert_count (858/859) and sms_alert_count
		 * (860/861). The pair alerts_plural 2131165363 and alert_singular 2131165364 also sit side
		 * by side, again with the plural form first. The class does not enforce any of this; it is
		 * only how the numbers are laid out.
		 */
		public static final int account_count = 2131165310;
		public static final int account_count_singular = 2131165311;
		public static final int account_data = 2131165468;
		public static final int account_delete = 2131165307;
		public static final int account_format = 2131165373;
		public static final int account_incomplete_message = 2131165402;
		public static final int account_incomplete_title = 2131165401;
		public static final int account_no_check_title = 2131165403;
		public static final int account_setup = 2131165317;
		public static final int accounts = 2131165425;
		public static final int acessories = 2131165817;
		public static final int actions = 2131166259;
		public static final int add_email_alert = 2131166091;
		public static final int add_my_own = 2131165989;
		public static final int add_new = 2131166095;
		public static final int add_preset_messages = 2131166238;
		public static final int add_profile = 2131166090;
		public static final int add_schedule = 2131165350;
		public static final int add_sms_alert = 2131166092;
		public static final int add_trigger = 2131165347;
		public static final int advanced_settings = 2131166168;
		public static final int aim = 2131165299;
		public static final int alarm = 2131166118;
		/**
		 * alarm_1 and the eleven alert_N strings form one run in which alert_N = 2131165700 + N
		 * for N from 1 to 11, and alarm_1 takes N = 0 at 2131165700. Because names are sorted as
		 * text, alert_10 and alert_11 are listed before alert_2. Reading top to bottom does not
		 * give the values in order: alert_11 is 2131165700 + 11 = 2131165711, and the line after
		 * it, alert_2, is 2131165702.
		 */
		public static final int alarm_1 = 2131165700;
		public static final int alert_1 = 2131165701;
		public static final int alert_10 = 2131165710;
		public static final int alert_11 = 2131165711;
		public static final int alert_2 = 2131165702;
		public static final int alert_3 = 2131165703;
		public static final int alert_4 = 2131165704;
		public static final int alert_5 = 2131165705;
		public static final int alert_6 = 2131165706;
		public static final int alert_7 = 2131165707;
		public static final int alert_8 = 2131165708;
		public static final int alert_9 = 2131165709;
		public static final int alert_created = 2131165450;
		public static final int alert_data = 2131165469;
		public static final int alert_during_phone_call = 2131166170;
		public static final int alert_name = 2131165340;
		public static final int alert_singular = 2131165364;
		public static final int alert_state = 2131166166;
		public static final int alert_triggers = 2131165346;
		public static final int alert_type = 2131165499;
		public static final int alerts = 2131165338;
		public static final int alerts_click_here = 2131165864;
		/**
		 * A setting string and its hint_ string are not a fixed distance apart, so one cannot be
		 * derived from the other. alerts_enabled is 2131165240 and hint_alerts_enabled is
		 * 2131165793, 553 higher. vibrate_length is 2131165932 and hint_vibrate_length is
		 * 2131165933, just 1 higher. delay is 2131165920 and hint_delay is 2131165815, 105 lower.
		 * Each constant has to be named directly.
		 */
		public static final int alerts_enabled = 2131165240;
		public static final int alerts_instructions = 2131165339;
		public static final int alerts_plural = 2131165363;
		public static final int all = 2131165956;
		public static final int allow = 2131166212;
		/**
		 * and_rule 2131165885 and or_rule 2131165886 are adjacent, followed by trigger_mode 887,
		 * auto_respond 888, message 889 and response 890. Id's and 2131493249 and or 2131493250
		 * are also adjacent, right after rgp_mode at 2131493248, but no fixed offset links the two
		 * pairs to anything else.
		 */
		public static final int and_rule = 2131165885;
		public static final int android_wear = 2131166253;
		public static final int angel = 2131165662;
		public static final int aol = 2131165298;
		/**
		 * app_name holds offset 0, the base of the String range. Its low 16 bits are zero, and
		 * every other String value differs from it only in those low bits. Nothing in the class
		 * stops two fields from being given the same number; if that happened, both names would
		 * read back as one int and callers could not tell them apart.
		 */
		public static final int app_name = 2131165184;
		public static final int app_too_old = 2131166207;
		public static final int application_error = 2131166213;
		public static final int archive = 2131166343;
		public static final int archive_folder = 2131166341;
		public static final int are_you_sure = 2131165309;
		public static final int audio_stream = 2131166125;
		public static final int austin_powers_mail = 2131165637;
		public static final int auto_discover = 2131165439;
		public static final int auto_respond = 2131165888;
		public static final int baby_babble_n_sneeze = 2131165681;
		public static final int baby_cry = 2131165682;
		public static final int baby_laugh = 2131165683;
		public static final int background_image = 2131166359;
		public static final int background_transparency = 2131166010;
		public static final int bad_input = 2131165519;
		/**
		 * basic_example through bundle_example fill 2131166263 to 2131166273 with no gap, eleven
		 * names for eleven values. Their value order is not their name order. basic_example 263 is
		 * followed by stylized_text_example 264, inbox 265, big_picture 266, big_text 267,
		 * bottom_aligned 268, gravity 269, content_action 270, content_icon 271, multiple_page 272
		 * and bundle 273.
		 */
		public static final int basic_example = 2131166263;
		public static final int bass_drum = 2131165712;
		public static final int battery_alert_count = 2131165312;
		public static final int battery_alert_count_singular = 2131165313;
		public static final int battery_alert_empty = 2131165408;
		public static final int battery_alert_sound = 2131165251;
		public static final int battery_alerts = 2131165250;
		public static final int battery_example = 2131165985;
		public static final int battery_footer = 2131165457;
		public static final int battery_level_hint = 2131165410;
		public static final int battery_level_incorrect = 2131165290;
		public static final int battery_level_invalid = 2131165411;
		public static final int battery_level_title = 2131165409;
		public static final int battery_notification_ticker_text = 2131165384;
		public static final int battery_notification_title = 2131165385;
		public static final int beeping_r2d2 = 2131165638;
		public static final int bell_chime = 2131165617;
		public static final int bell_game_buzzer = 2131165722;
		public static final int bell_riff = 2131165663;
		public static final int bell_tone = 2131165713;
		public static final int bell_tone_2 = 2131165714;
		public static final int bell_tone_3 = 2131165715;
		public static final int bg_picker_label = 2131166327;
		public static final int bicycle_bell = 2131165723;
		public static final int big_band = 2131165664;
		public static final int big_picture_example = 2131166266;
		public static final int big_picture_style_example_summary_text = 2131166310;
		public static final int big_picture_style_example_title = 2131166309;
		public static final int big_text_example = 2131166267;
		public static final int big_text_example_big_text = 2131166303;
		public static final int big_text_example_summary_text = 2131166302;
		public static final int big_text_example_title = 2131166301;
		public static final int blue_galaxy = 2131165758;
		public static final int boatswain_whistle = 2131165618;
		public static final int body_n = 2131165918;
		public static final int boingoing = 2131165724;
		public static final int boken_glass_dark = 2131165760;
		public static final int boken_glass_light = 2131165761;
		/**
		 * The formatting words bold through opposite use 2131165196 to 2131165211. Id's
		 * cwac_richedittext_ entries for such words are in a different order, so no single offset
		 * maps one set onto the other. bold 2131165196 and cwac_richedittext_bold 2131493286
		 * differ by 328090, and so do italic 2131165197 and cwac_richedittext_italic 2131493287.
		 * But serif 2131165203 and cwac_richedittext_serif 2131493280 differ by 328077.
		 */
		public static final int bold = 2131165196;
		public static final int bomb = 2131165725;
		public static final int bomb_explosion = 2131165726;
		public static final int bottom_aligned_example = 2131166268;
		public static final int boxing_bell = 2131165727;
		public static final int bright_fractical = 2131165759;
		public static final int bubbling_1 = 2131165728;
		public static final int bugle_charge = 2131165619;
		public static final int bundle_example = 2131166273;
		public static final int burp = 2131165684;
		/**
		 * button_color is 2131166006 here and 2131492971 in Id; the two share only the name. The
		 * popup editor strings run font_color 2131165999, button_font_color 2131166000,
		 * title_text_color 002, title_text_size 003, message_text_color 004, message_text_size
		 * 005, button_color 006, button_text_color 007, divider_color 008 and font_size 009. Id
		 * puts divider_color (2131492966) before title_text_color (2131492967), so the order
		 * differs between the classes.
		 */
		public static final int button_color = 2131166006;
		public static final int button_font_color = 2131166000;
		public static final int button_text_color = 2131166007;
		public static final int buy = 2131165531;
		public static final int buy_button = 2131166217;
		public static final int cackle = 2131165685;
		/**
		 * cancel 2131165224 is followed by saved 225, save 226, wearmail 227, mail 228 and none
		 * 229, with mail_service_name just below at 223. saved comes one before save even though
		 * save sorts first. mail is 2131165228 here but 2130837728 in Drawable, and none is
		 * 2131165229 here but 2131493034 in Id.
		 */
		public static final int cancel = 2131165224;
		public static final int canned_delete = 2131166239;
		/**
		 * canned_quick_reply_default_k is canned_reply_default_k + 5 for k from 1 to 5; the two
		 * runs sit back to back from 2131166051 to 2131166060. For k = 4: 2131166054 + 5 =
		 * 2131166059. Both runs number from 1, unlike the canned_reply strings just below, where
		 * the first entry has no digit.
		 */
		public static final int canned_quick_reply_default_1 = 2131166056;
		public static final int canned_quick_reply_default_2 = 2131166057;
		public static final int canned_quick_reply_default_3 = 2131166058;
		public static final int canned_quick_reply_default_4 = 2131166059;
		public static final int canned_quick_reply_default_5 = 2131166060;
		/**
		 * The reply strings and their hints interleave in steps of one. canned_reply is
		 * 2131165943, hint_canned_reply 944, canned_reply2 945, hint_canned_reply2 946, and so on
		 * up to canned_reply5 951 and hint_canned_reply5 952, followed by reply_name 953 and
		 * hint_reply_name 954. The first reply has no digit in its name while the others carry 2
		 * to 5, so a name built from an index needs a special case for 1.
		 */
		public static final int canned_reply = 2131165943;
		public static final int canned_reply2 = 2131165945;
		public static final int canned_reply3 = 2131165947;
		public static final int canned_reply4 = 2131165949;
		public static final int canned_reply5 = 2131165951;
		public static final int canned_reply_default_1 = 2131166051;
		public static final int canned_reply_default_2 = 2131166052;
		public static final int canned_reply_default_3 = 2131166053;
		public static final int canned_reply_default_4 = 2131166054;
		public static final int canned_reply_default_5 = 2131166055;
		/**
		 * canned_reply_name1 to canned_reply_name5 take 2131165938 to 2131165942, directly below
		 * canned_reply at 943. Because the replies then step by 2, the distance between a name and
		 * its reply grows with the index. canned_reply_name1 and canned_reply are 5 apart, but
		 * canned_reply_name3 2131165940 and canned_reply3 2131165947 are 7 apart.
		 */
		public static final int canned_reply_name1 = 2131165938;
		public static final int canned_reply_name2 = 2131165939;
		public static final int canned_reply_name3 = 2131165940;
		public static final int canned_reply_name4 = 2131165941;
		public static final int canned_reply_name5 = 2131165942;
		public static final int cannot_change = 2131165580;
		public static final int cannot_delete_default_alert = 2131165452;
		public static final int cannot_delete_profile = 2131165382;
		public static final int cannot_rename_default = 2131166086;
		public static final int car_alarm_chip = 2131165729;
		public static final int car_horn = 2131165730;
		public static final int carmina_burana = 2131165665;
		public static final int cartoon_run = 2131165639;
		/**
		 * From cat_fight at 2131165594 to zipper at 2131165749, the sound names come in runs, each
		 * climbing through the alphabet and then starting again. The run from cat_fight goes
		 * through names such as cow and dog_bark up to wolf_howl at 2131165616, and the next
		 * value, 2131165617, is bell_chime. In this file the names of one run are scattered among
		 * unrelated ones, because the whole class is sorted by name.
		 */
		public static final int cat_fight = 2131165594;
		/**
		 * The data alert strings form a block from data_transfer 2131165489 to
		 * cellular_notification_mb_ticker_text 2131165518: cellular_data_alerts 490,
		 * data_instructions 491, wifi_usage 492, cellular_usage 493, plan_use 494,
		 * reset_data_usage 495, cellular_data_limit 496 and plan_rests_on_day 497. Id keeps
		 * wifi_usage, cellular_usage, reset_data_usage and cellular_data_limit in the same order
		 * (2131492958 to 961), but puts plan_resets_on_day at 962 before plan_use at 963.
		 */
		public static final int cellular_data_alerts = 2131165490;
		public static final int cellular_data_limit = 2131165496;
		public static final int cellular_notification_mb_ticker_text = 2131165518;
		public static final int cellular_notification_percent_ticker_text = 2131165517;
		public static final int cellular_usage = 2131165493;
		public static final int center = 2131165210;
		public static final int characters = 2131165955;
		public static final int check = 2131165534;
		/**
		 * The connection check dialogs come in title/message pairs, success first:
		 * check_connection_success_title 2131165404 and its message 405, then fail_title 406 and
		 * fail_message 407. The SMTP set repeats this layout exactly 430 higher, at 2131165834 to
		 * 2131165837; for example 2131165406 + 430 = 2131165836, check_smtp_connection_fail_title.
		 * check_connection_discovery_ok_fail_message at 2131165840 belongs to neither run.
		 */
		public static final int check_connection = 2131165322;
		public static final int check_connection_discovery_ok_fail_message = 2131165840;
		public static final int check_connection_fail_message = 2131165407;
		public static final int check_connection_fail_title = 2131165406;
		public static final int check_connection_success_message = 2131165405;
		public static final int check_connection_success_title = 2131165404;
		public static final int check_interval = 2131165321;
		public static final int check_license = 2131166209;
		public static final int check_smtp_connection = 2131165829;
		public static final int check_smtp_connection_fail_message = 2131165837;
		public static final int check_smtp_connection_fail_title = 2131165836;
		public static final int check_smtp_connection_success_message = 2131165835;
		public static final int check_smtp_connection_success_title = 2131165834;
		public static final int checking = 2131165574;
		public static final int checking_license = 2131166210;
		public static final int chimes_1 = 2131165620;
		public static final int chimes_2 = 2131165621;
		public static final int chimes_3 = 2131165716;
		public static final int chimes_4 = 2131165717;
		public static final int chimes_5 = 2131165718;
		public static final int chimes_6 = 2131165719;
		public static final int chimpanzee_1 = 2131165595;
		public static final int chimpanzee_2 = 2131165596;
		public static final int choose_app = 2131165392;
		public static final int choose_command = 2131166141;
		public static final int choose_data_alert_type = 2131165967;
		public static final int choose_file_explorer = 2131165484;
		public static final int choose_host_type = 2131165416;
		public static final int choose_icon = 2131166104;
		public static final int choose_phone_number = 2131165880;
		public static final int choose_popup = 2131166030;
		public static final int choose_reply = 2131166235;
		public static final int choose_transfer_options = 2131165482;
		public static final int choose_vibration = 2131166129;
		public static final int cinema = 2131165640;
		public static final int clear_alerts = 2131166020;
		public static final int cleared = 2131165586;
		public static final int client_package_name = 2131165540;
		public static final int client_title = 2131166027;
		public static final int close = 2131165520;
		public static final int close_after_open = 2131165978;
		public static final int close_encounters = 2131165641;
		/**
		 * The four color preferences follow one formula: colorN_title = 2131165213 + 2N and
		 * colorN_summary = colorN_title + 1. So color3_title is 2131165213 + 6 = 2131165219 and
		 * color3_summary is 2131165220. The value at the formula's base, 2131165213, is
		 * press_color_to_apply, and pref_category takes 2131165214.
		 */
		public static final int color1_summary = 2131165216;
		public static final int color1_title = 2131165215;
		public static final int color2_summary = 2131165218;
		public static final int color2_title = 2131165217;
		public static final int color3_summary = 2131165220;
		public static final int color3_title = 2131165219;
		public static final int color4_summary = 2131165222;
		public static final int color4_title = 2131165221;
		/**
		 * command_1 to command_5 are consecutive from 2131166134 to 2131166138. Id has the same
		 * five names, consecutive from 2131492913 to 2131492917. In both classes command_N =
		 * command_1 + (N - 1), with different bases, so command_4 is 2131166137 here and
		 * 2131492916 in Id.
		 */
		public static final int command_1 = 2131166134;
		public static final int command_2 = 2131166135;
		public static final int command_3 = 2131166136;
		public static final int command_4 = 2131166137;
		public static final int command_5 = 2131166138;
		/**
		 * vibrate_on_command 2131165959, command_success 960 and command_failure 961 form a run of
		 * three, and their hints follow as a second run three higher: hint_vibrate_on_command 962,
		 * hint_command_success 963, hint_command_failure 964. Id spreads the same three names:
		 * vibrate_on_command 2131493008, then send_success, send_failure and command_notes, then
		 * command_success 2131493012 and command_failure 2131493013.
		 */
		public static final int command_failure = 2131165961;
		public static final int command_notes = 2131166163;
		public static final int command_on_dismiss = 2131166348;
		public static final int command_success = 2131165960;
		public static final int community = 2131165563;
		public static final int configuration_text = 2131166012;
		public static final int configure = 2131165790;
		public static final int configure_text_to_speech = 2131165898;
		public static final int configure_wear = 2131166251;
		public static final int confirmation_notification = 2131166204;
		/**
		 * Each connection progress pair has the title one below its message. connecting_title
		 * 2131165396 and connecting_messsage 397 are followed at once by ews_connecting_title 398
		 * and ews_connecting_messsage 399, so the four values form one block. The SMTP pair stands
		 * far away, with connecting_smtp_title 2131165832 and connecting_smtp_messsage 833.
		 */
		public static final int connecting_messsage = 2131165397;
		public static final int connecting_smtp_messsage = 2131165833;
		public static final int connecting_smtp_title = 2131165832;
		public static final int connecting_title = 2131165396;
		public static final int contacts_only = 2131166352;
		public static final int content_action_example = 2131166270;
		public static final int content_icon_example = 2131166271;
		public static final int content_intent_clicked = 2131166295;
		public static final int continuous = 2131165362;
		public static final int copy = 2131165378;
		public static final int copy_failed = 2131165593;
		public static final int copy_profile = 2131166128;
		public static final int copying_file = 2131165588;
		public static final int cosmic_rock = 2131165666;
		public static final int cougar_growl = 2131165597;
		public static final int cow = 2131165598;
		public static final int cow_toy = 2131165731;
		public static final int coyote_howl = 2131165599;
		public static final int crazy_frog = 2131165667;
		public static final int creepy_laugh = 2131165686;
		public static final int cuckoo_clock = 2131165732;
		public static final int curse = 2131165733;
		public static final int custom = 2131165371;
		public static final int customize_popup = 2131165984;
		public static final int cycles = 2131165573;
		public static final int daffy_duck_cry = 2131165642;
		public static final int daffy_duck_mwa_ha_ha = 2131165643;
		public static final int data_alert_count = 2131165503;
		public static final int data_alert_count_singular = 2131165504;
		public static final int data_alert_sound = 2131165509;
		public static final int data_example = 2131165987;
		public static final int data_footer = 2131165498;
		public static final int data_instructions = 2131165491;
		public static final int data_notification_title = 2131165516;
		public static final int data_transfer = 2131165489;
		public static final int data_transfer_options = 2131165467;
		public static final int days = 2131166024;
		/**
		 * default_profile 2131165380 is one below default_alert 2131165381, although default_alert
		 * is listed first. cannot_delete_profile 382 and default_sound_name 383 follow, then the
		 * battery notification texts at 384 and 385 and the disconnect notification texts from
		 * 386.
		 */
		public static final int default_alert = 2131165381;
		public static final int default_auto_response = 2131166126;
		public static final int default_new_alerts = 2131166038;
		public static final int default_priority = 2131166276;
		public static final int default_profile = 2131165380;
		public static final int default_sound_name = 2131165383;
		public static final int default_string = 2131165756;
		public static final int delay = 2131165920;
		public static final int delay_between_notifications = 2131165928;
		public static final int delay_format = 2131165929;
		public static final int delete = 2131166133;
		public static final int delete_all = 2131166143;
		public static final int delete_all_history = 2131165564;
		public static final int delete_all_notifications = 2131166333;
		public static final int delete_confirm_body = 2131166156;
		public static final int delete_confirm_title = 2131166155;
		public static final int delete_message = 2131166151;
		public static final int delete_message_confirm = 2131166153;
		public static final int delete_message_server = 2131166229;
		public static final int delete_notification = 2131166331;
		public static final int deleted = 2131165437;
		public static final int delivery = 2131166356;
		public static final int description = 2131165318;
		public static final int device_notifications = 2131165791;
		public static final int device_sounds = 2131166065;
		public static final int device_uuid = 2131165293;
		public static final int diagnostics = 2131165239;
		/**
		 * Several dialog strings put the title one below its message:
		 * dialog_accept_all_certs_title 2131165536 with message 537, dialog_cert_warning_title 538
		 * with 539, dialog_no_folder_select_title 431 with 432, and
		 * dialog_account_no_verified_title 433 with 434. Titles with no message also form a run,
		 * dialog_folder_title 412 to dialog_trigger_title 421. One value inside it, 416, is taken
		 * by choose_host_type.
		 */
		public static final int dialog_accept_all_certs_message = 2131165537;
		public static final int dialog_accept_all_certs_title = 2131165536;
		public static final int dialog_account_no_verified_message = 2131165434;
		public static final int dialog_account_no_verified_title = 2131165433;
		public static final int dialog_account_title = 2131165413;
		public static final int dialog_celluluar_data_limit_message = 2131165507;
		public static final int dialog_cert_warning_message = 2131165539;
		public static final int dialog_cert_warning_title = 2131165538;
		public static final int dialog_check_interval_title = 2131165414;
		public static final int dialog_client_title = 2131165541;
		public static final int dialog_color_picker = 2131165212;
		public static final int dialog_copy_move_title = 2131165415;
		public static final int dialog_data_rest_message = 2131165505;
		public static final int dialog_folder_title = 2131165412;
		public static final int dialog_no_folder_select_message = 2131165432;
		public static final int dialog_no_folder_select_title = 2131165431;
		public static final int dialog_no_reorder_message = 2131165453;
		public static final int dialog_plan_resets_on_day_message = 2131165508;
		public static final int dialog_profile_title = 2131165417;
		public static final int dialog_repeat_count_title = 2131165418;
		public static final int dialog_repeat_interval_title = 2131165419;
		public static final int dialog_sender_title = 2131165445;
		public static final int dialog_time_title = 2131165420;
		public static final int dialog_trigger_title = 2131165421;
		public static final int didgeridoo = 2131165622;
		public static final int different_actions_on_phone_and_wearable = 2131166284;
		public static final int digits_only = 2131165965;
		public static final int disable_popup = 2131166029;
		public static final int disable_popups = 2131165532;
		public static final int disabled = 2131165591;
		public static final int disabled_lite = 2131166034;
		/**
		 * The notification texts use a different order for each feature.
		 * disconnect_notification_title 2131165386, text_short 387, text 388 and ticker_text 389
		 * put the title first. battery_notification_ticker_text 384 with title 385, and
		 * email_notification_ticker_text 390 with title 391, put the ticker first.
		 */
		public static final int disconnect_notification_text = 2131165388;
		public static final int disconnect_notification_text_short = 2131165387;
		public static final int disconnect_notification_ticker_text = 2131165389;
		public static final int disconnect_notification_title = 2131165386;
		public static final int dismiss_instructions = 2131166351;
		public static final int diso_dancing = 2131165668;
		public static final int divider = 2131165523;
		public static final int divider_color = 2131166008;
		/**
		 * The dlg_ strings fill 2131165270 to 2131165289 together with record_hint. dlg_lite has
		 * three entries: title 270, message 271, button 272. The other pairs put each title one
		 * below its message: getting_started 273/274, tip_private 275/276, tip_service 277/278,
		 * enterprise 279/280, tip_vibration 281/282. After record_hint at 283 come
		 * missing_file_name 284/285, file_name_exists 286/287 and no_recording 288/289.
		 */
		public static final int dlg_enterprise_msg = 2131165280;
		public static final int dlg_enterprise_title = 2131165279;
		public static final int dlg_file_name_exists_msg = 2131165287;
		public static final int dlg_file_name_exists_title = 2131165286;
		public static final int dlg_getting_started_msg = 2131165274;
		public static final int dlg_getting_started_title = 2131165273;
		public static final int dlg_lite_button = 2131165272;
		public static final int dlg_lite_msg = 2131165271;
		public static final int dlg_lite_title = 2131165270;
		public static final int dlg_missing_file_name_msg = 2131165285;
		public static final int dlg_missing_file_name_title = 2131165284;
		public static final int dlg_no_recording_msg = 2131165289;
		public static final int dlg_no_recording_title = 2131165288;
		public static final int dlg_tip_private_msg = 2131165276;
		public static final int dlg_tip_private_title = 2131165275;
		public static final int dlg_tip_service_msg = 2131165278;
		public static final int dlg_tip_service_title = 2131165277;
		public static final int dlg_tip_vibration_msg = 2131165282;
		public static final int dlg_tip_vibration_title = 2131165281;
		public static final int dlg_title_notice_action = 2131165294;
		public static final int dog_bark = 2131165600;
		public static final int dog_growl = 2131165601;
		public static final int dog_yapping = 2131165602;
		public static final int dolphins = 2131165603;
		public static final int domain = 2131165366;
		/**
		 * Five filter words each have a _format string six above them: domain 2131165366 and
		 * domain_format 372, account 367 and 373, sender 368 and 374, subject 369 and 375,
		 * recipient 370 and 376. priority_format at 377 does not follow this step, because
		 * priority itself is 2131165455. custom takes 371, between the words and the formats.
		 */
		public static final int domain_format = 2131165372;
		public static final int donkey = 2131165604;
		public static final int dont_allow = 2131166211;
		public static final int dont_show_again = 2131166165;
		public static final int doorbell = 2131165734;
		public static final int drama_sound_1 = 2131165644;
		public static final int drama_sound_2 = 2131165645;
		public static final int drum_rim_shot = 2131165625;
		public static final int drum_roll = 2131165626;
		/**
		 * Name order and value order disagree here. drum_rim_shot (2131165625) and drum_roll
		 * (2131165626) are listed before drumming_1 and drumming_2 but have larger values than
		 * drumming_1 (2131165623) and drumming_2 (2131165624). The listing sorts '_' (code 95)
		 * before 'm' (code 109), while the numbers put the drumming entries first, so neither
		 * order predicts the other.
		 */
		public static final int drumming_1 = 2131165623;
		public static final int drumming_2 = 2131165624;
		public static final int dtmf = 2131166119;
		public static final int duke_nukem_come_get_some = 2131165750;
		public static final int dying_trombone = 2131165627;
		public static final int edit_alert = 2131165429;
		public static final int edit_battery_alert = 2131165427;
		public static final int edit_data_alert = 2131165968;
		public static final int editor = 2131165589;
		public static final int effects = 2131165205;
		public static final int elephants = 2131165605;
		public static final int email = 2131165575;
		public static final int email_accounts = 2131165246;
		public static final int email_address = 2131165400;
		public static final int email_alert = 2131166093;
		public static final int email_alert_count = 2131165858;
		public static final int email_alert_count_singular = 2131165859;
		public static final int email_alert_subject_meeting = 2131165982;
		public static final int email_alerts = 2131165577;
		public static final int email_alerts_n = 2131165868;
		public static final int email_body = 2131165876;
		public static final int email_body_format = 2131165878;
		public static final int email_domain = 2131165444;
		public static final int email_notification_ticker_text = 2131165390;
		public static final int email_notification_title = 2131165391;
		public static final int empty = 2131165456;
		public static final int enable_do_not_disturb = 2131165245;
		public static final int enable_environment_service = 2131165789;
		public static final int enable_popup = 2131166028;
		public static final int enabled = 2131166096;
		public static final int end_time = 2131165316;
		public static final int enter_profile_name = 2131165464;
		public static final int enter_text = 2131165337;
		public static final int env_service_name = 2131165545;
		public static final int epic_fail = 2131165687;
		public static final int epic_win = 2131165688;
		/**
		 * The interval words take 2131165329 to 2131165334 in order of increasing time:
		 * every_minute, every_5_minutes, every_10_minutes, every_15_minutes, every_30_minutes,
		 * every_hour. Sorting by name puts every_10_minutes first and every_minute near the end,
		 * so the listing hides that order. every_15_seconds 2131166048 and every_30_seconds
		 * 2131166049 sit far from the run, followed by seconds at 2131166050.
		 */
		public static final int every_10_minutes = 2131165331;
		public static final int every_15_minutes = 2131165332;
		public static final int every_15_seconds = 2131166048;
		public static final int every_30_minutes = 2131165333;
		public static final int every_30_seconds = 2131166049;
		public static final int every_5_minutes = 2131165330;
		public static final int every_day = 2131165590;
		public static final int every_hour = 2131165334;
		public static final int every_minute = 2131165329;
		public static final int evil_laught = 2131165689;
		public static final int ews_connecting_messsage = 2131165399;
		public static final int ews_connecting_title = 2131165398;
		public static final int ews_server_error = 2131165841;
		/**
		 * Each example action has a _clicked string, but at two different distances.
		 * example_action 2131166285 has example_action_clicked at 290, five higher.
		 * example_reply_action 287, phone_action 288 and wearable_action 289 have theirs at 291,
		 * 292 and 293, four higher. The reason is arithmetic: example_action_long_title takes 286
		 * inside the first run and has no clicked string of its own.
		 */
		public static final int example_action = 2131166285;
		public static final int example_action_clicked = 2131166290;
		public static final int example_action_long_title = 2131166286;
		public static final int example_content_action2_clicked = 2131166297;
		public static final int example_content_action_clicked = 2131166296;
		public static final int example_content_text = 2131166300;
		public static final int example_content_title = 2131166299;
		public static final int example_notification_deleted = 2131166298;
		public static final int example_reply_action = 2131166287;
		public static final int example_reply_action_clicked = 2131166291;
		public static final int example_reply_answer_label = 2131166323;
		public static final int example_reply_label = 2131166322;
		public static final int exchange = 2131165295;
		public static final int exchange_web_services = 2131165304;
		public static final int export = 2131165470;
		public static final int extension_name = 2131166013;
		public static final int external_storage_not_available = 2131165460;
		public static final int failed = 2131166203;
		public static final int fanfare_1 = 2131165628;
		public static final int fanfare_2 = 2131165629;
		public static final int faq = 2131165569;
		public static final int fart1 = 2131165690;
		public static final int fart2 = 2131165691;
		public static final int fart3 = 2131165692;
		public static final int fart4 = 2131165693;
		/**
		 * The paged example strings pair a title with a text one above it: second_page
		 * 2131166311/312, third_page 313/314, fourth_page 315/316, first_child 317/318 and
		 * second_child 319/320, with second_child_action at 321. There is no first_page pair, and
		 * first_child comes after fourth_page in value even though it sorts first by name.
		 */
		public static final int first_child_content_text = 2131166318;
		public static final int first_child_content_title = 2131166317;
		public static final int five_minutes = 2131165360;
		public static final int flamenco = 2131165630;
		public static final int font_color = 2131165999;
		public static final int font_size = 2131166009;
		public static final int fonts = 2131165206;
		public static final int format = 2131165207;
		public static final int format_cc = 2131165958;
		/**
		 * The data usage strings pair megabytes with percent, megabytes first: trigger_mb_used
		 * 2131165510 and trigger_percent_plan_used 511, format_mb_used 512 and
		 * format_percent_plan_used 513, format_mb_used_list 514 and format_percent_plan_used_list
		 * 515. The ticker strings reverse this: cellular_notification_percent_ticker_text is 517
		 * and cellular_notification_mb_ticker_text is 518, after data_notification_title at 516.
		 */
		public static final int format_mb_used = 2131165512;
		public static final int format_mb_used_list = 2131165514;
		public static final int format_percent_plan_used = 2131165513;
		public static final int format_percent_plan_used_list = 2131165515;
		public static final int format_secs = 2131165930;
		public static final int format_secs_d = 2131165931;
		public static final int format_to = 2131165957;
		public static final int four = 2131165356;
		public static final int fourth_page_content_text = 2131166316;
		public static final int fourth_page_content_title = 2131166315;
		/**
		 * The seven weekday strings run from Monday: mon 2131165891, tue, wed, thu, fri
		 * 2131165895, sat, sun 2131165897, so fri = mon + 4. The file lists them alphabetically,
		 * with fri first. Id has the same seven names in the same Monday-first order from
		 * 2131493173 to 2131493179, just after lyt_days at 2131493172. In both classes, a day's
		 * index from Monday is its value minus the mon value.
		 */
		public static final int fri = 2131165895;
		public static final int frog_pond = 2131165606;
		public static final int from_addressbook = 2131165447;
		public static final int generic_android_email_chooser = 2131165542;
		public static final int generic_problem = 2131165544;
		public static final int global_header = 2131165866;
		public static final int global_settings = 2131165238;
		public static final int gmail = 2131165297;
		public static final int godzilla = 2131165646;
		public static final int gong = 2131165631;
		public static final int gorilla = 2131165607;
		public static final int gravity_example = 2131166269;
		public static final int gray_flowers = 2131165763;
		public static final int green_fire_flys = 2131165762;
		public static final int grizzly_bear = 2131165608;
		public static final int guide = 2131165570;
		public static final int guitar = 2131165632;
		public static final int gunshot_2 = 2131165735;
		public static final int hallelujah = 2131165669;
		public static final int harp = 2131165633;
		public static final int head_bonk_with_ow = 2131165694;
		public static final int header = 2131165529;
		public static final int hello = 2131165195;
		/**
		 * There are two priority ladders. highest 2131166180, high 181, low 182 and lowest 183
		 * step down with no middle entry, and Id's btn_highest to btn_lowest (2131493138 to
		 * 2131493141) keep the same order. min_priority 2131166274, low_priority 275,
		 * default_priority 276, high_priority 277 and max_priority 278 step up instead. A larger
		 * value therefore means a higher level in one ladder and a lower level in the other.
		 */
		public static final int high = 2131166181;
		public static final int high_priority = 2131166277;
		public static final int highest = 2131166180;
		public static final int hint_accessories = 2131166087;
		public static final int hint_action = 2131165800;
		public static final int hint_advanced_settings = 2131166169;
		public static final int hint_alert_during_phone_call = 2131166171;
		public static final int hint_alerts_enabled = 2131165793;
		public static final int hint_archive = 2131166344;
		public static final int hint_archive_folder = 2131166342;
		public static final int hint_audio_stream = 2131166337;
		public static final int hint_auto_respond = 2131166228;
		public static final int hint_background_image = 2131166360;
		public static final int hint_battery_alerts = 2131165862;
		public static final int hint_body_n = 2131165919;
		public static final int hint_canned_reply = 2131165944;
		public static final int hint_canned_reply2 = 2131165946;
		public static final int hint_canned_reply3 = 2131165948;
		public static final int hint_canned_reply4 = 2131165950;
		public static final int hint_canned_reply5 = 2131165952;
		public static final int hint_cellular_data_alerts = 2131165863;
		public static final int hint_check_connection = 2131165853;
		public static final int hint_check_interval = 2131165851;
		public static final int hint_check_smtp_connection = 2131165854;
		public static final int hint_clear_alerts = 2131166021;
		public static final int hint_command_failure = 2131165964;
		public static final int hint_command_notes = 2131166164;
		public static final int hint_command_on_dismiss = 2131166349;
		public static final int hint_command_success = 2131165963;
		public static final int hint_compound_reply = 2131166256;
		public static final int hint_configure_accessories = 2131165814;
		public static final int hint_configure_notifications = 2131165813;
		public static final int hint_configure_wear = 2131166252;
		public static final int hint_confirmation_notification = 2131166205;
		public static final int hint_contacts_only = 2131166354;
		public static final int hint_delay = 2131165815;
		public static final int hint_delete = 2131166146;
		public static final int hint_delete_all = 2131166149;
		public static final int hint_delete_message = 2131166152;
		public static final int hint_delete_message_confirm = 2131166154;
		public static final int hint_description = 2131165842;
		public static final int hint_domain = 2131165843;
		public static final int hint_eamil_accounts = 2131165807;
		public static final int hint_email_accounts = 2131165799;
		public static final int hint_email_address = 2131165847;
		public static final int hint_email_client = 2131165852;
		public static final int hint_enable_do_not_disturb = 2131165797;
		public static final int hint_enabled = 2131166220;
		public static final int hint_environment_serivce = 2131165857;
		public static final int hint_global_icon = 2131166345;
		public static final int hint_host = 2131165844;
		public static final int hint_icon = 2131166340;
		public static final int hint_idle_folder = 2131165855;
		public static final int hint_include_body = 2131165917;
		public static final int hint_include_cc = 2131165915;
		public static final int hint_include_to = 2131165913;
		public static final int hint_led = 2131166114;
		public static final int hint_led_color = 2131166111;
		public static final int hint_led_flash = 2131166108;
		public static final int hint_led_off = 2131166113;
		public static final int hint_led_on = 2131166112;
		public static final int hint_live_view = 2131165805;
		public static final int hint_mark_as_read = 2131166148;
		public static final int hint_mark_high_priority = 2131166158;
		public static final int hint_master_switch = 2131166196;
		public static final int hint_message_body = 2131166189;
		public static final int hint_metawatch = 2131165806;
		public static final int hint_motoactv = 2131166044;
		public static final int hint_none = 2131166350;
		public static final int hint_notification_priority = 2131166185;
		public static final int hint_notification_summary = 2131166187;
		public static final int hint_number_of_notifications = 2131166175;
		public static final int hint_open = 2131166145;
		public static final int hint_optimize_engine = 2131166336;
		public static final int hint_override = 2131166227;
		public static final int hint_override_silent = 2131166222;
		public static final int hint_password = 2131165849;
		public static final int hint_pebble = 2131165803;
		public static final int hint_popup = 2131165802;
		public static final int hint_preview = 2131166190;
		public static final int hint_quick_reply = 2131166241;
		public static final int hint_remove_after_reply = 2131166339;
		public static final int hint_remove_screen_lock = 2131166069;
		public static final int hint_repeat = 2131166224;
		public static final int hint_repeat_accessory = 2131166178;
		public static final int hint_repeat_interval = 2131166226;
		public static final int hint_repeat_number = 2131166225;
		public static final int hint_reply = 2131166147;
		public static final int hint_reply_name = 2131165954;
		public static final int hint_service_url = 2131165856;
		public static final int hint_show_contact_photo = 2131166358;
		public static final int hint_show_disconnects = 2131165795;
		public static final int hint_sms = 2131165808;
		public static final int hint_sms_app = 2131165809;
		public static final int hint_smtp_host = 2131165845;
		public static final int hint_smtp_port = 2131165846;
		public static final int hint_sony = 2131165804;
		public static final int hint_sound = 2131166221;
		public static final int hint_split_long_emails = 2131166073;
		public static final int hint_starred_contacts_only = 2131166355;
		public static final int hint_store_logs = 2131165811;
		public static final int hint_system_tray = 2131165801;
		public static final int hint_time = 2131165798;
		public static final int hint_transfer_settings_and_data = 2131165810;
		public static final int hint_use_tls = 2131165850;
		public static final int hint_user_name = 2131165848;
		public static final int hint_vibrate_cycles = 2131165937;
		public static final int hint_vibrate_length = 2131165933;
		public static final int hint_vibrate_on_command = 2131165962;
		public static final int hint_vibrate_on_silent = 2131165794;
		public static final int hint_vibrate_pause = 2131165935;
		public static final int hint_vibration = 2131166223;
		public static final int hint_vibration_pattern = 2131166246;
		public static final int hint_view_log = 2131165812;
		public static final int hint_voice_reply = 2131166255;
		public static final int hint_volume = 2131166174;
		public static final int hint_wakeup_screen = 2131166068;
		public static final int hint_wifi_sleep_policy = 2131165796;
		public static final int history = 2131165424;
		public static final int history_delete = 2131165438;
		public static final int history_hint = 2131165463;
		public static final int honk_honk = 2131165736;
		public static final int horse_neigh = 2131165609;
		public static final int horse_whinny = 2131165610;
		public static final int hotmail = 2131165301;
		public static final int hotmail_imap = 2131166362;
		public static final int hotmail_pop3 = 2131166363;
		public static final int icloud = 2131165302;
		public static final int icon = 2131165521;
		public static final int idle_folder = 2131165323;
		public static final int ignore = 2131165233;
		public static final int image = 2131165583;
		public static final int imap = 2131165305;
		/**
		 * The account setup strings are consecutive: account_setup 2131165317, description 318,
		 * user_name 319, password 320, check_interval 321, check_connection 322, idle_folder 323,
		 * scan_folders 324, refresh_instructions 325, imap_host 326, pop3_host 327 and push_email
		 * 328, followed by the interval words from 329. Here user_name comes right after
		 * description. In Id, five other ids (domain, host, smtp_host, smtp_port, email_address)
		 * sit between those two names.
		 */
		public static final int imap_host = 2131165326;
		/**
		 * The transfer and import dialogs put each title one below its message:
		 * transfer_data_title 2131165474 and message 475, import_data_title 476 and 477,
		 * import_success_title 478 and 479, import_fail_title 480 and 481. Two further import
		 * failures, import_fail_load 2131166172 and import_fail_version 2131166173, have no title
		 * of their own.
		 */
		public static final int import_data_message = 2131165477;
		public static final int import_data_title = 2131165476;
		public static final int import_fail_load = 2131166172;
		public static final int import_fail_message = 2131165481;
		public static final int import_fail_title = 2131165480;
		public static final int import_fail_version = 2131166173;
		public static final int import_instructions = 2131165471;
		public static final int import_instructions_alternative = 2131165472;
		public static final int import_success_message = 2131165479;
		public static final int import_success_title = 2131165478;
		public static final int import_word = 2131165473;
		public static final int inbox_example = 2131166265;
		public static final int inbox_style_example_line1 = 2131166306;
		public static final int inbox_style_example_line2 = 2131166307;
		public static final int inbox_style_example_line3 = 2131166308;
		public static final int inbox_style_example_summary_text = 2131166305;
		public static final int inbox_style_example_title = 2131166304;
		public static final int include_body = 2131165916;
		public static final int include_cc = 2131165914;
		public static final int include_content_intent = 2131166262;
		public static final int include_large_icon = 2131166260;
		public static final int include_to = 2131165912;
		public static final int infinite = 2131165875;
		public static final int information = 2131165533;
		public static final int intent_preferences = 2131166017;
		public static final int intent_service = 2131166018;
		public static final int invalid_number = 2131165966;
		public static final int italic = 2131165197;
		public static final int jetsons_car = 2131165647;
		public static final int john_smith = 2131165903;
		public static final int keyword_or_phrase = 2131165443;
		public static final int kiss = 2131165695;
		public static final int kitten_meow = 2131165611;
		public static final int la_senorita = 2131165670;
		/**
		 * The size words climb from smallest 2131165771 through very_small 772, small 773, large
		 * 774 and very_large 775 to largest 776, with no middle size. Id's buttons add one:
		 * btn_smallest 2131493116, btn_very_small 117, btn_small 118, btn_normal 119, btn_large
		 * 120, btn_very_large 121, btn_largest 122. From large upward, a button's position in its
		 * run is one more than the matching string's: large is 3 steps above smallest, btn_large
		 * is 4.
		 */
		public static final int large = 2131165774;
		public static final int largest = 2131165776;
		/**
		 * The LED strings are in two places. led 2131165979 and led_flash 980 sit near the popup
		 * settings, after the test strings led_test 972 to test_led 976. The settings group runs
		 * led_instructions 2131166106, led_color 107, hint_led_flash 108, led_on 109, led_off 110,
		 * hint_led_color 111, hint_led_on 112, hint_led_off 113, hint_led 114, led_on_length 115
		 * and led_off_length 116. So hint_led_on and hint_led_off are 3 above their settings, but
		 * hint_led_color is 4 above led_color.
		 */
		public static final int led = 2131165979;
		public static final int led_color = 2131166107;
		public static final int led_flash = 2131165980;
		public static final int led_instructions = 2131166106;
		public static final int led_notification_sent = 2131165974;
		public static final int led_off = 2131166110;
		public static final int led_off_length = 2131166116;
		public static final int led_on = 2131166109;
		public static final int led_on_length = 2131166115;
		public static final int led_test = 2131165972;
		public static final int license_expired = 2131166208;
		public static final int limited = 2131165587;
		public static final int lines = 2131165208;
		public static final int lion_roar = 2131165612;
		public static final int lite_disabled = 2131166037;
		public static final int lite_notice_action_none_disabled = 2131166036;
		public static final int lite_popup_disabled = 2131166035;
		public static final int live_view_notifications = 2131165823;
		public static final int liveview = 2131165927;
		public static final int liveware = 2131165926;
		public static final int loading_products_ = 2131165530;
		public static final int local_only = 2131166261;
		public static final int log = 2131165253;
		public static final int log_email_subject = 2131165291;
		/**
		 * The duration words form one run: very_short 2131165777, short_string 778, medium 779,
		 * long_string 780, very_long 781. The combinations follow: short_short 782, medium_medium
		 * 783, long_long 784, very_long_very_long 785, short_medium 786, short_medium_long 787,
		 * short_medium_long_very_long 788. Id has only btn_short 2131493135, btn_long 136 and
		 * btn_short_short 137, with no medium.
		 */
		public static final int long_long = 2131165784;
		public static final int long_press_email_alerts = 2131166098;
		public static final int long_press_profiles = 2131166097;
		public static final int long_press_sms_alerts = 2131166099;
		public static final int long_string = 2131165780;
		public static final int long_title_action = 2131166281;
		public static final int lostin_euroland = 2131165671;
		public static final int love_you_buh_buy = 2131165648;
		public static final int low = 2131166182;
		public static final int low_priority = 2131166275;
		public static final int lowest = 2131166183;
		public static final int mail = 2131165228;
		public static final int mail_service_name = 2131165223;
		public static final int mail_sms = 2131165825;
		public static final int man_clearing_throat = 2131165696;
		/**
		 * manually 2131165446 and from_addressbook 447 are adjacent, and so are Id's btn_manually
		 * 2131493160 and btn_from_addressbook 2131493161, both pairs in the same order. The String
		 * run around them goes name 441, subject_keyword_or_phrase 442, keyword_or_phrase 443,
		 * email_domain 444 and dialog_sender_title 445, and then sender_email_address 448 and
		 * no_email_address 449.
		 */
		public static final int manually = 2131165446;
		public static final int mario_brothers_extra_life = 2131165751;
		public static final int mario_brothers_stage_cleared = 2131165752;
		public static final int mark = 2131166242;
		public static final int mark_as_read = 2131166132;
		public static final int mark_as_read_server = 2131166230;
		public static final int mark_high_pri = 2131166159;
		public static final int mark_high_priority = 2131166157;
		public static final int mark_message_as_read = 2131166332;
		public static final int mark_message_high_priority = 2131166334;
		/**
		 * master_switch 2131166195, hint_master_switch 196 and master_switch_information 197 are
		 * consecutive, with the hint between the setting and its information text.
		 * Id.master_switch is 2131493019, unrelated to these values.
		 */
		public static final int master_switch = 2131166195;
		public static final int master_switch_information = 2131166197;
		public static final int max_file_size_mb = 2131166064;
		public static final int max_notifications = 2131166074;
		public static final int max_notifications_hint = 2131166075;
		public static final int max_priority = 2131166278;
		public static final int maybe = 2131166326;
		public static final int mb = 2131165502;
		public static final int mb_used = 2131165500;
		public static final int medium = 2131165779;
		public static final int medium_medium = 2131165783;
		/**
		 * The menu_ strings are not the menu item ids: menu_save is 2131165255 here and 2131493261
		 * in Id, and menu_add is 2131165256 here and 2131493266 in Id. The two name sets overlap
		 * only in part. This class has menu_faq, menu_guide and menu_hints with no Id field of the
		 * same name, and Id has menu_rename, menu_release_notes and menu_share_app with no string
		 * of that name.
		 */
		public static final int menu_accept_all_certificates = 2131165551;
		public static final int menu_add = 2131165256;
		public static final int menu_advanced = 2131165549;
		public static final int menu_audio_stream = 2131166117;
		public static final int menu_cache_alerts = 2131165558;
		public static final int menu_check_now = 2131165556;
		public static final int menu_clear = 2131165260;
		public static final int menu_clear_state = 2131165550;
		public static final int menu_contact_support = 2131165560;
		public static final int menu_copy = 2131165259;
		public static final int menu_copy_profile = 2131166127;
		public static final int menu_delete = 2131165261;
		public static final int menu_delete_log_file = 2131166061;
		public static final int menu_email = 2131165258;
		public static final int menu_faq = 2131165266;
		public static final int menu_guide = 2131165561;
		public static final int menu_help = 2131165265;
		public static final int menu_hints = 2131165553;
		public static final int menu_history = 2131166347;
		public static final int menu_incognito = 2131165562;
		public static final int menu_lock = 2131165267;
		public static final int menu_log_alerts = 2131165557;
		public static final int menu_log_msg_details = 2131166206;
		public static final int menu_log_to_file = 2131166063;
		public static final int menu_market = 2131165269;
		public static final int menu_max_file_size = 2131166062;
		public static final int menu_optimize_engine = 2131166131;
		public static final int menu_preview = 2131165547;
		public static final int menu_refresh = 2131165257;
		public static final int menu_rename_profile = 2131166088;
		public static final int menu_reorder = 2131165262;
		public static final int menu_save = 2131165255;
		public static final int menu_slideup_hints = 2131165554;
		public static final int menu_sub = 2131165546;
		public static final int menu_turn_hints_off = 2131165264;
		public static final int menu_turn_hints_on = 2131165263;
		public static final int menu_unlock = 2131165268;
		public static final int menu_verbose = 2131165548;
		public static final int menu_videos = 2131165555;
		public static final int menu_wakelock = 2131165552;
		public static final int menu_welcome = 2131165559;
		public static final int message = 2131165889;
		public static final int message_body = 2131166188;
		public static final int message_from = 2131165904;
		public static final int message_from_john_smith = 2131165906;
		public static final int message_from_john_smith_subject = 2131165907;
		public static final int message_from_john_smith_text = 2131165909;
		public static final int message_removed_from_applet = 2131166194;
		public static final int message_text = 2131166039;
		public static final int message_text_color = 2131166004;
		public static final int message_text_size = 2131166005;
		public static final int messages_n = 2131166191;
		public static final int metawatch = 2131165924;
		public static final int metawatch_notifications = 2131165824;
		public static final int min_priority = 2131166274;
		public static final int miscellaneous = 2131166346;
		public static final int mmm_ja_email = 2131165697;
		public static final int mon = 2131165891;
		public static final int mono = 2131165204;
		public static final int motoactv = 2131166045;
		public static final int motoactv_notifications = 2131166043;
		public static final int motoactv_warning = 2131166046;
		public static final int motorcycle = 2131165737;
		public static final int mountain_sky = 2131165764;
		public static final int move = 2131165379;
		public static final int multiple_page_example = 2131166272;
		public static final int music = 2131166120;
		public static final int my_n = 2131166101;
		public static final int n_sms_alerts = 2131165870;
		public static final int name = 2131165441;
		public static final int new_age_flute = 2131165672;
		public static final int new_age_rhythm = 2131165673;
		public static final int new_alert_name = 2131165352;
		public static final int new_profile_name = 2131165365;
		public static final int no = 2131166325;
		public static final int no_accounts = 2131165394;
		public static final int no_accounts_message = 2131166023;
		public static final int no_accounts_title = 2131166022;
		public static final int no_actions = 2131166279;
		public static final int no_ads_plus = 2131166033;
		public static final int no_ads_plus_additional_features_ = 2131166032;
		public static final int no_email_address = 2131165449;
		public static final int no_encrypt = 2131165526;
		public static final int no_events_cleared = 2131166019;
		public static final int no_external_storage = 2131165465;
		public static final int no_history = 2131165395;
		public static final int no_phone_numbers = 2131165874;
		public static final int no_subject = 2131165986;
		public static final int none = 2131165229;
		public static final int normal = 2131165209;
		public static final int notes = 2131166081;
		public static final int notice_action = 2131165244;
		public static final int notification = 2131166121;
		public static final int notification_annotate = 2131166083;
		public static final int notification_annotate_hint = 2131166085;
		public static final int notification_ongoing = 2131165459;
		public static final int notification_priority = 2131166184;
		public static final int notification_reverse = 2131166082;
		public static final int notification_reverse_hint = 2131166084;
		public static final int notification_size = 2131166076;
		public static final int notification_size_hint = 2131166077;
		public static final int notification_summary = 2131166186;
		public static final int notifications = 2131165816;
		public static final int notifications_n = 2131166078;
		public static final int notifications_preview = 2131166193;
		public static final int num_selected = 2131165436;
		public static final int number_characters_preview = 2131165922;
		public static final int number_of_characters = 2131166080;
		public static final int number_of_notifications = 2131166079;
		public static final int ode_to_joy = 2131165674;
		public static final int office365 = 2131165296;
		public static final int office_365 = 2131165828;
		public static final int office_365_account_setup = 2131165981;
		public static final int office_365_personal = 2131166364;
		public static final int okay = 2131165582;
		public static final int olympics_tune = 2131165675;
		/**
		 * one through continuous take ten consecutive values, 2131165353 to 2131165362, in the
		 * order one, two, three, four, until_app_opens, one_minute, two_minutes, five_minutes,
		 * ten_minutes, continuous. Id's btn_one to btn_continuous keep the same order from
		 * 2131493142 to 2131493151, so each Id value is its String value plus 327789. For example,
		 * 2131165361 + 327789 = 2131493150, which is btn_ten_minutes.
		 */
		public static final int one = 2131165353;
		public static final int one_minute = 2131165358;
		public static final int open = 2131165528;
		public static final int open_mail = 2131165231;
		public static final int open_mail_or_sms = 2131165827;
		public static final int open_on_android_device = 2131166071;
		public static final int open_on_phone = 2131166330;
		public static final int open_sms = 2131165826;
		public static final int open_wearmail = 2131165230;
		public static final int opposite = 2131165211;
		public static final int optimize_engine = 2131166335;
		public static final int optional_text_after = 2131165905;
		public static final int or_rule = 2131165886;
		public static final int other = 2131165303;
		public static final int outlook_dot_com = 2131166361;
		public static final int override_notifications = 2131165871;
		public static final int override_silent = 2131165232;
		public static final int override_volume = 2131165466;
		public static final int pac_man_death = 2131165753;
		public static final int party_train = 2131165676;
		public static final int password = 2131165320;
		public static final int pause = 2131165921;
		public static final int pebble = 2131165925;
		public static final int pebble_app = 2131166245;
		public static final int pebble_app_beta_body = 2131166248;
		public static final int pebble_app_beta_title = 2131166247;
		public static final int pebble_notifications = 2131165821;
		public static final int percent_plan_used = 2131165501;
		public static final int personalize = 2131166130;
		public static final int phone_action = 2131166288;
		public static final int phone_action_clicked = 2131166292;
		public static final int phone_disconnected = 2131165738;
		public static final int phone_number = 2131165881;
		public static final int phone_number_format = 2131165879;
		public static final int pink_ballet = 2131165765;
		public static final int plan_rests_on_day = 2131165497;
		public static final int plan_use = 2131165494;
		public static final int play = 2131165524;
		public static final int pluginname = 2131166016;
		public static final int pop3 = 2131165306;
		public static final int pop3_host = 2131165327;
		public static final int popup_editor = 2131165883;
		public static final int popup_eidtor_footer = 2131166001;
		public static final int popup_notifications = 2131165820;
		/**
		 * popup_style 2131165755 and default_string 756 sit between the sound names, which end at
		 * 754, and the background names, which start at abstract_navy 757.
		 */
		public static final int popup_style = 2131165755;
		public static final int pref_category = 2131165214;
		public static final int preference_activity_title = 2131166011;
		public static final int preset = 2131166232;
		public static final int preset_replies = 2131166233;
		public static final int preset_replies_empty = 2131166234;
		public static final int press_color_to_apply = 2131165213;
		public static final int preview = 2131165901;
		public static final int priority = 2131165455;
		public static final int priority_format = 2131165377;
		public static final int product_icon = 2131165522;
		public static final int profile = 2131165423;
		public static final int profile_colon_space = 2131166041;
		public static final int profile_header = 2131165865;
		public static final int profile_instructions = 2131165451;
		public static final int profiles = 2131165461;
		public static final int profiles_hint = 2131165462;
		public static final int prompt_me = 2131165543;
		public static final int properties = 2131166258;
		public static final int psycho_stab = 2131165649;
		public static final int puppy_whimper = 2131165613;
		public static final int push_email = 2131165328;
		public static final int quick_reply = 2131166144;
		public static final int quit_button = 2131166219;
		public static final int read_subject = 2131165899;
		public static final int read_text = 2131165910;
		public static final int recipient = 2131165370;
		public static final int recipient_email_address = 2131165440;
		public static final int recipient_format = 2131165376;
		public static final int record = 2131165458;
		public static final int record_hint = 2131165283;
		public static final int record_my_own = 2131165237;
		public static final int record_scratching = 2131165739;
		public static final int record_vibration_instructions = 2131165994;
		public static final int red_alert = 2131165650;
		public static final int red_rain_drops = 2131165766;
		public static final int refresh_instructions = 2131165325;
		public static final int refreshing_dots = 2131165975;
		public static final int reggaeton = 2131165677;
		public static final int release_notes = 2131165568;
		public static final int remember_my_decision = 2131165584;
		public static final int remove_after_reply = 2131166338;
		public static final int remove_screen_lock = 2131166070;
		public static final int removed = 2131166198;
		public static final int removed_toq = 2131166199;
		public static final int reorder_alerts = 2131165430;
		public static final int reorder_footer = 2131165454;
		public static final int repeat_accessory = 2131166177;
		public static final int repeat_accessory_explanation = 2131166179;
		/**
		 * repeat_alert 2131165343, repeat_count 344 and repeat_interval 345 are consecutive here,
		 * and also in Id (2131492941 to 2131492943). What comes just before differs: here it is
		 * sound at 342, in Id it is override_volume at 940.
		 */
		public static final int repeat_alert = 2131165343;
		public static final int repeat_count = 2131165344;
		public static final int repeat_interval = 2131165345;
		public static final int reply = 2131165572;
		public static final int reply_action = 2131166282;
		public static final int reply_action_with_choices = 2131166283;
		public static final int reply_from_app = 2131166237;
		public static final int reply_name = 2131165953;
		public static final int reset = 2131165506;
		public static final int reset_data_usage = 2131165495;
		public static final int response = 2131165890;
		public static final int retry_button = 2131166218;
		public static final int ring = 2131166122;
		public static final int ringer = 2131165740;
		public static final int road_runner_meep_meep = 2131165651;
		public static final int rooster_crow = 2131165614;
		public static final int rounded_corners = 2131165997;
		public static final int sans = 2131165202;
		public static final int sat = 2131165896;
		public static final int save = 2131165226;
		public static final int save_changes = 2131165585;
		public static final int saved = 2131165225;
		public static final int scan_folders = 2131165324;
		/**
		 * schedule 2131165349, add_schedule 350 and schedule_instructions 351 mirror the trigger
		 * set below them. alert_triggers is 346, add_trigger 347 and trigger_instructions 348, so
		 * each schedule entry is exactly three above its trigger counterpart.
		 */
		public static final int schedule = 2131165349;
		public static final int schedule_instructions = 2131165351;
		public static final int schooby_doo_chuckle = 2131165652;
		public static final int second_child_action = 2131166321;
		public static final int second_child_action_clicked = 2131166294;
		public static final int second_child_content_text = 2131166320;
		public static final int second_child_content_title = 2131166319;
		public static final int second_page_content_text = 2131166312;
		public static final int second_page_content_title = 2131166311;
		public static final int seconds = 2131166050;
		public static final int select_account_type = 2131165426;
		public static final int select_sound = 2131165428;
		public static final int send = 2131166231;
		public static final int send_fail_toq = 2131166202;
		public static final int send_instructions = 2131166103;
		public static final int send_optional = 2131166102;
		public static final int send_success_toq = 2131166201;
		public static final int send_transfer_file = 2131165483;
		public static final int sender = 2131165368;
		public static final int sender_contact = 2131165884;
		public static final int sender_email_address = 2131165448;
		public static final int sender_favorite_contact = 2131166105;
		public static final int sender_format = 2131165374;
		public static final int sender_phone_number = 2131165873;
		public static final int sent = 2131166200;
		public static final int serif = 2131165203;
		public static final int service_url = 2131165393;
		public static final int set_rules_and_sounds = 2131165867;
		public static final int settings = 2131165422;
		public static final int share_app = 2131165565;
		public static final int share_message = 2131166026;
		public static final int share_subject = 2131166025;
		public static final int sheep_baa = 2131165615;
		public static final int ship_bell = 2131165720;
		public static final int short_medium = 2131165786;
		public static final int short_medium_long = 2131165787;
		public static final int short_medium_long_very_long = 2131165788;
		public static final int short_short = 2131165782;
		public static final int short_string = 2131165778;
		public static final int shotgun = 2131165741;
		public static final int show_contact_photo = 2131166357;
		public static final int show_disconnects = 2131165243;
		public static final int show_email_body = 2131165977;
		public static final int show_entire_message = 2131165923;
		public static final int show_local_notice = 2131165341;
		public static final int show_message_body = 2131166192;
		public static final int show_popup_notifications = 2131165241;
		public static final int silent = 2131165234;
		public static final int silver_cubes = 2131165767;
		public static final int single_action = 2131166280;
		public static final int small = 2131165773;
		public static final int smallest = 2131165771;
		public static final int smartwatch_or_accessory = 2131166089;
		public static final int smooth_guitar = 2131165678;
		public static final int sms = 2131165576;
		public static final int sms_alert = 2131166094;
		public static final int sms_alert_count = 2131165860;
		public static final int sms_alert_count_singular = 2131165861;
		public static final int sms_alerts = 2131165578;
		public static final int sms_alerts_n = 2131165869;
		public static final int sms_app = 2131165872;
		public static final int sms_text = 2131165882;
		public static final int sms_text_format = 2131165877;
		public static final int sms_warning = 2131166047;
		public static final int smtp_host = 2131165830;
		public static final int smtp_port = 2131165831;
		public static final int sonar = 2131165742;
		public static final int sonar_2 = 2131165721;
		public static final int sony_command_instructions = 2131166139;
		public static final int sony_notes_body = 2131166161;
		public static final int sony_notes_title = 2131166160;
		public static final int sony_notifications = 2131165822;
		public static final int soon = 2131165581;
		public static final int sound = 2131165342;
		public static final int source_name = 2131166014;
		public static final int space_alerts = 2131166040;
		public static final int split_long_emails = 2131166072;
		public static final int squeaky_toy = 2131165743;
		public static final int star_treak_incoming_message = 2131165653;
		public static final int star_trek_scan = 2131165654;
		public static final int star_trek_transporter = 2131165655;
		public static final int starred_contacts_only = 2131166353;
		public static final int start_time = 2131165315;
		public static final int status_commands_footer = 2131166240;
		public static final int store_log_to_file = 2131165248;
		public static final int street_fighter_hadouken = 2131165754;
		public static final int strikethrough = 2131165199;
		public static final int stylized_text_example = 2131166264;
		public static final int subject = 2131165369;
		public static final int subject_format = 2131165375;
		public static final int subject_keyword_or_phrase = 2131165442;
		public static final int submarine_dive = 2131165744;
		public static final int subscript = 2131165201;
		public static final int success = 2131166243;
		public static final int sun = 2131165897;
		public static final int superscript = 2131165200;
		public static final int surreal_whisp = 2131165769;
		public static final int synthesizer = 2131165679;
		public static final int system = 2131166123;
		public static final int system_tray = 2131165818;
		public static final int system_tray_notifications = 2131165819;
		public static final int ta_da = 2131165745;
		public static final int targeted_alert_pebble_for_watch = 2131165983;
		public static final int tarzan_cry = 2131165656;
		public static final int ten_minutes = 2131165361;
		public static final int test_led = 2131165976;
		public static final int testing_device_led_light = 2131165973;
		public static final int text = 2131165579;
		public static final int text_after_message = 2131165900;
		public static final int text_to_speech = 2131165535;
		public static final int text_to_speech_sony = 2131166015;
		public static final int third_page_content_text = 2131166314;
		public static final int third_page_content_title = 2131166313;
		public static final int three = 2131165355;
		public static final int thu = 2131165894;
		public static final int time = 2131165314;
		public static final int title = 2131165527;
		public static final int title_activity_main = 2131165254;
		public static final int title_text_color = 2131166002;
		public static final int title_text_size = 2131166003;
		public static final int to_n = 2131166236;
		public static final int toilet_flush = 2131165746;
		public static final int toq = 2131166167;
		public static final int toq_command_instructions = 2131166140;
		public static final int toq_notes_body = 2131166162;
		public static final int train_toot = 2131165747;
		public static final int transfer_data_message = 2131165475;
		public static final int transfer_data_title = 2131165474;
		public static final int transfer_settings_and_data = 2131165247;
		public static final int transparency = 2131165998;
		public static final int trigger_instructions = 2131165348;
		public static final int trigger_level = 2131165252;
		public static final int trigger_mb_used = 2131165510;
		public static final int trigger_mode = 2131165887;
		public static final int trigger_percent_plan_used = 2131165511;
		public static final int tts_instructions = 2131165902;
		public static final int tts_note = 2131165908;
		public static final int tue = 2131165892;
		public static final int two = 2131165354;
		public static final int two_bits = 2131165748;
		public static final int two_minutes = 2131165359;
		public static final int underground_scene = 2131165680;
		public static final int underline = 2131165198;
		public static final int unknown = 2131166142;
		/**
		 * unlicensed_dialog_title 2131166214, unlicensed_dialog_body 215 and
		 * unlicensed_dialog_retry_body 216 run in that order, right after application_error at
		 * 213. Just below, check_license 209 and checking_license 210 come first, then dont_allow
		 * 211 and allow 212, the reverse of the order in which those two are listed.
		 */
		public static final int unlicensed_dialog_body = 2131166215;
		public static final int unlicensed_dialog_retry_body = 2131166216;
		public static final int unlicensed_dialog_title = 2131166214;
		public static final int unlimited = 2131166176;
		public static final int until_app_opens = 2131165357;
		public static final int upgrade_to_full_app = 2131166031;
		public static final int upgrade_to_wearmail = 2131165571;
		public static final int use_tls = 2131165335;
		public static final int user_custom_sounds = 2131165236;
		public static final int user_custom_sounds_delete = 2131165308;
		public static final int user_custom_vibrations = 2131165993;
		public static final int user_name = 2131165319;
		public static final int verbose = 2131165567;
		public static final int verbose_off = 2131165971;
		public static final int verbose_on = 2131165970;
		public static final int verification_message = 2131165839;
		public static final int verification_subject = 2131165838;
		public static final int verify = 2131165435;
		public static final int version = 2131165292;
		public static final int very_large = 2131165775;
		public static final int very_long = 2131165781;
		public static final int very_long_very_long = 2131165785;
		public static final int very_short = 2131165777;
		public static final int very_small = 2131165772;
		public static final int vibrate = 2131165235;
		public static final int vibrate_cycles = 2131165936;
		public static final int vibrate_length = 2131165932;
		public static final int vibrate_on_command = 2131165959;
		public static final int vibrate_on_silent = 2131165242;
		public static final int vibrate_on_sound = 2131165991;
		public static final int vibrate_on_sound_explained = 2131165992;
		public static final int vibrate_only = 2131165988;
		public static final int vibrate_pause = 2131165934;
		public static final int vibrate_with_sound = 2131165995;
		public static final int vibration = 2131165996;
		public static final int vibration_pattern = 2131166244;
		public static final int vibration_patterns = 2131165990;
		public static final int videos = 2131165566;
		public static final int view_log = 2131165249;
		public static final int vivid_colors = 2131165768;
		public static final int voice_call = 2131166124;
		public static final int voice_reply = 2131166254;
		public static final int volume = 2131165525;
		public static final int wakeup_screen = 2131166067;
		public static final int warning = 2131165592;
		public static final int warning_wear_summary = 2131166328;
		public static final int watch_commands = 2131166150;
		public static final int wear = 2131166249;
		public static final int wear_command_instructions = 2131166329;
		public static final int wear_information = 2131166250;
		public static final int wear_status_alert = 2131166257;
		public static final int wearable_action = 2131166289;
		public static final int wearable_action_clicked = 2131166293;
		public static final int wearmail = 2131165227;
		public static final int wearmail_support = 2131166042;
		public static final int wearmail_transfer_file = 2131165969;
		public static final int wed = 2131165893;
		public static final int wheel_of_fortune = 2131165657;
		/**
		 * wifi_sleep_default 2131165485, wifi_sleep_never 486, wifi_sleep_never_plugged 487 and
		 * wifi_sleep_policy 488 run in that order. Id swaps the middle pair: btn_never_plugged is
		 * 2131493190 and btn_never 2131493191, after btn_default at 2131493189. So the distance
		 * from string to button changes: 327704 for default, 327705 for never and 327703 for
		 * never_plugged.
		 */
		public static final int wifi_sleep_default = 2131165485;
		public static final int wifi_sleep_never = 2131165486;
		public static final int wifi_sleep_never_plugged = 2131165487;
		public static final int wifi_sleep_policy = 2131165488;
		public static final int wifi_usage = 2131165492;
		public static final int wind_chimes_1 = 2131165634;
		public static final int wind_chimes_2 = 2131165635;
		public static final int wolf_howl = 2131165616;
		public static final int wolf_whistle = 2131165698;
		public static final int wookie = 2131165658;
		public static final int xena_war_cry = 2131165659;
		public static final int yabba_dabba_doo = 2131165660;
		public static final int yahoo = 2131165300;
		public static final int yahoo_idle_warning = 2131166066;
		public static final int yellow_sun_flower = 2131165770;
		/**
		 * yes 2131166324, no 325 and maybe 326 follow example_reply_answer_label at 323 in that
		 * order. The listing splits them up by name, with maybe and no far above yes.
		 */
		public static final int yes = 2131166324;
		public static final int yoda = 2131165661;
		public static final int you_have_937_messages = 2131165699;
		/**
		 * zipper is the last field listed, at 2131165749, and ends the run of effect sounds that
		 * starts at bell_game_buzzer 2131165722. Coming last by name does not make it the largest,
		 * since String values reach 2131166364.
		 */
		public static final int zipper = 2131165749;
	}

	/**
	 * Each field here is exactly one above the one before, from 2130968576 on the first line to
	 * 2130968708 on the last: 133 values with no gap. A name's place in the list therefore gives
	 * its value, offset = position counted from 0. activity_main is at position 25, so it is
	 * 2130968576 + 25 = 2130968601. A new name inserted by name order would break this match
	 * between place and value without changing any existing number.
	 */
	public static final class Layout
	{
		/**
		 * The twenty abs__ layouts take positions 0 to 19, from 2130968576 to 2130968595. The
		 * first layout without that prefix, activity_account, is 2130968596.
		 */
		public static final int abs__action_bar_home = 2130968576;
		public static final int abs__action_bar_tab = 2130968577;
		public static final int abs__action_bar_tab_bar_view = 2130968578;
		public static final int abs__action_bar_title_item = 2130968579;
		public static final int abs__action_menu_item_layout = 2130968580;
		public static final int abs__action_menu_layout = 2130968581;
		public static final int abs__action_mode_bar = 2130968582;
		public static final int abs__action_mode_close_item = 2130968583;
		public static final int abs__activity_chooser_view = 2130968584;
		public static final int abs__activity_chooser_view_list_item = 2130968585;
		public static final int abs__dialog_title_holo = 2130968586;
		public static final int abs__list_menu_item_checkbox = 2130968587;
		public static final int abs__list_menu_item_icon = 2130968588;
		public static final int abs__list_menu_item_layout = 2130968589;
		public static final int abs__list_menu_item_radio = 2130968590;
		public static final int abs__popup_menu_item_layout = 2130968591;
		public static final int abs__screen_action_bar = 2130968592;
		public static final int abs__screen_action_bar_overlay = 2130968593;
		public static final int abs__screen_simple = 2130968594;
		public static final int abs__screen_simple_overlay_action_mode = 2130968595;
		/**
		 * The twelve activity_ layouts take 2130968596 to 2130968607, ending with activity_video,
		 * and the next entry, ad, is 2130968608. Their value >>> 16 is 32516, the same for every
		 * Layout value.
		 */
		public static final int activity_account = 2130968596;
		public static final int activity_account_edit = 2130968597;
		public static final int activity_account_type = 2130968598;
		public static final int activity_client = 2130968599;
		public static final int activity_frame = 2130968600;
		public static final int activity_main = 2130968601;
		public static final int activity_popup = 2130968602;
		public static final int activity_preview = 2130968603;
		public static final int activity_record_sound = 2130968604;
		public static final int activity_record_vibration = 2130968605;
		public static final int activity_release_notes = 2130968606;
		public static final int activity_video = 2130968607;
		public static final int ad = 2130968608;
		public static final int ad_tapjoy_mini = 2130968609;
		public static final int ads = 2130968610;
		/**
		 * The dialog_ layouts run from dialog_ad 2130968611 to dialog_wifi_sleep 2130968647,
		 * thirty-seven consecutive values. Some share a name with a String field:
		 * dialog_color_picker is 2130968616 here and 2131165212 in String.
		 */
		public static final int dialog_ad = 2130968611;
		public static final int dialog_alert = 2130968612;
		public static final int dialog_alert_state = 2130968613;
		public static final int dialog_audio_stream = 2130968614;
		public static final int dialog_check_interval = 2130968615;
		public static final int dialog_color_picker = 2130968616;
		public static final int dialog_command = 2130968617;
		public static final int dialog_copy_move = 2130968618;
		public static final int dialog_data_alert_type = 2130968619;
		public static final int dialog_delay = 2130968620;
		public static final int dialog_dismiss_command = 2130968621;
		public static final int dialog_exchange = 2130968622;
		public static final int dialog_font = 2130968623;
		public static final int dialog_hint = 2130968624;
		public static final int dialog_icon = 2130968625;
		public static final int dialog_level = 2130968626;
		public static final int dialog_list = 2130968627;
		public static final int dialog_notice_action = 2130968628;
		public static final int dialog_other = 2130968629;
		public static final int dialog_pager = 2130968630;
		public static final int dialog_pager_page = 2130968631;
		public static final int dialog_pebble_vibration = 2130968632;
		public static final int dialog_priority = 2130968633;
		public static final int dialog_repeat_count = 2130968634;
		public static final int dialog_repeat_interval = 2130968635;
		public static final int dialog_reply = 2130968636;
		public static final int dialog_reply_old = 2130968637;
		public static final int dialog_sender = 2130968638;
		public static final int dialog_slider = 2130968639;
		public static final int dialog_sms_trigger = 2130968640;
		public static final int dialog_status_command = 2130968641;
		public static final int dialog_text = 2130968642;
		public static final int dialog_time = 2130968643;
		public static final int dialog_trigger = 2130968644;
		public static final int dialog_upgrade = 2130968645;
		public static final int dialog_volume = 2130968646;
		public static final int dialog_wifi_sleep = 2130968647;
		/**
		 * editor is 2130968648 here, 2131165589 in String and 2131493192 in Id. The three values
		 * are unrelated and their value >>> 16 differs: 32516, 32519 and 32524.
		 */
		public static final int editor = 2130968648;
		public static final int fragment_alert_order = 2130968649;
		public static final int fragment_profile = 2130968650;
		public static final int fragment_transfer = 2130968651;
		public static final int fragment_tts = 2130968652;
		public static final int imageview = 2130968653;
		public static final int list = 2130968654;
		public static final int list_wrap_content = 2130968655;
		public static final int mini_ad = 2130968656;
		public static final int mopub = 2130968657;
		public static final int mopub_mini = 2130968658;
		public static final int page_index = 2130968659;
		public static final int popup_item = 2130968660;
		public static final int popup_item_old = 2130968661;
		public static final int popup_more = 2130968662;
		public static final int product_detail = 2130968663;
		/**
		 * The row_ layouts are forty consecutive values, row_accessory_checkbox 2130968664 to
		 * row_trigger_mode 2130968703. Several come as a base name and a _layout variant one above
		 * it: row_alert 665 and row_alert_layout 666, row_history 676 and 677, row_profile 683 and
		 * 684, row_text_secondary 700 and row_text_secondary_layout 701.
		 */
		public static final int row_accessory_checkbox = 2130968664;
		public static final int row_alert = 2130968665;
		public static final int row_alert_layout = 2130968666;
		public static final int row_alert_order = 2130968667;
		public static final int row_big_space = 2130968668;
		public static final int row_body = 2130968669;
		public static final int row_checkbox = 2130968670;
		public static final int row_checkbox_normal = 2130968671;
		public static final int row_color_preview = 2130968672;
		public static final int row_days = 2130968673;
		public static final int row_footer = 2130968674;
		public static final int row_header = 2130968675;
		public static final int row_history = 2130968676;
		public static final int row_history_layout = 2130968677;
		public static final int row_icon = 2130968678;
		public static final int row_icon_text = 2130968679;
		public static final int row_icon_text2 = 2130968680;
		public static final int row_icon_text3 = 2130968681;
		public static final int row_log_text = 2130968682;
		public static final int row_profile = 2130968683;
		public static final int row_profile_layout = 2130968684;
		public static final int row_radio_text_preview = 2130968685;
		public static final int row_radio_text_preview_layout = 2130968686;
		public static final int row_segmented = 2130968687;
		public static final int row_sound_layout = 2130968688;
		public static final int row_space = 2130968689;
		public static final int row_text = 2130968690;
		public static final int row_text2 = 2130968691;
		public static final int row_text_checked = 2130968692;
		public static final int row_text_icon = 2130968693;
		public static final int row_text_image = 2130968694;
		public static final int row_text_layout = 2130968695;
		public static final int row_text_layout2 = 2130968696;
		public static final int row_text_preview = 2130968697;
		public static final int row_text_preview2 = 2130968698;
		public static final int row_text_preview_icon = 2130968699;
		public static final int row_text_secondary = 2130968700;
		public static final int row_text_secondary_layout = 2130968701;
		public static final int row_toggle_button = 2130968702;
		public static final int row_trigger_mode = 2130968703;
		public static final int selector_checkbox = 2130968704;
		public static final int sherlock_spinner_dropdown_item = 2130968705;
		public static final int sherlock_spinner_item = 2130968706;
		public static final int smart_watch_notification_widget = 2130968707;
		/**
		 * smart_watch_widget ends the class at 2130968708, offset 132 from the base. The next
		 * value, 2130968709, is the first one no layout uses; reusing any value from 2130968576 to
		 * 2130968708 would make two names read back as the same int.
		 */
		public static final int smart_watch_widget = 2130968708;
	}

	/**
	 * The 25 entries run from 2131689472 to 2131689496 with no gap, in declaration order, so the
	 * next free value is 2131689497. Four names also exist in Layout with different values:
	 * activity_account_edit, fragment_alert_order, fragment_profile and fragment_tts. For example,
	 * Layout.fragment_profile is 2130968650 while Menu.fragment_profile is 2131689494, so
	 * the two are not interchangeable.
	 */
	public static final class Menu
	{
		/**
		 * Within Menu the groups are contiguous: the activity_ menus take offsets 0 to 5,
		 * context_history 6, the cwac_richedittext_ menus 7 to 11, the fragment_ menus 12 to 23,
		 * and framework 24.
		 */
		public static final int activity_account_edit = 2131689472;
		public static final int activity_battery = 2131689473;
		public static final int activity_battery_edit = 2131689474;
		public static final int activity_edit = 2131689475;
		public static final int activity_log = 2131689476;
		public static final int activity_record = 2131689477;
		public static final int context_history = 2131689478;
		public static final int cwac_richedittext_effects = 2131689479;
		public static final int cwac_richedittext_entry = 2131689480;
		public static final int cwac_richedittext_fonts = 2131689481;
		public static final int cwac_richedittext_lines = 2131689482;
		public static final int cwac_richedittext_main = 2131689483;
		public static final int fragment_account = 2131689484;
		public static final int fragment_alert_edit = 2131689485;
		public static final int fragment_alert_order = 2131689486;
		public static final int fragment_alerts = 2131689487;
		public static final int fragment_canned = 2131689488;
		public static final int fragment_configure_accessories = 2131689489;
		public static final int fragment_data = 2131689490;
		public static final int fragment_history = 2131689491;
		public static final int fragment_main = 2131689492;
		public static final int fragment_popup_editor = 2131689493;
		public static final int fragment_profile = 2131689494;
		public static final int fragment_tts = 2131689495;
		public static final int framework = 2131689496;

		/**
		 * An empty public no-argument constructor does what javac's default constructor would; an
		 * instance has no state of its own because every member is static.
		 */
		public Menu()
		{
		}
	}

	/**
	 * The three values 2131623936 to 2131623938 follow declaration order.
	 * check_interval and videos also exist in String and Id with other values, so the enclosing
	 * class has to match how the number is used.
	 */
	public static final class Array
	{
		/**
		 * account_type has no String or Id field of the same name. The closest String,
		 * select_account_type, is 2131165426, a different value with value >>> 16 of 32519 instead
		 * of this class's 32526.
		 */
		public static final int account_type = 2131623936;
		public static final int check_interval = 2131623937;
		public static final int videos = 2131623938;

		/**
		 * Written out explicitly, this constructor behaves exactly like the implicit default one;
		 * String and Layout declare no constructor, so javac supplies the same public form for
		 * them.
		 */
		public Array()
		{
		}
	}

	/**
	 * Id values start at abs__home 2131492864 and reach menu_welcome at 2131493307, offset 443.
	 * The class declares 444 fields, and that span holds 444 values. Because the listing is by
	 * name, the last line, wrap_content at 2131493023, is not the largest value; a new id must be
	 * chosen by scanning the whole class.
	 */
	public static final class Id
	{
		/**
		 * The 29 abs__ ids are in two runs. abs__home, abs__up, the two abs__action_menu_ ids and
		 * the two progress ids take 2131492864 to 2131492869. The other 23 take 2131493038
		 * (abs__action_bar_title) to 2131493060 (abs__action_mode_bar). So abs__action_bar, listed
		 * first, is 2131493056, near the end of the second run.
		 */
		public static final int abs__action_bar = 2131493056;
		public static final int abs__action_bar_container = 2131493055;
		public static final int abs__action_bar_subtitle = 2131493039;
		public static final int abs__action_bar_title = 2131493038;
		public static final int abs__action_context_bar = 2131493057;
		public static final int abs__action_menu_divider = 2131492866;
		public static final int abs__action_menu_presenter = 2131492867;
		public static final int abs__action_mode_bar = 2131493060;
		public static final int abs__action_mode_bar_stub = 2131493059;
		public static final int abs__action_mode_close_button = 2131493042;
		public static final int abs__activity_chooser_view_content = 2131493043;
		public static final int abs__checkbox = 2131493052;
		public static final int abs__content = 2131493051;
		public static final int abs__default_activity_button = 2131493046;
		public static final int abs__expand_activities_button = 2131493044;
		public static final int abs__home = 2131492864;
		public static final int abs__icon = 2131493048;
		public static final int abs__image = 2131493045;
		public static final int abs__imageButton = 2131493040;
		public static final int abs__list_item = 2131493047;
		public static final int abs__progress_circular = 2131492868;
		public static final int abs__progress_horizontal = 2131492869;
		public static final int abs__radio = 2131493054;
		public static final int abs__shortcut = 2131493053;
		public static final int abs__split_action_bar = 2131493058;
		public static final int abs__textButton = 2131493041;
		public static final int abs__title = 2131493049;
		public static final int abs__titleDivider = 2131493050;
		public static final int abs__up = 2131492865;
		/**
		 * The account editing ids form one consecutive run from description 2131492918 through
		 * domain, host, smtp_host, smtp_port, email_address, user_name, password, use_tls,
		 * accept_all_certs 927, check_interval, service_url, check_connection,
		 * check_smtp_connection, idle_folder, archive_folder, folder and client_package_name,
		 * ending at override_notifications 2131492936.
		 */
		public static final int accept_all_certs = 2131492927;
		public static final int accessory = 2131492907;
		public static final int account_data = 2131492956;
		public static final int ad_default = 2131493075;
		public static final int ad_mopub_default = 2131493203;
		public static final int advanced_settings = 2131492897;
		public static final int alert_data = 2131492957;
		public static final int alert_during_phone_call = 2131492902;
		public static final int alert_name = 2131492938;
		public static final int alert_type = 2131492953;
		/**
		 * The settings ids run without a gap from wear 2131492870 through configure_wear,
		 * alerts_enabled 872, volume, popup_notifications, vibrate_on_silent, show_disconnects,
		 * notice_action and so on, up to accessory 907, led_color 908, led_on 909, led_off 910,
		 * silent 911, command_on_dismiss 912 and command_5 917. String keeps several of these
		 * names in a similar order: alerts_enabled 2131165240, vibrate_on_silent 242,
		 * show_disconnects 243, notice_action 244, enable_do_not_disturb 245, email_accounts 246.
		 */
		public static final int alerts_enabled = 2131492872;
		public static final int and = 2131493249;
		public static final int archive_folder = 2131492933;
		public static final int audio_stream = 2131492904;
		public static final int auto_respond = 2131492950;
		public static final int auto_response = 2131492951;
		public static final int background_image = 2131492898;
		public static final int battery_alerts = 2131492882;
		public static final int body = 2131492985;
		public static final int body_n = 2131492986;
		public static final int btn_account = 2131493182;
		/**
		 * btn_alarm to btn_voice_call take 2131493085 to 2131493091 in the same order as String's
		 * alarm 2131166118 to voice_call 2131166124: alarm, dtmf, music, notification, ring,
		 * system, voice_call. Each button is its String value plus 326967, so 2131166118 + 326967
		 * = 2131493085. audio_stream is 2131492904 here and 2131166125 in String, and sits outside
		 * both runs.
		 */
		public static final int btn_alarm = 2131493085;
		public static final int btn_archive = 2131493106;
		public static final int btn_cancel = 2131493081;
		public static final int btn_canned = 2131493159;
		public static final int btn_close = 2131493214;
		public static final int btn_continuous = 2131493151;
		public static final int btn_copy = 2131493107;
		public static final int btn_custom = 2131493186;
		public static final int btn_default = 2131493189;
		public static final int btn_delete = 2131493099;
		public static final int btn_delete_all = 2131493104;
		public static final int btn_delete_message = 2131493101;
		public static final int btn_disabled = 2131493083;
		/**
		 * btn_domain 2131493181, btn_account 182, btn_subject 183, btn_recipient 184, btn_priority
		 * 185 and btn_custom 186 are consecutive, right after btn_save at 180. btn_sender stands
		 * apart at 2131493163. These buttons therefore do not follow String's order of domain,
		 * account, sender, subject, recipient, custom.
		 */
		public static final int btn_domain = 2131493181;
		public static final int btn_dtmf = 2131493086;
		public static final int btn_email = 2131493079;
		public static final int btn_email_body = 2131493187;
		public static final int btn_enabled = 2131493082;
		public static final int btn_exchange_web_services = 2131493114;
		public static final int btn_export = 2131493194;
		public static final int btn_five_minutes = 2131493149;
		public static final int btn_four = 2131493145;
		public static final int btn_from_addressbook = 2131493161;
		public static final int btn_high = 2131493139;
		public static final int btn_highest = 2131493138;
		public static final int btn_ignore = 2131493084;
		public static final int btn_imap = 2131493115;
		public static final int btn_import = 2131493195;
		public static final int btn_large = 2131493120;
		public static final int btn_largest = 2131493122;
		public static final int btn_lhs = 2131493206;
		public static final int btn_long = 2131493136;
		public static final int btn_low = 2131493140;
		public static final int btn_lowest = 2131493141;
		public static final int btn_mail = 2131493130;
		public static final int btn_manually = 2131493160;
		public static final int btn_mark_as_read = 2131493102;
		public static final int btn_mark_high_priority = 2131493103;
		public static final int btn_mb = 2131493109;
		public static final int btn_message_text = 2131493164;
		public static final int btn_move = 2131493108;
		public static final int btn_music = 2131493087;
		public static final int btn_never = 2131493191;
		public static final int btn_never_plugged = 2131493190;
		public static final int btn_none = 2131493113;
		public static final int btn_normal = 2131493119;
		public static final int btn_notification = 2131493088;
		public static final int btn_off = 2131493126;
		public static final int btn_ok = 2131493112;
		public static final int btn_okay = 2131493134;
		public static final int btn_one = 2131493142;
		public static final int btn_one_minute = 2131493147;
		public static final int btn_open = 2131493098;
		public static final int btn_percent = 2131493110;
		public static final int btn_pop3 = 2131493131;
		public static final int btn_priority = 2131493185;
		public static final int btn_profile = 2131493078;
		public static final int btn_quick_reply = 2131493167;
		public static final int btn_recipient = 2131493184;
		public static final int btn_reply = 2131493100;
		public static final int btn_rhs = 2131493201;
		public static final int btn_ring = 2131493089;
		public static final int btn_save = 2131493180;
		public static final int btn_send = 2131493154;
		public static final int btn_sender = 2131493163;
		public static final int btn_sender_contact = 2131493165;
		public static final int btn_sender_favorite_contact = 2131493166;
		public static final int btn_short = 2131493135;
		public static final int btn_short_short = 2131493137;
		public static final int btn_small = 2131493118;
		public static final int btn_smallest = 2131493116;
		public static final int btn_sms = 2131493080;
		public static final int btn_subject = 2131493183;
		public static final int btn_system = 2131493090;
		public static final int btn_ten_minutes = 2131493150;
		public static final int btn_three = 2131493144;
		public static final int btn_two = 2131493143;
		public static final int btn_two_minutes = 2131493148;
		public static final int btn_until_app_opens = 2131493146;
		public static final int btn_very_large = 2131493121;
		public static final int btn_very_small = 2131493117;
		public static final int btn_voice_call = 2131493091;
		public static final int btn_voice_reply = 2131493105;
		public static final int btn_wearmail = 2131493129;
		public static final int button_color = 2131492971;
		public static final int button_text_color = 2131492972;
		public static final int canned = 2131493021;
		/**
		 * Here canned_reply_nameN and canned_replyN are always 5 apart. The names take 2131492996
		 * to 2131493000 and the replies 2131493001 to 2131493005, so canned_reply2 =
		 * canned_reply_name2 + 5 = 2131492997 + 5 = 2131493002. Id names its first reply
		 * canned_reply1, while String's matching field is canned_reply with no digit.
		 */
		public static final int canned_reply1 = 2131493001;
		public static final int canned_reply2 = 2131493002;
		public static final int canned_reply3 = 2131493003;
		public static final int canned_reply4 = 2131493004;
		public static final int canned_reply5 = 2131493005;
		public static final int canned_reply_name1 = 2131492996;
		public static final int canned_reply_name2 = 2131492997;
		public static final int canned_reply_name3 = 2131492998;
		public static final int canned_reply_name4 = 2131492999;
		public static final int canned_reply_name5 = 2131493000;
		public static final int cc = 2131492984;
		public static final int cellular_data_limit = 2131492961;
		public static final int cellular_usage = 2131492959;
		public static final int check_connection = 2131492930;
		public static final int check_interval = 2131492928;
		public static final int check_smtp_connection = 2131492931;
		public static final int checkbox_remember = 2131493065;
		public static final int chk = 2131493155;
		public static final int clear_alerts = 2131492980;
		public static final int client_package_name = 2131492935;
		public static final int close_after_open = 2131492976;
		public static final int color_picker_view = 2131493093;
		public static final int command_1 = 2131492913;
		public static final int command_2 = 2131492914;
		public static final int command_3 = 2131492915;
		public static final int command_4 = 2131492916;
		public static final int command_5 = 2131492917;
		public static final int command_failure = 2131493013;
		public static final int command_notes = 2131493011;
		public static final int command_on_dismiss = 2131492912;
		public static final int command_success = 2131493012;
		public static final int configure = 2131492887;
		public static final int configure_accessories = 2131492906;
		public static final int configure_notifications = 2131492905;
		public static final int configure_wear = 2131492871;
		public static final int confirmation_notification = 2131493020;
		public static final int contacts_only = 2131492899;
		/**
		 * The cwac_richedittext_ ids run from 2131493275 to 2131493289 in the order underline,
		 * strike, superscript, subscript, format, serif, sans, mono, normal, center, opposite,
		 * bold, italic, effects, fonts. They sit just after menu_delete at 2131493274 and before
		 * menu_copy at 2131493290, inside the span the menu_ ids use.
		 */
		public static final int cwac_richedittext_bold = 2131493286;
		public static final int cwac_richedittext_center = 2131493284;
		public static final int cwac_richedittext_effects = 2131493288;
		public static final int cwac_richedittext_fonts = 2131493289;
		public static final int cwac_richedittext_format = 2131493279;
		public static final int cwac_richedittext_italic = 2131493287;
		public static final int cwac_richedittext_mono = 2131493282;
		public static final int cwac_richedittext_normal = 2131493283;
		public static final int cwac_richedittext_opposite = 2131493285;
		public static final int cwac_richedittext_sans = 2131493281;
		public static final int cwac_richedittext_serif = 2131493280;
		public static final int cwac_richedittext_strike = 2131493276;
		public static final int cwac_richedittext_subscript = 2131493278;
		public static final int cwac_richedittext_superscript = 2131493277;
		public static final int cwac_richedittext_underline = 2131493275;
		public static final int data_alerts = 2131492883;
		public static final int delay = 2131492992;
		public static final int delete_message = 2131493006;
		public static final int delete_message_confirm = 2131493007;
		public static final int description = 2131492918;
		/**
		 * The product detail ids run detail_item_product_icon 2131493224, title 225, revision 226,
		 * filesize 227, price 228, detail_buy 229, description 230 and preview 231. detail_buy
		 * falls among the item fields, not after them.
		 */
		public static final int detail_buy = 2131493229;
		public static final int detail_item_product_description = 2131493230;
		public static final int detail_item_product_filesize = 2131493227;
		public static final int detail_item_product_icon = 2131493224;
		public static final int detail_item_product_preview = 2131493231;
		public static final int detail_item_product_price = 2131493228;
		public static final int detail_item_product_revision = 2131493226;
		public static final int detail_item_product_title = 2131493225;
		/**
		 * The camelCase ids form one run from listMode 2131493024 through normal, tabMode,
		 * disableHome, homeAsUp, showCustom, showHome, showTitle, useLogo, fling, none, slide and
		 * slideLeft to slideRight 2131493037. normal and none in this run are separate from
		 * String.normal 2131165209 and String.none 2131165229.
		 */
		public static final int disableHome = 2131493027;
		/**
		 * Each div_ id is one above its txt_ id: txt_reply 2131493217 and div_reply 218,
		 * txt_mark_as_read 219 and div_mark_as_read 220, txt_delete_message 221 and
		 * div_delete_message 222. txt_archive at 223 has no div_. The bare div at 2131493211 sits
		 * between spn 210 and txt_2 212.
		 */
		public static final int div = 2131493211;
		public static final int div_delete_message = 2131493222;
		public static final int div_mark_as_read = 2131493220;
		public static final int div_reply = 2131493218;
		public static final int divider_color = 2131492966;
		public static final int domain = 2131492919;
		public static final int editor = 2131493192;
		public static final int edt = 2131493153;
		public static final int edt_after = 2131493200;
		public static final int edt_from = 2131493196;
		public static final int edt_level = 2131493128;
		public static final int edt_recording_name = 2131493072;
		public static final int edt_subject = 2131493198;
		public static final int email_accounts = 2131492880;
		public static final int email_address = 2131492923;
		public static final int email_alerts = 2131492884;
		public static final int enable_do_not_disturb = 2131492878;
		public static final int enable_environment_service = 2131492892;
		public static final int enabled = 2131492937;
		public static final int fling = 2131493033;
		public static final int folder = 2131492934;
		public static final int frg_container = 2131493061;
		public static final int fri = 2131493177;
		public static final int grd = 2131493127;
		public static final int hex_val = 2131493095;
		public static final int homeAsUp = 2131493028;
		public static final int host = 2131492920;
		public static final int hour = 2131493170;
		public static final int icon = 2131493193;
		public static final int idle_folder = 2131492932;
		public static final int imb_x = 2131493124;
		public static final int img = 2131493243;
		public static final int img_check = 2131493244;
		public static final int img_icon = 2131493234;
		public static final int img_mic = 2131493156;
		public static final int img_play = 2131493074;
		public static final int img_record = 2131493073;
		public static final int img_type = 2131493208;
		public static final int inner_lyt = 2131493067;
		public static final int layout1 = 2131493132;
		public static final int led = 2131492973;
		public static final int led_color = 2131492908;
		public static final int led_flash = 2131492974;
		public static final int led_off = 2131492910;
		public static final int led_on = 2131492909;
		public static final int line1 = 2131493157;
		public static final int line2 = 2131493158;
		public static final int listMode = 2131493024;
		public static final int lst = 2131493092;
		public static final int lst_lyt = 2131493064;
		public static final int lyt = 2131493062;
		public static final int lyt_ad = 2131493076;
		public static final int lyt_days = 2131493172;
		public static final int lyt_mopub = 2131493202;
		public static final int lyt_outer = 2131493205;
		public static final int lyt_preview = 2131493238;
		public static final int lyt_time = 2131493169;
		public static final int master_switch = 2131493019;
		public static final int max_notifications = 2131492988;
		/**
		 * The menu_ ids, from menu_save 2131493261 to menu_welcome 2131493307, are split in two by
		 * the cwac_richedittext_ run. menu_save to menu_delete take 261 to 274, and menu_copy to
		 * menu_welcome take 290 to 307. menu_welcome holds the highest Id value.
		 */
		public static final int menu_accept_all_certificates = 2131493264;
		public static final int menu_add = 2131493266;
		public static final int menu_advanced = 2131493262;
		public static final int menu_cache_alerts = 2131493292;
		public static final int menu_check_now = 2131493302;
		public static final int menu_clear = 2131493296;
		public static final int menu_clear_state = 2131493263;
		public static final int menu_contact_support = 2131493306;
		public static final int menu_copy = 2131493290;
		public static final int menu_copy_profile = 2131493301;
		public static final int menu_delete = 2131493274;
		public static final int menu_delete_log_file = 2131493272;
		public static final int menu_email = 2131493268;
		public static final int menu_help = 2131493305;
		public static final int menu_history = 2131493298;
		public static final int menu_incognito = 2131493297;
		public static final int menu_lock = 2131493267;
		public static final int menu_log_alerts = 2131493293;
		public static final int menu_log_msg_details = 2131493271;
		public static final int menu_log_to_file = 2131493269;
		public static final int menu_max_file_size = 2131493273;
		public static final int menu_preview = 2131493299;
		public static final int menu_refresh = 2131493295;
		public static final int menu_release_notes = 2131493304;
		public static final int menu_rename = 2131493300;
		public static final int menu_reorder = 2131493291;
		public static final int menu_save = 2131493261;
		public static final int menu_share_app = 2131493303;
		public static final int menu_sub = 2131493294;
		public static final int menu_verbose = 2131493270;
		public static final int menu_wakelock = 2131493265;
		public static final int menu_welcome = 2131493307;
		public static final int message_text_color = 2131492969;
		public static final int message_text_size = 2131492970;
		public static final int mins = 2131493171;
		public static final int mon = 2131493173;
		public static final int new_color_panel = 2131493097;
		public static final int none = 2131493034;
		public static final int normal = 2131493025;
		public static final int notice_action = 2131492877;
		public static final int notification_annotate = 2131492990;
		public static final int notification_message_body = 2131493017;
		public static final int notification_reverse = 2131492991;
		public static final int notification_size = 2131492989;
		public static final int number_of_notifications = 2131493014;
		public static final int old_color_panel = 2131493096;
		public static final int optimize_engine = 2131492903;
		public static final int or = 2131493250;
		public static final int override_notifications = 2131492936;
		public static final int override_silent = 2131492939;
		public static final int override_volume = 2131492940;
		public static final int password = 2131492925;
		public static final int pebble_vibration_pattern = 2131493022;
		public static final int pgi = 2131493070;
		public static final int pgr = 2131493066;
		public static final int plan_resets_on_day = 2131492962;
		public static final int plan_use = 2131492963;
		public static final int popup_notifications = 2131492874;
		public static final int popup_style = 2131492975;
		public static final int prb = 2131493188;
		public static final int prb_lyt = 2131493063;
		public static final int preview = 2131493018;
		public static final int priority = 2131493015;
		public static final int profile = 2131492981;
		public static final int rbn = 2131493247;
		public static final int rdl = 2131493069;
		public static final int record_my_own = 2131492982;
		public static final int remove_after_reply = 2131492977;
		public static final int remove_screen_lock = 2131492896;
		public static final int repeat_accessory = 2131492944;
		public static final int repeat_accessory_count = 2131492945;
		public static final int repeat_accessory_interval = 2131492946;
		public static final int repeat_alert = 2131492941;
		public static final int repeat_count = 2131492942;
		public static final int repeat_interval = 2131492943;
		public static final int reset_data_usage = 2131492960;
		public static final int rgp_mode = 2131493248;
		public static final int rounded_corners = 2131492965;
		public static final int row_text_primary = 2131493215;
		public static final int sat = 2131493178;
		public static final int schedule = 2131492955;
		public static final int screen_lock = 2131492895;
		public static final int sek = 2131493162;
		public static final int sek_volume = 2131493111;
		public static final int send_failure = 2131493010;
		public static final int send_success = 2131493009;
		public static final int service_url = 2131492929;
		public static final int showCustom = 2131493029;
		public static final int showHome = 2131493030;
		public static final int showTitle = 2131493031;
		public static final int show_contact_photo = 2131492901;
		public static final int show_disconnects = 2131492876;
		public static final int show_email_body = 2131492978;
		public static final int show_local_notice = 2131492947;
		public static final int silent = 2131492911;
		public static final int slide = 2131493035;
		public static final int slideLeft = 2131493036;
		public static final int slideRight = 2131493037;
		/**
		 * The smart watch ids run 2131493251 to 2131493260: the notification widget background 251
		 * and text background 252, then text_time 253, text_title 254 and text_name 255, then the
		 * widget's custom image 256, custom text view 257, icon 258, event counter badge 259 and
		 * counter text 260. Layout's smart_watch_ fields share the prefixes but not the values.
		 */
		public static final int smart_watch_notification_widget_background = 2131493251;
		public static final int smart_watch_notification_widget_text_background = 2131493252;
		public static final int smart_watch_notification_widget_text_name = 2131493255;
		public static final int smart_watch_notification_widget_text_time = 2131493253;
		public static final int smart_watch_notification_widget_text_title = 2131493254;
		public static final int smart_watch_widget_custom_image = 2131493256;
		public static final int smart_watch_widget_custom_text_view = 2131493257;
		public static final int smart_watch_widget_event_counter_badge = 2131493259;
		public static final int smart_watch_widget_event_counter_text = 2131493260;
		public static final int smart_watch_widget_icon = 2131493258;
		public static final int sms = 2131492888;
		public static final int sms_alerts = 2131492885;
		public static final int sms_app = 2131492889;
		public static final int smtp_host = 2131492921;
		public static final int smtp_port = 2131492922;
		public static final int sound = 2131492948;
		public static final int split_long_emails = 2131492987;
		public static final int spn = 2131493210;
		public static final int starred_contacts_only = 2131492900;
		public static final int store_log_to_file = 2131492893;
		public static final int summary = 2131493016;
		public static final int sun = 2131493179;
		public static final int system_tray_notifications = 2131492886;
		public static final int tabMode = 2131493026;
		public static final int test_led = 2131492979;
		public static final int text_hex_wrapper = 2131493094;
		public static final int thu = 2131493176;
		public static final int time = 2131492879;
		public static final int title_text_color = 2131492967;
		public static final int title_text_size = 2131492968;
		public static final int to = 2131492983;
		public static final int transfer_settings_and_data = 2131492881;
		public static final int transparency = 2131492964;
		public static final int trigger = 2131492954;
		public static final int trigger_level = 2131492952;
		public static final int tue = 2131493174;
		public static final int txt = 2131493232;
		public static final int txt_1 = 2131493207;
		public static final int txt_1b = 2131493209;
		public static final int txt_2 = 2131493212;
		public static final int txt_3 = 2131493213;
		public static final int txt_archive = 2131493223;
		public static final int txt_date = 2131493240;
		public static final int txt_delete_message = 2131493221;
		public static final int txt_disable = 2131493216;
		public static final int txt_hint = 2131493125;
		public static final int txt_instructions = 2131493168;
		public static final int txt_mark_as_read = 2131493219;
		public static final int txt_msg = 2131493133;
		public static final int txt_name = 2131493237;
		public static final int txt_page_index = 2131493204;
		public static final int txt_preview = 2131493239;
		public static final int txt_profile = 2131493235;
		public static final int txt_read_subject = 2131493197;
		public static final int txt_reply = 2131493217;
		public static final int txt_secondary = 2131493233;
		public static final int txt_sender = 2131493241;
		public static final int txt_sound = 2131493236;
		public static final int txt_subject = 2131493242;
		public static final int txt_text = 2131493199;
		public static final int txt_text1 = 2131493245;
		public static final int txt_text2 = 2131493246;
		public static final int txt_title = 2131493123;
		public static final int txt_to = 2131493152;
		public static final int useLogo = 2131493032;
		public static final int use_tls = 2131492926;
		public static final int user_name = 2131492924;
		public static final int vibrate_on = 2131492993;
		public static final int vibrate_on_command = 2131493008;
		public static final int vibrate_on_silent = 2131492875;
		public static final int vibrate_pause = 2131492994;
		public static final int vibrate_repeat_count = 2131492995;
		public static final int vibration = 2131492949;
		public static final int view_log = 2131492894;
		public static final int volume = 2131492873;
		public static final int vpg = 2131493068;
		public static final int wakeup_screen = 2131492891;
		public static final int wbv = 2131493071;
		public static final int wbv_ad = 2131493077;
		public static final int wear = 2131492870;
		public static final int wed = 2131493175;
		public static final int wifi_sleep_policy = 2131492890;
		public static final int wifi_usage = 2131492958;
		public static final int wrap_content = 2131493023;

		/**
		 * new Id() builds an object with no fields of its own; reading a constant through that
		 * reference still yields the same static value.
		 */
		public Id()
		{
		}
	}

	/**
	 * The 287 drawables are listed in value order with no gaps, from 2130837504 to 2130837790,
	 * each one above the last. Offset therefore equals position counted from 0: ic_launcher is at
	 * position 140, so it is 2130837504 + 140 = 2130837644.
	 */
	public static final class Drawable
	{
		/**
		 * The abs__ drawables take positions 0 to 84, from 2130837504 to 2130837588. ad_bg at
		 * 2130837589 is the first entry without that prefix.
		 */
		public static final int abs__ab_bottom_solid_dark_holo = 2130837504;
		public static final int abs__ab_bottom_solid_inverse_holo = 2130837505;
		public static final int abs__ab_bottom_solid_light_holo = 2130837506;
		public static final int abs__ab_bottom_transparent_dark_holo = 2130837507;
		public static final int abs__ab_bottom_transparent_light_holo = 2130837508;
		public static final int abs__ab_share_pack_holo_dark = 2130837509;
		public static final int abs__ab_share_pack_holo_light = 2130837510;
		public static final int abs__ab_solid_dark_holo = 2130837511;
		public static final int abs__ab_solid_light_holo = 2130837512;
		public static final int abs__ab_solid_shadow_holo = 2130837513;
		public static final int abs__ab_stacked_solid_dark_holo = 2130837514;
		public static final int abs__ab_stacked_solid_light_holo = 2130837515;
		public static final int abs__ab_stacked_transparent_dark_holo = 2130837516;
		public static final int abs__ab_stacked_transparent_light_holo = 2130837517;
		public static final int abs__ab_transparent_dark_holo = 2130837518;
		public static final int abs__ab_transparent_light_holo = 2130837519;
		public static final int abs__activated_background_holo_dark = 2130837520;
		public static final int abs__activated_background_holo_light = 2130837521;
		public static final int abs__btn_cab_done_default_holo_dark = 2130837522;
		public static final int abs__btn_cab_done_default_holo_light = 2130837523;
		public static final int abs__btn_cab_done_focused_holo_dark = 2130837524;
		public static final int abs__btn_cab_done_focused_holo_light = 2130837525;
		public static final int abs__btn_cab_done_holo_dark = 2130837526;
		public static final int abs__btn_cab_done_holo_light = 2130837527;
		public static final int abs__btn_cab_done_pressed_holo_dark = 2130837528;
		public static final int abs__btn_cab_done_pressed_holo_light = 2130837529;
		public static final int abs__cab_background_bottom_holo_dark = 2130837530;
		public static final int abs__cab_background_bottom_holo_light = 2130837531;
		public static final int abs__cab_background_top_holo_dark = 2130837532;
		public static final int abs__cab_background_top_holo_light = 2130837533;
		public static final int abs__dialog_full_holo_dark = 2130837534;
		public static final int abs__dialog_full_holo_light = 2130837535;
		public static final int abs__ic_ab_back_holo_dark = 2130837536;
		public static final int abs__ic_ab_back_holo_light = 2130837537;
		public static final int abs__ic_cab_done_holo_dark = 2130837538;
		public static final int abs__ic_cab_done_holo_light = 2130837539;
		public static final int abs__ic_menu_moreoverflow_holo_dark = 2130837540;
		public static final int abs__ic_menu_moreoverflow_holo_light = 2130837541;
		public static final int abs__ic_menu_moreoverflow_normal_holo_dark = 2130837542;
		public static final int abs__ic_menu_moreoverflow_normal_holo_light = 2130837543;
		public static final int abs__ic_menu_share_holo_dark = 2130837544;
		public static final int abs__ic_menu_share_holo_light = 2130837545;
		public static final int abs__item_background_holo_dark = 2130837546;
		public static final int abs__item_background_holo_light = 2130837547;
		public static final int abs__list_activated_holo = 2130837548;
		public static final int abs__list_divider_holo_dark = 2130837549;
		public static final int abs__list_divider_holo_light = 2130837550;
		public static final int abs__list_focused_holo = 2130837551;
		public static final int abs__list_longpressed_holo = 2130837552;
		public static final int abs__list_pressed_holo_dark = 2130837553;
		public static final int abs__list_pressed_holo_light = 2130837554;
		public static final int abs__list_selector_background_transition_holo_dark = 2130837555;
		public static final int abs__list_selector_background_transition_holo_light = 2130837556;
		public static final int abs__list_selector_disabled_holo_dark = 2130837557;
		public static final int abs__list_selector_disabled_holo_light = 2130837558;
		public static final int abs__list_selector_holo_dark = 2130837559;
		public static final int abs__list_selector_holo_light = 2130837560;
		public static final int abs__menu_dropdown_panel_holo_dark = 2130837561;
		public static final int abs__menu_dropdown_panel_holo_light = 2130837562;
		public static final int abs__progress_bg_holo_dark = 2130837563;
		public static final int abs__progress_bg_holo_light = 2130837564;
		public static final int abs__progress_horizontal_holo_dark = 2130837565;
		public static final int abs__progress_horizontal_holo_light = 2130837566;
		public static final int abs__progress_medium_holo = 2130837567;
		public static final int abs__progress_primary_holo_dark = 2130837568;
		public static final int abs__progress_primary_holo_light = 2130837569;
		public static final int abs__progress_secondary_holo_dark = 2130837570;
		public static final int abs__progress_secondary_holo_light = 2130837571;
		public static final int abs__spinner_48_inner_holo = 2130837572;
		public static final int abs__spinner_48_outer_holo = 2130837573;
		public static final int abs__spinner_ab_default_holo_dark = 2130837574;
		public static final int abs__spinner_ab_default_holo_light = 2130837575;
		public static final int abs__spinner_ab_disabled_holo_dark = 2130837576;
		public static final int abs__spinner_ab_disabled_holo_light = 2130837577;
		public static final int abs__spinner_ab_focused_holo_dark = 2130837578;
		public static final int abs__spinner_ab_focused_holo_light = 2130837579;
		public static final int abs__spinner_ab_holo_dark = 2130837580;
		public static final int abs__spinner_ab_holo_light = 2130837581;
		public static final int abs__spinner_ab_pressed_holo_dark = 2130837582;
		public static final int abs__spinner_ab_pressed_holo_light = 2130837583;
		public static final int abs__tab_indicator_ab_holo = 2130837584;
		public static final int abs__tab_selected_focused_holo = 2130837585;
		public static final int abs__tab_selected_holo = 2130837586;
		public static final int abs__tab_selected_pressed_holo = 2130837587;
		public static final int abs__tab_unselected_pressed_holo = 2130837588;
		public static final int ad_bg = 2130837589;
		public static final int alert = 2130837590;
		public static final int alert_override = 2130837591;
		public static final int aol = 2130837592;
		public static final int badge_counter = 2130837593;
		public static final int bg = 2130837594;
		/**
		 * bg_abstract_navy to bg_yellow_sunflower are the fourteen values 2130837595 to
		 * 2130837608. Each is 328162 below the String background name in the same position. Plain
		 * bg at 2130837594 is not one of the fourteen.
		 */
		public static final int bg_abstract_navy = 2130837595;
		public static final int bg_blue_galaxy = 2130837596;
		public static final int bg_bright_fractal = 2130837597;
		public static final int bg_broken_glass_dark = 2130837598;
		public static final int bg_broken_glass_light = 2130837599;
		public static final int bg_green_fireflys = 2130837600;
		public static final int bg_grey_flowers = 2130837601;
		public static final int bg_mountain_sky = 2130837602;
		public static final int bg_pink_ballet = 2130837603;
		public static final int bg_red_raindrops = 2130837604;
		public static final int bg_silver_cubes = 2130837605;
		public static final int bg_striking_colors = 2130837606;
		public static final int bg_surreal_whisp = 2130837607;
		public static final int bg_yellow_sunflower = 2130837608;
		public static final int bitmap_bg = 2130837609;
		public static final int blue_divider = 2130837610;
		/**
		 * The check box images run 2130837611 to 2130837625: eight off states, then seven on
		 * states; the on set has no normal_ entry. The radio images follow at 626 to 629 in the
		 * order off, off pressed, on, on pressed.
		 */
		public static final int btn_check_off_disable_focused_holo_light = 2130837611;
		public static final int btn_check_off_disable_holo_light = 2130837612;
		public static final int btn_check_off_disabled_focused_holo_light = 2130837613;
		public static final int btn_check_off_disabled_holo_light = 2130837614;
		public static final int btn_check_off_focused_holo_light = 2130837615;
		public static final int btn_check_off_holo_light = 2130837616;
		public static final int btn_check_off_normal_holo_light = 2130837617;
		public static final int btn_check_off_pressed_holo_light = 2130837618;
		public static final int btn_check_on_disable_focused_holo_light = 2130837619;
		public static final int btn_check_on_disable_holo_light = 2130837620;
		public static final int btn_check_on_disabled_focused_holo_light = 2130837621;
		public static final int btn_check_on_disabled_holo_light = 2130837622;
		public static final int btn_check_on_focused_holo_light = 2130837623;
		public static final int btn_check_on_holo_light = 2130837624;
		public static final int btn_check_on_pressed_holo_light = 2130837625;
		public static final int btn_radio_off_holo_light = 2130837626;
		public static final int btn_radio_off_pressed_holo_light = 2130837627;
		public static final int btn_radio_on_holo_light = 2130837628;
		public static final int btn_radio_on_pressed_holo_light = 2130837629;
		public static final int check = 2130837630;
		public static final int check_off = 2130837631;
		public static final int chk_off = 2130837632;
		public static final int chk_on = 2130837633;
		public static final int dark_bg = 2130837634;
		public static final int edt_border = 2130837635;
		public static final int grabber = 2130837636;
		public static final int headset_pro_cancel_icn = 2130837637;
		public static final int headset_pro_focus_xs_icn = 2130837638;
		public static final int headset_pro_ok_icn = 2130837639;
		public static final int ic_android = 2130837640;
		public static final int ic_batter_low = 2130837641;
		public static final int ic_cloud = 2130837642;
		public static final int ic_contact = 2130837643;
		/**
		 * ic_launcher 2130837644 is followed by seven colored variants, blue, green, orange, pink,
		 * purple, teal and yellow, at 645 to 651. The ic_not_ color icons cover the same colors
		 * plus red (ic_not_red 2130837714), but they are spread among the other ic_not_ entries,
		 * from ic_not_blue 699 to ic_not_yellow 718.
		 */
		public static final int ic_launcher = 2130837644;
		public static final int ic_launcher_blue = 2130837645;
		public static final int ic_launcher_green = 2130837646;
		public static final int ic_launcher_orange = 2130837647;
		public static final int ic_launcher_pink = 2130837648;
		public static final int ic_launcher_purple = 2130837649;
		public static final int ic_launcher_teal = 2130837650;
		public static final int ic_launcher_yellow = 2130837651;
		/**
		 * The ic_list_ drawables, 2130837652 to 2130837671, and the ic_not_ ones, 2130837687 to
		 * 2130837718, do not pair by position. ic_list_alert at 654 has no ic_not_alert, and
		 * ic_not_action_archive to ic_not_action_reply (688 to 695) have no ic_list_ match.
		 */
		public static final int ic_list_3652 = 2130837652;
		public static final int ic_list_aim2 = 2130837653;
		public static final int ic_list_alert = 2130837654;
		public static final int ic_list_alert_override = 2130837655;
		public static final int ic_list_aol2 = 2130837656;
		public static final int ic_list_exchange2 = 2130837657;
		public static final int ic_list_gmail2 = 2130837658;
		public static final int ic_list_hotmail2 = 2130837659;
		public static final int ic_list_icloud2 = 2130837660;
		public static final int ic_list_liveview = 2130837661;
		public static final int ic_list_liveware = 2130837662;
		public static final int ic_list_mail = 2130837663;
		public static final int ic_list_metawatch = 2130837664;
		public static final int ic_list_motoactv = 2130837665;
		public static final int ic_list_other2 = 2130837666;
		public static final int ic_list_pebble = 2130837667;
		public static final int ic_list_silent = 2130837668;
		public static final int ic_list_toq = 2130837669;
		public static final int ic_list_wear = 2130837670;
		public static final int ic_list_yahoo2 = 2130837671;
		public static final int ic_menu_add = 2130837672;
		public static final int ic_menu_archive = 2130837673;
		public static final int ic_menu_delete = 2130837674;
		public static final int ic_menu_email = 2130837675;
		public static final int ic_menu_help = 2130837676;
		public static final int ic_menu_history = 2130837677;
		public static final int ic_menu_incognito = 2130837678;
		public static final int ic_menu_notifications = 2130837679;
		public static final int ic_menu_refresh = 2130837680;
		public static final int ic_menu_reorder = 2130837681;
		public static final int ic_menu_save = 2130837682;
		public static final int ic_menu_settings = 2130837683;
		public static final int ic_menu_sub = 2130837684;
		public static final int ic_mic = 2130837685;
		public static final int ic_nor_blue = 2130837686;
		public static final int ic_not_3652 = 2130837687;
		public static final int ic_not_action_archive = 2130837688;
		public static final int ic_not_action_delete = 2130837689;
		public static final int ic_not_action_delete_message = 2130837690;
		public static final int ic_not_action_invisible = 2130837691;
		public static final int ic_not_action_mark_as_read = 2130837692;
		public static final int ic_not_action_open = 2130837693;
		public static final int ic_not_action_quick_reply = 2130837694;
		public static final int ic_not_action_reply = 2130837695;
		public static final int ic_not_aim2 = 2130837696;
		public static final int ic_not_aol2 = 2130837697;
		public static final int ic_not_audio = 2130837698;
		public static final int ic_not_blue = 2130837699;
		public static final int ic_not_chat = 2130837700;
		public static final int ic_not_exchange2 = 2130837701;
		public static final int ic_not_exclamation = 2130837702;
		public static final int ic_not_gmail2 = 2130837703;
		public static final int ic_not_green = 2130837704;
		public static final int ic_not_high_pri = 2130837705;
		public static final int ic_not_hotmail2 = 2130837706;
		public static final int ic_not_icloud2 = 2130837707;
		public static final int ic_not_important = 2130837708;
		public static final int ic_not_mail = 2130837709;
		public static final int ic_not_orange = 2130837710;
		public static final int ic_not_other2 = 2130837711;
		public static final int ic_not_pink = 2130837712;
		public static final int ic_not_purple = 2130837713;
		public static final int ic_not_red = 2130837714;
		public static final int ic_not_teal = 2130837715;
		public static final int ic_not_voice_reply = 2130837716;
		public static final int ic_not_yahoo2 = 2130837717;
		public static final int ic_not_yellow = 2130837718;
		public static final int ic_reorde = 2130837719;
		public static final int ic_send = 2130837720;
		public static final int ic_type_email = 2130837721;
		public static final int ic_type_sms = 2130837722;
		public static final int ic_volume = 2130837723;
		public static final int icn_18x18_black_white_message_notification = 2130837724;
		public static final int icn_18x18_message_notification = 2130837725;
		public static final int icn_30x30_message_notification = 2130837726;
		public static final int icon = 2130837727;
		public static final int mail = 2130837728;
		public static final int menu_more = 2130837729;
		public static final int pause = 2130837730;
		public static final int play = 2130837731;
		public static final int play_disabed = 2130837732;
		public static final int play_disabled = 2130837733;
		public static final int popup_bg = 2130837734;
		public static final int radio_light = 2130837735;
		public static final int radio_light_off = 2130837736;
		public static final int radio_light_on = 2130837737;
		public static final int record = 2130837738;
		public static final int selector_checkbox_on_off = 2130837739;
		/**
		 * selector_checked_list_ at 2130837740 to 743 and selector_list_ at 749 to 752 each cover
		 * bottom, middle, singleton and top in that order. The shape_list_ runs further down use
		 * the same four places.
		 */
		public static final int selector_checked_list_bottom = 2130837740;
		public static final int selector_checked_list_middle = 2130837741;
		public static final int selector_checked_list_singleton = 2130837742;
		public static final int selector_checked_list_top = 2130837743;
		public static final int selector_dialog_button_attention = 2130837744;
		public static final int selector_dialog_button_dark = 2130837745;
		public static final int selector_dialog_button_light = 2130837746;
		public static final int selector_ic_mic = 2130837747;
		public static final int selector_ic_send = 2130837748;
		public static final int selector_list_bottom = 2130837749;
		public static final int selector_list_middle = 2130837750;
		public static final int selector_list_singleton = 2130837751;
		public static final int selector_list_top = 2130837752;
		public static final int selector_toggle_button = 2130837753;
		/**
		 * shape_dialog_bg 2130837754 is followed by three button shapes, each with a pressed
		 * variant one above it: attention 755/756, dark 757/758, light 759/760. The
		 * selector_dialog_button_ drawables for the same three names are attention 744, dark 745
		 * and light 746.
		 */
		public static final int shape_dialog_bg = 2130837754;
		public static final int shape_dialog_button_attention = 2130837755;
		public static final int shape_dialog_button_attention_pressed = 2130837756;
		public static final int shape_dialog_button_dark = 2130837757;
		public static final int shape_dialog_button_dark_pressed = 2130837758;
		public static final int shape_dialog_button_light = 2130837759;
		public static final int shape_dialog_button_light_pressed = 2130837760;
		/**
		 * The sixteen shape_list_ drawables follow value = 2130837761 + 4 × state + place. state
		 * is 0 checked, 1 normal, 2 pressed, 3 selected, and place is 0 bottom, 1 middle, 2
		 * singleton, 3 top. For example, shape_list_pressed_singleton is 2130837761 + 8 + 2 =
		 * 2130837771.
		 */
		public static final int shape_list_checked_bottom = 2130837761;
		public static final int shape_list_checked_middle = 2130837762;
		public static final int shape_list_checked_singleton = 2130837763;
		public static final int shape_list_checked_top = 2130837764;
		public static final int shape_list_normal_bottom = 2130837765;
		public static final int shape_list_normal_middle = 2130837766;
		public static final int shape_list_normal_singleton = 2130837767;
		public static final int shape_list_normal_top = 2130837768;
		public static final int shape_list_pressed_bottom = 2130837769;
		public static final int shape_list_pressed_middle = 2130837770;
		public static final int shape_list_pressed_singleton = 2130837771;
		public static final int shape_list_pressed_top = 2130837772;
		public static final int shape_list_selected_bottom = 2130837773;
		public static final int shape_list_selected_middle = 2130837774;
		public static final int shape_list_selected_singleton = 2130837775;
		public static final int shape_list_selected_top = 2130837776;
		public static final int silent = 2130837777;
		public static final int stop = 2130837778;
		public static final int tab_alerts = 2130837779;
		public static final int tab_history = 2130837780;
		public static final int tab_settings = 2130837781;
		public static final int tester36 = 2130837782;
		public static final int text_bg = 2130837783;
		public static final int toggle_button_off = 2130837784;
		public static final int toggle_button_on = 2130837785;
		public static final int watches = 2130837786;
		public static final int wheel_bg = 2130837787;
		public static final int wheel_val = 2130837788;
		public static final int widget_frame = 2130837789;
		/**
		 * x is the last field, at position 286 and value 2130837790, so 2130837791 is the first
		 * value no drawable uses.
		 */
		public static final int x = 2130837790;

		/**
		 * The explicit empty constructor matches the implicit one exactly and gives instances
		 * nothing beyond the static constants.
		 */
		public Drawable()
		{
		}
	}

	/**
	 * The 44 colors use every value from 2131296256 to 2131296299 exactly once, but the listing is
	 * by name, not value. The three smart_watch_ colors near the end of the list hold the lowest
	 * values, 256 to 258. A new color therefore takes 2131296300; any lower value is already in
	 * use.
	 */
	public static final class Color
	{
		/**
		 * The abs__ colors are not contiguous. The background and foreground ones take 2131296259
		 * to 2131296267: background dark 259 and light 260, bright_foreground dark 261 and light
		 * 262, disabled dark 263 and light 264, inverse dark 265 and light 266, then
		 * holo_blue_light 267. The four primary_text ones sit at the top of the range, 296 to 299.
		 */
		public static final int abs__background_holo_dark = 2131296259;
		public static final int abs__background_holo_light = 2131296260;
		public static final int abs__bright_foreground_disabled_holo_dark = 2131296263;
		public static final int abs__bright_foreground_disabled_holo_light = 2131296264;
		public static final int abs__bright_foreground_holo_dark = 2131296261;
		public static final int abs__bright_foreground_holo_light = 2131296262;
		public static final int abs__bright_foreground_inverse_holo_dark = 2131296265;
		public static final int abs__bright_foreground_inverse_holo_light = 2131296266;
		public static final int abs__holo_blue_light = 2131296267;
		public static final int abs__primary_text_disable_only_holo_dark = 2131296296;
		public static final int abs__primary_text_disable_only_holo_light = 2131296297;
		public static final int abs__primary_text_holo_dark = 2131296298;
		public static final int abs__primary_text_holo_light = 2131296299;
		/**
		 * white 2131296268, black 269 and transparent 270 follow the abs__ block directly. black
		 * is listed before white but is one higher.
		 */
		public static final int black = 2131296269;
		/**
		 * The dialog button colors pair a start with an end one above it: light 278/279 and
		 * light_pressed 280/281, dark 282/283 and dark_pressed 284/285, attention 294/295. Their
		 * text colors come before them, dialog_button_light_txt 2131296276 and
		 * dialog_button_dark_txt 277.
		 */
		public static final int dialog_button_attention_end = 2131296295;
		public static final int dialog_button_attention_start = 2131296294;
		public static final int dialog_button_dark_end = 2131296283;
		public static final int dialog_button_dark_pressed_end = 2131296285;
		public static final int dialog_button_dark_pressed_start = 2131296284;
		public static final int dialog_button_dark_start = 2131296282;
		public static final int dialog_button_dark_txt = 2131296277;
		public static final int dialog_button_light_end = 2131296279;
		public static final int dialog_button_light_pressed_end = 2131296281;
		public static final int dialog_button_light_pressed_start = 2131296280;
		public static final int dialog_button_light_start = 2131296278;
		public static final int dialog_button_light_txt = 2131296276;
		/**
		 * Each list row state has a start color at an even offset and its end color one above it:
		 * normal 286/287, pressed 288/289, selected 290/291, checked 292/293. State k (normal 0,
		 * pressed 1, selected 2, checked 3) starts at 2131296286 + 2k, so selected starts at 286 +
		 * 4 = 290.
		 */
		public static final int list_row_checked_end = 2131296293;
		public static final int list_row_checked_start = 2131296292;
		public static final int list_row_normal_end = 2131296287;
		public static final int list_row_normal_start = 2131296286;
		public static final int list_row_pressed_end = 2131296289;
		public static final int list_row_pressed_start = 2131296288;
		public static final int list_row_selected_end = 2131296291;
		public static final int list_row_selected_start = 2131296290;
		public static final int smart_watch_text_color_grey = 2131296256;
		public static final int smart_watch_text_color_orange = 2131296257;
		public static final int smart_watch_text_color_white = 2131296258;
		public static final int transparent = 2131296270;
		/**
		 * The txt_ colors run primary_list_row 2131296271, preview_list_row 272, list_header 273,
		 * popup_title 274 and secondary_hint 275. The listing puts them in the order header,
		 * popup, preview, primary, secondary, which differs from their values.
		 */
		public static final int txt_list_header = 2131296273;
		public static final int txt_popup_title = 2131296274;
		public static final int txt_preview_list_row = 2131296272;
		public static final int txt_primary_list_row = 2131296271;
		public static final int txt_secondary_hint = 2131296275;
		public static final int white = 2131296268;

		/**
		 * This public no-argument constructor has an empty body and does nothing the default one
		 * would not.
		 */
		public Color()
		{
		}
	}

	/**
	 * The four animations take 2131034112 to 2131034115 in listing order. Id's slide 2131493035,
	 * slideLeft 2131493036 and slideRight 2131493037 share words with these names, but their
	 * values are in a different range.
	 */
	public static final class Anim
	{
		/**
		 * nowt holds the base value, so its low 16 bits are 0; right_left, slide_down and slide_up
		 * take 1, 2 and 3.
		 */
		public static final int nowt = 2131034112;
		public static final int right_left = 2131034113;
		public static final int slide_down = 2131034114;
		public static final int slide_up = 2131034115;

		/**
		 * Instances made through this empty constructor carry no data; all four values are static.
		 */
		public Anim()
		{
		}
	}
}
