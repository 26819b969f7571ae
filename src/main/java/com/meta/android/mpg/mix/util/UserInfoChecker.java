/*
 * Judges user data invalid when the id or session is empty; the name and icon are accepted but not
 * checked.
 */
package com.meta.android.mpg.mix.util;

public final class UserInfoChecker {

    /**
     * 用户 id 或会话为空即无效
     */
    public static boolean isInvalid(String uid, String sessionId, String userName, String userIcon) {
        return StringUtil.isEmpty(uid) || StringUtil.isEmpty(sessionId);
    }
}
