/*
 * Watches a content view's layout and reports when the soft keyboard appears or disappears.
 * getInstance builds a new object on each call, init starts listening, and releaseContext stops
 * listening and drops every reference.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示与隐藏监听
 */
public class KeyBoardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private Activity mActivity;
    private View mContentView;
    private OnChangeHeightListener mListener;
    private int mKeyboardHeight;

    private KeyBoardListener(Activity activity, View contentView, OnChangeHeightListener listener) {
        mActivity = activity;
        mContentView = contentView;
        mListener = listener;
    }

    public static KeyBoardListener getInstance(Activity activity, View contentView, OnChangeHeightListener listener) {
        return new KeyBoardListener(activity, contentView, listener);
    }

    public void init() {
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The keyboard height is the gap between the root view's height and the visible frame's
        // bottom; for example, a 2000 px root with the visible bottom at 1200 gives 800.
        int height = mContentView.getRootView().getHeight() - rect.bottom;
        // Only changes are reported. The stored height starts at 0, so no hidden event fires
        // before the keyboard has shown once.
        if (height == mKeyboardHeight) {
            return;
        }
        mKeyboardHeight = height;
        if (height > 0) {
            mListener.onShow(height);
        } else {
            mListener.onHidden();
        }
    }

    /**
     * Removes the layout listener and clears references; call it when the screen is torn down, or
     * the observer keeps the activity and listener alive.
     */
    public void releaseContext() {
        if (mContentView != null) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        mContentView = null;
        mActivity = null;
        mListener = null;
    }

    public interface OnChangeHeightListener {
        void onShow(int keyboardHeight);

        void onHidden();
    }
}
