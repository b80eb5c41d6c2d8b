/*
 * Asks the server for the newest version of the app id in the app model and compares its name with
 * the installed version name. A different name opens a dialog whose confirm button views the
 * version's URL; an equal name toasts only when showToast is set. A failed call, a null body, a
 * non-zero status or missing data ends silently.
 */
package com.mappkit.flowapp.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.mappkit.flowapp.FlowApplication;
import com.mappkit.flowapp.model.bean.ResultBean;
import com.mappkit.flowapp.model.bean.VersionBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UpgradeUtils {

    private UpgradeUtils() {
    }

    /**
     * Asks the server for the newest version and, when it differs from this one, offers to open
     * its download url; showToast also toasts when this version is the newest.
     */
    public static void checkVersion(final FragmentActivity activity, final boolean showToast) {
        // The app id decides which app's newest version the server reports.
        String appId = FlowApplication.getInstance().getAppModel().getAppId();
        FlowApplication.getInstance().apiService().getNewestVersion(appId).enqueue(new Callback<ResultBean<VersionBean>>() {
            @Override
            public void onResponse(Call<ResultBean<VersionBean>> call, Response<ResultBean<VersionBean>> response) {
                ResultBean<VersionBean> resultBean = response.body();
                // Nothing is shown in these cases, even when showToast is set.
                if (resultBean == null || resultBean.status != 0 || resultBean.data == null) {
                    return;
                }
                final VersionBean version = resultBean.data;
                String newest = version.versionName;
                // TextUtils.equals is null-safe and compares text exactly, not by version order:
                // "1.2.0" and "1.2" count as different, so the dialog appears.
                if (TextUtils.equals(newest, AppUtils.getVersionName(activity))) {
                    if (showToast) {
                        ToastUtils.showToast("已是最新版本");
                    }
                } else {
                    // Built with the activity passed in, because a dialog needs an activity
                    // context.
                    new AlertDialog.Builder(activity)
                            .setMessage("发现新版本 " + newest)
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The download URL is opened with ACTION_VIEW, so whatever app
                                    // handles it takes over.
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.url)));
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            }

            // Network failures end here with no message.
            @Override
            public void onFailure(Call<ResultBean<VersionBean>> call, Throwable t) {
            }
        });
    }
}
