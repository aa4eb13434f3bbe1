/*
 * Base for SDK screens: it splits onCreate into fixed steps and calls releaseView before the
 * system teardown. Subclasses also handle clicks, since each one is an OnClickListener.
 */
package com.valtavo.msdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.startobj.util.common.SOCommonUtil;

/**
 * SDK 界面基类：initData、initExecute、initView、initListener 依次执行，销毁时 releaseView
 */
public abstract class XiPuBaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
        // 对象先于视图创建，视图初始化时即可使用（如登录界面的列表适配器）
        initExecute();
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so views such as a WebView can still be released.
        releaseView();
        super.onDestroy();
    }

    /**
     * 按 id 名称查找控件
     */
    protected View findViewByIdName(String idName) {
        // The id is resolved by its name at runtime, so screens need no generated R constants.
        return findViewById(SOCommonUtil.getRes4Id(this, idName));
    }

    public abstract void initData(Bundle extras);

    public abstract void initView();

    public abstract void initListener();

    public abstract void initExecute();

    public abstract void releaseView();
}
