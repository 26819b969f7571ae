/*
 * Process-wide singleton that, each time any activity resumes while at least one listener is
 * registered, asks the host app for the current login through MetaAppLoginInvoker. It forwards a
 * changed user to every registered listener. The check runs only when the gateway reports running
 * inside the host, and a login failure is dropped silently. Listeners live in a copy-on-write set,
 * so adding or removing one during notification is allowed and a duplicate add has no effect. The
 * enabled flag gates only the notification step: the host is still queried and the user is still
 * saved while it is false.
 */
package com.meta.android.mpg.account.internal.ui.login;

import android.app.Activity;

import com.meta.android.mpg.account.callback.AccountChangedListener;
import com.meta.android.mpg.account.callback.MetaAppLoginCallback;
import com.meta.android.mpg.account.model.UserInfo;
import com.meta.android.mpg.mix.lifecycle.ActivityLifecycleAdapter;
import com.meta.android.mpg.mix.lifecycle.ActivityLifecycleManager;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.launch.MetaSdk;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AccountChangeManager {
	private static final AccountChangeManager instance = new AccountChangeManager();
	private final Set<AccountChangedListener> listeners = new CopyOnWriteArraySet<>();
	/**
	 * Starts true; setEnabled can mute notifications without removing listeners.
	 */
	private boolean enabled = true;

	private AccountChangeManager() {
		//游戏回到前台时，有监听器才查MetaApp账号是否变化
		ActivityLifecycleManager.getInstance().addListener(new ActivityLifecycleAdapter() {
			@Override
			public void onActivityResumed(Activity activity) {
				if (!listeners.isEmpty()) {
					checkAccountChange(activity);
				}
			}
		});
	}

	public static AccountChangeManager getInstance() {
		return instance;
	}


	private void notifyListeners(UserInfo userInfo) {
		if (!enabled) {//忽略account change
			Logger.i("MetaAppAccountChangeImpl 这里忽略了账号监听");
			return;
		}
		Logger.i("MetaAppAccountChangeImpl notifyChangeListener 账号变化了");
		//遍历所有监听器，通知账号变化
		for (AccountChangedListener listener : listeners) {
			listener.onAccountChanged(userInfo);
		}
	}

	public void checkAccountChange(Activity activity) {
		if (MetaSdk.getGateway().isInside()) {
			MetaAppLoginInvoker.invoke(activity, new MetaAppLoginCallback() {
				@Override
				public void loginResult(boolean changed, String cpuid, String cpsid, String username, String usericon) {
					// Here changed is true only when a previous uid existed and differs from the
					// new one, so a first login never reaches the listeners.
					if (changed) {
						UserInfo changeInfo = new UserInfo(cpuid, cpsid, username, usericon);
						notifyListeners(changeInfo);
					}
				}

				@Override
				public void loginFail(int code, String msg) {
				}
			});
		}
	}

	public void addListener(AccountChangedListener listener) {
		Logger.i("MetaAppAccountChangeImpl 使用 注册监听 监听账号变化");
		listeners.add(listener);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void removeListener(AccountChangedListener listener) {
		listeners.remove(listener);
	}


}
