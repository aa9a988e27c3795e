package com.dalvoza.androidsdk.ui;

/**
 * Holds the integer handles for this library's Android resources, grouped by resource type the way
 * the Android resource system groups them. Each value has to equal the ID the resource table was
 * built with. A stale or hand-edited number makes a lookup resolve to a different resource of the
 * same type, or throw Resources.NotFoundException when nothing has that ID.
 */
public final class R {
    /**
     * Only the static fields are meant to be read, so neither this class nor any nested group can
     * be instantiated.
     */
    private R() {}

    /**
     * Animation resource IDs, as passed to the platform's animation loaders or referenced from
     * window animation styles.
     */
    public static final class anim {
        /**
         * The fields are static but not final, so they are not compile-time constants. Callers
         * read the current value at run time instead of having it copied into their own bytecode.
         * As a consequence, none of these fields can appear as a case label in a switch statement.
         */
        public static int dialog_slide_down = 2130771996;
        public static int dialog_slide_up = 2130771997;

        private anim() {}
    }

    /**
     * Custom attribute IDs declared by this library. A view reads them through the arrays in
     * styleable, not by comparing IDs directly.
     */
    public static final class attr {
        /**
         * The styleable arrays copy this value once, when styleable is initialised. Reassigning it
         * after that point does not change what those arrays hold.
         */
        public static int aspect = com.dalvoza.R.attr.aspect;

        private attr() {}
    }

    /**
     * Boolean resource IDs. The true or false value is not stored here; Resources.getBoolean
     * resolves it against the current device configuration. The same ID can therefore answer
     * differently on different screens or orientations.
     */
    public static final class bool {
        public static int confirm_signer_draw_fullscreen = 2131034115;
        public static int draw_fullscreen = 2131034116;
        public static int isLargeScreen = 2131034120;

        private bool() {}
    }

    /**
     * Color resource IDs. The actual ARGB value is looked up at run time and may differ by
     * configuration, for example in a night theme. Only the handle is fixed here.
     */
    public static final class color {
        public static int ds_dialog_message_text = 2131099797;
        public static int ds_dialog_message_title = 2131099798;
        public static int ds_light_blue = 2131099806;
        public static int ds_off_white = 2131099812;
        public static int bg_color_canvas = 2131099682;
        public static int black_translucent = 2131099685;
        public static int button_color_primary = 2131099693;
        public static int button_color_primary_disabled = 2131099694;
        public static int button_color_primary_focussed = 2131099695;
        public static int button_color_primary_pressed = 2131099696;
        public static int button_color_primary_shadow = 2131099697;
        public static int button_color_secondary = 2131099698;
        public static int button_color_secondary_focussed = 2131099699;
        public static int button_color_secondary_pressed = 2131099700;
        public static int button_color_secondary_shadow = 2131099701;
        public static int colorAlmostMediumGrey = 2131099712;
        public static int colorDarkerGrey = 2131099713;

        /**
         * The numbered variants are separate resources with their own IDs, not aliases of the
         * unnumbered names. Changing one does not affect the other.
         */
        public static int colorDocuSignAccent = 2131099714;
        public static int colorDocuSignAccent1 = 2131099715;
        public static int colorDocuSignPrimary = 2131099716;
        public static int colorDocuSignPrimary1 = 2131099717;
        public static int colorDocuSignPrimaryDark = 2131099718;
        public static int colorDocuSignPrimaryDark1 = 2131099719;

