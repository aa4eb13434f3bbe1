/*
 * Builds a styled text dialog through a fluent Builder. The setters only record the title,
 * message, button texts, highlight choice, cancelability and DialogInterface click listeners, and
 * no view is touched until create() runs. create() inflates the layout by resource name through
 * SOCommonUtil, then fills or hides each part from the recorded values. It colours one button and
 * wires each button to forward its click with the dialog and a BUTTON_POSITIVE or BUTTON_NEGATIVE
 * code. Each create() call builds a new dialog and view tree from the Builder's current field
 * values.
 */
package com.valtavo.msdk.custom.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;

public class XiPuDialog extends Dialog {
    /**
     * 确定按钮为红色
     */
    public static final int BTN_STATE_CONFIRM = 1;
    /**
     * 取消按钮为红色
     */
    public static final int BTN_STATE_CANCEL = 2;

    public XiPuDialog(Context context) {
        super(context);
    }

    /**
     * theme is a style resource id; create() passes the id that SOCommonUtil resolves for the
     * XpDialog style name.
     */
    public XiPuDialog(Context context, int theme) {
        super(context, theme);
    }

    @SuppressLint("InflateParams")
    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        /**
         * 确定键文本
         */
        private String mConfirm;
        /**
         * 取消键文本
         */
        private String mCancel;
        /**
         * 默认取消按钮红色
         */
        private int mBtnState = BTN_STATE_CANCEL;
        /**
         * 默认按"返回键"是能取消弹窗
         */
        private boolean mCancelable = true;
        /**
         * 确定键监听器
         */
        private OnClickListener mPositiveButtonClickListener;
        /**
         * 取消键监听器
         */
        private OnClickListener mNegativeButtonClickListener;

        public Builder(Context context) {
            this.mContext = context;
            // The default title is looked up by resource name when the Builder is constructed. A
            // later setTitle(null) or setTitle("") therefore makes create() skip the title and
            // leave the layout's own text.
            mTitle = SOCommonUtil.S(mContext, "xp_dialog_tip");
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setConfirm(String confirm) {
            mConfirm = confirm;
            return this;
        }

        public Builder setCancel(String cancel) {
            mCancel = cancel;
            return this;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            mNegativeButtonClickListener = listener;
            return this;
        }

        /**
         * Only 1 (BTN_STATE_CONFIRM) and 2 (BTN_STATE_CANCEL) change anything in create(); any
         * other value, say 0, leaves both buttons in their layout style.
         */
        public Builder setButtonState(int buttonState) {
            this.mBtnState = buttonState;
            return this;
        }

        /**
         * Handed to Dialog.setCancelable in create(); false means the back key no longer cancels
         * the dialog.
         */
        public Builder setCanceable(boolean canceable) {
            mCancelable = canceable;
            return this;
        }

        public XiPuDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 使用XpDialog样式
            final XiPuDialog dialog = new XiPuDialog(mContext,
                    SOCommonUtil.getRes4Sty(mContext, "XpDialog"));
            View layout = inflater.inflate(
                    SOCommonUtil.getRes4Lay(mContext, "xp_layout_dialog"), null);
            // 设置标题
            if (mTitle != null && !"".equals(mTitle)) {
                TextView tvTitle = (TextView) layout.findViewById(SOCommonUtil
                        .getRes4Id(mContext, "xp_tv_dialog_title"));
                tvTitle.setText(mTitle);
            }
            // 设置内容文本
            if (mMessage != null && !"".equals(mMessage)) {
                TextView tvContent = (TextView) layout.findViewById(SOCommonUtil
                        .getRes4Id(mContext, "xp_tv_dialog_content"));
                tvContent.setText(mMessage);
            }
            // 设置确定键文本
            Button btnConfirm = (Button) layout
                    .findViewById(SOCommonUtil.getRes4Id(mContext,
                            "xp_btn_dialog_confirm"));
            // A null or empty text sets the button to GONE, so it takes no space. A listener given
            // for it is still attached below but cannot be tapped while the button is hidden.
            if (mConfirm != null && !"".equals(mConfirm)) {
                btnConfirm.setText(mConfirm);
            } else {
                btnConfirm.setVisibility(View.GONE);
            }
            // 设置取消键文本
            Button btnCancel = (Button) layout
                    .findViewById(SOCommonUtil.getRes4Id(mContext,
                            "xp_btn_dialog_cancel"));
            if (mCancel != null && !"".equals(mCancel)) {
                btnCancel.setText(mCancel);
            } else {
                btnCancel.setVisibility(View.GONE);
            }
            // 设置哪一个按钮是红色的
            if (mBtnState == BTN_STATE_CONFIRM) {
                btnConfirm.setTextColor(Color.WHITE);
                btnConfirm.setBackgroundResource(SOCommonUtil.getRes4Dra(
                        mContext, "xp_bg_tv_red"));
            } else if (mBtnState == BTN_STATE_CANCEL) {
                btnCancel.setTextColor(Color.WHITE);
                btnCancel.setBackgroundResource(SOCommonUtil.getRes4Dra(
                        mContext, "xp_bg_tv_red"));
            }

            // Looking up the same id again returns the same view as btnConfirm. The click only
            // forwards to the listener and never dismisses the dialog by itself, so the listener
            // must call dismiss() if it wants that.
            if (mPositiveButtonClickListener != null) {
                ((Button) layout.findViewById(SOCommonUtil.getRes4Id(mContext,
                        "xp_btn_dialog_confirm")))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // dialog is final so this anonymous class can capture it; the
                                // listener receives it as the DialogInterface together with
                                // BUTTON_POSITIVE (-1).
                                mPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }
            if (mNegativeButtonClickListener != null) {
                ((Button) layout.findViewById(SOCommonUtil.getRes4Id(mContext,
                        "xp_btn_dialog_cancel")))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                mNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            }
            dialog.setCancelable(mCancelable);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The layout was already added just above. setContentView clears the window content
            // before adding the view, so the layout ends up attached once.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
