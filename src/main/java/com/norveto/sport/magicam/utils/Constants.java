/*
 * Holds app-wide values as static fields: preference names and keys, storage paths under the root
 * returned by BitmapUtils.getSDPath(), camera network addresses, and numeric codes for messages,
 * screens, option lists and camera commands. Every derived string is computed once when the class
 * initializes, so later changes to HOST or to the storage root do not reach URL_RTSP, AMBA_URL or
 * the paths. The many non-final int and String fields can be reassigned at runtime by any code.
 */
package com.norveto.sport.magicam.utils;

public class Constants {

	/** SharedPreferences的名字**/
	public static final String SHAREDPREFERENCES_NAME = "aee_pref";
	/** The camera's address: the system property camera.host, else 192.168.42.1. */
	public static String HOST = System.getProperty("camera.host", "192.168.42.1");
	/**
	 * RTSP地址
	 */
	public static String URL_RTSP = "rtsp://" + HOST + "/live";
	
	public static int LAND_DIVIDE = 5;
	public static int PORT_DIVIDE = 3;

	/**数据记录**/
	public static final String PERMISSION = "settable";
	/**
	 * These are plain string keys. Changing a key's text means lookups with the new text no longer
	 * match entries written under the old one.
	 */
	public static final String KEY_VIEW = "view";
	public static final String KEY_SIZE = "size";
	public static final String KEY_SIZE_CAPTURE = "size_capture";
	public static final String KEY_LOW_BATTERY_AUTOMATIC_RETURN = "low_battery_automatic_return";
	public static final String KEY_DISCONNET_STATUS = "disconnet_status";
	public static final String KEY_ALTITUDE_RESTRICTIONS = "altitude_restrictions";

	/**相机设置选择KEY**/
	public static final String KEY_PARAMETER_UNIT = "parameter_unit";
	public static final String KEY_PREVIEW_PICTURE = "preview_picture";
	public static final String KEY_FAST_SHOT_NUM = "fast_shot_num";
	public static final String KEY_RECORD_STOP = "record_stop";
	public static final String KEY_FPV_MODE = "FPV_mode";
	public static final String KEY_DOWNLOAD_HIGH_QUALITY = "download_high_quality";


	public static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	public static final String KEY_GROUND_STATION = "ground_station";
	public static final String KEY_AUTO_HIDE_TOOLBAR = "auto_hide_toolbar";
	public static final String KEY_WELCOME_PAGE = "welcome_page";
	public static final String KEY_BIT_RATE = "bit_rate";
	public static final String KEY_AUTO_CONT = "auto_cont";
	
	/**选项块标记**/
	public static final int BASE_INT = 32768;
	/**软件更新包下载路径**/
	public static String DOWNLOAD_PATH = BitmapUtils.getSDPath() + "/AEE/updateApk";

	/** 保存图片的文件夹 **/
	public static String GALLERY_PATH = BitmapUtils.getSDPath() + "/DCIM/Camera";

	/**
	 * Like every path here, it is fixed when the class loads, so whatever getSDPath() returns at
	 * that moment stays in effect.
	 */
	public static String AEE_GALLERY_PATH = BitmapUtils.getSDPath() + "/AEE/Camera";

	/** 软件更新信息地址 **/
	public static String URL_UPLOAD_APP = "http://git.example/vendor/app/raw/master/version_android.xml";

