/*
 * Keeps a worker's profile, session, service-type lists and a service cart in the app's default
 * SharedPreferences, reached through one shared instance. savePersonInfo turns a server profile
 * into several stored strings: a "personInfo" JSON object of chosen fields, the raw type array
 * under "typelist", and parallel name and url arrays under "typeinfo" and "typeurl". Most getters
 * re-read and re-parse "personInfo" on each call and return a fixed fallback when it is empty or
 * cannot be parsed. The cart is a JSON array under "cart" whose entries are matched by
 * "childtypeid" and carry a "count"; the position-based methods index into that array, and
 * removing an entry shifts every later position down by one. Every write goes through commit(), so
 * it is stored before the method returns.
 */
package com.calverio.calverio_master.BaseStorage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PLPLocalStorage {

    /**
     * Created eagerly when the class loads; with the constructor private, getSington is the only
     * way to reach it, and it holds no state of its own.
     */
    private static final PLPLocalStorage singleObj = new PLPLocalStorage();

    private PLPLocalStorage() {

    }

    public static PLPLocalStorage getSington() {

        return singleObj;
    }

    /**
     * Returns -1 when saveData has never stored a value under this key.
     */
    public int getData(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("userName", -1);
    }

    public void saveData(Context context, int name) {
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("userName", name);
        mEditor.commit();

    }

    public void saveSessionID(Context context, String sessionID) {
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("sessionID", sessionID);
        mEditor.commit();

    }

    public String getSessionID(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("sessionID", "");
    }

    public void saveCityCode(Context context, String cityCode) {
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("cityCode", cityCode);
        mEditor.commit();

    }

    public String getCityCode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("cityCode", "");
    }

    /**
     * Replaces the stored profile instead of merging with it, so fields absent from jsonObject are
     * dropped. The "personInfo" entry is committed before "typeinfo" is read, so a profile without
     * a "typeinfo" array throws JSONException after the profile is already saved.
     */
    public void savePersonInfo(Context context, JSONObject jsonObject) throws JSONException {

        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mSharedPreferences.edit();

        Map<String, String> map = new HashMap<String, String>();

        // The password is not kept on the device.
        map.put("password", "");
        // optString yields an empty string when the field is missing, so "ordercount" is present
        // in every saved profile, which lets getOrderCount use getString.
        map.put("ordercount",jsonObject.optString("ordercount"));
        // getString turns numbers into strings, so an id of 42 is stored as "42"; the int getters
        // below rely on org.json converting such numeric strings back.
        if (jsonObject.has("username"))
            map.put("username", jsonObject.getString("username"));
        if (jsonObject.has("photo"))
            map.put("photo", jsonObject.getString("photo"));
        if (jsonObject.has("tel"))
            map.put("tel", jsonObject.getString("tel"));
        if (jsonObject.has("jobnumber"))
            map.put("jobnumber", jsonObject.getString("jobnumber"));
        if (jsonObject.has("id"))
            map.put("id", jsonObject.getString("id"));
        if (jsonObject.has("appstatus"))
            map.put("appstatus", jsonObject.getString("appstatus"));
        if (jsonObject.has("truename"))
            map.put("truename", jsonObject.getString("truename"));
        if (jsonObject.has("is_selfmoney"))
            map.put("is_selfmoney", jsonObject.getString("is_selfmoney"));
        if (jsonObject.has("is_idcard"))
            map.put("is_idcard", jsonObject.getString("is_idcard"));
        if (jsonObject.has("typedetail"))
            map.put("typedetail", jsonObject.getString("typedetail"));
        if (jsonObject.has("class"))
            map.put("class", jsonObject.getString("class"));
        if (jsonObject.has("photocount"))
            map.put("photocount", jsonObject.getString("photocount"));
        if (jsonObject.has("pushtime"))
            map.put("pushtime", jsonObject.getString("pushtime"));
        if (jsonObject.has("newordertime"))
            map.put("newordertime", jsonObject.getString("newordertime"));
        if (jsonObject.has("askleave_day"))
            map.put("askleave_day", jsonObject.getString("askleave_day"));

        mEditor.putString("personInfo", new JSONObject(map).toString());
        mEditor.commit();

        // Throws if "typeinfo" is absent or not an array, which skips the two derived lists below.
        JSONArray typeinfo = jsonObject.getJSONArray("typeinfo");

        mEditor.putString("typelist", typeinfo.toString());
        mEditor.commit();

        // Builds two parallel arrays so index i in both refers to the same type entry; a missing
        // name or url is stored as an empty string to keep the arrays aligned.
        JSONArray typeNames = new JSONArray();
        JSONArray typeUrl = new JSONArray();

        for (int i = 0; i < typeinfo.length(); i++) {
            JSONObject object = typeinfo.getJSONObject(i);
            typeNames.put(object.optString("name"));
            typeUrl.put(object.optString("url"));
        }
        mEditor.putString("typeinfo", typeNames.toString());
        mEditor.commit();
        mEditor.putString("typeurl", typeUrl.toString());
        mEditor.commit();
    }

    /**
     * Returns -1 only when no profile is stored or it fails to parse; a stored profile without
     * "askleave_day" gives 0, because optInt without a fallback returns 0.
     */
    public int getAskleave_day(Context context) {
        String personInfo = PreferenceManager
                .getDefaultSharedPreferences(context).getString("personInfo",
                        "");
        int askleave_day = -1;
        if (personInfo != "") {
            try {
                askleave_day = new JSONObject(personInfo).optInt("askleave_day");
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return askleave_day;
    }

    /**
     * Same fallbacks as getAskleave_day: -1 with no profile, 0 when the field is missing.
     */
    public int getNewordertime(Context context) {
        String personInfo = PreferenceManager
                .getDefaultSharedPreferences(context).getString("personInfo",
                        "");
        int newordertime = -1;
        if (personInfo != "") {
            try {
                newordertime = new JSONObject(personInfo).optInt("newordertime");
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return newordertime;
    }

    /**
     * Same fallbacks as getAskleave_day: -1 with no profile, 0 when the field is missing.
     */
    public int getPushtime(Context context) {
        String personInfo = PreferenceManager
                .getDefaultSharedPreferences(context).getString("personInfo",
                        "");
        int pushtime = -1;
        if (personInfo != "") {
            try {
                pushtime = new JSONObject(personInfo).optInt("pushtime");
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return pushtime;
    }
    /**
     * The fallback of 2 applies only when no profile is stored; a profile lacking "photocount"
     * yields 0.
     */
    public int getPhotoCount(Context context) {
        String personInfo = PreferenceManager
                .getDefaultSharedPreferences(context).getString("personInfo",
                        "");
        int photocount = 2;
        if (personInfo != "") {
            try {
                photocount = new JSONObject(personInfo).optInt("photocount");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return photocount;
    }

    /**
     * Overloads rather than overrides Object.getClass(), since it takes a Context. Returns null
     * when no profile is stored and an empty string when the profile has no "class" field.
     */
    public String getClass(Context context) {
        String personInfo = PreferenceManager
                .getDefaultSharedPreferences(context).getString("personInfo",
                        "");
        String workerClass = null;
        if (personInfo != "") {
            try {
                workerClass = new JSONObject(personInfo).optString("class");
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return workerClass;
    }

    /**
     * Returns null without a profile and an empty string when "typedetail" is missing.
     */
    public String getTypedetail(Context context) {
        String personInfo = PreferenceManager
                .getDefaultSharedPreferences(context).getString("personInfo",
                        "");
        String typedetail = null;
        if (personInfo != "") {
            try {
                typedetail = new JSONObject(personInfo)
                        .optString("typedetail");
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return typedetail;
    }

    /**
     * Unlike the getters above, passes -1 to optInt, so both a missing profile and a missing field
     * give -1, the same value deletePWD and deleteWorkID write back.
     */
    public int getIsidcard(Context context) {
        String personInfo = PreferenceManager
                .getDefaultSharedPreferences(context).getString("personInfo",
                        "");
        int is_idcard = -1;
        if (!personInfo.equals("")) {
            try {
                is_idcard = new JSONObject(personInfo).optInt("is_idcard", -1);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return is_idcard;
    }

    /**
     * Gives -1 both when no profile is stored and when "is_selfmoney" is missing.
     */
    public int getIsSelfMoney(Context context) {
        String personInfo = PreferenceManager
                .getDefaultSharedPreferences(context).getString("personInfo",
                        "");
        int is_selfmoney = -1;
        if (!personInfo.equals("")) {
            try {
                is_selfmoney = new JSONObject(personInfo).optInt("is_selfmoney", -1);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return is_selfmoney;
    }

    /**
     * pos indexes the stored cart array, as returned by getPos; the whole array is parsed, the
     * entry's "worker_no" set, and the array written back.
     */
    public void changeWorkerno(Context context, String worker_no, int pos) {
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mSharedPreferences.edit();

        String cart = mSharedPreferences.getString("cart", "");
        try {

            JSONArray jsonArray = new JSONArray(cart);
            jsonArray.optJSONObject(pos).put("worker_no", worker_no);
            mEditor.putString("cart", jsonArray.toString());
            mEditor.commit();

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    /**
     * Raw JSON text of the type array saved by savePersonInfo, or an empty string.
     */
    public String getTypeList(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context).getString("typelist", "");
    }

    /**
     * typeid is one-based: typeid 3 reads index 2 of the url list. An index past the end gives an
     * empty string from optString, so the result is then the fixed base address alone; null comes
     * back only when the list is absent or unparseable.
     */
    public String getTypeUrl(Context context, int typeid) {
        String typeUrls = PreferenceManager
                .getDefaultSharedPreferences(context).getString("typeurl", "");
        if (typeUrls != "") {
            try {
                JSONArray jsonArr = new JSONArray(typeUrls);
                return "http://admin.example"
                        + jsonArr.optString(typeid - 1);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same one-based lookup as getTypeUrl over the name list, without a prefix; an out-of-range
     * typeid gives an empty string.
     */
    public String getTypeName(Context context, int typeid) {
        String typeinfo = PreferenceManager
                .getDefaultSharedPreferences(context).getString("typeinfo", "");

        if (typeinfo != "") {
            try {

                JSONArray jsonArr = new JSONArray(typeinfo);
                return jsonArr.optString(typeid - 1);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * getString throws when "tel" is missing, which is caught, so both a missing profile and a
     * missing field give null.
     */
    public String getTel(Context context) {
        String personInfo = PreferenceManager
                .getDefaultSharedPreferences(context).getString("personInfo",
                        "");
        if (personInfo != "") {
            try {
                return new JSONObject(personInfo).getString("tel");
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * savePersonInfo always writes "password" as an empty string, so a non-empty value here comes
     * only from a later savebyKey. Returns null if either field is missing.
     */
    public Map<String, String> getUserNamePWD(Context context) {
        String personInfo = PreferenceManager
                .getDefaultSharedPreferences(context).getString("personInfo",
                        "");
        if (personInfo != "") {
            Map<String, String> map = new HashMap<String, String>();
            try {
                JSONObject jsonObject = new JSONObject(personInfo);
                map.put("jobnumber", jsonObject.getString("jobnumber"));
                map.put("password", jsonObject.getString("password"));
                return map;
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * getInt parses the stored string form, e.g. "42" gives 42; after deletePWD the id is "-1", so
     * this returns -1, while 0 means no profile or no usable id.
     */
    public int getWorkerID(Context context) {
        String personInfo = PreferenceManager
                .getDefaultSharedPreferences(context).getString("personInfo",
                        "");
        if (personInfo != "") {
            try {
                return new JSONObject(personInfo).getInt("id");
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * optString fills missing fields with empty strings, so whenever the profile parses the map
     * holds all five keys.
     */
    public Map<String, String> getMyPageInfo(Context context) {
        String personInfo = PreferenceManager
                .getDefaultSharedPreferences(context).getString("personInfo",
                        "");
        if (personInfo != "") {
            Map<String, String> map = new HashMap<String, String>();
            try {
                JSONObject jsonObject = new JSONObject(personInfo);
                map.put("truename", jsonObject.optString("truename"));// 真实姓名
                map.put("tel", jsonObject.optString("tel"));// 电话
                map.put("photo", jsonObject.optString("photo"));// 头像
                map.put("jobnumber", jsonObject.optString("jobnumber"));// 工号
                map.put("appstatus", jsonObject.optString("appstatus"));// 审核状态
                return map;
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return null;
    }

    public String getName(Context context) {
        String personInfo = PreferenceManager
                .getDefaultSharedPreferences(context).getString("personInfo",
                        "");
        if (personInfo != "") {

            try {
                return new JSONObject(personInfo).optString("truename");
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Raw "personInfo" JSON text, or an empty string when no profile is stored.
     */
    public String getAllString(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context).getString("personInfo",
                        "");
    }

    /**
     * String form of the id; after deletePWD this is "-1".
     */
    public String getid(Context context) {
        String personInfo = PreferenceManager
                .getDefaultSharedPreferences(context).getString("personInfo",
                        "");
        if (personInfo != "") {

            try {
                return new JSONObject(personInfo).getString("id");
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Present in every profile saved by savePersonInfo, though it may be an empty string.
     */
    public String getOrderCount(Context context) {
        String personInfo = PreferenceManager
                .getDefaultSharedPreferences(context).getString("personInfo",
                        "");
        if (personInfo != "") {

            try {
                return new JSONObject(personInfo).getString("ordercount");
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Keeps every other profile field but blanks the password and marks the id and is_idcard as
     * -1, so getWorkerID and getIsidcard then report -1. Nothing happens when no profile is
     * stored.
     */
    public void deletePWD(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mSharedPreferences.edit();

        String personInfo = mSharedPreferences.getString("personInfo", "");
        if (!personInfo.equals("")) {
            try {

                JSONObject perObj = new JSONObject(personInfo);
                perObj.putOpt("password", "");
                perObj.putOpt("id", "-1");
                perObj.putOpt("is_idcard", -1);
                mEditor.putString("personInfo", perObj.toString());
                mEditor.commit();
                // Reads the id back after the commit, so the log shows -1.
                Log.i("test", "ID"+getWorkerID(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Blanks the password and resets is_idcard to -1 like deletePWD, but leaves the stored "id"
     * unchanged.
     */
    public void deleteWorkID(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mSharedPreferences.edit();

        String personInfo = mSharedPreferences.getString("personInfo", "");
        if (!personInfo.equals("")) {
            try {

                JSONObject perObj = new JSONObject(personInfo);
                perObj.putOpt("password", "");
                perObj.putOpt("is_idcard", -1);
                mEditor.putString("personInfo", perObj.toString());
                mEditor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取审核状态，没有个人信息时返回 1
     *
     * @param context
     */
    public int getAppstatus(Context context) {
        // Parses "appstatus" from its stored string form; 1 is returned when no profile is stored
        // or the field is missing.
        String personInfo = PreferenceManager
                .getDefaultSharedPreferences(context).getString("personInfo",
                        "");
        if (personInfo != "") {

            try {
                return Integer.parseInt(new JSONObject(personInfo)
                        .getString("appstatus"));
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return 1;
    }

    /**
     * The value is stored as a decimal string, e.g. through newSavebyKey; the "0" fallback makes
     * an unset stamp read as 0.
     */
    public Long getNoticeStamp(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        mSharedPreferences.edit();

        return Long.valueOf(mSharedPreferences.getString("noticeTime", "0"));
    }

    // 以kv形式存储，加入个人信息,如果已经有了，需要添加修改的
    public void savebyKey(Context context, String key, String value) {
        // Merges one field into the profile; the "{}" fallback lets this create a profile when
        // none exists. putOpt does nothing when value is null, so a null value leaves any existing
        // field as it was.
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mSharedPreferences.edit();

        String personInfo = mSharedPreferences.getString("personInfo", "{}");
        try {

            JSONObject perObj = new JSONObject(personInfo);
            perObj.putOpt(key, value);
            mEditor.putString("personInfo", perObj.toString());
            mEditor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 沒有判断，单独存储值
     *
     * @param context
     * @param key
     * @param value
     */
    public void newSavebyKey(Context context, String key, String value) {
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * Returns an empty string when nothing is stored under key.
     */
    public String getStringByKey(Context context, String key) {
        return PreferenceManager
                .getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * item must carry "childtypeid", or getInt throws and nothing is saved. A matching entry only
     * gets its count raised by one; the other fields of item are ignored in that case. A new item
     * is appended with whatever count it carries.
     */
    public void saveCartInfo(Context context, JSONObject item) {

        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mSharedPreferences.edit();
        String cart = mSharedPreferences.getString("cart", "");
        try {
            JSONArray jsonArray = new JSONArray();
            if (cart.length() != 0) {
                jsonArray = new JSONArray(cart);
                // j counts the entries checked before a match, so it reaches the array length only
                // when no entry matched: with three entries and a match at index 1, j stops at 1
                // and nothing is appended; with no match j becomes 3 and item is appended.
                int j = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    int child_id = obj.optInt("childtypeid");
                    if (child_id == item.getInt("childtypeid")) {
                        obj.putOpt("count", obj.optInt("count") + 1);
                        break;
                    }
                    j++;

                }
                if (j == jsonArray.length()) {
                    jsonArray.put(item);
                }

            } else
                jsonArray.put(item);
            mEditor.putString("cart", jsonArray.toString());
            mEditor.commit();
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * Returns the count as a string for the first entry with this childtypeid, or null when the
     * cart is empty or has no such entry.
     */
    public String getCount(Context context, int childtypeid) {
        String str = getCart(context);

        if (!str.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    int id = obj.optInt("childtypeid");
                    if (childtypeid == id)
                        return obj.optString("count");
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An empty cart string makes the JSONArray constructor throw, which is caught, so the result
     * is -1 just as when no entry matches.
     */
    public int getPos(Context context, int childtypeid) {
        String str = getCart(context);
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                int id = obj.optInt("childtypeid");
                if (childtypeid == id)
                    return i;
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return -1;
    }

    public String getCart(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("cart", "");
    }

    /**
     * Stores "[]" rather than an empty string, so getCart afterwards returns "[]" and the cart
     * methods parse it as an array with no entries.
     */
    public void clearCart(Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("cart", new JSONArray().toString());
        mEditor.commit();
    }

    @SuppressLint("NewApi")
    public void deleteCart(Context context, int position) {
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mSharedPreferences.edit();
        String cart = mSharedPreferences.getString("cart", "");
        int length = cart.length();

        try {
            if (length != 0) {
                JSONArray jsonArray = new JSONArray(cart);
                JSONObject jsonObject = jsonArray.optJSONObject(position);
                int count = jsonObject.optInt("count");
                count--;
                if (count == 0) {
                    JSONArray ja = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (i != position) {
                            ja.put(jsonArray.optJSONObject(i));
                        }
                    }
                    jsonArray = ja;
                } else
                    jsonObject.putOpt("count", count);
                mEditor.putString("cart", jsonArray.toString());
                mEditor.commit();
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Raises the count at position by one; when the stored cart is an empty string, parsing
     * throws, which is caught, and nothing is written.
     */
    public void addCart(Context context, int position) {
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mSharedPreferences.edit();
        String cart = mSharedPreferences.getString("cart", "");
        try {
            JSONArray jsonArray = new JSONArray(cart);
            JSONObject jsonObject = jsonArray.optJSONObject(position);
            int count = jsonObject.optInt("count");
            jsonObject.putOpt("count", count + 1);
            mEditor.putString("cart", jsonArray.toString());
            mEditor.commit();

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Empty string when no address is stored or after deleteDefultAddress.
     */
    public String getDefultAddress(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("address", "");

    }

    /**
     * Writes an empty string instead of removing the key, which reads the same as never set
     * through getDefultAddress.
     */
    public void deleteDefultAddress(Context context) {
        newSavebyKey(context, "address", "");

    }

    /**
     * Empty string when no guide value has been stored.
     */
    public String getGuide(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("guide", "");
    }

}
