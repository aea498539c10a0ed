package cn.zenrevik.skin_defualt;

public final class R {
    public static final class color {
        public static final int background_color_dialog = 0x7f090000;

        public static final int background_color_mv_playlist = 0x7f090001;

        public static final int background_cute_line = 0x7f090002;

        public static final int bar_home_artist_color = 0x7f090003;

        public static final int bar_home_name_color = 0x7f090004;

        public static final int bar_logo_color = 0x7f090005;

        public static final int bg_button_add_disable = 0x7f090006;

        public static final int bg_button_add_enable = 0x7f090007;

        public static final int bg_button_delete_disable = 0x7f090008;

        public static final int bg_button_delete_enable = 0x7f090009;

        public static final int bg_dialog_add_list = 0x7f09000a;

        public static final int color_divider = 0x7f09000b;

        public static final int color_divider1 = 0x7f09000c;

        public static final int dialog_btn_bg = 0x7f09000d;

        public static final int dialog_btn_bg_sel = 0x7f09000e;

        public static final int hint_color = 0x7f09000f;

        public static final int icon_color = 0x7f090010;

        public static final int icon_top_color = 0x7f090011;

        public static final int kw_color_black1 = 0x7f090012;

        public static final int kw_color_black2 = 0x7f090013;

        public static final int kw_color_black3 = 0x7f090014;

        public static final int kw_color_white = 0x7f090015;

        public static final int kw_color_white1 = 0x7f090016;

        public static final int kw_color_white2 = 0x7f090017;

        public static final int kw_color_white3 = 0x7f090018;

        public static final int kw_color_white4 = 0x7f090019;

        public static final int kw_common_cl_black_alpha_30 = 0x7f09001a;

        public static final int kw_common_cl_transparent = 0x7f09001b;

        public static final int kw_divider_color = 0x7f09001c;

        public static final int kw_title_color_default = 0x7f09001d;

        public static final int lyric_change1 = 0x7f09001e;

        public static final int lyric_change2 = 0x7f09001f;

        public static final int nowplaying_background_color = 0x7f090020;

        public static final int nowplaying_progress_color = 0x7f090021;

        public static final int nowplaying_secondary_progress_color = 0x7f090022;

        public static final int play_control_car_effect = 0x7f090023;

        public static final int progressbar_progress = 0x7f090024;

        public static final int progressbar_secondary_progress = 0x7f090025;

        public static final int search_divider_color = 0x7f090026;

        public static final int search_item_bg_color = 0x7f090027;

        public static final int search_item_text_color = 0x7f090028;

        public static final int search_top_input_background = 0x7f090029;

        public static final int search_top_input_right_background = 0x7f09002a;

        public static final int search_top_input_stroke = 0x7f09002b;

        public static final int search_top_text_color = 0x7f09002c;

        public static final int seekbar_progress = 0x7f09002d;

        public static final int seekbar_secondary_progress = 0x7f09002e;

        public static final int text_color = 0x7f09002f;

        public static final int text_color_add_list = 0x7f090030;

        public static final int text_color_add_list_pressed = 0x7f090031;

        public static final int text_color_dialog_content = 0x7f090032;

        public static final int text_color_dialog_list = 0x7f090033;

        public static final int text_color_down = 0x7f090034;

        public static final int text_color_highlight = 0x7f090035;

        public static final int text_color_highlight_down = 0x7f090036;

        public static final int text_color_nocoperight = 0x7f090037;

        public static final int text_color_quality_list = 0x7f090038;

        public static final int text_color_skin_button = 0x7f090039;

        public static final int vip_download_color = 0x7f09003a;

    }

    public static final class dimen {
        public static final int bottom_icon_height = 0x7f0607d7;
        public static final int bottom_play_icon_height = 0x7f0607d8;
        public static final int bottom_pre_next_icon_height = 0x7f0607d9;
        public static final int effect_icon_width_height = 0x7f0607da;
        public static final int item_base_quku_name_size = 0x7f0607db;
        public static final int item_icon_width_height = 0x7f0607dc;
        public static final int item_music_text_size = 0x7f0607dd;
        public static final int item_mv_playlist_indicator_width = 0x7f0607de;
        public static final int layout_progress_margin = 0x7f0607df;
        public static final int login_v_margin = 0x7f0607e0;
        public static final int lyric_textSize = 0x7f0607e1;
        public static final int now_play_iv_cover = 0x7f0607e2;
        public static final int padding_1x = 0x7f0607e3;
        public static final int padding_1y = 0x7f0607e4;
        public static final int padding_2x = 0x7f0607e5;
        public static final int padding_2y = 0x7f0607e6;
        public static final int padding_3x = 0x7f0607e7;
        public static final int padding_3y = 0x7f0607e8;
        public static final int padding_4x = 0x7f0607e9;
        public static final int padding_4y = 0x7f0607ea;
        public static final int padding_6x = 0x7f0607eb;
        public static final int padding_music_lib_cover = 0x7f0607ec;
        public static final int page_card_width_height = 0x7f0607ed;
        public static final int page_iv_play1 = 0x7f0607ee;
        public static final int page_iv_play2 = 0x7f0607ef;
        public static final int page_text_width_height = 0x7f0607f0;
        public static final int root_top_height = 0x7f0607f1;
        public static final int rv_playlist_padding_bottom = 0x7f0607f2;
        public static final int search_lable_text_padding = 0x7f0607f3;
        public static final int search_lable_text_size = 0x7f0607f4;
        public static final int search_row_margin_top = 0x7f0607f5;
        public static final int seekbar_thumb_offset = 0x7f0607f6;
        public static final int simple_dialog_height = 0x7f0607f7;
        public static final int simple_dialog_text_size = 0x7f0607f8;
        public static final int simple_dialog_title_text_size = 0x7f0607f9;
        public static final int simple_dialog_width = 0x7f0607fa;
        public static final int sys_stat_bar_height = 0x7f0607fb;

        public static final int text_size_1x = 0x7f0607d0;

        public static final int text_size_21x = 0x7f0607fc;

        public static final int text_size_2x = 0x7f0607d1;

        public static final int text_size_3x = 0x7f0607d2;

        public static final int text_size_4x = 0x7f0607d3;

        public static final int text_size_5x = 0x7f0607d4;

        public static final int text_size_6x = 0x7f0607d5;

        public static final int text_size_7x = 0x7f0607d6;

        public static final int text_size_8x = 0x7f0607fd;

        public static final int text_size_9x = 0x7f0607fe;

        public static final int text_size_artist = 0x7f0607ff;

        public static final int text_size_kw = 0x7f060800;

        public static final int text_size_song_name = 0x7f060801;

        public static final int text_size_time = 0x7f060802;

        public static final int text_size_title = 0x7f060803;

        public static final int top_icon_height = 0x7f060804;

        public static final int width_title = 0x7f060805;

        public static final int x1 = 0x7f060000;

        public static final int x10 = 0x7f060001;

        public static final int x100 = 0x7f060002;

        public static final int x101 = 0x7f060003;

        public static final int x102 = 0x7f060004;

        public static final int x103 = 0x7f060005;

        public static final int x104 = 0x7f060006;

        public static final int x105 = 0x7f060007;

        public static final int x106 = 0x7f060008;

        public static final int x107 = 0x7f060009;

        public static final int x108 = 0x7f06000a;

        public static final int x109 = 0x7f06000b;

        public static final int x11 = 0x7f06000c;

        public static final int x110 = 0x7f06000d;

        public static final int x111 = 0x7f06000e;

        public static final int x112 = 0x7f06000f;

        public static final int x113 = 0x7f060010;

        public static final int x114 = 0x7f060011;

        public static final int x115 = 0x7f060012;

        public static final int x116 = 0x7f060013;

        public static final int x117 = 0x7f060014;

        public static final int x118 = 0x7f060015;

        public static final int x119 = 0x7f060016;

        public static final int x12 = 0x7f060017;

        public static final int x120 = 0x7f060018;

        public static final int x121 = 0x7f060019;

        public static final int x122 = 0x7f06001a;

        public static final int x123 = 0x7f06001b;

        public static final int x124 = 0x7f06001c;

        public static final int x125 = 0x7f06001d;

        public static final int x126 = 0x7f06001e;

        public static final int x127 = 0x7f06001f;

        public static final int x128 = 0x7f060020;

        public static final int x129 = 0x7f060021;

        public static final int x13 = 0x7f060022;

        public static final int x130 = 0x7f060023;

        public static final int x131 = 0x7f060024;

        public static final int x132 = 0x7f060025;

        public static final int x133 = 0x7f060026;

        public static final int x134 = 0x7f060027;

        public static final int x135 = 0x7f060028;

        public static final int x136 = 0x7f060029;

        public static final int x137 = 0x7f06002a;

        public static final int x138 = 0x7f06002b;

        public static final int x139 = 0x7f06002c;

        public static final int x14 = 0x7f06002d;

        public static final int x140 = 0x7f06002e;

        public static final int x141 = 0x7f06002f;

        public static final int x142 = 0x7f060030;

        public static final int x143 = 0x7f060031;

        public static final int x144 = 0x7f060032;

        public static final int x145 = 0x7f060033;

        public static final int x146 = 0x7f060034;

        public static final int x147 = 0x7f060035;

        public static final int x148 = 0x7f060036;

        public static final int x149 = 0x7f060037;

        public static final int x15 = 0x7f060038;

        public static final int x150 = 0x7f060039;

        public static final int x151 = 0x7f06003a;

        public static final int x152 = 0x7f06003b;

        public static final int x153 = 0x7f06003c;

        public static final int x154 = 0x7f06003d;

        public static final int x155 = 0x7f06003e;

        public static final int x156 = 0x7f06003f;

        public static final int x157 = 0x7f060040;

        public static final int x158 = 0x7f060041;

        public static final int x159 = 0x7f060042;

        public static final int x16 = 0x7f060043;

        public static final int x160 = 0x7f060044;

        public static final int x161 = 0x7f060045;

        public static final int x162 = 0x7f060046;

        public static final int x163 = 0x7f060047;

        public static final int x164 = 0x7f060048;

        public static final int x165 = 0x7f060049;

        public static final int x166 = 0x7f06004a;

        public static final int x167 = 0x7f06004b;

        public static final int x168 = 0x7f06004c;

        public static final int x169 = 0x7f06004d;

        public static final int x17 = 0x7f06004e;

        public static final int x170 = 0x7f06004f;

        public static final int x171 = 0x7f060050;

        public static final int x172 = 0x7f060051;

        public static final int x173 = 0x7f060052;

        public static final int x174 = 0x7f060053;

        public static final int x175 = 0x7f060054;

        public static final int x176 = 0x7f060055;

        public static final int x177 = 0x7f060056;

        public static final int x178 = 0x7f060057;

        public static final int x179 = 0x7f060058;

        public static final int x18 = 0x7f060059;

        public static final int x180 = 0x7f06005a;

        public static final int x181 = 0x7f06005b;

        public static final int x182 = 0x7f06005c;

        public static final int x183 = 0x7f06005d;

        public static final int x184 = 0x7f06005e;

        public static final int x185 = 0x7f06005f;

        public static final int x186 = 0x7f060060;

        public static final int x187 = 0x7f060061;

        public static final int x188 = 0x7f060062;

        public static final int x189 = 0x7f060063;

        public static final int x19 = 0x7f060064;

        public static final int x190 = 0x7f060065;

        public static final int x191 = 0x7f060066;

        public static final int x192 = 0x7f060067;

        public static final int x193 = 0x7f060068;

        public static final int x194 = 0x7f060069;

        public static final int x195 = 0x7f06006a;

        public static final int x196 = 0x7f06006b;

        public static final int x197 = 0x7f06006c;

        public static final int x198 = 0x7f06006d;

        public static final int x199 = 0x7f06006e;

        public static final int x2 = 0x7f06006f;

        public static final int x20 = 0x7f060070;

        public static final int x200 = 0x7f060071;

        public static final int x201 = 0x7f060072;

        public static final int x202 = 0x7f060073;

        public static final int x203 = 0x7f060074;

        public static final int x204 = 0x7f060075;

        public static final int x205 = 0x7f060076;

        public static final int x206 = 0x7f060077;

        public static final int x207 = 0x7f060078;

        public static final int x208 = 0x7f060079;

        public static final int x209 = 0x7f06007a;

        public static final int x21 = 0x7f06007b;

        public static final int x210 = 0x7f06007c;

        public static final int x211 = 0x7f06007d;

        public static final int x212 = 0x7f06007e;

        public static final int x213 = 0x7f06007f;

        public static final int x214 = 0x7f060080;

        public static final int x215 = 0x7f060081;

        public static final int x216 = 0x7f060082;

        public static final int x217 = 0x7f060083;

        public static final int x218 = 0x7f060084;

        public static final int x219 = 0x7f060085;

        public static final int x22 = 0x7f060086;

        public static final int x220 = 0x7f060087;

        public static final int x221 = 0x7f060088;

        public static final int x222 = 0x7f060089;

        public static final int x223 = 0x7f06008a;

        public static final int x224 = 0x7f06008b;

        public static final int x225 = 0x7f06008c;

        public static final int x226 = 0x7f06008d;

        public static final int x227 = 0x7f06008e;

        public static final int x228 = 0x7f06008f;

        public static final int x229 = 0x7f060090;

        public static final int x23 = 0x7f060091;

        public static final int x230 = 0x7f060092;

        public static final int x231 = 0x7f060093;

        public static final int x232 = 0x7f060094;

        public static final int x233 = 0x7f060095;

        public static final int x234 = 0x7f060096;

        public static final int x235 = 0x7f060097;

        public static final int x236 = 0x7f060098;

        public static final int x237 = 0x7f060099;

        public static final int x238 = 0x7f06009a;

        public static final int x239 = 0x7f06009b;

        public static final int x24 = 0x7f06009c;

        public static final int x240 = 0x7f06009d;

        public static final int x241 = 0x7f06009e;

        public static final int x242 = 0x7f06009f;

        public static final int x243 = 0x7f0600a0;

        public static final int x244 = 0x7f0600a1;

        public static final int x245 = 0x7f0600a2;

        public static final int x246 = 0x7f0600a3;

        public static final int x247 = 0x7f0600a4;

        public static final int x248 = 0x7f0600a5;

        public static final int x249 = 0x7f0600a6;

        public static final int x25 = 0x7f0600a7;

        public static final int x250 = 0x7f0600a8;

        public static final int x251 = 0x7f0600a9;

        public static final int x252 = 0x7f0600aa;

        public static final int x253 = 0x7f0600ab;

        public static final int x254 = 0x7f0600ac;

        public static final int x255 = 0x7f0600ad;

        public static final int x256 = 0x7f0600ae;

        public static final int x257 = 0x7f0600af;

        public static final int x258 = 0x7f0600b0;

        public static final int x259 = 0x7f0600b1;

        public static final int x26 = 0x7f0600b2;

        public static final int x260 = 0x7f0600b3;

