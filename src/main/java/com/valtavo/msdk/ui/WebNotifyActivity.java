/*
 * Shows a web announcement taken from the announcement_model extra. It loads the model's url when
 * one is set and otherwise renders its content as HTML. When can_close is empty or "1", the close
 * button is shown and back works. Only the close button sets RESULTCODE_WEBNOTIFY as the result.
 */
package com.valtavo.msdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.startobj.util.common.SOCommonUtil;
import com.tencent.smtt.sdk.WebView;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.model.AnnouncementModel;

/**
 * 网页公告
 */
public class WebNotifyActivity extends XiPuBaseActivity {

    private WebView mWvContent;
    private ImageButton mIbClose;
    private AnnouncementModel mAnnouncementModel;
    private boolean mCanClose;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The caller must put a parcelled AnnouncementModel under this key; initView reads it, and
        // the base class runs that step after this one.
        mAnnouncementModel = getIntent().getExtras().getParcelable("announcement_model");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_notify_web"));
        mIbClose = (ImageButton) findViewByIdName("xp_notify_ib_close");
        mWvContent = (WebView) findViewByIdName("xp_notify_wv_content");
        mWvContent.getSettings().setJavaScriptEnabled(true);
        // A non-empty url wins; content is used only when url is empty.
        if (!TextUtils.isEmpty(mAnnouncementModel.getUrl())) {
            mWvContent.loadUrl(mAnnouncementModel.getUrl());
        } else {
            // A null base URL is passed, and content is rendered as UTF-8 HTML.
            mWvContent.loadDataWithBaseURL(null, mAnnouncementModel.getContent(), "text/html", "utf-8", null);
        }
        // Example: "" or "1" gives closable, while "0" keeps the close button hidden and back
        // disabled.
        mCanClose = TextUtils.isEmpty(mAnnouncementModel.getCan_close()) || "1".equals(mAnnouncementModel.getCan_close());
        if (mCanClose) {
            mIbClose.setVisibility(View.VISIBLE);
            mIbClose.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        setResult(XiPuConfigInfo.RESULTCODE_WEBNOTIFY);
        finish();
    }

    @Override
    public void onBackPressed() {
        // When the announcement is not closable, back is swallowed and the screen stays up.
        if (mCanClose) super.onBackPressed();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initExecute() {
    }

    @Override
    public void releaseView() {
        if (mWvContent != null) {
            // Destroys the WebView to free its resources, then clears the field so a second call
            // does nothing.
            mWvContent.destroy();
            mWvContent = null;
        }
    }
}
