package com.jalvovo.bloodsugar;

public final class R {
    public static final class styleable {
        public static final int CustomTheme_gifViewStyle = 0;
        public static final int[] CustomTheme = {
                2130771989
        };
        public static final int GifView_gif = 0;
        public static final int GifView_paused = 1;
        public static final int[] GifView = {
                2130771987, 2130771988
        };
        public static final int MagnificentChart_animation = 0;
        public static final int MagnificentChart_round = 1;
        public static final int MagnificentChart_shadow = 2;
        public static final int MagnificentChart_showTitle = 3;
        public static final int MagnificentChart_shadowColor = 4;
        public static final int MagnificentChart_backGround = 5;
        public static final int[] MagnificentChart = {
                2130771976, 2130771977, 2130771978, 2130771979,
                2130771980, 2130771981
        };
        public static final int SatelliteMenu_expandDuration = 0;
        public static final int SatelliteMenu_closeOnClick = 1;
        public static final int SatelliteMenu_totalSpacingDegree = 2;
        public static final int SatelliteMenu_satelliteDistance = 3;
        public static final int SatelliteMenu_mainImage = 4;
        public static final int[] SatelliteMenu = {
                2130771982, 2130771983, 2130771984, 2130771985,
                2130771986
        };
        public static final int SwipeLayout_drag_edge = 0;
        public static final int SwipeLayout_show_mode = 1;
        public static final int[] SwipeLayout = {
                2130771991, 2130771992
        };
        public static final int TwoWayView_android_scrollbarSize = 0;
        public static final int TwoWayView_android_scrollbarThumbHorizontal = 1;
        public static final int TwoWayView_android_scrollbarThumbVertical = 2;
        public static final int TwoWayView_android_scrollbarTrackHorizontal = 3;
        public static final int TwoWayView_android_scrollbarTrackVertical = 4;
        public static final int TwoWayView_android_scrollbarAlwaysDrawHorizontalTrack = 5;
        public static final int TwoWayView_android_scrollbarAlwaysDrawVerticalTrack = 6;
        public static final int TwoWayView_android_scrollbarStyle = 7;
        public static final int TwoWayView_android_orientation = 8;
        public static final int TwoWayView_android_id = 9;
        public static final int TwoWayView_android_tag = 10;
        public static final int TwoWayView_android_scrollX = 11;
        public static final int TwoWayView_android_scrollY = 12;
        public static final int TwoWayView_android_background = 13;
        public static final int TwoWayView_android_padding = 14;
        public static final int TwoWayView_android_paddingLeft = 15;
        public static final int TwoWayView_android_paddingTop = 16;
        public static final int TwoWayView_android_paddingRight = 17;
        public static final int TwoWayView_android_paddingBottom = 18;
        public static final int TwoWayView_android_focusable = 19;
        public static final int TwoWayView_android_focusableInTouchMode = 20;
        public static final int TwoWayView_android_visibility = 21;
        public static final int TwoWayView_android_fitsSystemWindows = 22;
        public static final int TwoWayView_android_scrollbars = 23;
        public static final int TwoWayView_android_fadingEdge = 24;
        public static final int TwoWayView_android_fadingEdgeLength = 25;
        public static final int TwoWayView_android_nextFocusLeft = 26;
        public static final int TwoWayView_android_nextFocusRight = 27;
        public static final int TwoWayView_android_nextFocusUp = 28;
        public static final int TwoWayView_android_nextFocusDown = 29;
        public static final int TwoWayView_android_clickable = 30;
        public static final int TwoWayView_android_longClickable = 31;
        public static final int TwoWayView_android_saveEnabled = 32;
        public static final int TwoWayView_android_drawingCacheQuality = 33;
        public static final int TwoWayView_android_duplicateParentState = 34;
        public static final int TwoWayView_android_listSelector = 35;
        public static final int TwoWayView_android_drawSelectorOnTop = 36;
        public static final int TwoWayView_android_choiceMode = 37;
        public static final int TwoWayView_android_minWidth = 38;
        public static final int TwoWayView_android_minHeight = 39;
        public static final int TwoWayView_android_soundEffectsEnabled = 40;
        public static final int TwoWayView_android_keepScreenOn = 41;
        public static final int TwoWayView_android_isScrollContainer = 42;
        public static final int TwoWayView_android_hapticFeedbackEnabled = 43;
        public static final int TwoWayView_android_onClick = 44;
        public static final int TwoWayView_android_contentDescription = 45;
        public static final int TwoWayView_android_scrollbarFadeDuration = 46;
        public static final int TwoWayView_android_scrollbarDefaultDelayBeforeFade = 47;
        public static final int TwoWayView_android_fadeScrollbars = 48;
        public static final int TwoWayView_android_overScrollMode = 49;
        public static final int TwoWayView_android_filterTouchesWhenObscured = 50;
        public static final int TwoWayView_android_alpha = 51;
        public static final int TwoWayView_android_transformPivotX = 52;
        public static final int TwoWayView_android_transformPivotY = 53;
        public static final int TwoWayView_android_translationX = 54;
        public static final int TwoWayView_android_translationY = 55;
        public static final int TwoWayView_android_scaleX = 56;
        public static final int TwoWayView_android_scaleY = 57;
        public static final int TwoWayView_android_rotation = 58;
        public static final int TwoWayView_android_rotationX = 59;
        public static final int TwoWayView_android_rotationY = 60;
        public static final int TwoWayView_android_verticalScrollbarPosition = 61;
        public static final int TwoWayView_android_nextFocusForward = 62;
        public static final int TwoWayView_android_layerType = 63;
        public static final int TwoWayView_android_requiresFadingEdge = 64;
        public static final int TwoWayView_android_textDirection = 65;
        public static final int TwoWayView_android_textAlignment = 66;
        public static final int TwoWayView_android_layoutDirection = 67;
        public static final int TwoWayView_android_paddingStart = 68;
        public static final int TwoWayView_android_paddingEnd = 69;
        public static final int[] TwoWayView = {
                16842851, 16842852, 16842853, 16842854,
                16842855, 16842856, 16842857, 16842879,
                16842948, 16842960, 16842961, 16842962,
                16842963, 16842964, 16842965, 16842966,
                16842967, 16842968, 16842969, 16842970,
                16842971, 16842972, 16842973, 16842974,
                16842975, 16842976, 16842977, 16842978,
                16842979, 16842980, 16842981, 16842982,
                16842983, 16842984, 16842985, 16843003,
                16843004, 16843051, 16843071, 16843072,
                16843285, 16843286, 16843342, 16843358,
                16843375, 16843379, 16843432, 16843433,
                16843434, 16843457, 16843460, 16843551,
                16843552, 16843553, 16843554, 16843555,
                16843556, 16843557, 16843558, 16843559,
                16843560, 16843572, 16843580, 16843604,
                16843685, 16843696, 16843697, 16843698,
                16843699, 16843700
        };
        public static final int ZmRoundProgressBar_roundColor = 0;
        public static final int ZmRoundProgressBar_roundProgressColor = 1;
        public static final int ZmRoundProgressBar_roundWidth = 2;
        public static final int ZmRoundProgressBar_textColor1 = 3;
        public static final int ZmRoundProgressBar_textSize1 = 4;
        public static final int ZmRoundProgressBar_max = 5;
        public static final int ZmRoundProgressBar_textIsDisplayable = 6;
        public static final int ZmRoundProgressBar_style = 7;
        public static final int[] ZmRoundProgressBar = {
                2130771968, 2130771969, 2130771970, 2130771971,
                2130771972, 2130771973, 2130771974, 2130771975
        };
        public static final int swipelistviewstyle_right_width = 0;
        public static final int[] swipelistviewstyle = {
                2130771990
        };
    }
    public static final class style {
        public static final int Transparent=2131361803;
        public static final int ProgressBar_Mini=2131361801;
        public static final int Widget_GifView=2131361802;
        public static final int control_styles=2131361795;
        public static final int dialog=2131361800;
        public static final int right_line=2131361799;

