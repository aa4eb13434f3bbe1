/*
 * Declares the calls a game makes into the SDK: setup through init and welcome, account and
 * payment actions, role reporting, and forwarding of the host Activity's lifecycle and activity
 * results. Game-facing results go through an XiPuSDKCallback, which init receives and getCallback
 * exposes.
 */
package com.valtavo.msdk;

import android.app.Activity;
import android.content.Intent;

import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.model.RoleModel;

/**
 * SDK 对游戏提供的接口
 */
public interface IXiPuSDK {

    void init(Activity activity, XiPuSDKCallback callback, int mScreenType, String[] permissions);

    void welcome(Activity activity, int mScreenType);

    void login(Activity activity);

    void logout();

    /**
     * The role describes who pays, and the amount is an int; call is passed through as given.
     */
    void pay(Activity activity, RoleModel mRoleEntity, int amount, String call);

    void thirdInit();

    XiPuSDKCallback getCallback();

    void activate(Activity activity);

    void createRole(Activity activity, RoleModel mRoleEntity);

    void loginRole(Activity activity, RoleModel mRoleEntity);

    void upgradeRole(Activity activity, RoleModel mRoleEntity);

    void onCreate(Activity activity, Intent intent);

    void onStart();

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    /**
     * Forward the host Activity's onActivityResult here so SDK screens started for a result get
     * their codes back.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
