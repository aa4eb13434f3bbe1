/*
 * Builds and tracks the SDK's modal dialogs: an upgrade-check retry prompt, an upgrade notice that
 * opens a download link, a message prompt, and an exit confirmation in a plain or an image form. A
 * lazily created singleton keeps one field per dialog kind. Each create method first dismisses the
 * earlier dialog of that kind if it is still showing, then builds a new one through a private
 * builder method and stores it in that field. Button clicks either dismiss the dialog, start work
 * through the given Activity or Handler, or post a numeric message code to the caller's Handler.
 * releaseDialog dismisses every tracked dialog that is still showing.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.custom.view.XiPuDialog;
import com.valtavo.msdk.custom.view.XiPuWithImageDialog;
import com.valtavo.msdk.model.QuitModel;
import com.valtavo.msdk.model.UpgradeModel;

/**
 * 对话框管理类
 */
public class DialogUtil {

    /**
     * Created on the first getInstance call and reused after that, so the dialog fields below are
     * shared by all callers.
     */
    private static DialogUtil instance;

    private XiPuDialog checkUpgradeDialog;

    private XiPuDialog upgradeDialog;

    private XiPuDialog antiAddictionDialog;

    private XiPuDialog exitDialog;

    private XiPuWithImageDialog exitWithImageDialog;

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static DialogUtil getInstance() {

        if (instance == null) {

            synchronized (DialogUtil.class) {

                if (instance == null) {

                    instance = new DialogUtil();
                }
            }
        }

        return instance;
    }

    public XiPuDialog createCheckUpgradeDialog(Activity activity, Handler handler) {

        // Dismissing the old dialog before overwriting the field keeps a second call from leaving
        // an untracked dialog on screen.
        checkDialog(checkUpgradeDialog);
        checkUpgradeDialog = createCheckUpgradeBuilder(activity, handler).create();

        return checkUpgradeDialog;
    }

    public XiPuDialog createUpgradeDialog(Activity activity, UpgradeModel model) {

        checkDialog(upgradeDialog);
        upgradeDialog = createUpgradeBuilder(activity, model).create();

        return upgradeDialog;
    }

    public XiPuDialog createAntiAddictionDialog(Context context, String message, int type, Handler handler) {

        checkDialog(antiAddictionDialog);
        antiAddictionDialog = createAntiAddictionBuilder(context, message, type, handler).create();

        return antiAddictionDialog;
    }

    /**
     * Picks the variant from the config: if the config model or its quit model is null, the plain
     * yes/no dialog is built; otherwise the image variant is built from that quit model.
     */
    public Dialog createExitDialog(Activity activity, Handler handler) {

        if (ParamUtil.getConfigModel() == null || ParamUtil.getConfigModel().getQuitModel() == null) {

            return createExitNoImageDialog(activity, handler);
        } else {

            return createExitWithImageDialog(activity, handler, ParamUtil.getConfigModel().getQuitModel());
        }
    }

    private XiPuDialog createExitNoImageDialog(Activity activity, Handler handler) {

        checkDialog(exitDialog);
        exitDialog = createExitBuilder(activity, handler).create();

        return exitDialog;
    }

    private XiPuWithImageDialog createExitWithImageDialog(Activity activity, Handler handler, QuitModel model) {

        checkDialog(exitWithImageDialog);
        // Unlike the plain builders, create here takes the quit model as well, so the image
        // dialog's content comes from it.
        exitWithImageDialog = createExitWithImageBuilder(activity, handler, model).create(model);

        return exitWithImageDialog;
    }