        public static int colorLightBlue = 2131099721;
        public static int colorLightBlue2 = 2131099722;
        public static int colorLightGrey = 2131099723;
        public static int colorLightGrey2 = 2131099724;
        public static int colorLighterGrey = 2131099725;
        public static int colorMoreDarkerGrey = 2131099726;
        public static int colorMoreDarkerGrey2 = 2131099727;
        public static int crop_outline_color = 2131099742;
        public static int docusign_btn_primary_text_color = 2131099786;
        public static int ds_almost_light_grey = 2131099787;
        public static int ds_almost_medium_grey = 2131099788;
        public static int ds_almost_white_blue = 2131099789;
        public static int ds_attractive_dark_grey = 2131099790;
        public static int ds_black = 2131099791;
        public static int ds_dark_grey2_text = 2131099792;
        public static int ds_dark_grey_text = 2131099793;
        public static int ds_dark_yellow = 2131099794;
        public static int ds_darker_red = 2131099795;
        public static int ds_dialog_button_text_color = 2131099796;
        public static int ds_disabled_text_color = 2131099799;
        public static int ds_disabled_yellow = 2131099800;
        public static int ds_divider_background = 2131099801;
        public static int ds_general_dark = 2131099802;
        public static int ds_grey = 2131099803;
        public static int ds_grey_border = 2131099804;
        public static int ds_light_black_grey = 2131099805;
        public static int ds_light_yellow = 2131099807;
        public static int ds_medium_grey = 2131099808;
        public static int ds_more_attractive_dark_grey = 2131099809;
        public static int ds_more_dark_blue = 2131099810;
        public static int ds_more_darker_grey = 2131099811;
        public static int ds_primary_text = 2131099813;
        public static int ds_red = 2131099814;
        public static int ds_toolbar_color = 2131099815;
        public static int ds_toolbar_title_color = 2131099816;
        public static int ds_white = 2131099817;
        public static int ds_yellow = 2131099818;
        public static int font_color_default = 2131099821;
        public static int icbc_dark_1 = 2131099830;
        public static int tag_multiselected = 2131100516;
        public static int tools_annot_edit_line_shadow_no_permission = 2131100517;

        private color() {}
    }

    /**
     * Dimension resource IDs. Loading one through getDimensionPixelSize or getDimension converts
     * the declared unit into pixels for the current display density. Callers should not treat the
     * loaded number as density-independent.
     */
    public static final class dimen {
        public static int authentication_padding = 2131165266;
        public static int confirm_signer_draw_dialog_max_height = 2131165280;
        public static int confirm_signer_draw_dialog_max_width = 2131165281;
        public static int confirm_signer_margin = 2131165282;
        public static int corner_thickness = 2131165284;
        public static int draw_dialog_max_height = 2131165336;
        public static int draw_dialog_max_width = 2131165337;
        public static int draw_signature_dialog_height = 2131165338;
        public static int draw_signature_dialog_width = 2131165339;
        public static int ds_accept_signature_dimen = 2131165340;
        public static int ds_alertdialog_button_text_size = 2131165341;
        public static int ds_alertdialog_button_text_size_default = 2131165342;
        public static int ds_alertdialog_message_text_size = 2131165343;
        public static int ds_alertdialog_title_text_size = 2131165344;
        public static int ds_cancel_signature_dimen = 2131165345;
        public static int ds_clear_button_text_size = 2131165346;
        public static int ds_dashed_line_dash_gap = 2131165347;
        public static int ds_dashed_line_dash_width = 2131165348;
        public static int ds_dashed_line_margin_bottom = 2131165349;
        public static int ds_dashed_line_width = 2131165350;
        public static int ds_default_padding = 2131165351;
        public static int ds_paint_button_layout_margin_start = 2131165352;
        public static int ds_paint_button_layout_margin_top = 2131165353;
        public static int ds_paint_button_margin_end = 2131165354;
        public static int ds_switch_account_account_name_margin_top = 2131165355;
        public static int ds_switch_account_item_row_height = 2131165356;
        public static int ds_switch_account_selected_item_image_padding = 2131165357;
        public static int ds_switch_account_user_name_text_size = 2131165358;
        public static int gap_of_16dp = 2131165366;
        public static int recipient_details_dialog_margin = 2131166031;
        public static int swp_bottom_text_margin = 2131166039;
        public static int swp_bottom_view_min_height = 2131166040;
        public static int swp_fab_margin = 2131166041;
        public static int template_empty_state_top_margin = 2131166043;
        public static int toolbar_footer_height = 2131166046;

        private dimen() {}
    }

