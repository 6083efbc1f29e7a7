/*
 * Models a song list. parse fills timestamps and a listen count from a list JSON object, and
 * parseSongs appends one SongListSongData for each element of a songs array. The two parsers are
 * independent and can run in either order. Both catch and log every exception instead of throwing
 * it. The id, name, year, month and cover fields are set only through their setters, never by
 * either parser.
 */
package com.ralreno.myyule.data;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListData implements Serializable {

	private static final long serialVersionUID = 7695642229781404770L;
	String id;
	String createTime;
	String updateTime;
	String listName;
	String listYear;
	String listMonth;
	String listCover;
	// 试听
	public long trySum;
	// 歌曲集
	public ArrayList<SongListSongData> songs = new ArrayList<SongListSongData>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public String getListYear() {
		return listYear;
	}

	public void setListYear(String listYear) {
		this.listYear = listYear;
	}

	public String getListMonth() {
		return listMonth;
	}

	public void setListMonth(String listMonth) {
		this.listMonth = listMonth;
	}

	public String getListCover() {
		return listCover;
	}

	public void setListCover(String listCover) {
		this.listCover = listCover;
	}

	/**
	 * Reads only createTime, updateTime and listenSum, and a missing key leaves its field
	 * untouched.
	 */
	public void parse(JSONObject jsonObject) {
		try {
			if (jsonObject.has("createTime")) {
				setCreateTime(jsonObject.getString("createTime"));
			}

			if (jsonObject.has("updateTime")) {
				setUpdateTime(jsonObject.getString("updateTime"));
			}

			if (jsonObject.has("listenSum")) {
				// getInt also converts numeric strings, and the resulting int widens into the long
				// field.
				this.trySum = jsonObject.getInt("listenSum");
			}

		} catch (Exception e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		}
	}

	/**
	 * An exception at element i stops the loop. Songs added for earlier elements stay in the list,
	 * so the result can be partial.
	 */
	public void parseSongs(JSONArray songsJSONArray) {
		try {

			JSONObject songJSONObject;
			SongListSongData song = null;
			int len = songsJSONArray.length();
			for (int i = 0; i < len; i++) {
				songJSONObject = songsJSONArray.getJSONObject(i);
				song = new SongListSongData();

				if (songJSONObject.has("resId")) {
					song.setResId(songJSONObject.getString("resId"));
				}
				if (songJSONObject.has("title")) {
					song.setTitle(songJSONObject.getString("title"));
				}
				if (songJSONObject.has("nickName")) {
					song.setNickName(songJSONObject.getString("nickName"));
				}
				if (songJSONObject.has("resType")) {
					song.setResType(songJSONObject.getString("resType"));
				}
				if (songJSONObject.has("uri")) {
					// The uri key is stored as the song's path.
					song.setPath(songJSONObject.getString("uri"));
				}
				if (songJSONObject.has("cover")) {
					// cover must be a JSON object here. A string value throws, which aborts this
					// song and every song after it.
					JSONObject js1 = songJSONObject.getJSONObject("cover");
					if (js1.has("small")) {
						song.setSmallCover(js1.getString("small"));
					}
					if (js1.has("large")) {
						song.setLargeCover(js1.getString("large"));
					}
					// The small cover URL is stored a second time as the song's logo.
					if (js1.has("small")) {
						song.setLogo(js1.getString("small"));
					}
				}
				if (songJSONObject.has("count")) {
					song.setCount(songJSONObject.getString("count"));
				}

				if (songJSONObject.has("change")) {
					song.setChange(songJSONObject.getString("change"));
				}
				// Added only after all of its fields are read, so a song that fails partway is
				// never added.
				songs.add(song);
			}
		} catch (Exception e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		}
	}
}
