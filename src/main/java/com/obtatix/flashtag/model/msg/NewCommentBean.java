/*
 * Describes one comment on a note: the commenting user, the target user, the note's owner, their
 * names, the time and the text. It passes between Android components as a Parcelable. The two
 * address getters build their values from ids through URLGetHelp. The url and headUrl fields are
 * not parcelled, so after unparcelling only the derived getters give addresses.
 */
package com.obtatix.flashtag.model.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.obtatix.flashtag.utils.URLGetHelp;

public class NewCommentBean implements Parcelable {
int id;
int commentUserId;
int targetUserId;

int noteOwnerId;
String targetName;
String userDisplayName;
String commentTime;
String url;
String headUrl;

public int getId() {
	return id;
}
public void setId(int id) {
	this.id = id;
}
public String getUrl() {
	// Builds the address from noteOwnerId and noteId through URLGetHelp, not from the url field,
	// so the result depends only on those two ids being set.
	return URLGetHelp.getUrl(noteOwnerId, noteId,1);
}
public void setUrl(String url) {
	this.url = url;
}
public String getHeadUrl() {
	// Derives the avatar address from commentUserId through URLGetHelp, not from the headUrl
	// field.
	return URLGetHelp.getUserIcon(commentUserId+"");
}
public void setHeadUrl(String headUrl) {
	this.headUrl = headUrl;
}
public int getCommentUserId() {
	return commentUserId;
}
public void setCommentUserId(int commentUserId) {
	this.commentUserId = commentUserId;
}
public int getTargetUserId() {
	return targetUserId;
}
public void setTargetUserId(int targetUserId) {
	this.targetUserId = targetUserId;
}
public String getTargetName() {
	return targetName;
}
public void setTargetName(String targetName) {
	this.targetName = targetName;
}
public String getUserDisplayName() {
	return userDisplayName;
}
public void setUserDisplayName(String userDisplayName) {
	this.userDisplayName = userDisplayName;
}
public String getCommentTime() {
	return commentTime;
}
public void setCommentTime(String commentTime) {
	this.commentTime = commentTime;
}
public int getNoteId() {
	return noteId;
}
public void setNoteId(int noteId) {
	this.noteId = noteId;
}
public String getContent() {
	return content;
}
public void setContent(String content) {
	this.content = content;
}
/**
 * Although declared down here, noteId and content are parcelled like the other fields, between
 * commentTime and the end.
 */
int noteId;

String content;
public int getNoteOwnerId() {
	return noteOwnerId;
}
public void setNoteOwnerId(int noteOwnerId) {
	this.noteOwnerId = noteOwnerId;
}
@Override
public int describeContents() {
	return 0;
}
@Override
public void writeToParcel(Parcel dest, int flags) {
	dest.writeInt(this.id);
	dest.writeInt(this.commentUserId);
	dest.writeInt(this.targetUserId);
	dest.writeInt(this.noteOwnerId);
	dest.writeString(this.targetName);
	dest.writeString(this.userDisplayName);
	dest.writeString(this.commentTime);
	dest.writeInt(this.noteId);
	dest.writeString(this.content);
	
}
public static final Parcelable.Creator<NewCommentBean> CREATOR = new Creator<NewCommentBean>() {

	public NewCommentBean createFromParcel(Parcel in) {
		return new NewCommentBean(in);
	}
	public NewCommentBean[] newArray(int size) {
		return new NewCommentBean[size];
	}
};
public NewCommentBean() {
	super();
}
/**
 * The reads follow writeToParcel exactly; url and headUrl are not read, so they stay null.
 */
public NewCommentBean(Parcel in) {
	super();
	this.id= in.readInt();
	this.commentUserId= in.readInt();
	this.targetUserId= in.readInt();
	this.noteOwnerId= in.readInt();
	this.targetName= in.readString();
	this.userDisplayName= in.readString();
	this.commentTime= in.readString();
	this.noteId= in.readInt();
	this.content= in.readString();
	
	
}
}