    /**
     * Drawable resource IDs. Several names come in families such as default, pressed, disabled and
     * focused, or active and inactive. These are distinct drawables, so a state change has to
     * select the matching member of the family.
     */
    public static final class drawable {
        public static int bg_blue_circle = 2131230853;
        public static int bg_dashed_line = 2131230854;
        public static int bg_gray_circle = 2131230855;
        public static int bg_rounded_textview = 2131230856;
        public static int bg_white_rect_top_darkgray_border = 2131230857;
        public static int bg_yellow_circle = 2131230858;
        public static int black_active = 2131230859;
        public static int black_inactive = 2131230860;
        public static int black_ink_button = 2131230861;
        public static int blue_active = 2131230863;
        public static int blue_inactive = 2131230864;
        public static int blue_ink_button = 2131230865;
        public static int button_background = 2131230879;
        public static int button_blue = 2131230880;
        public static int button_blue_default = 2131230881;
        public static int button_blue_disabled = 2131230882;
        public static int button_blue_pressed = 2131230883;
        public static int button_primary = 2131230885;
        public static int button_primary_default = 2131230886;
        public static int button_primary_disabled = 2131230887;
        public static int button_primary_pressed = 2131230888;
        public static int button_secondary = 2131230889;
        public static int button_secondary_default = 2131230890;
        public static int button_secondary_disabled = 2131230891;
        public static int button_secondary_pressed = 2131230892;
        public static int checkbox_optional_selected = 2131230896;
        public static int checkbox_optional_unselected = 2131230897;
        public static int checkbox_required_selected = 2131230898;
        public static int checkbox_required_unselected = 2131230899;
        public static int consumer_disclosure = 2131230921;
        public static int docusign_list_focused_holo = 2131230929;
        public static int ds_btn_secondary_default = 2131230931;
        public static int ds_btn_secondary_disabled = 2131230932;
        public static int ds_btn_secondary_focused = 2131230933;
        public static int ds_btn_secondary_pressed = 2131230934;
        public static int ds_button_primary = 2131230935;
        public static int ds_button_primary_default = 2131230936;
        public static int ds_button_primary_disabled = 2131230937;
        public static int ds_button_primary_focused = 2131230938;
        public static int ds_button_primary_pressed = 2131230939;
        public static int ds_button_secondary = 2131230940;

        /**
         * Within the icon group, the colored and white variants of the same icon are separate
         * resources. Picking the wrong one changes appearance but raises no error.
         */
        public static int ic_action_overflow = 2131230949;
        public static int ic_action_tick = 2131230950;
        public static int ic_arrow_back = 2131230951;
        public static int ic_arrow_back_white = 2131230953;
        public static int ic_check_box_checked = 2131230964;
        public static int ic_check_box_unchecked = 2131230965;
        public static int ic_close_blue = 2131230968;
        public static int ic_close_white = 2131230969;

        public static int ic_decline = 2131230970;
        public static int ic_docusign = 2131230974;
        public static int ic_done = 2131230975;
        public static int ic_done_active = 2131230976;
        public static int ic_done_inactive = 2131230977;
        public static int ic_done_selector = 2131230978;
        public static int ic_done_white = 2131230979;

        public static int ic_radio_button_checked = 2131231157;
        public static int ic_radio_button_unchecked = 2131231158;

        public static int initials_optional = 2131231174;
        public static int initials_required = 2131231175;
        public static int radio_optional_selected = 2131231274;
        public static int radio_optional_unselected = 2131231275;
        public static int radio_required_selected = 2131231276;
        public static int radio_required_unselected = 2131231277;
        public static int red_active = 2131231278;
        public static int red_inactive = 2131231279;
        public static int red_ink_button = 2131231280;
        public static int signhere_optional = 2131231283;
        public static int signhere_required = 2131231284;
        public static int signing_complete = 2131231285;

        private drawable() {}
    }

    /**
     * Font resource IDs, loaded through the platform's font resource APIs. The two spellings of
     * the same family name are separate entries with separate IDs.
     */
    public static final class font {
        public static int ds_indigo_medium = 2131296256;
        public static int ds_indigo_regular = 2131296257;
        public static int dsindigo_medium = 2131296258;
        public static int dsindigo_regular = 2131296259;
        public static int roboto_bold = 2131296260;
        public static int roboto_light = 2131296261;
        public static int roboto_medium = 2131296262;

        private font() {}
    }

