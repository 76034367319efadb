/*
 * Song lyric and picture record: parse copies song, title, author, lyric link, album and artist
 * ids and five image links of different sizes from flat JSON keys, and calculateMemSize adds up
 * their string lengths.
 */
package com.baidu.music.model;

import org.json.JSONObject;

public class LrcPic extends BaseObject{
	private String songID;
	private String title;
	private String author;
	private String lrclink;
	private String albumID;
	/**
	 * pic_s1000, pic_s500 and pic_s180 back getPicHuge, getPicBig and getPicSmall respectively.
	 */
	private String pic_s1000;// 图片大尺寸
	private String pic_s500;// 图片中尺寸
	private String pic_s180;// 图片小尺寸
	/**
	 * avatar_s500 and avatar_s180 back getAvatarBig and getAvatarSmall.
	 */
	private String avatar_s500;// 头像中尺寸
	private String avatar_s180;// 头像小尺寸
	private String artistID;

	public String getSongID() {
		return songID;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getLrclink() {
		return lrclink;
	}

	public String getAlbumID() {
		return albumID;
	}

	public String getArtistID() {
		return artistID;
	}

	public String getPicHuge() {
		return pic_s1000;
	}

	public String getPicBig() {
		return pic_s500;
	}

	public String getPicSmall() {
		return pic_s180;
	}

	public String getAvatarBig() {
		return avatar_s500;
	}

	public String getAvatarSmall() {
		return avatar_s180;
	}

	@Override
	public long calculateMemSize() {
		// After parse every field is non-null because optString returns an empty string for
		// missing keys; the null checks cover an instance that was never parsed.
		long memSize = (songID == null ? 0 : songID.length())
				+ (title == null ? 0 : title.length())
				+ (author == null ? 0 : author.length())
				+(lrclink == null ?0 : lrclink.length())
				+(albumID == null ?0 :albumID.length())
				+(artistID == null ?0:artistID.length())
				+(pic_s1000 == null ?0 :pic_s1000.length())
				+(pic_s500 == null ?0:pic_s500.length())
				+(pic_s180 ==null?0:pic_s180.length())
				+(avatar_s500 == null? 0 : avatar_s500.length())
				+(avatar_s180 == null? 0:avatar_s180.length())
				+0;
		return memSize;
	}

	@Override
	protected void parse(JSONObject json) {
		// Keys are read straight from the object passed in, with no result wrapper, unlike
		// LrcPicList which looks inside result.
		songID = json.optString("song_id");
		title = json.optString("title");
		author = json.optString("author");
		lrclink = json.optString("lrclink");
		albumID = json.optString("album_id");
		artistID = json.optString("artist_id");
		pic_s1000 = json.optString("pic_s1000");
		pic_s500 = json.optString("pic_s500");
		pic_s180 = json.optString("pic_s180");
		avatar_s500 = json.optString("avatar_s500");
		avatar_s180 = json.optString("avatar_s180");
		
	}

	@Override
	public String toString() {
		return "Channel [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", songID=" + songID + ", title="
				+ title + ", author=" + author + ", lrclink=" + lrclink + ", albumID="
				+ albumID + ", pic_s1000=" + pic_s1000 
				+ ", pic_s500=" + pic_s500 + ", avatar_s500=" + avatar_s500
				+ ", avatar_s180=" + avatar_s180+ ", pic_s180=" + pic_s180 
				+", artistID=" + artistID + "]";
	}

}
