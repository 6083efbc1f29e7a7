/*
 * On click, shows a confirmation dialog hosted by the bottom-sheet fragment. On confirm, it
 * removes every queued track through the music service, refreshes the fragment's list, notifies
 * the fragment's dismiss listener and closes the sheet.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import com.ralreno.myyule.dialog.PlayListBottomSheetFragment;
import com.ralreno.myyule.dialog.PlayListChoiceDialogFragment;

public class ClearQueueClickListener implements View.OnClickListener {
    public final PlayListBottomSheetFragment fragment;

    public ClearQueueClickListener(PlayListBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PlayListChoiceDialogFragment dialog = new PlayListChoiceDialogFragment();
        Bundle args = new Bundle();
        String message = "确定要清空播放队列";
        args.putString("message", message);
        dialog.setArguments(args);
        String tag = "PlayListChoiceDialogFragment";
        // The dialog is shown through the fragment's child fragment manager, so it is hosted by
        // the bottom sheet rather than directly by the activity.
        dialog.show(fragment.getChildFragmentManager(), tag);
        dialog.setListener(new ActionConfirmListener() {
            @Override
            public void onConfirm() {
                // When there is no queue, confirming does nothing and the sheet stays open.
                if (MusicUtils.getQueue() != null) {
                    IMusicService service = MusicUtils.service;
                    if (service != null) {
                        try {
                            // The range 0 to Integer.MAX_VALUE covers every position, so the whole
                            // queue is removed. A RemoteException is ignored, and the list is
                            // still refreshed and the sheet closed.
                            service.removeTracks(0, Integer.MAX_VALUE);
                        } catch (RemoteException e) {
                        }
                    }
                    fragment.adapter.notifyDataSetChanged();
                    ActionConfirmListener listener = fragment.dismissListener;
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    fragment.dismiss();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
