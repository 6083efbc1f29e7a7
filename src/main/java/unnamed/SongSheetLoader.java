/*
 * Fetches one song sheet on the thread that runs it and reports to the fragment's handler. The
 * request uses the common params from the fragment's service with sheetId added. Message 0 carries
 * the tracks in a Bundle under "SongListContent", and is sent only when the reply has key "0" and
 * a non-empty "object" array. Every other outcome sends empty message 1.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.ralreno.myyule.fragment.MusicSongListContentFragment;
import com.ralreno.myyule.service.MusicPlaybackTrack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongSheetLoader implements Runnable {
	public final MusicSongListContentFragment fragment;
	public final String sheetId;

	public SongSheetLoader(MusicSongListContentFragment fragment, String sheetId) {
		this.fragment = fragment;
		this.sheetId = sheetId;
	}

	@Override
	public void run() {
		try {
			PlayerHelper api = fragment.service;
			JSONObject params = api.createCommonParams("myyule_get_songSheet_info");
			FallbackValue result;
			// A JSON error while adding sheetId becomes a null result, which leads to message 1.
			try {
				params.put("sheetId", sheetId);
				result = api.parseResponse(api.request(api.buildUrl("myyule_get_songSheet_info"), params.toString()));
			} catch(JSONException e) {
				e.printStackTrace();
				result = null;
			}
			// Success is key "0", compared ignoring case; the resolved body is cast to JSONObject.
			if(result != null && result.key.equalsIgnoreCase("0")) {
				JSONObject json = (JSONObject)result.resolve();
				if(json != null) {
					// getJSONArray throws when "object" is missing, and an empty array falls
					// through; both end in message 1.
					JSONArray arr = json.getJSONArray("object");
					ArrayList<MusicPlaybackTrack> tracks = new ArrayList<MusicPlaybackTrack>();
					if(arr != null && arr.length() > 0) {
						for(int i = 0; i < arr.length(); i++) {
							// Every field is required. A missing key makes getLong or getString
							// throw, which drops the whole sheet and sends message 1.
							JSONObject track = arr.getJSONObject(i);
							long songId = track.getLong("songId");
							String title = track.getString("title");
							String artist = track.getString("songer");
							String owner = track.getString("nickName");
							String isCollect =track.getString("isCollect");
							String albumArtUri = track.getString("logo");
							String song_desc = track.getString("descn");
							String mobile = track.getString("mobile");
							MusicPlaybackTrack mt = new MusicPlaybackTrack();
							mt.setSongId(songId);
							mt.setTitle(title);
							mt.setArtist(artist);
							mt.setLogo(albumArtUri);
							mt.setNickName(owner);
							mt.setIsCollect(isCollect);
							mt.setDescn(song_desc);
							mt.setMobile(mobile);
							tracks.add(mt);
						}
						Message msg = fragment.handler.obtainMessage(0);
						Bundle data = new Bundle();
						data.putParcelableArrayList("SongListContent", tracks);
						msg.setData(data);
						msg.sendToTarget();
						// Returning here keeps the failure message at the end from being sent as
						// well.
						return;
					}
				}
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
		fragment.handler.sendEmptyMessage(1);
	}
}
