package com.norvevex.premium.bean;

/**
 * The constructor sets nothing. Numbers stay zero and strings null until set. Duration is a
 * double, view count a long, and like and dislike counts ints.
 */
public class VideoMetadata {
	private String videoId;
	private String title;
	private String author;
	private String thumbnailUrl;
	private double duration;
	private long viewCount;
	private int likeCount;
	private int dislikeCount;

	public VideoMetadata() {

	}

	public String getAuthor() {
		return author;
	}
	public double getDuration() {
		return duration;
	}
	public long getViewCount() {
		return viewCount;
	}
	public String getVideoId() {
		return videoId;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public int getDislikeCount() {
		return dislikeCount;
	}

	public String getTitle() {
		return title;
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setDuration(double duration) {
		this.duration = duration;
	}
	public void setViewCount(long viewCount) {
		this.viewCount = viewCount;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setLikeCount(int count) { likeCount = count; }
	public void setDislikeCount(int count) { dislikeCount = count; }

	public void setTitle(String title) {
		this.title = title;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	// The signed-in user's account (UserAccount.getUser()); the screens read each value under
	// several names.
	private String id;
	private String nickname;
	private String avatar;
	private double balance;
	private long credit;
	private String inviteCode;
	private int newUser;
	private int lotteryNum;
	private int browseCount;

	public void setId(String id) { this.id = id; }

	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getNickname() { return nickname; }
	public String getNickName() { return nickname; }
	public String getName() { return nickname; }

	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getAvatar() { return avatar; }
	public String getAvatarUrl() { return avatar; }

	/** The money balance in US$ ("balance" at login, "money_total" in later replies). */
	public void setBalance(double balance) { this.balance = balance; }
	public void setMoneyTotal(double moneyTotal) { this.balance = moneyTotal; }
	public double getBalance() { return balance; }
	public double getCoins() { return balance; }

	/** The credits ("credit" at login, "credit_total" in later replies). */
	public void setCredit(long credit) { this.credit = credit; }
	public void setCreditTotal(long creditTotal) { this.credit = creditTotal; }
	public long getCredit() { return credit; }
	public long getCreditTotal() { return credit; }
	public long getPoints() { return credit; }

	/** The invite code ("icode"), which the share links carry. */
	public void setInviteCode(String inviteCode) { this.inviteCode = inviteCode; }
	public String getCode() { return inviteCode; }
	public String getShareCode() { return inviteCode; }

	/** 1 for a user who has just signed up ("new"). */
	public void setNewUser(int newUser) { this.newUser = newUser; }
	public int getStatus() { return newUser; }

	public void setLotteryNum(int lotteryNum) { this.lotteryNum = lotteryNum; }
	public int getLotteryNum() { return lotteryNum; }

	/** Nothing sets it: the login reply has no such value. */
	public int getBrowseCount() { return browseCount; }
}
