/*
 * Global, reassignable settings held in public static fields: server base addresses, logging and
 * timing values, key strings, directory names, a page size and full endpoint URLs. Each URL is
 * built by string concatenation from SERVER_MC, SERVER_PAAS or IMG_SERVER once, when the class is
 * initialized. So a base field must be declared above any URL that uses it, and reassigning a base
 * at runtime leaves URLs already built still pointing at the old address. Every field except
 * GET_CHECKIN_HISLIST is non-final, so any caller can overwrite it. GET_DEPT_FOR_DOC and
 * GET_DEPT_LIST build the identical URL.
 */
package com.fenrarex.doctor.eztdoctor.config;

/**
 * 配置文件
 *
 */

public class EZTConfig {
    /**
     * A bare address with no scheme or port; none of the URL fields in this class are built from
     * it, so changing it leaves every endpoint as it was.
     */
    public static String SERVER_HOST = "192.168.0.135";

    // 我的--正式
    public static String SERVER_MC = "https://mc.service.example/mc";

    // PAAS -- 正式地址
    public static String SERVER_PAAS = "http://paas.service.example/paas";

    /**
     * Has no trailing slash, so the photo prefixes built from it add their own leading slash;
     * DOC_PHOTO and HOS_PHOTO then end in a slash, ready for a file name to be appended.
     */
    public static String IMG_SERVER = "http://images.service.example";

    // 是否打印log 上线时改为false 测试时改为true
    public static boolean IS_PRINT_LOG = false;

    //手机震动时长
    public static int VIBRATOR_DURATION = 300;
    //重新获取验证码的时长
    public static int GET_VERCODE_TIME = 60;
    //httpclient超时时间
    public static int HTTP_TIMEOUT_CONNECTION = 10000;
    /**
     * Second timeout value, set to 10000 like HTTP_TIMEOUT_CONNECTION; the two are separate
     * fields, so each can be tuned on its own.
     */
    public static int HTTP_SOTIMOUT = 10000;


    //账号
    public static String KEY_ACCOUNT = "account";
    //密码
    public static String KEY_PW = "password";
    //是否第一次使用
    public static String KEY_IS_FIRST = "isFirst";
    //是否自动登录
    public static String KEY_IS_AUTO_LOGIN = "isAutoLogin";
    //设置--是否震动
    public static String KEY_SET_VIBRATOR = "isVibrator";
    //设置--是否音频
    public static String KEY_SET_SOUND = "isSound";
    //设置--是否显示通知栏图标
    public static String KEY_SET_SHOW_ICON = "isShowIcon";
    //设置--消息推送的时间段
    public static String KEY_SET_MSG_HINT = "msgHint";
    /**
     * As with the other KEY_ fields, the quoted text is the key itself, so renaming the field is
     * harmless but changing the text changes the key.
     */
    public static String KEY_SET_VERSION_CODE = "versionCode";

    /**
     * Key text for the cid value, following the same rule as the KEY_ fields above.
     */
    public static String KEY_CID = "cid";
    /**
     * The DIR_ values and RES_SAVE_DIR are single path segments with no separator characters.
     */
    public static String DIR_AFINAL_IMG = "afinalImg";
    /**
     * Unlike the lowercase DIR_ values, this text starts with capitals, which matters on
     * case-sensitive file systems.
     */
    public static String RES_SAVE_DIR = "EztUser";
    public static String DIR_SD_CARD_IMG="sdCardImg";
    //语音数据目录
    public static String DIR_METER_AUDIO ="meterAudio";
    /**
     * Paired with DIR_METER_AUDIO; the two audio directories have distinct names.
     */
    public static String DIR_RECEIVE_AUDIO ="receiveAudio";

    //百度绑定的标识
    public static String BAIDU_ISBIND ="BIND_FLAG";

    //每页显示的数量
    public static int PAGE_SIZE = 20;

    /****************************************** 字典表接口 ****************************************************/
    /**
     * 获取字典值
     */
    public static String GET_DICT = SERVER_MC + "/api/v2/base/dictConstant/list.do";

