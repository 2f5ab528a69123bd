/*
 * Keeps a login flag and a user id in the private "LoginValues" preferences file. CreateSession
 * writes both and sets the flag, checklogin reads the flag with false as its default, and
 * logoutUser clears every key in the file. All writes use commit, which saves synchronously before
 * returning.
 */
package com.torranex.concerts.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    private Context context;
    private static String LOGIN_VALUES = "LoginValues";
    public static String IS_USER_LOGIN = "Is_Login";
    public static String USER_ID = "User_Id";
    public PreferenceUtils(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(LOGIN_VALUES, Context.MODE_PRIVATE);
        // One editor is created per instance and reused for every write.
        editor=sharedPreferences.edit();
    }
    public void CreateSession(String UserId){
        editor.putString(USER_ID,UserId);
        editor.putBoolean(IS_USER_LOGIN,true);
        editor.commit();
    }
    public boolean checklogin(){
        return sharedPreferences.getBoolean(IS_USER_LOGIN,false);
    }
    public void logoutUser(){
        editor.clear();
        editor.commit();
    }
}