    /**
     * View IDs used to find widgets inside inflated layouts. A lookup by one of these IDs returns
     * null when the current view hierarchy does not contain a view with that ID. Holding the ID
     * alone does not guarantee the view exists on screen.
     */
    public static final class id {
        public static int action_done = 2131361885;
        public static int action_info = 2131361887;
        public static int action_text = 2131361893;
        public static int adopt_signature_disclosure = 2131361932;
        public static int adopt_signature_view = 2131361933;
        public static int black_button = 2131362019;
        public static int blue_button = 2131362021;
        public static int bottom_toolbar = 2131362032;
        public static int bottom_toolbar_action = 2131362033;
        public static int bottom_toolbar_action_container = 2131362034;
        public static int bottom_toolbar_docusign_image = 2131362035;
        public static int bottom_toolbar_powered_by_text = 2131362036;
        public static int bottom_toolbar_separator = 2131362037;
        public static int button_container = 2131362061;
        public static int cancel_btn = 2131362076;
        public static int cancel_signature_view = 2131362079;
        public static int clear_signature_btn = 2131362137;
        public static int confirm_btn = 2131362165;
        public static int confirm_signer_consumer_disclosure_text_view = 2131362170;
        public static int confirm_signing_toolbar = 2131362171;
        public static int cropper_toolbar_footer = 2131362211;
        public static int decline_custom_reason = 2131362233;
        public static int decline_custom_reason_wrapper = 2131362234;
        public static int decline_error = 2131362235;
        public static int decline_reason_choices = 2131362236;
        public static int decline_reason_rb = 2131362237;
        public static int decline_reason_txt = 2131362238;
        public static int decline_withdraw_consent = 2131362239;
        public static int discard = 2131362285;
        /**
         * This ID keeps its camel-case spelling exactly as written. Resource names are matched
         * literally, so changing the case would make it a different resource.
         */
        public static int drawSignatureFragment = 2131362309;
        public static int draw_signature_view = 2131362310;
        public static int ds_confirm_signer_agree_statement_text_view = 2131362319;
        public static int ds_confirm_signer_begin_signing_button = 2131362320;
        public static int ds_confirm_signer_email_edit_text = 2131362321;
        public static int ds_confirm_signer_email_text_input_layout = 2131362322;
        public static int ds_confirm_signer_progress_bar = 2131362323;
        public static int ds_confirm_signer_recipient_intro_text_view = 2131362324;
        public static int ds_confirm_signer_recipient_name_text_view = 2131362325;
        public static int ds_consumer_disclosure_agreement_text_view = 2131362326;
        public static int ds_consumer_disclosure_private_message_divider = 2131362327;
        public static int ds_consumer_disclosure_private_message_layout = 2131362328;
        public static int ds_consumer_disclosure_private_message_read_more_text_view = 2131362329;
        public static int ds_consumer_disclosure_private_message_text_view = 2131362330;
        public static int ds_consumer_disclosure_private_message_title_text_view = 2131362331;
        public static int ds_dialog_toolbar = 2131362332;
        public static int ds_login_progress_bar = 2131362333;
        public static int ds_login_toolbar = 2131362334;
        public static int ds_login_webview = 2131362335;
        public static int ds_offline_signing_signers_recycler_view = 2131362336;
        public static int ds_offline_signing_signers_text_view = 2131362337;
        public static int ds_online_signing_progress_bar = 2131362338;
        public static int ds_online_signing_progress_bar_container = 2131362339;
        public static int ds_online_signing_progress_bar_text = 2131362340;
        public static int ds_online_signing_web_view = 2131362341;
        public static int ds_online_signing_web_view_2_layout = 2131362342;
        public static int ds_private_message_initials_text_view = 2131362346;
        public static int ds_private_message_sender_company_text_view = 2131362347;
        public static int ds_private_message_sender_name_text_view = 2131362348;
        public static int ds_private_message_text_view = 2131362349;
        public static int ds_recipient_details_add_me_button = 2131362350;
        public static int ds_recipient_details_close_image_button = 2131362351;
        public static int ds_recipient_details_done_image_button = 2131362352;
        public static int ds_recipient_details_email_edit_text = 2131362353;
        public static int ds_recipient_details_host_name_edit_text = 2131362354;
        public static int ds_recipient_details_host_name_text_layout = 2131362355;
        public static int ds_recipient_details_signer_name_edit_text = 2131362356;
        public static int ds_recipient_details_title = 2131362357;
        public static int ds_recipient_details_toolbar_logo = 2131362358;
        public static int ds_recipient_email_text_layout = 2131362359;
        public static int ds_recipient_name_text_layout = 2131362360;
        public static int ds_signing_progress_bar = 2131362361;
        public static int ds_switch_account_item_account_name_text_view = 2131362362;
        public static int ds_switch_account_item_name_text_view = 2131362363;
        public static int ds_switch_account_item_row = 2131362364;
        public static int ds_switch_account_progress_bar = 2131362365;
        public static int ds_switch_account_recycler_view = 2131362366;
        public static int ds_switch_account_selected_image_view = 2131362367;
        public static int ds_switch_account_toolbar = 2131362368;
        public static int ds_template_recipient_email_text_view = 2131362369;
        public static int ds_template_recipient_item_layout = 2131362370;
        public static int ds_template_recipient_name_text_view = 2131362371;
        public static int ds_template_recipient_routing_order_text_view = 2131362372;