    /**
     * 软件升级接口
     */
    public static String SOFT_VERSION = SERVER_MC + "/api/v2/base/eztVersionUpdate/getInfo.do";
    /**
     * 读取感谢信
     */
    public static String READ_THANKSLETTER = SERVER_MC + "/api/v2/memberCenter/eztThankNote/thankNoteDoctorList.do";
    /**
     * 读取评价
     */
    public static String READ_EVALUATE = SERVER_MC + "/api/v2/memberCenter/eztAfterEvaluation/afterEvaluationDoctorList.do";
    /**
     * 医生头像路径
     */
    public static String DOC_PHOTO = IMG_SERVER + "/images/doctor/ezt/";
    /**
     * 医院头像路径
     */
    public static String HOS_PHOTO = IMG_SERVER + "/images/hospital/fenrarex2.0/";

    /****************************************
     * 用户接口
     ****************************************************/

    public static String USER_LOGIN = SERVER_MC + "/api/v2/eztDoctor/login.do";
    //获取验证码。
    public static String USER_GET_VERCODE = SERVER_MC + "/api/v2/memberCenter/eztUser/sendRegisterSms.do";
    //新版注册
    public static String USER_REGISTER = SERVER_MC + "/api/v2/memberCenter/eztDoctor/regDoctorfStep.do";
    //找回密码获取验证码
    public static String GET_FPW_VERCODE = SERVER_MC + "/api/v2/memberCenter/eztUser/sendSmsforFb.do";

    //新版注册身份验证
    public static String VALIDATE_CARD = SERVER_MC + "/api/v2/memberCenter/eztDoctor/validateCard.do";
    //验证找回密码验证码
    public static String VERIFY_FPW_VERCODE = SERVER_MC + "/api/v2/memberCenter/eztUser/mobileActivationforFb.do";
    //找回密码
    public static String FIND_PW = SERVER_MC + "/api/v2/memberCenter/eztDoctor/backPassword.do";

    /****************************************
     * 通话接口
     ****************************************************/
    //获取开通状态
    public static String DREDGE_STATUS = SERVER_PAAS + "/api/v2/callDoctor/doctor/ctdCallInfo/ynOpen.do";
    //开通电话服务
    public static String DREDGE_DOCPHONE = SERVER_MC + "/api/v2/memberCenter/eztDoctor/openCallDoctorService.do";
    //关闭电话服务
    public static String CLOSE_DOCPHONE = SERVER_MC + "/api/v2/memberCenter/eztDoctor/closeCallDoctorService.do";
    //设置在线
    public static String DP_ONLINE = SERVER_PAAS + "/api/v2/callDoctor/doctor/ctdCallInfo/online.do";
    //设置离线
    public static String DP_OFFLINE = SERVER_PAAS + "/api/v2/callDoctor/doctor/ctdCallInfo/offline.do";

