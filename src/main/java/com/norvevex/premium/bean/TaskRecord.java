/*
 * Stores one row of twelve values keyed by rowId, filled at once by the twelve-argument
 * constructor or left at defaults by the empty one. Every value but rowId is set and read through
 * realmGet$/realmSet$ accessor pairs, so a Realm-managed row serves it from the database; rowId is
 * assigned by the plain setRowId. Two getter sets read the same fields, the ...Value names and the
 * message names, so getHashValue and getTitle return the same hash.
 */
package com.norvevex.premium.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_norvevex_premium_bean_TaskRecordRealmProxyInterface;

/**
 * Persisted task row. Here realmGet$hash() reads hash and realmGet$attempts() reads attempts, while
 * DownloadTask reads mimeType and selected through realmGet$mimeType() and realmGet$selected().
 */
public class TaskRecord extends RealmObject implements com_norvevex_premium_bean_TaskRecordRealmProxyInterface {
	/**
	 * The primary key. It is assigned by setRowId, which setRowIdValue, setId and the constructor
	 * all call, and read through realmGet$rowId() by getId.
	 */
	@PrimaryKey
	private long rowId;

	public void setRowIdValue(long newRowId) {
		this.setRowId(newRowId);
	}

	@Override
	public long realmGet$rowId() {
		return this.rowId;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	/**
	 * Realm needs a public no-argument constructor; all fields start at their Java defaults.
	 */
	public TaskRecord() {

	}

	/**
	 * Assigns the arguments in order, so new TaskRecord(5, 7, "u", 1, ..., 3) gives getId() 5,
	 * getServerId() 7, getUserId() "u", getType() 1 and getIsNew() 3.
	 */
	public TaskRecord(long rowId, long parentId, String url, int state, String fileName, String filePath, String mimeType, String hash, String note, String category, long timestamp, int attempts) {

		this.setRowId(rowId);
		this.realmSet$parentId(parentId);
		this.realmSet$url(url);
		this.realmSet$state(state);
		this.realmSet$fileName(fileName);
		this.realmSet$filePath(filePath);
		this.realmSet$mimeType(mimeType);
		this.realmSet$hash(hash);
		this.realmSet$note(note);
		this.realmSet$category(category);
		this.realmSet$timestamp(timestamp);
		this.realmSet$attempts(attempts);
	}

	private long parentId;
	private String url;
	private int state;
	private String fileName;
	private String filePath;
	private String mimeType;
	private String hash;
	private String note;
	private String category;
	private long timestamp;
	private int attempts;

	/**
	 * fileName is also read as getCredit and getCredits and written by setCredit, so the credit is
	 * stored as a string.
	 */
	public String getFileNameValue() {
		return this.realmGet$fileName();
	}

	public void setFileNameValue(String newFileName) {
		this.realmSet$fileName(newFileName);
	}

	/**
	 * mimeType is also returned by getHostName and getDetail; apart from the constructor, only
	 * realmSet$mimeType writes it.
	 */
	public String getMimeTypeValue() {
		return this.realmGet$mimeType();
	}

	/**
	 * attempts is also read as getIsNew and getStatus and written by setIsNew, so the unread flag
	 * and the attempts count are one value.
	 */
	public int getAttemptsValue() {
		return this.realmGet$attempts();
	}

	public void setAttemptsValue(int newAttempts) {
		this.realmSet$attempts(newAttempts);
	}

	public String getCategoryValue() {
		return this.realmGet$category();
	}

	/**
	 * filePath is also read as getMoney, so the amount is kept as a string.
	 */
	public String getFilePathValue() {
		return this.realmGet$filePath();
	}

	/**
	 * parentId is also read as getServerId.
	 */
	public long getParentIdValue() {
		return this.realmGet$parentId();
	}

	/**
	 * note is also read as getContent.
	 */
	public String getNoteValue() {
		return this.realmGet$note();
	}

	/**
	 * timestamp is read by getTimestampValue, getTime and getTimestamp alike.
	 */
	public long getTimestampValue() {
		return this.realmGet$timestamp();
	}

	/**
	 * hash is also read as getTitle.
	 */
	public String getHashValue() {
		return this.realmGet$hash();
	}

	/**
	 * state is also read as getType.
	 */
	public int getStateValue() {
		return this.realmGet$state();
	}

	// Realm field accessors
	@Override
	public void realmSet$state(int state) {
		this.state = state;
	}

	@Override
	public String realmGet$filePath() {
		return filePath;
	}

	@Override
	public void realmSet$attempts(int attempts) {
		this.attempts = attempts;
	}

	@Override
	public long realmGet$timestamp() {
		return timestamp;
	}

	@Override
	public long realmGet$parentId() {
		return parentId;
	}

	@Override
	public String realmGet$fileName() {
		return fileName;
	}

	@Override
	public String realmGet$hash() {
		return hash;
	}

	@Override
	public void realmSet$hash(String hash) {
		this.hash = hash;
	}

	@Override
	public String realmGet$mimeType() {
		return mimeType;
	}

	@Override
	public void realmSet$mimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	@Override
	public void realmSet$filePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void realmSet$fileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public void realmSet$note(String note) {
		this.note = note;
	}

	@Override
	public String realmGet$note() {
		return note;
	}

	@Override
	public void realmSet$timestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public void realmSet$parentId(long parentId) {
		this.parentId = parentId;
	}

	@Override
	public void realmSet$category(String category) {
		this.category = category;
	}

	@Override
	public String realmGet$category() {
		return category;
	}

	@Override
	public String realmGet$url() {
		return url;
	}

	@Override
	public void realmSet$url(String url) {
		this.url = url;
	}

	@Override
	public int realmGet$state() {
		return state;
	}

	@Override
	public int realmGet$attempts() {
		return attempts;
	}

	// The message's values under the names its callers and the queries use. The constructor takes
	// them in message order: id, serverId, userId, type, credit, money, hostName, title, subTitle,
	// jumpUrl, time and isNew are held by rowId, parentId, url, state, fileName, filePath, mimeType,
	// hash, note, category, timestamp and attempts.
	public long getId() {
		return this.realmGet$rowId();
	}

	public void setId(long value) {
		this.setRowId(value);
	}

	public long getServerId() {
		return this.realmGet$parentId();
	}

	public String getUserId() {
		return this.realmGet$url();
	}

	public int getType() {
		return this.realmGet$state();
	}

	public String getCredit() {
		return this.realmGet$fileName();
	}

	public String getCredits() {
		return this.realmGet$fileName();
	}

	public void setCredit(String value) {
		this.realmSet$fileName(value);
	}

	public String getMoney() {
		return this.realmGet$filePath();
	}

	public String getHostName() {
		return this.realmGet$mimeType();
	}

	public String getTitle() {
		return this.realmGet$hash();
	}

	/** The host name: a task record's task id, a message's friend or app name. */
	public String getDetail() {
		return this.realmGet$mimeType();
	}

	public String getContent() {
		return this.realmGet$note();
	}

	/**
	 * Returns category, not the url field; url is read by getUserId.
	 */
	public String getUrl() {
		return this.realmGet$category();
	}

	public long getTime() {
		return this.realmGet$timestamp();
	}

	public long getTimestamp() {
		return this.realmGet$timestamp();
	}

	/** 1 while the message is unread, 0 once read; also read as status. */
	public int getIsNew() {
		return this.realmGet$attempts();
	}

	public void setIsNew(int value) {
		this.realmSet$attempts(value);
	}

	/**
	 * Same value as getIsNew.
	 */
	public int getStatus() {
		return this.realmGet$attempts();
	}
}
