/*
 * Serializable holder for server-supplied settings: page paths, feature switches, intervals,
 * limits and reward amounts. The path getters put in a built-in path when the stored value is
 * empty and write that default back into the field, so a later read or serialization sees it. The
 * getters for intervals and say-hello limits treat 0 as unset and return a fixed fallback. Reward
 * amounts start at 5 through field initializers and are returned as stored.
 */
package com.app.model;

import com.yy.util.string.StringUtils;

import java.io.Serializable;

public class OtherConfig implements Serializable {

    /**
     * Kept fixed so that instances written by Java serialization can still be read after
     * compatible field changes; changing it makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = -6675767709710530181L;

    private String buyMemberUrl;
    private String noFeeMsgUrl;
    private String helpAnswerUrl;
    private String identityIdUrl;
    private String buyBeanCurrencyUrl;
    private boolean isSwitchUserInfo = false;
    private boolean isShowTaskActivity = false;
    private boolean isShowCheckIn = false;
    /**
     * A 0 here, and in maxSayHelloCount and showSayHelloDialogTime, means not set; their getters
     * then return a fixed fallback instead.
     */
    private int newMsgIntervalTime = 0;
    private int notifyIntervalTime = 0;
    private int refreshHeadMenuTime = 0;
    private boolean isShowSayHelloDialog = false;
    private int maxSayHelloCount = 0;
    private int showSayHelloDialogTime = 0;
    /**
     * Reward amounts default to 5 only through these initializers; a stored 0 is returned as 0,
     * unlike the interval fields.
     */
    private int checkInRewardNum = 5;
    private int sayHelloRewardNum = 5;
    private int uploadImgRewardNum = 5;
    private boolean isOpenMMA = false;
    private boolean isOpenPush = false;
    /**
     * Unlike the other switches, these two default to true when never set.
     */
    private boolean isOpenLoop = true;
    private boolean isOpenJPush = true;
    // 默认为-1
    private int voiceStatus = -1;

    public boolean isSwitchUserInfo() {
	return isSwitchUserInfo;
    }

    public void setSwitchUserInfo(boolean isSwitchUserInfo) {
	this.isSwitchUserInfo = isSwitchUserInfo;
    }

    public boolean isShowTaskActivity() {
	return isShowTaskActivity;
    }

    public void setShowTaskActivity(boolean isShowTaskActivity) {
	this.isShowTaskActivity = isShowTaskActivity;
    }

    /**
     * Lazily fills an empty field with the default path and keeps it; after the setter is called
     * with an empty value, the next read restores the default.
     */
    public String getBuyMemberUrl() {
	if (StringUtils.isEmpty(buyMemberUrl)) {
	    buyMemberUrl = "/pay/buy_member_desc.do";
	}
	return buyMemberUrl;
    }

    public void setBuyMemberUrl(String buyMemberUrl) {
	this.buyMemberUrl = buyMemberUrl;
    }

    public String getNoFeeMsgUrl() {
	if (StringUtils.isEmpty(noFeeMsgUrl)) {
	    noFeeMsgUrl = "/pay/choose_purchase_service.do";
	}
	return noFeeMsgUrl;
    }

    public void setNoFeeMsgUrl(String noFeeMsgUrl) {
	this.noFeeMsgUrl = noFeeMsgUrl;
    }

    public String getIdentityIdUrl() {
	if (StringUtils.isEmpty(identityIdUrl)) {
	    identityIdUrl = "/view/verify_idcard.do";
	}
	return identityIdUrl;
    }

    public void setIdentityIdUrl(String identityIdUrl) {
	this.identityIdUrl = identityIdUrl;
    }

    public String getBuyBeanCurrencyUrl() {
	if (StringUtils.isEmpty(buyBeanCurrencyUrl)) {
	    buyBeanCurrencyUrl = "/pay/buy_bean_desc.do";
	}
	return buyBeanCurrencyUrl;
    }

    public void setBuyBeanCurrencyUrl(String buyBeanCurrencyUrl) {
	this.buyBeanCurrencyUrl = buyBeanCurrencyUrl;
    }

    public boolean isShowCheckIn() {
	return isShowCheckIn;
    }

    public void setShowCheckIn(boolean isShowCheckIn) {
	this.isShowCheckIn = isShowCheckIn;
    }

