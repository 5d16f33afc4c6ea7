package com.norvevex.premium.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.i;

/**
 * Persisted task row. Here a() reads hash and w() reads attempts, while DownloadTask uses those
 * letters for mimeType and selected. Check the field, not the letter.
 */
public class TaskRecord extends RealmObject implements i {
	@PrimaryKey
	private long rowId;

	public void setRowIdValue(long newRowId) {
		this.setRowId(newRowId);
	}

	@Override
	public long c() {
		return this.rowId;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	/**
	 * Leaves numbers at zero and strings null.
	 */
	public TaskRecord() {

	}

	/**
	 * Each argument goes to its same-named field. rowId is written through setRowId, the rest
	 * through their accessors.
	 */
	public TaskRecord(long rowId, long parentId, String url, int state, String fileName, String filePath, String mimeType, String hash, String note, String category, long timestamp, int attempts) {

		this.setRowId(rowId);
		this.e0(parentId);
		this.c0(url);
		this.F(state);
		this.n0(fileName);
		this.P(filePath);
		this.S(mimeType);
		this.b(hash);
		this.q0(note);
		this.d0(category);
		this.l0(timestamp);
		this.K(attempts);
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

	public String getFileNameValue() {
		return this.Z();
	}

	public void setFileNameValue(String newFileName) {
		this.n0(newFileName);
	}

	public String getMimeTypeValue() {
		return this.b0();
	}

	public int getAttemptsValue() {
		return this.w();
	}

	public void setAttemptsValue(int newAttempts) {
		this.K(newAttempts);
	}

	public String getCategoryValue() {
		return this.j0();
	}

	public String getFilePathValue() {
		return this.J();
	}

	public long getParentIdValue() {
		return this.X();
	}

	public String getNoteValue() {
		return this.k0();
	}

	public long getTimestampValue() {
		return this.U();
	}

	public String getHashValue() {
		return this.a();
	}

	public int getStateValue() {
		return this.z();
	}

	// Realm field accessors
	@Override
	public void F(int state) {
		this.state = state;
	}

	@Override
	public String J() {
		return filePath;
	}

	@Override
	public void K(int attempts) {
		this.attempts = attempts;
	}

	@Override
	public long U() {
		return timestamp;
	}

	@Override
	public long X() {
		return parentId;
	}

	@Override
	public String Z() {
		return fileName;
	}

	@Override
	public String a() {
		return hash;
	}

	@Override
	public void b(String hash) {
		this.hash = hash;
	}

	@Override
	public String b0() {
		return mimeType;
	}

	@Override
	public void S(String mimeType) {
		this.mimeType = mimeType;
	}

	@Override
	public void P(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void n0(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public void q0(String note) {
		this.note = note;
	}

	@Override
	public String k0() {
		return note;
	}

	@Override
	public void l0(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public void e0(long parentId) {
		this.parentId = parentId;
	}

	@Override
	public void d0(String category) {
		this.category = category;
	}

	@Override
	public String j0() {
		return category;
	}

	/**
	 * url has no public getter wrapper, so this accessor is its only read path in this class.
	 */
	@Override
	public String v0() {
		return url;
	}

	@Override
	public void c0(String url) {
		this.url = url;
	}

	@Override
	public int z() {
		return state;
	}

	@Override
	public int w() {
		return attempts;
	}

	// The message's values under the names its callers and the queries use. The constructor takes
	// them in message order: id, serverId, userId, type, credit, money, hostName, title, subTitle,
	// jumpUrl, time and isNew are held by rowId, parentId, url, state, fileName, filePath, mimeType,
	// hash, note, category, timestamp and attempts.
	public long getId() {
		return this.c();
	}

	public void setId(long value) {
		this.setRowId(value);
	}

	public long getServerId() {
		return this.X();
	}

	public String getUserId() {
		return this.v0();
	}

	public int getType() {
		return this.z();
	}

	public String getCredit() {
		return this.Z();
	}

	public String getCredits() {
		return this.Z();
	}

	public void setCredit(String value) {
		this.n0(value);
	}

	public String getMoney() {
		return this.J();
	}

	public String getHostName() {
		return this.b0();
	}

	public String getTitle() {
		return this.a();
	}

	/** The host name: a task record's task id, a message's friend or app name. */
	public String getDetail() {
		return this.b0();
	}

	public String getContent() {
		return this.k0();
	}

	public String getUrl() {
		return this.j0();
	}

	public long getTime() {
		return this.U();
	}

	public long getTimestamp() {
		return this.U();
	}

	/** 1 while the message is unread, 0 once read; also read as status. */
	public int getIsNew() {
		return this.w();
	}

	public void setIsNew(int value) {
		this.K(value);
	}

	public int getStatus() {
		return this.w();
	}
}
