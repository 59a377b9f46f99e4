package com.misarel.safekeyboard;

public final class R {

    public static final class color {
        public static final int bangclepay_keyboard_background = 0x7f0e000d;
        public static final int bangclepay_keyboard_blue = 0x7f0e000e;
        public static final int bangclepay_keyboard_title_blue = 0x7f0e000f;
        public static final int bangclepay_keyboard_white = 0x7f0e0010;
        public static final int bangclepay_style_keyboard_text_color = 0x7f0e00c4;
        public static final int bangclepay_style_keyboard_title_color = 0x7f0e00c5;
    }

    public static final class dimen {
        public static final int bangclepay_key_function_btn_width = 0x7f0a005a;
        public static final int bangclepay_key_letter_btn_width = 0x7f0a005b;
        public static final int bangclepay_key_letter_btn_width_double = 0x7f0a005c;
        public static final int bangclepay_key_ok_btn_width = 0x7f0a005d;
        public static final int bangclepay_key_space_btn_width = 0x7f0a005e;
        public static final int bangclepay_keyboard_fontsize = 0x7f0a005f;
        public static final int bangclepay_keyboard_key_margin = 0x7f0a0060;
        public static final int bangclepay_keyboard_num_sign_padding = 0x7f0a0061;
        public static final int bangclepay_keyboard_padding = 0x7f0a0062;
        public static final int bangclepay_land_frame_spacing = 0x7f0a0063;
        public static final int bangclepay_land_key_btn_spacing = 0x7f0a0064;
        public static final int bangclepay_land_second_row_spacing = 0x7f0a0065;
        public static final int bangclepay_port_frame_spacing = 0x7f0a0066;
        public static final int bangclepay_port_key_btn_spacing = 0x7f0a0067;
        public static final int bangclepay_port_second_row_spacing = 0x7f0a0068;
        public static final int bangclepay_title_fontsize = 0x7f0a0069;
    }

    public static final class drawable {
        public static final int bangclepay_keyboard_delete_normal = 0x7f020060;
        public static final int bangclepay_keyboard_delete_press = 0x7f020061;
        public static final int bangclepay_keyboard_input_bt = 0x7f020062;
        public static final int bangclepay_keyboard_input_bt_press = 0x7f020063;
        public static final int bangclepay_keyboard_letter_num_shift = 0x7f020064;
        public static final int bangclepay_keyboard_letter_num_shift_press = 0x7f020065;
        public static final int bangclepay_keyboard_letter_shift_normal = 0x7f020066;
        public static final int bangclepay_keyboard_letter_shift_press = 0x7f020067;
        public static final int bangclepay_keyboard_ok = 0x7f020068;
        public static final int bangclepay_keyboard_ok_press = 0x7f020069;
        public static final int bangclepay_keyboard_popup = 0x7f02006a;
        public static final int bangclepay_keyboard_space = 0x7f02006b;
        public static final int bangclepay_keyboard_space_normal = 0x7f02006c;
        public static final int bangclepay_keyboard_space_popup = 0x7f02006d;
        public static final int bangclepay_keyboard_space_press = 0x7f02006e;
        public static final int bangclepay_style_keyboard__delete = 0x7f02006f;
        public static final int bangclepay_style_keyboard_cap_lower_shift = 0x7f020070;
        public static final int bangclepay_style_keyboard_key = 0x7f020071;
        public static final int bangclepay_style_keyboard_letter_num_shift = 0x7f020072;
        public static final int bangclepay_style_keyboard_ok = 0x7f020073;
        public static final int ico = 0x7f02011c;
    }

