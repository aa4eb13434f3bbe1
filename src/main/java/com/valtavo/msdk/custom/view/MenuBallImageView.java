/*
 * Displays a draggable floating ball that is placed by RelativeLayout margins inside a
 * RelativeLayout, whose own parent supplies the bounds. A drag moves the ball with the finger and
 * snaps it to the nearer side on release. A small movement counts as a tap and opens a popup menu.
 * Dragging the finger into a central square hides the container and registers a shake listener
 * that forwards to onShake. A handler message pushes the ball half off the nearer edge five
 * seconds after creation, after a drag, or after the menu closes, and each touch down cancels it.
 * The margin fields are the position state that all these paths share.
 */
package com.valtavo.msdk.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.log.SOLogUtil;
import com.valtavo.msdk.listener.XPSensorEventListener;
import com.valtavo.msdk.util.ParamUtil;

public class MenuBallImageView extends ImageView {
	/**
	 * Background resources and drawables; initView picks them by SDK type.
	 */
	int mPressBgRes;
	int mNormalBgRes;
	Drawable mLeftBgDrawable;
	Drawable mRightBgDrawable;
	/**
	 * Created on the first tap and set back to null when dismissed, so each later tap builds a new
	 * window.
	 */
	public PopupWindow popupWindow = null;
	private OnBallMoveListener mOnBallMoveListener;
	private LinearLayout mMenuLayout;
	private final static String TAG = MenuBallImageView.class.getName();
	private Context mContext;
	private Paint mPaint;
	/**
	 * Side length of the square ball in pixels, from 42dp.
	 */
	private int mBallsize = 0;
	/**
	 * Left and top margins act as the ball's x and y inside the container; mMarginRight is only
	 * ever 0 or minus half the ball.
	 */
	private int mMarginLeft = 0;
	private int mMarginTop = 0;
	private int mMarginRight = 0;
	/**
	 * Margins captured at ACTION_DOWN; ACTION_MOVE adds the total finger offset to these instead
	 * of summing per-event deltas.
	 */
	private int mLastMarginLeft = 0;
	private int mLastMarginTop = 0;
	/**
	 * Raw screen coordinates at touch down and at the latest event; their difference decides tap
	 * versus drag.
	 */
	private int mFirstX;
	private int mFirstY;
	private int mLastX;
	private int mLastY;
	private XPSensorEventListener mXPSEListener;
	private DisplayMetrics metrics;
	/**
	 * Position codes for the constructor; any other value makes initCoordinate throw.
	 */
	public static final int LEFT_TOP = 100;
	public static final int LEFT_CENTER = 101;
	public static final int LEFT_BOTTOM = 102;
	public static final int RIGHT_TOP = 103;
	public static final int RIGHT_CENTER = 104;
	public static final int RIGHT_BOTTOM = 105;

	private boolean mIsScreenLandscape;
	private int mVirtualBarHeigh;
	/**
	 * Seeded from display metrics, then replaced by the container's parent size on each touch down
	 * and in autoEdge.
	 */
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Fallback menu width, used while the menu layout reports a width of 0.
	 */
	protected int mMenuWidth;

	public MenuBallImageView(Context context, int position, OnBallMoveListener mListener) {
		super(context);
		initView(context, position);
		isSay = true;
		mOnBallMoveListener = mListener;
	}

