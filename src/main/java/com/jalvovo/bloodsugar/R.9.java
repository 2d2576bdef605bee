package com.jalvovo.bloodsugar;

public final class R {

	public static final class attr {
		/**
		 * 进度条圆圈背景的颜色
		 */
		public static final int roundColor = 0x7f010000;
		/**
		 * 进度条圆圈进度的颜色
		 */
		public static final int roundProgressColor = 0x7f010001;
		/**
		 * 进度条圆圈进度的宽度
		 */
		public static final int roundWidth = 0x7f010002;
		/**
		 * 进度条圆圈字体颜色
		 */
		public static final int textColor1 = 0x7f010003;
		/**
		 * 进度条圆圈字体大小
		 */
		public static final int textSize1 = 0x7f010004;
		/**
		 * 圆形进度条的最大进度
		 */
		public static final int max = 0x7f010005;
		/**
		 * 圆形进度条的风格
		 */
		public static final int style = 0x7f010007;
		/**
		 * 圆形进度条进度是否显示
		 */
		public static final int textIsDisplayable = 0x7f010006;
		public static final int animation = 0x7f010008;
		public static final int round = 0x7f010009;
		public static final int shadow = 0x7f01000a;
		public static final int showTitle = 0x7f01000b;
		public static final int shadowColor = 0x7f01000c;
		public static final int backGround = 0x7f01000d;
		public static final int expandDuration = 0x7f01000e;
		public static final int closeOnClick = 0x7f01000f;
		public static final int totalSpacingDegree = 0x7f010010;
		public static final int satelliteDistance = 0x7f010011;
		public static final int mainImage = 0x7f010012;
		public static final int gif = 0x7f010013;
		public static final int gifViewStyle = 0x7f010015;
		public static final int paused = 0x7f010014;
		public static final int right_width = 0x7f010016;
		public static final int drag_edge = 0x7f010017;
		public static final int show_mode = 0x7f010018;

	}

	public static final class anim {
		public static final int custom_cycle = 0x7f040000;
		public static final int health_advice_int_lefttoright = 0x7f040001;
		public static final int health_advice_out_righttoleft = 0x7f040002;
		public static final int in = 0x7f040003;
		public static final int introduction_in = 0x7f040004;
		public static final int introduction_one_alpha = 0x7f040005;
		public static final int introduction_three_alpha = 0x7f040006;
		public static final int introduction_three_buttom = 0x7f040007;
		public static final int introduction_three_top = 0x7f040008;
		public static final int out = 0x7f040009;
		public static final int popup_enter = 0x7f04000a;
		public static final int popup_exit = 0x7f04000b;
		public static final int progress_round = 0x7f04000c;
		public static final int rotate_animation = 0x7f04000d;
		public static final int sat_item_anim_click = 0x7f04000e;
		public static final int sat_item_anticipate_interpolator = 0x7f04000f;
		public static final int sat_item_click_interpolator = 0x7f040010;
		public static final int sat_item_in_rotate_interpolator = 0x7f040011;
		public static final int sat_item_out_rotate_interpolator = 0x7f040012;
		public static final int sat_item_overshoot_interpolator = 0x7f040013;
		public static final int sat_main_rotate_left = 0x7f040014;
		public static final int sat_main_rotate_right = 0x7f040015;
		public static final int shake = 0x7f040016;
	}

