/*
 * Immutable snapshot of a user: id, session id, name and icon, fixed at construction with no null
 * checks.
 */
package com.meta.android.mpg.account.model;

public class UserInfo {

    public final String uid;
    public final String sessionId;
    public final String userName;
    public final String userIcon;

    public UserInfo(String uid, String sessionId, String userName, String userIcon) {
        this.uid = uid;
        this.sessionId = sessionId;
        this.userName = userName;
        this.userIcon = userIcon;
    }
}