	/** 时间戳 **/
	public static final String URL_ADD = "@@22@@";
	/**AEE**/
	public static int AEE_DEFAULT = 0x810;//固定值
	public static int AEE_UPDATE_DETECTON = 0x811;//检测更新
	public static int AEE_POWER_ON = 0x812;//开机引导
	public static int AEE_WIFI_CONNECT_STATUS = 0x813;//连接相机wifi
	public static int AEE_WIFI_CONNECT_SETUP = 0x814;//wifi未连接
	public static int AEE_WIFI_FIRST_CONNECT = 0x815;//wifi第一次连接
	public static int AEE_PREVIEW = 0x816;//预览界面选择
	public static int AEE_CONTROL_PLANE = 0x817;//操作界面选择
	public static int AEE_CONTROL_RECORD = 0x818;//录像按钮
	public static int AEE_CONTROL_SNAP2 = 0x819;//拍照按钮
	public static int AEE_CONTROL_ZOOM_IN = 27;//放大
	public static int AEE_CONTROL_ZOOM_OUT = 28;//缩小
	/**地面站**/
	public static int AEE_CONTROL_STATUS = 2332;//操作界面--状态参数
	public static int AEE_EARTH_CONTROL_PLAN = 2333;//地面站操作界面
	public static int AEE_EARTH_STATION_SETUP = 2334;//地面站设置界面
	public static int AEE_EARTH_PREVIEW = 2335;//地面站预览界面
	public static int AEE_EARTH_PROMPT_DOWLOAD_MAP = 2336;//提示下载地图界面
	public static int AEE_EARTH_STATUS_PARAM = 2337;//状态参数
	public static int AEE_EARTH_ELECTRIC = 2338;//电子围栏界面
	/**多媒体**/
	public static int AEE_VIDEO_SERIES_STREAM_PLAY = 2339;//视频串流播放界面
	public static int AEE_VIDEO_DOWNLOAD_PLAY = 2340;//视频下载播放界面
	public static int AEE_DOSSIER_CHANGE_DSP_IPONE = 2341;//文件夹右上角更改显示状态
	public static int AEE_DOSSIER_ORDERING = 2342;//文件夹右上角排序
	public static int AEE_DOSSIER_CHOOSE = 2343;//文件夹右上角选择
	public static int AEE_DOSSIER_DOWNLOAD = 2344;//文件夹界面下载
	public static int AEE_DOSSIER_DEL = 2345;//文件夹界面删除
	public static int AEE_DOSSIER_SHARE = 2346;//文件夹界面分享
	/**设置设置**/
	//相机设置
	public static int AEE_CAMERA_VIDEO_STAMP = 2347;//视频时间戳
	public static int AEE_CAMERA_PHOTO_STAMP = 2348;//照片时间戳
	public static int AEE_CAMERA_VIDEO_QUALITY = 2349;//视频质量
	public static int AEE_CAMERA_VIDEO_SENSOR = 2350;//视频传感器
	public static int AEE_CAMERA_VIDEO_FOV = 2351;//视频视场角
	public static int AEE_CAMERA_180_VIDEO_ROTATE = 2352;//180度视频旋转
	public static int AEE_CAMERA_PHOTO_MODE = 19;//照片模式
	public static int AEE_CAMERA_RECODER_MODE = 18;//录像模式
	public static int AEE_CAMERA_PHOTO_SENSOR = 2354;//照片传感器
	public static int AEE_CAMERA_PHOTO_PARAM = 2355;//照片参数
	public static int AEE_CAMERA_SOUND = 2356;//声音
	public static int AEE_CAMERA_INDICATOR_LIGHT = 2357;//指示灯
	public static int AEE_CAMERA_SETIP_SYSTEM_TYPE = 2358;//制式
	public static int AEE_CAMERA_SETUP_LANGUAGE = 2359;//语言
	//app设置
	public static int AEE_APP_DOWNLOAD_SIZE = 2360;//下载质量
	public static int AEE_APP_DEL_CLEAR_STORAGE = 2361;//删除or清空缓存
	public static int AEE_APP_DOWNLOAD_MAP = 2362;//下载地图（强制下载）
	public static int AEE_APP_FOUND = 2363;//发现页面
	public static int AEE_APP_AUTO_OCCULTATION = 2364;//自动隐藏工具栏
	public static int AEE_APP_DISCONNECT = 2365;//断网返航设置
	public static int AEE_APP_PREVIEW_INTERFACE = 2366;//预览界面
	public static int AEE_APP_PARAM_UNIT = 2367;//参数单位
	public static int AEE_APP_ERATH_STATUS = 2368;//地面站状态
	public static int AEE_APP_FPV_MODE = 2369;//fpv模式
	public static int AEE_APP_MIC = 2370;//麦克风
	public static int AEE_APP_WELCOME_PAGE = 2371;//欢迎界面
	public static int AEE_PARAM_DEFINED = 2372;
	public static int AEE_NEW_FUNC = 2373;
	public static int AEE_FILE_PLAYBACK = 2374;
	public static int AEE_CODE = 2375;
	public static int AEE_SYSTEM = 2376;
	public static int AEE_LANGUAGE = 2377;
	public static int AEE_SENSOR = 2378;
	