    private XiPuDialog.Builder createCheckUpgradeBuilder(final Activity activity, final Handler handler) {

        XiPuDialog.Builder builder = new XiPuDialog.Builder(activity);

        // Not cancelable, unlike the exit dialogs, which pass true.
        builder.setTitle(SOCommonUtil.S(activity, "xp_title_checkupgrade"))
               .setMessage(SOCommonUtil.S(activity, "xp_checkupgrade_failed"))
               .setCancel(SOCommonUtil.S(activity, "xp_tautology"))
               .setCanceable(false);

        builder.setNegativeButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Retry shows progress and reruns the upgrade request with the same handler, so
                // the new result goes to the same place as the first attempt, then closes this
                // prompt.
                XiPuUtil.showProgress(activity, false, 1000L);
                NetworkUtil.getInstance().upgrade(activity, handler);

                dialog.dismiss();
            }
        });

        return builder;
    }

    private XiPuDialog.Builder createUpgradeBuilder(final Activity activity, final UpgradeModel model) {

        XiPuDialog.Builder builder = new XiPuDialog.Builder(activity);

        builder.setTitle(model.getTitle())
               .setMessage(model.getDescription())
               .setCancel(SOCommonUtil.S(activity, "xp_confirm"))
               .setCanceable(false);

        builder.setNegativeButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The download URL is parsed into a Uri and sent as an ACTION_VIEW intent, so the
                // system picks the app that opens it. The dialog is neither dismissed here nor
                // cancelable, so it stays up when the user returns.
                Uri uri = Uri.parse(model.getDownloadUrl());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });

        return builder;
    }

    private XiPuDialog.Builder createAntiAddictionBuilder(final Context context,
                                                          String message, final int type, final Handler handler) {

        XiPuDialog.Builder builder = new XiPuDialog.Builder(context);

        builder.setTitle(SOCommonUtil.S(context, "xp_dialog_tip"))
               .setMessage(message)
               .setCancel(SOCommonUtil.S(context, "xp_confirm"))
               .setCanceable(false);

        builder.setNegativeButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only type 0 just closes the prompt; any other type, for example 1, leaves it
                // open and posts 4008 to the handler, which decides what follows.
                if (type == 0) {

                    dialog.dismiss();
                } else {

                    handler.sendEmptyMessage(4008);
                }
            }
        });

        return builder;
    }

    private XiPuDialog.Builder createExitBuilder(final Activity activity, final Handler handler) {

        XiPuDialog.Builder builder = new XiPuDialog.Builder(activity);

        builder.setMessage(SOCommonUtil.S(activity, "xp_is_exit"))
               .setConfirm(SOCommonUtil.S(activity, "xp_yes"))
               .setCancel(SOCommonUtil.S(activity, "xp_no"))
               .setCanceable(true);

        builder.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Yes does not dismiss; the handler that gets 4004 owns the rest of the exit flow.
                handler.sendEmptyMessage(4004);
            }
        });

        builder.setNegativeButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // No only closes the dialog and sends nothing to the handler.
                dialog.dismiss();
            }
        });

        return builder;
    }

    private XiPuWithImageDialog.Builder createExitWithImageBuilder(final Activity activity,
                                                                   final Handler handler, QuitModel model) {

        XiPuWithImageDialog.Builder builder = new XiPuWithImageDialog.Builder(activity);

        // Uses the same button codes as the plain exit dialog, so the handler sees 4004 from
        // either variant.
        builder.setCancel(SOCommonUtil.S(activity, "xp_continue_game"))
               .setConfirm(SOCommonUtil.S(activity, "xp_quit_game"))
               .setCanceable(true)
               .setPositiveButton(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        handler.sendEmptyMessage(4004);
                    }
                })
               .setNegativeButton(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        return builder;
    }

    /**
     * Null-safe, because a field stays null until its dialog is first created; dialogs that are
     * not showing are left alone.
     */
    private void checkDialog(Dialog dialog) {

        if (null != dialog && dialog.isShowing()) {

            dialog.dismiss();
        }
    }

    /**
     * The fields keep their references after dismissal, so later create calls still pass them
     * through checkDialog.
     */
    public void releaseDialog() {

        checkDialog(checkUpgradeDialog);
        checkDialog(upgradeDialog);
        checkDialog(antiAddictionDialog);
        checkDialog(exitDialog);
        checkDialog(exitWithImageDialog);
    }
}
