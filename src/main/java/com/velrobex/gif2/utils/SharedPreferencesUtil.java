/*
 * Wraps one private preferences file, named by LocalName, to store plain strings, a play-switch
 * flag, string lists and JSON arrays. Each method opens the file through the context passed to the
 * constructor and writes with commit, so a save is on disk before it returns. String lists are
 * spread over indexed keys plus a size key. The four subscription lists are stored as JSON text
 * under fixed keys, written through saveArraytoSp and read back through getArrayfromeSp.
 */
package com.velrobex.gif2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;

public class SharedPreferencesUtil {

    private Context context;
    private String LocalName = "sp";
    private String SubscribeKey = "Subscribe";
    private String OtherSubscribeKey = "OtherSubscribe";
    private String SubscribeIDKey = "SubscribeID";
    private String OtherSubscribeIDKey = "OtherSubscribeID";
    private String CollectionKey = "collection";
    private String PlaySwitch = "PlaySwitch";

    public SharedPreferencesUtil(Context context1) {
        context = context1;
    }

    public void saveData(String key,String value){
        SharedPreferences sp = context.getSharedPreferences(LocalName,Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key,value);
        ed.commit();
    }
    public String getData(String key){
        SharedPreferences sp = context.getSharedPreferences(LocalName,Context.MODE_PRIVATE);
        // Returns null when the key was never saved.
        return sp.getString(key,null);
    }

    public void saveGifSwitch(boolean isplay){
        SharedPreferences sp = context.getSharedPreferences(LocalName,Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(PlaySwitch, isplay);
        ed.commit();
    }

    public boolean getGifSwitch(){
        SharedPreferences sp = context.getSharedPreferences(LocalName,Context.MODE_PRIVATE);
        // Defaults to true, so playback is on until false is saved.
        boolean result = sp.getBoolean(PlaySwitch, true);
        return result;
    }

    public void setCollectionArray(String key,ArrayList<String> sArray){
        SharedPreferences sp = context.getSharedPreferences(LocalName,Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // For key "fav" with two items the file holds fav_size=2, fav_0 and fav_1. A shorter list
        // only lowers the size, so higher-index entries stay in the file but are never read.
        ed.putInt(key + "_size", sArray.size());
        for (int i = 0; i < sArray.size(); i++) {
            ed.remove(key + "_" + i);
            ed.putString(key + "_" + i, sArray.get(i));
        }
        ed.commit();
    }

    public ArrayList<String> getCollectionArray(String key){
        SharedPreferences sp = context.getSharedPreferences(LocalName,Context.MODE_PRIVATE);
        ArrayList<String> sArray = new ArrayList<>();
        // A missing size reads as 0 and gives an empty list, and an index key absent from the file
        // adds a null element.
        int size = sp.getInt(key + "_size", 0);
        for (int i = 0; i < size; i++) {
            sArray.add(sp.getString(key + "_" + i, null));
        }
        return sArray;
    }

    public void saveSubscribe(JSONArray jsonArray){
        saveArraytoSp(SubscribeKey,jsonArray);
    }

    public JSONArray getSubscribe(){
        return getArrayfromeSp(SubscribeKey);
    }

    public void saveSubscribeID(JSONArray jsonArray){
        saveArraytoSp(SubscribeIDKey,jsonArray);
    }

    public JSONArray getSubscribeID(){
        return getArrayfromeSp(SubscribeIDKey);
    }

    public void saveOtherSubscribe(JSONArray jsonArray){
        saveArraytoSp(OtherSubscribeKey,jsonArray);
    }

    public JSONArray getOtherSubscribe(){
        return getArrayfromeSp(OtherSubscribeKey);
    }

    public void saveOtherSubscribeID(JSONArray jsonArray){
        saveArraytoSp(OtherSubscribeIDKey,jsonArray);
    }

    public JSONArray getOtherSubscribeID(){
        return getArrayfromeSp(OtherSubscribeIDKey);
    }

    public void saveArraytoSp(String key,JSONArray jsonArray){
        SharedPreferences sp = context.getSharedPreferences(LocalName,Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // The array's JSON text is the stored value, and a null array throws NullPointerException
        // here.
        ed.putString(key, jsonArray.toString());
        ed.commit();
    }
    public JSONArray getArrayfromeSp(String key){
        JSONArray jsonArray = null;
        SharedPreferences sp = context.getSharedPreferences(LocalName,Context.MODE_PRIVATE);
        // An unset key passes null to the JSONArray constructor, which throws. The catch swallows
        // that and any parse error, so callers get null, not an empty array.
        try {
            jsonArray = new JSONArray(sp.getString(key,null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }
}
