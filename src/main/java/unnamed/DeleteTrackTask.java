package unnamed;

import com.ralreno.myyule.dialog.ChoiceDialogFragment;
import com.ralreno.myyule.service.MusicPlayMainFragment;
import com.ralreno.myyule.service.MusicPlaybackTrack;

import java.io.File;

public class DeleteTrackTask implements DialogActionListener {

    /** Fragment that hosts the track. */
    public final MusicPlayMainFragment fragment;

    /** Track selected in the dialog. */
    public final MusicPlaybackTrack track;

    /** Local file of the track. */
    public final File file;

    /** Choice dialog that asked for confirmation. */
    public final ChoiceDialogFragment dialog;

    /**
     * Creates the dialog action for one track.
     *
     * @param fragment fragment that hosts the track
     * @param track track selected in the dialog
     * @param file local file of the track
     * @param dialog choice dialog that asked for confirmation
     */
    public DeleteTrackTask(
        MusicPlayMainFragment fragment, MusicPlaybackTrack track,
        File file, ChoiceDialogFragment dialog) {

        this.fragment = fragment;
        this.track = track;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        MusicDownloadManager.getInstance(fragment.context).removeTrack(track);
        file.delete();
        fragment.downloadTrack(track);
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
