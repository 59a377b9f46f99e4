package cn.com.prirora.player;

public final class R {
	public static final class attr {
		public static final int TimeFormat=2130772383;
		public static final int canPopupWindow=2130772244;
		public static final int gestureLevel=2130772199;
		public static final int layerAttrs=2130772243;
		public static final int load_auto_start=2130772307;
		public static final int loading_color=2130772304;
		public static final int loading_speed=2130772306;
		public static final int loading_width=2130772303;
		public static final int muteSrc=2130772203;
		public static final int pausedRes=2130772202;
		public static final int playingRes=2130772201;
		public static final int popWindowHeight=2130772246;
		public static final int popWindowWidth=2130772245;
		public static final int shadow_position=2130772305;
		public static final int useStatusBar=2130772200;
		public attr(){}
	}
	public static final class color {
		public static final int biz_audio_progress_bg=2131623954;
		public static final int biz_audio_progress_first=2131623955;
		public static final int biz_audio_progress_second=2131623956;
		public static final int colorAccent=2131623970;
		public static final int colorPrimary=2131623971;
		public static final int colorPrimaryDark=2131623972;
		public static final int default_bg=2131623984;
		public static final int divider_color=2131624001;
		public static final int green=2131624005;
		public static final int halfwhite=2131624012;
		public static final int list_divider=2131624018;
		public static final int loading_color=2131624020;
		public static final int normal_color=2131624047;
		public static final int pure_white=2131624069;
		public static final int select_color=2131624077;
		public static final int white=2131624108;
		public static final int wifi_waring_textview=2131624155;
		public static final int wifi_waring_textview2=2131624156;
		public color(){}
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=2131361879;
		public static final int activity_vertical_margin=2131361880;
		public static final int btn_padding=2131361898;
		public static final int easyswitcher_text_base_size=2131361937;
		public static final int easyswitcher_text_size=2131361938;
		public static final int indicater_brightness_margin_left=2131361981;
		public static final int indicater_sound_margin_right=2131361982;
		public static final int lyric_highlight_size=2131361997;
		public static final int lyric_line_height=2131361998;
		public static final int lyric_normal_size=2131361999;
		public static final int media_controller_bottom_margin=2131362001;
		public static final int media_controller_button_height=2131362002;
		public static final int media_controller_button_width=2131362003;
		public static final int media_controller_seekbar_height=2131362004;
		public static final int media_controller_seekbar_width=2131362005;
		public static final int media_controller_text_size=2131362006;
		public static final int media_controller_tip_padding=2131362007;
		public static final int media_controller_tip_padding_bottom=2131362008;
		public static final int media_controller_tip_padding_top=2131362009;
		public static final int media_controller_top_margin=2131362010;
		public static final int media_controller_view_height=2131362011;
		public dimen(){}
	}
	public static final class drawable {
		public static final int alpha_volume=2130837589;
		public static final int back_to_live_bg=2130837596;
		public static final int backing_button=2130837598;
		public static final int backward=2130837599;
		public static final int center_pause=2130837637;
		public static final int center_pause_shape=2130837638;
		public static final int clarity_background=2130837646;
		public static final int error_in_shape=2130837716;
		public static final int error_out_shape=2130837717;
		public static final int error_out_video_shape=2130837718;
		public static final int error_retry_button=2130837719;
		public static final int forward=2130837720;
		public static final int fulling_screen_button=2130837723;
		public static final int gesture_forward_shape=2130837725;
		public static final int lighting_small=2130837813;
		public static final int mask_shipinquanping_down=2130837873;
		public static final int mask_shipinquanping_up=2130837874;
		public static final int mask_shipinxiaochuangkou_down=2130837875;
		public static final int mask_shipinxiaochuangkou_up=2130837876;
		public static final int pausing_small=2130837912;
		public static final int play=2130837923;
		public static final int play_ctrl_sound_ball=2130837925;
		public static final int play_seekbar_background=2130837926;
		public static final int playbutton=2130837928;
		public static final int playbutton_default=2130837929;
		public static final int playbutton_press=2130837930;
		public static final int playing_button=2130837932;
		public static final int playing_center_button=2130837933;
		public static final int playing_small=2130837934;
		public static final int qingxidu=2130837952;
		public static final int shrink=2130837994;
		public static final int thumb_bar_image=2130838022;
		public static final int toggle_bg_selector=2130838033;
		public static final int toggle_off=2130838034;
		public static final int toggle_on=2130838036;
		public static final int video_format_switcher_bg=2130838042;
		public static final int voluming=2130838043;
		public static final int white_volume=2130838054;
		public static final int wifi_divider_shape=2130838056;
		public static final int wifi_waring_shape=2130838058;
		public drawable(){}
	}
	public static final class id {
		public static final int back=2131689476;
		public static final int bt_switch_clarity=2131690319;
		public static final int btnCloseTip=2131689977;
		public static final int btn_hide=2131690158;
		public static final int btn_pause=2131690160;
		public static final int btn_resume=2131690161;
		public static final int btn_send=2131690162;
		public static final int btn_send_danmakus=2131690164;
		public static final int btn_send_image_text=2131690163;
		public static final int btn_show=2131690159;
		public static final int cancle=2131690432;
		public static final int centerBottom=2131689574;
		public static final int center_pause_duration=2131689842;
		public static final int container_top=2131690313;
		public static final int control_panel=2131690311;
		public static final int count_text=2131689911;
		public static final int count_tip=2131689910;
		public static final int cutdownprogress=2131689588;
		public static final int danmu_view=2131689846;
		public static final int durationonly=2131689589;
		public static final int error_layout=2131690321;
		public static final int gestureLevelDoubleTap=2131689561;
		public static final int gestureLevelHorizonScroll=2131689562;
		public static final int gestureLevelHorizonScrollLighting=2131689563;
		public static final int gestureLevelHorizonScrollSound=2131689564;
		public static final int gestureLevelSingleTap=2131689565;
		public static final int gestureLevelVerticalScroll=2131689566;
		public static final int ib_home_play_video=2131689715;
		public static final int iv_center_play=2131689841;
		public static final int iv_live_center_play=2131689840;
		public static final int leftBottom=2131689575;
		public static final int live_back_bg=2131690323;
		public static final int live_full_time_show=2131690324;
		public static final int live_no_start=2131690326;
		public static final int live_seek_bar=2131690325;
		public static final int ll_simple_layer=2131690314;
		public static final int loading_background=2131690290;
		public static final int lv_clarity_switch=2131689866;
		public static final int ok=2131690433;
		public static final int pre_image_view=2131690084;
		public static final int progressduration=2131689590;
		public static final int progressonly=2131689591;
		public static final int rightBottom=2131689576;
		public static final int rl_center_play=2131689839;
		public static final int rl_live_back_tip=2131690322;
		public static final int rotate=2131690157;
		public static final int simple_duration_forward=2131690312;
		public static final int simple_duration_textview=2131690318;
		public static final int simple_full_screen=2131690320;
		public static final int simple_play_button=2131690315;
		public static final int simple_time_textview=2131690316;
		public static final int switcher_item_container=2131690424;
		public static final int tipMessage=2131689976;
		public static final int title=2131689601;
		public static final int vd_seekbar=2131690317;
		public id(){}
	}
	public static final class layout {
		public static final int center_live_pause_layout=2130968629;
		public static final int center_pause_layout=2130968630;
		public static final int clarity_popuwindow_layout=2130968635;
		public static final int count_down_layout=2130968644;
		public static final int error_noid_layout=2130968675;
		public static final int live_preview_layout=2130968709;
		public static final int media_controller=2130968723;
		public static final int pre_nowlan_layout=2130968762;
		public static final int resume_center_loading=2130968771;
		public static final int simple_control_layer=2130968785;
		public static final int simple_control_layer_live=2130968786;
		public static final int tip_layout=2130968804;
		public static final int video_easy_switcher_layout=2130968811;
		public static final int video_tip_layout=2130968813;
		public static final int wifi_waring_window=2130968820;
		public layout(){}
	}
	public static final class raw {
		public static final int comments=2131230720;
		public raw(){}
	}
	public static final class string {
		public static final int app_name=2131296445;
		public static final int cancel_sending_danmakus=2131296462;
		public static final int cif_name=2131296288;
		public static final int fd_name=2131296296;
		public static final int fhd_name=2131296297;
		public static final int hd_name=2131296300;
		public static final int hide_danmaku=2131296500;
		public static final int live_back=2131296570;
		public static final int live_end=2131296318;
		public static final int live_ending_playback=2131296571;
		public static final int live_ing=2131296319;
		public static final int live_no_start=2131296322;
		public static final int no_start_count_text=2131296338;
		public static final int pause_danmaku=2131296653;
		public static final int release=2131296670;
		public static final int replay_text=2131296360;
		public static final int resume_danmaku=2131296672;
		public static final int rotate=2131296674;
		public static final int sd_name=2131296361;
		public static final int send_danmaku=2131296679;
		public static final int send_danmaku_image_text=2131296680;
		public static final int send_danmakus=2131296681;
		public static final int show_danmaku=2131296695;
		public static final int tip_click_to_replay=2131296407;
		public static final int video_no_id=2131296424;
		public string(){}
	}
	public static final class styleable {
			public static final int[] GPVideoControlPanelContainer={
				2130772199
			};
			public static final int GPVideoControlPanelContainer_gestureLevel=0;
			public static final int[] GPVideoControlTopContainer={
				2130772200
			};
			public static final int GPVideoControlTopContainer_useStatusBar=0;
			public static final int[] GPVideoPlayButton={
				2130772201, 2130772202
			};
			public static final int GPVideoPlayButton_playingRes=0;
			public static final int GPVideoPlayButton_pausedRes=1;
			public static final int[] GPVideoSoundSeekImageView={
				2130772203
			};
			public static final int GPVideoSoundSeekImageView_muteSrc=0;
			public static final int[] PriroraPlayer={
				2130772243, 2130772244, 2130772245, 2130772246
			};
			public static final int PriroraPlayer_layerAttrs=0;
			public static final int PriroraPlayer_canPopupWindow=1;
			public static final int PriroraPlayer_popWindowWidth=2;
			public static final int PriroraPlayer_popWindowHeight=3;
			public static final int[] RotateLoading={
				2130772303, 2130772304, 2130772305, 2130772306, 2130772307
			};
			public static final int RotateLoading_loading_width=0;
			public static final int RotateLoading_loading_color=1;
			public static final int RotateLoading_shadow_position=2;
			public static final int RotateLoading_loading_speed=3;
			public static final int RotateLoading_load_auto_start=4;
			public static final int[] TimeTextView={
				2130772383
			};
			public static final int TimeTextView_TimeFormat=0;
			public styleable(){}
	}
}
