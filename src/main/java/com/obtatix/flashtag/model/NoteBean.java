/*
 * Holds one note record: author name and id, location, text, view, like, comment and deal
 * counters, flag strings, post and end times, tags, media count and remaining minutes. It crosses
 * Android component boundaries as a Parcel: writeToParcel emits each field in one fixed sequence
 * and the Parcel constructor reads them back in that same sequence, using readInt for ints,
 * readLong for leftMinutes and readString for strings. getUrl does not return the stored url but
 * builds one through URLGetHelp from userId and noteId.
 */
package com.obtatix.flashtag.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obtatix.flashtag.utils.URLGetHelp;

public class NoteBean implements Parcelable {

	/**
	 * 用户名
	 */
	String userDisplayName;
	/**
	 * 用户id
	 */
	int userId;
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
	 * 喜欢数
	 */
	int likes = -1;
	/**
	 * 评论数
	 */
	int comments = -1;
	/**
	 * 是否喜欢
	 */
	String isLiked;
	/**
	 * 是否出售
	 */
	String isForSale;
	/**
	 * 是否关注
	 */
	String followed;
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
	 * 播放地址
	 */
	String url;
	/**
	 * 标签
	 */
	String tags;
	/**
	 * 多媒体数
	 */
	int notePicCount;
	/**
	 * 剩余时间
	 */
	long leftMinutes;
	/**
	 * 是否收藏
	 */
	String isCollect;
	/**
	 * 是否被举报
	 */
	String isRepoted;
	/**
	 * 成交数
	 */
	int dealCount = -1;
	
	
	/**
	 * 货物类型
	 */
	int huoweishuxing;
	
	/**
	 * Leaves likes, comments and dealCount at their declared -1, other ints at 0 and strings null,
	 * so a fresh bean can be told apart from one whose counters were set to 0.
	 */
	public NoteBean() {

	}

	/**
	 * Sequence must match writeToParcel exactly, including type: leftMinutes is a long and needs
	 * readLong, and huoweishuxing comes before dealCount here and there. Reading an int where a
	 * long was written, or swapping two slots, shifts every later field.
	 */
	public NoteBean(Parcel in) {
		userDisplayName = in.readString();
		userId = in.readInt();
		noteLocation = in.readString();
		noteDesc = in.readString();
		noteId = in.readInt();
		browseNum = in.readInt();
		likes = in.readInt();
		comments = in.readInt();
		isLiked = in.readString();
		isForSale = in.readString();
		followed = in.readString();
		postTime = in.readString();
		orderRule = in.readString();
		endTime = in.readString();
		isRead = in.readString();
		url = in.readString();
		tags = in.readString();
		notePicCount = in.readInt();
		leftMinutes = in.readLong();
		isCollect = in.readString();
		isRepoted = in.readString();
		huoweishuxing = in.readInt();
		dealCount = in.readInt();
	}

	/**
	 * Remaining time in minutes as a long; it travels through the Parcel with writeLong and
	 * readLong, unlike the int counters.
	 */
	public long getLeftMinutes() {
		return leftMinutes;
	}

	public void setLeftMinutes(long leftMinutes) {
		this.leftMinutes = leftMinutes;
	}

	/**
	 * Returns the same CREATOR object Android uses to rebuild NoteBean instances.
	 */
	public static Parcelable.Creator<NoteBean> getCreator() {
		return CREATOR;
	}

	public int getNotePicCount() {
		return notePicCount;
	}

	public void setNotePicCount(int notePicCount) {
		this.notePicCount = notePicCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all fields, including the stored url even though getUrl ignores it, so the Parcel
	 * carries whatever setUrl last stored; order here is the contract the Parcel constructor reads
	 * against.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userDisplayName);
		dest.writeInt(userId);
		dest.writeString(noteLocation);
		dest.writeString(noteDesc);
		dest.writeInt(noteId);
		dest.writeInt(browseNum);
		dest.writeInt(likes);
		dest.writeInt(comments);
		dest.writeString(isLiked);
		dest.writeString(isForSale);
		dest.writeString(followed);
		dest.writeString(postTime);
		dest.writeString(orderRule);
		dest.writeString(endTime);
		dest.writeString(isRead);
		dest.writeString(url);
		dest.writeString(tags);
		dest.writeInt(notePicCount);
		dest.writeLong(leftMinutes);
		dest.writeString(isCollect);
		dest.writeString(isRepoted);
		dest.writeInt(huoweishuxing);
		dest.writeInt(dealCount);
	}

	/**
	 * Static CREATOR found by name during unparcelling; createFromParcel delegates to the Parcel
	 * constructor, newArray allocates an empty typed array.
	 */
	public static final Parcelable.Creator<NoteBean> CREATOR = new Parcelable.Creator<NoteBean>() {
		@Override
		public NoteBean[] newArray(int size) {
			return new NoteBean[size];
		}

		@Override
		public NoteBean createFromParcel(Parcel in) {
			return new NoteBean(in);
		}
	};

	public String getUserDisplayName() {
		return userDisplayName;
	}

	public void setUserDisplayName(String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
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

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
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

	public String getPostTime() {
		return postTime;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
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

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	/**
	 * Built on each call from userId and noteId with a fixed third argument of 1 through
	 * URLGetHelp, so changing either id changes the result, while setUrl has no effect on it.
	 */
	public String getUrl() {
		return URLGetHelp.getUrl(userId, noteId, 1);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getIsRepoted() {
		return isRepoted;
	}

	public void setIsRepoted(String isRepoted) {
		this.isRepoted = isRepoted;
	}

	public int getHuoweishuxing() {
		return huoweishuxing;
	}

	public void setHuoweishuxing(int huoweishuxing) {
		this.huoweishuxing = huoweishuxing;
	}

	public int getDealCount() {
		return dealCount;
	}

	public void setDealCount(int dealCount) {
		this.dealCount = dealCount;
	}
}