        public static final int x261 = 0x7f0600b4;

        public static final int x262 = 0x7f0600b5;

        public static final int x263 = 0x7f0600b6;

        public static final int x264 = 0x7f0600b7;

        public static final int x265 = 0x7f0600b8;

        public static final int x266 = 0x7f0600b9;

        public static final int x267 = 0x7f0600ba;

        public static final int x268 = 0x7f0600bb;

        public static final int x269 = 0x7f0600bc;

        public static final int x27 = 0x7f0600bd;

        public static final int x270 = 0x7f0600be;

        public static final int x271 = 0x7f0600bf;

        public static final int x272 = 0x7f0600c0;

        public static final int x273 = 0x7f0600c1;

        public static final int x274 = 0x7f0600c2;

        public static final int x275 = 0x7f0600c3;

        public static final int x276 = 0x7f0600c4;

        public static final int x277 = 0x7f0600c5;

        public static final int x278 = 0x7f0600c6;

        public static final int x279 = 0x7f0600c7;

        public static final int x28 = 0x7f0600c8;

        public static final int x280 = 0x7f0600c9;

        public static final int x281 = 0x7f0600ca;

        public static final int x282 = 0x7f0600cb;

        public static final int x283 = 0x7f0600cc;

        public static final int x284 = 0x7f0600cd;

        public static final int x285 = 0x7f0600ce;

        public static final int x286 = 0x7f0600cf;

        public static final int x287 = 0x7f0600d0;

        public static final int x288 = 0x7f0600d1;

        public static final int x289 = 0x7f0600d2;

        public static final int x29 = 0x7f0600d3;

        public static final int x290 = 0x7f0600d4;

        public static final int x291 = 0x7f0600d5;

        public static final int x292 = 0x7f0600d6;

        public static final int x293 = 0x7f0600d7;

        public static final int x294 = 0x7f0600d8;

        public static final int x295 = 0x7f0600d9;

        public static final int x296 = 0x7f0600da;

        public static final int x297 = 0x7f0600db;

        public static final int x298 = 0x7f0600dc;

        public static final int x299 = 0x7f0600dd;

        public static final int x3 = 0x7f0600de;

        public static final int x30 = 0x7f0600df;

        public static final int x300 = 0x7f0600e0;

        public static final int x301 = 0x7f0600e1;

        public static final int x302 = 0x7f0600e2;

        public static final int x303 = 0x7f0600e3;

        public static final int x304 = 0x7f0600e4;

        public static final int x305 = 0x7f0600e5;

        public static final int x306 = 0x7f0600e6;

        public static final int x307 = 0x7f0600e7;

        public static final int x308 = 0x7f0600e8;

        public static final int x309 = 0x7f0600e9;

        public static final int x31 = 0x7f0600ea;

        public static final int x310 = 0x7f0600eb;

        public static final int x311 = 0x7f0600ec;

        public static final int x312 = 0x7f0600ed;

        public static final int x313 = 0x7f0600ee;

        public static final int x314 = 0x7f0600ef;

        public static final int x315 = 0x7f0600f0;

        public static final int x316 = 0x7f0600f1;

        public static final int x317 = 0x7f0600f2;

        public static final int x318 = 0x7f0600f3;

        public static final int x319 = 0x7f0600f4;

        public static final int x32 = 0x7f0600f5;

        public static final int x320 = 0x7f0600f6;

        public static final int x321 = 0x7f0600f7;

        public static final int x322 = 0x7f0600f8;

        public static final int x323 = 0x7f0600f9;

        public static final int x324 = 0x7f0600fa;

        public static final int x325 = 0x7f0600fb;

        public static final int x326 = 0x7f0600fc;

        public static final int x327 = 0x7f0600fd;

        public static final int x328 = 0x7f0600fe;

        public static final int x329 = 0x7f0600ff;

        public static final int x33 = 0x7f060100;

        public static final int x330 = 0x7f060101;

        public static final int x331 = 0x7f060102;

        public static final int x332 = 0x7f060103;

        public static final int x333 = 0x7f060104;

        public static final int x334 = 0x7f060105;

        public static final int x335 = 0x7f060106;

        public static final int x336 = 0x7f060107;

        public static final int x337 = 0x7f060108;

        public static final int x338 = 0x7f060109;

        public static final int x339 = 0x7f06010a;

        public static final int x34 = 0x7f06010b;

        public static final int x340 = 0x7f06010c;

        public static final int x341 = 0x7f06010d;

        public static final int x342 = 0x7f06010e;

        public static final int x343 = 0x7f06010f;

        public static final int x344 = 0x7f060110;

        public static final int x345 = 0x7f060111;

        public static final int x346 = 0x7f060112;

        public static final int x347 = 0x7f060113;

        public static final int x348 = 0x7f060114;

        public static final int x349 = 0x7f060115;

        public static final int x35 = 0x7f060116;

        public static final int x350 = 0x7f060117;

        public static final int x351 = 0x7f060118;

        public static final int x352 = 0x7f060119;

        public static final int x353 = 0x7f06011a;

        public static final int x354 = 0x7f06011b;

        public static final int x355 = 0x7f06011c;

        public static final int x356 = 0x7f06011d;

        public static final int x357 = 0x7f06011e;

        public static final int x358 = 0x7f06011f;

        public static final int x359 = 0x7f060120;

        public static final int x36 = 0x7f060121;

        public static final int x360 = 0x7f060122;

        public static final int x361 = 0x7f060123;

        public static final int x362 = 0x7f060124;

        public static final int x363 = 0x7f060125;

        public static final int x364 = 0x7f060126;

        public static final int x365 = 0x7f060127;

        public static final int x366 = 0x7f060128;

        public static final int x367 = 0x7f060129;

        public static final int x368 = 0x7f06012a;

        public static final int x369 = 0x7f06012b;

        public static final int x37 = 0x7f06012c;

        public static final int x370 = 0x7f06012d;

        public static final int x371 = 0x7f06012e;

        public static final int x372 = 0x7f06012f;

        public static final int x373 = 0x7f060130;

        public static final int x374 = 0x7f060131;

        public static final int x375 = 0x7f060132;

        public static final int x376 = 0x7f060133;

        public static final int x377 = 0x7f060134;

        public static final int x378 = 0x7f060135;

        public static final int x379 = 0x7f060136;

        public static final int x38 = 0x7f060137;

        public static final int x380 = 0x7f060138;

        public static final int x381 = 0x7f060139;

        public static final int x382 = 0x7f06013a;

        public static final int x383 = 0x7f06013b;

        public static final int x384 = 0x7f06013c;

        public static final int x385 = 0x7f06013d;

        public static final int x386 = 0x7f06013e;

        public static final int x387 = 0x7f06013f;

        public static final int x388 = 0x7f060140;

        public static final int x389 = 0x7f060141;

        public static final int x39 = 0x7f060142;

        public static final int x390 = 0x7f060143;

        public static final int x391 = 0x7f060144;

        public static final int x392 = 0x7f060145;

        public static final int x393 = 0x7f060146;

        public static final int x394 = 0x7f060147;

        public static final int x395 = 0x7f060148;

        public static final int x396 = 0x7f060149;

        public static final int x397 = 0x7f06014a;

        public static final int x398 = 0x7f06014b;

        public static final int x399 = 0x7f06014c;

        public static final int x4 = 0x7f06014d;

        public static final int x40 = 0x7f06014e;

        public static final int x400 = 0x7f06014f;

        public static final int x401 = 0x7f060150;

        public static final int x402 = 0x7f060151;

        public static final int x403 = 0x7f060152;

        public static final int x404 = 0x7f060153;

        public static final int x405 = 0x7f060154;

        public static final int x406 = 0x7f060155;

        public static final int x407 = 0x7f060156;

        public static final int x408 = 0x7f060157;

        public static final int x409 = 0x7f060158;

        public static final int x41 = 0x7f060159;

        public static final int x410 = 0x7f06015a;

        public static final int x411 = 0x7f06015b;

        public static final int x412 = 0x7f06015c;

        public static final int x413 = 0x7f06015d;

        public static final int x414 = 0x7f06015e;

        public static final int x415 = 0x7f06015f;

        public static final int x416 = 0x7f060160;

        public static final int x417 = 0x7f060161;

        public static final int x418 = 0x7f060162;

        public static final int x419 = 0x7f060163;

        public static final int x42 = 0x7f060164;

        public static final int x420 = 0x7f060165;

        public static final int x421 = 0x7f060166;

        public static final int x422 = 0x7f060167;

        public static final int x423 = 0x7f060168;

        public static final int x424 = 0x7f060169;

        public static final int x425 = 0x7f06016a;

        public static final int x426 = 0x7f06016b;

        public static final int x427 = 0x7f06016c;

        public static final int x428 = 0x7f06016d;

        public static final int x429 = 0x7f06016e;

        public static final int x43 = 0x7f06016f;

        public static final int x430 = 0x7f060170;

        public static final int x431 = 0x7f060171;

        public static final int x432 = 0x7f060172;

        public static final int x433 = 0x7f060173;

        public static final int x434 = 0x7f060174;

        public static final int x435 = 0x7f060175;

        public static final int x436 = 0x7f060176;

        public static final int x437 = 0x7f060177;

        public static final int x438 = 0x7f060178;

        public static final int x439 = 0x7f060179;

        public static final int x44 = 0x7f06017a;

        public static final int x440 = 0x7f06017b;

        public static final int x441 = 0x7f06017c;

        public static final int x442 = 0x7f06017d;

        public static final int x443 = 0x7f06017e;

        public static final int x444 = 0x7f06017f;

        public static final int x445 = 0x7f060180;

        public static final int x446 = 0x7f060181;

        public static final int x447 = 0x7f060182;

        public static final int x448 = 0x7f060183;

        public static final int x449 = 0x7f060184;

        public static final int x45 = 0x7f060185;

        public static final int x450 = 0x7f060186;

        public static final int x451 = 0x7f060187;

        public static final int x452 = 0x7f060188;

        public static final int x453 = 0x7f060189;

        public static final int x454 = 0x7f06018a;

        public static final int x455 = 0x7f06018b;

        public static final int x456 = 0x7f06018c;

        public static final int x457 = 0x7f06018d;

        public static final int x458 = 0x7f06018e;

        public static final int x459 = 0x7f06018f;

        public static final int x46 = 0x7f060190;

        public static final int x460 = 0x7f060191;

        public static final int x461 = 0x7f060192;

        public static final int x462 = 0x7f060193;

        public static final int x463 = 0x7f060194;

        public static final int x464 = 0x7f060195;

        public static final int x465 = 0x7f060196;

        public static final int x466 = 0x7f060197;

        public static final int x467 = 0x7f060198;

        public static final int x468 = 0x7f060199;

        public static final int x469 = 0x7f06019a;

        public static final int x47 = 0x7f06019b;

        public static final int x470 = 0x7f06019c;

        public static final int x471 = 0x7f06019d;

        public static final int x472 = 0x7f06019e;

        public static final int x473 = 0x7f06019f;

        public static final int x474 = 0x7f0601a0;

        public static final int x475 = 0x7f0601a1;

        public static final int x476 = 0x7f0601a2;

        public static final int x477 = 0x7f0601a3;

        public static final int x478 = 0x7f0601a4;

        public static final int x479 = 0x7f0601a5;

        public static final int x48 = 0x7f0601a6;

        public static final int x480 = 0x7f0601a7;

        public static final int x481 = 0x7f0601a8;

        public static final int x482 = 0x7f0601a9;

        public static final int x483 = 0x7f0601aa;

        public static final int x484 = 0x7f0601ab;

        public static final int x485 = 0x7f0601ac;

        public static final int x486 = 0x7f0601ad;

        public static final int x487 = 0x7f0601ae;

        public static final int x488 = 0x7f0601af;

        public static final int x489 = 0x7f0601b0;

        public static final int x49 = 0x7f0601b1;

        public static final int x490 = 0x7f0601b2;

        public static final int x491 = 0x7f0601b3;

        public static final int x492 = 0x7f0601b4;

        public static final int x493 = 0x7f0601b5;

        public static final int x494 = 0x7f0601b6;

        public static final int x495 = 0x7f0601b7;

        public static final int x496 = 0x7f0601b8;

        public static final int x497 = 0x7f0601b9;

        public static final int x498 = 0x7f0601ba;

        public static final int x499 = 0x7f0601bb;

        public static final int x5 = 0x7f0601bc;

        public static final int x50 = 0x7f0601bd;

        public static final int x500 = 0x7f0601be;

        public static final int x501 = 0x7f0601bf;

        public static final int x502 = 0x7f0601c0;

        public static final int x503 = 0x7f0601c1;

        public static final int x504 = 0x7f0601c2;

        public static final int x505 = 0x7f0601c3;

        public static final int x506 = 0x7f0601c4;

        public static final int x507 = 0x7f0601c5;

        public static final int x508 = 0x7f0601c6;

        public static final int x509 = 0x7f0601c7;

        public static final int x51 = 0x7f0601c8;

        public static final int x510 = 0x7f0601c9;

        public static final int x511 = 0x7f0601ca;

        public static final int x512 = 0x7f0601cb;

        public static final int x513 = 0x7f0601cc;

        public static final int x514 = 0x7f0601cd;

        public static final int x515 = 0x7f0601ce;

        public static final int x516 = 0x7f0601cf;

        public static final int x517 = 0x7f0601d0;

        public static final int x518 = 0x7f0601d1;

        public static final int x519 = 0x7f0601d2;

        public static final int x52 = 0x7f0601d3;

        public static final int x520 = 0x7f0601d4;

        public static final int x521 = 0x7f0601d5;

        public static final int x522 = 0x7f0601d6;

        public static final int x523 = 0x7f0601d7;

        public static final int x524 = 0x7f0601d8;

        public static final int x525 = 0x7f0601d9;

        public static final int x526 = 0x7f0601da;

        public static final int x527 = 0x7f0601db;

        public static final int x528 = 0x7f0601dc;

        public static final int x529 = 0x7f0601dd;

        public static final int x53 = 0x7f0601de;

        public static final int x530 = 0x7f0601df;

        public static final int x531 = 0x7f0601e0;

        public static final int x532 = 0x7f0601e1;

        public static final int x533 = 0x7f0601e2;

        public static final int x534 = 0x7f0601e3;

        public static final int x535 = 0x7f0601e4;

        public static final int x536 = 0x7f0601e5;

        public static final int x537 = 0x7f0601e6;

        public static final int x538 = 0x7f0601e7;

        public static final int x539 = 0x7f0601e8;

        public static final int x54 = 0x7f0601e9;

        public static final int x540 = 0x7f0601ea;

        public static final int x541 = 0x7f0601eb;

        public static final int x542 = 0x7f0601ec;

        public static final int x543 = 0x7f0601ed;

        public static final int x544 = 0x7f0601ee;

        public static final int x545 = 0x7f0601ef;

        public static final int x546 = 0x7f0601f0;