    /**
     * A stored 0 yields 60000; any other value, negative included, passes through unchanged, so
     * 30000 returns 30000.
     */
    public int getNewMsgIntervalTime() {
	return newMsgIntervalTime == 0 ? 60000 : newMsgIntervalTime;
    }

    public void setNewMsgIntervalTime(int newMsgIntervalTime) {
	this.newMsgIntervalTime = newMsgIntervalTime;
    }

    /**
     * Same zero-as-unset rule, with a fallback of 300000.
     */
    public int getNotifyIntervalTime() {
	return this.notifyIntervalTime == 0 ? 300000 : notifyIntervalTime;
    }

    public void setNotifyIntervalTime(int notifyIntervalTime) {
	this.notifyIntervalTime = notifyIntervalTime;
    }

    public int getRefreshHeadMenuTime() {
	return refreshHeadMenuTime == 0 ? 2000 : refreshHeadMenuTime;
    }

    public void setRefreshHeadMenuTime(int refreshHeadMenuTime) {
	this.refreshHeadMenuTime = refreshHeadMenuTime;
    }

    public boolean isShowSayHelloDialog() {
	return isShowSayHelloDialog;
    }

    public void setShowSayHelloDialog(boolean isShowSayHelloDialog) {
	this.isShowSayHelloDialog = isShowSayHelloDialog;
    }

    /**
     * With nothing set this returns 20; setting 0 cannot turn the limit off, it only brings back
     * 20.
     */
    public int getMaxSayHelloCount() {
	return maxSayHelloCount == 0 ? 20 : maxSayHelloCount;
    }

    public void setMaxSayHelloCount(int maxSayHelloCount) {
	this.maxSayHelloCount = maxSayHelloCount;
    }

    /**
     * Returns 3 when the field is 0.
     */
    public int getShowSayHelloDialogTime() {
	return showSayHelloDialogTime == 0 ? 3 : showSayHelloDialogTime;
    }

    public void setShowSayHelloDialogTime(int showSayHelloDialogTime) {
	this.showSayHelloDialogTime = showSayHelloDialogTime;
    }

    public String getHelpAnswerUrl() {
	if (StringUtils.isEmpty(helpAnswerUrl)) {
	    helpAnswerUrl = "/view/category_list.do";
	}
	return helpAnswerUrl;
    }

    public void setHelpAnswerUrl(String helpAnswerUrl) {
	this.helpAnswerUrl = helpAnswerUrl;
    }

    public int getCheckInRewardNum() {
	return checkInRewardNum;
    }

    public void setCheckInRewardNum(int checkInRewardNum) {
	this.checkInRewardNum = checkInRewardNum;
    }

    public int getSayHelloRewardNum() {
	return sayHelloRewardNum;
    }

    public void setSayHelloRewardNum(int sayHelloRewardNum) {
	this.sayHelloRewardNum = sayHelloRewardNum;
    }

    public int getUploadImgRewardNum() {
	return uploadImgRewardNum;
    }

    public void setUploadImgRewardNum(int uploadImgRewardNum) {
	this.uploadImgRewardNum = uploadImgRewardNum;
    }

    /**
     * Plain switch with no fallback; it is false until the setter changes it.
     */
    public boolean isOpenMMA() {
	return isOpenMMA;
    }

    public void setOpenMMA(boolean isOpenMMA) {
	this.isOpenMMA = isOpenMMA;
    }

    public boolean isOpenPush() {
	return isOpenPush;
    }

    public void setOpenPush(boolean isOpenPush) {
	this.isOpenPush = isOpenPush;
    }

    public boolean isOpenLoop() {
	return isOpenLoop;
    }

    public void setOpenLoop(boolean isOpenLoop) {
	this.isOpenLoop = isOpenLoop;
    }

    public boolean isOpenJPush() {
	return isOpenJPush;
    }

    public void setOpenJPush(boolean isOpenJPush) {
	this.isOpenJPush = isOpenJPush;
    }

    /**
     * Returns -1 until setVoiceStatus is called; no fallback is applied.
     */
    public int getVoiceStatus() {
	return voiceStatus;
    }

    public void setVoiceStatus(int voiceStatus) {
	this.voiceStatus = voiceStatus;
    }
}
