package com.android.frame.bean;

import java.io.Serializable;

/**
 * 用户类
 * 
 */
public class UserBean extends BaseBean implements Serializable {

	/**
	 * Fixed serial id: keep it unchanged so stored instances still read back after fields change.
	 */
	private static final long	serialVersionUID	= 8664606071267084198L;
	
	/** Constant, DB key USER_ID of String */
	public static final String	USER_ID					= "user_id";
	/** Constant, DB key USER_NAME of String */
	public static final String	USER_NAME				= "username";
	/** Constant, DB key PASSWORD of String */
	public static final String	PASSWORD				= "password";
	/** Constant, DB key SESSION_ID of String */
	public static final String	SESSION_ID				= "session_id";
	/** Constant, DB key AVATAR of String */
	public static final String	AVATAR					= "avatar";
	/** Constant, DB key BIND_SINA of boolean */
	public static final String	BIND_SINA					= "bind_sina";
	/** Constant, DB key BIND_QQ of boolean */
	public static final String	BIND_QQ					= "bind_qq";
	/** Constant, DB key BIND_TECENT of boolean */
	public static final String	BIND_TECENT					= "bind_tecent";
	/** Constant, DB key BIND_RENREN of boolean */
	public static final String	BIND_RENREN					= "bind_renren";
	/** Constant, DB key TOKEN of String  */
	public static final String	TOKEN					= "token";
	
	/**
	 * Key for the email field, named like the DB keys above.
	 */
	public static final String EMAIL = "email";
	

	// 用户ID
	private String				userId;

	// 用户名称
	private String				userName;
	
	//邮箱
	private String email;

	// 用户头像
	private String				avatar;

	// 存储图片的路径
	public static final String	PIC_PATH	= "pic_path";
	// 用户密码
	private String				password;

	// session ID
	private String				sessionId;
	
	//用户绑定新浪帐号标志
	private boolean	bindSina	= false;
	
	//用户绑定QQ帐号标志
	private boolean	bindQQ	= false;
	//用户绑定腾讯用户帐号标志
	private boolean	bindTecent	= false;
	
	//绑定人人
	private boolean	bindRenren	= false;
	
	//user在线Token
	private String	token = "";
	
	//系统消息数据
	private int systemMsgCount;
	
	//站内信条数
	private int inboxMsgCount;
	
	/**
	 * Strings start null except token, which starts empty; flags start false and counts start at
	 * zero.
	 */
	public UserBean() {
		super();
	}

	/**
	 * Getter method for property userId.
	 * 
	 * @return property value of userId
	 */
	public String getUserId() {
		// Null until set, empty string after clear().
		return userId;
	}

	/**
	 * Setter method for property userId.
	 * 
	 * @param userId
	 *            value to be assigned to property userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Getter method for property userName.
	 * 
	 * @return property value of userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Setter method for property userName.
	 * 
	 * @param userName
	 *            value to be assigned to property userName
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Getter method for property password.
	 * 
	 * @return property value of password
	 */
	public String getPassword() {
		// The field is not transient, so it is written out whenever the bean is serialized.
		return password;
	}

	/**
	 * Setter method for property password.
	 * 
	 * @param password
	 *            value to be assigned to property password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Getter method for property sessionId.
	 * 
	 * @return property value of sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Setter method for property sessionId.
	 * 
	 * @param sessionId
	 *            value to be assigned to property sessionId
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Getter method for property avatar.
	 * 
	 * @return property value of avatar
	 */
	public String getAvatar() {
		return avatar;
	}

	/**
	 * Setter method for property avatar.
	 * 
	 * @param avatar
	 *            value to be assigned to property avatar
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Getter method for property bindSina.
	 * 
	 * @return property value of bindSina
	 */
	public boolean isBindSina() {
		return bindSina;
	}

	/**
	 * Setter method for property bindSina.
	 * 
	 * @param bindSina value to be assigned to property bindSina
	 */
	public void setBindSina(boolean bindSina) {
		this.bindSina = bindSina;
	}

	/**
	 * Getter method for property bindQQ.
	 * 
	 * @return property value of bindQQ
	 */
	public boolean isBindQQ() {
		return bindQQ;
	}

	/**
	 * Setter method for property bindQQ.
	 * 
	 * @param bindQQ value to be assigned to property bindQQ
	 */
	public void setBindQQ(boolean bindQQ) {
		this.bindQQ = bindQQ;
	}

	/**
	 * Getter method for property bindTecent.
	 * 
	 * @return property value of bindTecent
	 */
	public boolean isBindTecent() {
		return bindTecent;
	}

	/**
	 * Setter method for property bindTecent.
	 * 
	 * @param bindTecent value to be assigned to property bindTecent
	 */
	public void setBindTecent(boolean bindTecent) {
		this.bindTecent = bindTecent;
	}

	/**
	 * Getter method for property bindRenren.
	 * 
	 * @return property value of bindRenren
	 */
	public boolean isBindRenren() {
		return bindRenren;
	}

	/**
	 * Setter method for property bindRenren.
	 * 
	 * @param bindRenren value to be assigned to property bindRenren
	 */
	public void setBindRenren(boolean bindRenren) {
		this.bindRenren = bindRenren;
	}

	/**
	 * Getter method for property token.
	 * 
	 * @return property value of token
	 */
	public String getToken() {
		// Empty by default; null only if setToken is given null.
		return token;
	}

	/**
	 * Setter method for property token.
	 * 
	 * @param token value to be assigned to property token
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Getter method for property systemMsgCount.
	 * 
	 * @return property value of systemMsgCount
	 */
	public int getSystemMsgCount() {
		// Zero until set; clear() leaves this count unchanged.
		return systemMsgCount;
	}

	/**
	 * Setter method for property systemMsgCount.
	 * 
	 * @param systemMsgCount value to be assigned to property systemMsgCount
	 */
	public void setSystemMsgCount(int systemMsgCount) {
		this.systemMsgCount = systemMsgCount;
	}

	/**
	 * Getter method for property inboxMsgCount.
	 * 
	 * @return property value of inboxMsgCount
	 */
	public int getInboxMsgCount() {
		// Zero until set; clear() leaves this count unchanged.
		return inboxMsgCount;
	}

	/**
	 * Setter method for property inboxMsgCount.
	 * 
	 * @param inboxMsgCount value to be assigned to property inboxMsgCount
	 */
	public void setInboxMsgCount(int inboxMsgCount) {
		this.inboxMsgCount = inboxMsgCount;
	}

	/**
	 * Getter method for property email.
	 * 
	 * @return property value of email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Setter method for property email.
	 * 
	 * @param email value to be assigned to property email
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	
	/**
	 * 清除用户数据
	 * 
	 * @Title: clear
	 */
	public void clear() {
		// Strings become empty rather than null, so callers can compare without null checks after
		// clearing. Both message counts keep their values.
		userId = "";
		userName = "";
		bindSina = false;
		bindQQ = false;
		bindTecent = false;
		bindRenren = false;
		token = "";
		avatar = "";
		sessionId = "";
		email = "";
		password = "";
	}
	
}