        public static final int x547 = 0x7f0601f1;

        public static final int x548 = 0x7f0601f2;

        public static final int x549 = 0x7f0601f3;

        public static final int x55 = 0x7f0601f4;

        public static final int x550 = 0x7f0601f5;

        public static final int x551 = 0x7f0601f6;

        public static final int x552 = 0x7f0601f7;

        public static final int x553 = 0x7f0601f8;

        public static final int x554 = 0x7f0601f9;

        public static final int x555 = 0x7f0601fa;

        public static final int x556 = 0x7f0601fb;

        public static final int x557 = 0x7f0601fc;

        public static final int x558 = 0x7f0601fd;

        public static final int x559 = 0x7f0601fe;

        public static final int x56 = 0x7f0601ff;

        public static final int x560 = 0x7f060200;

        public static final int x561 = 0x7f060201;

        public static final int x562 = 0x7f060202;

        public static final int x563 = 0x7f060203;

        public static final int x564 = 0x7f060204;

        public static final int x565 = 0x7f060205;

        public static final int x566 = 0x7f060206;

        public static final int x567 = 0x7f060207;

        public static final int x568 = 0x7f060208;

        public static final int x569 = 0x7f060209;

        public static final int x57 = 0x7f06020a;

        public static final int x570 = 0x7f06020b;

        public static final int x571 = 0x7f06020c;

        public static final int x572 = 0x7f06020d;

        public static final int x573 = 0x7f06020e;

        public static final int x574 = 0x7f06020f;

        public static final int x575 = 0x7f060210;

        public static final int x576 = 0x7f060211;

        public static final int x577 = 0x7f060212;

        public static final int x578 = 0x7f060213;

        public static final int x579 = 0x7f060214;

        public static final int x58 = 0x7f060215;

        public static final int x580 = 0x7f060216;

        public static final int x581 = 0x7f060217;

        public static final int x582 = 0x7f060218;

        public static final int x583 = 0x7f060219;

        public static final int x584 = 0x7f06021a;

        public static final int x585 = 0x7f06021b;

        public static final int x586 = 0x7f06021c;

        public static final int x587 = 0x7f06021d;

        public static final int x588 = 0x7f06021e;

        public static final int x589 = 0x7f06021f;

        public static final int x59 = 0x7f060220;

        public static final int x590 = 0x7f060221;

        public static final int x591 = 0x7f060222;

        public static final int x592 = 0x7f060223;

        public static final int x593 = 0x7f060224;

        public static final int x594 = 0x7f060225;

        public static final int x595 = 0x7f060226;

        public static final int x596 = 0x7f060227;

        public static final int x597 = 0x7f060228;

        public static final int x598 = 0x7f060229;

        public static final int x599 = 0x7f06022a;

        public static final int x6 = 0x7f06022b;

        public static final int x60 = 0x7f06022c;

        public static final int x600 = 0x7f06022d;

        public static final int x601 = 0x7f06022e;

        public static final int x602 = 0x7f06022f;

        public static final int x603 = 0x7f060230;

        public static final int x604 = 0x7f060231;

        public static final int x605 = 0x7f060232;

        public static final int x606 = 0x7f060233;

        public static final int x607 = 0x7f060234;

        public static final int x608 = 0x7f060235;

        public static final int x609 = 0x7f060236;

        public static final int x61 = 0x7f060237;

        public static final int x610 = 0x7f060238;

        public static final int x611 = 0x7f060239;

        public static final int x612 = 0x7f06023a;

        public static final int x613 = 0x7f06023b;

        public static final int x614 = 0x7f06023c;

        public static final int x615 = 0x7f06023d;

        public static final int x616 = 0x7f06023e;

        public static final int x617 = 0x7f06023f;

        public static final int x618 = 0x7f060240;

        public static final int x619 = 0x7f060241;

        public static final int x62 = 0x7f060242;

        public static final int x620 = 0x7f060243;

        public static final int x621 = 0x7f060244;

        public static final int x622 = 0x7f060245;

        public static final int x623 = 0x7f060246;

        public static final int x624 = 0x7f060247;

        public static final int x625 = 0x7f060248;

        public static final int x626 = 0x7f060249;

        public static final int x627 = 0x7f06024a;

        public static final int x628 = 0x7f06024b;

        public static final int x629 = 0x7f06024c;

        public static final int x63 = 0x7f06024d;

        public static final int x630 = 0x7f06024e;

        public static final int x631 = 0x7f06024f;

        public static final int x632 = 0x7f060250;

        public static final int x633 = 0x7f060251;

        public static final int x634 = 0x7f060252;

        public static final int x635 = 0x7f060253;

        public static final int x636 = 0x7f060254;

        public static final int x637 = 0x7f060255;

        public static final int x638 = 0x7f060256;

        public static final int x639 = 0x7f060257;

        public static final int x64 = 0x7f060258;

        public static final int x640 = 0x7f060259;

        public static final int x641 = 0x7f06025a;

        public static final int x642 = 0x7f06025b;

        public static final int x643 = 0x7f06025c;

        public static final int x644 = 0x7f06025d;

        public static final int x645 = 0x7f06025e;

        public static final int x646 = 0x7f06025f;

        public static final int x647 = 0x7f060260;

        public static final int x648 = 0x7f060261;

        public static final int x649 = 0x7f060262;

        public static final int x65 = 0x7f060263;

        public static final int x650 = 0x7f060264;

        public static final int x651 = 0x7f060265;

        public static final int x652 = 0x7f060266;

        public static final int x653 = 0x7f060267;

        public static final int x654 = 0x7f060268;

        public static final int x655 = 0x7f060269;

        public static final int x656 = 0x7f06026a;

        public static final int x657 = 0x7f06026b;

        public static final int x658 = 0x7f06026c;

        public static final int x659 = 0x7f06026d;

        public static final int x66 = 0x7f06026e;

        public static final int x660 = 0x7f06026f;

        public static final int x661 = 0x7f060270;

        public static final int x662 = 0x7f060271;

        public static final int x663 = 0x7f060272;

        public static final int x664 = 0x7f060273;

        public static final int x665 = 0x7f060274;

        public static final int x666 = 0x7f060275;

        public static final int x667 = 0x7f060276;

        public static final int x668 = 0x7f060277;

        public static final int x669 = 0x7f060278;

        public static final int x67 = 0x7f060279;

        public static final int x670 = 0x7f06027a;

        public static final int x671 = 0x7f06027b;

        public static final int x672 = 0x7f06027c;

        public static final int x673 = 0x7f06027d;

        public static final int x674 = 0x7f06027e;

        public static final int x675 = 0x7f06027f;

        public static final int x676 = 0x7f060280;

        public static final int x677 = 0x7f060281;

        public static final int x678 = 0x7f060282;

        public static final int x679 = 0x7f060283;

        public static final int x68 = 0x7f060284;

        public static final int x680 = 0x7f060285;

        public static final int x681 = 0x7f060286;

        public static final int x682 = 0x7f060287;

        public static final int x683 = 0x7f060288;

        public static final int x684 = 0x7f060289;

        public static final int x685 = 0x7f06028a;

        public static final int x686 = 0x7f06028b;

        public static final int x687 = 0x7f06028c;

        public static final int x688 = 0x7f06028d;

        public static final int x689 = 0x7f06028e;

        public static final int x69 = 0x7f06028f;

        public static final int x690 = 0x7f060290;

        public static final int x691 = 0x7f060291;

        public static final int x692 = 0x7f060292;

        public static final int x693 = 0x7f060293;

        public static final int x694 = 0x7f060294;

        public static final int x695 = 0x7f060295;

        public static final int x696 = 0x7f060296;

        public static final int x697 = 0x7f060297;

        public static final int x698 = 0x7f060298;

        public static final int x699 = 0x7f060299;

        public static final int x7 = 0x7f06029a;

        public static final int x70 = 0x7f06029b;

        public static final int x700 = 0x7f06029c;

        public static final int x701 = 0x7f06029d;

        public static final int x702 = 0x7f06029e;

        public static final int x703 = 0x7f06029f;

        public static final int x704 = 0x7f0602a0;

        public static final int x705 = 0x7f0602a1;

        public static final int x706 = 0x7f0602a2;

        public static final int x707 = 0x7f0602a3;

        public static final int x708 = 0x7f0602a4;

        public static final int x709 = 0x7f0602a5;

        public static final int x71 = 0x7f0602a6;

        public static final int x710 = 0x7f0602a7;

        public static final int x711 = 0x7f0602a8;

        public static final int x712 = 0x7f0602a9;

        public static final int x713 = 0x7f0602aa;

        public static final int x714 = 0x7f0602ab;

        public static final int x715 = 0x7f0602ac;

        public static final int x716 = 0x7f0602ad;

        public static final int x717 = 0x7f0602ae;

        public static final int x718 = 0x7f0602af;

        public static final int x719 = 0x7f0602b0;

        public static final int x72 = 0x7f0602b1;

        public static final int x720 = 0x7f0602b2;

        public static final int x73 = 0x7f0602b3;

        public static final int x74 = 0x7f0602b4;

        public static final int x75 = 0x7f0602b5;

        public static final int x76 = 0x7f0602b6;

        public static final int x77 = 0x7f0602b7;

        public static final int x78 = 0x7f0602b8;

        public static final int x79 = 0x7f0602b9;

        public static final int x8 = 0x7f0602ba;

        public static final int x80 = 0x7f0602bb;

        public static final int x81 = 0x7f0602bc;

        public static final int x82 = 0x7f0602bd;

        public static final int x83 = 0x7f0602be;

        public static final int x84 = 0x7f0602bf;

        public static final int x85 = 0x7f0602c0;

        public static final int x86 = 0x7f0602c1;

        public static final int x87 = 0x7f0602c2;

        public static final int x88 = 0x7f0602c3;

        public static final int x89 = 0x7f0602c4;

        public static final int x9 = 0x7f0602c5;

        public static final int x90 = 0x7f0602c6;

        public static final int x91 = 0x7f0602c7;

        public static final int x92 = 0x7f0602c8;

        public static final int x93 = 0x7f0602c9;

        public static final int x94 = 0x7f0602ca;

        public static final int x95 = 0x7f0602cb;

        public static final int x96 = 0x7f0602cc;

        public static final int x97 = 0x7f0602cd;

        public static final int x98 = 0x7f0602ce;

        public static final int x99 = 0x7f0602cf;

        public static final int y1 = 0x7f0602d0;

        public static final int y10 = 0x7f0602d1;

        public static final int y100 = 0x7f0602d2;

        public static final int y1000 = 0x7f0602d3;

        public static final int y1001 = 0x7f0602d4;

        public static final int y1002 = 0x7f0602d5;

        public static final int y1003 = 0x7f0602d6;

        public static final int y1004 = 0x7f0602d7;

        public static final int y1005 = 0x7f0602d8;

        public static final int y1006 = 0x7f0602d9;

        public static final int y1007 = 0x7f0602da;

        public static final int y1008 = 0x7f0602db;

        public static final int y1009 = 0x7f0602dc;

        public static final int y101 = 0x7f0602dd;

        public static final int y1010 = 0x7f0602de;

        public static final int y1011 = 0x7f0602df;

        public static final int y1012 = 0x7f0602e0;

        public static final int y1013 = 0x7f0602e1;

        public static final int y1014 = 0x7f0602e2;

        public static final int y1015 = 0x7f0602e3;

        public static final int y1016 = 0x7f0602e4;

        public static final int y1017 = 0x7f0602e5;

        public static final int y1018 = 0x7f0602e6;

        public static final int y1019 = 0x7f0602e7;

        public static final int y102 = 0x7f0602e8;

        public static final int y1020 = 0x7f0602e9;

        public static final int y1021 = 0x7f0602ea;

        public static final int y1022 = 0x7f0602eb;

        public static final int y1023 = 0x7f0602ec;

        public static final int y1024 = 0x7f0602ed;

        public static final int y1025 = 0x7f0602ee;

        public static final int y1026 = 0x7f0602ef;

        public static final int y1027 = 0x7f0602f0;

        public static final int y1028 = 0x7f0602f1;

        public static final int y1029 = 0x7f0602f2;

        public static final int y103 = 0x7f0602f3;

        public static final int y1030 = 0x7f0602f4;

        public static final int y1031 = 0x7f0602f5;

        public static final int y1032 = 0x7f0602f6;

        public static final int y1033 = 0x7f0602f7;

        public static final int y1034 = 0x7f0602f8;

        public static final int y1035 = 0x7f0602f9;

        public static final int y1036 = 0x7f0602fa;

        public static final int y1037 = 0x7f0602fb;

        public static final int y1038 = 0x7f0602fc;

        public static final int y1039 = 0x7f0602fd;

        public static final int y104 = 0x7f0602fe;

        public static final int y1040 = 0x7f0602ff;

        public static final int y1041 = 0x7f060300;

        public static final int y1042 = 0x7f060301;

        public static final int y1043 = 0x7f060302;

        public static final int y1044 = 0x7f060303;

        public static final int y1045 = 0x7f060304;

        public static final int y1046 = 0x7f060305;

        public static final int y1047 = 0x7f060306;

        public static final int y1048 = 0x7f060307;

        public static final int y1049 = 0x7f060308;

        public static final int y105 = 0x7f060309;

        public static final int y1050 = 0x7f06030a;

        public static final int y1051 = 0x7f06030b;

        public static final int y1052 = 0x7f06030c;

        public static final int y1053 = 0x7f06030d;

        public static final int y1054 = 0x7f06030e;

        public static final int y1055 = 0x7f06030f;

        public static final int y1056 = 0x7f060310;

        public static final int y1057 = 0x7f060311;

        public static final int y1058 = 0x7f060312;

        public static final int y1059 = 0x7f060313;

        public static final int y106 = 0x7f060314;

        public static final int y1060 = 0x7f060315;

        public static final int y1061 = 0x7f060316;

        public static final int y1062 = 0x7f060317;

        public static final int y1063 = 0x7f060318;

        public static final int y1064 = 0x7f060319;

        public static final int y1065 = 0x7f06031a;

        public static final int y1066 = 0x7f06031b;

        public static final int y1067 = 0x7f06031c;

        public static final int y1068 = 0x7f06031d;

        public static final int y1069 = 0x7f06031e;

        public static final int y107 = 0x7f06031f;

        public static final int y1070 = 0x7f060320;

        public static final int y1071 = 0x7f060321;

        public static final int y1072 = 0x7f060322;

        public static final int y1073 = 0x7f060323;

        public static final int y1074 = 0x7f060324;

        public static final int y1075 = 0x7f060325;

        public static final int y1076 = 0x7f060326;

        public static final int y1077 = 0x7f060327;

        public static final int y1078 = 0x7f060328;

        public static final int y1079 = 0x7f060329;

        public static final int y108 = 0x7f06032a;

        public static final int y1080 = 0x7f06032b;

        public static final int y1081 = 0x7f06032c;