	public static final class array {
		/**
		 * 分享应用数据item
		 */
		public static final int send_appdata_item = 0x7f080005;
		/**
		 * 分享表情item项
		 */
		public static final int send_emoji_item = 0x7f080006;
		/**
		 * 分享表情格式
		 */
		public static final int send_emoji_item_format = 0x7f080007;
		/**
		 * 分享文件
		 */
		public static final int send_file_item = 0x7f080001;
		/**
		 * 分享发送消息界面item
		 */
		public static final int send_img_item = 0x7f080000;
		/**
		 * 分享发送消息界面item
		 */
		public static final int send_music_item = 0x7f080002;
		/**
		 * 分享发送消息界面item
		 */
		public static final int send_video_item = 0x7f080003;
		/**
		 * 分享发送消息界面item
		 */
		public static final int send_webpage_item = 0x7f080004;
		public static final int db_type_texts = 0x7f08000f;
		public static final int alarms_notice_texts = 0x7f080010;
		/**
		 * 尿常规尿白细胞
		 */
		public static final int urine_explanation_leu_ = 0x7f080011;
		/**
		 * 尿常规尿白细胞
		 */
		public static final int urine_explanation_leu_status = 0x7f080012;
		/**
		 * 尿常规尿白细胞
		 */
		public static final int urine_explanation_leu_yj = 0x7f080013;
		/**
		 * 尿常规亚硝酸盐
		 */
		public static final int urine_explanation_nit_ = 0x7f080014;
		/**
		 * 尿常规亚硝酸盐
		 */
		public static final int urine_explanation_nit_status = 0x7f080015;
		/**
		 * 尿常规亚硝酸盐
		 */
		public static final int urine_explanation_nit_yj = 0x7f080016;
		/**
		 * 尿常规尿胆原
		 */
		public static final int urine_explanation_ubg_ = 0x7f080017;
		/**
		 * 尿常规尿胆原
		 */
		public static final int urine_explanation_ubg_status = 0x7f080018;
		/**
		 * 尿常规尿胆原
		 */
		public static final int urine_explanation_ubg_yj = 0x7f080019;
		/**
		 * 尿常规蛋白
		 */
		public static final int urine_explanation_pro_ = 0x7f08001a;
		/**
		 * 尿常规蛋白
		 */
		public static final int urine_explanation_pro_status = 0x7f08001b;
		/**
		 * 尿常规蛋白
		 */
		public static final int urine_explanation_pro_yj = 0x7f08001c;
		/**
		 * 尿常规尿潜血
		 */
		public static final int urine_explanation_bld_ = 0x7f08001d;
		/**
		 * 尿常规尿潜血
		 */
		public static final int urine_explanation_bld_status = 0x7f08001e;
		/**
		 * 尿常规尿潜血
		 */
		public static final int urine_explanation_bld_yj = 0x7f08001f;
		/**
		 * 尿常规酮体
		 */
		public static final int urine_explanation_ket_ = 0x7f080020;
		/**
		 * 尿常规酮体
		 */
		public static final int urine_explanation_ket_status = 0x7f080021;
		/**
		 * 尿常规酮体
		 */
		public static final int urine_explanation_ket_yj = 0x7f080022;
		/**
		 * 尿常规胆红素
		 */
		public static final int urine_explanation_bil_ = 0x7f080023;
		/**
		 * 尿常规胆红素
		 */
		public static final int urine_explanation_bil_status = 0x7f080024;
		/**
		 * 尿常规胆红素
		 */
		public static final int urine_explanation_bil_yj = 0x7f080025;
		/**
		 * 尿常规尿糖
		 */
		public static final int urine_explanation_glu_ = 0x7f080026;
		/**
		 * 尿常规尿糖
		 */
		public static final int urine_explanation_glu_status = 0x7f080027;
		/**
		 * 尿常规尿糖
		 */
		public static final int urine_explanation_glu_yj = 0x7f080028;
		/**
		 * 尿常规C
		 */
		public static final int urine_explanation_vc_ = 0x7f080029;
		/**
		 * 尿常规C
		 */
		public static final int urine_explanation_vc_status = 0x7f08002a;
		/**
		 * 尿常规C
		 */
		public static final int urine_explanation_vc_yj = 0x7f08002b;
		/**
		 * 尿常规比重
		 */
		public static final int urine_explanation_sg_status = 0x7f08002c;
		/**
		 * 尿常规比重
		 */
		public static final int urine_explanation_sg_yj_1 = 0x7f08002d;
		/**
		 * 尿常规比重
		 */
		public static final int urine_explanation_sg_yj_5 = 0x7f08002e;
		/**
		 * 尿常规比重
		 */
		public static final int urine_explanation_sg_yj_8 = 0x7f08002f;
		/**
		 * 尿常规比重
		 */
		public static final int urine_explanation_sg_yj_14 = 0x7f080030;
		/**
		 * 尿常规比重
		 */
		public static final int urine_explanation_sg_yj_15 = 0x7f080031;
		/**
		 * PH
		 */
		public static final int urine_explanation_ph_status = 0x7f080032;
		/**
		 * PH
		 */
		public static final int urine_explanation_ph_yj = 0x7f080033;
		public static final int temp_type_texts = 0x7f08000d;
		public static final int mens_type_texts = 0x7f08000e;
		/**
		 * 情绪类型数组
		 */
		public static final int mood_type_texts = 0x7f08000c;
		/**
		 * 睡眠类型数组
		 */
		public static final int sleep_type_texts = 0x7f08000b;
		/**
		 * 体重类型数组
		 */
		public static final int weight_type_texts = 0x7f08000a;
		/**
		 * 饮食类型数组
		 */
		public static final int food_type_texts = 0x7f080009;
		/**
		 * 血糖类型数组
		 */
		public static final int sugar_type_texts = 0x7f080008;
	}

