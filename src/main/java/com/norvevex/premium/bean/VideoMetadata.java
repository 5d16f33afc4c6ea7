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
	
	
}
