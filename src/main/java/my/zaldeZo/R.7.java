package my.zaldeZo;

// This file is an excerpt of a larger class. It holds the resource ID constants
// for drawables, ids, integers, layouts, raw resources, strings, styles and styleables.
public final class R {

    public static final class style {
        public static final int AppBaseTheme=0x7f060002;

         public final static int AppTheme=0x7f060003;

        /** Semi-transparent, fullscreen dialog style.
         */
         public final static int MyTheme_Dialog_BlackTranslucent_Fullscreen=0x7f060001;

        /** Full-transparent, fullscreen dialog style.
         */
         public final static int MyTheme_Dialog_Transparent_Fullscreen=0x7f060000;

         public final static int dialog=0x7f060004;

         public final static int notitledialog=0x7f060005;

         public final static int waitDialog=0x7f060006;

         public final static int camera_anim_flash_popmenu=0x7f060007;

         public final static int dialog2=0x7f060008;

         public final static int dialog3=0x7f060009;

        public final static int dialog4=0x7f06000a;

        public final static int AlertDialog=0x7f06000b;
    }

    public static final class drawable {
        public static final int share_topic_bg = 0x7f020c4a;
        public static final int share_weibo_poco_normal = 0x7f020c4b;
        public static final int share_weibo_poco_press = 0x7f020c4c;
        public static final int share_weibo_qzone_normal = 0x7f020c4d;
        public static final int share_weibo_qzone_press = 0x7f020c4e;
        public static final int share_weibo_sina_normal = 0x7f020c4f;
        public static final int share_weibo_sina_press = 0x7f020c50;
        public static final int share_weibo_wechat_friend_normal = 0x7f020c51;
        public static final int share_weibo_wechat_friend_press = 0x7f020c52;
        public static final int share_weibo_wechat_normal = 0x7f020c53;
        public static final int share_weibo_wechat_press = 0x7f020c54;
        public static final int sharepage_yasilandai_dialog = 0x7f020c55;
        public static final int sticker_download = 0x7f020c56;
        public static final int sticker_loading = 0x7f020c57;
        public static final int sticker_lock = 0x7f020c58;
        public static final int sticker_new = 0x7f020c59;
        public static final int sticker_none = 0x7f020c5a;
        public static final int sticker_selected = 0x7f020c5b;
        public static final int title = 0x7f020c5c;
        public static final int title_background = 0x7f020c5d;
        public static final int topiclayout_img_right_circle = 0x7f020c5e;
        public static final int topiclayout_img_right_circle_over = 0x7f020c5f;
        public static final int topoiclayout_btn_customtopic_close = 0x7f020c60;
        public static final int topoiclayout_btn_customtopic_close_over = 0x7f020c61;
        public static final int topoiclayout_btn_customtopic_input_left = 0x7f020c62;
        public static final int topoiclayout_btn_customtopic_input_mid = 0x7f020c63;
        public static final int topoiclayout_btn_customtopic_input_right = 0x7f020c64;
        public static final int topoiclayout_page_bg = 0x7f020c65;
        public static final int topoiclayout_split_line = 0x7f020c66;
        public static final int tru_mask1 = 0x7f020c67;
        public static final int tru_mask2 = 0x7f020c68;
        public static final int unlock_download_btn = 0x7f020c69;
        public static final int unlock_icon = 0x7f020c6a;
        public static final int unlock_loading = 0x7f020c6b;
        public static final int unlock_progress = 0x7f020c6c;
        public static final int userinfo_area_edit_ok = 0x7f020c6d;
        public static final int userinfo_area_edit_ok_out = 0x7f020c6e;
        public static final int userinfo_area_edit_ok_over = 0x7f020c6f;
        public static final int userinfo_back_btn = 0x7f020c70;
        public static final int userinfo_back_btn1 = 0x7f020c71;
        public static final int userinfo_back_btn_out = 0x7f020c72;
        public static final int userinfo_back_btn_out1 = 0x7f020c73;
        public static final int userinfo_back_btn_over = 0x7f020c74;
        public static final int userinfo_back_btn_over1 = 0x7f020c75;
        public static final int userinfo_camera_btn = 0x7f020c76;
        public static final int userinfo_camera_btn_out = 0x7f020c77;
        public static final int userinfo_camera_btn_over = 0x7f020c78;
        public static final int userinfo_psw_hide = 0x7f020c79;
        public static final int userinfo_psw_hide_out = 0x7f020c7a;
        public static final int userinfo_psw_hide_over = 0x7f020c7b;
        public static final int userinfo_psw_show = 0x7f020c7c;
        public static final int userinfo_psw_show_out = 0x7f020c7d;
        public static final int userinfo_psw_show_over = 0x7f020c7e;
        public static final int video_record_progress_bg = 0x7f020c7f;
        public static final int video_watermark = 0x7f020c80;
        public static final int vivomask = 0x7f020c81;
    }

