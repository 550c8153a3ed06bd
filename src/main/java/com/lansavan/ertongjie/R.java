package com.lansavan.ertongjie;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int grid_load_ic_stub=0x7f040001;
        public static final int left_in=0x7f040002;
        public static final int left_out=0x7f040003;
        public static final int load_ic_stub=0x7f040004;
        public static final int right_in=0x7f040005;
        public static final int right_out=0x7f040006;
    }
    public static final class attr {
        public static final int adapterViewBackground=0x7f010002;
        public static final int headerBackground=0x7f010003;
        public static final int headerTextColor=0x7f010004;
        public static final int mode=0x7f010005;
        public static final int row_background=0x7f010000;
        public static final int row_bg_height=0x7f010001;
    }
    public static final class color {
        public static final int slectpress=0x7f060000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int image_detail_pager_margin=0x7f070004;
        public static final int image_spacing=0x7f070005;
        public static final int image_thumbnail_size=0x7f070002;
        public static final int image_thumbnail_spacing=0x7f070003;
        public static final int image_vertical_spacing=0x7f070006;
        public static final int pic_detail_pager_margin=0x7f07000a;
        public static final int pic_thumbnail_size=0x7f070007;
        public static final int pic_thumbnail_spacing_h=0x7f070008;
        public static final int pic_thumbnail_spacing_v=0x7f070009;
    }
    public static final class drawable {
        public static final int biankuang3=0x7f020000;
        public static final int bt_download=0x7f020001;
        public static final int bt_download_d=0x7f020002;
        public static final int btn_delete=0x7f020003;
        public static final int btn_delete_s=0x7f020004;
        public static final int btn_download=0x7f020005;
        public static final int btn_download_d=0x7f020006;
        public static final int btn_like=0x7f020007;
        public static final int btn_like_d=0x7f020008;
        public static final int btn_list=0x7f020009;
        public static final int btn_list_d=0x7f02000a;
        public static final int btn_more=0x7f02000b;
        public static final int btn_more_d=0x7f02000c;
        public static final int btn_set=0x7f02000d;
        public static final int btn_set_d=0x7f02000e;
        public static final int btn_share=0x7f02000f;
        public static final int btn_share_d=0x7f020010;
        public static final int category_btn_bg=0x7f020011;
        public static final int download_btn_bg=0x7f020012;
        public static final int empty_photo=0x7f020013;
        public static final int error=0x7f020014;
        public static final int grid_selector=0x7f020015;
        public static final int head_bian=0x7f020016;
        public static final int home=0x7f020017;
        public static final int icon=0x7f020018;
        public static final int left=0x7f020019;
        public static final int left_s=0x7f02001a;
        public static final int like_btn_bg=0x7f02001b;
        public static final int like_sty_bg=0x7f02001c;
        public static final int main_sty_bg=0x7f02001d;
        public static final int menu_dibian=0x7f02001e;
        public static final int menu_dibian_b=0x7f02001f;
        public static final int more_btn_bg=0x7f020020;
        public static final int net_error=0x7f020021;
        public static final int pulltorefresh_down_arrow=0x7f020022;
        public static final int pulltorefresh_up_arrow=0x7f020023;
        public static final int right=0x7f020024;
        public static final int right_s=0x7f020025;
        public static final int rotate_loading=0x7f020026;
        public static final int splash=0x7f020027;
        public static final int xml_d_download=0x7f020028;
        public static final int xml_delete=0x7f020029;
        public static final int xml_download=0x7f02002a;
        public static final int xml_like=0x7f02002b;
        public static final int xml_next=0x7f02002c;
        public static final int xml_prev=0x7f02002d;
        public static final int xml_set=0x7f02002e;
        public static final int xml_share=0x7f02002f;
    }
    public static final class id {
        public static final int adLayout=0x7f050008;
        public static final int both=0x7f050002;
        public static final int category=0x7f050012;
        public static final int catename=0x7f050024;
        public static final int downloadbtn=0x7f05001e;
        public static final int gridview=0x7f050003;
        public static final int imageView1=0x7f050006;
        public static final int imagecate=0x7f050023;
        public static final int imageloading=0x7f05000e;
        public static final int imagetitle=0x7f05000c;
        public static final int listtitle=0x7f05000b;
        public static final int localgrid=0x7f050009;
        public static final int main_radio=0x7f050014;
        public static final int menu_settings=0x7f05002b;
        public static final int neterror=0x7f050010;
        public static final int netgridView=0x7f050013;
        public static final int nextbtn=0x7f05001f;
        public static final int pager=0x7f050019;
        public static final int previousbtn=0x7f05001b;
        public static final int progressBar=0x7f05000a;
        public static final int progressBar1=0x7f050029;
        public static final int pullDownFromTop=0x7f050000;
        public static final int pullUpFromBottom=0x7f050001;
        public static final int pull_to_refresh_image=0x7f050027;
        public static final int pull_to_refresh_progress=0x7f050026;
        public static final int pull_to_refresh_text=0x7f050025;
        public static final int radio_btn_app=0x7f050018;
        public static final int radio_btn_category=0x7f050016;
        public static final int radio_btn_download=0x7f050017;
        public static final int radio_btn_suggest=0x7f050015;
        public static final int refresh=0x7f050011;
        public static final int refreshtext=0x7f05000f;
        public static final int setbtn=0x7f050020;
        public static final int setwallbtn=0x7f05001d;
        public static final int sharebtn=0x7f05001c;
        public static final int staticgridView=0x7f050021;
        public static final int table=0x7f05001a;
        public static final int thumbImage=0x7f050022;
        public static final int title=0x7f050005;
        public static final int title_list=0x7f05000d;
        public static final int title_sugguest=0x7f050007;
        public static final int toast_layout_root=0x7f050028;
        public static final int tv_toast=0x7f05002a;
        public static final int webview=0x7f050004;
    }
    public static final class layout {
        public static final int activity_download=0x7f030000;
        public static final int activity_list=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int activity_save_detail=0x7f030003;
        public static final int activity_static=0x7f030004;
        public static final int activity_suggest=0x7f030005;
        public static final int download_galleryitem=0x7f030006;
        public static final int galleryitem=0x7f030007;
        public static final int item_grid_image=0x7f030008;
        public static final int item_grid_view=0x7f030009;
        public static final int pull_to_refresh_header=0x7f03000a;
        public static final int toast=0x7f03000b;
    }
    public static final class menu {
        public static final int main_menu=0x7f0a0000;
    }
    public static final class string {
        public static final int alreadysaved=0x7f08001f;
        public static final int app_name=0x7f080004;
        public static final int deletefail=0x7f08001d;
        public static final int deleteok=0x7f08001c;
        public static final int downloadtitle=0x7f080012;
        public static final int exit=0x7f08000c;
        public static final int finger=0x7f080020;
        public static final int imageview_description=0x7f080009;
        public static final int main_category=0x7f080006;
        public static final int main_download=0x7f080007;
        public static final int main_more=0x7f080008;
        public static final int main_recommen=0x7f080005;
        public static final int message_notice=0x7f08000f;
        public static final int neterr=0x7f080013;
        public static final int netrefresh=0x7f080018;
        public static final int no_network_connection_toast=0x7f08000a;
        public static final int nonet=0x7f080019;
        public static final int notice=0x7f08000e;
        public static final int notsave=0x7f080023;
        public static final int notsdcard=0x7f080022;
        public static final int nowsetting=0x7f08001e;
        public static final int pageend=0x7f080014;
        public static final int pageone=0x7f080015;
        public static final int pull_to_refresh_pull_label=0x7f080000;
        public static final int pull_to_refresh_refreshing_label=0x7f080002;
        public static final int pull_to_refresh_release_label=0x7f080001;
        public static final int pull_to_refresh_tap_label=0x7f080003;
        public static final int ratete=0x7f08000d;
        public static final int recommend=0x7f080025;
        public static final int recommendtitle=0x7f080011;
        public static final int savefail=0x7f08001b;
        public static final int saveok=0x7f08001a;
        public static final int sdcard=0x7f080021;
        public static final int setwallresult_f=0x7f080017;
        public static final int setwallresult_s=0x7f080016;
        public static final int sharewith=0x7f08000b;
        public static final int showfail=0x7f080024;
        public static final int titlelist=0x7f080010;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int PhotoGridLayout=0x7f090002;
        public static final int activitytheme=0x7f090003;
        public static final int like_tab_bottom=0x7f090005;
        public static final int main_tab_bottom=0x7f090004;
    }
    public static final class styleable {
        public static final int[] PullToRefresh={
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005
        };
        public static final int PullToRefresh_adapterViewBackground = 0;
        public static final int PullToRefresh_headerBackground = 1;
        public static final int PullToRefresh_headerTextColor = 2;
        public static final int PullToRefresh_mode = 3;
        public static final int[] row_bg_grid_view={
            0x7f010000, 0x7f010001
        };
        public static final int row_bg_grid_view_row_background = 0;
        public static final int row_bg_grid_view_row_bg_height = 1;
    };
}
