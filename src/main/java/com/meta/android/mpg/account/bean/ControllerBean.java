/*
 * Gson-mapped server response that decides whether the user must pass real-name verification.
 * isNeedRealName needs a successful response and non-null data, then DataBean picks the first
 * result keyed key_lock_real_name_biz_2, ResultsBean requires isHit 1, and ParamsBean asks for
 * verification unless need_real_name is "1" and the app key is in the comma-separated white list.
 * A missing piece above the params level yields false, while missing params yield true.
 */
package com.meta.android.mpg.account.bean;

import com.google.gson.annotations.SerializedName;
import com.meta.android.mpg.foundation.net.BaseResponse;
import com.meta.android.mpg.mix.app.AppHolder;
import com.meta.android.mpg.mix.util.Logger;

import java.util.Arrays;
import java.util.List;

public class ControllerBean extends BaseResponse {

    private static final String TAG = "ControllerBean";

    /**
     * Null when the response omits data, in which case isNeedRealName returns false.
     */
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * 返回true 需要实名
     */
    public boolean isNeedRealName() {
        Logger.d(TAG, "isNeedRealName", this);
        // A failed response or absent data skips the check instead of forcing verification.
        if (isSuccess() && data != null) {
            return data.check();
        } else {
            Logger.d(TAG, "check bean data error 跳过检测");
        }
        return false;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ControllerBean{" +
                "msg=" + getReturnMsg() +
                "code=" + getReturnCode() +
                "data=" + data +
                '}';
    }

    public static class DataBean {

        @SerializedName("results")
        private List<ResultsBean> results;

        /**
         * Only the first result with the lock key decides; later duplicates are ignored, and null
         * results or no matching key give false.
         */
        public boolean check() {
            Logger.d(TAG, "check results");
            if (results == null) {
                return false;
            }
            for (ResultsBean item : results) {
                // Constant placed first in equals, so a result with a null key is just skipped.
                if ("key_lock_real_name_biz_2".equals(item.key)) {
                    Logger.d(TAG, "key 命中", item.key);
                    return item.check();
                }
            }

            return false;
        }


        public List<ResultsBean> getResults() {
            return results;
        }

        public void setResults(List<ResultsBean> results) {
            this.results = results;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "results=" + results +
                    '}';
        }

        public static class ResultsBean {

            @SerializedName("key")
            private String key;
            /**
             * Being a primitive int, an absent isHit field stays 0.
             */
            @SerializedName("isHit")
            private int isHit;
            @SerializedName("params")
            private ParamsBean params;

            /**
             * Repeats the key test so a ResultsBean checked on its own still answers false for any
             * other key.
             */
            public boolean check() {
                Logger.d(TAG, "check isHit", isHit, key);

                if ("key_lock_real_name_biz_2".equals(key)) {
                    // Any isHit other than 1, including the default 0, means no verification.
                    if (isHit == 1) {
                        Logger.d(TAG, "key 命中 isHit =", isHit, "继续检测 needRealName and whiteList");
                        // A hit with no params object requires verification by default.
                        return params == null || params.check();
                    }
                }
                return false;
            }

            public int getIsHit() {
                return isHit;
            }

            public String getKey() {
                return key;
            }

            public ParamsBean getParams() {
                return params;
            }

            public void setIsHit(int isHit) {
                this.isHit = isHit;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public void setParams(ParamsBean params) {
                this.params = params;
            }

            @Override
            public String toString() {
                return "ResultsBean{" +
                        "key='" + key + '\'' +
                        ", isHit=" + isHit +
                        ", params=" + params +
                        '}';
            }

            public static class ParamsBean {
                @SerializedName("white_list")
                private String whiteList;
                @SerializedName("need_real_name")
                private String needRealName;
                @SerializedName("configId")
                private String configId;

                /**
                 * Returns true in every case except need_real_name "1" with the app key
                 * whitelisted; any other need_real_name value, null included, also returns true.
                 */
                public boolean check() {
                    Logger.d(TAG, "check needRealName whiteList", needRealName, whiteList);
                    // Example: need_real_name "1", white_list "k1,k2" and app key "k2" give false;
                    // "k1, k2" keeps the space in " k2", so it does not match and the result is
                    // true.
                    if ("1".equals(needRealName)) {
                        // 命中白名单时跳过实名检测
                        if (whiteList != null && Arrays.asList(whiteList.split(",")).contains(AppHolder.getInstance().getAppKey())) {
                            Logger.d(TAG, "跳过检测");
                            return false;
                        }

                    }
                    // Reached when need_real_name is not "1", the white list is null, or the app
                    // key is not listed.
                    Logger.d(TAG, "需要检测");
                    return true;
                }

                public String getConfigId() {
                    return configId;
                }

                public String getNeedRealName() {
                    return needRealName;
                }

                public String getWhiteList() {
                    return whiteList;
                }

                public void setConfigId(String configId) {
                    this.configId = configId;
                }

                public void setNeedRealName(String needRealName) {
                    this.needRealName = needRealName;
                }

                public void setWhiteList(String whiteList) {
                    this.whiteList = whiteList;
                }

                @Override
                public String toString() {
                    return "ParamsBean{" +
                            "white_list='" + whiteList + '\'' +
                            ", need_real_name='" + needRealName + '\'' +
                            ", configId='" + configId + '\'' +
                            '}';
                }
            }
        }
    }
}