        public static final int y1082 = 0x7f06032d;

        public static final int y1083 = 0x7f06032e;

        public static final int y1084 = 0x7f06032f;

        public static final int y1085 = 0x7f060330;

        public static final int y1086 = 0x7f060331;

        public static final int y1087 = 0x7f060332;

        public static final int y1088 = 0x7f060333;

        public static final int y1089 = 0x7f060334;

        public static final int y109 = 0x7f060335;

        public static final int y1090 = 0x7f060336;

        public static final int y1091 = 0x7f060337;

        public static final int y1092 = 0x7f060338;

        public static final int y1093 = 0x7f060339;

        public static final int y1094 = 0x7f06033a;

        public static final int y1095 = 0x7f06033b;

        public static final int y1096 = 0x7f06033c;

        public static final int y1097 = 0x7f06033d;

        public static final int y1098 = 0x7f06033e;

        public static final int y1099 = 0x7f06033f;

        public static final int y11 = 0x7f060340;

        public static final int y110 = 0x7f060341;

        public static final int y1100 = 0x7f060342;

        public static final int y1101 = 0x7f060343;

        public static final int y1102 = 0x7f060344;

        public static final int y1103 = 0x7f060345;

        public static final int y1104 = 0x7f060346;

        public static final int y1105 = 0x7f060347;

        public static final int y1106 = 0x7f060348;

        public static final int y1107 = 0x7f060349;

        public static final int y1108 = 0x7f06034a;

        public static final int y1109 = 0x7f06034b;

        public static final int y111 = 0x7f06034c;

        public static final int y1110 = 0x7f06034d;

        public static final int y1111 = 0x7f06034e;

        public static final int y1112 = 0x7f06034f;

        public static final int y1113 = 0x7f060350;

        public static final int y1114 = 0x7f060351;

        public static final int y1115 = 0x7f060352;

        public static final int y1116 = 0x7f060353;

        public static final int y1117 = 0x7f060354;

        public static final int y1118 = 0x7f060355;

        public static final int y1119 = 0x7f060356;

        public static final int y112 = 0x7f060357;

        public static final int y1120 = 0x7f060358;

        public static final int y1121 = 0x7f060359;

        public static final int y1122 = 0x7f06035a;

        public static final int y1123 = 0x7f06035b;

        public static final int y1124 = 0x7f06035c;

        public static final int y1125 = 0x7f06035d;

        public static final int y1126 = 0x7f06035e;

        public static final int y1127 = 0x7f06035f;

        public static final int y1128 = 0x7f060360;

        public static final int y1129 = 0x7f060361;

        public static final int y113 = 0x7f060362;

        public static final int y1130 = 0x7f060363;

        public static final int y1131 = 0x7f060364;

        public static final int y1132 = 0x7f060365;

        public static final int y1133 = 0x7f060366;

        public static final int y1134 = 0x7f060367;

        public static final int y1135 = 0x7f060368;

        public static final int y1136 = 0x7f060369;

        public static final int y1137 = 0x7f06036a;

        public static final int y1138 = 0x7f06036b;

        public static final int y1139 = 0x7f06036c;

        public static final int y114 = 0x7f06036d;

        public static final int y1140 = 0x7f06036e;

        public static final int y1141 = 0x7f06036f;

        public static final int y1142 = 0x7f060370;

        public static final int y1143 = 0x7f060371;

        public static final int y1144 = 0x7f060372;

        public static final int y1145 = 0x7f060373;

        public static final int y1146 = 0x7f060374;

        public static final int y1147 = 0x7f060375;

        public static final int y1148 = 0x7f060376;

        public static final int y1149 = 0x7f060377;

        public static final int y115 = 0x7f060378;

        public static final int y1150 = 0x7f060379;

        public static final int y1151 = 0x7f06037a;

        public static final int y1152 = 0x7f06037b;

        public static final int y1153 = 0x7f06037c;

        public static final int y1154 = 0x7f06037d;

        public static final int y1155 = 0x7f06037e;

        public static final int y1156 = 0x7f06037f;

        public static final int y1157 = 0x7f060380;

        public static final int y1158 = 0x7f060381;

        public static final int y1159 = 0x7f060382;

        public static final int y116 = 0x7f060383;

        public static final int y1160 = 0x7f060384;

        public static final int y1161 = 0x7f060385;

        public static final int y1162 = 0x7f060386;

        public static final int y1163 = 0x7f060387;

        public static final int y1164 = 0x7f060388;

        public static final int y1165 = 0x7f060389;

        public static final int y1166 = 0x7f06038a;

        public static final int y1167 = 0x7f06038b;

        public static final int y1168 = 0x7f06038c;

        public static final int y1169 = 0x7f06038d;

        public static final int y117 = 0x7f06038e;

        public static final int y1170 = 0x7f06038f;

        public static final int y1171 = 0x7f060390;

        public static final int y1172 = 0x7f060391;

        public static final int y1173 = 0x7f060392;

        public static final int y1174 = 0x7f060393;

        public static final int y1175 = 0x7f060394;

        public static final int y1176 = 0x7f060395;

        public static final int y1177 = 0x7f060396;

        public static final int y1178 = 0x7f060397;

        public static final int y1179 = 0x7f060398;

        public static final int y118 = 0x7f060399;

        public static final int y1180 = 0x7f06039a;

        public static final int y1181 = 0x7f06039b;

        public static final int y1182 = 0x7f06039c;

        public static final int y1183 = 0x7f06039d;

        public static final int y1184 = 0x7f06039e;

        public static final int y1185 = 0x7f06039f;

        public static final int y1186 = 0x7f0603a0;

        public static final int y1187 = 0x7f0603a1;

        public static final int y1188 = 0x7f0603a2;

        public static final int y1189 = 0x7f0603a3;

        public static final int y119 = 0x7f0603a4;

        public static final int y1190 = 0x7f0603a5;

        public static final int y1191 = 0x7f0603a6;

        public static final int y1192 = 0x7f0603a7;

        public static final int y1193 = 0x7f0603a8;

        public static final int y1194 = 0x7f0603a9;

        public static final int y1195 = 0x7f0603aa;

        public static final int y1196 = 0x7f0603ab;

        public static final int y1197 = 0x7f0603ac;

        public static final int y1198 = 0x7f0603ad;

        public static final int y1199 = 0x7f0603ae;

        public static final int y12 = 0x7f0603af;

        public static final int y120 = 0x7f0603b0;

        public static final int y1200 = 0x7f0603b1;

        public static final int y1201 = 0x7f0603b2;

        public static final int y1202 = 0x7f0603b3;

        public static final int y1203 = 0x7f0603b4;

        public static final int y1204 = 0x7f0603b5;

        public static final int y1205 = 0x7f0603b6;

        public static final int y1206 = 0x7f0603b7;

        public static final int y1207 = 0x7f0603b8;

        public static final int y1208 = 0x7f0603b9;

        public static final int y1209 = 0x7f0603ba;

        public static final int y121 = 0x7f0603bb;

        public static final int y1210 = 0x7f0603bc;

        public static final int y1211 = 0x7f0603bd;

        public static final int y1212 = 0x7f0603be;

        public static final int y1213 = 0x7f0603bf;

        public static final int y1214 = 0x7f0603c0;

        public static final int y1215 = 0x7f0603c1;

        public static final int y1216 = 0x7f0603c2;

        public static final int y1217 = 0x7f0603c3;

        public static final int y1218 = 0x7f0603c4;

        public static final int y1219 = 0x7f0603c5;

        public static final int y122 = 0x7f0603c6;

        public static final int y1220 = 0x7f0603c7;

        public static final int y1221 = 0x7f0603c8;

        public static final int y1222 = 0x7f0603c9;

        public static final int y1223 = 0x7f0603ca;

        public static final int y1224 = 0x7f0603cb;

        public static final int y1225 = 0x7f0603cc;

        public static final int y1226 = 0x7f0603cd;

        public static final int y1227 = 0x7f0603ce;

        public static final int y1228 = 0x7f0603cf;

        public static final int y1229 = 0x7f0603d0;

        public static final int y123 = 0x7f0603d1;

        public static final int y1230 = 0x7f0603d2;

        public static final int y1231 = 0x7f0603d3;

        public static final int y1232 = 0x7f0603d4;

        public static final int y1233 = 0x7f0603d5;

        public static final int y1234 = 0x7f0603d6;

        public static final int y1235 = 0x7f0603d7;

        public static final int y1236 = 0x7f0603d8;

        public static final int y1237 = 0x7f0603d9;

        public static final int y1238 = 0x7f0603da;

        public static final int y1239 = 0x7f0603db;

        public static final int y124 = 0x7f0603dc;

        public static final int y1240 = 0x7f0603dd;

        public static final int y1241 = 0x7f0603de;

        public static final int y1242 = 0x7f0603df;

        public static final int y1243 = 0x7f0603e0;

        public static final int y1244 = 0x7f0603e1;

        public static final int y1245 = 0x7f0603e2;

        public static final int y1246 = 0x7f0603e3;

        public static final int y1247 = 0x7f0603e4;

        public static final int y1248 = 0x7f0603e5;

        public static final int y1249 = 0x7f0603e6;

        public static final int y125 = 0x7f0603e7;

        public static final int y1250 = 0x7f0603e8;

        public static final int y1251 = 0x7f0603e9;

        public static final int y1252 = 0x7f0603ea;

        public static final int y1253 = 0x7f0603eb;

        public static final int y1254 = 0x7f0603ec;

        public static final int y1255 = 0x7f0603ed;

        public static final int y1256 = 0x7f0603ee;

        public static final int y1257 = 0x7f0603ef;

        public static final int y1258 = 0x7f0603f0;

        public static final int y1259 = 0x7f0603f1;

        public static final int y126 = 0x7f0603f2;

        public static final int y1260 = 0x7f0603f3;

        public static final int y1261 = 0x7f0603f4;

        public static final int y1262 = 0x7f0603f5;

        public static final int y1263 = 0x7f0603f6;

        public static final int y1264 = 0x7f0603f7;

        public static final int y1265 = 0x7f0603f8;

        public static final int y1266 = 0x7f0603f9;

        public static final int y1267 = 0x7f0603fa;

        public static final int y1268 = 0x7f0603fb;

        public static final int y1269 = 0x7f0603fc;

        public static final int y127 = 0x7f0603fd;

        public static final int y1270 = 0x7f0603fe;

        public static final int y1271 = 0x7f0603ff;

        public static final int y1272 = 0x7f060400;

        public static final int y1273 = 0x7f060401;

        public static final int y1274 = 0x7f060402;

        public static final int y1275 = 0x7f060403;

        public static final int y1276 = 0x7f060404;

        public static final int y1277 = 0x7f060405;

        public static final int y1278 = 0x7f060406;

        public static final int y1279 = 0x7f060407;

        public static final int y128 = 0x7f060408;

        public static final int y1280 = 0x7f060409;

        public static final int y129 = 0x7f06040a;

        public static final int y13 = 0x7f06040b;

        public static final int y130 = 0x7f06040c;

        public static final int y131 = 0x7f06040d;

        public static final int y132 = 0x7f06040e;

        public static final int y133 = 0x7f06040f;

        public static final int y134 = 0x7f060410;

        public static final int y135 = 0x7f060411;

        public static final int y136 = 0x7f060412;

        public static final int y137 = 0x7f060413;

        public static final int y138 = 0x7f060414;

        public static final int y139 = 0x7f060415;

        public static final int y14 = 0x7f060416;

        public static final int y140 = 0x7f060417;

        public static final int y141 = 0x7f060418;

        public static final int y142 = 0x7f060419;

        public static final int y143 = 0x7f06041a;

        public static final int y144 = 0x7f06041b;

        public static final int y145 = 0x7f06041c;

        public static final int y146 = 0x7f06041d;

        public static final int y147 = 0x7f06041e;

        public static final int y148 = 0x7f06041f;

        public static final int y149 = 0x7f060420;

        public static final int y15 = 0x7f060421;

        public static final int y150 = 0x7f060422;

        public static final int y151 = 0x7f060423;

        public static final int y152 = 0x7f060424;

        public static final int y153 = 0x7f060425;

        public static final int y154 = 0x7f060426;

        public static final int y155 = 0x7f060427;

        public static final int y156 = 0x7f060428;

        public static final int y157 = 0x7f060429;

        public static final int y158 = 0x7f06042a;

        public static final int y159 = 0x7f06042b;

        public static final int y16 = 0x7f06042c;

        public static final int y160 = 0x7f06042d;

        public static final int y161 = 0x7f06042e;

        public static final int y162 = 0x7f06042f;

        public static final int y163 = 0x7f060430;

        public static final int y164 = 0x7f060431;

        public static final int y165 = 0x7f060432;

        public static final int y166 = 0x7f060433;

        public static final int y167 = 0x7f060434;

        public static final int y168 = 0x7f060435;

        public static final int y169 = 0x7f060436;

        public static final int y17 = 0x7f060437;

        public static final int y170 = 0x7f060438;

        public static final int y171 = 0x7f060439;

        public static final int y172 = 0x7f06043a;

        public static final int y173 = 0x7f06043b;

        public static final int y174 = 0x7f06043c;

        public static final int y175 = 0x7f06043d;

        public static final int y176 = 0x7f06043e;

        public static final int y177 = 0x7f06043f;

        public static final int y178 = 0x7f060440;

        public static final int y179 = 0x7f060441;

        public static final int y18 = 0x7f060442;

        public static final int y180 = 0x7f060443;

        public static final int y181 = 0x7f060444;

        public static final int y182 = 0x7f060445;

        public static final int y183 = 0x7f060446;

        public static final int y184 = 0x7f060447;

        public static final int y185 = 0x7f060448;

        public static final int y186 = 0x7f060449;

        public static final int y187 = 0x7f06044a;

        public static final int y188 = 0x7f06044b;

        public static final int y189 = 0x7f06044c;

        public static final int y19 = 0x7f06044d;

        public static final int y190 = 0x7f06044e;

        public static final int y191 = 0x7f06044f;

        public static final int y192 = 0x7f060450;

        public static final int y193 = 0x7f060451;

        public static final int y194 = 0x7f060452;

        public static final int y195 = 0x7f060453;

        public static final int y196 = 0x7f060454;

        public static final int y197 = 0x7f060455;

        public static final int y198 = 0x7f060456;

        public static final int y199 = 0x7f060457;

        public static final int y2 = 0x7f060458;

        public static final int y20 = 0x7f060459;

        public static final int y200 = 0x7f06045a;

        public static final int y201 = 0x7f06045b;

        public static final int y202 = 0x7f06045c;

        public static final int y203 = 0x7f06045d;

        public static final int y204 = 0x7f06045e;

        public static final int y205 = 0x7f06045f;

        public static final int y206 = 0x7f060460;

        public static final int y207 = 0x7f060461;

        public static final int y208 = 0x7f060462;

        public static final int y209 = 0x7f060463;

        public static final int y21 = 0x7f060464;

