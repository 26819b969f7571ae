/*
 * One-shot request and response bridge to the host app over broadcasts. invoke creates an
 * instance, and start registers it for the response action and sends the request action addressed
 * to the gateway's installed host package. Both actions derive from the calling activity's package
 * name: a package a.b gives a.b_META_LOGIN_REQ and a.b_META_LOGIN_RESP. When the matching response
 * arrives, onReceive reads four user fields, defaulting each to an empty string. If the fields are
 * valid, it saves the user through handleUser and reports whether the uid changed; otherwise it
 * reports failure code 13. In both cases it then unregisters itself. Unregistering happens only on
 * a matching response.
 */
package com.meta.android.mpg.account.internal.ui.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.meta.android.mpg.account.callback.MetaAppLoginCallback;
import com.meta.android.mpg.mix.analytics.StatisticsReporter;
import com.meta.android.mpg.mix.launch.MetaSdk;
import com.meta.android.mpg.mix.util.IntentUtil;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.UserInfoChecker;
import com.meta.android.mpg.mix.user.UserManager;

/**
 * 发起登录请求广播，并监听MetaApp返回的登录结果
 */
public final class MetaAppLoginInvoker extends BroadcastReceiver {

	private final MetaAppLoginCallback callback;
	private final String responseAction;
	private final String requestAction;
	private final Activity activity;

	MetaAppLoginInvoker(Activity activity, MetaAppLoginCallback callback) {
		this.activity = activity;
		this.callback = callback;
		requestAction = activity.getPackageName() + "_META_LOGIN_REQ";
		responseAction = activity.getPackageName() + "_META_LOGIN_RESP";
	}

	public static void invoke(Activity activity, MetaAppLoginCallback callback) {
		// The wrapper forwards both outcomes unchanged to the caller's callback.
		new MetaAppLoginInvoker(activity, new MetaAppLoginCallback() {
			@Override
			public void loginFail(int code, String msg) {
				callback.loginFail(code, msg);
			}

			@Override
			public void loginResult(boolean changed, String cpuid, String cpsid, String username, String usericon) {
				callback.loginResult(changed, cpuid, cpsid, username, usericon);
			}
		}).start();
		Logger.d("MetaAppLoginInvoker call meta app login");
	}

	void start() {
		if (activity != null) {
			// 只收本应用（MetaApp 宿主）发来的结果，请求只发给宿主包
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// From Android 13, a dynamically registered receiver must declare whether it is
				// exported; RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
				activity.registerReceiver(this, new IntentFilter(responseAction), Context.RECEIVER_NOT_EXPORTED);
			} else {
				activity.registerReceiver(this, new IntentFilter(responseAction));
			}
			// Sent after registering, so a fast reply cannot arrive before the receiver is
			// listening.
			activity.sendBroadcast(new Intent(requestAction).setPackage(MetaSdk.getGateway().getInstalledPackage()));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		Logger.d("MetaAppLoginInvoker onReceive", action, intent);
		// Any other action is ignored and leaves the receiver registered.
		if (responseAction.equals(action)) {
			String uid = IntentUtil.getStringExtra(intent, "extra_cpuid", "");
			String cpsid = IntentUtil.getStringExtra(intent, "extra_cpsid", "");
			String username = IntentUtil.getStringExtra(intent, "extra_username", "");
			String usericon = IntentUtil.getStringExtra(intent, "extra_usericon", "");

			if (!UserInfoChecker.isInvalid(uid, cpsid, username, usericon)) {
				// On valid data the user is saved inside handleUser before the callback runs.
				boolean userChanged = handleUser(uid, cpsid, username, usericon);
				Logger.d("MetaAppLoginInvoker onReceive get user", uid, username, usericon, userChanged);
				if (callback != null) {
					callback.loginResult(userChanged, uid, cpsid, username, usericon);
				}
			} else {
				Logger.d("MetaAppLoginInvoker onReceive get null");
				if (callback != null) {
					callback.loginFail(13, "login fail by metaApp");
				}
			}
			// Unregistering after the callback makes each instance handle a single response.
			activity.unregisterReceiver(this);
		}
	}

	private boolean handleUser(String cpuid, String cpsid, String username, String usericon) {
		// The previous uid must be read before saveUser overwrites it.
		String oldCpuid = UserManager.getInstance().getUser().uid;
		boolean notEmpty = !TextUtils.isEmpty(oldCpuid);
		// For example, an old uid that is empty with new 42 gives false (first login), old 7 with
		// new 42 gives true, and old 7 with new 7 gives false.
		boolean changed = notEmpty && (!TextUtils.equals(oldCpuid, cpuid));
		if (changed) {
			Logger.d("LoginReceiver onReceive get user changed", oldCpuid, cpuid);
			StatisticsReporter.reportUserChanged(oldCpuid, cpuid);
		}
		//登录成功，保存用户信息
		UserManager.getInstance().saveUser(cpuid, cpsid, username, usericon);
		return changed;
	}

}
