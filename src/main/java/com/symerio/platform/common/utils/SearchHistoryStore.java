/*
 * Wraps one SharedPreferences file for string and boolean settings plus a search history kept as a
 * single comma-separated string. getInstance caches the first instance, so its preferences come
 * from the first context passed in. addHistory appends new terms at the end and getHistory returns
 * them newest first. Writes use commit, which stores synchronously.
 */
package com.symerio.platform.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore {
    /**
     * Key of the comma-joined history string.
     */
    private final String historyKey="seek_past";
    private SharedPreferences prefs;
    private static SearchHistoryStore instance;

    public SearchHistoryStore(Context context){
        prefs = context.getSharedPreferences("wuyou",Context.MODE_PRIVATE);
    }

    public static SearchHistoryStore getInstance(Context context){
        if (instance==null){
            instance=new SearchHistoryStore(context);
        }
        return instance;
    }


    /**
     * 保存字符串
     */
    public void putString(String key,String value){
        prefs.edit().putString(key,value).commit();
    }

    /**
     * 获取字符串，可以有默认值，也可以没有
     */
    public String getString(String key,String...values){
        // Without a default the fallback is an empty string.
        if(values == null || values.length <= 0){
            return prefs.getString(key, "");
        } else {
            return prefs.getString(key, values[0]);
        }
    }

    /**
     * 保存boolean值
     */
    public void putBoolean(String key,Boolean value){
        prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * 获取boolean值,可以有默认值，也可以没有
     */
    public Boolean getBoolean(String key,Boolean...values){
        // Without a default the fallback is false.
        if(values.length > 0){
            return prefs.getBoolean(key, values[0]);
        }
        return prefs.getBoolean(key, false);
    }


    public List<String> getHistory(Context context) {
        String history = readHistory(context);
        List<String> list=null;
        // Returns null, not an empty list, when nothing is stored or after clearHistory.
        if (history==null){
            return list;
        }
        // The list is reversed so the latest term comes first. split drops trailing empty parts,
        // so a stored "a," yields just ["a"].
        String[] strings=history.split(",");
        list=new ArrayList<>();
        for (int i=strings.length;i>0;i--) {
            list.add(strings[i-1]);
        }

        return list;
    }

    private String readHistory(Context context) {
        return prefs.getString(historyKey,null);
    }

    /**
     * 添加一条搜索记录，已存在的记录不重复添加
     */
    public void addHistory(Context context,String data) {
        if(data.isEmpty() || data.equals("")){
            return;
        }
        String histroy = readHistory(context);
        if(histroy == null){
            // The first term is stored with a trailing comma, such as "a,". The next add gives
            // "a,,b", which the replace below turns into "a,b".
            histroy = data + ",";

            prefs.edit().putString(historyKey,histroy).commit();
        }else {
            String[] datas = histroy.split(",");

            boolean repeat=false;
            // Only exact matches count as duplicates, and an existing term keeps its old position.
            for(int i=0;i<datas.length;i++){
                if(datas[i].equals(data)){
                    repeat=true;
                }
            }
            if(!repeat){
                histroy += "," + data;
                histroy=histroy.replace(",,",",");
                prefs.edit().putString(historyKey,histroy).commit();

            }

        }
    }

    public void clearHistory(Context context){
        // Storing null removes the key, so readHistory returns null afterwards.
        prefs.edit().putString(historyKey,null).commit();
    }
}
