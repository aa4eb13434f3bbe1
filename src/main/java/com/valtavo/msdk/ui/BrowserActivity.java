/*
 * Hosts an in-app web page for either a payment flow or a user-center page, and turns
 * custom-scheme links from that page into native actions. initData builds mUrl by appending
 * request parameters: the Intent's paramsMap plus out_trade_no when a map is given, otherwise
 * common parameters with app id and access token, with a bundled error page when no URL arrives.
 * initView configures the WebView, hands .apk links to the system and loads mUrl; interceptUrlRule
 * then maps agreement-scheme hosts to account switching, reloads, payment starts and page closes.
 * Payment hosts post order data to Handlers that initExecute creates, so those Handlers must exist
 * before a payment link arrives. The handled payment results end in payDone, which asks the server
 * for the order status and finishes; releaseView tears down the WebView, keyboard listener and
 * Handlers.
 */
package com.valtavo.msdk.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.toast.SOToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.unionpay.UPPayAssistEx;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.view.XiPuDialog;
import com.valtavo.msdk.model.PayResult;
import com.valtavo.msdk.util.KeyBoardListener;
import com.valtavo.msdk.util.NetworkUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class BrowserActivity extends XiPuBaseActivity {
	
	/**
	 * Payment parameters passed in the Intent; null means the page is opened in user-center mode.
	 */
	private HashMap<String, String> mParamsMap;
	private String mUrl;
	private int mXpWvId_browser;
	private WebView mXpWv_browser;
	/**
	 * Pending file-chooser callback from the page; it is cleared after it is answered so each
	 * request gets one reply.
	 */
	private ValueCallback<Uri> uploadFile;
	private AlertDialog.Builder mSSLHintBuilder;
	private AlertDialog mSSLHintDialog;
	/**
	 * Handler of the most recent SSL error; the reused dialog's buttons act on whatever this holds
	 * when pressed.
	 */
	private SslErrorHandler mSslErrorHandler;
	private KeyBoardListener mKeyBoardListener;
	/**
	 * Order number of the payment; when non-empty, payDone and a back press ask the server for its
	 * status.
	 */
	private String mOutTradeNO;
	/**
	 * Receives the decoded order string and starts the PayTask call on a background thread.
	 */
	private Handler mZfbHandler;
	/**
	 * Receives the PayTask result on the main thread as a message with what == 1.
	 */
	private Handler mAliHandler;
	private Handler mWxHandler;
	private Handler mYlHandler;
	/**
	 * Overwritten in initData with getBoolean, which yields false when the extra is absent, so
	 * back then does not close the page.
	 */
	private boolean mIsCloseView = true;
	/**
	 * Parsed from the "amount" parameter; stays 1 when that parameter is empty or missing.
	 */
	private int mAmount = 1;
	
	@Override
	public void initData(Bundle savedInstanceState) {
		Intent mIntent = getIntent();
		Bundle mBundle = mIntent.getExtras();
		mUrl = mBundle.getString("url");
		
		mOutTradeNO = mBundle.getString("out_trade_no");
		mIsCloseView = mBundle.getBoolean("is_close_view");
		
		// Only the payment flow passes this map, so its presence chooses between the two branches
		// below.
		mParamsMap = (HashMap<String, String>) mIntent.getSerializableExtra("paramsMap");

		if(mParamsMap != null){//支付界面参数
			mParamsMap.put("out_trade_no", mOutTradeNO);
			SORequestParams mSORequestParams =  new SORequestParams(mUrl , mParamsMap);
			mUrl += (mUrl.contains("?") ? "&" : "?")+mSORequestParams.getParamsStr();
			//记录支付的金额
			String mAmountStr = mParamsMap.get("amount");
			// parseInt throws NumberFormatException if the amount is not an integer string.
			if(!TextUtils.isEmpty(mAmountStr)) mAmount = Integer.parseInt(mAmountStr);
		}
		else{//用户中心参数
			// This local map shadows the field, so mParamsMap stays null in user-center mode.
			HashMap<String, String> mParamsMap = ParamUtil.getCommonParams(getApplicationContext());
			mParamsMap.put("app_id", ParamUtil.getAppID());
			mParamsMap.put("accesstoken", ParamUtil.getAccessToken());
			if(!TextUtils.isEmpty(mUrl)){
				SORequestParams mSORequestParams =  new SORequestParams(mUrl , mParamsMap);
				mUrl += (mUrl.contains("?") ? "&" : "?")+mSORequestParams.getParamsStr();
			}
			else{
				// The fallback page is loaded without any parameters appended.
				mUrl = "file:///android_asset/xp_error.html";
			}
		}
	}

	@Override
	public void initView() {
		setContentView(SOCommonUtil.getRes4Lay(getApplicationContext(), "xp_activity_browser"));
		mXpWvId_browser = SOCommonUtil.getRes4Id(getApplicationContext(), "xp_wv_browser");
		mXpWv_browser = (WebView) this.findViewById(mXpWvId_browser);
		
		// Caching is off, so every load of the page goes to the network.
		mXpWv_browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mXpWv_browser.getSettings().setJavaScriptEnabled(true);
		mXpWv_browser.getSettings().setDomStorageEnabled(true);
		mXpWv_browser.getSettings().setUseWideViewPort(true);
		mXpWv_browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mXpWv_browser.getSettings().setBuiltInZoomControls(false);
		
		String mUserAgent = mXpWv_browser.getSettings().getUserAgentString();//默认的用户代理字符串
		// Appends a marker to the default user agent so requests from this WebView can be told
		// apart from other browsers.
		mXpWv_browser.getSettings().setUserAgentString(mUserAgent + "; KuaiGames-v1");
		
		mXpWv_browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
		mXpWv_browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		
		mXpWv_browser.requestFocus();
		mXpWv_browser.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// These setters exist from API 16 on; both stop pages loaded from file URLs from
			// reading other origins or files.
			mXpWv_browser.getSettings().setAllowUniversalAccessFromFileURLs(false);
			mXpWv_browser.getSettings().setAllowFileAccessFromFileURLs(false);
		}
		mXpWv_browser.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Both overloads go through interceptUrlRule; returning true keeps the WebView
				// from loading the URL itself.
				if(interceptUrlRule(view, url)) return true;
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				if(interceptUrlRule(view, url)) return true;
				return super.shouldOverrideUrlLoading(view, request);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { //断网或者网络连接超时
				// Shows the bundled error page and stores the failing URL in mUrl, so the refresh
				// link and empty-URL case retry that address.
				view.loadUrl("file:///android_asset/xp_error.html");
				mUrl = failingUrl;
			}
		    @Override
		    public void onReceivedError(WebView view, WebResourceRequest request,WebResourceError error) {
		        // Only main-frame failures swap in the error page; errors on images or scripts are
		        // ignored.
		        if (request.isForMainFrame()) onReceivedError(view,error.getErrorCode(), error.getDescription().toString(),request.getUrl().toString());
		    }
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				XiPuUtil.showProgress(BrowserActivity.this, true, 0);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				XiPuUtil.cancelProgress();
			}
			
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// Proceeding or cancelling is left to the user's choice in the dialog.
				showSSlErrorDialog(handler);
			}
		});
		
		mXpWv_browser.setWebChromeClient(new WebChromeClient() {
			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture){
				// Kept until onActivityResult answers it for request code 0.
				uploadFile = valueCallback;
				Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
				mIntent.addCategory(Intent.CATEGORY_OPENABLE);
				mIntent.setType("*/*");
				startActivityForResult(Intent.createChooser(mIntent, "test"), 0);
			}
		});
		//apk 链接交给系统处理
		Uri mUri = Uri.parse(mUrl);
		String suffix = mUri.getPath();
		// Only the path is checked, so a query string ending in apk does not match; a match is
		// handed to ACTION_VIEW and the activity finishes without loading anything.
		if(suffix.endsWith("apk")){
			Intent intent = new Intent();      
	        intent.setAction(android.content.Intent.ACTION_VIEW);   
	        intent.setData(mUri);   
	        startActivity(intent);
	        finish();
		}
		else{
			mXpWv_browser.loadUrl(mUrl);
		}
	}
	
	/**
	 * The builder and dialog are created once and reused until releaseView drops them.
	 */
	private void showSSlErrorDialog(final SslErrorHandler handler){
		//对话框会复用，按钮始终作用于最近一次的证书错误
		mSslErrorHandler = handler;
		if (mSSLHintBuilder == null) {
			mSSLHintBuilder = new AlertDialog.Builder(this);
			mSSLHintBuilder.setMessage(SOCommonUtil.getRes4Str(this, "xp_notification_error_ssl_cert_invalid"));
			mSSLHintBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mSslErrorHandler.proceed();
				}
			});
			mSSLHintBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mSslErrorHandler.cancel();
				}
			});
		}
		if(mSSLHintDialog == null) mSSLHintDialog = mSSLHintBuilder.create();
		if(mSSLHintDialog != null) mSSLHintDialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SPUtil mPref = SPUtil.getInstance();
		// The stored leave time is keyed by SP_SHOW_IDENTITY plus the user's openid and defaults
		// to 0; once it reaches IDENTITY_TIME the identity job flag is turned off.
		int mLeaveTimeInSeconds = (Integer) mPref.get(XiPuConfigInfo.SP_SHOW_IDENTITY + "_" + ParamUtil.getUserModel().getOpenid(), 0);
		if(mLeaveTimeInSeconds >= ParamUtil.IDENTITY_TIME)	ParamUtil.setIsRunIdentityJob(false);
	}
	
	/**
	 * 截取URL规则
	 * @param url
	 * @return
	 */
	private boolean interceptUrlRule(WebView view, String url){
		// An empty URL reloads the current page instead of navigating.
		if(TextUtils.isEmpty(url)){
			view.loadUrl(mUrl);
			return true;
		}
		//kwsdk://switch_account
		Uri mUri = Uri.parse(url);
		String mScheme = mUri.getScheme();
		String mPath = mUri.getPath();
		String mHost = mUri.getHost();
		String mQueryStr = mUri.getQuery();
		if(mScheme.equals("http") || mScheme.equals("https")){
			// Plain http or https links that are not .apk fall through to return false and load
			// inside the WebView.
			if(mPath.endsWith(".apk")){
				Intent intent = new Intent();      
		        intent.setAction(android.content.Intent.ACTION_VIEW);   
		        intent.setData(Uri.parse(url));   
		        startActivity(intent);
		        return true;
			}
		}
		else if(mScheme.equals(XiPuConfigInfo.AGREEMENT_SCHEME)){
			if(mHost.equals(XiPuConfigInfo.AGREEMENT_SWITCH_ACCOUNT)){
				//切换账号 取消登录标记
				XiPuSDK.getInstance().hideBallMenu();
				//停止跑马灯
				XiPuSDK.getInstance().setMarqueeStatus(false);
				
				// Login and identity state is reset before the game's changeAccount callback runs,
				// so the callback sees a logged-out SDK.
				ParamUtil.setIsStart(false);
				ParamUtil.setIsActivate(false);
				ParamUtil.setLoginRoleEntity(null);
				ParamUtil.setIsRunIdentityJob(false);
				XiPuSDK.getInstance().getCallback().changeAccount();
				finish();
			}
			else if(mHost.equals(XiPuConfigInfo.AGREEMENT_REFRESH_WINDOW)){//重新加载网络
				// mUrl may hold the last failing URL stored by onReceivedError.
				view.loadUrl(mUrl);
			}
			else if(mHost.equals("close_window_pay_success") || mHost.equals("close_window_pay_failed") || mHost.equals("close_window_pay_confirm") || mHost.equals("close_window_pay_cancel") || mHost.equals("close_window")){
				payDone();
			}
			else if(mHost.equals(XiPuConfigInfo.AGREEMENT_JUMP_URL)){
				// Opens the URL in the "url" query parameter outside the app and keeps this page
				// open.
				String mRedirectUrl = mUri.getQueryParameter("url");
				if(!TextUtils.isEmpty(mRedirectUrl)){
					Intent intent = new Intent();      
			        intent.setAction(android.content.Intent.ACTION_VIEW);   
			        intent.setData(Uri.parse(mRedirectUrl));   
			        startActivity(intent);
				}
			}
			else if(mHost.equals("alipay")){
				// The whole query string is Base64 text; its decoded form is the order string
				// passed to PayTask.
				Message mMsg = mZfbHandler.obtainMessage();
				mMsg.obj = new String(Base64.decode(mQueryStr, Base64.DEFAULT));
				mZfbHandler.sendMessage(mMsg);
			}
			else if(mHost.equals("wxpay")){
				IWXAPI mIwxapi = WXAPIFactory.createWXAPI(getApplicationContext(), ParamUtil.getWxAppID() , true);
				mIwxapi.registerApp(ParamUtil.getWxAppID());
				//微信支付所需的最低 SDK 版本
				boolean isPaySupported = mIwxapi.getWXAppSupportAPI() >= 570425345;  
				if(!isPaySupported){
					SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_ask_wechat_install"));
					return true;
				}
				Message mMsg = mWxHandler.obtainMessage();
				mMsg.obj = new String(Base64.decode(mQueryStr, Base64.DEFAULT));
				mWxHandler.sendMessage(mMsg);
				return true;
			}
			else if(mHost.equals("unpay_plugin")){
				//检查是否安装控件
				showUnpayInstallHint(1);
				Message mMsg = mYlHandler.obtainMessage();
				mMsg.obj = mQueryStr;
				mYlHandler.sendMessage(mMsg);
				return true;
			}
			else if(mHost.equals("unpay")){
				//检查是否安装控件
				showUnpayInstallHint(2);
				// Type 2 never shows the hint, so this host starts the payment directly.
				Message mMsg = mYlHandler.obtainMessage();
				mMsg.obj = mQueryStr;
				mYlHandler.sendMessage(mMsg);
				return true;
			}
			else if(mHost.equals(XiPuConfigInfo.IDENTITY_UNVERIFIED)){//实名认证(未实名认证)
				finish();
			}
			else if(mHost.equals(XiPuConfigInfo.IDENTITY_KIDS)){//实名认证(未成年)
				finish();
			}
			else if(mHost.equals(XiPuConfigInfo.IDENTITY_ADULT)){//实名认证(已成年)
				finish();
			}
			return true;
		}
		else{
			try{
				// Any other scheme is parsed as an intent: URI; clearing component and selector
				// and adding BROWSABLE lets only browsable activities resolve it by its data.
				Intent intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				startActivityIfNeeded(intent, -1);
		   } catch (ActivityNotFoundException e) {
			   e.printStackTrace();
			   // When no app handles the link, the scheme prefix picks which install hint to
			   // toast.
			   if(url.startsWith("alipay"))	SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_ask_alipay_install"));
			   else if(url.startsWith("weixin")) SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_ask_wechat_install"));
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
			
			return true;
		}
		// Reached only for http or https links that are not .apk.
		return false;
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void initListener() {
		// The height callbacks are empty; the listener is released in releaseView.
		mKeyBoardListener = KeyBoardListener.getInstance(this, mXpWv_browser, new KeyBoardListener.OnChangeHeightListener() {
			
			@Override
			public void onHidden() {
			}
			
			@Override
			public void onShow(int keyboardHeight) {
			}
		});
		mKeyBoardListener.init();
	}
	
	@Override
	public void initExecute() {
		// Creates the four Handlers that interceptUrlRule and the pay thread post to.
		alipay();//支付宝
		wxpay();//微信
		unpay();//银联
	}

	@SuppressLint("HandlerLeak")
	private void alipay() {
		mAliHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					PayResult mPayResult = new PayResult((String) msg.obj);
					String resultStatus = mPayResult.getResultStatus();
					Log.d("XiPuSDK_TAG", "alipay, resultStatus = "	+ resultStatus);
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						payDone();
					} else if (TextUtils.equals(resultStatus, "8000")) {
						payDone();
					} else if (TextUtils.equals(resultStatus, "6001")) {
						payDone();
						// 该笔订单取消了
					} else {
						// 该笔订单支付失败了
						payDone();
					}
					break;
				}
			}
		};
		
		mZfbHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				final String orderInfo = (String) msg.obj;
				
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() { // 构造PayTask 对象
						PayTask mAliPay = new PayTask(BrowserActivity.this);
						
						// 调用支付接口，获取支付结果
						String mResult = mAliPay.pay(orderInfo, true);
						
						Message msg = new Message();
						msg.what = 1;
						msg.obj = mResult;
						// Read into a local once, so a result arriving after releaseView has
						// nulled the field is dropped rather than sent.
						Handler aliHandler = mAliHandler;
						if (aliHandler != null) aliHandler.sendMessage(msg);
					}
				};
				
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
		};
	}
	
	/**
	 * 完成支付
	 */
	private void payDone(){
		//通知服务器
		if(!TextUtils.isEmpty(mOutTradeNO))	NetworkUtil.getInstance().queryPayOrder(mOutTradeNO);
		finish();
	}

	@SuppressLint("HandlerLeak")
	private void wxpay() {
		mWxHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String mJson = (String) msg.obj;
				Log.d("XiPuSDK_TAG", "get server pay params:" + mJson);
				try {
					JSONObject mObj = new JSONObject(mJson);

					if (mObj == null || mObj.has("retcode")) {
						// 错误提示
						SOToastUtil.showShort("返回错误");
						Log.d("XiPuSDK_TAG", "返回错误" + mObj.getString("retmsg"));
					} else {
						final String className = BrowserActivity.this.getPackageName() + ".wxapi.WXPayEntryActivity";
						// If the host app has no such class, loadClass throws and the catch below
						// shows the message as a toast.
						Intent mIntentToWXPayEntryActivity = new Intent(	BrowserActivity.this, getClassLoader()	.loadClass(className));
						mIntentToWXPayEntryActivity.putExtra("content", mJson);
						// The entry activity reports back with resultCode 90094001, which
						// onActivityResult checks.
						startActivityForResult(mIntentToWXPayEntryActivity, 90094001);
					}
				}
				catch (Exception e) {
					Log.d("XiPuSDK_TAG", "异常：" + e.getMessage());
					SOToastUtil.showShort("异常：" + e.getMessage());
				}

			}
		};
	}
	
	@SuppressLint("HandlerLeak")
	private void unpay() {
		mYlHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The message holds the raw query string, used as the transaction number for
				// startPay.
				String tn = (String) msg.obj;
				// 通过银联工具类启动支付插件
				UPPayAssistEx.startPay(BrowserActivity.this, null, null, tn, "00");
			}
		};
	}
	
	/**
	 * Only type 1 checks for the wallet; the dialog offers to install the payment plugin when the
	 * check fails.
	 */
	protected void showUnpayInstallHint(int type) {
		if (type == 1 && !UPPayAssistEx.checkWalletInstalled(getApplicationContext())) {
            XiPuDialog.Builder xpDialogBuilder = new XiPuDialog.Builder(getApplicationContext());
            xpDialogBuilder.setMessage(SOCommonUtil.S(getApplicationContext(), "xp_ask_unpay_install"));
            xpDialogBuilder.setConfirm(SOCommonUtil.S(getApplicationContext(), "xp_yes"));
            xpDialogBuilder.setCancel(SOCommonUtil.S(getApplicationContext(), "xp_no"));
            xpDialogBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UPPayAssistEx.installUPPayPlugin(getApplicationContext());
					dialog.dismiss();
				}
			});
    		xpDialogBuilder.setNegativeButton( new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
            xpDialogBuilder.create().show();
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The WeChat result is matched on resultCode, not requestCode; a missing errCode counts as
    	// -2, while codes other than 0, -1 and -2 leave the page open.
    	if(resultCode == 90094001){
    		int mErrCode = data.getIntExtra("errCode", -2);
			/**
			 * 支付结果：
			 * 
			 * 0: 成功
			 * -1: 错误
			 * -2: 用户取消
			 *
			 */
			if(mErrCode == 0)			payDone();
			else if(mErrCode == -1) 	payDone();
			else if(mErrCode == -2) 	payDone();
    	}
        else if(resultCode == -1){
        	if (requestCode == 0) {
            	if (null != uploadFile){	// 从相册选择
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
            }
        	else if (requestCode == 0) {
                data.getData().getPath();
            }
        	else{	//标准银联支付
        		// With no data the page stays open and payDone is not called.
        		if (data == null) {
        			return;
        		}
            	String str = data.getExtras().getString("pay_result");
                /**
                 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
                 */
                String pay_result = str;
                Log.d("XiPuSDK_TAG", "ylpay, pay_result = "+pay_result);
                // Only success, fail or cancel, compared ignoring case, close the page.
                if (pay_result.equalsIgnoreCase("success")) {	//支付成功
                	payDone();
                } else if (pay_result.equalsIgnoreCase("fail")) {//支付失败
                	payDone();
                } else if (pay_result.equalsIgnoreCase("cancel")) {//支付取消
                	payDone();
                }
        	}
        }
        else if(resultCode == 0 && null != uploadFile){	// 取消选择
            uploadFile.onReceiveValue(null);
            uploadFile = null;
        }
    }
	
	@Override
	public void onBackPressed() {
		// Back always triggers a status query for a known order, even when mIsCloseView keeps the
		// page open.
		if(!TextUtils.isEmpty(mOutTradeNO)) 
			NetworkUtil.getInstance().queryPayOrder(mOutTradeNO);
		
		if(mIsCloseView) super.onBackPressed();
	}

	@Override
	public void releaseView() {
		if(mXpWv_browser != null){
			// Loading stops and the view is destroyed before the field is nulled.
			mXpWv_browser.stopLoading();
			mXpWv_browser.clearHistory();
			mXpWv_browser.removeAllViews();
			mXpWv_browser.destroy();
			mXpWv_browser = null;
		}
		if(mKeyBoardListener != null){
			mKeyBoardListener.releaseContext();
			mKeyBoardListener = null;
		}
		if(mZfbHandler != null){
			// Dropping queued messages keeps a pending payment request from starting after the
			// page is released.
			mZfbHandler.removeCallbacksAndMessages(null);
			mZfbHandler = null;
		}
		if(mAliHandler != null){
			mAliHandler.removeCallbacksAndMessages(null);
			mAliHandler = null;
		}
		if(mWxHandler != null){
			mWxHandler.removeCallbacksAndMessages(null);
			mWxHandler = null;
		}
		if(mYlHandler != null){
			mYlHandler.removeCallbacksAndMessages(null);
			mYlHandler = null;
		}
		mSSLHintDialog = null;
		mSSLHintBuilder = null;
	}
}
