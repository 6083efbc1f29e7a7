package com.ralreno.myyule.data;

import com.ralreno.myyule.adapter.ViewHolder;

/***
 * 歌单中的歌曲
 */
public class SongListSongData {

	private String resId;
	private String resType;
	private String title;
	// 歌手
	private String nickName;
	private String userId;
	// 播放地址
	private String path;
	private String logo;
	private String smallCover;
	private String largeCover;
	// 排行榜的播放数和名次变化
	private String count;
	private String change;
	private boolean ringtone;
	// 已下载的歌曲："true" 为本地文件及其路径
	private String isLocal;
	private String localPath;
	// 所在歌单
	public String songlistId;
	// 列表中显示该歌曲的行
	private ViewHolder holder;

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setSmallCover(String smallCover) {
		this.smallCover = smallCover;
	}

	public void setLargeCover(String largeCover) {
		this.largeCover = largeCover;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public void setRingtone(boolean ringtone) {
		this.ringtone = ringtone;
	}

	public void setIsLocal(String isLocal) {
		this.isLocal = isLocal;
	}

	public String getLocalPath() {
		return localPath;
	}

	public boolean isRingtone() {
		return ringtone;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public ViewHolder getHolder() {
		return holder;
	}

	public void setHolder(ViewHolder holder) {
		this.holder = holder;
	}
}
