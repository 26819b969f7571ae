/*
 * Common code and message fields that response subclasses extend with typed data; a response
 * counts as a success only when returnCode is exactly 200.
 */
package com.meta.android.mpg.foundation.net;

/**
 * 服务端返回的公共字段
 */
public class BaseResponse {

    private int returnCode;

    private String returnMsg;

    /**
     * Leaves returnCode at 0, so the object is not a success until that field is set.
     */
    public BaseResponse() {
    }

    public BaseResponse(int returnCode, String returnMsg) {
        this.returnCode = returnCode;
        this.returnMsg = returnMsg;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public boolean isSuccess() {
        return returnCode == 200;
    }

    @Override
    public String toString() {
        return "BaseResponse{returnCode=" + returnCode + ", returnMsg='" + returnMsg + "'}";
    }
}
