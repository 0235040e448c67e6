/*
 * Holds one deal's fields as plain strings, numbers and a tag list. Each getter returns what its
 * setter last stored, except the image URL and timestamp getters, which substitute a default for
 * null.
 */
package com.drararex.heatdroid.models;

import java.util.ArrayList;

public class DealModel {

	/**
	 * The string fields start as null and stay null until set, so callers must handle null from
	 * every plain string getter.
	 */
	private String mTitle, mDealLink, mMobileDealLink, mDealImageUrl,
			mDescription, mSubmitTime, mHotTime, mPosterName, mPrice,
			mForumName, mForumUrlName, mCategoryName, mCategoryUrlName,
			mMerchantName, mMerchantUrlName;
	private Integer mTemperature;
	private Long mTimeStamp;
	private Boolean mExpired;
	private ArrayList<String> mTags;

	public DealModel() {
		mTitle = null;
		mDealLink = null;
		mMobileDealLink = null;
		mDealImageUrl = null;
		mDescription = null;
		mSubmitTime = null;
		mHotTime = null;
		mPosterName = null;
		// Temperature starts at 0 rather than null, so getTemperature returns 0 for a deal whose
		// temperature was never set.
		mTemperature = 0;
		mPrice = null;
		mTimeStamp = null;
		// Expired defaults to false, so an unset deal reads as not expired.
		mExpired = false;
		mForumName = null;
		mForumUrlName = null;
		mCategoryName = null;
		mCategoryUrlName = null;
		mMerchantName = null;
		mMerchantUrlName = null;
		mTags = new ArrayList<String>();
	}

	/**
	 * Tags are appended in call order, and duplicates are kept.
	 */
	public void addTag(String name) {
		mTags.add(name);
	}

	/**
	 * Returns the internal list itself, so changes the caller makes to it change this model.
	 */
	public ArrayList<String> getTags() {
		return mTags;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setDealLink(String dealLink) {
		mDealLink = dealLink;
	}

	public String getDealLink() {
		return mDealLink;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setSubmitTime(String submitTime) {
		mSubmitTime = submitTime;
	}

	public String getSubmitTime() {
		return mSubmitTime;
	}

	public void setHotTime(String hotTime) {
		mHotTime = hotTime;
	}

	public String getHotTime() {
		return mHotTime;
	}

	public void setPosterName(String posterName) {
		mPosterName = posterName;
	}

	public String getPosterName() {
		return mPosterName;
	}

	public void setMobileDealLink(String mobileDealLink) {
		mMobileDealLink = mobileDealLink;
	}

	public String getMobileDealLink() {
		return mMobileDealLink;
	}

	public void setDealImageUrl(String dealImageUrl) {
		mDealImageUrl = dealImageUrl;
	}

	public String getDealImageUrl() {
		// Returns an empty string instead of null when no image URL was set, so callers can use
		// the result without a null check.
		return mDealImageUrl != null ? mDealImageUrl : "";
	}

	public void setTemperature(Integer temperature) {
		mTemperature = temperature;
	}

	public Integer getTemperature() {
		return mTemperature;
	}

	public void setPrice(String price) {
		mPrice = price;
	}

	public String getPrice() {
		return mPrice;
	}

	public void setTimeStamp(Long timeStamp) {
		mTimeStamp = timeStamp;
	}

	public Long getTimeStamp() {
		// Returns 0 when no timestamp was set, which avoids a NullPointerException when the result
		// is unboxed to a long.
		return mTimeStamp != null ? mTimeStamp : 0;
	}

	public void setForumName(String forumName) {
		mForumName = forumName;
	}

	public String getForumName() {
		return mForumName;
	}

	public void setExpired(Boolean isExpired) {
		mExpired = isExpired;
	}

	public Boolean getExpired() {
		return mExpired;
	}

	public void setCategoryName(String categoryName) {
		mCategoryName = categoryName;
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public void setForumUrlName(String forumUrlName) {
		mForumUrlName = forumUrlName;
	}

	public String getForumUrlName() {
		return mForumUrlName;
	}

	public void setMerchantUrlName(String merchantUrlName) {
		mMerchantUrlName = merchantUrlName;
	}

	public String getMerchantUrlName() {
		return mMerchantUrlName;
	}

	public void setCategoryUrlName(String categoryUrlName) {
		mCategoryUrlName = categoryUrlName;
	}

	public String getCategoryUrlName() {
		return mCategoryUrlName;
	}

	public void setMerchantName(String merchantName) {
		mMerchantName = merchantName;
	}

	public String getMerchantName() {
		return mMerchantName;
	}
}
