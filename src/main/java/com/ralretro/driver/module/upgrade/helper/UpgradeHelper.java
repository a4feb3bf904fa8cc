/*
 * Checks a server for a newer app build and, when one exists, asks the user to install it. upgrade
 * stores the calling Activity and the waiting-dialog flag in the shared singleton, then runs the
 * anonymous UpgradeTask. That task's onStart, onSuccess and onError share isRunning, context and
 * the progress dialog through the enclosing instance. onSuccess compares the server version code
 * with the installed one and with a skipped code kept in shared preferences, then shows the prompt
 * and posts an UpgradeEvent. Accepting opens the download link; for a forced upgrade, any
 * dismissal of the prompt calls the application's clear().
 */
package com.ralretro.driver.module.upgrade.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralretro.driver.R;
import com.ralretro.driver.ZhongZhanDriverApplication;
import com.ralretro.driver.base.helper.TelephoneHelper;
import com.ralretro.driver.module.upgrade.event.UpgradeEvent;
import com.ralretro.driver.module.upgrade.mgr.UpgradeTask;
import com.ralretro.driver.module.upgrade.vo.UpgradeVO;

import org.greenrobot.eventbus.EventBus;

/**
 * 新版本升级管理类
 *
 */
public class UpgradeHelper {


    /**
     * Created eagerly, so every caller shares one helper and the Activity, flags and task stored
     * in it.
     */
    private static UpgradeHelper instance = new UpgradeHelper();
    private SharedPreferences sharedPreferences;

    private UpgradeHelper() {
    }


    /**
     * Activity from the latest accepted upgrade call; the dialogs, toasts and download intent all
     * use it.
     */
    private Activity context;
    /**
     * Server version code saved by onSuccess so the prompt's cancel button can store it as
     * skipped.
     */
    private int upgradeVersionCode;
    /**
     * When true, a loading dialog and "already latest" toasts are shown; when false the check
     * stays silent unless there is a newer build.
     */
    private boolean isShowWaitingDialog = false;
    /**
     * Blocks overlapping checks: set in onStart, cleared in onSuccess, in onError, or when exec
     * throws.
     */
    private boolean isRunning = false;


    public static UpgradeHelper getInstance() {
        return instance;
    }


    public void upgrade(Activity context, boolean isShowWaitingDialog) {
        // Loaded before the isRunning check, so a call that is ignored because a check is running
        // still reloads preferences from its Activity.
        sharedPreferences = context.getSharedPreferences("zzhy_driver_properties", Context.MODE_PRIVATE);

        try {
            // A call made while a check runs returns at once and does not replace the stored
            // Activity or flag.
            if (isRunning) {
                return;
            }
            this.context = context;
            this.isShowWaitingDialog = isShowWaitingDialog;

            //检测更新
            upgradeTask.exec();
        } catch (Exception e) {
            e.printStackTrace();
            // Without this reset, a failed exec would leave the guard set and block every later
            // check.
            isRunning = false;
        }
    }

    private UpgradeTask upgradeTask = new UpgradeTask() {

        private MaterialDialog progressDialog;

        public void onStart() {
            isRunning = true;
            if (isShowWaitingDialog) {
                // autoDismiss(false) with an indeterminate spinner keeps this dialog up until
                // onSuccess or onError dismisses it.
                progressDialog = new MaterialDialog.Builder(context)
                        .content(R.string.base_data_loading).contentGravity(GravityEnum.CENTER).autoDismiss(false)
                        .progress(true, 0)
                        .progressIndeterminateStyle(false).show();

            }
        }

        public void onSuccess(final UpgradeVO upgrade) {
            isRunning = false;
            if (isShowWaitingDialog) {
                progressDialog.dismiss();
            }

            // UpgradeTask returns null for a result code other than 1000 or an unreadable reply,
            // so those cases are handled like being up to date.
            if (upgrade == null) {
                if (isShowWaitingDialog) {
                    Toast.makeText(context, context.getString(R.string.mod_upgrade_is_latest), Toast.LENGTH_SHORT).show();
                }
                return;
            } else {
                int versionCode = TelephoneHelper.getInstance().getVersionCode();
                upgradeVersionCode = upgrade.getVersionCode();
                // Example: installed 7 and server 7 gives no prompt; installed 6 and server 7 goes
                // on to the skip check.
                if (versionCode >= upgradeVersionCode) {
                    if (isShowWaitingDialog) {
                        Toast.makeText(context, context.getString(R.string.mod_upgrade_is_latest), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // With nothing stored, the default is the installed code, which is below the
                // server code at this point, so the prompt shows. Example: installed 5, server 7,
                // stored 6 shows it; stored 7 suppresses it until a build above 7 appears.
                int ignoreVersionCode = sharedPreferences.getInt("ignore_version_code", versionCode);
                if (ignoreVersionCode >= upgradeVersionCode) {
                    //不提示
                    return;
                }

                showUpgradeDialog(upgrade);


                // Posted right after showUpgradeDialog returns, including when building the dialog
                // failed, since that method catches its own errors.
                UpgradeEvent event = new UpgradeEvent(UpgradeEvent.Action.UPGRADE_UPDATE, upgrade);
                EventBus.getDefault().post(event);
            }
        }

        public void onError(Throwable e, int errorCode, String errorMessage) {
            // A failed check only closes the loading dialog; no toast is shown even when the user
            // asked for the check.
            isRunning = false;
            if (isShowWaitingDialog) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * 显示新版本更新对话框
     */
    private void showUpgradeDialog(final UpgradeVO upgrade) {
        if (upgrade == null) {
            return;
        }
        try {
            String description = upgrade.getDescription();
            // autoDismiss(false) means the buttons close the dialog only through the explicit
            // dismiss calls in their callbacks.
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(context).autoDismiss(false)
                    .iconRes(R.mipmap.ic_launcher_round).limitIconToDefaultSize()
                    .title(R.string.mod_upgrade_title)
                    .titleGravity(GravityEnum.START)
                    .content(description)
                    .contentGravity(GravityEnum.START)
                    .positiveText(R.string.mod_upgrade_btn_upgrade)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The link is opened before dismissing, so for a forced upgrade the
                            // dismiss listener's clear() runs after the intent is sent.
                            toUpgrade(upgrade);
                            dialog.dismiss();
                        }
                    })
                    .negativeText(R.string.mod_upgrade_btn_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            //标记不再提示
                            if (!upgrade.isForce()) {
                                // Only optional upgrades can be skipped; onSuccess compares this
                                // stored code on later checks, and commit writes it synchronously.
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("ignore_version_code", upgradeVersionCode);
                                editor.commit();
                            }
                            dialog.dismiss();
                        }
                    }).dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs on every dismissal, including the upgrade button, so a forced
                            // prompt always ends with clear().
                            if (upgrade.isForce()) {
                                ZhongZhanDriverApplication.getInstance().clear();
                            }
                        }
                    });
            // A forced prompt cannot be closed by back or an outside tap, so only the two buttons
            // close it.
            if (upgrade.isForce()) {
                builder.cancelable(false);
            } else {
                builder.cancelable(true);
            }
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 跳转升级
     */
    private void toUpgrade(final UpgradeVO upgrade) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgrade.getDownloadUrl()));
            // A bad link or a missing viewer throws here and is only logged, so the user sees no
            // error.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
