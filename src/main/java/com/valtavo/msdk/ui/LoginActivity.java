/*
 * Runs the SDK's login screen: one activity whose layouts for login, phone and account
 * registration, password reset, phone binding, identity entry and the user agreement are shown and
 * hidden by switchShowView instead of separate screens. Nothing but the loading state is usable
 * until a ConfigModel is present; checkConfigData waits for it, then onConfigLoaded attaches the
 * saved-account list and opens the main layout. Each button sends an HTTP GET through
 * SOHttpConnection and stores the parsed results in ParamUtil, which later steps read back. After
 * a login or registration, prepareLoginDialogs queues follow-up steps in dialogList and runDialog
 * handles them one at a time; each step that completes calls runDialog again, and once the queue
 * is empty finishLogin reports to the SDK callback and closes the activity. The verify-code
 * countdown shares timer, millis and CURRENT_SEND_CODE across all three send-code buttons.
 */
package com.valtavo.msdk.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bytedance.applog.GameReportHelper;
import com.qq.gdt.action.GDTAction;
import com.startobj.util.check.SOCheckUtil;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.SOCallBack;
import com.startobj.util.http.SOHttpConnection;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.http.SOServertReturnErrorException;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.network.SONetworkUtil;
import com.startobj.util.string.SOStringUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.view.XiPuDialog;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.NetworkUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.XPJSONObject;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends XiPuBaseActivity {

    protected static final String TAG = LoginActivity.class.getName();

    /**
     * Screen codes passed to switchShowView; it has a branch for each of these six values, and any
     * other value leaves every layout as it is.
     */
    private static final int MAIN_VIEW = 901;            //主界面
    private static final int REGISTERACCOUNT_VIEW = 902; //账号注册
    private static final int REGISTERPHONE_VIEW = 903;   //手机注册
    private static final int BINDPHONE_VIEW = 904;       //绑定手机
    private static final int BINDIDENTITY_VIEW = 906; //实名制预案界面
    private static final int SELECTED_FORGET_PWD_VIEW = 803; //忘记密码

    /**
     * Values for CURRENT_SEND_CODE; they decide which screen's send button, countdown text and
     * input focus the verify-code success handler and the timer ticks update.
     */
    private static final int REGISTER_PHONE_SEND_CODE = 1001; //注册验证码
    private static final int FORGET_PWD_SEND_CODE = 1002;     //忘记密码验证码
    private static final int BIND_PHONE_SEND_CODE = 1003;     //绑定手机验证码

    private RelativeLayout mXpLayout_login_root;         //加载整体界面
    private RelativeLayout mXpLayout_login_main;         //加载主界面
    private RelativeLayout mXpLayout_login_register_phone;    //加载手机注册界面
    private RelativeLayout mXpLayout_login_register_account;  //加载账号注册界面
    private RelativeLayout mXpLayout_login_user_agreement;    //加载用户协议界面
    private RelativeLayout mXpLayout_login_forget_pwd;        //加载忘记密码界面
    private RelativeLayout mXpLayout_login_bind_identity;     //加载实名制预案界面
    private RelativeLayout mXpLayout_login_bind_phone;        //加载绑定手机界面
    private RelativeLayout mXpLayout_list_root;          //加载弹出用户列表
    private ImageView mXpIv_identity_jump;
    private ImageView mXpIv_user_agreement_close;       //用户协议关闭按钮
    private ScrollView mXpSl_user_agreement_scrollview; //用户协议滚动控件
    private TextView mXpTv_user_agreement_content;      //用户协议内容
    private TextView mXpTv_login_title_name;            //标题名称
    private ImageButton mXpLayout_login_back;            //返回按钮
    private RelativeLayout mXpLayout_login_service;      //在线客服
    private TextView mXpTv_login_service_tv;             //在线客服
    private EditText mXpEt_login_username;               //用户名
    private EditText mXpEt_forget_phone;                 //忘记密码中的——手机号
    private EditText mXpEt_forget_code;                  //忘记密码中的——验证码
    private EditText mXpEt_forget_new_pwd;               //忘记密码中的——新密码
    private EditText mXpEt_register_phone;               //注册手机号
    private EditText mXpEt_register_code;                //注册验证码
    private EditText mXpEt_register_pwd;                 //注册密码
    private EditText mXpEt_register_account_name;        //注册用户账号
    private EditText mXpEt_register_account_pwd;         //注册账号密码
    private EditText mXpEt_login_password;               //用户密码
    private EditText mXpEt_bind_phone;                   //绑定手机号
    private EditText mXpEt_bind_code;                    //绑定手机验证码
    private EditText mXpEt_bind_identity_name;           //实名制填写姓名
    private EditText mXpEt_bind_identity_card;           //实名制填写身份证
    private ImageButton mXpIb_login_userList;            //弹出保存用户列表按钮
    private ListView mXpLv_login_listView;               //保存用户列表
    private ImageButton mXpIb_login_showPwd;             //显示密码按钮
    private TextView mXpTv_login_forget_password;        //忘记密码
    private TextView mXpTv_login_now_login;              //立即登录
    private TextView mXpTv_login_register_phone;         //手机注册入口
    private TextView mXpTv_login_oneKey_register;        //一键注册
    private TextView mXpTv_forget_send_code;             //忘记密码获取验证码
    private TextView mXpTv_register_sendCode;            //注册界面获取验证码
    private TextView mXpTv_bind_sendCode;                //绑定界面获取验证码
    private TextView mXpTv_forget_confirm;               //忘记密码确认修改按钮
    private TextView mXpTv_register_phone_register;      //手机注册确认注册按钮
    private TextView mXpTv_register_account_register;    //账号注册确认注册按钮
    private TextView mXpTv_bind_phone_confirm;           //绑定界面确定按钮
    private TextView mXpTv_bind_identity_confirm;        //实名制预案界面确定按钮
    private TextView mXpTv_register_phone_jump;           //手机注册界面协议入口
    private TextView mXpTv_register_account_jump;        //账号注册界面协议入口
    private TextView mXpTv_bind_phone_jump;              //注册之后绑定手机跳过按钮
    private TextView mXpTv_bind_phone_remind;             //注册之后绑定手机重新提醒
    private CheckBox mXpCb_bind_phone_remind;             //注册之后绑定手机重新提醒
    private CheckBox mXpCb_register_phone_protocol;       //手机注册勾选协议
    private CheckBox mXpCb_register_account_protocol;     //账号注册勾选协议

    /**
     * Read later by the send-code success callback and by every timer tick, so the screen that
     * counts is the one whose send button was tapped most recently; onClick sets it just before
     * calling sendVerifyCode.
     */
    private int CURRENT_SEND_CODE = REGISTER_PHONE_SEND_CODE;  //当前请求验证码界面  1001-注册 1002-修改密码发送验证码 1003-绑定手机发送验证码

    private int mXpRes_arrow_up;                   //箭头向上
    private int mXpRes_arrow_down;                 //箭头向下
    private int mXpRes_eye_close;                  //隐藏密码框
    private int mXpRes_eye_open;                   //显示密码框

    /**
     * false means the login password is masked; the show-password branch of onClick flips it after
     * swapping the icon and input type.
     */
    private boolean isShowPwd_Login = false;       //标记是否显示登录界面密码

    private UserAdapter mAdapter;                  //ListView适配器
    /**
     * Set when a password reset succeeds; the next switch to MAIN_VIEW then copies the reset phone
     * number into the username field, blanks the password and clears the flag, instead of loading
     * the last saved account.
     */
    private boolean isForget_setLoginAccount = false; //在忘记密码界面之后是否设置登录界面的账号
    /**
     * Remaining countdown in milliseconds. sendTimer builds each timer from this value, onTick
     * keeps it current and timeClear puts it back to 60000, so a timer built while a count is
     * running starts from what is left, e.g. 42000 gives a 42 s count.
     */
    private long millis = 60 * 1000;              //全局总计时

    /**
     * Built by sendTimer before the request goes out but started only in the send-code success
     * handler; timeClear sets it back to null.
     */
    private CountDownTimer timer;                 //计时器(计时60s)

    /**
     * Follow-up steps still to run after login, taken from the front by runDialog;
     * prepareLoginDialogs adds them in the order identity, phone binding, announcement.
     */
    private ArrayList<XiPuConfigInfo.USERCALLBACK_TYPE> dialogList = new ArrayList<XiPuConfigInfo.USERCALLBACK_TYPE>();   //显示提示集合
    /**
     * Holds the last success dialog created after a reset or registration so releaseView can
     * dismiss it.
     */
    private XiPuDialog mXiPuDialog;

    /**
     * Lets onActivityResult advance the step queue once an image or web announcement screen
     * returns; messages with any other what value are ignored.
     */
    private Handler dialogHandler = new Handler() {  //回调播放提示
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == XiPuConfigInfo.HANDLER_USERCALLBACK_SUCCESS) {
                runDialog();
            }
        }
    };
    //初始化数据
    @Override
    public void initData(Bundle extras) {
    }

    //初始化对象
    @Override
    public void initExecute() {
        // Starts empty; obtainLastUserInfo and prepareLoginDialogs load the saved users into it,
        // and onConfigLoaded attaches it to the list view.
        mAdapter = new UserAdapter(this, new ArrayList<UserModel>());
    }

    /**
     * Handles message 4005 from ParamUtil.obtainConfig. If the config is still missing it asks
     * again with this same handler, so requests repeat until a ConfigModel exists; only then is
     * the progress shown by checkConfigData cancelled and the main layout opened.
     */
    private Handler checkConfigDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4005) {
                if (ParamUtil.getConfigModel() != null) {
                    XiPuUtil.cancelProgress();
                    onConfigLoaded();
                } else {
                    ParamUtil.obtainConfig(LoginActivity.this, checkConfigDataHandler);
                }
            }
        }
    };
    //初始化视图
    @Override
    public void initView() {
        // The layout is looked up by resource name at run time, as are the view ids and strings
        // throughout this class.
        setContentView(SOCommonUtil.getRes4Lay(getApplicationContext(), "xp_activity_login"));
        // The view lookups must finish before checkConfigData, because it can call onConfigLoaded
        // at once, which uses the list view, the service views and the login fields.
        initLayoutView(); //初始化布局界面
        initTitleView(); //初始化标题
        initMainView();  //初始化主界面
        initForgetPwdView();//忘记密码界面
        initRegisterPhoneView();  //手机注册界面
        initBindPhoneView();  //绑定手机界面
        initBindIdentityView();  //实名制预案界面
        initUserAgreementView(); //用户协议界面
        initRegisterView(); //账号注册界面
        initRes(); //初始化资源
        checkConfigData();
    }
    //加载监听
    @Override
    public void initListener() {
        // The online-service views are not listed here; onConfigLoaded gives them listeners only
        // when the config has a service URL.
        mXpLayout_login_back.setOnClickListener(this); //返回按钮监听
        mXpIb_login_userList.setOnClickListener(this);  //弹出用户列表按钮监听
        mXpIb_login_showPwd.setOnClickListener(this);   //显示密码框监听
        mXpTv_login_forget_password.setOnClickListener(this); //忘记密码监听
        mXpTv_login_now_login.setOnClickListener(this); //立即登录监听
        mXpTv_login_register_phone.setOnClickListener(this);  //手机注册监听
        mXpTv_login_oneKey_register.setOnClickListener(this); //一键注册监听
        mXpTv_forget_send_code.setOnClickListener(this);      //忘记密码发送验证码监听
        mXpTv_forget_confirm.setOnClickListener(this);        //忘记密码确认修改密码监听
        mXpTv_register_sendCode.setOnClickListener(this);     //手机注册发送验证码监听
        mXpTv_register_phone_register.setOnClickListener(this); //手机注册监听
        mXpTv_bind_sendCode.setOnClickListener(this);         //绑定手机发送验证码
        mXpTv_bind_phone_remind.setOnClickListener(this);     //绑定手机重新提醒
        mXpTv_bind_phone_confirm.setOnClickListener(this);    //绑定手机确认绑定
        mXpTv_bind_phone_jump.setOnClickListener(this);       //绑定手机跳过
        mXpTv_bind_identity_confirm.setOnClickListener(this);    //实名制预案确认按钮
        mXpTv_login_title_name.setOnClickListener(this);
        mXpTv_register_account_register.setOnClickListener(this);    //账号注册确认注册按钮
        mXpTv_register_account_jump.setOnClickListener(this);    //账号注册跳转按钮
        mXpTv_register_phone_jump.setOnClickListener(this);    //手机注册跳转按钮
        mXpIv_identity_jump.setOnClickListener(this);    //实名制预案跳转按钮
        mXpIv_user_agreement_close.setOnClickListener(this);  //用户协议关闭按钮
    }
    //加载点击事件
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // View ids are resolved from resource names on each click and compared one by one; the
        // first matching branch wins.
        int id = v.getId();
        if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_ib_login_back_newgame_back")) {  //返回按钮
            // Backing out of the identity screen empties the step queue, so the remaining steps
            // and finishLogin do not run and the user is returned to the main login view.
            if(mXpLayout_login_bind_identity.getVisibility()==View.VISIBLE){   //实名制预案跳转
                dialogList.clear();
            }
            switchShowView(MAIN_VIEW);
        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_ib_login_userlist")) {  //弹出用户列表
            // Both values are computed from the visibility before it changes: a GONE list becomes
            // VISIBLE with the up arrow, and a shown list becomes GONE with the down arrow.
            int visibility = View.GONE == mXpLayout_list_root.getVisibility() ? View.VISIBLE : View.GONE;
            int imgId = View.GONE == mXpLayout_list_root.getVisibility() ? mXpRes_arrow_up : mXpRes_arrow_down;
            mXpIb_login_userList.setImageResource(imgId);
            mXpLayout_list_root.setVisibility(visibility);
        }else if(id == SOCommonUtil.getRes4Id(getApplicationContext(), "user_identity_jump")){   //实名制预案跳转
            // Skips identity entry and moves to the next queued step; switchShowView shows this
            // button only when force_identity is not "1".
            runDialog();
        }else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_ib_login_showpwd")) {  //显示密码
            // With isShowPwd_Login false, the field switches to the visible-password type with the
            // open-eye icon; with it true, it goes back to masked text with the closed-eye icon.
            int resId = isShowPwd_Login ? mXpRes_eye_close : mXpRes_eye_open;
            int inputType = isShowPwd_Login ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            mXpIb_login_showPwd.setImageResource(resId);
            mXpEt_login_password.setInputType(inputType);
            isShowPwd_Login = !isShowPwd_Login;
            // Moves the cursor to the end of the password after the input type change.
            mXpEt_login_password.setSelection(mXpEt_login_password.getText().length());
        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_login_forget_password")) {  //忘记密码
            switchShowView(SELECTED_FORGET_PWD_VIEW);
        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_login_phone_register")) {  //手机注册
            switchShowView(REGISTERPHONE_VIEW);
        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_forget_sendcode")) {     //忘记密码获取验证码
            // Set before the request so the success handler and the countdown update the reset
            // screen's controls.
            CURRENT_SEND_CODE = FORGET_PWD_SEND_CODE;
            sendVerifyCode(mXpEt_forget_phone.getText().toString());
        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_forget_phone_confirm")) {  //忘记密码修改密码
            forgetForSetNewPwd(mXpEt_forget_phone.getText().toString(), mXpEt_forget_code.getText().toString(), mXpEt_forget_new_pwd.getText().toString());
        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_login_now_login")) {  //立即登录
            login(mXpEt_login_username.getText().toString(), mXpEt_login_password.getText().toString());
        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_login_onekey_register")) {  //一键注册
            // One-key registration is refused while the saved-account list has any entry; a hint
            // toast is shown instead.
            if(mAdapter.getCount()>0){
                SOToastUtil.showShort(getString(SOCommonUtil.getRes4Str(getApplicationContext(), "xp_one_key_hint")));
                return;
            }
            // The request runs asynchronously, so the account screen opens at once and its fields
            // are filled when the request finishes.
            createRandomAccountFromInternet();//网络随机生成账号
            switchShowView(REGISTERACCOUNT_VIEW);

        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_register_account_register")) {  //账号注册
            register4Account(mXpEt_register_account_name.getText().toString(), mXpEt_register_account_pwd.getText().toString());
        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_register_account_agree_protocol2") || id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_register_phone_agree_protocol2")) {  //账号注册协议 手机注册协议
            // The agreement URL comes from the config, so without a ConfigModel the request cannot
            // be made.
            if (ParamUtil.getConfigModel() == null) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error"));
                return;
            }
            getAgreementContent();
        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_user_agreement_close")) {  //用户协议关闭
            mXpLayout_login_user_agreement.setVisibility(View.GONE);
            // Scrolling to the top is posted to the view's queue, so the next time the agreement
            // opens it starts at the top rather than where the reader stopped.
            mXpSl_user_agreement_scrollview.post(new Runnable() {
                @Override
                public void run() {
                    mXpSl_user_agreement_scrollview.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_register_sendcode")) {  //手机注册界面获取验证码
            CURRENT_SEND_CODE = REGISTER_PHONE_SEND_CODE;
            sendVerifyCode(mXpEt_register_phone.getText().toString());
        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_register_phone_register")) {  //手机注册注册
            register4APhone(mXpEt_register_phone.getText().toString(), mXpEt_register_code.getText().toString(), mXpEt_register_pwd.getText().toString());
        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_bind_sendcode")) {   //绑定手机发送验证码
            CURRENT_SEND_CODE = BIND_PHONE_SEND_CODE;
            sendVerifyCode(mXpEt_bind_phone.getText().toString());
        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_bind_phone_remind")) {   //绑定手机重新提醒
            mXpCb_bind_phone_remind.setChecked(!mXpCb_bind_phone_remind.isChecked());
        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_bind_phone_confirm")) { //绑定手机确定事件
            bindPhone(mXpEt_bind_phone.getText().toString(), mXpEt_bind_code.getText().toString());
        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_bind_phone_jump")) { //绑定手机跳过
            // A ticked box stores a not-remind mark for this user; prepareLoginDialogs asks again
            // only once that mark is at least 7 days old.
            if (mXpCb_bind_phone_remind.isChecked()) {
                SPUtil.setNotRemindBindPhone(getApplicationContext(), ParamUtil.getUserModel().getUsername());
            }
            // Skipping binding moves on to the next queued step.
            runDialog();
        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_bind_identity_confirm")) { //实名制
            bindIdentity(mXpEt_bind_identity_name.getText().toString(), mXpEt_bind_identity_card.getText().toString());
        } else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_bind_identity_cancel")) { //实名制
            runDialog();
        }else if (id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_bind_phone_remind")||id == SOCommonUtil.getRes4Id(getApplicationContext(), "xp_cb_bind_phone_remind")) {   //绑定手机重新提醒
            mXpCb_bind_phone_remind.setChecked(!mXpCb_bind_phone_remind.isChecked());
        } else if (id==SOCommonUtil.getRes4Id(getApplicationContext(), "xp_tv_login_title_name")){
            // The title acts as a hidden trigger: when XiPuUtil.setDEVELOPER_COUNT() returns true,
            // SDK_CODE is shown as a toast.
            if (XiPuUtil.setDEVELOPER_COUNT()) {
                SOToastUtil.showShort(XiPuConfigInfo.SDK_CODE);
            }
        }
    }

    /**
     * 用户列表点击之后填充登录界面
     *
     * @param userModel
     */
    public void accountListItemClick(UserModel userModel) {
        // Copies the chosen saved account into the login fields, then collapses the list and
        // resets its arrow.
        mXpEt_login_username.setText(userModel.getUsername());
        mXpEt_login_password.setText(userModel.getPassword());
        mXpLayout_list_root.setVisibility(View.GONE);
        mXpIb_login_userList.setImageResource(mXpRes_arrow_down);
    }

    /**
     * 删除用户时重置登录界面
     *
     * @param username
     */
    public void deleteUser(String username) {
        // Empty names are ignored. The fields are cleared only when the removed account is the one
        // currently typed in the username box.
        if (TextUtils.isEmpty(username))
            return;
        if (username.equals(mXpEt_login_username.getText().toString())) {
            mXpEt_login_username.setText("");
            mXpEt_login_password.setText("");
        }
    }

    /**
     * 隐藏用户列表弹出框
     */
    public void hideUserListView() {
        // Collapses the account list and also empties both login fields.
        mXpIb_login_userList.setImageResource(mXpRes_arrow_down);
        mXpLayout_list_root.setVisibility(View.GONE);
        mXpEt_login_username.setText("");
        mXpEt_login_password.setText("");
    }

    /**
     * 绑定手机
     *
     * @param phone
     * @param code
     */
    private void bindPhone(final String phone, String code) {
        // Checks, in order, the network, phone and code, and stops at the first failure with a
        // toast. On success it stores the phone on the current user and continues the step queue.
        if (!SONetworkUtil.isNetworkAvailable(getApplicationContext())) {
            SOToastUtil.showShort(SOCommonUtil.S(this, "xp_tip_network"));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(this, "xp_tip_bind_phone_empty"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_bind_phone_code_empty"));
            return;
        }
        // Sends its own parameter map with the access token rather than ParamUtil.getCommonParams.
        XiPuUtil.showProgress(this, false, 0);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", ParamUtil.getAppID());
        params.put("platform", ParamUtil.getPlatform());
        params.put("accesstoken", ParamUtil.getAccessToken());
        params.put("phone", phone.trim());
        params.put("verify_code", code);
        SOHttpConnection.get(this, new SORequestParams(XiPuConfigInfo.BINDPHONE_URL, params), new SOCallBack.SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    String[] strs = SOJsonMapper.fromJson(result);
                    SOLogUtil.i(TAG, strs.toString(), ParamUtil.isDebug);
                    // An empty result array leaves the user on the bind screen with nothing
                    // changed.
                    if (strs.length != 0) {
                        // The bound phone is saved into the persisted account list, and any
                        // not-remind mark is dropped so the stored state matches the binding.
                        ParamUtil.getUserModel().setPhone(phone);
                        ParamUtil.saveUserEntityList(LoginActivity.this);
                        SPUtil.removeNotRemindBindPhone(getApplicationContext(), ParamUtil.getUserModel().getUsername());
                        runDialog();
                    }
                } catch (Exception e) {
                    SOLogUtil.i(TAG, e.toString(), ParamUtil.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error"));
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isHttpError) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                // Runs for every outcome, so the progress shown before the request is always
                // removed.
                XiPuUtil.cancelProgress();
            }
        });
    }

    /**
     * 实名制
     *
     * @param name
     * @param identityCard
     */
    private void bindIdentity(String name, String identityCard) {
        // Submits a real name and identity number with the access token. The reply's third element
        // decides the result: "0" means accepted, and anything else shows the server text in the
        // first element.
        if (!SONetworkUtil.isNetworkAvailable(getApplicationContext())) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_network"));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_name_empty"));
            return;
        }
        if (TextUtils.isEmpty(identityCard)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_identity_card_empty"));
            return;
        }
        XiPuUtil.showProgress(this, false, 0);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", ParamUtil.getAppID());
        params.put("platform", ParamUtil.getPlatform());
        params.put("accesstoken", ParamUtil.getAccessToken());
        params.put("real_name", name.trim());
        params.put("identity_no", identityCard.trim());
        SOHttpConnection.get(this, new SORequestParams(XiPuConfigInfo.BINDIDENTITY, params), new SOCallBack.SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    String[] strs = SOJsonMapper.fromJson(result);
                    SOLogUtil.i(TAG, strs.toString(), ParamUtil.isDebug);
                    if (strs.length != 0) {
                        // strs[2] is compared as text; on "0" the identity_status from the data
                        // object in strs[1] replaces the stored status before the queue continues.
                        if ("0".equals(strs[2])) {
                            ParamUtil.setIdentityStatus(new XPJSONObject(strs[1]).getStringDef("identity_status"));
                            runDialog();
                        } else {
                            SOToastUtil.showShort(strs[0]);
                        }
                    }
                } catch (Exception e) {
                    SOLogUtil.i(TAG, e.toString(), ParamUtil.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isHttpError) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
            }
        });
    }

    /**
     * 0x01.忘记密码并设置新密码
     *
     * @param phone      手机号
     * @param verifyCode 验证码
     * @param newPwd     新密码
     */
    private void forgetForSetNewPwd(final String phone, String verifyCode, final String newPwd) {
        // Resets a password by phone and verify code, checking the network, phone, code and new
        // password in order. A successful reset leaves the user on a non-cancelable dialog whose
        // confirm returns to the main view filled with the reset phone.
        if (!SONetworkUtil.isNetworkAvailable(getApplicationContext())) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_network"));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_phone_empty"));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_code_empty"));
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_password_empty"));
            return;
        }
        // The confirm button stays disabled while the request runs so repeated taps cannot send it
        // twice; onFinished enables it again.
        mXpTv_forget_confirm.setEnabled(false);
        XiPuUtil.showProgress(this, false, 0);
        // Starts from the shared parameter map and adds the reset fields on top of it.
        HashMap<String, String> params = ParamUtil.getCommonParams(getApplicationContext());
        params.put("app_id", ParamUtil.getAppID());
        params.put("verify_code", verifyCode);
        params.put("phone", phone.trim());
        params.put("newpwd", newPwd);
        SOHttpConnection.get(this, new SORequestParams(XiPuConfigInfo.FORGET_PWD_URL, params), new SOCallBack.SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    // The return value is discarded; any exception it raises goes to the catch
                    // below, and the full reply is then read as a plain JSONObject for errcode.
                    SOJsonMapper.fromJson(result);
                    JSONObject jsonObject = new JSONObject(result);
                    SOLogUtil.i("XiPuSDK_TAG", jsonObject.toString(), ParamUtil.isDebug);
                    // A reply that parses but whose errcode is not 0 reaches neither the dialog
                    // nor a toast.
                    if (jsonObject.getInt("errcode") == 0) {
                        // Makes the next MAIN_VIEW switch fill the username from the reset phone.
                        isForget_setLoginAccount = true;
                        try {
                            // Failures while saving the credentials image are swallowed so the
                            // success dialog still appears.
                            XiPuUtil.screenCapture(LoginActivity.this, phone, newPwd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        XiPuDialog.Builder builder=new XiPuDialog.Builder(LoginActivity.this);
                        builder.setTitle("修改密码成功").setMessage("账号密码已保存至个人相册，请注意保管").setCancel(SOCommonUtil.S(getApplicationContext(), "xp_confirm")).setCanceable(false);
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switchShowView(MAIN_VIEW);
                                dialog.dismiss();
                            }
                        });
                        mXiPuDialog=builder.create();
                        mXiPuDialog.show();
                    }
                } catch (Exception e) {
                    SOLogUtil.e(TAG, e.toString(), true);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isHttpError) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
                mXpTv_forget_confirm.setEnabled(true);
            }
        });
    }

    /**
     * 0x02.手机号换取账号
     *
     * @param phone    手机号
     * @param code     验证码
     * @param password 密码
     */
    private void register4APhone(final String phone, String code, final String password) {
        // Registers with phone, verify code and password after the same ordered checks as the
        // other forms, plus the agreement checkbox. The reply is processed like a login reply, but
        // the follow-up steps wait until the success dialog is confirmed.
        if (!SONetworkUtil.isNetworkAvailable(getApplicationContext())) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_network"));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_phone_empty"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_code_empty"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_password_empty"));
            return;
        }
        // Registration is refused until the agreement box is ticked.
        if (!mXpCb_register_phone_protocol.isChecked()) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_agree_protocol"));
            return;
        }
        mXpTv_register_phone_register.setEnabled(false);
        XiPuUtil.showProgress(this, false, 0);
        HashMap<String, String> params = ParamUtil.getCommonParams(getApplicationContext());
        params.put("app_id", ParamUtil.getAppID());
        params.put("verify_code", code);
        params.put("phone", phone.trim());
        params.put("password", password);
        SOHttpConnection.get(this, new SORequestParams(XiPuConfigInfo.REGISTERPHONE_URL, params), new SOCallBack.SOCommonCallBack<String>() {
            // Stored on the callback object while the reply is parsed; each request gets its own
            // instance.
            private UserModel userModel;

            @Override
            public void onSuccess(String result) {
                try {
                    String[] strs = SOJsonMapper.fromJson(result);
                    SOLogUtil.i(TAG, strs.toString(), ParamUtil.isDebug);
                    if (strs.length != 0) {
                        // strs[1] holds the data object; userentity is parsed into a UserModel,
                        // and a missing or unparsable entity leaves the current user unchanged.
                        XPJSONObject jsonObject = new XPJSONObject(strs[1]);
                        userModel = JSON.parseObject(jsonObject.getStringDef("userentity"), UserModel.class);
                        if (userModel != null) {
                            // The phone typed on this screen becomes the stored username, together
                            // with the typed password, before the account list is saved.
                            userModel.setUsername(phone);
                            userModel.setPassword(password);
                            ParamUtil.setUserModel(userModel);
                            ParamUtil.saveUserEntityList(LoginActivity.this);
                        }
                        // An empty or missing menu list keeps whatever menu list ParamUtil already
                        // holds.
                        if(jsonObject.has("center")){
                            List<BallMenuModel> ballMenuList = JSON.parseArray(jsonObject.getStringDef("center"), BallMenuModel.class);
                            if (ballMenuList!=null&&ballMenuList.size()>0) {
                                ParamUtil.setMenuModelList(ballMenuList);
                            }
                        }
                        if(jsonObject.has("notification")){
                            AnnouncementModel announcementModel=JSON.parseObject(jsonObject.getStringDef("notification"), AnnouncementModel.class);
                            ParamUtil.setAnnouncementModel(announcementModel);
                        }
                        // Only the first marquee entry is kept; an empty array clears it to null,
                        // while an absent key leaves the previous one in place.
                        if(jsonObject.has("game_announce_config")){
                            List<MarqueeModel> marqueeModelList = JSON.parseArray(jsonObject.getStringDef("game_announce_config"), MarqueeModel.class);
                            if (marqueeModelList!=null&&marqueeModelList.size()>0) {
                                ParamUtil.setMarqueeModel(marqueeModelList.get(0));//跑马灯需求
                                Log.d("XiPuSDK_TAG","获取到跑马灯实例");
                            }else {
                                ParamUtil.setMarqueeModel(null);//跑马灯需求
                            }
                        }
                        // Each flag is stored only when its key is present, so values from an
                        // earlier session remain when a key is missing.
                        if(jsonObject.has("need_identity")){
                            ParamUtil.setNeedIdentity(jsonObject.getStringDef("need_identity"));
                        }
                        if(jsonObject.has("force_identity")){
                            ParamUtil.setForceIdentity(jsonObject.getStringDef("force_identity"));
                        }
                        if(jsonObject.has("identity_status")){
                            ParamUtil.setIdentityStatus(jsonObject.getStringDef("identity_status"));
                        }
                        if(jsonObject.has("needbind")){
                            ParamUtil.setNeedBind(jsonObject.getStringDef("needbind"));
                        }
                        if(jsonObject.has("show_identity")){
                            ParamUtil.setShowIdentity(jsonObject.getStringDef("show_identity"));
                        }
                        if(jsonObject.has("device_id")){
                            SPUtil.setDeviceId(LoginActivity.this,jsonObject.getStringDef("device_id"));
                        }
                        try {
                            XiPuUtil.screenCapture(LoginActivity.this, phone, password);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        XiPuDialog.Builder builder=new XiPuDialog.Builder(LoginActivity.this);
                        builder.setTitle("注册成功").setMessage("账号密码已保存至个人相册，请注意保管").setCancel(SOCommonUtil.S(getApplicationContext(), "xp_confirm")).setCanceable(false);
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming the non-cancelable dialog starts the follow-up steps
                                // for the new account.
                                prepareLoginDialogs();
                                dialog.dismiss();
                            }
                        });
                        mXiPuDialog=builder.create();
                        mXiPuDialog.show();
                    }
                } catch (Exception e) {
                    SOLogUtil.e(TAG, e.toString(), true);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isHttpError) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
                mXpTv_register_phone_register.setEnabled(true);
            }
        });


    }

    /**
     * 0x03.获取用户协议内容
     */
    private void getAgreementContent() {
        // Fetches the agreement page from the config's agreement URL with the shared parameters
        // and shows it in the overlay; the callers make sure a ConfigModel exists before calling.
        if (!SONetworkUtil.isNetworkAvailable(getApplicationContext())) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_network"));
            return;
        }
        XiPuUtil.showProgress(this, false, 0);
        HashMap<String, String> params = ParamUtil.getCommonParams(LoginActivity.this);
        SOHttpConnection.get(this, new SORequestParams(ParamUtil.getConfigModel().getAgreement_content(), params), new SOCallBack.SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    // Exceptions from building the text, such as a reply without a body tag,
                    // become a toast carrying their message.
                    showUserAgreementView(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    SOToastUtil.showShort(e.getMessage());
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isHttpError) {
                Log.d("XiPuSDK_TAG", "getAgreementContent onHttpError:" + ex.getMessage());
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                Log.d("XiPuSDK_TAG", "getAgreementContent onCodeError:" + ex.getMessage());
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
            }
        });
    }

    /**
     * 显示协议界面
     *
     * @param result
     */
    private void showUserAgreementView(String result) {
        // An empty reply leaves the overlay hidden.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Keeps the text from the first "<body>" onward; with no such tag indexOf returns -1,
        // substring throws, and the caller's catch turns that into a toast.
        String content = result.substring(result.indexOf("<body>"));
        // FROM_HTML_MODE_LEGACY needs API 24; older devices use the single-argument Html.fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mXpTv_user_agreement_content.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mXpTv_user_agreement_content.setText(Html.fromHtml(content));
        }
        mXpLayout_login_user_agreement.setVisibility(View.VISIBLE);
    }

    /**
     * 发送验证码
     *
     * @param phone 手机号
     */
    private void sendVerifyCode(String phone) {
        // Requests an SMS code for the screen named by CURRENT_SEND_CODE. The phone must pass
        // SOCheckUtil.isMobileNO, and the countdown starts only when the server returns a
        // non-empty result.
        if (!SONetworkUtil.isNetworkAvailable(getApplicationContext())) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_network"));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_phone_empty"));
            return;
        }
        if (!SOCheckUtil.isMobileNO(phone)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_phone_invalid"));
            return;
        }
        // The timer is built before the request but started only in onSuccess, so a failed send
        // leaves the button usable.
        sendTimer();
        XiPuUtil.showProgress(this, true, 0);
        // Sends only app id, platform and phone, without the shared parameter map.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", ParamUtil.getAppID());
        params.put("platform", ParamUtil.getPlatform());
        params.put("phone", phone.trim());
        SOHttpConnection.get(this, new SORequestParams(XiPuConfigInfo.SENDVERIFYCODE_URL, params), new SOCallBack.SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    String[] strs = SOJsonMapper.fromJson(result);
                    SOLogUtil.i(TAG, strs.toString(), ParamUtil.isDebug);
                    if (strs.length != 0) {
                        // The button of the screen named by CURRENT_SEND_CODE is disabled until
                        // the count ends; on the register and reset screens, focus also moves to
                        // the code field.
                        timer.start();
                        if (CURRENT_SEND_CODE == REGISTER_PHONE_SEND_CODE) {
                            mXpTv_register_sendCode.setEnabled(false);
                            mXpEt_register_phone.clearFocus();
                            mXpEt_register_pwd.clearFocus();
                            mXpEt_register_code.requestFocus();
                        } else if (CURRENT_SEND_CODE == FORGET_PWD_SEND_CODE) {
                            mXpTv_forget_send_code.setEnabled(false);
                            mXpEt_forget_new_pwd.clearFocus();
                            mXpEt_forget_phone.clearFocus();
                            requestFocus(mXpEt_forget_code);
                        } else if (CURRENT_SEND_CODE == BIND_PHONE_SEND_CODE) {
                            mXpTv_bind_sendCode.setEnabled(false);
                        }
                        // strs[0] is the server's message text and is shown as a toast.
                        SOToastUtil.showShort(strs[0]);
                    }
                } catch (Exception e) {
                    SOLogUtil.i(TAG, e.toString(), ParamUtil.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isHttpError) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
            }
        });
    }

    /**
     * 发送定时器
     */
    private void sendTimer() {
        // Builds a countdown that ticks every 1000 ms from the current millis; onFinish calls
        // timeClear to enable the buttons and restore their text.
        timer = new CountDownTimer(millis, 1000) {

            @Override
            public void onTick(long l) {
                // Recording the remaining time lets a timer built later resume from it.
                millis = l;
                // Whole seconds left, e.g. l = 45300 gives 45 followed by the resend text.
                String time = l / 1000 + "秒后重发";
                if (CURRENT_SEND_CODE == REGISTER_PHONE_SEND_CODE) {
                    mXpTv_register_sendCode.setText(time);
                } else if (CURRENT_SEND_CODE == FORGET_PWD_SEND_CODE) {
                    mXpTv_forget_send_code.setText(time);
                } else if (CURRENT_SEND_CODE == BIND_PHONE_SEND_CODE) {
                    mXpTv_bind_sendCode.setText(time);
                }

            }

            @Override
            public void onFinish() {
                timeClear();
            }
        };
    }

    /**
     * 取消验证码定时器
     */
    private void timeCancel() {
        // Stops a running countdown and restores the buttons; when no timer exists it does
        // nothing, so calling it from screen switches and onPause is harmless.
        if (timer == null)
            return;
        timer.cancel();
        timeClear();
    }

    /**
     * 定时事件清理
     */
    private void timeClear() {
        // Enables all three send buttons and restores their default text, whichever screen started
        // the count.
        if (mXpTv_register_sendCode != null || mXpTv_forget_send_code != null || mXpTv_bind_sendCode != null) {
            mXpTv_register_sendCode.setEnabled(true);
            mXpTv_forget_send_code.setEnabled(true);
            mXpTv_bind_sendCode.setEnabled(true);
            mXpTv_register_sendCode.setText(SOCommonUtil.S(getApplicationContext(), "xp_send_verify_code"));
            mXpTv_forget_send_code.setText(SOCommonUtil.S(getApplicationContext(), "xp_send_verify_code"));
            mXpTv_bind_sendCode.setText(SOCommonUtil.S(getApplicationContext(), "xp_send_verify_code"));
        }
        // Resets the shared countdown to 60 s and drops the timer so the next send starts a full
        // count.
        millis = 60 * 1000;
        timer = null;
    }

    /**
     * 账号注册
     *
     * @param account
     * @param password
     */
    private void register4Account(final String account, final String password) {
        // Registers a username and password after the network, field and agreement checks, then
        // handles the reply like a phone registration. The trimmed account is sent to the server,
        // but the untrimmed value is stored as the username.
        if (!SONetworkUtil.isNetworkAvailable(getApplicationContext())) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_network"));
            return;
        }
        if (TextUtils.isEmpty(account)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_register_username_empty"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_password_empty"));
            return;
        }
        if (!mXpCb_register_account_protocol.isChecked()) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_agree_protocol"));
            return;
        }
        mXpTv_register_account_register.setEnabled(false);
        XiPuUtil.showProgress(this, false, 0);
        HashMap<String, String> params = ParamUtil.getCommonParams(getApplicationContext());
        params.put("app_id", ParamUtil.getAppID());
        params.put("username", account.trim());
        params.put("password", password);
        Log.d("XiPuSDK_TAG", "register4Account: " + account.trim());
        // The button stays disabled until onFinished, so the request cannot be sent twice.
        SOHttpConnection.get(this, new SORequestParams(XiPuConfigInfo.REGISTERACCOUNT_URL, params), new SOCallBack.SOCommonCallBack<String>() {
            private UserModel userModel;

            @Override
            public void onSuccess(String result) {
                Log.d("XiPuSDK_TAG", XiPuConfigInfo.SERVER_URL + "-register4Account----onSuccess---------" + result);
                try {
                    String[] strs = SOJsonMapper.fromJson(result);
                    SOLogUtil.i(TAG, strs.toString(), ParamUtil.isDebug);
                    if (strs.length != 0) {
                        XPJSONObject jsonObject = new XPJSONObject(strs[1]);
                        userModel = JSON.parseObject(jsonObject.getStringDef("userentity"), UserModel.class);
                        if (userModel != null) {
                            // The typed account and password are stored with the returned entity
                            // and written to the saved-account list.
                            userModel.setUsername(account);
                            userModel.setPassword(password);
                            ParamUtil.setUserModel(userModel);
                            ParamUtil.saveUserEntityList(LoginActivity.this);
                        }
                        if(jsonObject.has("center")){
                            List<BallMenuModel> ballMenuList = JSON.parseArray(jsonObject.getStringDef("center"), BallMenuModel.class);
                            if (ballMenuList!=null&&ballMenuList.size()>0) {
                                ParamUtil.setMenuModelList(ballMenuList);
                            }
                        }
                        if(jsonObject.has("notification")){
                            AnnouncementModel announcementModel=JSON.parseObject(jsonObject.getStringDef("notification"), AnnouncementModel.class);
                            ParamUtil.setAnnouncementModel(announcementModel);
                        }
                        if(jsonObject.has("game_announce_config")){
                            List<MarqueeModel> marqueeModelList = JSON.parseArray(jsonObject.getStringDef("game_announce_config"), MarqueeModel.class);
                            if (marqueeModelList!=null&&marqueeModelList.size()>0) {
                                ParamUtil.setMarqueeModel(marqueeModelList.get(0));//跑马灯需求
                                Log.d("XiPuSDK_TAG","获取到跑马灯实例");
                            }else {
                                ParamUtil.setMarqueeModel(null);//跑马灯需求
                            }
                        }
                        if(jsonObject.has("need_identity")){
                            ParamUtil.setNeedIdentity(jsonObject.getStringDef("need_identity"));
                        }
                        if(jsonObject.has("force_identity")){
                            ParamUtil.setForceIdentity(jsonObject.getStringDef("force_identity"));
                        }
                        if(jsonObject.has("identity_status")){
                            ParamUtil.setIdentityStatus(jsonObject.getStringDef("identity_status"));
                        }
                        if(jsonObject.has("needbind")){
                            ParamUtil.setNeedBind(jsonObject.getStringDef("needbind"));
                        }
                        if(jsonObject.has("show_identity")){
                            ParamUtil.setShowIdentity(jsonObject.getStringDef("show_identity"));
                        }
                        if(jsonObject.has("device_id")){
                            SPUtil.setDeviceId(LoginActivity.this,jsonObject.getStringDef("device_id"));
                        }
                        try {
                            XiPuUtil.screenCapture(LoginActivity.this, account, password);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        XiPuDialog.Builder builder=new XiPuDialog.Builder(LoginActivity.this);
                        builder.setTitle("注册成功").setMessage("账号密码已保存至个人相册，请注意保管").setCancel(SOCommonUtil.S(getApplicationContext(), "xp_confirm")).setCanceable(false);
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                prepareLoginDialogs();
                                dialog.dismiss();
                            }
                        });
                        mXiPuDialog=builder.create();
                        mXiPuDialog.show();
                    }
                } catch (Exception e) {
                    SOLogUtil.e(TAG, e.toString(), true);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isHttpError) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
                mXpTv_register_account_register.setEnabled(true);
            }
        });
    }

    /**
     * 立即登陆
     *
     * @param userName 用户名
     * @param password 用户密码
     */
    private void login(String userName, String password) {
        // Checks the network, username and password in that order, and stops at the first failure
        // with a toast before any request is made.
        if (!SONetworkUtil.isNetworkAvailable(getApplicationContext())) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_network"));
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_username_empty"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_password_empty"));
            return;
        }
        loginNetWork(userName, password);
    }

    /**
     * Sends the credentials unchanged and, on a reply, updates the user, menu, announcement,
     * marquee and identity state in ParamUtil before starting the follow-up steps; the login
     * button is disabled until the request finishes.
     */
    protected void loginNetWork(final String username, final String password) {
        mXpTv_login_now_login.setEnabled(false);
        XiPuUtil.showProgress(this, false, 0);
        HashMap<String, String> params = ParamUtil.getCommonParams(getApplicationContext());
        params.put("app_id", ParamUtil.getAppID());
        params.put("username", username);
        params.put("password", password);
        Log.e(TAG, "loginNetWork: "+username);
        SOHttpConnection.get(this, new SORequestParams(XiPuConfigInfo.LOGIN_URL, params), new SOCallBack.SOCommonCallBack<String>() {
            private UserModel userModel;

            @Override
            public void onSuccess(String result) {
                Log.d("XiPuSDK_TAG", XiPuConfigInfo.LOGIN_URL + "--loginNetWork---onSuccess---------" + result);
                try {
                    String[] strs = SOJsonMapper.fromJson(result);
                    SOLogUtil.i(TAG, strs.toString(), ParamUtil.isDebug);
                    if (strs.length != 0) {
                        // strs[1] carries the data object; each optional key below updates
                        // ParamUtil only when present.
                        XPJSONObject jsonObject = new XPJSONObject(strs[1]);
                        userModel = JSON.parseObject(jsonObject.getStringDef("userentity"), UserModel.class);
                        if (userModel != null) {
                            // The typed credentials overwrite those in the returned entity, so the
                            // saved list holds what the user entered.
                            userModel.setUsername(username);
                            userModel.setPassword(password);
                            ParamUtil.setUserModel(userModel);
                            ParamUtil.saveUserEntityList(LoginActivity.this);
                        }
                        if(jsonObject.has("center")){
                            List<BallMenuModel> ballMenuList = JSON.parseArray(jsonObject.getStringDef("center"), BallMenuModel.class);
                            if (ballMenuList!=null&&ballMenuList.size()>0) {
                                ParamUtil.setMenuModelList(ballMenuList);
                            }
                        }
                        if(jsonObject.has("notification")){
                            AnnouncementModel announcementModel=JSON.parseObject(jsonObject.getStringDef("notification"), AnnouncementModel.class);
                            ParamUtil.setAnnouncementModel(announcementModel);
                        }
                        if(jsonObject.has("game_announce_config")){
                            List<MarqueeModel> marqueeModelList = JSON.parseArray(jsonObject.getStringDef("game_announce_config"), MarqueeModel.class);
                            if (marqueeModelList!=null&&marqueeModelList.size()>0) {
                                ParamUtil.setMarqueeModel(marqueeModelList.get(0));//跑马灯需求
                                Log.d("XiPuSDK_TAG","获取到跑马灯实例");
                            }else {
                                ParamUtil.setMarqueeModel(null);//跑马灯需求
                            }
                        }
                        if(jsonObject.has("need_identity")){
                            ParamUtil.setNeedIdentity(jsonObject.getStringDef("need_identity"));
                        }
                        if(jsonObject.has("force_identity")){
                            ParamUtil.setForceIdentity(jsonObject.getStringDef("force_identity"));
                        }
                        if(jsonObject.has("identity_status")){
                            ParamUtil.setIdentityStatus(jsonObject.getStringDef("identity_status"));
                        }
                        if(jsonObject.has("needbind")){
                            ParamUtil.setNeedBind(jsonObject.getStringDef("needbind"));
                        }
                        if(jsonObject.has("show_identity")){
                            ParamUtil.setShowIdentity(jsonObject.getStringDef("show_identity"));
                        }
                        if(jsonObject.has("device_id")){
                            SPUtil.setDeviceId(LoginActivity.this,jsonObject.getStringDef("device_id"));
                        }
                    }
                    // Runs even when the result array is empty; prepareLoginDialogs then does
                    // nothing more if no user model is set.
                    prepareLoginDialogs();
                } catch (Exception e) {
                    // Any parse or server error clears the current user, so a partly handled reply
                    // cannot lead to finishLogin.
                    ParamUtil.setUserModel(null);
                    SOLogUtil.i(TAG, e.toString(), ParamUtil.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isHttpError) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
                mXpTv_login_now_login.setEnabled(true);
            }
        });
    }

    /**
     * 登录成功后收集需要依次显示的提示
     */
    protected void prepareLoginDialogs() {
        // Refreshes the saved-account list, then queues the steps that apply to this user and
        // starts the first one. Without an SDK callback it shows a toast and returns, leaving the
        // activity open.
        if (mAdapter != null) {
            mAdapter.notifyUserDataChange(ParamUtil.getUserModelList());
        }
        if (XiPuSDK.getInstance().getCallback() == null) {
            SOToastUtil.showLong(getString(SOCommonUtil.getRes4Str(getApplicationContext(), "xp_no_callback")));
            Log.e("XiPuSDK_TAG", "getCallback() null");
            return;
        }
        if (ParamUtil.getUserModel() != null) {
        	// "1" queues identity entry first, ahead of phone binding and the announcement.
        	if("1".equals(ParamUtil.getNeedIdentity())){
        		dialogList.add(XiPuConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_BIND_IDENTITY);
        	}
        	if("1".equals(ParamUtil.getNeedBind())){
        	    Long notRemindTime = SPUtil.getNotRemindBindPhone(getApplicationContext(), ParamUtil.getUserModel().getUsername());
                // Whole days since the stored not-remind time, e.g. a mark set 10 days ago gives
                // 10 and queues the bind step; 3 days gives 3 and skips it, and a stored 0 always
                // queues it.
                long result = Math.abs((System.currentTimeMillis() - notRemindTime) / (1000 * 60 * 60 * 24));
                if (result >= 7 || notRemindTime == 0) {
                    // The old mark is removed so the user is asked again each login until they
                    // bind or skip once more.
                    SPUtil.removeNotRemindBindPhone(getApplicationContext(), ParamUtil.getUserModel().getUsername());
                    dialogList.add(XiPuConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_BIND_PHONE);
                }
        	}
        	// An announcement is queued whenever the last reply supplied one.
        	if(ParamUtil.getAnnouncementModel()!=null){
        	    dialogList.add(XiPuConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_ANNOUNCEMENT);
        	}
        	runDialog();
        }
    }

    /**
     * 依次显示提示，全部显示完后结束登录
     */
    private void runDialog(){
    	// Takes the head of the queue and runs its step; each step calls runDialog again when it
    	// completes, and an empty queue or an unknown type ends the login.
    	if(dialogList.size()>0){
    		XiPuConfigInfo.USERCALLBACK_TYPE dialogType = dialogList.remove(0);
    		switch (dialogType) {
			case USERCALLBACK_BIND_IDENTITY:
				showDialogBindIdentity();
				break;
			case USERCALLBACK_BIND_PHONE:
				showDialogBindPhone();
				break;
			case  USERCALLBACK_ANNOUNCEMENT:
			    showAnnouncement();
			    break;
			default:
				finishLogin();
				break;
			}
    	}else{
    		finishLogin();
    	}
    }

    /**
     * 显示公告
     */
    private void showAnnouncement(){
        // Hides the login UI and shows the stored announcement according to its type: "txt" as a
        // dialog, "img" and "html" as separate activities whose return is handled in
        // onActivityResult. Other types, or no announcement, show nothing and do not advance the
        // queue.
        try {
        	mXpLayout_login_root.setVisibility(View.GONE);
            AnnouncementModel announcementModel = ParamUtil.getAnnouncementModel();
            if(announcementModel!=null){
                String type = announcementModel.getType();
                String title = announcementModel.getTitle();
                String content = announcementModel.getContent();
                final String can_close = announcementModel.getCan_close();
                final String url = announcementModel.getUrl();
                if("txt".equals(type)){
                    XiPuDialog.Builder builder=new XiPuDialog.Builder(LoginActivity.this);
                    builder.setTitle(title).setMessage(content).setConfirm(SOCommonUtil.S(getApplicationContext(), "xp_confirm")).setButtonState(1).setCanceable(false);
                    builder.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A non-empty URL is opened with ACTION_VIEW before the close check.
                            if (!TextUtils.isEmpty(url)) {
                                Intent urlIntent = new Intent();
                                urlIntent.setAction(Intent.ACTION_VIEW);
                                urlIntent.setData(Uri.parse(url));
                                startActivity(urlIntent);
                            }
                            // Only a can_close value of "1" closes the dialog and finishes the
                            // login; otherwise the button opens the URL and the dialog stays.
                            if ("1".equals(can_close)) {
                                dialog.dismiss();
                                finishLogin();
                            }
                        }
                    });
                    builder.create().show();
                }else if("img".equals(type)){
                    Intent imgIntent = new Intent(getApplicationContext(), ImageNotifyActivity.class);
                    // The model goes as an extra so the announcement activity can show it; the
                    // request code brings control back to onActivityResult.
                    imgIntent.putExtra("announcement_model", announcementModel);
                    imgIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(imgIntent, XiPuConfigInfo.REQUESTCODE_IMAGENOTIFY);
                }else if("html".equals(type)){
                    Intent webIntent = new Intent(getApplicationContext(), WebNotifyActivity.class);
                    webIntent.putExtra("announcement_model", announcementModel);
                    webIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(webIntent, XiPuConfigInfo.REQUESTCODE_WEBNOTIFY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 公告页面返回后继续显示下一个提示
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both announcement request codes post the same message, so either returning screen
        // continues the queue through dialogHandler; other request codes are ignored.
        if (XiPuConfigInfo.REQUESTCODE_IMAGENOTIFY == requestCode) {
            dialogHandler.sendEmptyMessage(XiPuConfigInfo.HANDLER_USERCALLBACK_SUCCESS);
        } else if (XiPuConfigInfo.REQUESTCODE_WEBNOTIFY == requestCode) {
            dialogHandler.sendEmptyMessage(XiPuConfigInfo.HANDLER_USERCALLBACK_SUCCESS);
        }
    }

    /**
     * 显示绑定手机dialog
     */
    private void showDialogBindPhone() {
        // Repeats the 7-day check from prepareLoginDialogs at display time, using the same day
        // arithmetic, and opens the bind screen only when it passes.
        Long notRemindTime = SPUtil.getNotRemindBindPhone(getApplicationContext(), ParamUtil.getUserModel().getUsername());
        long result = Math.abs((System.currentTimeMillis() - notRemindTime) / (1000 * 60 * 60 * 24));
        if (result >= 7 || notRemindTime == 0) {
            SPUtil.removeNotRemindBindPhone(getApplicationContext(), ParamUtil.getUserModel().getUsername());
            switchShowView(BINDPHONE_VIEW);
        }
    }
    /**
     * 显示实名制预案
     */
    private void showDialogBindIdentity() {
        // Shows identity entry; its confirm, skip or back button decides what happens next.
        switchShowView(BINDIDENTITY_VIEW);
    }

    /**
     * 登录之后的相应处理
     */
    protected void finishLogin() {
    	// Builds the map for the SDK's loginSuccess callback, sends registration reports for new
    	// users when their conditions hold, marks the SDK started and closes the activity. With no
    	// user model the callback receives an empty map.
    	UserModel userModel = ParamUtil.getUserModel();
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	if (userModel != null) {
    		map.put("sign", userModel.getSign());
    		map.put("openid", userModel.getOpenid());
    		// A missing or empty server time falls back to the current device time in milliseconds
    		// as text.
    		map.put("timestamp",TextUtils.isEmpty(userModel.getTimes())?(System.currentTimeMillis()+""):userModel.getTimes());
    		//是否是新用户
    		map.put("is_newuser", userModel.is_newuser());
    		map.put("identity_status", ParamUtil.getIdentityStatus());
    		// The jrtt report goes out only when ParamUtil enables it and the user is both new and
    		// flagged for reporting.
    		if (ParamUtil.isUseJrtt()) {
    			if (userModel.is_newuser() && userModel.is_report()) {
    				jrttRegister();
    			}
			}

    		// The GDT report needs a new user, an is_ysdk_report value of "1" and the config's
    		// is_init_GDT set to "1".
    		if (userModel.is_newuser() && TextUtils.equals("1", userModel.getIs_ysdk_report()) && TextUtils.equals("1", ParamUtil.getConfigModel().getIs_init_GDT())) {
    			gdtRegister();
    		}
    	}
    	ParamUtil.setIsStart(true);
    	try {
    		// The marquee job starts after every successful callback; the identity reminder job
    		// starts only when the status is "0" and show_identity is "1".
    		if (XiPuSDK.getInstance().getCallback() != null) {
    			XiPuSDK.getInstance().getCallback().loginSuccess(map);
    			XiPuSDK.getInstance().startMarqueeTimedJob();
				Log.d("XiPuSDK_TAG", "---"+ParamUtil.getIdentityStatus()+"---"+ParamUtil.getShowIdentity());
				if ("0".equals(ParamUtil.getIdentityStatus()) && "1".equals(ParamUtil.getShowIdentity())) {
					XiPuSDK.getInstance().startShowIdentityTimedJob();
				}
    		}
    	} catch (NullPointerException e) {
    		e.printStackTrace();
    	}
    	// The activity closes even when no callback is set or the callback throws a
    	// NullPointerException.
    	finish();
    }


    /**
     * Logs the registration through GameReportHelper, then sends app, channel, openid, imei and
     * jrtt settings to NetworkUtil.reportJrtt.
     */
    private void jrttRegister() {
    	GameReportHelper.onEventRegister("xipu", true);
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("app_id", ParamUtil.getAppID());
		params.put("channel", ParamUtil.getChannel());
		params.put("open_id", ParamUtil.getUserModel().getOpenid());
		params.put("imei", ParamUtil.getCommonParams(this).get("imei"));
		params.put("jrtt_appname", ParamUtil.getJrttAppName());
		params.put("jrtt_channel", ParamUtil.getJrttChannel());
		params.put("jrtt_aid", ""+ParamUtil.getJrttAid());
		NetworkUtil.getInstance().reportJrtt(this, params);

		Log.d("XiPuSDK_TAG", "jrtt register");
	}

	/**
	 * Logs START_APP and REGISTER through GDTAction, then sends app, channel, openid, device ids
	 * and oaid to NetworkUtil.reportGDT.
	 */
	private void gdtRegister() {

		GDTAction.logAction("START_APP");
		GDTAction.logAction("REGISTER");

		HashMap<String, String> params = new HashMap<String,String>();
		params.put("app_id", ParamUtil.getAppID());
		params.put("channel", ParamUtil.getChannel());
		params.put("open_id", ParamUtil.getUserModel().getOpenid());
		params.put("imei", ParamUtil.getCommonParams(this).get("imei"));
		params.put("androidid", ParamUtil.getCommonParams(this).get("android_id"));
		params.put("oaid", ParamUtil.getOaid());
		NetworkUtil.getInstance().reportGDT(this, params);
		Log.d("XiPuSDK_TAG", "GDT REGISTER & START_APP");

	}
	/**
     * 获取最后登录用户并显示
     */
    private void obtainLastUserInfo() {
        // Fills the login form from the list's last entry with the cursors at the ends, and pushes
        // the list, even null or empty, to the adapter.
        List<UserModel> userList = ParamUtil.getUserModelList();
        if (userList != null && userList.size() > 0) {
            UserModel user = userList.get(userList.size() - 1);
            mXpEt_login_username.setText(user.getUsername());
            mXpEt_login_password.setText(user.getPassword());
            mXpEt_login_username.setSelection(mXpEt_login_username.getText().toString().length());
            mXpEt_login_password.setSelection(mXpEt_login_password.getText().toString().length());
        }
        mAdapter.notifyUserDataChange(userList);
    }
    /**
     * With a config already present the main view opens at once; otherwise progress is shown and
     * the handler above waits for obtainConfig.
     */
    private void checkConfigData() {
        if (ParamUtil.getConfigModel() != null) {
            onConfigLoaded();
        } else {
            XiPuUtil.showProgress(this, false, 0);
            ParamUtil.obtainConfig(LoginActivity.this,checkConfigDataHandler);
        }
    }

    /**
     * Shows the two online-service views only when the config has a service URL, and both open it
     * with ACTION_VIEW. The adapter is attached and the main view shown only here, so the login
     * form stays hidden until a config exists.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    protected void onConfigLoaded() {
        final ConfigModel configModel = ParamUtil.getConfigModel();
        if (configModel != null) {
            if (!TextUtils.isEmpty(configModel.getService_url())) {
                mXpLayout_login_service.setVisibility(View.VISIBLE);
                mXpLayout_login_service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(configModel.getService_url()));
                        startActivity(intent);
                    }
                });
                mXpTv_login_service_tv.setVisibility(View.VISIBLE);
                mXpTv_login_service_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(configModel.getService_url()));
                        startActivity(intent);
                    }
                });
            } else {
                mXpLayout_login_service.setVisibility(View.GONE);
                mXpTv_login_service_tv.setVisibility(View.GONE);
            }
            // The adapter is set here rather than in initExecute, so the account list has no rows
            // until a config arrives.
            mXpLv_login_listView.setAdapter(mAdapter);
            switchShowView(MAIN_VIEW);
        }
    }

    /**
     * 从本地随机生成账号
     * @return
     */
    private String[] createRandomAccountFromLocal(){
        // Builds a random account on the device, using the config's name prefix or
        // XiPuConfigInfo.RANDNAMEPREFIX when that is empty, and returns the array from
        // SOStringUtil.creatRandomAccount with the name in slot 0.
        ConfigModel configModel = ParamUtil.getConfigModel();
        String randomNamePrefix=null;
        if (configModel != null) {
            randomNamePrefix= configModel.getRandname_prefix();
        }
        if (TextUtils.isEmpty(randomNamePrefix)) {
            randomNamePrefix = XiPuConfigInfo.RANDNAMEPREFIX;
        }
        String[] creatRandomAccount = SOStringUtil.creatRandomAccount(randomNamePrefix);
        Log.d("XiPuSDK_TAG", "本地生成随机账号: " + creatRandomAccount[0]);
        return creatRandomAccount;
    }

    /**
     * 从网路生成账号
     */
    private void createRandomAccountFromInternet(){
        // Asks the server for a random username and password and stores them through ParamUtil for
        // the account-registration fields; errors clear both values.
        if(!SONetworkUtil.isNetworkAvailable(getApplicationContext())){
            SOToastUtil.showShort(SOCommonUtil.S(this, "xp_tip_network"));
            return;
        }
        XiPuUtil.showProgress(this, false, 0);
        // The one-key button is made unfocusable while the request runs and focusable again in
        // onFinished.
        mXpTv_login_oneKey_register.setFocusable(false);
        HashMap<String, String> params = ParamUtil.getCommonParams(this);
        params.put("app_id", ParamUtil.getAppID());
        SOHttpConnection.get(this, new SORequestParams(XiPuConfigInfo.CREATE_RANDOM_ACCOUNT, params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] strs = SOJsonMapper.fromJson(result);
                    JSONObject jsonObject = new JSONObject(strs[1]);
                    // Both keys must be present; a reply missing either leaves the pair already
                    // held by ParamUtil unchanged.
                    if(jsonObject.has("username")&&jsonObject.has("password")){
                        String username=TextUtils.isEmpty(jsonObject.get("username").toString())?"":jsonObject.get("username").toString();
                        String password=TextUtils.isEmpty(jsonObject.get("password").toString())?"":jsonObject.get("password").toString();
                        ParamUtil.setRandomAccount(username);
                        ParamUtil.setRandomPassword(password);
                        Log.d("XiPuSDK_TAG", "网络请求随机账号成功:" + username);
                    }
                } catch (Exception e) {
                    ParamUtil.setRandomAccount(null);
                    ParamUtil.setRandomPassword(null);
                    Log.e("XiPuSDK_TAG", "网络随机账号json解析失败: ");
                    SOToastUtil.showShort("生成账号json解析失败:"+e.getMessage());
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isHttpError) {
                Log.e("XiPuSDK_TAG", "网络随机账号onHttpError: " + ex.getMessage());
            	SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error")+"("+ex.getMessage()+")");
                ParamUtil.setRandomAccount(null);
                ParamUtil.setRandomPassword(null);
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                Log.e("XiPuSDK_TAG", "网络随机账号onCodeError: " + ex.getMessage());
            	SOToastUtil.showShort(SOCommonUtil.S(getApplicationContext(), "xp_tip_server_error")+"("+ex.getMessage()+")");
                ParamUtil.setRandomAccount(null);
                ParamUtil.setRandomPassword(null);
            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
                // The fields are filled only when both stored values are non-empty; otherwise both
                // are blanked.
                if(TextUtils.isEmpty(ParamUtil.getRandomPassword())
                        ||TextUtils.isEmpty(ParamUtil.getRandomAccount())) {
                    mXpEt_register_account_name.setText("");
                    mXpEt_register_account_pwd.setText("");
                }else {
                    mXpEt_register_account_name.setText(ParamUtil.getRandomAccount());
                    mXpEt_register_account_pwd.setText(ParamUtil.getRandomPassword());
                }
                mXpTv_login_oneKey_register.setFocusable(true);
            }
        });
    }

    /**
     * 切换界面
     * @param id
     */
    @SuppressLint("NewApi")
    private void switchShowView(int id) {
        // Switches screens by hiding some layouts and showing one. Each branch sets only the
        // layouts it names, so layouts it does not mention keep their current visibility.
        if (MAIN_VIEW == id) { //主界面
            mXpLayout_login_back.setVisibility(View.GONE);
            mXpLayout_login_register_phone.setVisibility(View.GONE);
            mXpLayout_login_register_account.setVisibility(View.GONE);
            mXpLayout_login_forget_pwd.setVisibility(View.GONE);
            mXpIv_identity_jump.setVisibility(View.GONE);
            mXpLayout_login_bind_identity.setVisibility(View.GONE);
            mXpLayout_login_main.setVisibility(View.VISIBLE);
            mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(getApplicationContext(), "xp_title_login"));
            // After a password reset the form takes the reset phone with an empty password;
            // otherwise the last saved account is loaded.
            if (isForget_setLoginAccount) {
                mXpEt_login_username.setText(mXpEt_forget_phone.getText().toString());
                mXpEt_login_password.setText("");
                isForget_setLoginAccount = false;
            } else {
                obtainLastUserInfo();
            }
        } else if (REGISTERACCOUNT_VIEW == id) { //账号注册界面
            mXpLayout_list_root.setVisibility(View.GONE);
            mXpLayout_login_main.setVisibility(View.GONE);
            mXpLayout_login_register_phone.setVisibility(View.GONE);
            mXpLayout_login_bind_identity.setVisibility(View.GONE);
            mXpIv_identity_jump.setVisibility(View.GONE);
            mXpLayout_login_forget_pwd.setVisibility(View.GONE);
            mXpLayout_login_back.setVisibility(View.VISIBLE);
            mXpLayout_login_register_account.setVisibility(View.VISIBLE);
            mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(getApplicationContext(), "xp_title_register_account"));
        } else if (REGISTERPHONE_VIEW == id) { //手机注册
            mXpLayout_login_main.setVisibility(View.GONE);
            mXpLayout_login_register_account.setVisibility(View.GONE);
            mXpIv_identity_jump.setVisibility(View.GONE);
            mXpLayout_login_back.setVisibility(View.VISIBLE);
            mXpLayout_login_register_phone.setVisibility(View.VISIBLE);
            mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(getApplicationContext(), "xp_title_register_phone"));
            mXpEt_register_phone.setText("");
            mXpEt_register_code.setText("");
            mXpEt_register_pwd.setText("");
            // Entering phone registration cancels any running countdown and restores the send
            // buttons.
            timeCancel();
        }else if (BINDIDENTITY_VIEW == id) { //实名制预案
            mXpLayout_login_main.setVisibility(View.GONE);
            mXpLayout_login_register_account.setVisibility(View.GONE);
            mXpLayout_login_back.setVisibility(View.VISIBLE);
            mXpLayout_login_register_phone.setVisibility(View.GONE);
            mXpLayout_login_bind_phone.setVisibility(View.GONE);
            mXpLayout_login_bind_identity.setVisibility(View.VISIBLE);
            // With force_identity "1" the skip button stays hidden, so the user must submit or
            // press back.
            if("1".equals(ParamUtil.getForceIdentity())){
                mXpIv_identity_jump.setVisibility(View.GONE);
            }else {
                mXpIv_identity_jump.setVisibility(View.VISIBLE);
            }
            mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(getApplicationContext(), "xp_title_bind_identity"));
            mXpEt_bind_identity_card.setText("");
            mXpEt_bind_identity_name.setText("");
        } else if (BINDPHONE_VIEW == id) { //绑定手机
            mXpLayout_login_main.setVisibility(View.GONE);
            // The back button is hidden here; leaving binding goes through the skip button, which
            // records the not-remind choice.
            mXpLayout_login_back.setVisibility(View.GONE);
            mXpIv_identity_jump.setVisibility(View.GONE);
            mXpLayout_login_register_account.setVisibility(View.GONE);
            mXpLayout_login_register_phone.setVisibility(View.GONE);
            mXpLayout_login_bind_identity.setVisibility(View.GONE);
            mXpLayout_login_bind_phone.setVisibility(View.VISIBLE);
            mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(getApplicationContext(), "xp_title_bind_phone"));
            mXpEt_bind_phone.setText("");
            mXpEt_bind_code.setText("");
        } else if (SELECTED_FORGET_PWD_VIEW == id) { //重置密码
            mXpLayout_login_main.setVisibility(View.GONE);
            mXpLayout_login_register_account.setVisibility(View.GONE);
            mXpLayout_login_back.setVisibility(View.VISIBLE);
            mXpIv_identity_jump.setVisibility(View.GONE);
            mXpLayout_login_forget_pwd.setVisibility(View.VISIBLE);
            mXpLayout_login_register_phone.setVisibility(View.GONE);
            mXpLayout_login_bind_identity.setVisibility(View.GONE);
            mXpLayout_login_bind_phone.setVisibility(View.GONE);
            mXpEt_forget_phone.setText("");
            mXpEt_forget_code.setText("");
            mXpEt_forget_new_pwd.setText("");
            // Entering the reset screen also cancels a running countdown, so the reset send button
            // starts enabled.
            timeCancel();
            mXpTv_login_title_name.setText(SOCommonUtil.getRes4Str(getApplicationContext(), "xp_forget_password"));
        }
    }

    /**
     * 初始化布局界面
     */
    private void initLayoutView() {
        // Finds the root and the screen layouts that switchShowView toggles; the ids are looked up
        // by resource name.
        mXpLayout_login_root = (RelativeLayout) findViewByIdName("xp_layout_login_root");
        mXpLayout_login_back = (ImageButton) findViewByIdName("xp_ib_login_back_newgame_back");
        mXpLayout_login_main = (RelativeLayout) findViewByIdName("xp_layout_login_main");
        mXpLayout_login_register_phone = (RelativeLayout) findViewByIdName("xp_layout_login_register_phone");
        mXpLayout_login_bind_phone = (RelativeLayout) findViewByIdName("xp_layout_login_bind_phone");
        mXpLayout_login_bind_identity = (RelativeLayout) findViewByIdName("xp_layout_login_bind_identity");
        mXpLayout_login_register_account = (RelativeLayout) findViewByIdName("xp_layout_login_register_account");
        mXpLayout_login_user_agreement = (RelativeLayout) findViewByIdName("xp_layout_login_user_agreement");
    }

    /**
     * 初始化标题
     */
    private void initTitleView() {
        mXpTv_login_title_name = (TextView) findViewByIdName("xp_tv_login_title_name");
        mXpLayout_login_service = (RelativeLayout) findViewByIdName("user_service_root");
        mXpTv_login_service_tv = (TextView) findViewByIdName("user_service_tv");
        mXpIv_identity_jump=(ImageView) findViewByIdName("user_identity_jump");
    }
    /**
     * 初始化主界面
     */
    private void initMainView(){
        mXpLayout_list_root = (RelativeLayout) findViewByIdName("xp_lv_login_list_root");
        mXpIb_login_userList = (ImageButton) findViewByIdName("xp_ib_login_userlist");
        mXpEt_login_username = (EditText) findViewByIdName("xp_et_login_username");
        mXpIb_login_showPwd = (ImageButton) findViewByIdName("xp_ib_login_showpwd");
        mXpEt_login_password = (EditText) findViewByIdName("xp_et_login_password");
        mXpTv_login_forget_password = (TextView) findViewByIdName("xp_tv_login_forget_password");
        mXpTv_login_now_login = (TextView) findViewByIdName("xp_tv_login_now_login");
        mXpTv_login_register_phone = (TextView) findViewByIdName("xp_tv_login_phone_register");
        mXpTv_login_oneKey_register = (TextView) findViewByIdName("xp_tv_login_onekey_register");
        mXpLv_login_listView = (ListView) findViewByIdName("xp_lv_login_userlist");

    }

    /**
     * 初始化忘记密码界面
     */
    private void initForgetPwdView(){
        mXpLayout_login_forget_pwd = (RelativeLayout) findViewByIdName("xp_layout_login_forget_pwd");
        mXpEt_forget_phone = (EditText) findViewByIdName("xp_et_forget_phone");
        mXpEt_forget_code = (EditText) findViewByIdName("xp_et_forget_code");
        mXpEt_forget_new_pwd = (EditText) findViewByIdName("xp_ed_forget_phone_pwd");
        mXpTv_forget_send_code = (TextView) findViewByIdName("xp_tv_forget_sendcode");
        mXpTv_forget_confirm = (TextView) findViewByIdName("xp_tv_forget_phone_confirm");
    }

    /**
     * 初始化手机注册界面
     */
    private void initRegisterPhoneView(){
        mXpEt_register_phone = (EditText) findViewByIdName("xp_et_register_phone");
        mXpTv_register_sendCode = (TextView) findViewByIdName("xp_tv_register_sendcode");
        mXpEt_register_code = (EditText) findViewByIdName("xp_et_register_code");
        mXpEt_register_pwd = (EditText) findViewByIdName("xp_ed_register_phonepwd");
        mXpTv_register_phone_register = (TextView) findViewByIdName("xp_tv_register_phone_register");
        mXpCb_register_phone_protocol = (CheckBox) findViewByIdName("xp_cb_register_phone_agree_protocol");
        mXpTv_register_phone_jump = (TextView) findViewByIdName("xp_tv_register_phone_agree_protocol2");
    }

    /**
     * 初始化绑定手机界面
     */
    private void initBindPhoneView(){
        mXpEt_bind_phone=(EditText)findViewByIdName("xp_et_bind_phone");
        mXpTv_bind_sendCode = (TextView) findViewByIdName("xp_tv_bind_sendcode");
        mXpEt_bind_code=(EditText)findViewByIdName("xp_et_bind_code");
        mXpCb_bind_phone_remind = (CheckBox) findViewByIdName("xp_cb_bind_phone_remind");
        mXpTv_bind_phone_remind = (TextView) findViewByIdName("xp_tv_bind_phone_remind");
        mXpTv_bind_phone_confirm = (TextView) findViewByIdName("xp_tv_bind_phone_confirm");
        mXpTv_bind_phone_jump=(TextView) findViewByIdName("xp_tv_bind_phone_jump");
    }
    /**
     * 初始化账号注册界面
     */
    private void initRegisterView(){
        mXpEt_register_account_name = (EditText) findViewByIdName("xp_et_register_account");
        mXpEt_register_account_pwd = (EditText) findViewByIdName("xp_et_register_password");
        mXpCb_register_account_protocol = (CheckBox) findViewByIdName("xp_cb_register_account_agree_protocol");
        mXpTv_register_account_jump = (TextView) findViewByIdName("xp_tv_register_account_agree_protocol2");
        mXpTv_register_account_register = (TextView) findViewByIdName("xp_tv_register_account_register");
    }
    /**
     * 初始化实名制预案
     */
    private void initBindIdentityView(){
    	mXpEt_bind_identity_name = (EditText) findViewByIdName("xp_et_bind_identity_name");
    	mXpEt_bind_identity_card = (EditText) findViewByIdName("xp_et_bind_identity_card");
    	mXpTv_bind_identity_confirm = (TextView) findViewByIdName("xp_tv_bind_identity_confirm");
    }
    /**
     * 初始化用户协议界面
     */
    private void initUserAgreementView(){

        mXpTv_user_agreement_content = (TextView) findViewByIdName("xp_user_agreement_content");
        mXpIv_user_agreement_close = (ImageView) findViewByIdName("xp_user_agreement_close");
        mXpSl_user_agreement_scrollview = (ScrollView) findViewByIdName("xp_user_agreement_scrollview");
    }

    /**
     * 初始化资源
     */
    private void initRes() {
        // Resolves the arrow and eye icons by name once, for the list toggle and the password
        // toggle.
        mXpRes_arrow_up = SOCommonUtil.getRes4Mip(getApplicationContext(), "xp_login_user_arrow_up");
        mXpRes_arrow_down = SOCommonUtil.getRes4Mip(getApplicationContext(), "xp_login_user_arrow_down");
        mXpRes_eye_close = SOCommonUtil.getRes4Mip(getApplicationContext(), "xp_login_user_eye_close");
        mXpRes_eye_open = SOCommonUtil.getRes4Mip(getApplicationContext(), "xp_login_user_eye_open");
    }

    /**
     * Makes the field focusable in touch mode first, so requestFocus can take effect even if the
     * field was not focusable.
     */
    private void requestFocus(EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops the countdown and resets it to the full 60 s with the buttons
        // enabled.
        timeCancel();
        super.onPause();
    }

	/**
	 * The override has an empty body and does not call super, so the back key does nothing on this
	 * screen; users leave through the in-screen buttons or by finishing login.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
	}

	@Override
	public void releaseView() {
		// Releases the adapter and dismisses a showing success dialog, then clears both references
		// so later null checks skip them.
		if (mAdapter != null) {
			mAdapter.releaseUserAdapter();
			mAdapter = null;
		}
		if (mXiPuDialog != null) {
			if(mXiPuDialog.isShowing()){
				mXiPuDialog.dismiss();
			}
			mXiPuDialog = null;
		}
	}

}