        public static final int EditText_margin_and_style=2131361816;
        public static final int btn_next_style=2131361817;
        public static final int progress_dialog=2131361818;
        public static final int scroll_style=2131361819;
        public static final int AppraisalRadioGroup=2131361821;
        public static final int AppraisalTestCheckBox=2131361822;
        public static final int AppraiseRadioStyle=2131361824;
        public static final int NavigationTextStyle=2131361825;
        public static final int my_info_tv_base=2131361826;
        public static final int my_info_tv_title=2131361827;
        public static final int set_info_tv_title=2131361823;
        public static final int DoctorPopTvBase=2131361828;
        public static final int DoctorPopTv=2131361829;
        public static final int DoctorPopLlH=2131361830;
        public static final int DoctorPopBtn=2131361831;

        public static final int handm_text_styles=2131361797;

        public static final int DoctorListSel=2131361832;
        public static final int Level=2131361834;
        public static final int DoctorListItemLl=2131361833;
        public static final int DoctorListItemTv=2131361835;
        public static final int DoctorListSelBtn=2131361836;
        public static final int DoctorAppraiseIv=2131361837;
        public static final int set_info_tv=2131361838;

        public static final int suger_tv_child=2131361798;
        public static final int list_style=2131361808;
        public static final int suger_popup_share_ll=2131361875;
        public static final int suger_popup_share_tv=2131361874;
        public static final int food_show_item=2131361872;
        public static final int health_car_line=2131361876;
        public static final int health_car_recommend_tv_title=2131361879;
        public static final int health_car_recommend_tv_data=2131361880;
        public static final int index_glucose_right_tv_right=2131361852;
        public static final int my_info_data_rl=2131361847;

