/*
 * Handles the maintenance-check response for a MaintainCheckHandler and decides whether login goes
 * on. A successful response with data shows the maintenance screen, and a successful one without
 * data moves to the next handler. Return code 3009 shows the locked-user view. Any other response
 * fails login through the owner's callbackFail with code 18, and a failed request fails it with
 * code 17.
 */
package com.meta.android.mpg.mix.login;

import com.meta.android.mpg.account.bean.MaintainBean;
import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.account.internal.ui.login.UserLockedView;
import com.meta.android.mpg.account.internal.ui.maintenance.MaintenanceProvider;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.mix.analytics.StatisticsReporter;
import com.meta.android.mpg.mix.util.Logger;

class MaintainCallback implements ResponseCallback<MaintainBean> {
    final MaintainCheckHandler owner;
    final LoginCallback callback;

    MaintainCallback( MaintainCheckHandler owner, LoginCallback callback) {
            this.owner = owner;
            this.callback = callback;
        }

    @Override
    public void onSuccess(MaintainBean maintainBean) {
        if (null!= maintainBean && maintainBean.isSuccess()&&null!= maintainBean.getData()){
            //提示停服维护
            Logger.d(MaintainCheckHandler.TAG, "当前状态:停服维护提示");
            // The callback is neither completed nor failed in this branch, so login stays pending
            // while the maintenance screen is up.
            MaintenanceProvider.getDelegate().showMaintenance(owner.activity, maintainBean.getData());
            StatisticsReporter.trackLoginAuthResult("停服维护");
        }else if (null!=maintainBean && maintainBean.isSuccess()&&null== maintainBean.getData()){
            StatisticsReporter.trackLoginAuthResult("验证成功");
            //进行下一步登录操作，实名验证
            Logger.d(MaintainCheckHandler.TAG, "当前状态:不需要维护，执行下一步实名验证");
        owner.loginNext(callback);
            MaintenanceProvider.getDelegate().requestNextCheckTime();
        }else if (null!=maintainBean && 3009 ==maintainBean.getReturnCode()){
            //提示账号封号
            Logger.d(MaintainCheckHandler.TAG, "当前状态: 账号黑名单");
            StatisticsReporter.trackLoginAuthResult("账号锁定");
             // Failure code 14 is reported only after the user confirms the view, so login stays
             // pending while it shows.
             UserLockedView.getInstance().show(owner.activity, maintainBean.getReturnMsg(), new UserLockedView.ConfirmListener() {
              @Override
              public void onConfirm() {
                  owner.callbackFail(callback,14,"login fail blacklist");
              }
          });
        }else{
            // Also covers a null bean.
            StatisticsReporter.trackLoginAuthResult("login fail login auth error");
            Logger.d(MaintainCheckHandler.TAG, "当前状态: 登录失败,其他错误");
            owner.callbackFail(callback, 18,"login fail login auth error");
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        //检测失败，直接返回登录失败
        Logger.d("checkState fail",errorMsg);
        owner.callbackFail(callback,17,"login fail request fail");
    }
}