        public static final int y210 = 0x7f060465;

        public static final int y211 = 0x7f060466;

        public static final int y212 = 0x7f060467;

        public static final int y213 = 0x7f060468;

        public static final int y214 = 0x7f060469;

        public static final int y215 = 0x7f06046a;

        public static final int y216 = 0x7f06046b;

        public static final int y217 = 0x7f06046c;

        public static final int y218 = 0x7f06046d;

        public static final int y219 = 0x7f06046e;

        public static final int y22 = 0x7f06046f;

        public static final int y220 = 0x7f060470;

        public static final int y221 = 0x7f060471;

        public static final int y222 = 0x7f060472;

        public static final int y223 = 0x7f060473;

        public static final int y224 = 0x7f060474;

        public static final int y225 = 0x7f060475;

        public static final int y226 = 0x7f060476;

        public static final int y227 = 0x7f060477;

        public static final int y228 = 0x7f060478;

        public static final int y229 = 0x7f060479;

        public static final int y23 = 0x7f06047a;

        public static final int y230 = 0x7f06047b;

        public static final int y231 = 0x7f06047c;

        public static final int y232 = 0x7f06047d;

        public static final int y233 = 0x7f06047e;

        public static final int y234 = 0x7f06047f;

        public static final int y235 = 0x7f060480;

        public static final int y236 = 0x7f060481;

        public static final int y237 = 0x7f060482;

        public static final int y238 = 0x7f060483;

        public static final int y239 = 0x7f060484;

        public static final int y24 = 0x7f060485;

        public static final int y240 = 0x7f060486;

        public static final int y241 = 0x7f060487;

        public static final int y242 = 0x7f060488;

        public static final int y243 = 0x7f060489;

        public static final int y244 = 0x7f06048a;

        public static final int y245 = 0x7f06048b;

        public static final int y246 = 0x7f06048c;

        public static final int y247 = 0x7f06048d;

        public static final int y248 = 0x7f06048e;

        public static final int y249 = 0x7f06048f;

        public static final int y25 = 0x7f060490;

        public static final int y250 = 0x7f060491;

        public static final int y251 = 0x7f060492;

        public static final int y252 = 0x7f060493;

        public static final int y253 = 0x7f060494;

        public static final int y254 = 0x7f060495;

        public static final int y255 = 0x7f060496;

        public static final int y256 = 0x7f060497;

        public static final int y257 = 0x7f060498;

        public static final int y258 = 0x7f060499;

        public static final int y259 = 0x7f06049a;

        public static final int y26 = 0x7f06049b;

        public static final int y260 = 0x7f06049c;

        public static final int y261 = 0x7f06049d;

        public static final int y262 = 0x7f06049e;

        public static final int y263 = 0x7f06049f;

        public static final int y264 = 0x7f0604a0;

        public static final int y265 = 0x7f0604a1;

        public static final int y266 = 0x7f0604a2;

        public static final int y267 = 0x7f0604a3;

        public static final int y268 = 0x7f0604a4;

        public static final int y269 = 0x7f0604a5;

        public static final int y27 = 0x7f0604a6;

        public static final int y270 = 0x7f0604a7;

        public static final int y271 = 0x7f0604a8;

        public static final int y272 = 0x7f0604a9;

        public static final int y273 = 0x7f0604aa;

        public static final int y274 = 0x7f0604ab;

        public static final int y275 = 0x7f0604ac;

        public static final int y276 = 0x7f0604ad;

        public static final int y277 = 0x7f0604ae;

        public static final int y278 = 0x7f0604af;

        public static final int y279 = 0x7f0604b0;

        public static final int y28 = 0x7f0604b1;

        public static final int y280 = 0x7f0604b2;

        public static final int y281 = 0x7f0604b3;

        public static final int y282 = 0x7f0604b4;

        public static final int y283 = 0x7f0604b5;

        public static final int y284 = 0x7f0604b6;

        public static final int y285 = 0x7f0604b7;

        public static final int y286 = 0x7f0604b8;

        public static final int y287 = 0x7f0604b9;

        public static final int y288 = 0x7f0604ba;

        public static final int y289 = 0x7f0604bb;

        public static final int y29 = 0x7f0604bc;

        public static final int y290 = 0x7f0604bd;

        public static final int y291 = 0x7f0604be;

        public static final int y292 = 0x7f0604bf;

        public static final int y293 = 0x7f0604c0;

        public static final int y294 = 0x7f0604c1;

        public static final int y295 = 0x7f0604c2;

        public static final int y296 = 0x7f0604c3;

        public static final int y297 = 0x7f0604c4;

        public static final int y298 = 0x7f0604c5;

        public static final int y299 = 0x7f0604c6;

        public static final int y3 = 0x7f0604c7;

        public static final int y30 = 0x7f0604c8;

        public static final int y300 = 0x7f0604c9;

        public static final int y301 = 0x7f0604ca;

        public static final int y302 = 0x7f0604cb;

        public static final int y303 = 0x7f0604cc;

        public static final int y304 = 0x7f0604cd;

        public static final int y305 = 0x7f0604ce;

        public static final int y306 = 0x7f0604cf;

        public static final int y307 = 0x7f0604d0;

        public static final int y308 = 0x7f0604d1;

        public static final int y309 = 0x7f0604d2;

        public static final int y31 = 0x7f0604d3;

        public static final int y310 = 0x7f0604d4;

        public static final int y311 = 0x7f0604d5;

        public static final int y312 = 0x7f0604d6;

        public static final int y313 = 0x7f0604d7;

        public static final int y314 = 0x7f0604d8;

        public static final int y315 = 0x7f0604d9;

        public static final int y316 = 0x7f0604da;

        public static final int y317 = 0x7f0604db;

        public static final int y318 = 0x7f0604dc;

        public static final int y319 = 0x7f0604dd;

        public static final int y32 = 0x7f0604de;

        public static final int y320 = 0x7f0604df;

        public static final int y321 = 0x7f0604e0;

        public static final int y322 = 0x7f0604e1;

        public static final int y323 = 0x7f0604e2;

        public static final int y324 = 0x7f0604e3;

        public static final int y325 = 0x7f0604e4;

        public static final int y326 = 0x7f0604e5;

        public static final int y327 = 0x7f0604e6;

        public static final int y328 = 0x7f0604e7;

        public static final int y329 = 0x7f0604e8;

        public static final int y33 = 0x7f0604e9;

        public static final int y330 = 0x7f0604ea;

        public static final int y331 = 0x7f0604eb;

        public static final int y332 = 0x7f0604ec;

        public static final int y333 = 0x7f0604ed;

        public static final int y334 = 0x7f0604ee;

        public static final int y335 = 0x7f0604ef;

        public static final int y336 = 0x7f0604f0;

        public static final int y337 = 0x7f0604f1;

        public static final int y338 = 0x7f0604f2;

        public static final int y339 = 0x7f0604f3;

        public static final int y34 = 0x7f0604f4;

        public static final int y340 = 0x7f0604f5;

        public static final int y341 = 0x7f0604f6;

        public static final int y342 = 0x7f0604f7;

        public static final int y343 = 0x7f0604f8;

        public static final int y344 = 0x7f0604f9;

        public static final int y345 = 0x7f0604fa;

        public static final int y346 = 0x7f0604fb;

        public static final int y347 = 0x7f0604fc;

        public static final int y348 = 0x7f0604fd;

        public static final int y349 = 0x7f0604fe;

        public static final int y35 = 0x7f0604ff;

        public static final int y350 = 0x7f060500;

        public static final int y351 = 0x7f060501;

        public static final int y352 = 0x7f060502;

        public static final int y353 = 0x7f060503;

        public static final int y354 = 0x7f060504;

        public static final int y355 = 0x7f060505;

        public static final int y356 = 0x7f060506;

        public static final int y357 = 0x7f060507;

        public static final int y358 = 0x7f060508;

        public static final int y359 = 0x7f060509;

        public static final int y36 = 0x7f06050a;

        public static final int y360 = 0x7f06050b;

        public static final int y361 = 0x7f06050c;

        public static final int y362 = 0x7f06050d;

        public static final int y363 = 0x7f06050e;

        public static final int y364 = 0x7f06050f;

        public static final int y365 = 0x7f060510;

        public static final int y366 = 0x7f060511;

        public static final int y367 = 0x7f060512;

        public static final int y368 = 0x7f060513;

        public static final int y369 = 0x7f060514;

        public static final int y37 = 0x7f060515;

        public static final int y370 = 0x7f060516;

        public static final int y371 = 0x7f060517;

        public static final int y372 = 0x7f060518;

        public static final int y373 = 0x7f060519;

        public static final int y374 = 0x7f06051a;

        public static final int y375 = 0x7f06051b;

        public static final int y376 = 0x7f06051c;

        public static final int y377 = 0x7f06051d;

        public static final int y378 = 0x7f06051e;

        public static final int y379 = 0x7f06051f;

        public static final int y38 = 0x7f060520;

        public static final int y380 = 0x7f060521;

        public static final int y381 = 0x7f060522;

        public static final int y382 = 0x7f060523;

        public static final int y383 = 0x7f060524;

        public static final int y384 = 0x7f060525;

        public static final int y385 = 0x7f060526;

        public static final int y386 = 0x7f060527;

        public static final int y387 = 0x7f060528;

        public static final int y388 = 0x7f060529;

        public static final int y389 = 0x7f06052a;

        public static final int y39 = 0x7f06052b;

        public static final int y390 = 0x7f06052c;

        public static final int y391 = 0x7f06052d;

        public static final int y392 = 0x7f06052e;

        public static final int y393 = 0x7f06052f;

        public static final int y394 = 0x7f060530;

        public static final int y395 = 0x7f060531;

        public static final int y396 = 0x7f060532;

        public static final int y397 = 0x7f060533;

        public static final int y398 = 0x7f060534;

        public static final int y399 = 0x7f060535;

        public static final int y4 = 0x7f060536;

        public static final int y40 = 0x7f060537;

        public static final int y400 = 0x7f060538;

        public static final int y401 = 0x7f060539;

        public static final int y402 = 0x7f06053a;

        public static final int y403 = 0x7f06053b;

        public static final int y404 = 0x7f06053c;

        public static final int y405 = 0x7f06053d;

        public static final int y406 = 0x7f06053e;

        public static final int y407 = 0x7f06053f;

        public static final int y408 = 0x7f060540;

        public static final int y409 = 0x7f060541;

        public static final int y41 = 0x7f060542;

        public static final int y410 = 0x7f060543;

        public static final int y411 = 0x7f060544;

        public static final int y412 = 0x7f060545;

        public static final int y413 = 0x7f060546;

        public static final int y414 = 0x7f060547;

        public static final int y415 = 0x7f060548;

        public static final int y416 = 0x7f060549;

        public static final int y417 = 0x7f06054a;

        public static final int y418 = 0x7f06054b;

        public static final int y419 = 0x7f06054c;

        public static final int y42 = 0x7f06054d;

        public static final int y420 = 0x7f06054e;

        public static final int y421 = 0x7f06054f;

        public static final int y422 = 0x7f060550;

        public static final int y423 = 0x7f060551;

        public static final int y424 = 0x7f060552;

        public static final int y425 = 0x7f060553;

        public static final int y426 = 0x7f060554;

        public static final int y427 = 0x7f060555;

        public static final int y428 = 0x7f060556;

        public static final int y429 = 0x7f060557;

        public static final int y43 = 0x7f060558;

        public static final int y430 = 0x7f060559;

        public static final int y431 = 0x7f06055a;

        public static final int y432 = 0x7f06055b;

        public static final int y433 = 0x7f06055c;

        public static final int y434 = 0x7f06055d;

        public static final int y435 = 0x7f06055e;

        public static final int y436 = 0x7f06055f;

        public static final int y437 = 0x7f060560;

        public static final int y438 = 0x7f060561;

        public static final int y439 = 0x7f060562;

        public static final int y44 = 0x7f060563;

        public static final int y440 = 0x7f060564;

        public static final int y441 = 0x7f060565;

        public static final int y442 = 0x7f060566;

        public static final int y443 = 0x7f060567;

        public static final int y444 = 0x7f060568;

        public static final int y445 = 0x7f060569;

        public static final int y446 = 0x7f06056a;

        public static final int y447 = 0x7f06056b;

        public static final int y448 = 0x7f06056c;

        public static final int y449 = 0x7f06056d;

        public static final int y45 = 0x7f06056e;

        public static final int y450 = 0x7f06056f;

        public static final int y451 = 0x7f060570;

        public static final int y452 = 0x7f060571;

        public static final int y453 = 0x7f060572;

        public static final int y454 = 0x7f060573;

        public static final int y455 = 0x7f060574;

        public static final int y456 = 0x7f060575;

        public static final int y457 = 0x7f060576;

        public static final int y458 = 0x7f060577;

        public static final int y459 = 0x7f060578;

        public static final int y46 = 0x7f060579;

        public static final int y460 = 0x7f06057a;

        public static final int y461 = 0x7f06057b;

        public static final int y462 = 0x7f06057c;

        public static final int y463 = 0x7f06057d;

        public static final int y464 = 0x7f06057e;

        public static final int y465 = 0x7f06057f;

        public static final int y466 = 0x7f060580;

        public static final int y467 = 0x7f060581;

        public static final int y468 = 0x7f060582;

        public static final int y469 = 0x7f060583;

        public static final int y47 = 0x7f060584;

        public static final int y470 = 0x7f060585;

        public static final int y471 = 0x7f060586;

        public static final int y472 = 0x7f060587;

        public static final int y473 = 0x7f060588;

        public static final int y474 = 0x7f060589;

        public static final int y475 = 0x7f06058a;

        public static final int y476 = 0x7f06058b;

        public static final int y477 = 0x7f06058c;

        public static final int y478 = 0x7f06058d;

        public static final int y479 = 0x7f06058e;

        public static final int y48 = 0x7f06058f;

        public static final int y480 = 0x7f060590;

        public static final int y481 = 0x7f060591;

        public static final int y482 = 0x7f060592;

        public static final int y483 = 0x7f060593;

        public static final int y484 = 0x7f060594;

        public static final int y485 = 0x7f060595;

        public static final int y486 = 0x7f060596;

        public static final int y487 = 0x7f060597;

        public static final int y488 = 0x7f060598;

        public static final int y489 = 0x7f060599;

        public static final int y49 = 0x7f06059a;

        public static final int y490 = 0x7f06059b;

        public static final int y491 = 0x7f06059c;

        public static final int y492 = 0x7f06059d;

        public static final int y493 = 0x7f06059e;

        public static final int y494 = 0x7f06059f;

        public static final int y495 = 0x7f0605a0;

        public static final int y496 = 0x7f0605a1;

        public static final int y497 = 0x7f0605a2;

        public static final int y498 = 0x7f0605a3;

        public static final int y499 = 0x7f0605a4;

        public static final int y5 = 0x7f0605a5;

