/*
 * Shows the conference members as a horizontal strip of video tiles with a small gap between
 * neighbours. The adapter reads a private copy of conf.members, which setConf and refresh refill,
 * so members added to the conference appear only after one of those calls. Each tile's look
 * depends on the member's callStatus. Status "2" shows the member's video or camera state, chosen
 * from controlPannel.transmitMode, the live URL and the screen orientation. Any other status shows
 * a placeholder with a calling, not-in-call or hang-up status. hide redraws the tiles at once but
 * hides the panel two seconds later, and a recycled tile stops its playback.
 */
package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallInfo;
import unnamed.ConfInfo;
import unnamed.LiveParamsParser;

public class MembersPannel2 extends MembersPannelBase {

    /**
     * Created on the first setConf. refresh, hide and show all need it to exist.
     */
    public VideoAdapter adapter;
    /**
     * A snapshot of conf.members, so changes to the conference's list do not reach the adapter
     * until refresh or setConf copies them again.
     */
    public List<CallInfo> items;

    public MembersPannel2(Context context) {
        super(context);
        init();
    }

    public MembersPannel2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MembersPannel2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void init() {
        super.init();
        // Gap in pixels that SpacingDecoration puts to the left of every tile except the first.
        int spacing = getResources().getDimensionPixelSize(R.dimen.dp3);
        addItemDecoration(new SpacingDecoration(spacing));
        items = new ArrayList<>();
    }

    @Override
    public void refresh() {
        // Needs setConf to have run first, because conf and adapter are both null before that.
        items.clear();
        items.addAll(conf.members);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hide() {
        adapter.notifyDataSetChanged();
        // the panel itself is hidden only after a delay
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Calls the base hide, which sets the view GONE, rather than this override, so the
                // delayed task does not schedule yet another delay. new Handler() posts to the
                // looper of the thread that called hide.
                MembersPannel2.super.hide();
            }
        }, 2000);
    }

    @Override
    public void show() {
        super.show();
        // Rebinds after the panel becomes visible so each tile redraws its current state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void release() {
    }

    @Override
    public void setConf(ConfInfo conf) {
        super.setConf(conf);
        // The list is refilled on every call, so a new or changed ConfInfo replaces the previous
        // members completely.
        items.clear();
        items.addAll(conf.members);
        // The first call attaches a new adapter, and later calls only tell the existing one that
        // its data changed.
        if (adapter == null) {
            adapter = new VideoAdapter();
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoItemHolder> {

        @Override
        public VideoItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View root = LayoutInflater.from(getContext())
                    .inflate(R.layout.app_conf_members_pannel2_item, viewGroup, false);
            return new VideoItemHolder(root);
        }

        @Override
        public void onBindViewHolder(VideoItemHolder holder, int i) {

            CallInfo member = items.get(i);
            holder.bind(member);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onViewRecycled(VideoItemHolder holder) {
            super.onViewRecycled(holder);
            // Stops the outgoing member's stream before the holder is reused, so a scrolled-off
            // tile does not keep playing.
            holder.videoView.stopPlayback();
        }

        public class VideoItemHolder extends RecyclerView.ViewHolder implements OnClickListener, OnLongClickListener {

            public VideoView videoView;
            public ImageView muteIcon;
            public TextView mainIndicator;
            public ImageView callStatusIcon;
            public TextView callStatusText;
            public LinearLayout callStatusLayout;

            public VideoItemHolder(View itemView) {
                super(itemView);

                callStatusLayout = (LinearLayout) itemView.findViewById(R.id.callStatusL);
                videoView = (VideoView) itemView.findViewById(R.id.videoV);
                videoView.rootLayout.setBackgroundColor(Color.parseColor("#282828"));
                muteIcon = (ImageView) itemView.findViewById(R.id.mute);
                mainIndicator = (TextView) itemView.findViewById(R.id.mainIndicator);
                callStatusIcon = (ImageView) itemView.findViewById(R.id.callStatusIV);
                callStatusText = (TextView) itemView.findViewById(R.id.callStatus);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            /**
             * Every branch sets each indicator's visibility, so a recycled holder keeps no state
             * from the member it showed before.
             */
            public void bind(CallInfo callInfo) {

                if ("2".equals(callInfo.callStatus)) {

                    String mobile = callInfo.mobile;
                    videoView.setMobile(mobile, nameResolver.getDisplayName(mobile));
                    videoView.memHead.setVisibility(View.VISIBLE);
                    callStatusLayout.setVisibility(View.GONE);
                    if ("1".equals(callInfo.speak)) {//麦克风开启
                        muteIcon.setVisibility(View.GONE);
                    } else {// 麦克风关闭
                        muteIcon.setVisibility(View.VISIBLE);
                    }
                    // controlPannel must be set through setControlPannel before any connected
                    // member is bound, or this read fails on null.
                    if (controlPannel.transmitMode) {
                        LiveParamsParser liveParams = callInfo.liveParams;
                        // A missing liveParams counts as an empty URL and so leads to the closed
                        // state below.
                        String url = liveParams == null ? "" : liveParams.liveUrl;
                        // Video opens only in a non-landscape orientation and with a non-empty
                        // URL. For example, a portrait screen with a URL opens the stream for an
                        // ordinary member but hides the camera on the host's own tile.
                        if (!TextUtils.isEmpty(url) && (orientation != Configuration.ORIENTATION_LANDSCAPE)) {
                            if (callInfo.mobile.equals(conf.hostMobile)) {
                                videoView.hideCamera();
                            } else {
                                videoView.setCameraOpen(url);
                            }
                        } else {
                            videoView.showClosedState();
                        }
                    } else {
                        videoView.showLoading();
                    }
                } else {
                    String mobile = callInfo.mobile;
                    videoView.showPlaceholder(mobile, nameResolver.getDisplayName(mobile));
                    videoView.memHead.setVisibility(View.GONE);
                    callStatusLayout.setVisibility(View.VISIBLE);
                    muteIcon.setVisibility(View.GONE);
                    videoView.showLoading();
                    // "1" gets the calling icon and "0" the not-in-call icon, both with blank
                    // text. Any other value, null included, gets the not-in-call icon with the
                    // hang-up text.
                    if ("1".equals(callInfo.callStatus)) {
                        callStatusIcon.setImageResource(R.drawable.app_conf_mem_status_calling);
                        callStatusText.setText(" ");
                    } else if ("0".equals(callInfo.callStatus)) {
                        callStatusIcon.setImageResource(R.drawable.app_conf_mem_status_not_in_call);
                        callStatusText.setText(" ");
                    } else {
                        callStatusIcon.setImageResource(R.drawable.app_conf_mem_status_not_in_call);
                        callStatusText.setText(R.string.sipcall_status_hangup);
                    }
                }

                // The host marker is set for every status. callInfo.mobile must be non-null here
                // and in the status-"2" host check above.
                if (callInfo.mobile.equals(conf.hostMobile)) {
                    // 是会议主持人
                    mainIndicator.setVisibility(View.VISIBLE);
                } else {
                    mainIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition can be -1 (NO_POSITION) while an adapter change is
                    // pending, and the listener gets that value unchanged.
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            }

            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemClick(v, getAdapterPosition());
                }
                // Returning false leaves the long press unconsumed, so lifting the finger
                // afterwards also fires onClick.
                return false;
            }
        }
    }

    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Spacing goes only between tiles. With spacing s, the tiles at positions 0, 1 and 2
            // get left offsets 0, s and s. A view with no adapter position returns -1, which is
            // not 0, so it also gets the offset.
            if (position != 0) {
                outRect.left = spacing;
            }
        }

    }

}