    //获取电话排期信息
    public static String DP_CALLTIME = SERVER_PAAS + "/api/v2/callDoctor/ctdCallSchedule/allList.do";
    //医生电话排期设置
    public static String DP_SETTINGTIME = SERVER_PAAS + "/api/v2/callDoctor/ctdCallScheduleDoctor/setUp.do";
    /*******************************充值有关****************************/
//    获取账户余额接口
    public static String GET_CURRENCY_MONEY=SERVER_MC+"/api/v2/memberCenter/eztUser/getUserAccount.do";
    /**
     * Built on SERVER_PAAS, while the balance and recharge-record URLs around it use SERVER_MC, so
     * moving one base host affects only part of this group.
     */
    public static String GET_REG_RECORD=SERVER_PAAS+"/api/v2/register/regRegister/regRecord.do";
    //账单详情
    public static String GET_TEL_DOC_RECORD=SERVER_PAAS+"/api/v2/callDoctor/patient/ctdCallRecord/userRecord.do";
    //充值记录
    public static String GET_CURRENCY_RECORD=SERVER_MC+"/api/v2/trading/traPrepaid/getCurrencyRecord.do";
    /*****************************************
     * 号源池接口
     ****************************************************/
    //获取医生号源池信息
    public static String GET_DOC_REMAINNUM = SERVER_PAAS + "/api/v2/register/pool/poolNumForDays.do";
    //获取月号源统计
    public static String GET_DOC_MONTHNUM = SERVER_PAAS + "/api/v2/register/pool/poolNumForMonths.do";
    //获取号源月预约率
    public static String GET_DOC_MONTHRATE = SERVER_PAAS + "/api/v2/register/pool/registerNumForMonths.do";
    //医生获取号源池发布排期
    public static String GET_CHECKIN_LIST = SERVER_PAAS + "/api/v2/register/release/doctor/list.do";
    //医生获取历史发布号源列表
    public final static  String GET_CHECKIN_HISLIST=SERVER_PAAS+"/api/v2/register/release/doctor/hisList.do";
    //患者点击发布时间，获取排期信息
    public static String GET_CHECKIN_DETAILS = SERVER_PAAS + "/api/v2/register/release/detail.do";
    //添加排期，加源
    public static String GET_DOC_ADD = SERVER_PAAS + "/api/v2/register/release/doctor/add.do";
    //号源池--获取科室信息
    public static String GET_DEPT_FOR_DOC = SERVER_MC + "/api/v2/memberCenter/eztDept/list.do";
    //号源池--进入号源池
    public static String GET_DOC_POOL = SERVER_PAAS + "/api/v2/register/pool/getDoctorPoolAndroid.do";

    /****************************************
     * 其他接口
     ****************************************************/
    //绑定设备接口
    public static String SET_CLIENTID = SERVER_MC + "/api/v2/login/mobile/setClientid.do";

    //获取科室
    public static String GET_DEPT_LIST = SERVER_MC + "/api/v2/memberCenter/eztDept/list.do";

    /****************************************
     * 挂号接口
     ****************************************************/
    //获取医生排行列表
    public static String GET_RANKING_DOC_LIST = SERVER_PAAS + "/api/v2/register/eztDoctor/generalList.do";
    //获取医生资料
    public static String GET_DOC_INFO = SERVER_MC + "/api/v2/memberCenter/eztDoctor/detail.do";
    //获取最近一周号源数
    public static String GET_POOLNUM = SERVER_PAAS + "/api/v2/register/pool/poolNumForLastWeek.do";
    //获取医生总数与号源池医生总数
    public static String GET_DOC_NUM= SERVER_MC + "/api/v2/memberCenter/eztDoctor/sysDoctorStatistics.do";

    /**
     * Built on SERVER_MC like GET_DOC_NUM above it, whereas the queue and confirmation URLs that
     * follow use SERVER_PAAS.
     */
    public static String GET_LEVEL_DOC= SERVER_MC+"/api/v2/memberCenter/eztDoctor/doctorLevelStatistics.do";
    //预约队列号
    public static String ENTER_QUEUE = SERVER_PAAS + "/api/v2/register/regRegister/enterQueue.do";
    //挂号页面判断是否标记为过号
    public static String YN_REG = SERVER_PAAS + "/api/v2/register/regRegister/ynReg.do";
    //点击确定，取号。
    public static String REG_CONFIRM = SERVER_PAAS + "/api/v2/register/regRegister/confirm.do";
    //分科室排行榜。
    public static String GET_BIG_DEPT = SERVER_MC + "/api/v2/memberCenter/eztDeptCate/list.do";

	/****************************************
     * 个人信息接口
	 ****************************************************/

    //填写医生基础信息
    public static String AUTH_DOC_INFO= SERVER_MC+"/api/v2/memberCenter/eztDoctor/regDoctorStep.do";
    //填写身份证、执业资格证、医师证照片
    public static String AUTH_DOC_IDENTITY= SERVER_MC+"/api/v2/memberCenter/eztDoctor/picDoctorUploads.do";
}
