/*
 * Connects a script-side game layer to a native account and payment SDK. The game sends JSON
 * messages to _doAction, which can refresh the shared mRoleEntity and then routes on the message
 * id to login, role, payment, logout or clipboard actions. init registers callbacks that report
 * login, account switch, exit and payment results back to the game through ConchJNI.RunJS. The
 * lifecycle methods forward Activity events to the SDK and also report them to the game through
 * runTimeToGame, which sends nothing until login() has set mIsLogin. mMainActivity must be
 * assigned before init or any other call.
 */
package gameapi;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.widget.GridView;
import android.widget.Toast;

import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.model.RoleModel;

import java.util.HashMap;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKGameApi {
    /**
     * Shared by every SDK call, toast and exit path, so it has to be set before init runs.
     */
    public static Activity mMainActivity;
    /**
     * Becomes true as soon as login() asks the SDK for its login flow, and from then on
     * runTimeToGame forwards events.
     */
    public static boolean mIsLogin = false;
    /**
     * Filled in by the loginSuccess callback, together with mIdentity_status.
     */
    private static String mOpenid;
    private static String mIdentity_status;
    /**
     * One role record shared by createRole, loginRole, levelUp and pay, which send whatever it
     * last held; a "pay" message without serverId reuses the role set by an earlier message.
     */
    private static RoleModel mRoleEntity = new RoleModel();
    /**
     * Handed to the SDK during init.
     */
    private static String[] grantPermission = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private GridView mGridView;


    /**
     * Expects an object with a "data" object, e.g.
     * {"type":"t","data":{"id":"pay","price":6,"orderId":"A1"}}; if "data" is absent,
     * getJSONObject throws and the exception reaches the caller.
     */
    public static void _doAction(String text) throws JSONException{
        // 解析得到的json数据
        JSONObject jsonObject = new JSONObject(text);
        Log.e("", "_doAction---------->> data type=" + jsonObject.optString("type"));

        JSONObject dataDict = jsonObject.getJSONObject("data");
        // optString yields "" for a missing key, so the role is updated only when serverId is
        // non-empty, and any other field missing from that message is then stored as "".
        if(!dataDict.optString("serverId").isEmpty()) {
            mRoleEntity.setServerid(dataDict.optString("serverId"));
            mRoleEntity.setServername(dataDict.optString("serverName"));
            mRoleEntity.setRoleid(dataDict.optString("roleId"));
            mRoleEntity.setRolename(dataDict.optString("roleName"));
            mRoleEntity.setRolelevel(dataDict.optString("roleLevel"));
            mRoleEntity.setViplevel(dataDict.optString("vipLevel"));
            mRoleEntity.setRemainder(dataDict.optString("remainder"));
        }

        // A missing id becomes "" and falls to the default branch, which only logs.
        switch (dataDict.optString("id")){
            // Nothing happens here; SDK setup is done by calling init() directly.
            case "init":
                // 初始化
                break;
            case "login":
                // 登录
                login();
                break;
            case "createrole":
                // 创建角色
                createRole();
                break;
            case "loginrole":
                // 登录角色
                loginRole();
                break;
            case "levelup":
                // 角色等级变化
                levelUp();
                break;
            case "pay":
                // 支付
                pay(dataDict.getInt("price"),dataDict.optString("orderId"));
                break;
            case "logout":
                // 注销登录
                logout();
                break;
            case "setClipboard":
                setClipboard(mMainActivity,dataDict.optString("value"));
                break;
            case "getClipboard":
                getClipboard(mMainActivity);
                break;
            default:
                Log.e("","ERROR: data id=" + dataDict.optString("id"));
        }
    }

    /**
     * Shows the SDK welcome screen, registers the callbacks with the permissions, then passes
     * onCreate the activity's launch intent, in that order.
     */
    public static void init()
    {
        XiPuSDK.getInstance().welcome(mMainActivity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        XiPuSDK.getInstance().init(mMainActivity, new XiPuSDKCallback() {
            @Override
            public void loginSuccess(HashMap<String, Object> hashMap) {
                // 登录成功之后会回调这个方法 获取到登录信息然后服务器校验，进入游戏
                String sign = hashMap.get("sign").toString();
                mOpenid = hashMap.get("openid").toString();
                String timestamp = hashMap.get("timestamp").toString();
                Boolean is_newuser = Boolean.parseBoolean(hashMap.get("is_newuser").toString());
                mIdentity_status = hashMap.get("identity_status").toString();
                //提前显示悬浮球
                XiPuSDK.getInstance().showBallMenu(mMainActivity, XiPuSDK.RIGHT_CENTER);

                // 登录成功 拼接字段传回给游戏
                String loginData = mOpenid + "`" + timestamp + "`" + sign + "`" + mIdentity_status;
                // With openid "u1", timestamp "170", sign "ab" and status "1", the game receives
                // SDKManager.loginCallback("u1`170`ab`1").
                ConchJNI.RunJS("SDKManager.loginCallback(\"" + loginData + "\")");
            }

            @Override
            public void changeAccount() {
                // The game hears about the switch before the SDK reopens its login flow.
                runTimeToGame("changeAccount");
                // 用户点击了切换按钮，请重新弹起登陆框
                XiPuSDK.getInstance().login(mMainActivity);
            }

            @Override
            public void exit() {
                // Reported before the activity is finished.
                runTimeToGame("exit");
                // 用户确认退出
                mMainActivity.finish();
            }

            @Override
            public void paySuccess() {
                // 支付成功回调
                runTimeToGame("paySuccess");
            }

            @Override
            public void payFailure(String msg) {
                // 支付失败回调
                runTimeToGame("payFailure");
            }
        }, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, grantPermission);


        XiPuSDK.getInstance().onCreate(mMainActivity, mMainActivity.getIntent());
    }

    public static void login(){
        XiPuSDK.getInstance().login(mMainActivity);
        mIsLogin = true;
    }

    public static void createRole() {
        XiPuSDK.getInstance().createRole(mMainActivity,mRoleEntity);
    }

    public static void loginRole() {
        XiPuSDK.getInstance().loginRole(mMainActivity, mRoleEntity);
    }

    public static void levelUp() {
        XiPuSDK.getInstance().upgradeRole(mMainActivity, mRoleEntity);
    }

    public static void pay(int price,String orderId) {
        XiPuSDK.getInstance().pay(mMainActivity, mRoleEntity, price, orderId);
    }

    public static void logout(){
        XiPuSDK.getInstance().logout();
    }

    /**
     * Only asks the SDK to show its exit prompt; the activity closes in the exit callback once the
     * user confirms.
     */
    public static void onBackPressed() {
        runTimeToGame("onBackPressed");
        XiPuSDK.getInstance().exitShow();
    }

    /**
     * Each lifecycle forwarder is meant to be called from the matching Activity callback, and it
     * notifies the game before passing the event to the SDK.
     */
    public static void onStart() {
        runTimeToGame("onStart");
        XiPuSDK.getInstance().onStart();
    }

    public static void onRestart(){
        runTimeToGame("onRestart");
        XiPuSDK.getInstance().onRestart(mMainActivity);
    }

    public static void onResume() {
        runTimeToGame("onResume");
        XiPuSDK.getInstance().onResume(mMainActivity);
    }

    public static void onNewIntent(Intent intent) {
        runTimeToGame("onNewIntent");
        XiPuSDK.getInstance().onNewIntent(intent);
    }

    public static void onPause() {
        runTimeToGame("onPause");
        XiPuSDK.getInstance().onPause(mMainActivity);
    }

    public static void onStop() {
        runTimeToGame("onStop");
        XiPuSDK.getInstance().onStop(mMainActivity);
    }

    public static void onDestroy() {
        runTimeToGame("onDestroy");
        XiPuSDK.getInstance().onDestroy(mMainActivity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        runTimeToGame("onActivityResult");
        XiPuSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void runTimeToGame(String str){
        if(!mIsLogin){
            return;
        }
        // For str "onPause" this runs SDKManager.runTimeEvent("onPause").
        ConchJNI.RunJS("SDKManager.runTimeEvent(\"" + str + "\")");
    }

    /**
     * 设置剪贴板的值
     */
    public static void setClipboard(Context context, String value) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Stores the value as a plain-text clip; the label is only a description of the clip.
        ClipData clipData = ClipData.newPlainText("Lable", value);
        clipboard.setPrimaryClip(clipData);
        // 转义后作为JS字符串字面量传入
        ConchJNI.RunJS("SDKManager.setDataCallback(" + JSONObject.quote(value) + ")");
        // The toast uses mMainActivity rather than the context argument.
        Toast.makeText(mMainActivity, value, Toast.LENGTH_LONG).show();
    }

    /**
     * 获取剪贴板的值
     */
    public static void getClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip returns null for an empty clipboard, and the game then gets "".
        ClipData clipData = clipboard.getPrimaryClip();
        // Only the first item is read, and coerceToText turns non-text items such as URIs into
        // text.
        String text = clipData == null ? "" : clipData.getItemAt(0).coerceToText(context).toString();
        // 转义后作为JS字符串字面量传入
        ConchJNI.RunJS("SDKManager.getDataCallback(" + JSONObject.quote(text) + ")");
        Toast.makeText(mMainActivity, text, Toast.LENGTH_LONG).show();
    }
}