        public static final int y50 = 0x7f0605a6;

        public static final int y500 = 0x7f0605a7;

        public static final int y501 = 0x7f0605a8;

        public static final int y502 = 0x7f0605a9;

        public static final int y503 = 0x7f0605aa;

        public static final int y504 = 0x7f0605ab;

        public static final int y505 = 0x7f0605ac;

        public static final int y506 = 0x7f0605ad;

        public static final int y507 = 0x7f0605ae;

        public static final int y508 = 0x7f0605af;

        public static final int y509 = 0x7f0605b0;

        public static final int y51 = 0x7f0605b1;

        public static final int y510 = 0x7f0605b2;

        public static final int y511 = 0x7f0605b3;

        public static final int y512 = 0x7f0605b4;

        public static final int y513 = 0x7f0605b5;

        public static final int y514 = 0x7f0605b6;

        public static final int y515 = 0x7f0605b7;

        public static final int y516 = 0x7f0605b8;

        public static final int y517 = 0x7f0605b9;

        public static final int y518 = 0x7f0605ba;

        public static final int y519 = 0x7f0605bb;

        public static final int y52 = 0x7f0605bc;

        public static final int y520 = 0x7f0605bd;

        public static final int y521 = 0x7f0605be;

        public static final int y522 = 0x7f0605bf;

        public static final int y523 = 0x7f0605c0;

        public static final int y524 = 0x7f0605c1;

        public static final int y525 = 0x7f0605c2;

        public static final int y526 = 0x7f0605c3;

        public static final int y527 = 0x7f0605c4;

        public static final int y528 = 0x7f0605c5;

        public static final int y529 = 0x7f0605c6;

        public static final int y53 = 0x7f0605c7;

        public static final int y530 = 0x7f0605c8;

        public static final int y531 = 0x7f0605c9;

        public static final int y532 = 0x7f0605ca;

        public static final int y533 = 0x7f0605cb;

        public static final int y534 = 0x7f0605cc;

        public static final int y535 = 0x7f0605cd;

        public static final int y536 = 0x7f0605ce;

        public static final int y537 = 0x7f0605cf;

        public static final int y538 = 0x7f0605d0;

        public static final int y539 = 0x7f0605d1;

        public static final int y54 = 0x7f0605d2;

        public static final int y540 = 0x7f0605d3;

        public static final int y541 = 0x7f0605d4;

        public static final int y542 = 0x7f0605d5;

        public static final int y543 = 0x7f0605d6;

        public static final int y544 = 0x7f0605d7;

        public static final int y545 = 0x7f0605d8;

        public static final int y546 = 0x7f0605d9;

        public static final int y547 = 0x7f0605da;

        public static final int y548 = 0x7f0605db;

        public static final int y549 = 0x7f0605dc;

        public static final int y55 = 0x7f0605dd;

        public static final int y550 = 0x7f0605de;

        public static final int y551 = 0x7f0605df;

        public static final int y552 = 0x7f0605e0;

        public static final int y553 = 0x7f0605e1;

        public static final int y554 = 0x7f0605e2;

        public static final int y555 = 0x7f0605e3;

        public static final int y556 = 0x7f0605e4;

        public static final int y557 = 0x7f0605e5;

        public static final int y558 = 0x7f0605e6;

        public static final int y559 = 0x7f0605e7;

        public static final int y56 = 0x7f0605e8;

        public static final int y560 = 0x7f0605e9;

        public static final int y561 = 0x7f0605ea;

        public static final int y562 = 0x7f0605eb;

        public static final int y563 = 0x7f0605ec;

        public static final int y564 = 0x7f0605ed;

        public static final int y565 = 0x7f0605ee;

        public static final int y566 = 0x7f0605ef;

        public static final int y567 = 0x7f0605f0;

        public static final int y568 = 0x7f0605f1;

        public static final int y569 = 0x7f0605f2;

        public static final int y57 = 0x7f0605f3;

        public static final int y570 = 0x7f0605f4;

        public static final int y571 = 0x7f0605f5;

        public static final int y572 = 0x7f0605f6;

        public static final int y573 = 0x7f0605f7;

        public static final int y574 = 0x7f0605f8;

        public static final int y575 = 0x7f0605f9;

        public static final int y576 = 0x7f0605fa;

        public static final int y577 = 0x7f0605fb;

        public static final int y578 = 0x7f0605fc;

        public static final int y579 = 0x7f0605fd;

        public static final int y58 = 0x7f0605fe;

        public static final int y580 = 0x7f0605ff;

        public static final int y581 = 0x7f060600;

        public static final int y582 = 0x7f060601;

        public static final int y583 = 0x7f060602;

        public static final int y584 = 0x7f060603;

        public static final int y585 = 0x7f060604;

        public static final int y586 = 0x7f060605;

        public static final int y587 = 0x7f060606;

        public static final int y588 = 0x7f060607;

        public static final int y589 = 0x7f060608;

        public static final int y59 = 0x7f060609;

        public static final int y590 = 0x7f06060a;

        public static final int y591 = 0x7f06060b;

        public static final int y592 = 0x7f06060c;

        public static final int y593 = 0x7f06060d;

        public static final int y594 = 0x7f06060e;

        public static final int y595 = 0x7f06060f;

        public static final int y596 = 0x7f060610;

        public static final int y597 = 0x7f060611;

        public static final int y598 = 0x7f060612;

        public static final int y599 = 0x7f060613;

        public static final int y6 = 0x7f060614;

        public static final int y60 = 0x7f060615;

        public static final int y600 = 0x7f060616;

        public static final int y601 = 0x7f060617;

        public static final int y602 = 0x7f060618;

        public static final int y603 = 0x7f060619;

        public static final int y604 = 0x7f06061a;

        public static final int y605 = 0x7f06061b;

        public static final int y606 = 0x7f06061c;

        public static final int y607 = 0x7f06061d;

        public static final int y608 = 0x7f06061e;

        public static final int y609 = 0x7f06061f;

        public static final int y61 = 0x7f060620;

        public static final int y610 = 0x7f060621;

        public static final int y611 = 0x7f060622;

        public static final int y612 = 0x7f060623;

        public static final int y613 = 0x7f060624;

        public static final int y614 = 0x7f060625;

        public static final int y615 = 0x7f060626;

        public static final int y616 = 0x7f060627;

        public static final int y617 = 0x7f060628;

        public static final int y618 = 0x7f060629;

        public static final int y619 = 0x7f06062a;

        public static final int y62 = 0x7f06062b;

        public static final int y620 = 0x7f06062c;

        public static final int y621 = 0x7f06062d;

        public static final int y622 = 0x7f06062e;

        public static final int y623 = 0x7f06062f;

        public static final int y624 = 0x7f060630;

        public static final int y625 = 0x7f060631;

        public static final int y626 = 0x7f060632;

        public static final int y627 = 0x7f060633;

        public static final int y628 = 0x7f060634;

        public static final int y629 = 0x7f060635;

        public static final int y63 = 0x7f060636;

        public static final int y630 = 0x7f060637;

        public static final int y631 = 0x7f060638;

        public static final int y632 = 0x7f060639;

        public static final int y633 = 0x7f06063a;

        public static final int y634 = 0x7f06063b;

        public static final int y635 = 0x7f06063c;

        public static final int y636 = 0x7f06063d;

        public static final int y637 = 0x7f06063e;

        public static final int y638 = 0x7f06063f;

        public static final int y639 = 0x7f060640;

        public static final int y64 = 0x7f060641;

        public static final int y640 = 0x7f060642;

        public static final int y641 = 0x7f060643;

        public static final int y642 = 0x7f060644;

        public static final int y643 = 0x7f060645;

        public static final int y644 = 0x7f060646;

        public static final int y645 = 0x7f060647;

        public static final int y646 = 0x7f060648;

        public static final int y647 = 0x7f060649;

        public static final int y648 = 0x7f06064a;

        public static final int y649 = 0x7f06064b;

        public static final int y65 = 0x7f06064c;

        public static final int y650 = 0x7f06064d;

        public static final int y651 = 0x7f06064e;

        public static final int y652 = 0x7f06064f;

        public static final int y653 = 0x7f060650;

        public static final int y654 = 0x7f060651;

        public static final int y655 = 0x7f060652;

        public static final int y656 = 0x7f060653;

        public static final int y657 = 0x7f060654;

        public static final int y658 = 0x7f060655;

        public static final int y659 = 0x7f060656;

        public static final int y66 = 0x7f060657;

        public static final int y660 = 0x7f060658;

        public static final int y661 = 0x7f060659;

        public static final int y662 = 0x7f06065a;

        public static final int y663 = 0x7f06065b;

        public static final int y664 = 0x7f06065c;

        public static final int y665 = 0x7f06065d;

        public static final int y666 = 0x7f06065e;

        public static final int y667 = 0x7f06065f;

        public static final int y668 = 0x7f060660;

        public static final int y669 = 0x7f060661;

        public static final int y67 = 0x7f060662;

        public static final int y670 = 0x7f060663;

        public static final int y671 = 0x7f060664;

        public static final int y672 = 0x7f060665;

        public static final int y673 = 0x7f060666;

        public static final int y674 = 0x7f060667;

        public static final int y675 = 0x7f060668;

        public static final int y676 = 0x7f060669;

        public static final int y677 = 0x7f06066a;

        public static final int y678 = 0x7f06066b;

        public static final int y679 = 0x7f06066c;

        public static final int y68 = 0x7f06066d;

        public static final int y680 = 0x7f06066e;

        public static final int y681 = 0x7f06066f;

        public static final int y682 = 0x7f060670;

        public static final int y683 = 0x7f060671;

        public static final int y684 = 0x7f060672;

        public static final int y685 = 0x7f060673;

        public static final int y686 = 0x7f060674;

        public static final int y687 = 0x7f060675;

        public static final int y688 = 0x7f060676;

        public static final int y689 = 0x7f060677;

        public static final int y69 = 0x7f060678;

        public static final int y690 = 0x7f060679;

        public static final int y691 = 0x7f06067a;

        public static final int y692 = 0x7f06067b;

        public static final int y693 = 0x7f06067c;

        public static final int y694 = 0x7f06067d;

        public static final int y695 = 0x7f06067e;

        public static final int y696 = 0x7f06067f;

        public static final int y697 = 0x7f060680;

        public static final int y698 = 0x7f060681;

        public static final int y699 = 0x7f060682;

        public static final int y7 = 0x7f060683;

        public static final int y70 = 0x7f060684;

        public static final int y700 = 0x7f060685;

        public static final int y701 = 0x7f060686;

        public static final int y702 = 0x7f060687;

        public static final int y703 = 0x7f060688;

        public static final int y704 = 0x7f060689;

        public static final int y705 = 0x7f06068a;

        public static final int y706 = 0x7f06068b;

        public static final int y707 = 0x7f06068c;

        public static final int y708 = 0x7f06068d;

        public static final int y709 = 0x7f06068e;

        public static final int y71 = 0x7f06068f;

        public static final int y710 = 0x7f060690;

        public static final int y711 = 0x7f060691;

        public static final int y712 = 0x7f060692;

        public static final int y713 = 0x7f060693;

        public static final int y714 = 0x7f060694;

        public static final int y715 = 0x7f060695;

        public static final int y716 = 0x7f060696;

        public static final int y717 = 0x7f060697;

        public static final int y718 = 0x7f060698;

        public static final int y719 = 0x7f060699;

        public static final int y72 = 0x7f06069a;

        public static final int y720 = 0x7f06069b;

        public static final int y721 = 0x7f06069c;

        public static final int y722 = 0x7f06069d;

        public static final int y723 = 0x7f06069e;

        public static final int y724 = 0x7f06069f;

        public static final int y725 = 0x7f0606a0;

        public static final int y726 = 0x7f0606a1;

        public static final int y727 = 0x7f0606a2;

        public static final int y728 = 0x7f0606a3;

        public static final int y729 = 0x7f0606a4;

        public static final int y73 = 0x7f0606a5;

        public static final int y730 = 0x7f0606a6;

        public static final int y731 = 0x7f0606a7;

        public static final int y732 = 0x7f0606a8;

        public static final int y733 = 0x7f0606a9;

        public static final int y734 = 0x7f0606aa;

        public static final int y735 = 0x7f0606ab;

        public static final int y736 = 0x7f0606ac;

        public static final int y737 = 0x7f0606ad;

        public static final int y738 = 0x7f0606ae;

        public static final int y739 = 0x7f0606af;

        public static final int y74 = 0x7f0606b0;

        public static final int y740 = 0x7f0606b1;

        public static final int y741 = 0x7f0606b2;

        public static final int y742 = 0x7f0606b3;

        public static final int y743 = 0x7f0606b4;

        public static final int y744 = 0x7f0606b5;

        public static final int y745 = 0x7f0606b6;

        public static final int y746 = 0x7f0606b7;

        public static final int y747 = 0x7f0606b8;

        public static final int y748 = 0x7f0606b9;

        public static final int y749 = 0x7f0606ba;

        public static final int y75 = 0x7f0606bb;

        public static final int y750 = 0x7f0606bc;

        public static final int y751 = 0x7f0606bd;

        public static final int y752 = 0x7f0606be;

        public static final int y753 = 0x7f0606bf;

        public static final int y754 = 0x7f0606c0;

        public static final int y755 = 0x7f0606c1;

        public static final int y756 = 0x7f0606c2;

        public static final int y757 = 0x7f0606c3;

        public static final int y758 = 0x7f0606c4;

        public static final int y759 = 0x7f0606c5;

        public static final int y76 = 0x7f0606c6;

        public static final int y760 = 0x7f0606c7;

        public static final int y761 = 0x7f0606c8;

        public static final int y762 = 0x7f0606c9;

        public static final int y763 = 0x7f0606ca;

        public static final int y764 = 0x7f0606cb;

        public static final int y765 = 0x7f0606cc;

        public static final int y766 = 0x7f0606cd;

        public static final int y767 = 0x7f0606ce;

        public static final int y768 = 0x7f0606cf;

        public static final int y769 = 0x7f0606d0;

        public static final int y77 = 0x7f0606d1;

        public static final int y770 = 0x7f0606d2;

        public static final int y771 = 0x7f0606d3;

        public static final int y772 = 0x7f0606d4;

        public static final int y773 = 0x7f0606d5;

        public static final int y774 = 0x7f0606d6;

        public static final int y775 = 0x7f0606d7;

        public static final int y776 = 0x7f0606d8;

        public static final int y777 = 0x7f0606d9;

        public static final int y778 = 0x7f0606da;

        public static final int y779 = 0x7f0606db;

        public static final int y78 = 0x7f0606dc;

        public static final int y780 = 0x7f0606dd;

        public static final int y781 = 0x7f0606de;

        public static final int y782 = 0x7f0606df;

        public static final int y783 = 0x7f0606e0;

        public static final int y784 = 0x7f0606e1;

        public static final int y785 = 0x7f0606e2;