    public static final class id {
        public static final int AlipayTitle = 0x7f0b000e;
        public static final int about_app_icon = 0x7f0b0008;
        public static final int about_logo_and_ver = 0x7f0b0009;
        public static final int activity_container = 0x7f0b001e;
        public static final int app_icon = 0x7f0b0010;
        public static final int app_name = 0x7f0b0011;
        public static final int btn_refresh = 0x7f0b000f;
        public static final int clamp = 0x7f0b0000;
        public static final int content_view = 0x7f0b0007;
        public static final int curved = 0x7f0b0003;
        public static final int dialog_button_group = 0x7f0b0016;
        public static final int dialog_content_view = 0x7f0b0015;
        public static final int dialog_divider = 0x7f0b0013;
        public static final int dialog_message = 0x7f0b0014;
        public static final int dialog_split_v = 0x7f0b0018;
        public static final int dialog_title = 0x7f0b0012;
        public static final int head_contentLayout = 0x7f0b001f;
        public static final int head_imgArrow = 0x7f0b0023;
        public static final int head_progressBar = 0x7f0b0024;
        public static final int head_textLastUpdated = 0x7f0b0022;
        public static final int head_textTips = 0x7f0b0021;
        public static final int horizontal = 0x7f0b0005;
        public static final int left_button = 0x7f0b0017;
        public static final int line = 0x7f0b0029;
        public static final int logo = 0x7f0b000b;
        public static final int main = 0x7f0b001d;
        public static final int mainView = 0x7f0b000c;
        public static final int mirror = 0x7f0b0001;
        public static final int newPsw = 0x7f0b002a;
        public static final int newPswScan = 0x7f0b002b;
        public static final int oldPsw = 0x7f0b0027;
        public static final int oldPswScan = 0x7f0b0028;
        public static final int progressbar = 0x7f0b002c;
        public static final int psw = 0x7f0b0026;
        public static final int repeat = 0x7f0b0002;
        public static final int right_button = 0x7f0b0019;
        public static final int select_dialog_listview = 0x7f0b001a;
        public static final int straight = 0x7f0b0004;
        public static final int text = 0x7f0b001c;
        public static final int text1 = 0x7f0b001b;
        public static final int textLayout = 0x7f0b0020;
        public static final int textview_tv = 0x7f0b0025;
        public static final int ver = 0x7f0b000a;
        public static final int vertical = 0x7f0b0006;
        public static final int webView = 0x7f0b000d;
    }    
    public static final class string {
        public static final int app_name = 0x7f080000;
        public static final int app_name2 = 0x7f080001;
        public static final int app_name_recommand = 0x7f080002;
        public static final int cancel = 0x7f080009;
        public static final int cancel_install_alipay = 0x7f080010;
        public static final int cancel_install_msp = 0x7f08000f;
        public static final int confirm_title = 0x7f080007;
        public static final int content_description_icon = 0x7f08000a;
        public static final int download = 0x7f08000d;
        public static final int download_fail = 0x7f08000e;
        public static final int ensure = 0x7f080008;
        public static final int install_alipay = 0x7f080013;
        public static final int install_msp = 0x7f080012;
        public static final int lotter_reconnect_tip = 0x7f080005;
        public static final int lotter_tip1 = 0x7f080003;
        public static final int lotter_tip2 = 0x7f080004;
        public static final int processing = 0x7f08000c;
        public static final int redo = 0x7f080011;
        public static final int refresh = 0x7f08000b;
        public static final int rule_password = 0x7f080014;
        public static final int weibo_send_sina = 0x7f080006;
    }

