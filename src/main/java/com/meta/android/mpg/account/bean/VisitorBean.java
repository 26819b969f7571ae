/*
 * A response whose payload is a single boolean data flag, added to whatever BaseResponse carries.
 */
package com.meta.android.mpg.account.bean;

import com.meta.android.mpg.foundation.net.BaseResponse;

public class VisitorBean extends BaseResponse {

    boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