        public static final int right_button=2131361845;
        public static final int my_info_content_title=2131361846;
        public static final int my_info_data_line=2131361848;
        public static final int pressure_dbp_text=2131361857;
        public static final int pressure_dbp_ll=2131361858;
        public static final int pressure_dbp_img=2131361856;

        public static final int AnimationRightFade=2131361881;
        public static final int MyDialogStyle=2131361855;
        public static final int MyDialogStyleBottom=2131361806;
        public static final int PopupAnimation=2131361854;
        public static final int PopupLl=2131361820;
        public static final int SugerPopup=2131361804;
        public static final int alert_red_icon=2131361873;
        public static final int doctorMainLeftIcon=2131361810;
        public static final int findUser=2131361883;
        public static final int foodFragmentProgress=2131361843;
        public static final int food_show_title=2131361871;
        public static final int handm_bt_styles=2131361796;
        public static final int handm_layout_styles=2131361794;
        public static final int handm_name_styles=2131361792;
        public static final int handm_status_styles=2131361793;
        public static final int healthAdviceShowStyle=2131361882;
        public static final int input_more_textview_type=2131361805;
        public static final int list_tv_hint=2131361863;
        public static final int list_tv_hint2=2131361864;
        public static final int mainAdapterSugerYcLl=2131361862;
        public static final int mainAdapterSugerYcTitle=2131361861;
        public static final int mainAdapterSugerYcTv=2131361860;
        public static final int mainBtn=2131361807;
        public static final int mainLeftIcon=2131361809;
        public static final int mainLeftLime=2131361811;
        public static final int mainLeftRight=2131361814;
        public static final int mainLeftText=2131361813;
        public static final int mainRl=2131361815;
        public static final int mainXx=2131361844;
        public static final int my_info_data_data=2131361839;
        public static final int my_info_data_right_et=2131361853;
        public static final int my_info_data_right_tv=2131361850;
        public static final int my_info_data_right_tv_right=2131361851;
        public static final int my_info_data_title=2131361849;
        public static final int my_info_sex_man=2131361877;
        public static final int my_info_sex_woman=2131361878;
        public static final int normalShowStyle=2131361859;
        public static final int popupAnimation=2131361840;
        public static final int popup_ll_bg=2131361869;
        public static final int popup_tv_content=2131361870;
        public static final int recommend=2131361841;
        public static final int set_info_success_data_dw=2131361868;
        public static final int set_info_success_title=2131361865;
        public static final int set_info_success_tv_data=2131361867;
        public static final int set_info_success_tv_text=2131361866;
        public static final int suger_fragment_btn=2131361842;
        public static final int verLine=2131361812;
    }
    public static final class string {
        public static final int about_title=2131101310;
        public static final int about_call=2131101311;
        public static final int about_sj=2131101312;
        public static final int about_man_call=2131101313;
        public static final int about_v=2131101314;
        public static final int about_call_tv=2131101315;
        public static final int about_wei_ma=2131101316;
        public static final int about_tv_bottom=2131101317;
        public static final int account_manager_add=2131100600;
        public static final int account_manager_cancel=2131100601;
        public static final int account_management_user_error=2131100602;
        public static final int account_management_doctor_error=2131100603;
        public static final int account_management_user_next=2131100604;
        public static final int account_management_doctor_next=2131100605;

