/*
 * Exposes music playback to Weex pages. Each JS method either forwards to MusicUtils and the
 * IMusicService it holds, starts a player activity, or reads downloaded and recent tracks back as
 * JSON arrays. Track lists sent by a page pass through parseParams, which turns a JSON array
 * string into MusicPlaybackTrack objects before they are enqueued or played. Replies are small
 * JsonObjects whose "status" comes from makeResult or setPlayState. What 0 and 1 mean changes from
 * method to method, so each method's rule has to be read on its own. mWXSDKInstance.mContext
 * supplies the context for intents, toasts and the track stores.
 */
package com.ralreno.myyule.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.core.util.Log;
import com.ralreno.myyule.activity.MusicPlayerActivity;
import com.ralreno.myyule.media.MediaPlayerActivity;
import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.oncon.data.AccountData;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BaseJsonArray;
import unnamed.MusicDownloadManager;
import unnamed.IMusicService;
import unnamed.JsonArray;
import unnamed.JsonObject;
import unnamed.JsonValueUtil;
import unnamed.MiniPlayerController;
import unnamed.MusicUtils;
import unnamed.PropertyException;
import unnamed.RecentHistoryStore;
import unnamed.StringBuildUtils;

/**
 * Holds no fields of its own. Every method reaches the player through static MusicUtils members,
 * so all instances of this module share one queue and one play state.
 */
public class MyyulePlayer extends WXModule {

    //插入播放列表
    @JSMethod(uiThread = false)
    public JsonObject addPlayList(String params)
    {
        StringBuildUtils.concat("加入播放列表",params);
        // parseParams returns null for an absent or empty array and when any element throws
        // PropertyException. The method then replies status 1 without touching the queue.
        List<MusicPlaybackTrack> list = parseParams(params);
        if (list == null) {
            return makeResult(1);
        }
        for (int i = 0; i < list.size(); i++) {
            StringBuildUtils.newBuilderWithIndex("传递数据=",i,"=首：").append(list.get(i).toString()).toString();
        }
        Context context =mWXSDKInstance.mContext;
        final IMusicService service =MusicUtils.service;
        // With no bound service the tracks are dropped, and a RemoteException from enqueue is
        // swallowed. The reply is status 1 in both cases, the same as after a successful enqueue
        // or a parse failure, so the reply does not show whether anything was queued.
        if (service != null) {
            try {
                // The toast is shown only after enqueue returns without throwing.
                service.enqueue(list, 3);
                Toast.makeText(context, context.getResources().getString(R.string.add_queue), Toast.LENGTH_SHORT).show();

            } catch (RemoteException ex) {
            }

        }
        return makeResult(1);
    }

    //取得播放列表数目
    @JSMethod(uiThread = false)
    public int countPlayList()
    {
        // Returns the queue size, or -1 when getQueue yields null. The cast expects an ArrayList,
        // and any other List type would throw ClassCastException.
        ArrayList list = (ArrayList) MusicUtils.getQueue();
        if(list!=null && list.size()>=0)
        {
            String dd = ""+list.size();
            return list.size();
        }else{
            return -1;
        }
    }

    //下载歌曲（暂未实现）
    @JSMethod(uiThread = false)
    public String downloadMusic(String params)
    {
        StringBuildUtils.concat("下载歌曲:",params);
        return "{“status”:”0” }";
    }

    //取得播放器状态（是否正在播放）
    @JSMethod(uiThread = false)
    public JsonObject getPlayerStatus()
    {
        // Status 0 means playing, and 1 means paused or stopped.
        boolean isPlaying = MusicUtils.isPlaying();
        if(isPlaying)
        {
            return makeResult(0);
        }else{
            return makeResult(1);
        }
    }

    //上一首
    @JSMethod(uiThread = false)
    public JsonObject lastMusic()
    {
        // The reply is status 0 whatever the service did with the request.
        MusicUtils.previous(mWXSDKInstance.mContext, true);
        return makeResult(0);
    }

