/*
 * Bridges the game page and native code. A URL the web view intercepts is matched against three
 * custom schemes, and its tail is split into key=value pairs. Those pairs are repackaged as JSON
 * for the platform's pay and tongji calls, or run as a small command. A match on any scheme
 * returns true so the caller stops the navigation; anything else returns false. The other
 * direction hands a JavaScript string to the activity's web view, and both directions reach the
 * app through the static GameActivity.instance, which must already be set.
 */
package com.selrirex.dnc.global.me;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GameJSActionManager {

    /**
     * Created by getInstance on first use and never cleared.
     */
    private static GameJSActionManager instance;


    /**
     * Creates the manager on the first call; every later call returns that same object.
     */
    public static GameJSActionManager getInstance(){
        if(instance == null){
            instance = new GameJSActionManager();
        }
        return instance;
    }

    /**
     * The code is handed to the activity's web view holder; when that holder is null the code is
     * dropped without error, so script sent before the view exists never runs.
     */
    public void javaToJSFunction(final String code){
        Log.i("baijie","javaToJSFunction code = "+code);
        if(GameActivity.instance.mCacheWebView != null) {

            GameActivity.instance.mCacheWebView.evaluateJavascript(code);
        }

    }

    public boolean jsToJavaFunction(String url){
        Log.i("baijie","jsToJavaFunction url = "+url);
        if(url.indexOf("delta://") >=0){
            String urls[] = url.substring(url.indexOf("://")+3, url.length()).split("&");
            // Every field defaults to an empty string, so a missing key, a piece with no '=' or
            // 'key=' with nothing after it all send an empty value; keys are case-sensitive and a
            // repeated key keeps its last value.
            String rolename = "";
            String rolelevel = "";
            String roleid = "";
            String serverid = "";
            String servername = "";
            String rolevip = "";
            String partyid = "";
            String balance = "";
            String productid = "";
            String itemid = "";
            String username = "";
            String subject ="";
            String amount = "";
            String billno ="";
            for (int i = 0; i<urls.length; i++){
                Log.i("baijie", " p = "+urls[i]);
                String p[] = urls[i].split("=");
                String key = p[0];
                Log.i("baijie", "----------- key = "+key);
                if(key.equals("subject")){
                    if (p.length > 1){
                        subject = p[1];
                    }
                }
                if(key.equals("amount")){
                    if (p.length > 1){
                        amount = p[1];
                    }
                }
                if(key.equals("billno")){
                    if (p.length > 1){
                        billno = p[1];
                    }
                }
                if(key.equals("rolename")){
                    if (p.length > 1){
                        rolename = p[1];
                    }
                    Log.i("baijie", " rolename 11111111111111 = "+rolename);
                }
                if(key.equals("rolelevel")){
                    if (p.length > 1){
                        rolelevel = p[1];
                    }
                }
                if(key.equals("roleid")){
                if (p.length > 1){
                    roleid = p[1];
                }
            }

                if(key.equals("serverid")){
                    if (p.length > 1){
                        serverid = p[1];
                    }
                }
                if(key.equals("servername")){
                    if (p.length > 1){
                        servername = p[1];
                    }
                }
                if(key.equals("rolevip")){
                    if (p.length > 1){
                        rolevip = p[1];
                    }
                }
                if(key.equals("partyid")){
                    if (p.length > 1){
                        partyid = p[1];
                    }
                }
                if(key.equals("balance")){
                    if (p.length > 1){
                        balance = p[1];
                    }
                }
                if(key.equals("productid")){
                    if (p.length > 1){
                        productid = p[1];
                    }
                }
                if(key.equals("itemid")){
                    if (p.length > 1){
                        itemid = p[1];
                    }
                }
                if(key.equals("username")){
                    if (p.length > 1){
                        username = p[1];
                    }
                }
            }
            // Only subject gets this second decode, and the other fields go out as they arrived;
            // on a malformed escape the exception is caught and subject keeps its undecoded text.
            try {
                subject = URLDecoder.decode(subject, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                // a subject sent encoded once is already decoded: keep it
                e.printStackTrace();
            }
            Log.i("baijie", " rolename 222222222222 = "+subject);
            // The payload names differ from the URL keys: billno becomes orderNo, subject becomes
            // Subject and partyid becomes partId, and extraInfo is always empty, matching the
            // layout Platform.pay documents.
            JSONObject v = new JSONObject();
            try {
                v.put("orderNo",billno);
                v.put("amount",amount);
                v.put("Subject",subject);                                 // 商品简要描述
                v.put("extraInfo","");
                v.put("roleid", roleid); // 游戏角色ID
                v.put("rolename", rolename); // 游戏角色名称
                v.put("rolelevel", rolelevel); // 游戏角色等级
                v.put("serverid", serverid); // 游戏区服ID
                v.put("servername", servername); // 游戏区服名称
                v.put("rolevip", rolevip); // 游戏角色VIP等级
                v.put("partId", partyid); //游戏角色所属帮派
                v.put("balance", balance); //游戏角色当前拥有的充值货币数量
                v.put("productid", productid); //商品ID
                v.put("itemid", itemid); //道具ID
                v.put("username", username); //用户名
                Log.i("baijie", " pay v= "+v.toString());
                // A JSONException skips the pay call, but true is still returned below, so the URL
                // counts as handled either way.
                GameActivity.instance.platform.pay(v.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }else if(url.indexOf("qytxtongji://") >=0){
            // Same parsing as the pay branch, but no field here is decoded beyond what the caller
            // already did.
            String b = url.substring(url.indexOf("://")+3, url.length());
            Log.i("baijie", "qytxtongji b = "+b);
            String ul[] = b.split("&");
            String sceneId="";
            String roleid="";
            String rolename="";
            String rolelevel="";
            String zoneId="";
            String zoneName="";
            String balance="";
            String Vip="";
            String partyName="";
            String roleCtiem="";
            String roleLeveMTimE="";
            String power="";

            for (int i = 0; i<ul.length; i++) {
                Log.i("baijie", " p = "+ul[i]);
                String p[] = ul[i].split("=");
                String key = p[0];
                Log.i("baijie", "----------- key = "+key);
                if(key.equals("sceneId")){
                    if (p.length > 1){
                        sceneId = p[1];
                    }
                    Log.i("baijie", "----------- sceneId = "+sceneId);
                }
                if(key.equals("roleid")){
                    if (p.length > 1){
                        roleid = p[1];
                    }
                }
                if(key.equals("rolename")){
                    if (p.length > 1){
                        rolename = p[1];
                        Log.i("baijie", "----------- roleName = "+rolename);
                    }
                }
                if(key.equals("rolelevel")){
                    if (p.length > 1){
                        rolelevel = p[1];
                    }
                }
                if(key.equals("zoneId")){
                    if (p.length > 1){
                        zoneId = p[1];
                    }
                }
                if(key.equals("zoneName")){
                    if (p.length > 1){
                        zoneName = p[1];
                    }
                }
                if(key.equals("balance")){
                    if (p.length > 1){
                        balance = p[1];
                    }
                }
                if(key.equals("Vip")){
                    if (p.length > 1){
                        Vip = p[1];
                    }
                }
                if(key.equals("partyName")){
                    if (p.length > 1){
                        partyName = p[1];
                    }
                }
                if(key.equals("roleCtiem")){
                    if (p.length > 1){
                        roleCtiem = p[1];
                    }
                }
                if(key.equals("roleLeveMTimE")){
                    if (p.length > 1){
                        roleLeveMTimE = p[1];
                    }
                }
                if(key.equals("power")){
                    if (p.length > 1){
                        power = p[1];
                    }
                }
            }
            // roleid, rolename and rolelevel are renamed to roleId, roleName and roleLevel; all
            // other keys, including roleCtiem and roleLeveMTimE, keep the spelling used in the
            // URL.
            JSONObject v = new JSONObject();
            try {
                v.put("sceneId",sceneId);
                v.put("roleId",roleid);
                v.put("roleName",rolename);
                v.put("roleLevel",rolelevel);
                v.put("zoneId",zoneId);
                v.put("zoneName",zoneName);
                v.put("balance",balance);
                v.put("Vip",Vip);
                v.put("partyName",partyName);
                v.put("roleCtiem",roleCtiem);
                v.put("roleLeveMTimE",roleLeveMTimE);
                v.put("power",power);
                Log.i("baijie", " tongji v= "+v.toString());
                GameActivity.instance.platform.tongji(v.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return true;
        }else if(url.indexOf("dndwar://") >=0){
            String urls[] = url.substring(url.indexOf("://")+3, url.length()).split("&");
            String types = "";
            String keys = "";
            String values = "";
            for (int i = 0; i<urls.length; i++) {
                Log.i("baijie", " p = "+urls[i]);
                String p[] = urls[i].split("=");
                String key = p[0];
                Log.i("baijie", "----------- key = "+key);
                if(key.equals("type")){
                    if (p.length > 1){
                        types = p[1];
                    }else {
                        types = "";
                    }
                }
                if(key.equals("key")){
                    if (p.length > 1){
                        keys = p[1];
                    }
                    Log.i("baijie", "----------- keys = "+keys);
                }
                if(key.equals("value")){
                    if (p.length > 1){
                        values = p[1];
                    }
                    Log.i("baijie", "----------- values = "+values);
                }
            }
            Log.i("baijie", "----------- types = "+types);
            Log.i("baijie", "----------22222222- types = "+types.equals("reload"));
            // reload only writes log lines and gc does nothing, yet both still return true, so the
            // page does not navigate.
            if(types.equals("reload")){
                Log.i("baijie", "----------- RESUNMECROSSWALKWEBVIEW  ");
                Log.i("baijie", "logout GameActivity.RELOING 2");
            }else if(types.equals("gc")){
                // no action for gc
            }else if(types.equals("setItem")){
                // setItem acts only when key is AA, and then only logs the value parsed as an
                // Integer; a non-numeric value such as x throws NumberFormatException, which is
                // caught and printed. Any other key or unknown type falls through to return true.
                if(keys.equals("AA")){
                    Log.i("baijie", "-----AA- values = "+values);
                    try {
                        Log.i("baijie", "-----AA- valueInt = "+Integer.valueOf(values));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }else if(types.equals("share")){                    //分享
                // share passes no data; key and value are ignored for this type.
                GameActivity.instance.platform.share();
            }
            return true;
        }
        // false tells the web view client to load the URL itself.
        return false;
    }
}
