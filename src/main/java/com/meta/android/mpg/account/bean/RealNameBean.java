/*
 * Holds value types for play and recharge limits. PlayGameBean carries whether play is allowed, a
 * reason code, two hour bounds, three duration figures and the remaining time; it is built through
 * its Builder, whose defaults match the bean's own. RechargeConfig carries weekly, monthly and
 * single recharge caps. RechargeBean carries whether a recharge is allowed and a reason code. None
 * of the types checks ranges or relations between fields, for example that amHour is below pmHour.
 */
package com.meta.android.mpg.account.bean;

import java.io.Serializable;

public class RealNameBean {

    /**
     * 时长配置
     */
    public  static class PlayGameBean implements Serializable {
        // 是否可以进行游戏
        private boolean canPlayGame = true;
        // 不可游戏的原因，0 表示正常
        private int canNotPlayReason = 0;
        //时长阈值
        private int durationLimit = 60;
        //宵禁区间上
        private int amHour = 8;
        //宵禁区间下
        private int pmHour = 22;
        //工作日游戏时长
        private int weekdaysDuration = 90;
        //节假日游戏时长
        private int holidayDuration = 180;
        //剩余时长
        private long remainderTime = -1;

        /**
         * Leaves every field at its initializer, so the result equals new Builder().build().
         */
        public PlayGameBean() {
        }

        /**
         * Copies each builder field by value, so later setter calls on the builder don't reach a
         * bean that was already built.
         */
        public PlayGameBean(PlayGameBean.Builder builder) {
            canPlayGame = builder.canPlayGame;
            canNotPlayReason = builder.canNotPlayReason;
            durationLimit = builder.durationLimit;
            amHour = builder.amHour;
            pmHour = builder.pmHour;
            weekdaysDuration = builder.weekdaysDuration;
            holidayDuration = builder.holidayDuration;
            remainderTime = builder.remainderTime;
        }

        /**
         * Returns 8 unless the builder set it; with pmHour at 22, the defaults give the hour pair
         * 8 and 22, which are kept as plain ints with no 0–23 check.
         */
        public int getAmHour() {
            return amHour;
        }

        public int getCanNotPlayReason() {
            return canNotPlayReason;
        }

        /**
         * Returns 60 unless set; nothing relates it to the weekday figure of 90 or the holiday
         * figure of 180.
         */
        public int getDurationLimit() {
            return durationLimit;
        }

        public int getHolidayDuration() {
            return holidayDuration;
        }

        public int getPmHour() {
            return pmHour;
        }

        /**
         * Returns -1 when never set, so an unset value stays distinct from a real remainder of
         * zero.
         */
        public long getRemainderTime() {
            return remainderTime;
        }

        public int getWeekdaysDuration() {
            return weekdaysDuration;
        }

        /**
         * True by default; canNotPlayReason is a separate field, and this class does not keep the
         * two consistent.
         */
        public boolean isCanPlayGame() {
            return canPlayGame;
        }

        @Override
        public String toString() {
            return "PlayGameBean{" +
                    "canPlayGame=" + canPlayGame +
                    ", canNotPlayReason=" + canNotPlayReason +
                    ", durationLimit=" + durationLimit +
                    ", amHour=" + amHour +
                    ", pmHour=" + pmHour +
                    ", weekdaysDuration=" + weekdaysDuration +
                    ", holidayDuration=" + holidayDuration +
                    ", remainderTime=" + remainderTime +
                    '}';
        }

        /**
         * A mutable builder whose defaults repeat the bean's. Each setter returns this so calls
         * chain; for example, new Builder().setPmHour(21).setRemainderTime(600).build() gives a
         * bean with pmHour 21, remainderTime 600 and every other field at its default.
         */
        public static class Builder {
            // 是否可以进行游戏
            private boolean canPlayGame = true;
            //  不可游戏的原因
            private int canNotPlayReason = 0;
            //时长阈值
            private int durationLimit = 60;
            //宵禁区间上
            private int amHour = 8;
            //宵禁区间下
            private int pmHour = 22;
            //工作日游戏时长
            private int weekdaysDuration = 90;
            //节假日游戏时长
            private int holidayDuration = 180;
            //剩余时长
            private long remainderTime = -1;