	@SuppressLint("InlinedApi")
	private void initView(Context context, int position) {
		mContext = context;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.TRANSPARENT);
		mBallsize = SODensityUtil.dip2px(mContext, 42);
		// Order matters: the screen size must exist before initCoordinate derives margins from it,
		// and the margins before setLocation applies them.
		obtainScreenValue();
		initCoordinate(position);
		setLocation();
		mNormalBgRes = SOCommonUtil.getRes4Mip(mContext, "xp_bubble_normal");
		// mutate() gives these drawables their own state, so later changes do not reach other
		// users of the same resource.
		mLeftBgDrawable = getResources().getDrawable(SOCommonUtil.getRes4Dra(mContext, "xp_bubble_bg_left")).mutate();
		mRightBgDrawable = getResources().getDrawable(SOCommonUtil.getRes4Dra(mContext, "xp_bubble_bg_right")).mutate();
		mPressBgRes = SOCommonUtil.getRes4Mip(mContext, "xp_bubble_press");
		if (ParamUtil.getSdkType().equals(ParamUtil.REN_WAN_SDK)) {
			mNormalBgRes = SOCommonUtil.getRes4Mip(mContext, "xp_bubble_normal_rw");
			mPressBgRes = SOCommonUtil.getRes4Mip(mContext, "xp_bubble_press_rw");
			mLeftBgDrawable = getResources().getDrawable(SOCommonUtil.getRes4Dra(mContext, "xp_bubble_bg_left_rw")).mutate();
			mRightBgDrawable = getResources().getDrawable(SOCommonUtil.getRes4Dra(mContext, "xp_bubble_bg_right_rw")).mutate();
		} else if (ParamUtil.getSdkType().equals(ParamUtil.YIN_WAN_SDK)) {
			mNormalBgRes = SOCommonUtil.getRes4Mip(mContext, "xp_bubble_normal_yw");
			mPressBgRes = SOCommonUtil.getRes4Mip(mContext, "xp_bubble_press_yw");
			mLeftBgDrawable = getResources().getDrawable(SOCommonUtil.getRes4Dra(mContext, "xp_bubble_bg_left_yw")).mutate();
			mRightBgDrawable = getResources().getDrawable(SOCommonUtil.getRes4Dra(mContext, "xp_bubble_bg_right_yw")).mutate();
		}
		setBackgroundResource(mNormalBgRes);