	public static final class color {

		public static final int title_red = 0x7f070000;
		public static final int black_color = 0x7f070002;
		/**
		 * 白色
		 */
		public static final int white = 0x7f070001;
		public static final int about_red = 0x7f0700ba;

		public static final int fire_engine_red = 0x7f07002c;

		public static final int bright_pink = 0x7f070020;

		/**
		 * 注册界面 提示 蓝灰色
		 */
		public static final int register_alert_tv_color = 0x7f070070;
		
		public static final int pressure_dbp_color_1 = 0x7f0700d6;
		public static final int pressure_dbp_color_2 = 0x7f0700d7;
		public static final int pressure_dbp_color_3 = 0x7f0700d8;
		public static final int pressure_dbp_color_4 = 0x7f0700d9;
		public static final int pressure_dbp_color_5 = 0x7f0700da;
		public static final int pressure_dbp_color_6 = 0x7f0700db;
		public static final int pressure_dbp_color_7 = 0x7f0700dc;
		public static final int pressure_dbp_color_8 = 0x7f0700dd;
		public static final int pressure_dbp_color_9 = 0x7f070014;
		/**
		 * 注册界面 标题黑色
		 */
		public static final int set_info_top_tv_color = 0x7f07006f;

		/**
		 * 注册界面 注册按钮
		 */
		public static final int set_info_success_tv = 0x7f070071;

