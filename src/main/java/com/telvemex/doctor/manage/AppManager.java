/*
 * Stores app settings and login state in one private SharedPreferences file, reached through a
 * lazily created singleton. Each getter and setter opens that file through getPref and reads or
 * writes a key with commit, so writes are synchronous and most setters return whether the write
 * succeeded. Login state is a uid string where "0" means logged out: setUid and clearLoginInfo
 * write "0", getUid defaults to it, and isLogin tests against it. autoClear keeps a stored call
 * counter to decide when the picture or cache folder should be cleared.
 */
package com.telvemex.doctor.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.telvemex.doctor.ECApplication;
import com.telvemex.doctor.common.utils.FileSizeUtil;
import com.telvemex.doctor.model.Table.UserInfo;

import java.io.File;

public class AppManager {

	/**
	 * Volatile so the unsynchronized first check in getInstance sees a fully constructed instance.
	 */
	private static volatile AppManager appConfigManager = null;
	private final Context CONTEXT;
	
	private AppManager() {
		// Taken once from ECApplication and kept for the singleton's lifetime.
		CONTEXT = ECApplication.getContext();
	}
		/**
		 * 获取配置管理类实现单例模式
		 * 采用Double Checked Locking解决同步
		 * @return AppManager
         */
		public static AppManager getInstance() {
			if (appConfigManager == null) {
				synchronized (AppManager.class) {
					if (appConfigManager == null) {
						appConfigManager = new AppManager();
					}
				}
			}
			return appConfigManager;
		}

	/**
	 * 是否是第一次运行程序
	 * @return isFrist
     */
	public boolean isFirst() {
		SharedPreferences sp = getPref();
		boolean first = sp.getBoolean(IS_FIRST, true);
		// Only the first call after install or after clear() returns true, because that call also
		// writes false.
		if (first) {
			sp.edit().putBoolean(IS_FIRST, false).commit();
		}
		return first;
	}
	
	/**
	 * 设置自动登录
	 * @param autoLogin
	 */
	public void setAutoLogin(boolean autoLogin){
		SharedPreferences sp = getPref();
		sp.edit().putBoolean(AUTO_LOGIN, autoLogin).commit();
	}
	
	/**
	 * 获取自动登录
	 * @return
	 */
	public boolean getAutoLogin(){
		SharedPreferences sp = getPref();
		return sp.getBoolean(AUTO_LOGIN, false);
	}
	
	/**
	 * 保存uid
	 * @param uid
	 */
	public boolean setUid(String uid){
		// A null uid is stored as "0", the logged-out marker that isLogin checks.
		String flagUid = uid==null?"0":uid;
		SharedPreferences sp = getPref();
		return sp.edit().putString(UID,flagUid).commit();
	}

	
	/**
	 * 获取uid
	 * @return uid
	 */
	public String getUid(){
		SharedPreferences sp = getPref();
		return sp.getString(UID, "0");
	}

    /**
     * 保存UserName
     * @param userName
     */
    public boolean setUserName(String userName){
        SharedPreferences sp = getPref();
        return sp.edit().putString(USERNAME, userName).commit();
    }



    /**
     * 获取UserName
     * @return userName
     */
    public String getUserName(){
        SharedPreferences sp = getPref();
        return sp.getString(USERNAME, null);
    }

    /**
     * 保存Name
     * @param name
     */
    public boolean setName(String name){
        SharedPreferences sp = getPref();
        return sp.edit().putString(NAME, name).commit();
    }



    /**
     * 获取Name
     * @return name
     */
    public String getName(){
        SharedPreferences sp = getPref();
        return sp.getString(NAME, null);
    }
	
	/**
	 * 判断是否需要自动清理文件
	 * @return
	 */
	public boolean autoClear(Context context){
		boolean isSuccess = false;
		SharedPreferences sp = getPref();
		// num is a call counter that advances only while the folder size is reported in MB or GB.
		int num = sp.getInt(START_NUMBER, 0);
		File file;
		//如果有SD卡
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			file = new File(Environment.getExternalStorageDirectory(),"And_Six/pic");
		}else{
			file = context.getCacheDir();
		}
		
		String fileSize = FileSizeUtil.getInstance().getAutoFileOrFilesSize(file);
		
