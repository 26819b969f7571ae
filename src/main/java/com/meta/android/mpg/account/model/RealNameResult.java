/*
 * Real-name verification result: the common code and message plus an AuthInfo whose verifyStatus
 * holds the verification state. The (code, msg) constructor builds results locally and leaves
 * authInfo null.
 */
package com.meta.android.mpg.account.model;

import com.meta.android.mpg.foundation.net.BaseResponse;

/**
 * 实名认证结果
 */
public class RealNameResult extends BaseResponse {

    /**
     * Null unless it is filled from elsewhere, so callers must check it before reading
     * verifyStatus.
     */
    private AuthInfo authInfo;

    public RealNameResult(int code, String msg) {
        super(code, msg);
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    @Override
    public String toString() {
        return "RealNameResult{code=" + getReturnCode() + ", msg=" + getReturnMsg() + ", authInfo=" + authInfo + '}';
    }

    public static class AuthInfo {

        /**
         * 1 表示已认证
         */
        private int verifyStatus;

        public int getVerifyStatus() {
            return verifyStatus;
        }

        @Override
        public String toString() {
            return "AuthInfo{verifyStatus=" + verifyStatus + '}';
        }
    }
}