    public final static class raw {
        public static final int camera_patch = 0x7f050000;
        public static final int config = 0x7f050001;
        public static final int focusing = 0x7f050002;
        public static final int self_capture_sound_center = 0x7f050003;
        public static final int self_capture_sound_down = 0x7f050004;
        public static final int self_capture_sound_down_more = 0x7f050005;
        public static final int self_capture_sound_left = 0x7f050006;
        public static final int self_capture_sound_left_more = 0x7f050007;
        public static final int self_capture_sound_on = 0x7f050008;
        public static final int self_capture_sound_right = 0x7f050009;
        public static final int self_capture_sound_right_more = 0x7f05000a;
        public static final int self_capture_sound_up = 0x7f05000b;
        public static final int self_capture_sound_up_more = 0x7f05000c;
        public static final int start_video = 0x7f05000d;
        public static final int tickta = 0x7f05000e;
    }    
    public static final class layout {
        public static final int about_ex = 0x7f030000;
        public static final int alipay = 0x7f030001;
        public static final int alipay_title = 0x7f030002;
        public static final int applist = 0x7f030003;
        public static final int atlayout_overlay = 0x7f030004;
        public static final int dialog_alert = 0x7f030005;
        public static final int dialog_layout_list = 0x7f030006;
        public static final int dialog_layout_list_item = 0x7f030007;
        public static final int edittext = 0x7f030008;
        public static final int lotter_val = 0x7f030009;
        public static final int main = 0x7f03000a;
        public static final int pull_to_refresh_header = 0x7f03000b;
        public static final int sendblogpage_edittext = 0x7f03000c;
        public static final int textview = 0x7f03000d;
        public static final int userinfo_psw_view = 0x7f03000e;
    }    
    


