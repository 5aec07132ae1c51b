/*
 * Blocks the thread that runs it, checking every 200 ms until the controller has a player, then
 * seeks it to the position in ms. An interrupt ends the wait without seeking.
 */
package com.longtailvideo.jwplayer.core.playback;

public final class SeekWhenReadyRunnable implements Runnable {
    final PlaybackController controller;
    final long seekPosition;

    public SeekWhenReadyRunnable(PlaybackController controller, long seekPosition) {
        this.controller = controller;
        this.seekPosition = seekPosition;
    }

    @Override
    public final void run() {
        try {
            while (this.controller.player == null) {
                Thread.sleep(200);
            }
            this.controller.player.seekTo(this.seekPosition);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