        public static final int y786 = 0x7f0606e3;

        public static final int y787 = 0x7f0606e4;

        public static final int y788 = 0x7f0606e5;

        public static final int y789 = 0x7f0606e6;

        public static final int y79 = 0x7f0606e7;

        public static final int y790 = 0x7f0606e8;

        public static final int y791 = 0x7f0606e9;

        public static final int y792 = 0x7f0606ea;

        public static final int y793 = 0x7f0606eb;

        public static final int y794 = 0x7f0606ec;

        public static final int y795 = 0x7f0606ed;

        public static final int y796 = 0x7f0606ee;

        public static final int y797 = 0x7f0606ef;

        public static final int y798 = 0x7f0606f0;

        public static final int y799 = 0x7f0606f1;

        public static final int y8 = 0x7f0606f2;

        public static final int y80 = 0x7f0606f3;

        public static final int y800 = 0x7f0606f4;

        public static final int y801 = 0x7f0606f5;

        public static final int y802 = 0x7f0606f6;

        public static final int y803 = 0x7f0606f7;

        public static final int y804 = 0x7f0606f8;

        public static final int y805 = 0x7f0606f9;

        public static final int y806 = 0x7f0606fa;

        public static final int y807 = 0x7f0606fb;

        public static final int y808 = 0x7f0606fc;

        public static final int y809 = 0x7f0606fd;

        public static final int y81 = 0x7f0606fe;

        public static final int y810 = 0x7f0606ff;

        public static final int y811 = 0x7f060700;

        public static final int y812 = 0x7f060701;

        public static final int y813 = 0x7f060702;

        public static final int y814 = 0x7f060703;

        public static final int y815 = 0x7f060704;

        public static final int y816 = 0x7f060705;

        public static final int y817 = 0x7f060706;

        public static final int y818 = 0x7f060707;

        public static final int y819 = 0x7f060708;

        public static final int y82 = 0x7f060709;

        public static final int y820 = 0x7f06070a;

        public static final int y821 = 0x7f06070b;

        public static final int y822 = 0x7f06070c;

        public static final int y823 = 0x7f06070d;

        public static final int y824 = 0x7f06070e;

        public static final int y825 = 0x7f06070f;

        public static final int y826 = 0x7f060710;

        public static final int y827 = 0x7f060711;

        public static final int y828 = 0x7f060712;

        public static final int y829 = 0x7f060713;

        public static final int y83 = 0x7f060714;

        public static final int y830 = 0x7f060715;

        public static final int y831 = 0x7f060716;

        public static final int y832 = 0x7f060717;

        public static final int y833 = 0x7f060718;

        public static final int y834 = 0x7f060719;

        public static final int y835 = 0x7f06071a;

        public static final int y836 = 0x7f06071b;

        public static final int y837 = 0x7f06071c;

        public static final int y838 = 0x7f06071d;

        public static final int y839 = 0x7f06071e;

        public static final int y84 = 0x7f06071f;

        public static final int y840 = 0x7f060720;

        public static final int y841 = 0x7f060721;

        public static final int y842 = 0x7f060722;

        public static final int y843 = 0x7f060723;

        public static final int y844 = 0x7f060724;

        public static final int y845 = 0x7f060725;

        public static final int y846 = 0x7f060726;

        public static final int y847 = 0x7f060727;

        public static final int y848 = 0x7f060728;

        public static final int y849 = 0x7f060729;

        public static final int y85 = 0x7f06072a;

        public static final int y850 = 0x7f06072b;

        public static final int y851 = 0x7f06072c;

        public static final int y852 = 0x7f06072d;

        public static final int y853 = 0x7f06072e;

        public static final int y854 = 0x7f06072f;

        public static final int y855 = 0x7f060730;

        public static final int y856 = 0x7f060731;

        public static final int y857 = 0x7f060732;

        public static final int y858 = 0x7f060733;

        public static final int y859 = 0x7f060734;

        public static final int y86 = 0x7f060735;

        public static final int y860 = 0x7f060736;

        public static final int y861 = 0x7f060737;

        public static final int y862 = 0x7f060738;

        public static final int y863 = 0x7f060739;

        public static final int y864 = 0x7f06073a;

        public static final int y865 = 0x7f06073b;

        public static final int y866 = 0x7f06073c;

        public static final int y867 = 0x7f06073d;

        public static final int y868 = 0x7f06073e;

        public static final int y869 = 0x7f06073f;

        public static final int y87 = 0x7f060740;

        public static final int y870 = 0x7f060741;

        public static final int y871 = 0x7f060742;

        public static final int y872 = 0x7f060743;

        public static final int y873 = 0x7f060744;

        public static final int y874 = 0x7f060745;

        public static final int y875 = 0x7f060746;

        public static final int y876 = 0x7f060747;

        public static final int y877 = 0x7f060748;

        public static final int y878 = 0x7f060749;

        public static final int y879 = 0x7f06074a;

        public static final int y88 = 0x7f06074b;

        public static final int y880 = 0x7f06074c;

        public static final int y881 = 0x7f06074d;

        public static final int y882 = 0x7f06074e;

        public static final int y883 = 0x7f06074f;

        public static final int y884 = 0x7f060750;

        public static final int y885 = 0x7f060751;

        public static final int y886 = 0x7f060752;

        public static final int y887 = 0x7f060753;

        public static final int y888 = 0x7f060754;

        public static final int y889 = 0x7f060755;

        public static final int y89 = 0x7f060756;

        public static final int y890 = 0x7f060757;

        public static final int y891 = 0x7f060758;

        public static final int y892 = 0x7f060759;

        public static final int y893 = 0x7f06075a;

        public static final int y894 = 0x7f06075b;

        public static final int y895 = 0x7f06075c;

        public static final int y896 = 0x7f06075d;

        public static final int y897 = 0x7f06075e;

        public static final int y898 = 0x7f06075f;

        public static final int y899 = 0x7f060760;

        public static final int y9 = 0x7f060761;

        public static final int y90 = 0x7f060762;

        public static final int y900 = 0x7f060763;

        public static final int y901 = 0x7f060764;

        public static final int y902 = 0x7f060765;

        public static final int y903 = 0x7f060766;

        public static final int y904 = 0x7f060767;

        public static final int y905 = 0x7f060768;

        public static final int y906 = 0x7f060769;

        public static final int y907 = 0x7f06076a;

        public static final int y908 = 0x7f06076b;

        public static final int y909 = 0x7f06076c;

        public static final int y91 = 0x7f06076d;

        public static final int y910 = 0x7f06076e;

        public static final int y911 = 0x7f06076f;

        public static final int y912 = 0x7f060770;

        public static final int y913 = 0x7f060771;

        public static final int y914 = 0x7f060772;

        public static final int y915 = 0x7f060773;

        public static final int y916 = 0x7f060774;

        public static final int y917 = 0x7f060775;

        public static final int y918 = 0x7f060776;

        public static final int y919 = 0x7f060777;

        public static final int y92 = 0x7f060778;

        public static final int y920 = 0x7f060779;

        public static final int y921 = 0x7f06077a;

        public static final int y922 = 0x7f06077b;

        public static final int y923 = 0x7f06077c;

        public static final int y924 = 0x7f06077d;

        public static final int y925 = 0x7f06077e;

        public static final int y926 = 0x7f06077f;

        public static final int y927 = 0x7f060780;

        public static final int y928 = 0x7f060781;

        public static final int y929 = 0x7f060782;

        public static final int y93 = 0x7f060783;

        public static final int y930 = 0x7f060784;

        public static final int y931 = 0x7f060785;

        public static final int y932 = 0x7f060786;

        public static final int y933 = 0x7f060787;

        public static final int y934 = 0x7f060788;

        public static final int y935 = 0x7f060789;

        public static final int y936 = 0x7f06078a;

        public static final int y937 = 0x7f06078b;

        public static final int y938 = 0x7f06078c;

        public static final int y939 = 0x7f06078d;

        public static final int y94 = 0x7f06078e;

        public static final int y940 = 0x7f06078f;

        public static final int y941 = 0x7f060790;

        public static final int y942 = 0x7f060791;

        public static final int y943 = 0x7f060792;

        public static final int y944 = 0x7f060793;

        public static final int y945 = 0x7f060794;

        public static final int y946 = 0x7f060795;

        public static final int y947 = 0x7f060796;

        public static final int y948 = 0x7f060797;

        public static final int y949 = 0x7f060798;

        public static final int y95 = 0x7f060799;

        public static final int y950 = 0x7f06079a;

        public static final int y951 = 0x7f06079b;

        public static final int y952 = 0x7f06079c;

        public static final int y953 = 0x7f06079d;

        public static final int y954 = 0x7f06079e;

        public static final int y955 = 0x7f06079f;

        public static final int y956 = 0x7f0607a0;

        public static final int y957 = 0x7f0607a1;

        public static final int y958 = 0x7f0607a2;

        public static final int y959 = 0x7f0607a3;

        public static final int y96 = 0x7f0607a4;

        public static final int y960 = 0x7f0607a5;

        public static final int y961 = 0x7f0607a6;

        public static final int y962 = 0x7f0607a7;

        public static final int y963 = 0x7f0607a8;

        public static final int y964 = 0x7f0607a9;

        public static final int y965 = 0x7f0607aa;

        public static final int y966 = 0x7f0607ab;

        public static final int y967 = 0x7f0607ac;

        public static final int y968 = 0x7f0607ad;

        public static final int y969 = 0x7f0607ae;

        public static final int y97 = 0x7f0607af;

        public static final int y970 = 0x7f0607b0;

        public static final int y971 = 0x7f0607b1;

        public static final int y972 = 0x7f0607b2;

        public static final int y973 = 0x7f0607b3;

        public static final int y974 = 0x7f0607b4;

        public static final int y975 = 0x7f0607b5;

        public static final int y976 = 0x7f0607b6;

        public static final int y977 = 0x7f0607b7;

        public static final int y978 = 0x7f0607b8;

        public static final int y979 = 0x7f0607b9;

        public static final int y98 = 0x7f0607ba;

        public static final int y980 = 0x7f0607bb;

        public static final int y981 = 0x7f0607bc;

        public static final int y982 = 0x7f0607bd;

        public static final int y983 = 0x7f0607be;

        public static final int y984 = 0x7f0607bf;

        public static final int y985 = 0x7f0607c0;

        public static final int y986 = 0x7f0607c1;

        public static final int y987 = 0x7f0607c2;

        public static final int y988 = 0x7f0607c3;

        public static final int y989 = 0x7f0607c4;

        public static final int y99 = 0x7f0607c5;

        public static final int y990 = 0x7f0607c6;

        public static final int y991 = 0x7f0607c7;

        public static final int y992 = 0x7f0607c8;

        public static final int y993 = 0x7f0607c9;

        public static final int y994 = 0x7f0607ca;

        public static final int y995 = 0x7f0607cb;

        public static final int y996 = 0x7f0607cc;

        public static final int y997 = 0x7f0607cd;

        public static final int y998 = 0x7f0607ce;

        public static final int y999 = 0x7f0607cf;

    }

    public static final class drawable {
        public static final int anim_loading = 0x7f020002;

        public static final int anim_page_playing = 0x7f020003;

        public static final int anim_pull_loading = 0x7f020004;

        public static final int bar_effect = 0x7f020009;

        public static final int bar_effect_left = 0x7f02000a;

        public static final int bar_effect_right = 0x7f02000b;

        public static final int bar_falali = 0x7f02000c;

        public static final int bar_home_bottom1 = 0x7f02000d;

        public static final int bar_logo = 0x7f02000e;

        public static final int bar_paly_bottom = 0x7f02000f;

        public static final int bg_add_list_bottom_button = 0x7f020010;

        public static final int bg_car_brand_logo = 0x7f020011;

        public static final int bg_item_add_list = 0x7f020012;

        public static final int bg_item_top_add_list_selector = 0x7f020013;

        public static final int bg_qucik_locate_view = 0x7f020014;

        public static final int bg_simple_white_button = 0x7f020015;

        public static final int bg_simple_white_button_left = 0x7f020016;

        public static final int bg_simple_white_button_right = 0x7f020017;

        public static final int bg_text_index_selector = 0x7f020018;

        public static final int btn_batch_operation_add_selector = 0x7f020019;

        public static final int btn_batch_operation_delete_selector = 0x7f02001a;

        public static final int btn_delete_new_selector = 0x7f02001b;

        public static final int btn_download_state_fail = 0x7f02001c;

        public static final int btn_download_state_waiting = 0x7f02001d;

        public static final int btn_list_delete = 0x7f02001e;

        public static final int btn_mv_download = 0x7f02001f;

        public static final int btn_mv_downloaded = 0x7f020020;

        public static final int btn_mv_downloading = 0x7f020021;

        public static final int btn_next = 0x7f020022;

        public static final int btn_now_playing_sound_effect = 0x7f020023;

        public static final int btn_page_indicator = 0x7f020024;

        public static final int btn_play = 0x7f020025;

        public static final int btn_play_controller_list = 0x7f020026;

        public static final int btn_pre = 0x7f020027;

        public static final int btn_preset_car_sound_effect_selector = 0x7f020028;

        public static final int btn_puase = 0x7f020029;

        public static final int btn_reset_car_sound_effect_selector = 0x7f02002a;

        public static final int btn_search_delete = 0x7f02002b;

        public static final int car_effect_set_thumb_img = 0x7f02002c;

        public static final int car_sound_effect_switch_selector = 0x7f02002d;

        public static final int common_questions = 0x7f02002e;

        public static final int current_playlist_delete = 0x7f02002f;

        public static final int current_playlist_delete_down = 0x7f020030;

        public static final int custom_divider = 0x7f020031;

        public static final int default_error_errortip_down = 0x7f020032;

        public static final int default_error_errortip_nor = 0x7f020033;

        public static final int default_network_errortip_down = 0x7f020034;

        public static final int default_network_errortip_nor = 0x7f020035;

        public static final int default_nodata_errortip_down = 0x7f020036;

        public static final int default_nodata_errortip_nor = 0x7f020037;

        public static final int delete = 0x7f020038;

        public static final int download_manage_switch_button01 = 0x7f020039;

        public static final int download_manage_switch_button02 = 0x7f02003a;

        public static final int gif_00000 = 0x7f02003b;

        public static final int gif_00001 = 0x7f02003c;

        public static final int gif_00002 = 0x7f02003d;

        public static final int gif_00003 = 0x7f02003e;

        public static final int gif_00004 = 0x7f02003f;

        public static final int gif_00005 = 0x7f020040;

        public static final int gif_00006 = 0x7f020041;

        public static final int gif_00007 = 0x7f020042;

        public static final int gif_00008 = 0x7f020043;

        public static final int gif_00009 = 0x7f020044;

        public static final int gif_00010 = 0x7f020045;

        public static final int gif_00011 = 0x7f020046;

        public static final int gif_00012 = 0x7f020047;

        public static final int gif_00013 = 0x7f020048;

