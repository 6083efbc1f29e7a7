/*
 * Renders a chat message that carries a song as a card with a cover, title, singer and play/stop
 * icon, and drives a shared audio player when the card is tapped. Every constructor calls
 * initViews, which inflates the layout and caches the child views. setMessage parses the message
 * text into an array of fields, fills the card, starts the cover download and installs the click
 * listener. The listener compares the message id with the player singleton's playingId to decide
 * between toggling the current song and switching to this one. The nested receiver maps player
 * broadcast actions onto showPlayButton and showStopButton of its musicView field.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;

import unnamed.ApiVersion;
import unnamed.AudioPlayerManager;
import unnamed.MessageParser;
import unnamed.MessageView;
import unnamed.MusicServiceHolder;
import unnamed.NetworkHelper;
import unnamed.PushHelper;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

public class MsgMusicView extends LinearLayout implements MessageView {
    /**
     * Set by setMessage; showStopButton and the click listener both read its id, so setMessage
     * must run before either of them.
     */
    public SIXmppMessage message;
    
    public LinearLayout songListLayout;
    public ImageView coverImage;
    public ImageView playStopButton;
    public TextView songNameView;
    public TextView singerView;
    /**
     * Refilled from the message text on every click, using the same indices as the array in
     * setMessage.
     */
    public String[] songInfo;
    /**
     * Cached from getContext() in initViews and used later to build the NetworkHelper inside the
     * click listener.
     */
    public Context context;

    public MsgMusicView(Context context) {
        super(context);
        initViews();
    }

    public MsgMusicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MsgMusicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgMusicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor calls this, so the view fields are non-null before setMessage. Inflating
     * with this as the root attaches the layout's children directly to this view.
     */
    public final void initViews() {
        this.context = getContext();
        LayoutInflater.from(getContext()).inflate(R.layout.message_music, this);

        songListLayout  = (LinearLayout) findViewById(R.id.message_music_ll);
        coverImage = (ImageView) findViewById(R.id.message_music_iv);
        playStopButton = (ImageView) findViewById(R.id.message_music_playstop);
        songNameView = (TextView) findViewById(R.id.message_music_songname);
        singerView = (TextView)findViewById(R.id.message_music_singer);
    }

    public void showStopButton()
    {
        // The stop icon appears only when this card's message is the one the player is on, so
        // other cards keep their icon. A null playingId makes equals return false, but message
        // itself must already be set.
        if (message.id.equals(AudioPlayerManager.getInstance().playingId)) {
            playStopButton.setImageResource(R.drawable.music_stop);
        }
    }

    public void showPlayButton()
    {

        // Unlike showStopButton, this has no id check and always resets the icon.
        playStopButton.setImageResource(R.drawable.music_play);
    }

    public void setMessage(final SIXmppMessage message) {
        this.message=message;
        // Indices read from the parsed array: 0 is the cover file name and the pending value, 1
        // the song name, 2 the singer, 3 the audio path and 5 the cover path on the server.
        final String[] songs= MessageParser.parseMusicInfo(message.textContent);

        songNameView.setText(songs[1]);
        // An empty singer value is shown as an empty string instead of being passed to setText as
        // is.
        if (BaseStringUtils.isEmpty(songs[2])){
            singerView.setText("");
        }else {
            singerView.setText(songs[2]);
        }

        String cover = songs[0];
        String coverUrl = songs[5];
        // The cover is fetched from a fixed base URL plus element 5 and cached under musicCacheDir
        // with a "small_" prefix before element 0. The default drawable is the placeholder.
        coverUrl = StringBuildUtils.concat("http://music-files.example/", coverUrl);
        String coverPath = StringBuildUtils.appendThree(new StringBuilder(), ApiVersion.musicCacheDir,"small_",cover);
        PushHelper.loadImage(coverUrl,coverPath,R.drawable.music_default_s, coverImage);
        songListLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkHelper nethelper = new NetworkHelper(context);
                // Parsed again at click time from the message captured by this listener.
                songInfo = MessageParser.parseMusicInfo(message.textContent);
                String playId=AudioPlayerManager.getInstance().playingId;
                // A null playingId means nothing is recorded as playing. Replacing it with ""
                // keeps equals safe and sends the tap to the switch-song branch.
                if (playId ==null ){
                    playId = "";
                }
                if (playId.equals(message.id)) {
                    // ordinal of the current player state
                    switch (MusicServiceHolder.getInstance().musicService.state.ordinal()){
                        // Ordinals 0, 1, 3 and 4 all stop the service and restore the play icon,
                        // so tapping the current song's card in these states stops it.
                        case 0:
                        case 1:
                        case 3:
                        case 4:
                            MusicServiceHolder.getInstance().musicService.stop();
                            showPlayButton();
                            break;
                        // Ordinal 2 replays this same song: it needs a network, then sets
                        // pendingValue and playingId, starts playback, stores the song name and
                        // singer, and shows the stop icon.
                        case 2:
                            // When offline, the method shows a toast and returns before any player
                            // state changes.
                            if(!nethelper.isAnyConnected()){
                                Toast.makeText(MyApplication.instance,"无网络", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            MyApplication.pendingValue = songInfo[0];
                            AudioPlayerManager.getInstance().playingId = message.id;

                            String url="http://music-files.example/"+songInfo[3];
                            MusicServiceHolder.getInstance().musicService.play(url);
                            AudioPlayerManager player = AudioPlayerManager.getInstance();
                            player.songName = songInfo[1];
                            player.singer = songInfo[2];
                            showStopButton();
                            break;
                        default:
                            break;
                    }

                } else {

                    // The network is checked before the current song is stopped, so an offline tap
                    // leaves the existing playback running. This branch does not change the icon
                    // itself.
                    if(!nethelper.isAnyConnected()){
                        Toast.makeText(MyApplication.instance,"无网络", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The previous song is stopped first. Then this message becomes playingId and
                    // its metadata is stored before play starts.
                    MusicServiceHolder.getInstance().musicService.stop();
                    MyApplication.pendingValue = songInfo[0];
                    AudioPlayerManager.getInstance().playingId = MsgMusicView.this.message.id;
                    AudioPlayerManager player = AudioPlayerManager.getInstance();
                    player.songName = songInfo[1];
                    player.singer = songInfo[2];
                    String url2="http://music-files.example/"+songInfo[3];
                    MusicServiceHolder.getInstance().musicService.play(url2);
                }
            }
        });

    }
    /**
     * Maps broadcast actions, ignoring case: "stoped" and "error" show the play icon, while
     * "buffering", "playing" and "preparing" show the stop icon. Any other action is ignored.
     * musicView must be assigned before a broadcast arrives.
     */
    public  class  MyBroadcastReceiver extends BroadcastReceiver {
        public MsgMusicView musicView;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction()
                    .equalsIgnoreCase("stoped")) {
                musicView.showPlayButton();
            } else if (intent.getAction()
                    .equalsIgnoreCase("buffering")) {
                musicView.showStopButton();
            } else if (intent.getAction().equalsIgnoreCase("error")) {
                musicView.showPlayButton();
            } else if (intent.getAction()
                    .equalsIgnoreCase("playing")) {
                musicView.showStopButton();
            } else if (intent.getAction()
                    .equalsIgnoreCase("preparing")) {
                musicView.showStopButton();
            }
        }
    }
}
