package url;

/**
 * Holds the request addresses as public static Strings, which callers read directly; nothing here
 * builds, joins or checks a URL.
 */
public class ServerUrl {

	/**
	 * Only this field holds the bare host, while each URL below repeats it as literal text, so
	 * changing IP alone leaves them pointing at the old host.
	 */
	public static final String IP="203.0.113.1";
	
	public static final String IDENTIFICATION_SUBMIT = "http://203.0.113.1:8080/springQuartz/Member/saveprove";//身份认证
	
	public static final String LOGIN = "http://203.0.113.1:8080/springQuartz/Member/login";//登录
	public static final String REGISTER = "http://203.0.113.1:8080/springQuartz/Member/registered";//注册
	public static final String NAME = "http://203.0.113.1:8080/springQuartz/Member/registeredName";//验证用户名
	public static final String PASSWORD_UPDATE="http://203.0.113.1:8080/springQuartz/Member/updatePassword";//修改密码
	public static final String SEND_SERVICE ="http://203.0.113.1:8080/springQuartz/Chat/sendMess";//消息发送
	/**
	 * Ends in "memberId=", so the caller appends the member id to form the full request, e.g.
	 * GET_HEAD + 42 gives "...loadHeadImg?memberId=42".
	 */
	public static final String GET_HEAD="http://203.0.113.1:8080/springQuartz/Member/loadHeadImg?memberId=";//加载头像
	public static final String UPLOAD_HEAD_PICTURE="http://203.0.113.1:8080/springQuartz/Member/changeHeadImg";//上传头像
	
	/**
	 * Same path as basic_load but with a query prefix that still needs the member id appended; the
	 * two are separate literals, so editing one does not change the other.
	 */
	public static final String PERSONAL_INFORMATION="http://203.0.113.1:8080/springQuartz/Member/personCenterinit?memberId=";//加载用户信息
	/**
	 * Holds the same address as basic_update; both must be kept in step by hand if the endpoint
	 * moves.
	 */
	public static final String PERSONAL_INFORMATION_SAVE="http://203.0.113.1:8080/springQuartz/Member/updatePerson";//保存用户基本信息
	
	/**
	 * From here on most fields lack final, so any code can reassign them at runtime and every
	 * later reader sees the new value.
	 */
	public static String Message="http://203.0.113.1:8080/springQuartz/Member/addMesBoard";//发表留言
	
	public static String Comment="http://203.0.113.1:8080/springQuartz/Member/addComment";//发表评论
	
	public static String Comment_load="http://203.0.113.1:8080/springQuartz/Member/loadComment";//加载评论
	
	public static String Online_type="http://203.0.113.1:8080/springQuartz/Member/loadExpert";//加载服务
	
	public static String Online="http://203.0.113.1:8080/springQuartz/Member/expertSearch";//筛选专家
	
	public static String Online_all="http://203.0.113.1:8080/springQuartz/Member/expertOnline";//在线专家
	
	public static String guangzhu="http://203.0.113.1:8080/springQuartz/Member/addAttention";//加关注
	
	public static String cash_load="http://203.0.113.1:8080/springQuartz/Member/loadMemberCharge";//加载兼职
	
	public static String cash_add="http://203.0.113.1:8080/springQuartz/Member/addMemberCharge";//添加兼职
	
	public static String cash_change="http://203.0.113.1:8080/springQuartz/Member/updateMemberCharge";//修改兼职
	
	public static String education_load="http://203.0.113.1:8080/springQuartz/Member/loadEdu";//加载学历
	
	public static String education_add="http://203.0.113.1:8080/springQuartz/Member/addEdu";//添加学历

	public static String basic_load="http://203.0.113.1:8080/springQuartz/Member/personCenterinit";//加载基本信息
	
	public static String basic_update="http://203.0.113.1:8080/springQuartz/Member/updatePerson";//修改基本信息
	
	public static String edu_update="http://203.0.113.1:8080/springQuartz/Member/updateEdu";//修改学历信息
	
	public static String card_update="http://203.0.113.1:8080/springQuartz/Member/updateBcard";//修改名片
	
	/**
	 * The address to check is appended after "email=", and the request goes to another host, not
	 * the springQuartz server.
	 */
	public static final String CHECK_EMAIL="http://v.juhe.cn/verifyemail/query?key=YOUR_API_KEY&email=";//邮箱验证
	
	public static String GET_BACK_PASSWORD="http://203.0.113.1:8080/springQuartz/Member/backPassword";//忘记密码
	
	/**
	 * Uses a second host and port 8888 rather than the springQuartz server on 8080.
	 */
	public static final String CODE = "http://203.0.113.2:8888/sms.aspx";//获取验证码
	
	public static String home_load="http://203.0.113.1:8080/springQuartz/Member/loadHome";//加载我的主页信息
	
	public static String prove_load="http://203.0.113.1:8080/springQuartz/Member/proveinit";//加载认证
	
	public static String prove_update="http://203.0.113.1:8080/springQuartz/Member/updateprove";//修改认证

	/**
	 * These and the other Publish paths sit beside Member in the same application, sharing host
	 * and port.
	 */
	public static String txt_save="http://203.0.113.1:8080/springQuartz/Publish/publicArticle";//添加文章
	
	public static String txt_pic="http://203.0.113.1:8080/springQuartz/Publish/changeCover";//添加文章封面
	
	public static String fb_load="http://203.0.113.1:8080/springQuartz/Publish/loadAllArticle";//加载发布
	
	public static String gz_cancel="http://203.0.113.1:8080/springQuartz/Member/cancelAttention";//取消关注
	
	public static String txt_delete="http://203.0.113.1:8080/springQuartz/Publish/deleteArticle";//删除文章
	
	public static String ly_load="http://203.0.113.1:8080/springQuartz/Member/loadMesBoard";//加载留言
	
	/**
	 * Together with look_money, targets the Charge path rather than Member or Publish.
	 */
	public static String add_money="http://203.0.113.1:8080/springQuartz/Charge/recharge";//充值
	
	public static String look_money="http://203.0.113.1:8080/springQuartz/Charge/getChargeRecord";//查看交易
	
}
