/*
 * Application subclass built on the QuickSdk base class that stores itself in a static field
 * during onCreate, hands that instance out through getApp, and keeps player details passed in
 * through setters. Many of the callback methods have empty bodies. onSaved is the only method that
 * reads a stored value back.
 */
package cn.cj.gamesdk.jni;

import com.quicksdk.QuickSdkApplication;

public class CJApplication extends QuickSdkApplication 
{
	/**
	 * Stays null until onCreate runs, so getApp returns null before then.
	 */
	private static CJApplication App;
	
	public CJApplication()
	{	
	}

	@Override
	public void onCreate() 
	{	
		System.out.println(" CJApplication ======  6666666666666");
		// Assigned before super.onCreate, so getApp already returns this instance while the base
		// class's onCreate is running.
		App = this;

		super.onCreate();
	}

	@Override
	public void onTerminate() 
	{
		super.onTerminate();
	}



	/**
	 * Declared as Object, so callers must cast the result to CJApplication.
	 */
	public static Object getApp(){
		return App;
	}
	
	
	public void enableLog(boolean open,boolean saveFile)
	{
	}


	public void onFinishLoaded(long finishTime){
	}
	
	//玩家打开注册页回调
	public void onEnterRegisterPage(){

	}
	//玩家打开登录页回调
	public void onEnterLoginPage(){

	}
	//当游戏登录成功后，会回调该方法
	public void onLoginSuccess(String userName){
	}
	
	/**
	 * Stores the level as given, with no range check, so zero or negative values are kept.
	 */
	public void setLevel(int lv)
	{
		try{
			m_level = lv;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void setGender(int gender)
	{
		try{
			m_gender = gender;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void setAge(int age)
	{
		try{
			m_age = age;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void setGameServer(String gameServer)
	{
		try{
			m_gameServer = gameServer;
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	public void setGameServerName(String gameServerName)
	{
		try{
			m_gameServerName = gameServerName;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	// 设置GamerAccountID（比如account id等）
	public void onSetAcountID(String accountId)
	{
		try{
			m_uId = accountId;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	// 仅校验服务器编号是否为数字，异常时打印堆栈
	public void onSaved()
	{
		try{
			// An empty server string skips the parse. A value such as "s1" throws
			// NumberFormatException, and a null set through setGameServer throws
			// NullPointerException; both are caught and printed. The parsed number is discarded,
			// so no field changes.
			if(!m_gameServer.isEmpty())
				Integer.parseInt(m_gameServer);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//设置角色名字
	public void setUName(String name)
	{
		try{
			m_uName = name;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void onBeginPlay()
	{
	}
	public void onEndPlay()
	{
	}


	//玩家切换账号
	public void onSwitchUser(){
	}

	/*玩家退到后台监听*/
	public void onEnterBackground(){
	}


	// --------------- Trading --------------------

	/*玩家确定选择角色以后回调该接口*/
	public void onSelectRole(String role){
	}


	/*玩家选择使用不同方式充值的入口回调该接口，
	 * 并传递进入的来源
	 */
	public void onEnterChargePage(String operate){
	}


	/*玩家支付回调*/
	public void onChargeCallBack(String orderID, String itemID, int money, String bal,float value,String type,int status){

	}


	/*玩家使用金币或者钻石、点券等购买道具以后回调*/
	public void onPurchase(String item,int itemNumber,double priceInVirtualCurrency){
	}


	/*玩家使用道具回调*/
	public void onUse(String item,int itemNumber,double priceInVirtualCurrency){
	}

	// --------------- Mission --------------------

	public void onMissionCallBack(String missionName,int status){
	}


	private String m_uName = "";
	private int m_level = 0;
	private int m_gender = 0;
	private int m_age = 0;

	/**
	 * Starts empty, so onSaved skips its parse until setGameServer stores a value.
	 */
	private String m_gameServer = "";
	private String m_uId = "";
	private String m_gameServerName = "";
}
