/*
 * Lazily creates one XiPuSDK on the first getInstance call; the private constructor and
 * synchronized getter keep it to a single instance.
 */
package com.valtavo.msdk;

/**
 * SDK 入口（单例）
 */
public class XiPuSDK extends BXiPuSDK {

    private static XiPuSDK instance;

    private XiPuSDK() {
    }

    public static synchronized XiPuSDK getInstance() {
        if (instance == null) {
            instance = new XiPuSDK();
        }
        return instance;
    }
}