    public static final class id {
        public static final int bangclepay_keyboard_button_a = 0x7f0f0157;
        public static final int bangclepay_keyboard_button_b = 0x7f0f0165;
        public static final int bangclepay_keyboard_button_c = 0x7f0f0163;
        public static final int bangclepay_keyboard_button_comma = 0x7f0f016a;
        public static final int bangclepay_keyboard_button_d = 0x7f0f0159;
        public static final int bangclepay_keyboard_button_e = 0x7f0f014f;
        public static final int bangclepay_keyboard_button_f = 0x7f0f015a;
        public static final int bangclepay_keyboard_button_fullPoint = 0x7f0f016c;
        public static final int bangclepay_keyboard_button_g = 0x7f0f015b;
        public static final int bangclepay_keyboard_button_h = 0x7f0f015c;
        public static final int bangclepay_keyboard_button_i = 0x7f0f0154;
        public static final int bangclepay_keyboard_button_j = 0x7f0f015d;
        public static final int bangclepay_keyboard_button_k = 0x7f0f015e;
        public static final int bangclepay_keyboard_button_l = 0x7f0f015f;
        public static final int bangclepay_keyboard_button_letter_num_shift = 0x7f0f0169;
        public static final int bangclepay_keyboard_button_m = 0x7f0f0167;
        public static final int bangclepay_keyboard_button_n = 0x7f0f0166;
        public static final int bangclepay_keyboard_button_o = 0x7f0f0155;
        public static final int bangclepay_keyboard_button_p = 0x7f0f0156;
        public static final int bangclepay_keyboard_button_q = 0x7f0f014d;
        public static final int bangclepay_keyboard_button_r = 0x7f0f0150;
        public static final int bangclepay_keyboard_button_s = 0x7f0f0158;
        public static final int bangclepay_keyboard_button_shift = 0x7f0f0160;
        public static final int bangclepay_keyboard_button_space = 0x7f0f016b;
        public static final int bangclepay_keyboard_button_t = 0x7f0f0151;
        public static final int bangclepay_keyboard_button_u = 0x7f0f0153;
        public static final int bangclepay_keyboard_button_v = 0x7f0f0164;
        public static final int bangclepay_keyboard_button_w = 0x7f0f014e;
        public static final int bangclepay_keyboard_button_x = 0x7f0f0162;
        public static final int bangclepay_keyboard_button_y = 0x7f0f0152;
        public static final int bangclepay_keyboard_button_z = 0x7f0f0161;
        public static final int bangclepay_keyboard_letter_button_delete = 0x7f0f0168;
        public static final int bangclepay_keyboard_letter_button_ok = 0x7f0f016d;
        public static final int bangclepay_keyboard_main_layout = 0x7f0f014c;
        public static final int btn3 = 0x7f0f02ac;
        public static final int button_get_password = 0x7f0f01d0;
        public static final int name = 0x7f0f01ce;
        public static final int popup_text = 0x7f0f016e;
        public static final int text_password = 0x7f0f01cf;
    }

    public static final class layout {
        public static final int bangclepay_keyboard = 0x7f040032;
        public static final int bangclepay_keyboard_letter = 0x7f040033;
        public static final int bangclepay_keyboard_popup = 0x7f040034;
        public static final int demo_keyboard = 0x7f04004e;
        public static final int main = 0x7f040092;
    }

    public static final class string {
        public static final int app_name = 0x7f0900bd;
        public static final int bangclepay_keyboard_cancel = 0x7f0900c2;
        public static final int bangclepay_keyboard_delete = 0x7f0900c3;
        public static final int bangclepay_keyboard_letter = 0x7f0900c4;
        public static final int bangclepay_keyboard_num = 0x7f0900c5;
        public static final int bangclepay_keyboard_ok = 0x7f0900c6;
        public static final int bangclepay_keyboard_sign = 0x7f0900c7;
        public static final int bangclepay_keyboard_title = 0x7f0900c8;
        public static final int hello = 0x7f0900f3;
    }

    public static final class style {
        public static final int bangclepay_keyboard_dialog = 0x7f0b01a5;
        public static final int bangclepay_keyboard_ff = 0x7f0b01a6;
    }
}