            public Builder() {
            }

            /**
             * Each call makes a new, independent bean from the builder's current state, so one
             * builder can produce several beans.
             */
            public RealNameBean.PlayGameBean build() {
                return new RealNameBean.PlayGameBean(this);
            }

            public RealNameBean.PlayGameBean.Builder setAmHour(int amHour) {
                this.amHour = amHour;
                return this;
            }

            public RealNameBean.PlayGameBean.Builder setCanNotPlayReason(int canNotPlayReason) {
                this.canNotPlayReason = canNotPlayReason;
                return this;
            }

            public RealNameBean.PlayGameBean.Builder setCanPlayGame(boolean canPlayGame) {
                this.canPlayGame = canPlayGame;
                return this;
            }

            public RealNameBean.PlayGameBean.Builder setDurationLimit(int durationLimit) {
                this.durationLimit = durationLimit;
                return this;
            }

            public RealNameBean.PlayGameBean.Builder setHolidayDuration(int holidayDuration) {
                this.holidayDuration = holidayDuration;
                return this;
            }

            public RealNameBean.PlayGameBean.Builder setPmHour(int pmHour) {
                this.pmHour = pmHour;
                return this;
            }

            public RealNameBean.PlayGameBean.Builder setRemainderTime(long remainderTime) {
                this.remainderTime = remainderTime;
                return this;
            }

            public RealNameBean.PlayGameBean.Builder setWeekdaysDuration(int weekdaysDuration) {
                this.weekdaysDuration = weekdaysDuration;
                return this;
            }
        }
    }

    /**
     * 充值额度配置
     */
    public static class RechargeConfig {
        //周充值额度
        private long maxWeekRecharge;
        //月充值额度
        private long maxMonthRecharge;
        //单次充值
        private long maxSingleRecharge;

        /**
         * All three caps start at 0 until set, since the fields have no initializer; no setter
         * rejects negatives or checks that single is at most week and week at most month.
         */
        public long getMaxMonthRecharge() {
            return maxMonthRecharge;
        }

        public long getMaxSingleRecharge() {
            return maxSingleRecharge;
        }

        public long getMaxWeekRecharge() {
            return maxWeekRecharge;
        }

        public void setMaxMonthRecharge(long maxMonthRecharge) {
            this.maxMonthRecharge = maxMonthRecharge;
        }

        public void setMaxSingleRecharge(long maxSingleRecharge) {
            this.maxSingleRecharge = maxSingleRecharge;
        }

        public void setMaxWeekRecharge(long maxWeekRecharge) {
            this.maxWeekRecharge = maxWeekRecharge;
        }
    }

    /**
     * 充值bean
     */
    public static class RechargeBean {
        // 是否可以进行充值
        private boolean canRecharge = true;
        // 不可充值的原因，0 表示正常
        private int canNotRechargeReason = 0;

        /**
         * Defaults to allowed with reason 0, the code the field comment gives for the normal case.
         */
        public RechargeBean() {
        }

        /**
         * Sets both fields at once; nothing checks that a false canRecharge comes with a non-zero
         * reason.
         */
        public RechargeBean(boolean canRecharge, int canNotRechargeReason) {
            this.canRecharge = canRecharge;
            this.canNotRechargeReason = canNotRechargeReason;
        }

        public int getCanNotRechargeReason() {
            return canNotRechargeReason;
        }

        public boolean isCanRecharge() {
            return canRecharge;
        }

        public void setCanNotRechargeReason(int canNotRechargeReason) {
            this.canNotRechargeReason = canNotRechargeReason;
        }

        public void setCanRecharge(boolean canRecharge) {
            this.canRecharge = canRecharge;
        }
    }
}