	/**
	 * Each offset from 1 to 25 above BASE_INT (32768) is used exactly once across the SWITCH_ and
	 * SELECT_ constants, so these codes are distinct; for example, SWITCH_MAINACTIVITY is 32769. A
	 * new code needs offset 26 or higher to stay distinct, and being final ints, these can serve
	 * as case labels.
	 */
	public static final int SWITCH_GUIDACTIVITY = BASE_INT + 2;
	public static final int SWITCH_MAINACTIVITY = BASE_INT + 1;
	public static final int SWITCH_CHANGE_STATUS = BASE_INT + 13;
	public static final int SWITCH_SETUP_KEY_TONE = BASE_INT + 16;
	public static final int SWITCH_PHOTO_SELFTIMER = BASE_INT + 14;
	public static final int SWITCH_PHOTO_TLM = BASE_INT + 15;

	public static final int SWITCH_SETUP_SELFLAMP = BASE_INT + 17;
	public static final int SWITCH_SETUP_OSD = BASE_INT + 18;
	public static final int SWITCH_SETUP_POWEROFF = BASE_INT + 19;

	public static final int SWITCH_VIDEO_TIME_LAPSE = BASE_INT + 22;
	public static final int SWITCH_VIDEO_STANDARD = BASE_INT +20;
	public static final int SWITCH_FORMAT = BASE_INT + 24;
	public static final int SWITCH_RECOVER_SETTINGS = BASE_INT + 25;
	public static final int SWITCH_LOOP_BACK = BASE_INT + 23;
	public static final int SWITCH_LANGUAGE = BASE_INT + 21;
	
	
	/**
	 * SettingActivity passes these as the fromFlag extra: SELECT_PARAMETER_UNIT is 32771 and
	 * SELECT_PREVIEW_PICTURE is 32772.
	 */
	public static final int SELECT_PARAMETER_UNIT = BASE_INT + 3;
	public static final int SELECT_PREVIEW_PICTURE = BASE_INT + 4;
	public static final int SELECT_DISCONNET_STATUS = BASE_INT + 5;
	public static final int SELECT_RECORD_SIZE = BASE_INT + 6;
	public static final int SELECT_RECORD_VIEW = BASE_INT + 7;
	public static final int SELECT_SIZE_CAPTURE = BASE_INT + 8;
	public static final int SELECT_FAST_SHOT_NUM = BASE_INT + 9;
	
	
	public static final int SWITCH_SOCKET_STATUS_CHANGE = BASE_INT + 10;
	public static final int SWITCH_SOCKET_SEND_MSG = BASE_INT + 11;
	public static final int SWITCH_SOCKET_RECEIVE_MSG = BASE_INT + 12;

	
	
	/**
	 * Evaluated in int arithmetic: 100 * 1024 * 1024 * 3 = 314,572,800, which is below
	 * Integer.MAX_VALUE (2,147,483,647). A factor of 21 or more in place of 3 would overflow.
	 */
	public static final int DISKCACHESIZE = 100 * 1024 * 1024 * 3;// 缓存最大容量
	/**
	 * 50 * 1024 * 1024 = 52,428,800.
	 */
	public static final int MEMORYCACHESIZE = 50 * 1024 * 1024;	// 内存缓存最大容量
	public static final int MAX_DOWNLOAD = 10;	// 最大线程数
	/**
	 * Although final, it is computed at class load from getSDPath(). SettingActivity both measures
	 * and deletes this directory, so pointing it elsewhere changes what the clear button removes.
	 */
	public static final String DISKCACHEPATH = BitmapUtils.getSDPath() + "/AEE/ImageLoaderCache";// 缓存路径
	/**
	 * Matches the suffix used in DISKCACHEPATH; keep the two in step when changing either.
	 */
	public static final String RELATIVE_PATH = "/AEE/ImageLoaderCache";
	public static String WIFI_CONF_PATH = BitmapUtils.getSDPath() + "/AEE/MISC/wifi.conf";
	/**
	 * Built from HOST at class load, like URL_RTSP, so a later change to HOST leaves this value
	 * unchanged.
	 */
	public static String AMBA_URL = "http://" + HOST + "/DCIM/100MEDIA/";
	/**相机命令**/
	public static int AMBA_GET_SETTING = 7;
	public static int AMBA_SET_SETTING = 6;
	public static int AMBA_GET_ALL_CURRENT_SETTINGS = 8;
	public static int AMBA_FORMAT = 11;