    //下一首
    @JSMethod(uiThread = false)
    public JsonObject nextMusic()
    {
        MusicUtils.next();
        return makeResult(0);
    }

    //打开播放器和播放器调起
    @JSMethod(uiThread = false)
    public JsonObject openPlayer(String params)
    {
        // Only the presence of the "show" key decides whether anything happens. With it, "player"
        // (in any case) opens MusicPlayerActivity with openType 0, and any other value opens it
        // with openType 1; for example {"show":"list"} gives 1.
        JsonObject jsonObject = BaseJsonArray.parseObject(params);
        if(jsonObject.map.containsKey("show"))
        {
            String type = jsonObject.getString("show");
            Intent intent = new Intent(mWXSDKInstance.mContext, MusicPlayerActivity.class);
            if (type.equalsIgnoreCase("player")) {
                intent.putExtra("openType", 0);
            } else {
                intent.putExtra("openType", 1);
            }
            mWXSDKInstance.mContext.startActivity(intent);

            // The context must be an Activity or the cast throws. The transition goes to the
            // parent activity when the page sits inside one, otherwise to the page's own activity.
            // It is set right after startActivity so that it applies to that launch.
            Activity activity = ((Activity) mWXSDKInstance.mContext).getParent();
            if (null == activity) {
                activity = (Activity) mWXSDKInstance.mContext;
            }
            activity.overridePendingTransition(
                    R.anim.anim_pull_top_in, R.anim.anim_pull_bottom_out);


        }
        // Status 0 when the player was opened, 1 when "show" was missing.
        return jsonObject.map.containsKey("show")?makeResult(0):makeResult(1);
    }

    /**
     * 播放音乐
     */
    @JSMethod(uiThread = false)
    public JsonObject playMusic(String params)
    {

        StringBuildUtils.concat("播放音乐列表传递数据：",params);
        // Unlike addPlayList, a parsed list is handed to MusicUtils.playQueue rather than
        // enqueued. The reply separates success (0) from a parse failure (1).
        List<MusicPlaybackTrack> list =parseParams(params);
        //播放列表
        if(list!=null)
        {
            MusicUtils.playQueue(list,0);
            return makeResult(0);
        }else{
            return makeResult(1);
        }
    }


    //打开原生视频播放界面
    @JSMethod(uiThread = false)
    public JsonObject playVideoForUrl(String data) {
        // The raw string becomes the video_path extra without any parsing. The reply is always
        // status 1 from setPlayState(true), so here 1 means started, the opposite of playMusic.
        Intent intent = new Intent(mWXSDKInstance.mContext, MediaPlayerActivity.class);
        intent.putExtra("video_path", data);
        mWXSDKInstance.mContext.startActivity(intent);
        return setPlayState(true);
    }