        public static int ds_template_recipient_signer_type_text_view = 2131362373;
        public static int ds_toolbar_logo = 2131362374;
        public static int ds_toolbar_title = 2131362375;
        public static int ds_use_envelope_bottom_toolbar = 2131362376;
        public static int ds_use_envelope_message_edit_text = 2131362377;
        public static int ds_use_envelope_message_text_view = 2131362378;
        public static int ds_use_envelope_progress_bar = 2131362379;
        public static int ds_use_envelope_recipients_recycler_view = 2131362380;
        public static int ds_use_envelope_recipients_text_view = 2131362381;
        public static int ds_use_envelope_subject_edit_text = 2131362382;
        public static int ds_use_envelope_toolbar = 2131362383;
        public static int empty = 2131362430;
        public static int image = 2131362576;
        public static int imageView = 2131362577;
        public static int instruction_text = 2131362601;
        public static int instruction_text2 = 2131362602;
        public static int linearLayout4 = 2131362664;
        public static int online_container = 2131362905;
        public static int online_signing_toolbar = 2131362906;
        public static int parent_view = 2131362946;
        public static int post_signing_toolbar = 2131362996;
        public static int red_button = 2131363044;
        public static int save = 2131363083;
        public static int signing_decline = 2131363160;
        public static int text = 2131363263;
        public static int toolbar = 2131363306;
        public static int toolbar_logo = 2131363307;
        public static int toolbar_sub_title = 2131363308;
        public static int toolbar_title = 2131363309;
        public static int view = 2131363416;

        private id() {}
    }

    /**
     * Layout resource IDs, passed to inflaters or setContentView. The view IDs above only resolve
     * within a hierarchy inflated from the layout that declares them.
     */
    public static final class layout {
        public static int crop_photo_buttons = 2131558452;
        public static int cropimage = 2131558453;
        public static int ds_bottom_toolbar = 2131558477;
        public static int ds_confirm_signer_fragment = 2131558478;
        public static int ds_consumer_disclosure_activity = 2131558479;
        public static int ds_decline_reason_list_item = 2131558480;
        public static int ds_decline_to_sign_fragment = 2131558481;
        public static int ds_dialog_button_layout = 2131558482;
        public static int ds_dialog_toolbar = 2131558483;
        public static int ds_draw_signature_activity = 2131558484;
        public static int ds_draw_signature_fragment = 2131558485;
        public static int ds_list_section_header = 2131558486;
        public static int ds_login_activity = 2131558487;
        public static int ds_offline_signing_signers_fragment = 2131558488;
        public static int ds_online_signing_activity = 2131558489;
        public static int ds_online_signing_fragment = 2131558490;
        public static int ds_post_signing_activity = 2131558491;
        public static int ds_private_message_fragment = 2131558492;
        public static int ds_switch_account_activity = 2131558494;
        public static int ds_switch_account_item = 2131558495;
        public static int ds_template_recipient_details_dialog_fragment = 2131558496;
        public static int ds_toolbar = 2131558497;
        public static int ds_use_envelope_activity = 2131558498;
        public static int ds_use_template_recipient_item = 2131558499;