    public static final class integer {
        public static final int 云相册_上传按钮 = 0x7f0a0028;
        public static final int 云相册_保存到本地 = 0x7f0a002d;
        public static final int 云相册_删除 = 0x7f0a002c;
        public static final int 云相册_多选 = 0x7f0a002a;
        public static final int 云相册_设置 = 0x7f0a0029;
        public static final int 云相册_选图上传按钮 = 0x7f0a002b;
        public static final int 保存页 = 0x7f0a0097;
        public static final int 保存页_分享 = 0x7f0a0098;
        public static final int 保存页_拼图 = 0x7f0a009d;
        public static final int 保存页_简拼 = 0x7f0a009a;
        public static final int 保存页_简拼_下载 = 0x7f0a009b;
        public static final int 保存页_简拼_启动 = 0x7f0a009c;
        public static final int 保存页_美化 = 0x7f0a009e;
        public static final int 保存页_美颜 = 0x7f0a0099;
        public static final int 保存页_返回 = 0x7f0a009f;
        public static final int 保存页_首页 = 0x7f0a00a0;
        public static final int 关于 = 0x7f0a00a9;
        public static final int 冲印_上传素材 = 0x7f0a0074;
        public static final int 冲印_上传素材_成功 = 0x7f0a0075;
        public static final int 冲印_我的订单 = 0x7f0a0073;
        public static final int 冲印_确认订单_加载失败 = 0x7f0a0076;
        public static final int 冲印_马上制作_下一步 = 0x7f0a0071;
        public static final int 冲印_马上制作_添加照片 = 0x7f0a0072;
        public static final int 分享_POCO微博 = 0x7f0a0080;
        public static final int 分享_POCO微博_失败 = 0x7f0a0082;
        public static final int 分享_POCO微博_成功 = 0x7f0a0081;
        public static final int 分享_QQ空间 = 0x7f0a0089;
        public static final int 分享_QQ空间_失败 = 0x7f0a008b;
        public static final int 分享_QQ空间_成功 = 0x7f0a008a;
        public static final int 分享_人人网 = 0x7f0a0086;
        public static final int 分享_人人网_失败 = 0x7f0a0088;
        public static final int 分享_人人网_成功 = 0x7f0a0087;
        public static final int 分享_微信好友_成功 = 0x7f0a007a;
        public static final int 分享_微信朋友圈_成功 = 0x7f0a007b;
        public static final int 分享_拍照 = 0x7f0a0093;
        public static final int 分享_新浪微博 = 0x7f0a007c;
        public static final int 分享_新浪微博_失败 = 0x7f0a007f;
        public static final int 分享_新浪微博_成功 = 0x7f0a007e;
        public static final int 分享_新浪微博_绑定 = 0x7f0a007d;
        public static final int 分享_服务器转发_失败 = 0x7f0a0090;
        public static final int 分享_服务器转发_成功 = 0x7f0a008f;
        public static final int 分享_点击推送内容 = 0x7f0a008e;
        public static final int 分享_点击某个热门标签 = 0x7f0a0091;
        public static final int 分享_登录 = 0x7f0a0077;
        public static final int 分享_登录_注册 = 0x7f0a0078;
        public static final int 分享_登录_注册_成功 = 0x7f0a0079;
        public static final int 分享_简拼 = 0x7f0a0096;
        public static final int 分享_美化 = 0x7f0a0095;
        public static final int 分享_美颜 = 0x7f0a0094;
        public static final int 分享_腾讯微博 = 0x7f0a0083;
        public static final int 分享_腾讯微博_失败 = 0x7f0a0085;
        public static final int 分享_腾讯微博_成功 = 0x7f0a0084;
        public static final int 分享_豆瓣_失败 = 0x7f0a008d;
        public static final int 分享_豆瓣_成功 = 0x7f0a008c;
        public static final int 分享_预览 = 0x7f0a0092;
        public static final int 商业_介绍页 = 0x7f0a00a1;
        public static final int 商业_介绍页_从相册选 = 0x7f0a00a4;
        public static final int 商业_介绍页_填资料 = 0x7f0a00a2;
        public static final int 商业_介绍页_拍一张 = 0x7f0a00a3;
        public static final int 商业_活动列表 = 0x7f0a00a5;
        public static final int 拍照 = 0x7f0a002e;
        public static final int 拍照_前置镜头 = 0x7f0a002f;
        public static final int 拍照_后置镜头 = 0x7f0a0030;
        public static final int 拍照_语音导航 = 0x7f0a0031;
        public static final int 拍照_语音导航_自动拍 = 0x7f0a0032;
        public static final int 拼图_模板拼图_海报 = 0x7f0a0065;
        public static final int 拼图_模板拼图_简单 = 0x7f0a0066;
        public static final int 拼图_简拼_下载 = 0x7f0a0067;
        public static final int 拼图_简拼_启动 = 0x7f0a0068;
        public static final int 拼图_自由拼图 = 0x7f0a0063;
        public static final int 拼图_自由拼图_保存 = 0x7f0a0064;
        public static final int 滤镜页 = 0x7f0a0033;
        public static final int 滤镜页_保存 = 0x7f0a0035;
        public static final int 滤镜页_展开滤镜 = 0x7f0a0037;
        public static final int 滤镜页_美颜 = 0x7f0a0036;
        public static final int 滤镜页_重拍 = 0x7f0a0034;
        public static final int 积分_下载_POCO相机 = 0x7f0a000b;
        public static final int 积分_下载_亲子相机 = 0x7f0a000d;
        public static final int 积分_下载_图片合成器 = 0x7f0a000c;
        public static final int 积分_下载_简客 = 0x7f0a000a;
        public static final int 积分_下载_简拼 = 0x7f0a0009;
        public static final int 积分_下载_美人相机 = 0x7f0a0008;
        public static final int 积分_关联手机 = 0x7f0a0007;
        public static final int 积分_手机注册 = 0x7f0a0001;
        public static final int 积分_每天使用 = 0x7f0a0005;
        public static final int 积分_第一次使用云相册 = 0x7f0a0006;
        public static final int 积分_第三方登录 = 0x7f0a0000;
        public static final int 积分_补充资料_地区 = 0x7f0a0003;
        public static final int 积分_补充资料_性别 = 0x7f0a0002;
        public static final int 积分_补充资料_生日 = 0x7f0a0004;
        public static final int 精品应用 = 0x7f0a006c;
        public static final int 精品应用_POCO应用 = 0x7f0a006e;
        public static final int 精品应用_推荐平台 = 0x7f0a006f;
        public static final int 精品应用_点击下载 = 0x7f0a006d;
        public static final int 精品应用_精品 = 0x7f0a0070;
        public static final int 素材中心_点击某分类 = 0x7f0a0069;
        public static final int 素材中心_解锁 = 0x7f0a006a;
        public static final int 素材中心_解锁_成功 = 0x7f0a006b;
        public static final int 美化_保存按钮 = 0x7f0a003f;
        public static final int 美化_卡片 = 0x7f0a0038;
        public static final int 美化_卡片_写贺卡文字界面 = 0x7f0a0039;
        public static final int 美化_卡片_热门祝福语 = 0x7f0a003a;
        public static final int 美化_卡片_热门祝福语_某一条祝福语 = 0x7f0a003b;
        public static final int 美化_卡片_解锁 = 0x7f0a003d;
        public static final int 美化_卡片_解锁成功 = 0x7f0a003c;
        public static final int 美化_指尖魔法 = 0x7f0a0043;
        public static final int 美化_文字 = 0x7f0a0044;
        public static final int 美化_文字_下载POCO相机 = 0x7f0a0045;
        public static final int 美化_文字_启动POCO相机 = 0x7f0a0046;
        public static final int 美化_毛玻璃 = 0x7f0a0048;
        public static final int 美化_裁剪 = 0x7f0a0040;
        public static final int 美化_装饰 = 0x7f0a0042;
        public static final int 美化_边框 = 0x7f0a0041;
        public static final int 美化_返回按钮 = 0x7f0a003e;
        public static final int 美化_马赛克 = 0x7f0a0047;
        public static final int 美颜 = 0x7f0a0049;
        public static final int 美颜_亮白 = 0x7f0a0051;
        public static final int 美颜_保存 = 0x7f0a005f;
        public static final int 美颜_取消 = 0x7f0a0060;
        public static final int 美颜_对比按钮 = 0x7f0a004f;
        public static final int 美颜_彩妆 = 0x7f0a004b;
        public static final int 美颜_彩妆_定点 = 0x7f0a0062;
        public static final int 美颜_彩妆_解锁 = 0x7f0a004c;
        public static final int 美颜_彩妆_解锁成功 = 0x7f0a004d;
        public static final int 美颜_微甜 = 0x7f0a005c;
        public static final int 美颜_性感 = 0x7f0a0056;
        public static final int 美颜_无 = 0x7f0a0054;
        public static final int 美颜_暖风 = 0x7f0a005d;
        public static final int 美颜_朦胧 = 0x7f0a005b;
        public static final int 美颜_梦幻 = 0x7f0a005a;
        public static final int 美颜_清新 = 0x7f0a0058;
        public static final int 美颜_清晰 = 0x7f0a0059;
        public static final int 美颜_滤镜 = 0x7f0a004e;
        public static final int 美颜_田园 = 0x7f0a0057;
        public static final int 美颜_细节 = 0x7f0a0053;
        public static final int 美颜_美形 = 0x7f0a004a;
        public static final int 美颜_美形_定点 = 0x7f0a0061;
        public static final int 美颜_自定义 = 0x7f0a0055;
        public static final int 美颜_自然 = 0x7f0a0052;
        public static final int 美颜_赫本 = 0x7f0a005e;
        public static final int 美颜_轻微 = 0x7f0a0050;
        public static final int 菜单_app评分 = 0x7f0a0023;
        public static final int 菜单_个人中心 = 0x7f0a0021;
        public static final int 菜单_云相册入口 = 0x7f0a0027;
        public static final int 菜单_关于我们 = 0x7f0a0025;
        public static final int 菜单_欢迎页 = 0x7f0a0022;
        public static final int 菜单_相机设置 = 0x7f0a0026;
        public static final int 菜单_问题反馈 = 0x7f0a0024;
        public static final int 萌大头_保存 = 0x7f0a00ad;
        public static final int 萌大头_保存_QQ空间 = 0x7f0a00b1;
        public static final int 萌大头_保存_QQ空间_成功 = 0x7f0a00b5;
        public static final int 萌大头_保存_微信好友 = 0x7f0a00ae;
        public static final int 萌大头_保存_微信好友_成功 = 0x7f0a00b2;
        public static final int 萌大头_保存_微信朋友圈 = 0x7f0a00af;
        public static final int 萌大头_保存_微信朋友圈_成功 = 0x7f0a00b3;
        public static final int 萌大头_保存_新浪微博 = 0x7f0a00b0;
        public static final int 萌大头_保存_新浪微博_成功 = 0x7f0a00b4;
        public static final int 萌大头_加装饰界面 = 0x7f0a00ab;
        public static final int 萌大头_定点 = 0x7f0a00aa;
        public static final int 萌大头_拖动条界面 = 0x7f0a00ac;
        public static final int 设置 = 0x7f0a00a6;
        public static final int 设置_新功能介绍 = 0x7f0a00a8;
        public static final int 设置_问题反馈 = 0x7f0a00a7;
        public static final int 颜值王_QQ空间 = 0x7f0a00ba;
        public static final int 颜值王_其他banner通道 = 0x7f0a00b6;
        public static final int 颜值王_微信好友 = 0x7f0a00b7;
        public static final int 颜值王_微信朋友圈 = 0x7f0a00b8;
        public static final int 颜值王_新浪微博 = 0x7f0a00b9;
        public static final int 首页 = 0x7f0a000e;
        public static final int 首页_冲印 = 0x7f0a0013;
        public static final int 首页_商业_右上 = 0x7f0a0016;
        public static final int 首页_商业_左下 = 0x7f0a0015;
        public static final int 首页_商业_第二屏下方大圆 = 0x7f0a0018;
        public static final int 首页_商业_第二屏左上 = 0x7f0a0017;
        public static final int 首页_拼图 = 0x7f0a0010;
        public static final int 首页_素材中心 = 0x7f0a0014;
        public static final int 首页_美化 = 0x7f0a0011;
        public static final int 首页_美颜 = 0x7f0a000f;
        public static final int 首页_菜单 = 0x7f0a0020;
        public static final int 首页_趣玩 = 0x7f0a0012;
        public static final int 首页_趣玩_KISS = 0x7f0a001e;
        public static final int 首页_趣玩_动态贴纸 = 0x7f0a001a;
        public static final int 首页_趣玩_圆形banner = 0x7f0a001b;
        public static final int 首页_趣玩_小时光 = 0x7f0a001f;
        public static final int 首页_趣玩_指尖魔法 = 0x7f0a001d;
        public static final int 首页_趣玩_萌大头 = 0x7f0a001c;
        public static final int 首页_趣玩_颜值王 = 0x7f0a0019;
    }

