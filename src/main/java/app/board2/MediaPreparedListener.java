/*
 * Starts playback once the asynchronous prepare started by MusicPlayer.play finishes, first
 * marking the player as prepared so that a later play call stops and resets it.
 */
package app.board2;

import android.media.MediaPlayer;

public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

    public final MusicPlayer player;

    public MediaPreparedListener(MusicPlayer musicPlayer) {
        this.player = musicPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        MusicPlayer musicPlayer = this.player;
        musicPlayer.prepared = true;
        ((MediaPlayer) musicPlayer.mediaPlayer).start();
    }
}