		// Starts the first idle timer that half-hides the ball.
		ghostViewHandler.sendEmptyMessageDelayed(0, 5 * 1000);
	}

	// 5秒无操作后悬浮球半隐藏到屏幕边缘
	@SuppressLint("HandlerLeak")
	private Handler ghostViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 0 is used, and it means idle timeout.
			switch (msg.what) {
			case 0:
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
				// Picks the nearer side; with width 1080 and ball 84, the left side gives margin
				// -42 and the right gives 1038 with right margin -42, leaving half the ball
				// visible.
				if (mMarginLeft <= mScreenWidth / 2) {
					mMarginLeft = 0 - mBallsize / 2;
				} else {
					mMarginLeft = mScreenWidth - mBallsize / 2;
					mMarginRight = 0 - mBallsize / 2;
				}
				// The top margin is kept, so only the horizontal position changes.
				layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
				setLayoutParams(layoutParams);
				setBackgroundResource(mNormalBgRes);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void setLocation() {
		// Aligning to the parent's top-left makes the margins act as absolute coordinates.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBallsize, mBallsize);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
		setLayoutParams(params);
	}

	/**
	 * 得到屏幕的宽度
	 */
	private void obtainScreenValue() {
		mIsScreenLandscape = SODensityUtil.isScreenLandscape(mContext);
		mVirtualBarHeigh = SODensityUtil.getVirtualBarHeigh(mContext);
		// At construction both sizes are still 0, so the metrics are read here.
		if (mScreenHeight == 0 || mScreenWidth == 0) {
			metrics = mContext.getResources().getDisplayMetrics();
			mScreenWidth = metrics.widthPixels;
			mScreenHeight = metrics.heightPixels;
		}
	}

	private void initCoordinate(int position) {
		switch (position) {
		case LEFT_TOP:
			mMarginTop = 0;
			mMarginLeft = 0;
			break;
		case LEFT_CENTER:
			mMarginLeft = 0;
			// Centers vertically; height 1920 and ball 84 give 960 - 42 = 918.
			mMarginTop = mScreenHeight / 2 - mBallsize / 2;
			break;
		case LEFT_BOTTOM:
			mMarginLeft = 0;
			mMarginTop = mScreenHeight - mBallsize;
			break;
		case RIGHT_TOP:
			mMarginTop = 0;
			mMarginLeft = mScreenWidth - mBallsize;
			mMarginRight = 0;
			break;
		case RIGHT_CENTER:
			mMarginTop = mScreenHeight / 2 - mBallsize / 2;
			mMarginLeft = mScreenWidth - mBallsize;
			mMarginRight = 0;
			break;
		case RIGHT_BOTTOM:
			mMarginTop = mScreenHeight - mBallsize;
			mMarginLeft = mScreenWidth - mBallsize;
			mMarginRight = 0;
			break;
		default:
			throw new RuntimeException("Params Error in position");
		}
	}

	private float mRadius = 12f;
	private float pointX = mRadius;
	private float pointY = mRadius;
	private int mBadgeCount = 0;
	private boolean isSay = true;
	private boolean isDraw = true;

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cancels a pending half-hide so the ball does not jump while it is held.
			ghostViewHandler.removeMessages(0);
			RelativeLayout parent = (RelativeLayout) getParent();
			if (parent != null) {
				ViewGroup gp = (ViewGroup) parent.getParent();
				mScreenWidth = gp.getWidth();
				mScreenHeight = gp.getHeight();
			}
			mFirstX = (int) event.getRawX();
			mFirstY = (int) event.getRawY();
			// Snapshot of the position so that moves are measured from where the drag began.
			mLastMarginLeft = mMarginLeft;
			mLastMarginTop = mMarginTop;
			break;

		case MotionEvent.ACTION_UP:
			isDraw = false;
			mLastX = (int) event.getRawX();
			mLastY = (int) event.getRawY();
			/* 如果是点击，就弹出popupWindow */
			if ((Math.abs(mFirstX - mLastX) < 8) && (Math.abs(mFirstY - mLastY) < 8)) {
				showBallMenu();
			} else {
				// A drag restarts the idle timer and then snaps fully to the nearer edge.
				ghostViewHandler.sendEmptyMessageDelayed(0, 5 * 1000);
				autoEdge();
			}
			if (mOnBallMoveListener != null)
				mOnBallMoveListener.hideTips();
			break;

		case MotionEvent.ACTION_MOVE:
			int offx = (int) event.getRawX() - mFirstX;
			int offy = (int) event.getRawY() - mFirstY;
			// Example: start margins 0,0 and a finger offset of +100,+50 give margins 100,50,
			// which are then clamped to stay inside the bounds.
			mMarginLeft = mLastMarginLeft + offx;
			mMarginTop = mLastMarginTop + offy;
			if (mMarginLeft <= 0) {
				mMarginLeft = 0;
			} else if (mMarginLeft + mBallsize >= mScreenWidth) {
				mMarginLeft = mScreenWidth - mBallsize;
			}
			if (mMarginTop <= 0) {
				mMarginTop = 0;
			} else if (mMarginTop + mBallsize >= mScreenHeight) {
				mMarginTop = mScreenHeight - mBallsize;
			}

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
			setLayoutParams(layoutParams);

			mLastX = (int) event.getRawX();
			mLastY = (int) event.getRawY();

			// 拖到屏幕中心区域时关闭悬浮球
			int off = SODensityUtil.dip2px(mContext, 40);
			int left = mScreenWidth / 2 - off;
			int right = mScreenWidth / 2 + off;
			int top = mScreenHeight / 2 - off;
			int bottom = mScreenHeight / 2 + off;

			if (mLastX > left && mLastX < right && mLastY > top && mLastY < bottom) {
				// This can fire on many move events, so sayGoodbye guards itself with isSay.
				sayGoodbye();
			}

			// Tips appear only when both axes exceed 8 px, so a purely horizontal drag does not
			// show them.
			if ((Math.abs(mFirstX - mLastX) > 8) && (Math.abs(mFirstY - mLastY) > 8)) {
				if (mOnBallMoveListener != null)
					mOnBallMoveListener.showTips();
			}
			isDraw = true;
			break;
		}
		return true;
	}

	private void sayGoodbye() {
		// Only the constructor sets isSay to true, so the farewell runs at most once per instance.
		if (!isSay) {
			return;
		}
		Toast.makeText(mContext, "下次再见，奴家会想你的！~", Toast.LENGTH_SHORT).show();
		// A vibration failure is caught so the container is still hidden.
		try {
			Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RelativeLayout parent = (RelativeLayout) getParent();
		// Hides the whole container, not just the ball.
		parent.setVisibility(View.GONE);
		parent.clearFocus();
		parent.setFocusable(false);
		isSay = false;
		onMenuBallDismissing();
	}

	/**
	 * 接口回调
	 */
	private void onMenuBallDismissing() {
		if (mXPSEListener == null) {
			// The listener instance is fetched once and reused.
			mXPSEListener = XPSensorEventListener.getInstance(mContext);
		}
		mXPSEListener.setOnShakeListener(new XPSensorEventListener.OnShakeListener() {
			@Override
			public void onShake() {
				if (mOnBallMoveListener != null)
					mOnBallMoveListener.onShake();
			}
		});
	}

	/**
	 * 自动贴边功能
	 */
	public void autoEdge() {
		// The container's parent supplies the bounds; without one, nothing moves.
		ViewGroup gp = (ViewGroup) ((RelativeLayout) getParent()).getParent();
		if (gp == null) {
			return;
		}
		mScreenWidth = gp.getWidth();
		mScreenHeight = gp.getHeight();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		// Unlike the idle handler, this snaps the ball fully on screen: margin 0, or width minus
		// ball size.
		if (mMarginLeft <= mScreenWidth / 2) {
			mMarginLeft = 0;
		} else {
			mMarginLeft = mScreenWidth - mBallsize;
		}
		layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
		setLayoutParams(layoutParams);
	}

	/**
	 * 悬浮球被点击后显示菜单
	 */
	@SuppressLint("NewApi")
	private void showBallMenu() {

		// Taps do nothing until setMenuLayout has supplied a menu.
		if (mMenuLayout == null)
			return;
		/*
		 * PopupWindow的宽度和高度设置为WRAP_CONTENT，当menu比较多的时候就可以扩展菜单
		 */
		if (popupWindow == null) {
			// A focusable popup sized to its content.
			popupWindow = new PopupWindow(mMenuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(null);
			popupWindow.setAnimationStyle(SOCommonUtil.getRes4Sty(mContext, "xp_ball_style"));
		}
		// The ball is hidden while the menu is open; onDismiss makes it visible again.
		setVisibility(View.GONE);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		// Snaps to the edge before reading the screen location so that the menu opens at the edge.
		if (mMarginLeft <= mScreenWidth / 2) {
			mMarginLeft = 0;
		} else {
			mMarginLeft = mScreenWidth - mBallsize;
			mMarginRight = 0;
		}
		layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
		setLayoutParams(layoutParams);
		int location[] = new int[2];
		getLocationOnScreen(location);
		SOLogUtil.e(TAG, location[0] + "," + location[1], ParamUtil.isDebug);
		SOLogUtil.e(TAG, mMenuWidth + "," + getWidth(), ParamUtil.isDebug);
		// An unmeasured layout reports 0 before its first show, so the caller-supplied width is
		// used.
		int menuWidth = mMenuLayout.getWidth();
		if (mMenuLayout.getWidth() == 0) {
			menuWidth = mMenuWidth;
		}
		SOLogUtil.e(TAG, menuWidth + "," + getWidth(), ParamUtil.isDebug);
		int buildNumber = Build.VERSION.SDK_INT;
		// On the left the menu opens at the ball's screen position; on the right its x is the
		// width minus the menu width, e.g. 1080 - 400 = 680, so it ends at the right edge.
		if (mMarginLeft <= mScreenWidth / 2) {
			// setBackground exists only from API 16, so older devices use the deprecated call.
			if (buildNumber < Build.VERSION_CODES.JELLY_BEAN) {
				mMenuLayout.setBackgroundDrawable(mLeftBgDrawable);
			} else {
				mMenuLayout.setBackground(mLeftBgDrawable);
			}

			popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, location[0], location[1]);// 球在屏幕左侧
		} else {
			/*
			 * 需要减去Menu的宽度
			 */
			if (buildNumber < Build.VERSION_CODES.JELLY_BEAN) {
				mMenuLayout.setBackgroundDrawable(mRightBgDrawable);
			} else {
				mMenuLayout.setBackground(mRightBgDrawable);
			}
			popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, mScreenWidth - menuWidth, location[1]);// 球在屏幕右侧
		}
		setBackgroundResource(mPressBgRes);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundResource(mPressBgRes);
				// Clearing the field makes the next tap build a new popup, which re-registers this
				// listener.
				popupWindow = null;
				ghostViewHandler.sendEmptyMessageDelayed(0, 5 * 1000);
				setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * width serves as the fallback until the menu is measured; a click anywhere on the menu layout
	 * closes the popup.
	 */
	public void setMenuLayout(LinearLayout menuLayout, int width) {
		mMenuLayout = menuLayout;
		mMenuWidth = width;
		mMenuLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * showTips fires during a drag beyond the threshold, hideTips on every release, and onShake
	 * when a shake is reported after the ball has been dismissed.
	 */
	public interface OnBallMoveListener {
		public void showTips();

		public void hideTips();

		public void onShake();
	}

}
