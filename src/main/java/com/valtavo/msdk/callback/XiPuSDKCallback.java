/*
 * Lists the events the SDK reports back to the game: login with its data, account change, exit,
 * and payment success or failure.
 */
package com.valtavo.msdk.callback;

import java.util.HashMap;

/**
 * SDK 回调给游戏
 */
public interface XiPuSDKCallback {

    void loginSuccess(HashMap<String, Object> hashMap);

    void changeAccount();

    void exit();

    void paySuccess();

    void payFailure(String msg);
}
