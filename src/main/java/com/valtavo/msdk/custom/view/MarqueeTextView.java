/*
 * Draws one line of text by hand at a horizontal offset. The view reposts itself as a Runnable
 * every 5 ms and moves that offset by the speed on each tick. The first onDraw measures the text
 * and the view width; until then startScroll and stopScroll do nothing. Scrolling ends after the
 * set number of cycles, and the optional listener's onStop then runs.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯
 *
 */

public class MarqueeTextView extends TextView implements Runnable {
    public static final int SCROLL_LEFT = 0;
    public static final int SCROLL_RIGHT = 1;

    private int mWidth;
    private int mTextWidth;       //文字的长度
    private String mContent = ""; //要显示的文字
    private int mCurrentScrollX = 0;  //当前滚动的位置
    private int mSpeed = 2;      //移动的速度
    private int mCycles = 1;     //滚动的次数
    private int mDirection = SCROLL_LEFT;   //滚动方向，默认从右向左
    private boolean isStop = false;   //是否停止滚动
    private boolean isMeasure = false;  //文字的长度是否已经计算完成
    private boolean isFirstShowAll = true;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Measured only on the first draw, so a later change in width is not picked up; the offset
        // starts at the right edge.
        if (!isMeasure) {
            //文字宽度只需要获取一次就可以了
            mTextWidth = (int) getPaint().measureText(mContent);
            mWidth = getWidth();
            isMeasure = true;
            //第一次进入，需要执行滚动，所以初始时位置为在最右边
            mCurrentScrollX = mWidth;
        }
        // Centres the text vertically: half the height plus half the text size gives an
        // approximate bottom, and subtracting the descent moves it up to the baseline.
        float y = getHeight() / 2 + getPaint().getTextSize() / 2 - getPaint().getFontMetrics().descent;
        //绘制文字
        canvas.drawText(mContent, mCurrentScrollX, y, getPaint());
    }

    @Override
    public void run() {
        if (isStop) return;
        if (mDirection == SCROLL_LEFT) {
            mCurrentScrollX -= mSpeed;
            // A leftward pass ends once the offset reaches -mTextWidth. For example, with width
            // 300, text width 120 and speed 2, that happens after 210 ticks. A cycle count of 0 or
            // 1 both give one pass.
            if (mCurrentScrollX < 0 && Math.abs(mCurrentScrollX) >= mTextWidth) {
                //文字已完全移出控件左侧
                mCycles--;     //执行一次滚动
                //控制滚动次数
                if (mCycles <= 0) {
                    //停止滚动
                    isStop = true;
                    if (mMarqueeStatusListener != null) mMarqueeStatusListener.onStop();
                    removeCallbacks(this);
                    return;
                } else {
                    mCurrentScrollX = mWidth;  //文字显示的初始位置是当前控件宽度
                }
            }
        } else if (mDirection == SCROLL_RIGHT) {//从左向右滚动
            mCurrentScrollX += mSpeed;
            // Rightward scrolling starts at the right edge, so the first tick already finds x >=
            // mWidth. It restarts at -mTextWidth and uses up a cycle; with mCycles 0 it stops on
            // that first tick without visible movement.
            if (mCurrentScrollX >= mWidth) {
                //控制滚动次数
                if (mCycles <= 0) {
                    //停止滚动
                    isStop = true;
                    if (mMarqueeStatusListener != null) mMarqueeStatusListener.onStop();
                    removeCallbacks(this);
                    return;
                } else {
                    //文字从控件左侧之外重新开始
                    mCurrentScrollX = -mTextWidth;
                    mCycles--;
                }
            }
        }
        //刷新控件，并在 5ms 后继续滚动
        invalidate();
        postDelayed(this, 5);
    }

    public void startScroll() {
        if (isMeasure) {
            isStop = false;
            // Removing pending callbacks first keeps a single tick chain. Two chains would each
            // move the text and double the speed.
            removeCallbacks(this);
            post(this);
        }
    }

    public void stopScroll() {
        if (isMeasure) {
            mCurrentScrollX = mWidth;
            isStop = true;
            invalidate();
            removeCallbacks(this);
        }
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
        mTextWidth = (int) getPaint().measureText(mContent);
    }

    public void setSpeed(int mSpeed) {
        this.mSpeed = mSpeed;
        // Clamps the speed to 1..15; for example -3 becomes 1 and 20 becomes 15.
        if (mSpeed <= 0) {
            this.mSpeed = 1;
        }
        if (mSpeed >= 15) {
            this.mSpeed = 15;
        }
    }

    public void setCycles(int mCycles) {
        this.mCycles = mCycles;
    }

    /**
     * Any value other than SCROLL_LEFT or SCROLL_RIGHT makes run redraw and repost without moving
     * the text.
     */
    public void setDirection(int mDirection) {
        this.mDirection = mDirection;
    }

    private onMarqueeStatusListener mMarqueeStatusListener;

    public void setMarqueeListener(onMarqueeStatusListener pListener) {
        this.mMarqueeStatusListener = pListener;
    }

    public interface onMarqueeStatusListener {
        void onStop();
    }
}