        public static final int albumen_error_502=2131100379;
        public static final int add_follow_phone_my_null=2131100727;
        public static final int addrank=2131100334;
        public static final int advice_200=2131101420;
        public static final int advice_504=2131101421;

        public static final int accurate_report_content=2131100076;
        public static final int add_alarms_text=2131100081;
        public static final int add_drug_alert_cf=2131100010;
        public static final int add_drug_alert_delete=2131100011;
        public static final int add_drug_not_name=2131100112;
        public static final int alarm_add_alert_text=2131100102;
        public static final int alarm_alert_lab_cs=2131100106;
        public static final int alarm_alert_lab_dw=2131100105;
        public static final int alarm_alert_lab_sl=2131100104;
        public static final int alarm_alert_time=2131100103;
        public static final int alarm_klaxon_service_desc=2131100111;
        public static final int alarm_show_text=2131100082;
        public static final int alarms_add_alert_time=2131100101;
        public static final int alarms_alert_again_setting_time=2131099658;
        public static final int alarms_alert_drug_false=2131100126;
        public static final int alarms_alert_drug_info=2131100122;
        public static final int alarms_alert_drug_name=2131100123;
        public static final int alarms_alert_drug_sl=2131100124;
        public static final int alarms_alert_drug_true=2131100125;
        public static final int alarms_alert_neglect_text=2131099657;
        public static final int alarms_alert_pressuer_card_title=2131099651;
        public static final int alarms_alert_select_drug_text=2131100127;
        public static final int alarms_alert_select_drug_unit_text=2131100128;
        public static final int alarms_alert_show_text=2131100092;
        public static final int alarms_alert_sleep_card_start=2131099659;
        public static final int alarms_alert_sleep_card_title=2131099650;
        public static final int alarms_alert_sleep_defaut_text=2131099662;
        public static final int alarms_alert_sleep_defaut_text_1=2131099663;
        public static final int alarms_alert_sleep_defaut_time_text=2131099661;
        public static final int alarms_alert_sleep_jl=2131099702;
        public static final int alarms_alert_sleep_set_time_text=2131099664;
        public static final int alarms_alert_sleep_start=2131099666;
        public static final int alarms_alert_sleep_starts=2131099687;
        public static final int alarms_alert_sleep_status_1=2131099696;
        public static final int alarms_alert_sleep_status_2=2131099697;
        public static final int alarms_alert_sleep_status_3=2131099698;
        public static final int alarms_alert_sleep_status_4=2131099699;
        public static final int alarms_alert_sleep_time_unit=2131099665;
        public static final int alarms_alert_sleep_unstart=2131099700;
        public static final int alarms_alert_sleep_weekup=2131099701;
        public static final int alarms_alert_sport_card_start=2131099652;
        public static final int alarms_alert_sport_card_title=2131099648;
        public static final int alarms_alert_sport_cp_kcal_text_1=2131099674;
        public static final int alarms_alert_sport_cp_kcal_text_2=2131099680;
        public static final int alarms_alert_sport_cp_time_text_1=2131099675;
        public static final int alarms_alert_sport_cp_time_text_2=2131099679;
        public static final int alarms_alert_sport_defaut_title=2131099667;
        public static final int alarms_alert_sport_defaut_title_u=2131099684;
        public static final int alarms_alert_sport_hf_text=2131099692;
        public static final int alarms_alert_sport_later_10=2131099654;
        public static final int alarms_alert_sport_later_15=2131099655;
        public static final int alarms_alert_sport_later_5=2131099653;
        public static final int alarms_alert_sport_later_text=2131099656;
        public static final int alarms_alert_sport_set_like_type=2131099681;
        public static final int alarms_alert_sport_set_yue=2131099682;
        public static final int alarms_alert_sport_start_text=2131099678;
        public static final int alarms_alert_sport_starts=2131099686;
        public static final int alarms_alert_sport_status_1=2131099688;
        public static final int alarms_alert_sport_status_2=2131099689;
        public static final int alarms_alert_sport_status_3=2131099690;
        public static final int alarms_alert_sport_status_4=2131099691;
        public static final int alarms_alert_sport_status_end=2131099693;
        public static final int alarms_alert_sport_status_onstart=2131099695;
        public static final int alarms_alert_sport_status_push=2131099694;
        public static final int alarms_alert_sport_to_kcal=2131099672;
        public static final int alarms_alert_sport_to_time=2131099673;
        public static final int alarms_alert_sport_today_text=2131099669;
        public static final int alarms_alert_sport_type_run=2131099670;
        public static final int alarms_alert_sport_type_slow=2131099671;
        public static final int alarms_alert_sport_uint_kcal=2131099677;
        public static final int alarms_alert_sport_unit_miute=2131099676;
        public static final int alarms_alert_sport_user_set_type_text=2131099685;
        public static final int alarms_alert_sport_user_title=2131099668;
        public static final int alarms_alert_sport_user_title_u=2131099683;
        public static final int alarms_alert_sugar_card_start=2131099660;
        public static final int alarms_alert_sugar_card_title=2131099649;
        public static final int alarms_db_title=2131100141;
        public static final int alarms_drug_show_text=2131100091;
        public static final int alarms_durg_test_text=2131100085;
        public static final int alarms_pressuer_title=2131100138;
        public static final int alarms_question_text=2131100144;
        public static final int alarms_sleep_show_text=2131100090;
        public static final int alarms_sleep_test_text=2131100087;
        public static final int alarms_sport_title=2131100142;
        public static final int alarms_suagr_test_text=2131100088;
        public static final int alarms_suagr_test_time=2131100137;
        public static final int alarms_sugar_hou=2131100131;
        public static final int alarms_sugar_kf=2131100129;
        public static final int alarms_sugar_qian=2131100130;
        public static final int alarms_sugar_sq=2131100132;
        public static final int alarms_sugar_wancan=2131100136;
        public static final int alarms_sugar_wc=2131100135;
        public static final int alarms_sugar_yj=2131100133;
        public static final int alarms_sugar_zc=2131100134;
        public static final int alarms_test_type_pressuer=2131100084;
        public static final int alarms_urine_show_text=2131100089;
        public static final int alarms_urine_test_text=2131100086;
        public static final int alarms_wd_title=2131100143;
        public static final int alarms_weight_title=2131100140;
        public static final int alarms_xueyang_title=2131100139;
        public static final int alert_add_drug_message_lab=2131100324;
        public static final int alipay=2131099912;
        public static final int alipay_client_inavailable=2131099864;
        public static final int anlayse_end_time=2131100646;
        public static final int anlayse_error=2131100635;
        public static final int anlayse_history=2131100637;
        public static final int anlayse_one_month=2131100642;
        public static final int anlayse_one_week=2131100640;
        public static final int anlayse_other=2131100644;
        public static final int anlayse_start_time=2131100645;
        public static final int anlayse_submit=2131100636;
        public static final int anlayse_time=2131100639;
        public static final int anlayse_title=2131100633;
        public static final int anlayse_tow_month=2131100643;
        public static final int anlayse_tow_week=2131100641;
        public static final int anlayse_type=2131100638;
        public static final int app_back=2131099713;
        public static final int app_cancel=2131099715;
        public static final int app_channel=2131099703;
        public static final int app_continue=2131099716;
        public static final int app_delete=2131099721;
        public static final int app_edit=2131099726;
        public static final int app_find=2131099725;
        public static final int app_finish=2131099724;
        public static final int app_id=2131100115;
        public static final int app_name=2131099920;
        public static final int app_nextstep=2131099722;
        public static final int app_ok=2131099714;
        public static final int app_prevstep=2131099723;
        public static final int app_save=2131099720;
        public static final int app_send=2131099718;
        public static final int app_set=2131099719;
        public static final int app_share=2131099747;
        public static final int app_tip=2131099717;
        public static final int applet_seccode_fail_tip=2131099730;
        public static final int applet_seccode_tip=2131099729;
        public static final int applet_secimg_change=2131099728;
        public static final int applet_secimg_title=2131099727;
        public static final int appraise_five=2131100916;
        public static final int appraise_four=2131100915;
        public static final int appraise_one=2131100912;
        public static final int appraise_three=2131100914;
        public static final int appraise_tow=2131100913;
        public static final int back=2131100391;
        public static final int baidutieba=2131099909;
        public static final int baidutieba_client_inavailable=2131099862;
        public static final int bc_pay=2131099811;
        public static final int bc_pay_goto_wx=2131099813;
        public static final int bc_pay_wx_title=2131099812;
        public static final int bedtimeback=2131100311;
        public static final int ble_pressuer_name=2131100024;
        public static final int ble_pressuer_name_title=2131099932;
        public static final int ble_pressuer_select_device_title=2131099951;
    }

}
