/*
 * Static helpers shared by the SDK's screens, with process-wide state kept in static fields: the
 * host Activity and callback set by the game, and at most one tracked progress dialog at a time.
 * The other helpers act on a given Activity: opening a URL in BrowserActivity, switching the
 * window to immersive full screen, and drawing an account and password onto a PNG in the public
 * Pictures folder. isTranslucentOrFloating reads the theme of the Activity passed to init, so it
 * returns false until init has run.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.ui.BrowserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SDK 通用工具
 */
public class XiPuUtil {

    public static Activity mActivity;
    private static XiPuSDKCallback mCallback;
    private static ProgressDialog mProgressDialog;
    /**
     * Static, so calls from any screen add to one shared count until it reaches 5 and starts
     * again.
     */
    private static int DEVELOPER_COUNT = 0;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static XiPuSDKCallback getCallback() {
        return mCallback;
    }

    public static void setCallback(XiPuSDKCallback callback) {
        mCallback = callback;
    }

    /**
     * 在 BrowserActivity 中打开链接
     */
    public static void openUrl(Activity activity, String url, boolean isCloseView) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("is_close_view", isCloseView);
        activity.startActivity(intent);
    }

    /**
     * 显示加载框，delay 大于 0 时到时自动关闭
     */
    public static void showProgress(Activity activity, boolean cancelable, long delay) {
        // Any dialog left from an earlier call is dismissed first, so only one is ever tracked.
        // This also happens when the activity is finishing, which then leaves no dialog at all.
        cancelProgress();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Showing a dialog on a finishing activity can fail because its window token is gone,
        // which is why the check above comes first.
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        if (delay > 0) {
            // The timer captures the dialog it was made for, so it only closes that one. Example
            // with delay 3000: if showProgress runs again at 1000 ms, the first timer fires at
            // 3000, finds a different dialog in the field, and leaves the newer one open.
            final ProgressDialog dialog = mProgressDialog;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog == dialog) {
                        cancelProgress();
                    }
                }
            }, delay);
        }
    }

    /**
     * Works when nothing is shown. The field is cleared either way, and a dismiss that throws,
     * such as after its window has gone, is only logged.
     */
    public static void cancelProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mProgressDialog = null;
    }

    /**
     * 隐藏虚拟按键并全屏
     */
    public static void hideBottomUIMenu(Activity activity) {
        // These flags replace the decor view's whole system UI visibility rather than adding to
        // it. With IMMERSIVE_STICKY, a swipe brings the bars back briefly and they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * 当前 Activity 是否透明或浮动
     */
    public static boolean isTranslucentOrFloating() {
        if (mActivity == null) {
            return false;
        }
        // Indexes 0 and 1 of the TypedArray follow the order of this attribute array. false is
        // used when the theme does not set an attribute.
        TypedArray ta = mActivity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent,
                android.R.attr.windowIsFloating});
        boolean result = ta.getBoolean(0, false) || ta.getBoolean(1, false);
        // The array must not be read after recycle, so the result is taken before it.
        ta.recycle();
        return result;
    }

    /**
     * 是否为模拟器
     */
    public static boolean isVirtualMachine(Context context) {
        // Any single match is enough. A device whose Build.PRODUCT contains "sdk" reports true
        // even if every other field looks like real hardware.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("unknown")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    /**
     * 连续点击 5 次返回 true
     */
    public static boolean setDEVELOPER_COUNT() {
        // Calls one to four return false, the fifth returns true and resets the count to 0, and
        // the tenth returns true again.
        DEVELOPER_COUNT++;
        if (DEVELOPER_COUNT >= 5) {
            DEVELOPER_COUNT = 0;
            return true;
        }
        return false;
    }

    /**
     * 把账号密码画成图片保存到相册
     */
    public static void screenCapture(Activity activity, String account, String password) throws IOException {
        float density = activity.getResources().getDisplayMetrics().density;
        // At density 3 the bitmap is 900x360 px. Text size and positions scale by the same factor,
        // so the layout looks the same on any screen.
        Bitmap bitmap = Bitmap.createBitmap((int) (300 * density), (int) (120 * density), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(18 * density);
        // drawText places text by its baseline, so the two lines sit at baselines 50dp and 90dp,
        // 40dp apart for 18dp text.
        canvas.drawText("账号：" + account, 20 * density, 50 * density, paint);
        canvas.drawText("密码：" + password, 20 * density, 90 * density, paint);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("mkdirs failed: " + dir);
        }
        // The file name holds the account, so saving the same account again overwrites the earlier
        // image.
        File file = new File(dir, "account_" + account + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value has no effect. The finally block closes the
            // stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        // The media-scan broadcast gets the new image indexed so gallery apps list it; the file
        // itself is already written.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
