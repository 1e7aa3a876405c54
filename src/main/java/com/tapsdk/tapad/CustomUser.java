/*
 * Holds user attributes passed to the ad SDK. Values go through Builder, where every field starts
 * at -1 until a setter runs. The constructor copies the builder's values, and toString prints all
 * eight of them.
 */
package com.tapsdk.tapad;

public class CustomUser {

    // 实名认证年龄
    public final int realAge;

    // 实名认证性别
    public final int realSex;

    // 头像性别
    public final int avatarSex;

    // 角色等级
    public final int avatarLevel;

    // 新用户标记
    public final int newUserStatus;

    // 付费用户标记
    public final int payedUserStatus;

    // 初始进度完成标志
    public final int beginMissionFinished;

    // 付费道具计数
    public final int avatarPayedToolCnt;

    /**
     * Public but expects a builder; it copies each value, so later changes to the builder do not
     * reach this object.
     */
    public CustomUser(Builder builder) {
        this.realAge = builder.realAge;
        this.realSex = builder.realSex;
        this.avatarSex = builder.avatarSex;
        this.avatarLevel = builder.avatarLevel;
        this.newUserStatus = builder.newUserStatus;
        this.payedUserStatus = builder.payedUserStatus;
        this.beginMissionFinished = builder.beginMissionFinished;
        this.avatarPayedToolCnt = builder.avatarPayedToolCnt;
    }

    @Override
    public String toString() {
        // Prints all eight fields in declaration order, with -1 for any value never set.
        return "CustomUser{" +
                "realAge=" + realAge +
                ", realSex=" + realSex +
                ", avatarSex=" + avatarSex +
                ", avatarLevel=" + avatarLevel +
                ", newUserStatus=" + newUserStatus +
                ", payedUserStatus=" + payedUserStatus +
                ", beginMissionFinished=" + beginMissionFinished +
                ", avatarPayedToolCnt=" + avatarPayedToolCnt +
                '}';
    }

    /**
     * -1 marks an attribute as not provided. Setters accept any int without a range check and
     * return the same builder for chaining.
     */
    public static class Builder {
        // 用户数据
        private int realAge = -1;
        private int realSex = -1;

        private int avatarSex = -1;
        private int avatarLevel = -1;

        private int newUserStatus = -1;
        private int payedUserStatus = -1;
        private int beginMissionFinished = -1;
        private int avatarPayedToolCnt = -1;

        /**
         * Can be called again after more setters; each call gives a separate copy of the current
         * values.
         */
        public CustomUser build() {
            return new CustomUser(this);
        }

        public Builder withAvatarLevel(int avatarLevel) {
            this.avatarLevel = avatarLevel;
            return this;
        }

        public Builder withAvatarPayedToolCnt(int avatarPayedToolCnt) {
            this.avatarPayedToolCnt = avatarPayedToolCnt;
            return this;
        }

        public Builder withAvatarSex(int avatarSex) {
            this.avatarSex = avatarSex;
            return this;
        }

        public Builder withBeginMissionFinished(int beginMissionFinished) {
            this.beginMissionFinished = beginMissionFinished;
            return this;
        }

        public Builder withNewUserStatus(int newUserStatus) {
            this.newUserStatus = newUserStatus;
            return this;
        }

        public Builder withPayedUserStatus(int payedUserStatus) {
            this.payedUserStatus = payedUserStatus;
            return this;
        }

        public Builder withRealAge(int realAge) {
            this.realAge = realAge;
            return this;
        }

        public Builder withRealSex(int realSex) {
            this.realSex = realSex;
            return this;
        }

    }
}