        public static final int gif_00014 = 0x7f020049;

        public static final int gif_00015 = 0x7f02004a;

        public static final int gif_00016 = 0x7f02004b;

        public static final int gif_00017 = 0x7f02004c;

        public static final int gif_00018 = 0x7f02004d;

        public static final int gif_00019 = 0x7f02004e;

        public static final int home_back_down = 0x7f020051;

        public static final int home_cover_bottom = 0x7f020052;

        public static final int home_cover_light = 0x7f020053;

        public static final int home_home = 0x7f020054;

        public static final int home_icon_cover_map = 0x7f020055;

        public static final int home_icon_list = 0x7f020056;

        public static final int home_icon_list_down = 0x7f020057;

        public static final int home_icon_pointer = 0x7f020058;

        public static final int home_icon_pointer_click = 0x7f020059;

        public static final int home_icon_random = 0x7f02005a;

        public static final int home_icon_random_down = 0x7f02005b;

        public static final int home_icon_single = 0x7f02005c;

        public static final int home_icon_single_down = 0x7f02005d;

        public static final int home_logo = 0x7f02005e;

        public static final int home_page = 0x7f02005f;

        public static final int home_page_loading = 0x7f020060;

        public static final int home_progress_bar = 0x7f020061;

        public static final int home_radio_play = 0x7f020062;

        public static final int home_radio_play_click = 0x7f020063;

        public static final int home_radio_play_selector = 0x7f020064;

        public static final int home_radio_suspen = 0x7f020065;

        public static final int home_radio_suspen_click = 0x7f020066;

        public static final int home_radio_suspen_selector = 0x7f020067;

        public static final int home_search = 0x7f020068;

        public static final int home_selector = 0x7f020069;

        public static final int home_skin = 0x7f02006a;

        public static final int home_song_play = 0x7f02006b;

        public static final int home_song_play_click = 0x7f02006c;

        public static final int home_song_play_selector = 0x7f02006d;

        public static final int home_song_suspen_selector = 0x7f02006e;

        public static final int home_song_suspend = 0x7f02006f;

        public static final int home_song_suspend_click = 0x7f020070;

        public static final int ic_delete = 0x7f020071;

        public static final int ic_no_sdcard = 0x7f020072;

        public static final int icon_about_us_selecter = 0x7f020073;

        public static final int icon_my_music_bag_selecter = 0x7f020074;

        public static final int icon_my_skin_selecter = 0x7f020075;

        public static final int icon_my_song_list_default_selector = 0x7f020076;

        public static final int icon_my_song_list_refresh_selector = 0x7f020077;

        public static final int icon_my_song_list_selector = 0x7f020078;

        public static final int icon_recentplay_selecter = 0x7f020079;

        public static final int light_adjust = 0x7f020080;

        public static final int listen_quality_arrow_selector = 0x7f020081;

        public static final int loading01 = 0x7f020082;

        public static final int loading02 = 0x7f020083;

        public static final int loading03 = 0x7f020084;

        public static final int loading04 = 0x7f020085;

        public static final int loading05 = 0x7f020086;

        public static final int local_icon_music = 0x7f020087;

        public static final int local_icon_placeholder = 0x7f020088;

        public static final int local_icon_sd = 0x7f020089;

        public static final int local_icon_usb = 0x7f02008a;

        public static final int login_default_head = 0x7f02008b;

        public static final int login_edit_text_shape = 0x7f02008c;

        public static final int logo_bg = 0x7f02008d;

        public static final int lyric_cover_loading = 0x7f02008e;

        public static final int lyric_play_big_cover_map = 0x7f02008f;

        public static final int lyric_play_big_cover_map2 = 0x7f020090;

        public static final int lyric_play_icon_sound = 0x7f020091;

        public static final int lyric_play_icon_sound_down = 0x7f020092;

        public static final int lyric_play_small_cover_map = 0x7f020093;

        public static final int music_loacl_bg = 0x7f020094;

        public static final int mv_definition_sel_bg = 0x7f020095;

        public static final int mv_icon_download = 0x7f020096;

        public static final int mv_icon_download_down = 0x7f020097;

        public static final int mv_icon_downloaded = 0x7f020098;

        public static final int mv_icon_downloaded_down = 0x7f020099;

        public static final int mv_icon_downloading = 0x7f02009a;

        public static final int mv_icon_downloading_down = 0x7f02009b;

        public static final int mv_icon_pointer = 0x7f02009c;

        public static final int mv_playbar_bg = 0x7f02009d;

        public static final int mv_player_seekbar_style = 0x7f02009e;

        public static final int mv_sanjiao_icon_down = 0x7f02009f;

        public static final int mv_sanjiao_icon_up = 0x7f0200a0;

        public static final int mv_topbar_bg = 0x7f0200a1;

        public static final int my_icon_about = 0x7f0200a2;

        public static final int my_icon_about_down = 0x7f0200a3;

        public static final int my_icon_biantingbiancun = 0x7f0200a4;

        public static final int my_icon_default_list = 0x7f0200a5;

        public static final int my_icon_default_list_down = 0x7f0200a6;

        public static final int my_icon_download = 0x7f0200a7;

        public static final int my_icon_download_comp = 0x7f0200a8;

        public static final int my_icon_download_jindu = 0x7f0200a9;

        public static final int my_icon_download_refresh = 0x7f0200aa;

        public static final int my_icon_download_refresh_down = 0x7f0200ab;

        public static final int my_icon_download_sound = 0x7f0200ac;

        public static final int my_icon_download_wait = 0x7f0200ad;

        public static final int my_icon_download_wait_down = 0x7f0200ae;

        public static final int my_icon_empty_cache = 0x7f0200af;

        public static final int my_icon_exit = 0x7f0200b0;

        public static final int my_icon_like = 0x7f0200b1;

        public static final int my_icon_listen_sound = 0x7f0200b2;

        public static final int my_icon_login = 0x7f0200b3;

        public static final int my_icon_login_no_sel = 0x7f0200b4;

        public static final int my_icon_login_sel = 0x7f0200b5;

        public static final int my_icon_login_user = 0x7f0200b6;

        public static final int my_icon_music_bag = 0x7f0200b7;

        public static final int my_icon_music_bag_down = 0x7f0200b8;

        public static final int my_icon_mv_delete = 0x7f0200b9;

        public static final int my_icon_mv_delete_down = 0x7f0200ba;

        public static final int my_icon_nosel = 0x7f0200bb;

        public static final int my_icon_password = 0x7f0200bc;

        public static final int my_icon_phone = 0x7f0200bd;

        public static final int my_icon_placeholder = 0x7f0200be;

        public static final int my_icon_quality_nosel = 0x7f0200bf;

        public static final int my_icon_quality_sel = 0x7f0200c0;

        public static final int my_icon_recently_played = 0x7f0200c1;

        public static final int my_icon_recently_played_down = 0x7f0200c2;

        public static final int my_icon_sel = 0x7f0200c3;

        public static final int my_icon_skin = 0x7f0200c4;

        public static final int my_icon_skin_down = 0x7f0200c5;

        public static final int my_icon_skin_loading_big = 0x7f0200c6;

        public static final int my_icon_skin_loading_small = 0x7f0200c7;

        public static final int my_icon_skin_use = 0x7f0200c8;

        public static final int my_icon_song_list = 0x7f0200c9;

        public static final int my_icon_song_list_down = 0x7f0200ca;

        public static final int my_icon_sound_effect = 0x7f0200cb;

        public static final int my_icon_synchro = 0x7f0200cc;

        public static final int my_icon_synchro_down = 0x7f0200cd;

        public static final int my_icon_update = 0x7f0200ce;

        public static final int my_icon_userhead_mask = 0x7f0200cf;

        public static final int my_icon_userhead_mask_down = 0x7f0200d0;

        public static final int my_list_icon_download = 0x7f0200d1;

        public static final int my_list_icon_download_down = 0x7f0200d2;

        public static final int my_local = 0x7f0200d3;

        public static final int my_sound_3d_bg = 0x7f0200d4;

        public static final int my_sound_3d_icon = 0x7f0200d5;

        public static final int my_sound_bass_bg = 0x7f0200d6;

        public static final int my_sound_bass_icon = 0x7f0200d7;

        public static final int my_sound_circle = 0x7f0200d8;

        public static final int my_sound_voice_bg = 0x7f0200d9;

        public static final int my_sound_voice_icon = 0x7f0200da;

        public static final int my_viper_sound = 0x7f0200db;

        public static final int notify_download = 0x7f0200dc;

        public static final int notify_download_big = 0x7f0200dd;

        public static final int now_playing_ry_bg = 0x7f0200de;

        public static final int nowplaying_bg = 0x7f0200df;

        public static final int nowplaying_list_bg = 0x7f0200e0;

        public static final int nowplaying_list_bg_selected = 0x7f0200e1;

        public static final int page_card_cover_big = 0x7f0200e2;

        public static final int pagecard_text_bg_big = 0x7f0200e3;

        public static final int play_add = 0x7f0200e4;

        public static final int play_download = 0x7f0200e5;

        public static final int play_download_pay = 0x7f0200e6;

        public static final int play_download_success = 0x7f0200e7;

        public static final int play_last = 0x7f0200e8;

        public static final int play_last_click = 0x7f0200e9;

        public static final int play_list_icon_download_fail = 0x7f0200ea;

        public static final int play_list_icon_download_fail_down = 0x7f0200eb;

        public static final int play_loop = 0x7f0200ec;

        public static final int play_love = 0x7f0200ed;

        public static final int play_loveing = 0x7f0200ee;

        public static final int play_lower = 0x7f0200ef;

        public static final int play_next = 0x7f0200f0;

        public static final int play_next_click = 0x7f0200f1;

        public static final int play_one = 0x7f0200f2;

        public static final int play_order = 0x7f0200f3;

        public static final int play_play = 0x7f0200f4;

        public static final int play_play_click = 0x7f0200f5;

        public static final int play_random = 0x7f0200f6;

        public static final int play_return = 0x7f0200f7;

        public static final int play_suspend = 0x7f0200f8;

        public static final int play_suspend_click = 0x7f0200f9;

        public static final int play_time = 0x7f0200fa;

        public static final int play_time_click = 0x7f0200fb;

        public static final int playbar_list_content_white_bg = 0x7f0200fc;

        public static final int playbar_list_delete = 0x7f0200fd;

        public static final int playbar_list_delete_down = 0x7f0200fe;

        public static final int playbar_list_icon_close = 0x7f0200ff;

        public static final int playbar_list_icon_close_down = 0x7f020100;

        public static final int playbar_list_top_bg = 0x7f020101;

        public static final int playbar_list_top_white_bg = 0x7f020102;

        public static final int playbar_quality_bg = 0x7f020103;

        public static final int playbar_quality_sanjiao_up = 0x7f020104;

        public static final int playbar_quality_sanjiao_up_down = 0x7f020105;

        public static final int player_progressbar_style = 0x7f020106;

        public static final int player_seekbar_style = 0x7f020107;

        public static final int pull_loading01 = 0x7f020108;

        public static final int pull_loading02 = 0x7f020109;

        public static final int pull_loading03 = 0x7f02010a;

        public static final int pull_loading04 = 0x7f02010b;

        public static final int pull_loading05 = 0x7f02010c;

        public static final int pull_loading06 = 0x7f02010d;

        public static final int radio_mask = 0x7f02010e;

        public static final int root_bg = 0x7f02010f;

        public static final int root_item_bg = 0x7f020110;

        public static final int search_icon_close = 0x7f020111;

        public static final int search_icon_close_down = 0x7f020112;

        public static final int seekbar_thumb = 0x7f020113;

        public static final int select_batch_operation_selector = 0x7f020114;

        public static final int shap_batch_operate_dialog = 0x7f020115;

        public static final int shap_dialog = 0x7f020116;

        public static final int shap_login_button = 0x7f020117;

        public static final int shap_white_dialog = 0x7f020118;

        public static final int shape_left_circle = 0x7f020119;

        public static final int shape_radius = 0x7f02011a;

        public static final int shape_right_circle = 0x7f02011b;

        public static final int shape_text_line = 0x7f02011c;

        public static final int shape_text_line_down = 0x7f02011d;

        public static final int skin_bg = 0x7f02011e;

        public static final int skin_default = 0x7f02011f;

        public static final int skin_home_cover = 0x7f020120;

        public static final int skin_normal_play = 0x7f020121;

        public static final int skin_play_cover = 0x7f020122;

        public static final int small_logo = 0x7f020123;

        public static final int sound_left_logo_bg = 0x7f020124;

        public static final int sound_left_selcar = 0x7f020125;

        public static final int sound_set_arrow = 0x7f020126;

        public static final int sound_set_switch_off = 0x7f020127;

        public static final int sound_set_switch_on = 0x7f020128;

        public static final int sound_slider_left = 0x7f020129;

        public static final int sound_slider_right = 0x7f02012a;

        public static final int start_diagram_bg = 0x7f02012b;

        public static final int start_diagram_icon = 0x7f02012c;

        public static final int text_color_add_list_name = 0x7f02012e;

        public static final int text_color_btn_batch_operation_selector = 0x7f02012f;

        public static final int text_color_main_title_selector = 0x7f020130;

        public static final int text_color_music_list_atrist_selector = 0x7f020131;

        public static final int text_color_music_list_selector = 0x7f020132;

        public static final int text_color_quicklocat_view = 0x7f020133;

        public static final int text_color_selector = 0x7f020134;

        public static final int text_item_lis_selector = 0x7f020135;

        public static final int text_item_lis_unselector = 0x7f020136;

        public static final int text_search_shape = 0x7f020137;

        public static final int toast_shape = 0x7f020138;

        public static final int verification_code_view_disable_shape = 0x7f020139;

        public static final int verification_code_view_enable_press_shape = 0x7f02013a;

        public static final int verification_code_view_enable_shape = 0x7f02013b;

        public static final int verification_code_view_selector = 0x7f02013c;

        public static final int verification_text_color_selector = 0x7f02013d;

        public static final int volume_adjust = 0x7f02013e;

    }

    public static final class integer {
        public static final int device_size = 0x7f0b0000;

    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f030001;

    }

    public static final class string {
        public static final int app_name = 0x7f07001a;

    }

    public static final class style {
        public static final int AppTheme = 0x7f080002;

        public static final int ArtistStyle = 0x7f080003;

        public static final int KuwoMvSeekBar = 0x7f080004;

        public static final int KuwoProgressBar = 0x7f080005;

        public static final int KuwoSeekBar = 0x7f080006;

        public static final int SongNameStyle = 0x7f080008;

        public static final int TextMainTitleStyle = 0x7f080009;

        public static final int TextStyle1 = 0x7f08000a;

        public static final int TextStyle2 = 0x7f08000b;

        public static final int TextStyle3 = 0x7f08000c;

        public static final int TextStyle4 = 0x7f08000d;

        public static final int TimeStyle = 0x7f08000e;

    }

}
