/*
 * Keeps every registered mini player layout in step with the music service and turns its taps into
 * playback commands. getInstance lazily builds one shared controller, and its constructor
 * registers a MusicStateReceiver on the application context for meta-changed, play-state-changed
 * and track-error broadcasts. A meta change redraws the track and then the play state, a
 * play-state change swaps the play/pause icon and starts or stops the cover rotation, and a track
 * error shows a toast. Every redraw goes through PlayerBinder, which loops over viewHolders so all
 * registered layouts show the same state. MiniPlayerViews maps each layout's taps to MusicUtils
 * calls, the full player screen or the playlist sheet.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.myyule.android.R;
import com.ralreno.myyule.activity.MusicPlayerActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.myyule.dialog.PlayListBottomSheetFragment;
import com.ralreno.myyule.service.MusicPlaybackTrack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiniPlayerController {
    public static MiniPlayerController instance;
    /**
     * The most recent playlist sheet; each showPlayList call replaces it.
     */
    public PlayListBottomSheetFragment playListFragment;
    /**
     * Holder from the latest registerView call; PlayerBinder redraws through viewHolders instead.
     */
    public MiniPlayerViews currentViewHolder;
    /**
     * Notified in showTrack; addListener skips nulls and duplicates.
     */
    public final List<PlaylistListener> listeners = new ArrayList<>();
    public Map<String, Integer> trackIndexes = new HashMap<>();
    public final MusicStateReceiver receiver;
    public Context context;
    /**
     * Keyed by root view id. Registering the same id again replaces the old holder, while holders
     * under different ids are all redrawn.
     */
    public Map<Integer, MiniPlayerViews> viewHolders;
    /**
     * One animation instance shared by every cover image.
     */
    public RotateAnimation rotateAnimation;
    public PlayerBinder binder=new PlayerBinder();

    /**
     * 单例
     */
    public static MiniPlayerController getInstance() {
        // The first check skips the lock once the controller exists; the second check, inside the
        // lock, keeps two racing threads from each building a controller and registering two
        // receivers.
        if (instance == null) {
            synchronized (MiniPlayerController.class) {
                if (instance == null) {
                    instance = new MiniPlayerController();
                }
            }
        }
        return instance;
    }

    public MiniPlayerController() {
        // Uses the application context, so the receiver registration and Glide loads are not tied
        // to one activity; MyyuleApplication.instance2 must already be set when the controller is
        // first built.
        context = MyyuleApplication.instance2.getApplicationContext();
        viewHolders = new HashMap<>();
        receiver = new MusicStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.music.service.meta_changed");
        filter.addAction("com.android.music.service.play_state_changed");
        filter.addAction("com.android.music.service.track_error");
        context.registerReceiver(receiver, filter);
        initRotateAnimation();
    }

    /**
     * 初始化旋转动画
     */
    private void initRotateAnimation() {
        // Linear rotation about the view's centre at 18 000 ms per full turn, repeated forever, so
        // the cover turns at a steady 360 / 18 = 20 degrees per second.
        rotateAnimation = new RotateAnimation(
                0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(18 * 1000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * 注册 MiniPlayer 视图
     */
    public void registerView(int rootViewId, View rootView) {
        // A null root view is ignored, leaving currentViewHolder and viewHolders unchanged.
        if (rootView != null) {
            currentViewHolder = new MiniPlayerViews(rootView);
            viewHolders.put(rootViewId, currentViewHolder);
        }
    }

    /**
     * 更新播放状态
     */
    public void updatePlayState() {
        // The playing state is read from MusicUtils at call time, not from any broadcast extras.
        if (MusicUtils.isPlaying()) {
            binder.updatePlayStateToPlaying();
        } else {
            binder.updatePlayStateToPaused();
        }
    }

    /**
     * 显示歌曲列表
     */
    public final void showPlayList() {
        FragmentActivity activity = MyyuleApplication.currentActivity;
        // The cast assumes getQueue returns an ArrayList, which the Bundle call below requires;
        // any other List type would throw ClassCastException here.
        List<MusicPlaybackTrack> tracks = (ArrayList<MusicPlaybackTrack>) MusicUtils.getQueue();
        int currentIndex = MusicUtils.getQueuePosition();
        // An empty queue or no current activity only shows an empty-playlist toast, and no sheet
        // is built.
        if (tracks == null || tracks.size() == 0 || activity == null) {
            PushHelper.showToast("播放列表为空");
            return;
        }
        playListFragment = new PlayListBottomSheetFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("playList", (ArrayList<MusicPlaybackTrack>) tracks);
        args.putInt("currentIndex", currentIndex);
        playListFragment.setArguments(args);
        playListFragment.show(activity.getSupportFragmentManager(), "PlayListBottomSheetFragment");
        // When the sheet reports onConfirm through this listener, all registered layouts drop to
        // the disabled empty-playlist look; onCancel does nothing.
        playListFragment.setDismissListener(
                new ActionConfirmListener() {
                    @Override
                    public void onConfirm() {
                        binder.updatePlayerViewToPlayListIsEmpty();
                    }

                    @Override
                    public void onCancel() {

                    }
                }
        );
    }

    /**
     * 更新当前播放歌曲信息
     */
    public void updateCurrentTrack() {
        List<MusicPlaybackTrack> tracks = MusicUtils.getQueue();
        int currentIndex = MusicUtils.getQueuePosition();
        // -1 means there is no queue position; an index past the end is also skipped, e.g. index 3
        // with a 3-track queue.
        if (tracks != null && currentIndex != -1 && currentIndex < tracks.size()) {
            showTrack(tracks, currentIndex);
            // Runs after showTrack, whose redraw always sets the play icon, so the pause icon and
            // rotation come back when music is playing.
            updatePlayState();
        }
    }

    /**
     * 显示当前播放歌曲信息
     */
    public void showTrack(List<MusicPlaybackTrack> tracks, int index) {
        // No bounds check here; callers must pass an index inside tracks, or tracks.get in the
        // binder throws.
        binder.updateViewToPlaying(tracks, index);
        // 通知监听器
        for (PlaylistListener listener : listeners) {
            if (listener != null) {
                listener.onTracksAdded(tracks, index);
            }
        }
    }

    /**
     * 从监听列表移除监听器
     *
     * @param listener 要移除的监听器
     */
    public void removeListener(PlaylistListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 添加监听器，响应播放事件
     */
    public void addListener(PlaylistListener listener) {
        if (listener != null) {
            // contains uses equals, so an equal listener is never added twice.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static final class MusicStateReceiver extends BroadcastReceiver {

        /**
         * A weak reference, so the registered receiver does not keep the controller reachable;
         * once the controller is collected, every broadcast is ignored.
         */
        public final WeakReference<MiniPlayerController> activityRef;

        public MusicStateReceiver(MiniPlayerController controller) {
            activityRef = new WeakReference<>(controller);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            MiniPlayerController controller = activityRef.get();
            if (controller == null) return;
            List<MusicPlaybackTrack> tracks = MusicUtils.getQueue();
            int index = MusicUtils.getQueuePosition();
            // This check runs before the switch, so a track error with no valid queue position
            // shows no toast.
            if (tracks == null || index == -1 || index >= tracks.size()) {
                return;
            }
            switch (action) {
                case "com.android.music.service.meta_changed":
                    controller.showTrack(tracks, index);
                    controller.updatePlayState();
                    break;
                case "com.android.music.service.play_state_changed":
                    controller.updatePlayState();
                    break;
                case "com.android.music.service.track_error":
                    // The text comes from the receiver's context, while the toast is shown on the
                    // controller's application context.
                    final String errorMsg = context.getString(R.string.error_playing_track);
                    Toast.makeText(controller.context, errorMsg, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * An inner class, so its clicks can reach the controller's context and showPlayList.
     */
    public class MiniPlayerViews implements View.OnClickListener {
        public View rootView;
        public RelativeLayout musicLayout;
        public ImageView coverImage;
        public TextView titleText;
        public TextView artistText;
        public ImageView previousButton;
        public ImageView playPauseButton;
        public ImageView nextButton;
        public ImageView playListButton;

        /**
         * Every id must exist in rootView: six of the results get a click listener here and the
         * two text views are written later by PlayerBinder, all without null checks.
         */
        public MiniPlayerViews(View rootView) {
            this.rootView = rootView;
            musicLayout = this.rootView.findViewById(R.id.mini_Music_Layout);
            coverImage = this.rootView.findViewById(R.id.mini_ImageView);
            titleText = this.rootView.findViewById(R.id.mini_MusicName);
            artistText = this.rootView.findViewById(R.id.mini_SingerName);
            previousButton = this.rootView.findViewById(R.id.mini_Previous_Image);
            playPauseButton = this.rootView.findViewById(R.id.mini_PlayState_Image);
            nextButton = this.rootView.findViewById(R.id.mini_Next_Image);
            playListButton = this.rootView.findViewById(R.id.mini_PlayList_Image);

            musicLayout.setOnClickListener(this);
            coverImage.setOnClickListener(this);
            previousButton.setOnClickListener(this);
            playPauseButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            playListButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Activity activity;
            // Both the whole layout and the cover open the full player screen.
            switch (v.getId()) {
                case R.id.mini_Music_Layout:
                case R.id.mini_ImageView:
                    // With no current activity, the tap does nothing.
                    activity = MyyuleApplication.currentActivity;
                    if (activity != null) {
                        Intent intent = new Intent(activity, MusicPlayerActivity.class);
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.mini_Previous_Image:
                    MusicUtils.previous(context, true);
                    break;
                case R.id.mini_PlayState_Image:
                    MusicUtils.playOrPause();
                    break;
                case R.id.mini_Next_Image:
                    MusicUtils.next();
                    break;
                case R.id.mini_PlayList_Image:
                    showPlayList();
                    break;
                default:
                    break;
            }
        }
    }

    public class PlayerBinder {
        /**
         * Resets every layout to placeholder texts, disabled icons, disabled buttons and a still
         * cover. musicLayout is left enabled, so tapping it still opens the full player.
         */
        void updatePlayerViewToPlayListIsEmpty() {
            if (viewHolders != null && viewHolders.size() != 0) {
                for (MiniPlayerViews viewHolder : viewHolders.values()) {
                    Glide.with(context).load("").apply(BaseStringUtils.imageOptions()).into(viewHolder.coverImage);
                    viewHolder.titleText.setText(R.string.mini_play_music_default_name);
                    viewHolder.artistText.setText(R.string.mini_play_singer_default_name);
                    viewHolder.previousButton.setImageResource(R.drawable.icon_mini_play_pre_disable);
                    viewHolder.playPauseButton.setImageResource(R.drawable.icon_mini_play_disabled);
                    viewHolder.nextButton.setImageResource(R.drawable.icon_mini_play_next_disable);
                    viewHolder.playListButton.setImageResource(R.drawable.icon_mini_play_list_disable);
                    viewHolder.coverImage.setEnabled(false);
                    viewHolder.previousButton.setEnabled(false);
                    viewHolder.playPauseButton.setEnabled(false);
                    viewHolder.nextButton.setEnabled(false);
                    viewHolder.playListButton.setEnabled(false);
                    viewHolder.coverImage.clearAnimation();
                }
            }
        }

        void updateViewToPlaying(List<MusicPlaybackTrack> tracks, int index) {
            // Fetched before the checks below, so an invalid index throws even when no views are
            // registered; a null track leaves the views untouched.
            MusicPlaybackTrack track = tracks.get(index);
            if (viewHolders != null && viewHolders.size() != 0 && track != null) {
                for (MiniPlayerViews viewHolder : viewHolders.values()) {
                    // The cover URL is a fixed base address followed by the track's cover path.
                    Glide.with(context).load("http://media2.music-host.example/" + track.getCoverPath()).apply(BaseStringUtils.imageOptions()).into(viewHolder.coverImage);
                    viewHolder.titleText.setText(track.getTitle());
                    viewHolder.artistText.setText(track.getSinger());
                    viewHolder.previousButton.setImageResource(R.drawable.icon_mini_previous);
                    // Always sets the play icon; callers follow with updatePlayState, which
                    // switches it to pause when music is playing.
                    viewHolder.playPauseButton.setImageResource(R.drawable.icon_mini_play);
                    viewHolder.nextButton.setImageResource(R.drawable.icon_mini_next);
                    viewHolder.playListButton.setImageResource(R.drawable.icon_mini_play_list);
                    viewHolder.coverImage.setEnabled(true);
                    viewHolder.previousButton.setEnabled(true);
                    viewHolder.playPauseButton.setEnabled(true);
                    viewHolder.nextButton.setEnabled(true);
                    viewHolder.playListButton.setEnabled(true);
                }
            }
        }

        void updatePlayStateToPlaying() {
            if (viewHolders != null && viewHolders.size() != 0) {
                for (MiniPlayerViews viewHolder : viewHolders.values()) {
                    viewHolder.playPauseButton.setImageResource(R.drawable.icon_mini_pause);
                    // View.startAnimation restarts the shared animation from its first frame, so
                    // each call, including every meta change while playing, turns the cover back
                    // to 0 degrees first.
                    viewHolder.coverImage.startAnimation(rotateAnimation);
                }
            }
        }

        void updatePlayStateToPaused() {
            if (viewHolders != null && viewHolders.size() != 0) {
                for (MiniPlayerViews viewHolder : viewHolders.values()) {
                    viewHolder.playPauseButton.setImageResource(R.drawable.icon_mini_play);
                    // clearAnimation removes the rotation, so a paused cover snaps back upright
                    // instead of holding its angle.
                    viewHolder.coverImage.clearAnimation();
                }
            }
        }

    }
}
