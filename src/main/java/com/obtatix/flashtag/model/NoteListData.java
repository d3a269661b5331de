/*
 * Holds one entry of a note list: author name and id, location, text, counters, flag strings,
 * tags, times, media count, deal count and a noteList string. Unlike NoteBean, userId and
 * dealCount are strings here. It is carried through a Parcel, where writeToParcel fixes a sequence
 * that does not follow the field declaration order, and the Parcel constructor reads that same
 * sequence back slot for slot.
 */
package com.obtatix.flashtag.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 
* @Description: 文件放数据源实体类
*/ 
public class NoteListData implements Parcelable {

	/**
	 * noteList
	 */
	String noteList;

	/**
	 * 用户名称*
	 */
	String userDisplayName;

	/**
	 * 用户Id*
	 */
	String userId;

	/**
	 * 地点
	 */
	String noteLocation;

	/**
	 * 内容
	 */
	String noteDesc;

	/**
	 * NoteID
	 */
	int noteId;

	/**
	 * 浏览数
	 */
	int browseNum;

	/**
	 * 评论数
	 */
	int comments;

	/**
	 * 是否喜欢
	 */
	String isLiked;

	/**
	 * 喜欢数
	 */
	int likes;
	/**
	 * 是否关注
	 */
	String followed;
	/**
	 * 是否出售
	 */
	String isForSale;
	/**
	 * 标签
	 */
	String tags;
	/**
	 * 帖子发表时间
	 */
	String postTime;
	/**
	 * 排序规则
	 */
	String orderRule;
	/**
	 * 拍卖关闭时间
	 */
	String endTime;
	/**
	 * 是否阅读
	 */
	String isRead;
	/**
	 * 多媒体数
	 */
	int notePicCount;
	/**
	 * 成交数
	 */
	String dealCount;

	public String getUserDisplayName() {
		return userDisplayName;
	}

	public void setUserDisplayName(String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}

	/**
	 * A string here, so callers that compare or pass it where NoteBean uses an int must convert it
	 * themselves.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNoteLocation() {
		return noteLocation;
	}

	public void setNoteLocation(String noteLocation) {
		this.noteLocation = noteLocation;
	}

	public String getNoteDesc() {
		return noteDesc;
	}

	public void setNoteDesc(String noteDesc) {
		this.noteDesc = noteDesc;
	}

	public int getNoteId() {
		return noteId;
	}

	public void setNoteId(int noteId) {
		this.noteId = noteId;
	}

	public int getBrowseNum() {
		return browseNum;
	}

	public void setBrowseNum(int browseNum) {
		this.browseNum = browseNum;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public String getIsLiked() {
		return isLiked;
	}

	public void setIsLiked(String isLiked) {
		this.isLiked = isLiked;
	}

	public String getIsForSale() {
		return isForSale;
	}

	public void setIsForSale(String isForSale) {
		this.isForSale = isForSale;
	}

	public String getFollowed() {
		return followed;
	}

	public void setFollowed(String followed) {
		this.followed = followed;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getOrderRule() {
		return orderRule;
	}

	public void setOrderRule(String orderRule) {
		this.orderRule = orderRule;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getNoteList() {
		return noteList;
	}

	public void setNoteList(String noteList) {
		this.noteList = noteList;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public int getNotePicCount() {
		return notePicCount;
	}

	public void setNotePicCount(int notePicCount) {
		this.notePicCount = notePicCount;
	}

	/**
	 * A string here, unlike the int in NoteBean, so no numeric default applies and it stays null
	 * until set.
	 */
	public String getDealCount() {
		return dealCount;
	}

	public void setDealCount(String dealCount) {
		this.dealCount = dealCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The sequence is interleaved rather than declaration order, e.g. noteId goes before
	 * noteLocation and browseNum before noteDesc; isForSale is written twice, and noteList comes
	 * late. Any change must be mirrored at the same position in the Parcel constructor, because
	 * values carry no names and are matched by position only.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userDisplayName);
		dest.writeString(userId);
		dest.writeInt(noteId);
		dest.writeString(noteLocation);
		dest.writeInt(browseNum);
		dest.writeString(noteDesc);
		dest.writeInt(comments);
		dest.writeString(isLiked);
		dest.writeInt(likes);
		dest.writeString(isForSale);
		dest.writeString(followed);
		dest.writeString(isForSale);
		dest.writeString(tags);
		dest.writeString(postTime);
		dest.writeString(orderRule);
		dest.writeString(endTime);
		dest.writeString(noteList);
		dest.writeInt(notePicCount);
		dest.writeString(isRead);
		dest.writeString(dealCount);
	}

	public static Parcelable.Creator<NoteListData> getCreator() {
		return CREATOR;
	}

	/**
	 * Static CREATOR found by name during unparcelling; createFromParcel hands each Parcel to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<NoteListData> CREATOR = new Parcelable.Creator<NoteListData>() {
		@Override
		public NoteListData[] newArray(int size) {
			return new NoteListData[size];
		}

		@Override
		public NoteListData createFromParcel(Parcel in) {
			return new NoteListData(in);
		}
	};

	/**
	 * Reads in the exact order writeToParcel writes, including both isForSale slots, so the next
	 * read lines up with followed and tags; mixing readInt and readString at the wrong slot would
	 * misread the rest.
	 */
	public NoteListData(Parcel in) {
		userDisplayName = in.readString();
		userId = in.readString();
		noteId = in.readInt();
		noteLocation = in.readString();
		browseNum = in.readInt();
		noteDesc = in.readString();
		comments = in.readInt();
		isLiked = in.readString();
		likes = in.readInt();
		isForSale = in.readString();
		followed = in.readString();
		isForSale = in.readString();
		tags = in.readString();
		postTime = in.readString();
		orderRule = in.readString();
		endTime = in.readString();
		noteList = in.readString();
		notePicCount = in.readInt();
		isRead = in.readString();
		dealCount = in.readString();
	}

	/**
	 * Strings start null and int fields 0 until setters run.
	 */
	public NoteListData() {

	}

}
