/*
 * Builds a dialog like the plain text one, but it shows a network image in place of the title and
 * message. The Builder records button texts, highlight choice, cancelability and three
 * DialogInterface listeners, and create(QuitModel) turns them into views. When a QuitModel is
 * given, a background thread downloads its image through NetworkUtil and posts the bitmap back to
 * the image view on the UI thread. Taps on the image open the model's URL in a viewing activity,
 * unless an image listener replaces that handler. Buttons are filled, hidden, coloured and wired
 * as in the text dialog, and each create() builds a fresh view tree.
 */
package com.valtavo.msdk.custom.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.model.QuitModel;
import com.valtavo.msdk.util.NetworkUtil;

public class XiPuWithImageDialog extends Dialog {
    /**
     * 确定按钮为红色
     */
    public static final int BTN_STATE_CONFIRM = 1;
    /**
     * 取消按钮为红色
     */
    public static final int BTN_STATE_CANCEL = 2;
    /**
     * 图片按钮
     */
    public static final int BTN_STATE_IMAGE = 3;

    public XiPuWithImageDialog(Context context) {
        super(context);
    }

    public XiPuWithImageDialog(Context context, int theme) {
        super(context, theme);
    }

    @SuppressLint("InflateParams")
    public static class Builder {
        private Context mContext;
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
        /**
         * 图片键监听器
         */
        private OnClickListener mImageClickListener;
        /**
         * 图片的model
         */
        private QuitModel mQuitModel;

        public Builder(Context context) {
            this.mContext = context;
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
         * This listener is called with BTN_STATE_IMAGE (3) as its which code. That value is
         * outside the negative DialogInterface button constants, so a listener shared with the
         * buttons can tell an image tap apart.
         */
        public Builder setImageButton(OnClickListener listener) {
            mImageClickListener = listener;
            return this;
        }

        /**
         * BTN_STATE_IMAGE, like any value other than 1 or 2, highlights neither button.
         */
        public Builder setButtonState(int buttonState) {
            this.mBtnState = buttonState;
            return this;
        }

        public Builder setCanceable(boolean canceable) {
            mCancelable = canceable;
            return this;
        }

        /**
         * quitModel may be null: the image view then gets no bitmap and no URL handler, though a
         * listener from setImageButton is still attached below.
         */
        public XiPuWithImageDialog create(QuitModel quitModel) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 使用XpDialog样式
            final XiPuWithImageDialog dialog = new XiPuWithImageDialog(mContext,
                    SOCommonUtil.getRes4Sty(mContext, "XpDialog"));
            View layout = inflater.inflate(
                    SOCommonUtil.getRes4Lay(mContext, "xp_layout_dialog_image"), null);
            mQuitModel = quitModel;
            if (mQuitModel != null) {
                // 设置图片
                final RoundedImageView ivImage = (RoundedImageView) layout.findViewById(SOCommonUtil
                        .getRes4Id(mContext, "xp_dialog_image"));
                // The download runs off the UI thread because getHttpBitmap fetches over HTTP. The
                // thread starts inside create(), so loading may begin before show() is called.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = NetworkUtil.getInstance().getHttpBitmap(quitModel.getImage());
                        // View.post queues the update on the UI thread, since views may only be
                        // changed there. Whatever bitmap came back, null included, is set as is.
                        ivImage.post(new Runnable() {
                            @Override
                            public void run() {
                                ivImage.setImageBitmap(bitmap);
                            }
                        });
                    }
                }).start();
                // The URL is opened only when it is non-empty; an ACTION_VIEW intent with an http
                // link, for example, starts a matching viewer such as a browser. With an empty
                // URL, taps do nothing.
                ivImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(mQuitModel.getUrl())) {
                            Uri uri = Uri.parse(mQuitModel.getUrl());
                            Intent it = new Intent();
                            it.setAction(Intent.ACTION_VIEW);
                            it.setData(uri);
                            mContext.startActivity(it);
                        }
                    }
                });
            }

            // 设置确定键文本
            Button btnConfirm = (Button) layout
                    .findViewById(SOCommonUtil.getRes4Id(mContext,
                            "xp_btn_dialog_confirm"));
            // A null or empty text hides the button with GONE. Any listener for it stays attached
            // but cannot be tapped.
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

            // Same view as btnConfirm, found again by id. The click only forwards to the listener
            // and does not dismiss the dialog on its own.
            if (mPositiveButtonClickListener != null) {
                ((Button) layout.findViewById(SOCommonUtil.getRes4Id(mContext,
                        "xp_btn_dialog_confirm")))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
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
            // A View holds a single click listener, so this replaces the URL handler set above.
            // When both a model and an image listener exist, a tap calls the listener and the URL
            // is not opened.
            if (mImageClickListener != null) {
                ((RoundedImageView) layout.findViewById(SOCommonUtil.getRes4Id(mContext,
                        "xp_dialog_image")))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // dialog is the captured final instance, handed over as the
                                // DialogInterface argument.
                                mImageClickListener.onClick(dialog, BTN_STATE_IMAGE);
                            }
                        });
            }
            // false means the back key no longer cancels the dialog.
            dialog.setCancelable(mCancelable);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The layout was already added just above. setContentView clears the window content
            // first, so the layout ends up attached once.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