        private layout() {}
    }

    /**
     * Menu resource IDs, inflated into an options or toolbar menu. The items they contain are
     * identified by the view and item IDs in id.
     */
    public static final class menu {
        public static int info = 2131689472;
        public static int onlinesigning = 2131689473;
        public static int post_signing = 2131689474;

        private menu() {}
    }

    /**
     * Plural resource IDs. They are read with getQuantityString, where the count argument picks
     * the grammatical form for the current locale. A plain string lookup on these IDs does not
     * apply that selection.
     */
    public static final class plurals {
        public static int ds_checkbox_atleast_message = 2131820544;
        public static int ds_checkbox_atmost_message = 2131820545;
        public static int ds_checkbox_exactly_message = 2131820546;

        private plurals() {}
    }

    /**
     * String resource IDs. The text is resolved against the current locale at run time. Strings
     * with format placeholders need the matching arguments when they are loaded.
     */
    public static final class string {
        public static int done = 2131951704;
        public static int ds_adopt_initials_disclosure_statement = 2131951705;
        public static int ds_adopt_signature_disclosure_statement = 2131951706;
        public static int ds_camera_access_denied_permission_how_to_turn_on_permission = 2131951707;
        public static int ds_checkbox_range_message = 2131951708;
        public static int ds_common_cancel = 2131951709;
        public static int ds_common_clear = 2131951710;
        public static int ds_common_navigate_up = 2131951711;
        public static int ds_compose_envelope_default_subject = 2131951712;
        public static int ds_confirm_signer_agree_statement_consent = 2131951713;
        public static int ds_confirm_signer_begin_signing = 2131951714;
        public static int ds_confirm_signer_enter_email = 2131951715;
        public static int ds_confirm_signer_intro_text = 2131951716;
        public static int ds_confirm_signer_invalid_email = 2131951717;
        public static int ds_confirm_signer_read_disclosure = 2131951718;
        public static int ds_confirm_signer_recipient_name = 2131951719;
        public static int ds_confirm_signing = 2131951720;
        public static int ds_consumer_disclosure = 2131951721;
        public static int ds_consumer_disclosure_decline_button = 2131951722;
        public static int ds_consumer_disclosure_decline_reason_for_declining_hint = 2131951723;
        public static int ds_consumer_disclosure_decline_select_a_reason = 2131951724;
        public static int ds_consumer_disclosure_decline_withdraw_consent = 2131951725;
        public static int ds_consumer_disclosure_must_select_a_decline_reason = 2131951726;
        public static int ds_consumer_disclosure_private_message = 2131951727;
        public static int ds_continue = 2131951728;
        public static int ds_crop_photo = 2131951729;
        public static int ds_decline_to_sign = 2131951730;
        public static int ds_discard = 2131951731;
        public static int ds_done = 2131951732;
        public static int ds_draw_initials = 2131951733;
        public static int ds_draw_signature = 2131951734;
        public static int ds_dropdown_tab_default = 2131951735;
        public static int ds_error_camera_access_denied_SWP_On = 2131951736;

