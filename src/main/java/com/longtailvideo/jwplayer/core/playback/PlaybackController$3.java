package com.longtailvideo.jwplayer.core.playback;

public final class PlaybackController$3 implements Runnable {
    final PlaybackController controller;
    final long seekPosition;

    public PlaybackController$3(PlaybackController controller, long duration) {
        this.controller = controller;
        this.seekPosition = duration;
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