    public static final class styleable {
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_border_color = 4;
        public static final int RoundedImageView_border_width = 3;
        public static final int RoundedImageView_corner_radius = 2;
        public static final int RoundedImageView_mutate_background = 5;
        public static final int RoundedImageView_oval = 6;
        public static final int RoundedImageView_riv_border_color = 13;
        public static final int RoundedImageView_riv_border_width = 12;
        public static final int RoundedImageView_riv_corner_radius = 7;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 10;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 11;
        public static final int RoundedImageView_riv_corner_radius_top_left = 8;
        public static final int RoundedImageView_riv_corner_radius_top_right = 9;
        public static final int RoundedImageView_riv_mutate_background = 14;
        public static final int RoundedImageView_riv_oval = 15;
        public static final int RoundedImageView_riv_tile_mode = 16;
        public static final int RoundedImageView_riv_tile_mode_x = 17;
        public static final int RoundedImageView_riv_tile_mode_y = 18;
        public static final int RoundedImageView_scaleType = 1;
        public static final int WheelPicker_wheel_data = 0;
        public static final int WheelPicker_wheel_direction = 2;
        public static final int WheelPicker_wheel_item_count = 7;
        public static final int WheelPicker_wheel_item_index = 3;
        public static final int WheelPicker_wheel_item_index_height_maximum = 5;
        public static final int WheelPicker_wheel_item_index_width_maximum = 4;
        public static final int WheelPicker_wheel_item_same_size = 6;
        public static final int WheelPicker_wheel_item_space = 8;
        public static final int WheelPicker_wheel_style = 1;
        public static final int WheelPicker_wheel_text_color = 12;
        public static final int WheelPicker_wheel_text_maximum_height = 11;
        public static final int WheelPicker_wheel_text_maximum_width = 10;
        public static final int WheelPicker_wheel_text_size = 9;
        public static final int[] RoundedImageView = {0x0101011d, 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
                0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011};
        public static final int[] WheelPicker = {0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
                0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e};
    }

}
