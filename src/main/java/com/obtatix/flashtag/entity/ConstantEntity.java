/*
 * Holds the app-wide constants: server endpoint URLs built by appending paths to URL, which is
 * derived from BASE_URL; the OrderRule values sent as the orderRule request parameter; intent
 * extra keys; activity request codes; and the list page size. BASE_URL is read once from the
 * system property "flashtag.baseUrl" (with a default) when the class loads. The final URL fields
 * are then built from it in declaration order, so setting the property after the class is loaded
 * has no effect on them. URLPATH is the only URL field that is not final, so other code can
 * reassign it at runtime.
 */
package com.obtatix.flashtag.entity;

public class ConstantEntity {
	// 基地址
	public final static String BASE_URL = System.getProperty("flashtag.baseUrl", "http://www.app-host.example/haitao/");
	/**
	 * Each constant carries the exact string the server expects for orderRule, and callers send
	 * getValue() rather than name(); AttentionFragmentNew, for example, sends ATTENTION as
	 * "attention", whereas name() would give the upper-case "ATTENTION".
	 */
	public static enum OrderRule {
		HOME("home"), 
		HOT("hot"), 
		ADSORSPECIALS("adsOrSpecials"), 
		ATTENTION("attention"), 
		FOLDER("folder"),
		NOTEDETAIL("noteDetail"),
		MYNOTES("myNotes"),
		ALLNOTES("allNotes"),
		SELLNOTES("sellNotes"),
		HOTTESTTAG("hottestTag"),
		GENERALNOTES("generalNotes"),
		COLLECTION("collection");

		/**
		 * Set once by the constructor, so each constant's wire string cannot change after the enum
		 * is loaded.
		 */
		private final String value;
		OrderRule(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}
	}

	/**
	 * Every endpoint below is URL plus a path, so this prefix must end in a slash; the default
	 * BASE_URL does, but a property value without a trailing slash would join its last segment
	 * straight onto "app/".
	 */
	public final static String URL = BASE_URL + "app/";
	/**
	 * Unlike the other URLs this is not final; the "../" segment is kept literally in the string,
	 * since nothing here normalizes the path.
	 */
	public static String URLPATH = BASE_URL + "../haitao_res/";
	public final static String GET_SYS_AND_HOTTAGS = URL
			+ "getSysAndHotTags";
	public final static String GET_ShelvesByScore = URL
			+ "getshelvesByScore";
	public final static String GET_NOTELIST = URL + "noteList";
	public final static String GET_FOLDERSORSHELVES = URL
			+ "getFoldersOrshelves";
	public final static String GET_GETCOMMONPATH = URL + "getCommonPath";
	public final static String GET_ATTENTION = URL + "attention";
	public final static String GET_ADVICE = URL + "advice";
	public final static String GET_RESETPW = URL + "resetPW";
	public final static String GET_POPULARCOUNTRIES = URL + "getCountries";
	public final static String GET_FINDSELLERSBYCOUNTRY = URL
			+ "findSellersByCountry";

	public final static String GET_BuyShelfApply = URL + "buyShelfApply";
	public final static String GET_TRADERECORDS = URL + "tradeRecords";
	public final static String GET_REPORTNOTE = URL + "reportNote";

	public final static String GET_PRAISE = URL + "praise";

	/**
	 * GET_MODIFYINFO and GET_Modify_Info resolve to the same endpoint string.
	 */
	public final static String GET_MODIFYINFO = URL + "modifyInfo";
	// 个人中心修改用户信息
	public final static String GET_Modify_Info = URL + "modifyInfo";

	// 个人中心消息获取
	public final static String GET_New_Message = URL + "newMessage";
	// 个人中心检查是否有新的评论
	public final static String GET_Check_NewComment = URL
			+ "checkNewComment";
	public final static String GET_Check_NewFolloweds = URL
			+ "checkNewFolloweds";
	public final static String GET_Check_NewLike = URL + "checkNewLike";
	public final static String GET_Check_SysInfo = URL + "checkSysInfo";

	public final static String GET_VALIDATEACCOUNT = URL
			+ "validateAccount";
	public final static String GET_VERIFICATIONCODE = URL
			+ "verificationCode";
	public final static String GET_REGISTER = URL + "register";
	public final static String GET_THIRDPARTY = URL + "thirdparty";
	
