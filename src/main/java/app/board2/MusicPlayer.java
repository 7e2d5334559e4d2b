/*
 * Holds an Object field that is either an Android MediaPlayer or, through the first constructor, a
 * BottomSheetBehavior, with prepared as a matching flag. The no-argument constructor sets up a
 * non-looping, full-volume music player. play stops and resets a prepared player, builds an asset
 * path from the pack category, opens it as a file descriptor and starts an asynchronous prepare.
 * MediaPreparedListener then sets prepared and starts playback. Code that casts mediaPlayer works
 * only on a holder built by the no-argument constructor.
 */
package app.board2;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;

import app.core.Features;

import com.dorravia.yourwordlib.BoardActivity;
import com.dorravia.yourwordlib.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;

public final class MusicPlayer {

    public Object mediaPlayer;
    public boolean prepared;

    // the same holder is also used for a bottom sheet behavior and its flag
    public MusicPlayer(BottomSheetBehavior bottomSheetBehavior, boolean prepared) {
        this.mediaPlayer = bottomSheetBehavior;
        this.prepared = prepared;
    }

    public MusicPlayer() {
        MediaPlayer player = new MediaPlayer();
        this.mediaPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ((MediaPlayer) this.mediaPlayer).setVolume(1.0f, 1.0f);
        ((MediaPlayer) this.mediaPlayer).setLooping(false);
        this.prepared = false;
    }

    public final void play(BoardActivity activity, String songName) {
        // stop and reset return a prepared player to the idle state that setDataSource requires.
        if (this.prepared) {
            ((MediaPlayer) this.mediaPlayer).stop();
            ((MediaPlayer) this.mediaPlayer).reset();
        }
        try {
            Resources res = activity.getResources();
            // The pack category is packId divided by one million: packId 1000005 gives 1
            // (audio_folder_en) and 7000000 gives 7 (audio_folder_he).
            int category = Features.packId / 1000000;
            int packNameRes;
            switch (category) {
                case 1:
                    packNameRes = R.string.audio_folder_en;
                    break;
                case 7:
                    packNameRes = R.string.audio_folder_he;
                    break;
                default:
                    // For other categories the id stays 0, and getString(0) throws
                    // Resources.NotFoundException, which the IOException handler does not catch.
                    packNameRes = 0;
                    break;
            }
            String pathFormat = "%s/%s.mp3";
            String folderName = res.getString(packNameRes);
            // A folder name F and a song name S give the asset path F/S.mp3.
            String filePath = String.format(pathFormat, folderName, songName);
            // openFd works only for assets stored uncompressed in the APK.
            AssetFileDescriptor afd = activity.getAssets().openFd(filePath);
            try {
                ((MediaPlayer) this.mediaPlayer).setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
            } finally {
                // The descriptor is closed in finally, right after setDataSource, even if that
                // call throws.
                afd.close();
            }
            ((MediaPlayer) this.mediaPlayer).setOnPreparedListener(new MediaPreparedListener(this));
            ((MediaPlayer) this.mediaPlayer).prepareAsync();
        } catch (IOException e) {
            // A missing asset or a failed data source is only logged, and no prepare is started.
            e.printStackTrace();
        }
    }
}
