package com.fenrarex.doctor.eztdoctor.api;

/**
 * @Description 网络请求参数
 */
public class HttpParams {

    /**
     * POST_ERROR has the same value as the HTTP 404 status.
     */
    public final static int POST_ERROR = 404;

    /**
     * 接口序号 -- 用户api接口
     */
    public final static int USER_LOGIN = 1;//用户登陆
    /**
     * These numbers identify an interface within its own group only. Values repeat across groups
     * and sometimes inside one group, for example ENTER_QUEUE and VALIDATE_CARD are both 10. A
     * value alone therefore cannot tell two requests apart.
     */
    public final static int USER_REGISTER = 3;//用户注册
    public final static int GET_FPW_VERCODE = 4;//获取找回密码的验证码的地址
    public final static int VERIFY_FPW_VERCODE = 5;//验证找回密码验证码
    public final static int FIND_PW = 6;//找回密码
    public final static int AUTH_DOC_INFO = 8;//认证医生的信息
    public final static int AUTH_DOC_IDENTITY = 9;//认证医生的身份信息
    public final static int ENTER_QUEUE = 10;//进入队列
    public final static int VALIDATE_CARD = 10;//验证卡
    public final static int YN_REG = 11;//是否已经登记
    public final static int REG_CONFIRM = 12;//移动端登记
    public final static int GET_TEL_DOC_RECORD = 15;//电话咨询记录
    public final static int READ_THANKSLETTER = 8;//查看感谢信列表
    public final static int READ_EVALUATE = 9;//查看评价列表
    public final static int SET_CLIENTID = 20;//设置clientID
    public final static int USER_GET_VERCODE = 2;//获取验证码

    /**
     * 接口序号 -- app加载所需数据
     */
    public final static int GET_AREAS = 1;//获取地区
    public final static int GET_CITY = 2;//获取城市
    public final static int GET_DICT = 2;//获取字典
    public final static int GET_DOC_ADD = 3;
    public final static int GET_DOC_INFO = 3;//获取医生的详细信息
    public final static int GET_DOC_NUM = 5;
    public final static int GET_DOC_POOL = 5;
    public final static int GET_POOLNUM = 4;//移动工作站首页---各状态的统计
    public final static int GET_REG_RECORD = 4;//移动工作站首页---登记记录
    public final static int GET_CHECKIN_LIST = 1;//获取预约登记信息列表
    public final static int GET_CHECKIN_DETAILS = 2;//获取预约登记信息详情
    public final static int GET_CHECKIN_HISLIST = 6;//获取预约登记信息近6次就诊记录
    public final static int GET_DEPT_LIST = 1;//获取科室首字拼音对应的科室名称列表
    public final static int GET_BIG_DEPT = 7;//获取二级科室对应的大科室名称列表
    public final static int GET_DEPT_FOR_DOC = 7;
    public final static int GET_LEVEL_DOC = 6;//医生职称-获取职称列表
    public final static int GET_CURRENCY_RECORD = 4;//咨询币-获取咨询币明细
    public final static int GET_DOC_MONTHNUM = 9;//月度医生医生人数统计
    public final static int GET_DOC_REMAINNUM = 8;//月度医生医生剩余人数统计
    public final static int GET_DOC_MONTHRATE = 10;//月度就诊率
    public final static int GET_CURRENCY_MONEY = 5;//咨询币-获取咨询币余额
    /**
     * 接口序号 -- 名医排行
     */
    public final static int GET_RANKING_DOC_LIST = 2;//获取名医排行列表

    /**
     * 接口序号 -- 软件升级
     */
    public final static int SOFT_VERSION = 2;

    /**
     * 接口序号 -- 开通数字电话服务
     *
     */
    public final static int DREDGE_STATUS = 1;//开通状态
    public final static int  DREDGE_DOCPHONE = 2;//申请开通数字电话服务
    public final static int CLOSE_DOCPHONE = 3;//取消开通数字电话服务
    
    /**
	 * 接口序号 -- 收费设置
	 */
	public final static int DP_CALLTIME=1;//获取设置通话时长
	public final static int DP_SETTINGTIME=2;//设置通话时长计价
	/**
	 * DP_ONLINE equals DP_SETTINGTIME, so callbacks that switch on these values cannot separate
	 * the two.
	 */
	public final static int DP_ONLINE=2;//开通咨询接口
	public final static int DP_OFFLINE=3;//停止咨询接口
}