	//获取文件夹
	public final static String Custom_Folder = URL + "customFolder";
	//删除文件夹
	public final static String Del_CustomFolders = URL + "delCustomFolders";
	//修改文件夹名字
	public final static String Modify_CustomFolder = URL + "modifyCustomFolder";
	//获取我关注的
	public final static String Get_Attentions = URL + "getAttentions";
	//申请提现
	public final static String Receive_Alipay = URL + "receiveAlipay";
	//物流城市
	public final static String GET_ONECITY = URL + "oneCity";
	//我的导购任务
	public final static String GET_PAYSHELFRECORD = URL + "payShelfRecord";
	//任务信息列表显示
	public final static String GET_PAYSHELFINFO = URL + "getPayShelfInfo";
	public final static String GET_LOCAL_ADDRESS = URL + "getLocalAddress";
	//上传地址信息
	public final static String GET_UPLOADADDRESS = URL + "uploadAddress";
	public final static String GET_TurnToSeller = URL + "turnToSeller";
	//继续任务
	public final static String GET_ContinueShelfApply = URL + "continueShelfApply";
	//兑换记录
	public final static String Exchange_History = URL + "exchangeHistory";
	public final static String GET_Specials_Or_Ads = URL + "specialsOrAds";
	//获取提现协议
	public final static String Get_Protocol = URL + "getProtocol";
	//是否有提现资格
	public final static String My_Result = URL + "myResult";
	//相关的交易
	public final static String GET_ACTIONABOUTTRADE = URL + "actionAboutTrade";

	
	// 微信分享
	public final static String WECHATSHAREURL = BASE_URL+"share.jsp";// 微信分享用到的精简笔记
	public final static String WECHATSHARETITLE = "买咩";// 微信分享用到的精简笔记的标题
	public final static String WECHATSHARETEXT = "买咩-海外代购";// 微信分享用到的精简笔记的文字
	// 笔记详情列表中，底部评论列表中最多显示的评论条数
	public final static int MAX_NOTE_DETAIL_LIST = 40;
	// 用户赠送的最大标记数
	public final static int MAX_NOTE_TAG = 4;
	// 点赞的浮点数，评论区有多少符合点赞浮点数的红心
	public final static float LIKE_FL = 0.8f;

	/**
	 * Intent extra key under which a NoteBean travels as a Parcelable; AttentionFragmentNew puts
	 * it when opening NoteDetailActivity, so the receiver must read with this same key.
	 */
	public static final String NOTE_BEAN = "noteBean";
	public static final String TYPE_FOLDER = "folderType";
	public static final String ID_FOLDER = "folderId";

	// 列表的长度，用于下拉刷新
	public final static int GET_LIST_COUNT = 8;

	public final static String GET_SEARCHUSERS = URL + "searchUsers";

	/**
	 * 获取我的用户信息
	 */
	public final static String GET_UserInfo = URL + "userProfile";

	/**
	 * Same string as GET_NOTELIST; AttentionFragmentNew uses neither and builds the address itself
	 * from URL plus "noteList".
	 */
	public final static String NOTELIST = URL + "noteList";
	public final static String GET_LOGOUT = URL + "logout";

	/**
	 * 更新到最后一条数据
	 */
	public final static String LASTDATA = "已经更新到最后一条数据";
	/**
	 * 登录
	 */
	public final static String GET_LOGIN = URL + "login";

	// 图片编辑类型
	public static final String PIC_TYPE = "editType";
	// 进入编辑页
	public static final int REQUEST_PIC_EDIT = 18;
	// 进入编辑页
	public static final int REQUEST_PIC_EDITOP = 20;
	// 进入标签页面
	public static final int REQUEST_TAG = 13;
	// 分享到文件夹页面
	public static final int REQUEST_FOLDER = 14;
	// 分享回调
	public static final int REQUEST_SHARE = 12;
	/**
	 * Request codes have to stay distinct so a result handler can tell callers apart; the values
	 * currently in use are 12, 13, 14, 16, 18 and 20.
	 */
	public static final int REQUEST_PAY_FOLDER = 16;
	// 标签名称
	public final static String TEXT_TAG = "tagText";
	// 文件夹名称
	public final static String TEXT_FOLDER = "folderText";
	// 分享的文件夹内容标题
	public final static String TEXT_SHARE = "shareText";
	/**
	 * Plain strings sent as request parameter values; ORDER_RULE_HOME equals
	 * OrderRule.HOME.getValue(), while "48hot" and "newest" have no enum counterpart.
	 */
	public final static String TYPE_ALL = "all";
	public final static String TYPE_LESS = "less";
	public final static String TYPE_YES = "yes";
	public final static String ORDER_RULE_HOT = "48hot";
	public final static String ORDER_RULE_NEW = "newest";
	public final static String ORDER_RULE_HOME = "home";
	public final static String TYPE_NO = "no";

	/**
	 * Key names for passing a note's description and picture between screens.
	 */
	public static final String BUY_NOTE_DESC = "buy_note_desc";
	public static final String BUY_NOTE_PIC = "buy_note_pic";
	
}