		// Sizes in other units never trigger clearing and leave the counter unchanged.
		if(fileSize.endsWith("MB")||fileSize.endsWith("GB")){
			// Drops the two-letter unit, e.g. "120MB" becomes "120".
			String number = fileSize.substring(0, fileSize.length()-2);
			Double size = Double.valueOf(number);
			// Only every ninth counted call checks the size. Counts 0 to 7 just advance the
			// counter. At 8, a size over MAXSIZE MB or any GB size returns true and wraps the
			// counter to (8+1)%9 = 0, while a smaller size leaves it at 8 so the next call checks
			// again.
			if(num==8){
				if((fileSize.endsWith("MB")&&size>MAXSIZE)||fileSize.endsWith("GB")){
					isSuccess = true;
					sp.edit().putInt(START_NUMBER, (num+1)%NUMBER).commit();
				}
			}else{
				sp.edit().putInt(START_NUMBER, (num+1)%NUMBER).commit();
			}
		}
		return isSuccess;
	}

	public UserInfo getLoginInfo(){
		SharedPreferences sp = getPref();

		// Missing keys come back as null here, unlike getUid, which defaults to "0".
		String uid = sp.getString(UID, null);
		String userName = sp.getString(USERNAME, null);
        String name = sp.getString(NAME, null);

        UserInfo userInfo = new UserInfo();
        userInfo.setId(uid);
        userInfo.setUserName(userName);
        userInfo.setName(name);

		return userInfo;
	}

	public void setLoginInfo(UserInfo userInfo){
		SharedPreferences sp = getPref();
		// Three separate commits. Putting a null id removes the key, so isLogin then falls back to
		// "0" and reports logged out.
		sp.edit().putString(UID, userInfo.getId()).commit();
		sp.edit().putString(USERNAME, userInfo.getUserName()).commit();
        sp.edit().putString(NAME, userInfo.getName()).commit();
	}

	public void clearLoginInfo(){
		SharedPreferences sp = getPref();
		// The uid goes back to "0" so isLogin returns false. Putting null for the other two keys
		// removes them.
		sp.edit().putString(UID, "0").commit();
		sp.edit().putString(USERNAME, null).commit();
        sp.edit().putString(NAME, null).commit();
	}

	public void clear(){
		SharedPreferences sp = getPref();
		// Removes every key, so isFirst returns true again and push, auto-login and other settings
		// revert to their read defaults.
		sp.edit().clear().commit();
	}
    
    private SharedPreferences getPref(){
    	// All state lives in the private "SixsixManager" preferences file.
    	return CONTEXT.getSharedPreferences("SixsixManager", Context.MODE_PRIVATE);
    }

 	public String getImeiNo() {
        SharedPreferences sp = getPref();
        return sp.getString(IMEI_NO,null);
    }
    
    public boolean setImeiNo(String imei_no) {
    	SharedPreferences sp = getPref();
    	return sp.edit().putString(IMEI_NO,imei_no).commit();
    }
    
    public String getNoticeId()
    {
        SharedPreferences sp = getPref();
        return sp.getString(NOTICE_ID,null);
    }
    
    public boolean setNoticeId(String noticeId)
    {
    	SharedPreferences sp = getPref();
    	return sp.edit().putString(NOTICE_ID,noticeId).commit();
    }
    
    public String getSplashImg()
    {
        SharedPreferences sp = getPref();
        return sp.getString(SPLASH_IMG,null);
    }
    
    public boolean setSplashImg(String imgUrl)
    {
    	SharedPreferences sp = getPref();
    	return sp.edit().putString(SPLASH_IMG,imgUrl).commit();
    }

    public boolean isLogin(){

        // Logged in means the stored uid is anything other than "0"; a missing uid also counts as
        // logged out.
        return !getPref().getString(UID,"0").equals("0");
    }


    public boolean isPush(){
    	SharedPreferences sp = getPref();
    	// Push and attention push default to on, while in-app push below defaults to off.
    	return sp.getBoolean(IS_PUSH, true);
    }

    public boolean setPush(boolean is_push){
    	SharedPreferences sp = getPref();
    	return sp.edit().putBoolean(IS_PUSH,is_push).commit();
    }

    public boolean isAttentionPush(){
        SharedPreferences sp = getPref();
        return sp.getBoolean(IS_ATTENTION_PUSH, true);
    }

    public boolean setAttentionPush(boolean is_attention_push){
        SharedPreferences sp = getPref();
        return sp.edit().putBoolean(IS_ATTENTION_PUSH,is_attention_push).commit();
    }

    public boolean isPushInApp(){
    	SharedPreferences sp = getPref();
    	return sp.getBoolean(IS_PUSH_IN_APP, false);
    }
    
    public boolean setPushInApp(boolean is_push_in_app){
    	SharedPreferences sp = getPref();
    	return sp.edit().putBoolean(IS_PUSH_IN_APP,is_push_in_app).commit();
    }



	public boolean isShowPs(){
        SharedPreferences sp = getPref();
        // Stored under the key "count" and false until setShowPs writes it.
        return sp.getBoolean(IS_PS_FIRST,false);
    }

    public boolean setShowPs(boolean isFirstPs){
        SharedPreferences sp = getPref();
        return sp.edit().putBoolean(IS_PS_FIRST,isFirstPs).commit();
    }


 	
    private static final String USERNAME = "userName";
    private static final String NAME = "name";
    private static final String UID = "uid";
    private static final String IS_FIRST="isFirst";
    private static final String IS_PUSH="is_push";
    private static final String IS_PUSH_IN_APP="is_push_in_app";
    private static final String AUTO_LOGIN="autoLogin";
    private static final String START_NUMBER="start_num";
    private static final String IMEI_NO="imei_no";
    private static final String NOTICE_ID="notice_id";
    private static final String SPLASH_IMG="splash_img";
    private static final String IS_PS_FIRST="count";
	private static final String IS_ATTENTION_PUSH = "is_attention_push";

    /**
     * NUMBER is the counter modulus in autoClear; MAXSIZE is its MB threshold.
     */
    public static final int NUMBER=9;
    public static final double MAXSIZE=80;
}
