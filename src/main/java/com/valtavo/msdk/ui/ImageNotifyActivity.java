/*
 * Shows an image announcement described by an AnnouncementModel from the Intent, sized from the
 * model's dp width and height and shrunk when either exceeds the screen. The bitmap is downloaded
 * on a background thread and set on the UI thread, and tapping the image opens the model's URL in
 * an external app when one is given. Closing, by the button or the back key, is allowed unless
 * can_close holds a value other than "1".
 */
package com.valtavo.msdk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.util.NetworkUtil;

/**
 * 图片公告
 *
 */
public class ImageNotifyActivity extends XiPuBaseActivity {
	
	private ImageView mIvContent;
	private ImageButton mIbClose;
	private AnnouncementModel mAnnouncementModel;
	private boolean mCanClose;
	
	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle mBundle = getIntent().getExtras();
		// The model must be present; initView reads its fields without a null check.
		mAnnouncementModel = mBundle.getParcelable("announcement_model");
	}

	@Override
	public void initView() {
		setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_notify_image"));
		mIbClose = (ImageButton) findViewById(SOCommonUtil.getRes4Id(this, "xp_notify_ib_close"));
		mIvContent = (ImageView) findViewById(SOCommonUtil.getRes4Id(this, "xp_notify_iv_content"));
		
		//获取相应的宽与高
		int mImageWidth = SODensityUtil.dip2px(this, Integer.parseInt(mAnnouncementModel.getWidth()));
		int mImageHeight = SODensityUtil.dip2px(this, Integer.parseInt(mAnnouncementModel.getHeight()));
		
		ViewGroup.LayoutParams mMainLayout = mIvContent.getLayoutParams();
		//获取屏幕宽高
		Point mPoint = new Point();
		getWindowManager().getDefaultDisplay().getSize(mPoint);
		
		int mVertical  = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int mHorizontal  = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measuring with unspecified specs gives the close button's natural size, used for the
		// margins below.
		mIbClose.measure(mVertical, mHorizontal);
		
		int mCloseImgWidth = mIbClose.getMeasuredWidth();
		int mCloseImgHeight = mIbClose.getMeasuredHeight();
		
		//设置宽高(超出屏幕时缩小)
		mImageWidth = mImageWidth > mPoint.x ? mPoint.x - (mCloseImgWidth * 2) - 80 : mImageWidth;
		mImageHeight = mImageHeight > mPoint.y ? mPoint.y - (mCloseImgHeight * 2) - 80 : mImageHeight;
		
		mMainLayout.width = mImageWidth;
		mMainLayout.height = mImageHeight;
		mIvContent.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// An empty can_close counts as closable; otherwise only "1" allows closing.
		mCanClose = TextUtils.isEmpty(mAnnouncementModel.getCan_close()) ? true : "1".equals(mAnnouncementModel.getCan_close());
		if(mCanClose){
			mIbClose.setVisibility(View.VISIBLE);
			mIbClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// RESULTCODE_IMAGENOTIFY tells the caller the announcement was closed with the
					// button.
					setResult(XiPuConfigInfo.RESULTCODE_IMAGENOTIFY);
					finish();
				}
			});
		}
		
		Runnable mUrlHandle = new Runnable(){
	        @Override
	        public void run() {
	        	// The download runs off the main thread; only setImageBitmap is posted back to the
	        	// UI thread.
	        	final Bitmap mBitmap = NetworkUtil.getInstance().getHttpBitmap(mAnnouncementModel.getImage());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mIvContent.setImageBitmap(mBitmap);
					}
				});
	        }
		};
		new Thread(mUrlHandle).start();
		
		if(!TextUtils.isEmpty(mAnnouncementModel.getUrl())){
			mIvContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();      
			        intent.setAction(android.content.Intent.ACTION_VIEW);   
			        intent.setData(Uri.parse(mAnnouncementModel.getUrl()));   
			        startActivity(intent);
				}
			});
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// When closing is not allowed, the back key does nothing.
		if(mCanClose) super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initListener() {
	}

	@Override
	public void releaseView() {
	}
	
	@Override
	public void initExecute() {
	}
}