		public static final int analyze_gray = 0x7f070003;
		public static final int result_view = 0x7f070004;
		public static final int viewfinder_mask = 0x7f070005;
		public static final int possible_result_points = 0x7f070006;
		public static final int my_info_sex_color = 0x7f070007;
		public static final int suger_fragment_data = 0x7f070008;
		public static final int setting_bg = 0x7f070009;
		public static final int input_hint_text_color = 0x7f07000a;
		public static final int input_other_color = 0x7f07000b;
		public static final int input_title_color = 0x7f07000c;
		public static final int input_text_color = 0x7f07000d;
		public static final int rb_gray = 0x7f07000e;
		public static final int input_radio_color = 0x7f07000f;
		public static final int taupe_gray = 0x7f070010;
		public static final int baltic_sea = 0x7f070011;
		public static final int turquoise = 0x7f070012;
		public static final int gainsboro = 0x7f070013;
		public static final int storm_dust = 0x7f070015;
		public static final int ghost_white = 0x7f070016;
		public static final int charcoal = 0x7f070017;
		public static final int battleship_gray = 0x7f070018;
		public static final int health_btn_color = 0x7f070019;
		public static final int health_tv_color = 0x7f07001a;
		public static final int health_tv_color_nor = 0x7f07001b;
		public static final int health_tv_color_time = 0x7f07001c;
		public static final int health_tv_or_color = 0x7f07001d;
		public static final int accurate_sel_time_color = 0x7f07001e;
		public static final int white_lilac = 0x7f07001f;
		public static final int urine_color_1 = 0x7f070021;
		public static final int urine_color_2 = 0x7f070022;
		public static final int urine_color_3 = 0x7f070023;
		public static final int urine_color_4 = 0x7f070024;
		public static final int urine_color_5 = 0x7f070025;
		public static final int urine_color_6 = 0x7f070026;
		public static final int urine_color_7 = 0x7f070027;
		public static final int urine_color_8 = 0x7f070028;
		public static final int urine_color_9 = 0x7f070029;
		public static final int urine_color_10 = 0x7f07002a;
		public static final int urine_color_11 = 0x7f07002b;
		public static final int expert_forum_content = 0x7f07002d;
		public static final int expert_forum_name = 0x7f07002e;
		public static final int malibu = 0x7f07002f;
		public static final int select_radio_color = 0x7f070030;
		public static final int qianhui = 0x7f070031;
		public static final int shenghui = 0x7f070032;
		public static final int consult_athens_gray = 0x7f070033;
		public static final int consult_heise = 0x7f070034;
		public static final int consult_brandeis_blue = 0x7f070035;
		public static final int consult_black = 0x7f070036;
		public static final int consult_gray_chateau = 0x7f070037;
		public static final int consult_recharge_gray = 0x7f070038;
		public static final int consult_recharge_red = 0x7f070039;
		public static final int consult_recharge_green = 0x7f07003a;
		public static final int transparent = 0x7f07003b;
		public static final int expert_message_color = 0x7f07003c;
		public static final int expert_detail_line = 0x7f07003d;
		public static final int expert_detail_kuai = 0x7f07003e;
		public static final int ble_bg_gay = 0x7f07003f;
		public static final int bg_color = 0x7f070040;
		public static final int contents_text = 0x7f070041;
		public static final int encode_view = 0x7f070042;
		public static final int help_button_view = 0x7f070043;
		public static final int help_view = 0x7f070044;
		public static final int result_image_border = 0x7f070045;
		public static final int result_minor_text = 0x7f070046;
		public static final int result_points = 0x7f070047;
		public static final int result_text = 0x7f070048;
		public static final int sbc_header_text = 0x7f070049;
		public static final int sbc_header_view = 0x7f07004a;
		public static final int sbc_list_item = 0x7f07004b;
		public static final int sbc_layout_view = 0x7f07004c;
		public static final int sbc_page_number_text = 0x7f07004d;
		public static final int sbc_snippet_text = 0x7f07004e;
		public static final int share_text = 0x7f07004f;
		public static final int share_view = 0x7f070050;
		public static final int status_view = 0x7f070051;
		public static final int status_text = 0x7f070052;
		public static final int viewfinder_frame = 0x7f070053;
		public static final int viewfinder_laser = 0x7f070054;
		public static final int header = 0x7f070055;
		public static final int grgray = 0x7f070056;
		public static final int suger_huise_bg = 0x7f070057;
		public static final int suger_line_color = 0x7f070058;
		public static final int suger_hint_color = 0x7f070059;
		public static final int suger_other_color = 0x7f07005a;
		public static final int suger_text_color = 0x7f07005b;
		public static final int suger_red = 0x7f07005c;
		public static final int suger_batch_title_color = 0x7f07005d;
		public static final int suger_batch_qh = 0x7f07005e;
		public static final int mine_text_color = 0x7f07005f;
		public static final int title_text_color = 0x7f070060;
		public static final int login_forget_color = 0x7f070061;
		public static final int login_et_hint = 0x7f070062;
		public static final int login_et = 0x7f070063;
		public static final int main_left = 0x7f070064;
		public static final int blue = 0x7f070065;
		public static final int popup_bg = 0x7f070066;
		public static final int appraisal_da = 0x7f070067;
		public static final int index_fragment_data_5 = 0x7f070068;
		public static final int appraisal_detail_1_1 = 0x7f070069;
		public static final int food_night = 0x7f07006a;
		public static final int black = 0x7f07006b;
		public static final int gray = 0x7f07006c;
		public static final int my_info_data_title = 0x7f07006d;
		public static final int doctor_title_color = 0x7f07006e;
		public static final int food_main_back_color = 0x7f070072;
		public static final int food_main_top_bg = 0x7f070073;
		public static final int food_list_sum_kcal = 0x7f070074;
		public static final int food_list_pop_sel_ke_nor = 0x7f070075;
		public static final int food_list_pop_sel_title_nor = 0x7f070076;
		public static final int diet_history_time = 0x7f070077;
		public static final int suger_fragment_title = 0x7f070078;
		public static final int food_list_del_name = 0x7f070079;
		public static final int food_list_add_kcal = 0x7f07007a;
		public static final int food_list_pop_name = 0x7f07007b;
		public static final int food_list_pop_alert = 0x7f07007c;
		public static final int glucose_detail_title = 0x7f07007d;
		public static final int select_radio_selectcolor = 0x7f07007e;
		public static final int food_list_add_bg = 0x7f07007f;
		public static final int food_list_add_my = 0x7f070080;
		public static final int tv_hint_color = 0x7f070081;
		public static final int food_list_normal_name = 0x7f070082;
		public static final int food_my_text = 0x7f070083;
		public static final int food_my_data = 0x7f070084;
		public static final int food_record_time = 0x7f070085;
		public static final int food_record_name = 0x7f070086;
		public static final int food_list_pop_sel_input_et = 0x7f070087;
		public static final int food_main_progress_nor = 0x7f070088;
		public static final int doctor_item_tv_color = 0x7f070089;
		public static final int main_health_nor_color = 0x7f07008a;
		public static final int main_health_pre_color = 0x7f07008b;
		public static final int main_line_color = 0x7f07008c;
		public static final int main_health_bg = 0x7f07008d;
		public static final int main_login_bg_color = 0x7f07008e;
		public static final int main_health_top_bg = 0x7f07008f;
		public static final int main_time_color = 0x7f070090;
		public static final int main_adapter_line_color = 0x7f070091;
		public static final int main_time_bg_color = 0x7f070092;
		public static final int main_adapter_xx_color = 0x7f070093;
		public static final int main_data_color = 0x7f070094;
		public static final int main_top_grid_tm_color = 0x7f070095;
		public static final int main_adapter_tv_sleep = 0x7f070096;
		public static final int main_adapter_tv_pressure = 0x7f070097;
		public static final int main_adapter_tv_pressure_low = 0x7f070098;
		public static final int main_adapter_tv_pressure_line = 0x7f070099;
		public static final int main_adapter_tv_pressure_heart_rate = 0x7f07009a;
		public static final int main_adapter_tv_weight = 0x7f07009b;
		public static final int main_adapter_tv_zhi_fang = 0x7f07009c;
		public static final int main_adapter_tv_weight_sel = 0x7f07009d;
		public static final int main_adapter_tv_zhi_fang_sel = 0x7f07009e;
		public static final int main_adapter_tv_suger = 0x7f07009f;
		public static final int main_adapter_tv_mood = 0x7f0700a0;
		public static final int main_adapter_tv_food = 0x7f0700a1;
		public static final int main_adapter_tv_food_progress_nor = 0x7f0700a2;
		public static final int main_adapter_tv_sport = 0x7f0700a3;
		public static final int main_adapter_tv_sport_progress_pre = 0x7f0700a4;
		public static final int main_adapter_tv_sport_progress_nor = 0x7f0700a5;
		public static final int main_adapter_tv_niao_jian = 0x7f0700a6;
		public static final int main_adapter_tv_niao_jian_alert = 0x7f0700a7;
		public static final int main_adapter_tv_xy_alert = 0x7f0700a8;
		public static final int main_adapter_tv_thxhdb_alert = 0x7f0700a9;
		public static final int main_adapter_tv_weight_alert = 0x7f0700aa;
		public static final int main_adapter_tv_sport_alert = 0x7f0700ab;
		public static final int main_adapter_tv_tw_alert = 0x7f0700ac;
		public static final int main_adapter_tv_sleep_alert = 0x7f0700ad;
		public static final int main_adapter_tv_drug = 0x7f0700ae;
		public static final int main_adapter_tv_other = 0x7f0700af;
		public static final int main_adapter_tv_suger_advice = 0x7f0700b0;
		public static final int main_adapter_tv_suger_advice_nor = 0x7f0700b1;
		public static final int main_adapter_tv_drug_alert = 0x7f0700b2;
		public static final int main_adapter_grid_line_bg = 0x7f0700b3;
		public static final int main_adapter_tv_hemoglobin = 0x7f0700b4;
		public static final int main_adapter_tv_hemoglobin_sel = 0x7f0700b5;
		public static final int main_top_yc_tv = 0x7f0700b6;
		public static final int main_top_yc_line = 0x7f0700b7;
		public static final int main_top_yc_data = 0x7f0700b8;
		public static final int main_top_yc_grid_line = 0x7f0700b9;
		public static final int select_doctor_blue = 0x7f0700bb;
		public static final int select_doctor_green = 0x7f0700bc;
		public static final int select_doctor_list_ll_bg = 0x7f0700bd;
		public static final int select_doctor_et_hint_color = 0x7f0700be;
		public static final int food_record_type_nor = 0x7f0700bf;
		public static final int food_record_type_data = 0x7f0700c0;
		public static final int food_record_type_data_num = 0x7f0700c1;
		public static final int food_record_sum_bg = 0x7f0700c2;
		public static final int food_record_bg = 0x7f0700c3;
		public static final int index_glucose_color_1 = 0x7f0700c4;
		public static final int index_glucose_color_2 = 0x7f0700c5;
		public static final int index_glucose_color_3 = 0x7f0700c6;
		public static final int index_glucose_color_4 = 0x7f0700c7;
		public static final int index_glucose_title = 0x7f0700c8;
		public static final int my_info_data = 0x7f0700c9;
		public static final int main_input_bg = 0x7f0700ca;
		public static final int mian_adapter_sleep_content = 0x7f0700cb;
		public static final int main_adapter_doctor_follow_content = 0x7f0700cc;
		public static final int clucose_control_popup_cancel = 0x7f0700cd;
		public static final int glucose_control_adapter_sel = 0x7f0700ce;
		public static final int follow_sq = 0x7f0700cf;
		public static final int recharge_car_top_name = 0x7f0700d0;
		public static final int recharge_car_top_sel = 0x7f0700d1;
		public static final int recharge_car_top_sel_red = 0x7f0700d2;
		public static final int recharge_car_top_sel_bg = 0x7f0700d3;
		public static final int recharge_tv_1_bg = 0x7f0700d4;
		public static final int recharge_tv_1_text = 0x7f0700d5;
		public static final int normal_look_other = 0x7f0700de;
		public static final int glucose_detail_advice = 0x7f0700df;
		public static final int glucose_today_text = 0x7f0700e0;
		public static final int normal_item_bg = 0x7f0700e1;
		public static final int normal_name = 0x7f0700e2;
		public static final int normal_time = 0x7f0700e3;
		public static final int normal_data_normal = 0x7f0700e4;
		public static final int normal_data_low = 0x7f0700e5;
		public static final int normal_data_height = 0x7f0700e6;
		public static final int normal_adapter_line = 0x7f0700e7;
		public static final int normal_adapter_bg = 0x7f0700e8;
		public static final int suger_chart_hight = 0x7f0700e9;
		public static final int suger_chart_normal = 0x7f0700ea;
		public static final int suger_chart_low = 0x7f0700eb;
		public static final int main_adapter_suger_yc_nor = 0x7f0700ec;
		public static final int main_adapter_suger_yc_sel = 0x7f0700ed;
		public static final int main_adapter_suger_yc_title = 0x7f0700ee;
		public static final int list_tv_hint_color = 0x7f0700ef;
		public static final int recharge_detail_user_no = 0x7f0700f0;
		public static final int recharge_detail_title = 0x7f0700f1;
		public static final int recharge_detail_data = 0x7f0700f2;
		public static final int follow_line_bg = 0x7f0700f3;
		public static final int follow_line_bg_1 = 0x7f0700f4;
		public static final int follow_my_title = 0x7f0700f5;
		public static final int follow_my_age = 0x7f0700f6;
		public static final int follow_my_more = 0x7f0700f7;
		public static final int follow_line = 0x7f0700f8;
		public static final int follow_line_1 = 0x7f0700f9;
		public static final int follow_other_tv = 0x7f0700fa;
		public static final int follow_normal_gray = 0x7f0700fb;
		public static final int follow_normal_black = 0x7f0700fc;
		public static final int event_sel_nor = 0x7f0700fd;
		public static final int event_sel_bg = 0x7f0700fe;
		public static final int recharge_detail_activity_time = 0x7f0700ff;
		public static final int recharge_detail_activity_id = 0x7f070100;
		public static final int recharge_detail_activity_title = 0x7f070101;
		public static final int recharge_detail_activity_data = 0x7f070102;
		public static final int recharge_detail_activity_money = 0x7f070103;
		public static final int follow_add_child_title = 0x7f070104;
		public static final int follow_add_hint = 0x7f070105;
		public static final int weight_progress_nor = 0x7f070106;
		public static final int weight_progress_fat = 0x7f070107;
		public static final int weight_progress_ji_rou = 0x7f070108;
		public static final int weight_progress_gu_zhi = 0x7f070109;
		public static final int weight_progress_shui_fen = 0x7f07010a;
		public static final int weight_detail_time = 0x7f07010b;
		public static final int anlayse_health_sel_bg = 0x7f07010c;
		public static final int anlayse_suger_sel_bg = 0x7f07010d;
		public static final int anlayse_pressure_sel_bg = 0x7f07010e;
		public static final int anlayse_health_nor_bg = 0x7f07010f;
		public static final int anlayse_time_color = 0x7f070110;
		public static final int anlayse_time_color_line = 0x7f070111;
		public static final int health_car_weather_today_data = 0x7f070112;
		public static final int health_car_weather_city = 0x7f070113;
		public static final int health_car_weather_today_state = 0x7f070114;
		public static final int health_car_weather_ht = 0x7f070115;
		public static final int health_car_weather_jq = 0x7f070116;
		public static final int health_car_tz = 0x7f070117;
		public static final int health_car_suger_left = 0x7f070118;
		public static final int glucose_content_not_ok = 0x7f070119;
		public static final int glucose_content_ok = 0x7f07011a;
		public static final int health_car_sleep_title = 0x7f07011b;
		public static final int health_car_mood = 0x7f07011c;
		public static final int health_car_food_recommend_bg = 0x7f07011d;
		public static final int health_car_user_health_fw = 0x7f07011e;
		public static final int popup_item_text = 0x7f07011f;
		public static final int main_adapter_go_health_title = 0x7f070120;
		public static final int main_adapter_go_health_red = 0x7f070121;
		public static final int main_adapter_go_health_right_icon = 0x7f070122;
		public static final int main_adapter_go_health_tv = 0x7f070123;
		public static final int main_adapter_go_health_order = 0x7f070124;
		public static final int box_info_text_color = 0x7f070125;
		public static final int btn_suger_today_color = 0x7f070126;
		public static final int check_text_select = 0x7f070127;
		public static final int main_health_btn_color = 0x7f070128;
		public static final int my_info_sex = 0x7f070129;
		public static final int radiobutton_color = 0x7f07012a;
		public static final int suger_canhou_textcolor_selector = 0x7f07012b;
	}
 
}