    //查询已下载的歌曲
    @JSMethod(uiThread = false)
    public JsonArray queryDowloadMusicList()
    {
        // Each downloaded track becomes one JSON object. money is fixed at "0", and resType, tag
        // and userId are empty strings. resId goes in as getResId returns it, not converted with
        // String.valueOf as in queryHistoryPlayMusicList.
        MusicDownloadManager downloadManager = MusicDownloadManager.getInstance(mWXSDKInstance.mContext);
        ArrayList<MusicPlaybackTrack> list = downloadManager.getDownloadedTracks();
        JsonArray array=new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject jsonObject = new JsonObject();
            MusicPlaybackTrack musicPlaybackTrack = list.get(i);
            String s1="";
            jsonObject.map.put("logo", musicPlaybackTrack.getLogo());
            jsonObject.map.put("money", "0");
            jsonObject.map.put("nickName", musicPlaybackTrack.getNickName());
            jsonObject.map.put("path", musicPlaybackTrack.getPath());
            jsonObject.map.put("resId", musicPlaybackTrack.getResId());
            jsonObject.map.put("resType", s1);
            jsonObject.map.put("tag", s1);
            jsonObject.map.put("title", musicPlaybackTrack.getTitle());
            jsonObject.map.put("userId", s1);
            array.list.add(jsonObject);
        }
        return array;
    }
    //查询最近播放的歌曲
    @JSMethod(uiThread = false)
    public JsonArray queryHistoryPlayMusicList()
    {
        // History is looked up per account, keyed by the bound phone number from AccountData. An
        // empty history list gives an empty array.
        List<MusicPlaybackTrack> list = RecentHistoryStore.getInstance(mWXSDKInstance.mContext).getHistory(AccountData.getInstance().getBindphonenumber(),"100");

        JsonArray array=new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject jsonObject = new JsonObject();
            MusicPlaybackTrack musicPlaybackTrack = list.get(i);
            jsonObject.map.put("logo",musicPlaybackTrack.getLogo());
            jsonObject.map.put("nickName",musicPlaybackTrack.getNickName());
            jsonObject.map.put("path", musicPlaybackTrack.getPath());
            jsonObject.map.put("resId", String.valueOf(musicPlaybackTrack.getResId()));
            jsonObject.map.put("singer", musicPlaybackTrack.getSinger());
            // smallCover repeats the logo. trySum, valuationScore, valuationUser, viewSum and
            // voteNum are always empty strings, so every entry carries these keys with no data in
            // them.
            jsonObject.map.put("smallCover",musicPlaybackTrack.getLogo());
            jsonObject.map.put("tag",musicPlaybackTrack.getTags());
            jsonObject.map.put("title",musicPlaybackTrack.getTitle());
            jsonObject.map.put("trySum", "");
            jsonObject.map.put("typeId", String.valueOf(musicPlaybackTrack.getTypeId()));
            jsonObject.map.put("userId", musicPlaybackTrack.getUserId());
            jsonObject.map.put("valuationScore", "");
            jsonObject.map.put("valuationUser", "");
            jsonObject.map.put("viewSum", "");
            jsonObject.map.put("voteNum", "");
            array.list.add(jsonObject);
        }
        StringBuildUtils.newBuilder("queryHistoryPlayMusicList == ").append(array.toJSONString()).toString();
        return array;
    }

    //开启或者关闭迷你播放器
    @JSMethod(uiThread=true)
    public JsonObject setMiniPlayerHidden(String data, final JSCallback callback)
    {
        // The value of "hidden" picks one of two layouts. "yes" (in any case) hides every
        // registered mini player except the one indexed under "主页"; anything else shows all of
        // them except the one under "我的地盘". It runs on the UI thread because it changes view
        // visibility.
        JsonObject jsonObject = BaseJsonArray.parseObject(data);
        String open = jsonObject.getString("hidden");
        StringBuffer buffer=new StringBuffer();
        buffer.append("调用播放器显示或隐藏");
        buffer.append(open);
        if(open.equalsIgnoreCase("yes"))
        {
            // 隐藏所有迷你播放器，只显示主页的
            MiniPlayerController controller = MiniPlayerController.getInstance();
            Map<Integer, MiniPlayerController.MiniPlayerViews> holders = controller.viewHolders;
            if (holders != null && holders.size() != 0) {
                for (MiniPlayerController.MiniPlayerViews holder : controller.viewHolders.values()) {
                    holder.rootView.setVisibility(View.GONE);
                }
                // trackIndexes maps a tab name to the Integer key used in viewHolders. This
                // two-step lookup finds that tab's holder.
                if (controller.viewHolders.get(controller.trackIndexes.get("主页")).rootView != null) {
                    controller.viewHolders.get(controller.trackIndexes.get("主页")).rootView.setVisibility(View.VISIBLE);
                }
            }
        }else{
            // 显示所有迷你播放器，只隐藏我的地盘的
            MiniPlayerController controller = MiniPlayerController.getInstance();
            Map<Integer, MiniPlayerController.MiniPlayerViews> holders = controller.viewHolders;
            // The override below applies only when the tab name maps to a registered holder.
            if (holders != null && holders.size() != 0) {
                for (MiniPlayerController.MiniPlayerViews holder : controller.viewHolders.values()) {
                    holder.rootView.setVisibility(View.VISIBLE);
                }
                MiniPlayerController.MiniPlayerViews mine = controller.viewHolders.get(controller.trackIndexes.get("我的地盘"));
                if (mine != null && mine.rootView != null) {
                    mine.rootView.setVisibility(View.GONE);
                }
            }

        }
        // Returns null and never invokes the callback, so the page gets no reply data from this
        // call.
        return null;
    }

    @JSMethod(uiThread = false)
    public JsonObject startMusic()
    {
        // startMusic and stopMusic toggle with playOrPause only when the state does not already
        // match.
        if (!MusicUtils.isPlaying()) {
            MusicUtils.playOrPause();
        }
        return makeResult(0);
    }

    @JSMethod(uiThread = false)
    public JsonObject stopMusic()
    {
        if (MusicUtils.isPlaying()) {
            MusicUtils.playOrPause();
        }
        return makeResult(0);
    }



    /**
     * Wraps the int as a string under "status"; for example, makeResult(0) gives {"status":"0"}.
     */
    private JsonObject makeResult(int status)
    {
        JsonObject jsonObject=new JsonObject();
        String s=status+"";
        jsonObject.map.put("status",	s);
        return jsonObject;
    }

    private List<MusicPlaybackTrack> parseParams(String data)
    {
        // Returns null for a null or empty array and for a PropertyException from any element. One
        // bad element therefore discards the whole list instead of being skipped.
        JsonArray array = BaseJsonArray.parseArray(data);
        if(array ==null ||array.size()==0)
        {
            Log.debug("ccccccccaaaaaaaazzzz");
            return null;
        }
        List<MusicPlaybackTrack> musicList=new ArrayList<>(array.size());
        try {
            for(int i = 0; i< array.size(); i++)
            {
                JsonObject jsonObject= array.getJsonObject(i);
                MusicPlaybackTrack musicPlaybackTrack=new MusicPlaybackTrack();
                String	createTime =jsonObject.getString("createTime");
                String  money =jsonObject.getString("money");
                String	resType =jsonObject.getString("resType");
                String	userId =jsonObject.getString("userId");
                String	logo =jsonObject.getString("logo");
                String	nickName =jsonObject.getString("nickName");
                // resId is taken from the raw map value and converted with JsonValueUtil.toLong,
                // because the track stores it as a long rather than a string.
                long	resId =JsonValueUtil.toLong(jsonObject.map.get("resId"));
                String	title =jsonObject.getString("title");
                String	descn =jsonObject.getString("descn");
                String	mobile =jsonObject.getString("mobile");
                String  downType =jsonObject.getString("downType");
                musicPlaybackTrack.setCreateTime(createTime);
                musicPlaybackTrack.setMoney(money);
                musicPlaybackTrack.setResType(resType);
                musicPlaybackTrack.setUserId(userId);
                musicPlaybackTrack.setLogo(logo);
                musicPlaybackTrack.setNickName(nickName);
                musicPlaybackTrack.setResId(resId);
                musicPlaybackTrack.setTitle(title);
                musicPlaybackTrack.setDescn(descn);
                musicPlaybackTrack.setMobile(mobile);
                // Every track built here is marked non-local, unlike the downloaded tracks read in
                // queryDowloadMusicList.
                musicPlaybackTrack.setLocal(false);
                musicPlaybackTrack.setDownType(downType);
                musicList.add(musicPlaybackTrack);

            }
            return musicList;
        }catch (PropertyException e){
            StringBuildUtils.newBuilder("parseParams == JSONException").append(e.toString()).toString();
        }
        return null;

    }
    /**
     * Maps true to status "1" and false to "0". Its only caller is playVideoForUrl, which always
     * passes true.
     */
    private JsonObject setPlayState(boolean playState) {
        JsonObject resultJson = new JsonObject();

        if (playState) {
            resultJson.map.put("status", "1");
        } else {
            resultJson.map.put("status", "0");
        }
        return resultJson;
    }

}