        public static int ds_error_compressing_image = 2131951737;
        public static int ds_error_crop_action_not_supported = 2131951738;
        public static int ds_error_envelope_id_empty = 2131951739;
        public static int ds_error_io_exception = 2131951740;
        public static int ds_error_must_contain_characters = 2131951741;
        public static int ds_error_must_not_contain_special_char = 2131951742;
        public static int ds_error_no_captive_signing_recipients = 2131951743;
        public static int ds_error_recipient_client_user_id_empty = 2131951744;
        public static int ds_error_recipient_client_user_id_max_length = 2131951745;
        public static int ds_error_recipient_email_empty = 2131951746;
        public static int ds_error_recipient_email_invalid = 2131951747;
        public static int ds_error_recipient_name_empty = 2131951748;
        public static int ds_error_sign_with_photo_cancelled = 2131951749;
        public static int ds_error_sign_with_photo_error = 2131951750;
        public static int ds_error_signing_envelope = 2131951751;
        public static int ds_error_unable_to_open_file = 2131951752;
        public static int ds_error_unable_to_read_data_from_camera = 2131951753;
        public static int ds_finish = 2131951754;
        public static int ds_general_save = 2131951755;
        public static int ds_info = 2131951756;
        public static int ds_logging_to_different_account = 2131951757;
        public static int ds_login = 2131951758;
        public static int ds_login_text = 2131951759;
        public static int ds_next = 2131951760;
        public static int ds_offline_different_routing_order_same_recipient_error = 2131951761;
        public static int ds_offline_signing = 2131951762;
        public static int ds_offline_signing_error_message = 2131951763;
        public static int ds_offline_signing_invalid_email_address = 2131951764;
        public static int ds_offline_signing_invalid_signature = 2131951765;
        public static int ds_offline_signing_ips = 2131951766;
        public static int ds_offline_signing_rs = 2131951767;
        public static int ds_offline_signing_select_signer = 2131951768;
        public static int ds_ok = 2131951769;
        public static int ds_read_more = 2131951770;
        public static int ds_restrictions_cannot_find_Camera = 2131951771;
        public static int ds_signing_access_code_failed = 2131951772;
        public static int ds_signing_actionbar_now_signing = 2131951773;
        public static int ds_signing_all_ips_signed = 2131951774;
        public static int ds_signing_all_signed = 2131951775;
        public static int ds_signing_apply_form_fields = 2131951776;
        public static int ds_signing_apply_form_fields_confirm = 2131951777;
        public static int ds_signing_cancel_signing = 2131951778;
        public static int ds_signing_complete_title = 2131951779;
        public static int ds_signing_correct_document_not_available = 2131951780;
        public static int ds_signing_correct_document_not_available_message = 2131951781;
        public static int ds_signing_declining_signing = 2131951782;
        public static int ds_signing_discard = 2131951783;
        public static int ds_signing_discard_agreement = 2131951784;
        public static int ds_signing_discard_agreement_message = 2131951785;
        public static int ds_signing_document_error_occurred = 2131951786;
        public static int ds_signing_enter_company = 2131951787;
        public static int ds_signing_enter_title = 2131951788;
        public static int ds_signing_error_loading_document = 2131951789;
        public static int ds_signing_error_title = 2131951790;
        public static int ds_signing_finished_signing = 2131951791;
        public static int ds_signing_finishing_signing = 2131951792;
        public static int ds_signing_generic_exception = 2131951793;
        public static int ds_signing_hand_back_device = 2131951794;
        public static int ds_signing_id_check_failed_message = 2131951795;
        public static int ds_signing_id_check_failed_title = 2131951796;
        public static int ds_signing_intermediate_pending_sync_title = 2131951797;
        public static int ds_signing_no_tabs = 2131951798;
        public static int ds_signing_offline_swp_take_retake = 2131951799;
        public static int ds_signing_offline_swp_unable_to_open_camera = 2131951800;
        public static int ds_signing_pending_sync_title = 2131951801;
        public static int ds_signing_requires_network_connection = 2131951802;
        public static int ds_signing_send_doc_remaining_after_offline = 2131951803;
        public static int ds_signing_session_about_to_expire_message = 2131951804;
        public static int ds_signing_session_about_to_expire_title = 2131951805;
        public static int ds_signing_session_timed_out = 2131951806;
        public static int ds_signing_signing_error = 2131951807;
        public static int ds_signing_swp_sub_header = 2131951808;
        public static int ds_signing_timeout_error = 2131951809;
        public static int ds_signing_title = 2131951810;
        public static int ds_signing_unable_to_load_document = 2131951811;
        /**
         * The name is used exactly as it stands. Resource names are matched literally, so
         * correcting its spelling here alone would point at a resource that does not exist.
         */
        public static int ds_signing_wrong_cccess_code = 2131951812;
        public static int ds_switch_account = 2131951813;
        public static int ds_switching_to_different_account = 2131951814;
        public static int ds_switching_to_different_account_message = 2131951815;
        public static int ds_template_email_invalid = 2131951816;
        public static int ds_template_name_invalid = 2131951817;
        public static int ds_template_recipient_add = 2131951818;
        public static int ds_template_recipient_add_me = 2131951819;
        public static int ds_template_recipient_email = 2131951820;
        public static int ds_template_recipient_full_name = 2131951821;
        public static int ds_template_recipient_host_email = 2131951822;
        public static int ds_template_recipient_host_name = 2131951823;
        public static int ds_template_recipient_signer_name = 2131951824;
        public static int ds_template_requested_your_signature = 2131951825;
        public static int ds_try_again = 2131951826;
        public static int ds_use_template = 2131951827;
        public static int ds_use_template_email = 2131951828;
        public static int ds_use_template_host_signing = 2131951829;
        public static int ds_use_template_hosted_by = 2131951830;
        public static int ds_use_template_hosted_by_name = 2131951831;
        public static int ds_use_template_ips = 2131951832;
        public static int ds_use_template_message = 2131951833;
        public static int ds_use_template_name = 2131951834;
        public static int ds_use_template_recipients = 2131951835;
        public static int ds_use_template_rs = 2131951836;
        public static int ds_use_template_send = 2131951837;
        public static int ds_use_template_sign = 2131951838;
        public static int ds_use_template_subject = 2131951839;
        public static int powered_by = 2131952590;