	public static int AMBA_GET_SPACE = 5;
	public static int AMBA_GET_NUMB_FILES = 6;
	public static int AMBA_NOTIFICATION = 7;
	public static int AMBA_BURNIN_FW = 8;
	public static int AMBA_GET_SINGLE_SETTING_OPTIONS = 9;
	public static int AMBA_PUT_GPS_INFO = 10;
	public static int AMBA_GET_DEVICEINFO = 11;
	public static int AMBA_GET_BATTERY_LEVEL = 13;
	public static int AMBA_DIGITAL_ZOOM = 14;
	public static int AMBA_DIGITAL_ZOOM_INFO = 15;
	public static int AMBA_CHANGE_BITRATE = 16;
	
	//general_cmd
	public static int AMBA_START_SESSION = 1;
	public static int AMBA_STOP_SESSION = 2;
	public static int AMBA_START_ENCODE = 12;
	public static int AMBA_STOP_ENCODE = 13;
	public static int AMBA_RESETVF = 259;
	public static int AMBA_STOP_VF = 260;
	
	//capture_cmd
	public static int AMBA_RECORD_START = 3;
	public static int AMBA_RECORD_STOP = 4;
	public static int AMBA_GET_RECORD_TIME = 515;
	public static int AMBA_FORCE_SPLIT = 516;
	public static int AMBA_TAKE_PHOTO = 5;
	public static int AMBA_CONTINUE_CAPTURE_STOP = 770;
	
	//media_cmd
	public static int AMBA_GET_THUMB = 1025;
	public static int AMBA_GET_MEDIAINFO = 1026;
	public static int AMBA_SET_MEDIA_ATTRIBUTE = 1027;
	public static int AMBA_DEL_FILE = 10;
	
	//filesystem_cmd
	public static int AMBA_LS = 1282;
	public static int AMBA_CD = 1283;
	public static int AMBA_PWD = 1284;
	public static int AMBA_GET_FILE = 1285;
	public static int AMBA_PUT_FILE = 1286;
	public static int AMBA_CANCEL_GET_FILE = 1287;
	
	//wifi_cmd
	public static int AMBA_WIFI_RESTART = 1537;
	
	//boss_cmd
	public static int AMBA_BOSS_DZOOM_WIDE = 1824;
	public static int AMBA_BOSS_DZOOM_TELE = 1825;
	//各种选项的切换时间
	public static final long DELAY_TIME = 2000;
	/**
	 * 0x801 to 0x80d are 2049 to 2061, just below the 0x810 block above.
	 */
	public static int AEE_WIFI_STATUS_DISPLAY = 0x801;					//wifi状态显示
	public static int AEE_CHECK_DEVICE_BEACON = 0x802;					//检测设备心跳
	public static int AEE_EN_DIS_PLANE_BUTTON = 0x803;					//使能禁止飞机按钮
	public static int AEE_LOW_ELECTRIC_SIGNAL_ALARM = 0x804;		//电量不足时信号报警
	public static int AEE_RETURN_TO_BASE = 0x805;      					//电量低时返回基地
	public static int AEE_SOMATOCEPTOR_OPERATION = 0x806;			//传感器操作
	public static int AEE_SETUP_PID_PASSWORD = 0x807;      				//设置pid密码
	public static int AEE_DOWNLOAD_FILE = 0x808;      						//下载文件
	public static int AEE_WIFI_CONNECT = 0x809;      						//wifi已连接		
	public static int AEE_WIFI_NO_CONNECT = 0x80a;     					//wifi未连接			
	public static int AEE_PLATFORM_AND_CONTROL = 0x80b;	   		//小平台以及云台版本
	public static int AEE_VERSION = 0x80c;      								//版本
	public static int AEE_WEB_CUSTOM = 0x80d;      							//定制web平台
	/**
	 * These three sit in the same small range as AEE_CONTROL_ZOOM_IN and AEE_CONTROL_ZOOM_OUT (27,
	 * 28) and the photo and recorder modes (19, 18).
	 */
	public static int AEE_TAKE_FASTPHOTO = 24;
	public static int AEE_TAKE_LAPSEPHOTO = 23;
	public static int AEE_STOP_LAPSEPHOTO = 26;
	
}
