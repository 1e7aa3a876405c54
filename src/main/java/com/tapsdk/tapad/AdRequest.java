/*
 * Holds the parameters of one ad request. It is built through Builder, copied by
 * snapshotForLoadAttempt, or read back from a Parcel. The Builder and copy constructors always
 * draw a new random UUID as requestId. The Parcel constructor reads the stored requestId back
 * instead, so only parcelling keeps a request's id. writeToParcel and the Parcel constructor
 * handle the fields in one fixed order.
 */
package com.tapsdk.tapad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * 广告请求参数
 */
public final class AdRequest implements Parcelable {

    // 随机生成的请求 ID
    public final String requestId;

    // 广告位 ID
    public final long spaceId;
    // 额外数据
    public final String extra1;

    // 用户玩家识别号
    public final String userId;

    // 激励奖励的名称（如：金币、钻石等）
    public final String rewardName;

    // 激励的奖励数量
    public final int rewardAmount;

    // 透传字段 query
    public final String query;

    // 模板渲染广告可接受的宽度，默认是-1
    public final int expressViewAcceptedWidth;

    // 模板渲染广告可接受的高度，默认是-1
    public final int expressViewAcceptedHeight;

    // 是否来自 changeAd 行为
    public final boolean fromChangeAd;

    // changeAd 次数
    public final int changeAdTimes;

    /**
     * Carried unchanged through build, snapshot and Parcel; it stays 0 unless withMinaId is
     * called.
     */
    public final long minaId;

    // 复制请求参数并生成新的 requestId
    public final AdRequest snapshotForLoadAttempt() {
        // The source is not changed; two snapshots of the same request match in every field except
        // requestId.
        return new AdRequest(this);
    }

    /**
     * Mutable and chainable, since each with* method returns the same builder. Fields left unset
     * stay null for strings, 0 for spaceId, rewardAmount, changeAdTimes and minaId, and false for
     * fromChangeAd.
     */
    public static final class Builder {
        // 广告位 ID
        private long spaceId;
        // 额外数据
        private String extra1;

        // 用户玩家识别号
        private String userId;

        // 激励奖励的名称（如：金币、钻石等）
        private String rewardName;

        // 激励的奖励数量
        private int rewardAmount;

        // 透传字段 query
        private String query;

        // 模板渲染广告可接受的宽度，默认是-1
        private int expressViewAcceptedWidth = -1;

        // 模板渲染广告可接受的高度，默认是-1
        private int expressViewAcceptedHeight = -1;

        // 是否来自 changeAd 行为
        private boolean fromChangeAd = false;

        // changeAd 次数
        private int changeAdTimes = 0;

        private long minaId = 0;

        /**
         * The builder can be reused; each call returns a separate request with its own requestId.
         */
        public AdRequest build() { return new AdRequest(this);}

        public Builder withChangeAdTimes(int changeAdTimes) {
            this.changeAdTimes = changeAdTimes;
            return this;
        }

        /**
         * Width and height are always set together; both stay -1 unless this is called.
         */
        public Builder withExpressViewAcceptedSize(int expressViewAcceptedWidth, int expressViewAcceptedHeight) {
            this.expressViewAcceptedWidth = expressViewAcceptedWidth;
            this.expressViewAcceptedHeight = expressViewAcceptedHeight;
            return this;
        }

        public Builder withExtra1(String extra1) {
            this.extra1 = extra1;
            return this;
        }

        public Builder withFromChangeAd(boolean fromChangeAd) {
            this.fromChangeAd = fromChangeAd;
            return this;
        }

        public Builder withMinaId(long minaId) {
            this.minaId = minaId;
            return this;
        }

        public Builder withQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder withRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder withRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder withSpaceId(long spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

    }

    /**
     * Android uses this to rebuild a request from a Parcel; newArray returns an array of nulls.
     */
    public static final Creator<AdRequest> CREATOR = new Creator<AdRequest>() {
        @Override
        public AdRequest createFromParcel(Parcel in) {
            return new AdRequest(in);
        }

        @Override
        public AdRequest[] newArray(int size) {
            return new AdRequest[size];
        }
    };

    /**
     * Must read the same types in the same order that writeToParcel writes them. A field added to
     * one side only shifts every later read.
     */
    private AdRequest(Parcel in) {
        requestId = in.readString();
        spaceId = in.readLong();
        extra1 = in.readString();
        userId = in.readString();
        rewardName = in.readString();
        rewardAmount = in.readInt();
        query = in.readString();
        expressViewAcceptedWidth = in.readInt();
        expressViewAcceptedHeight = in.readInt();
        // Only the byte 1 becomes true; any other value reads as false.
        fromChangeAd = in.readByte() == 1;
        changeAdTimes = in.readInt();
        minaId = in.readLong();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        dest.writeLong(spaceId);
        dest.writeString(extra1);
        dest.writeString(userId);
        dest.writeString(rewardName);
        dest.writeInt(rewardAmount);
        dest.writeString(query);
        dest.writeInt(expressViewAcceptedWidth);
        dest.writeInt(expressViewAcceptedHeight);
        // A boolean is stored as the byte 1 or 0, matching the read in the Parcel constructor.
        dest.writeByte((byte) (fromChangeAd ? 1 : 0));
        dest.writeInt(changeAdTimes);
        dest.writeLong(minaId);
    }

    private AdRequest(AdRequest source) {
        requestId = UUID.randomUUID().toString();
        spaceId = source.spaceId;
        extra1 = source.extra1;
        userId = source.userId;
        rewardName = source.rewardName;
        rewardAmount = source.rewardAmount;
        query = source.query;
        expressViewAcceptedWidth = source.expressViewAcceptedWidth;
        expressViewAcceptedHeight = source.expressViewAcceptedHeight;
        fromChangeAd = source.fromChangeAd;
        changeAdTimes = source.changeAdTimes;
        minaId = source.minaId;
    }

    private AdRequest(Builder builder) {
        requestId = UUID.randomUUID().toString();
        spaceId = builder.spaceId;
        extra1 = builder.extra1;
        userId = builder.userId;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
        query = builder.query;
        expressViewAcceptedWidth = builder.expressViewAcceptedWidth;
        expressViewAcceptedHeight = builder.expressViewAcceptedHeight;
        fromChangeAd = builder.fromChangeAd;
        changeAdTimes = builder.changeAdTimes;
        minaId = builder.minaId;
    }
}