        private string() {}
    }

    /**
     * Style and theme resource IDs. Underscores stand in for the dots of the style names declared
     * in resource XML, so Theme_DocuSign_AlertDialog corresponds to the dotted name and its parent
     * chain. A theme has to be applied before views are inflated for its attributes to reach them.
     */
    public static final class style {
        public static int AppTheme_PopupOverlay = 2132017169;
        public static int DialogWithTitle = 2132017450;
        public static int DocuSignDefaultActionBarTheme = 2132017451;
        public static int TextAppearance_DocuSign_ActionBar_Title = 2132017729;
        public static int Theme_DocuSign = 2132017817;
        public static int Theme_DocuSign_AlertDialog = 2132017818;
        public static int Theme_DocuSign_Dialog_Large_ActionBar = 2132017819;
        public static int Theme_DocuSign_Dialog_Large_NoActionBar = 2132017820;
        public static int Theme_DocuSign_NoActionBar = 2132017821;
        public static int Theme_DocuSign_NoActionBar_DialogTheme = 2132017822;
        public static int Widget_DocuSign_Button = 2132018106;
        public static int Widget_DocuSign_Button_Primary_Crop = 2132018107;
        public static int Widget_DocuSign_Button_Secondary_Crop = 2132018108;
        public static int confirm_signer_draw_dialog = 2132018409;
        public static int confirm_signer_roboto_normal_large_text = 2132018410;
        public static int confirm_signer_roboto_normal_medium_text = 2132018411;
        public static int confirm_signer_roboto_normal_small_text = 2132018412;
        public static int confirm_signer_roboto_normal_text = 2132018413;
        public static int confirm_signer_text = 2132018414;
        public static int dashed_line_sig_capture = 2132018415;
        public static int dialog_enter_exit_animation = 2132018417;
        public static int docusign_button_blue = 2132018418;
        public static int docusign_button_default = 2132018419;
        public static int docusign_button_primary = 2132018420;
        public static int draw_dialog = 2132018421;
        public static int sign_capture_disclaimer_text = 2132018423;
        public static int sign_with_photo_image_view_container_background = 2132018424;
        public static int sign_with_photo_main_view = 2132018425;

        private style() {}
    }

    /**
     * Attribute arrays for obtainStyledAttributes, each paired with index constants into the
     * TypedArray it returns. Both the array and its index constants are public and non-final, so
     * any caller can modify them.
     */
    public static final class styleable {
        /**
         * This index must match the position of attr.aspect in the array below. With one element
         * that position is 0. If attributes are added or reordered, every index constant must
         * change with them. Otherwise getters on the TypedArray read the wrong attribute.
         */
        public static int DrawSignatureInitalsView_aspect = 0;
        /**
         * The array is built when styleable is first initialised, from whatever attr.aspect holds
         * at that moment. Because it is a shared mutable array, writing into it changes what every
         * later obtainStyledAttributes call using it requests.
         */
        public static int[] DrawSignatureInitalsView = new int[] {
                attr.aspect
        };

        private styleable() {}
    }
}
