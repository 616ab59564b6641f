/*
 * Reads and writes user records in an ORMLite table through the user DAO of the DatabaseHelper
 * singleton, matched on the "EaseMobUserName" column. saveUserInfo first looks the record up with
 * getUserInfo, then creates or updates it.
 */
package com.symerio.platform.common.easuiUtils;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.symerio.platform.common.utils.ImageLoader2;

import java.sql.SQLException;

/**
 * 缓存用户的相关信息
 */
public class UserInfoCache {

	/**
	 * 获取用户信息
	 * @param easeMobUserName 环信用户名
	 * @return UserApiModel
	 */
	public static UserApiModel getUserInfo(String easeMobUserName){
		DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        Dao<UserApiModel, Integer> dao = dbHelper.getUserDao();
        try {
        	// queryForFirst yields the first matching row, or null when none matches, so duplicate
        	// names resolve to one row.
        	return dao.queryBuilder().where().eq("EaseMobUserName", easeMobUserName).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            Log.i("UserInfoCacheSvc", "getUserInfo异常~");
        }
        // Reached only after an SQLException; the null is the same as "not found", so a failed
        // lookup leads saveUserInfo to create a new row.
        Log.i("UserInfoCacheSvc", "getUserInfo失败~");
        return null;
	}
	
	/**
	 * 保存用户信息
	 * @param easeMobUserName 环信用户名
	 * @param username 用户名
	 * @param headImg  用户头像
	 * @return 是否保存成功
	 */
	public static boolean saveUserInfo(String easeMobUserName,String username, String headImg){
		try {
            Dao<UserApiModel, Integer> dao = DatabaseHelper.getInstance().getUserDao();
            
            UserApiModel app = getUserInfo(easeMobUserName);
            int result = 0;
            if (app == null) {
            	app = new UserApiModel();
            	app.setUsername(username);
            	// The stored image path is always photoPrefix plus the passed headImg, on both the
            	// create and the update branch.
            	app.setHeadImg(ImageLoader2.getInstance().photoPrefix+headImg);
                app.setEaseMobUserName(easeMobUserName);
                result = dao.create(app);
			} else{
				app.setUsername(username);
				app.setHeadImg(ImageLoader2.getInstance().photoPrefix+headImg);
                app.setEaseMobUserName(easeMobUserName);
                result = dao.update(app);
			}
            
            // create and update return the number of rows changed; 0 means false.
            if(result > 0)
                return true;
        } 
		catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
	}
}
