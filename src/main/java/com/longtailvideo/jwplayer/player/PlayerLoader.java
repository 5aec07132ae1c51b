package com.longtailvideo.jwplayer.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.util.Util;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.source.MediaUrlType;
import com.longtailvideo.jwplayer.view.DisplayView;

import java.util.Map;

/**
 * Builds and releases the one active player, content or ad, and binds it to the display view.
 */
public final class PlayerLoader implements AudioCapabilitiesReceiver.Listener {

    /**
     * Video, audio and text renderers, in the TrackSelector.TYPE_* order by which PlayerWrapper
     * indexes them.
     */
    private static final int RENDERER_COUNT = 3;

    /**
     * When set, the listener takes over preparing content players built by load().
     */
    public PlayerListener listener;
    /**
     * load() and createPlayer() replace this reference without releasing the old player; release
     * it first.
     */
    public PlayerWrapper activePlayer;
    // URL of the active player
    public String currentUrl;
    public AudioCapabilitiesReceiver receiver;

    private final Context context;
    private final Handler handler;
    private final DisplayView displayView;
    private PlayerConfig config;
    /**
     * Used until onAudioCapabilitiesChanged reports other capabilities.
     */
    private AudioCapabilities audioCapabilities = AudioCapabilities.DEFAULT_AUDIO_CAPABILITIES;

    public PlayerLoader(Context context, Handler handler, DisplayView displayView) {
        this.context = context;
        this.handler = handler;
        this.displayView = displayView;
        this.receiver = new AudioCapabilitiesReceiver(context, this);
    }

    public final void setConfig(PlayerConfig config) {
        this.config = config;
    }

    /**
     * Builds the content player and makes it the active player. With notifyListener the listener
     * attaches to it first and then calls initialize(); otherwise it is prepared here.
     *
     * @param contentType one of the Util.TYPE_* values
     * @param params      the item's source options (not needed by the sources)
     * @param position    start position in ms, -1 to start from the beginning
     */
    public final void load(String url, boolean playWhenReady, int contentType, Map<String, String> params,
                           long position, boolean notifyListener) {
        // playWhenReady is set before prepare, so playback starts as soon as the player is ready.
        activePlayer = buildPlayer(url, contentType, position);
        currentUrl = url;
        activePlayer.setPlayWhenReady(playWhenReady);
        // Without a listener the player is prepared here, even when notifyListener is true.
        if (notifyListener && listener != null) {
            listener.onPlayerCreated(activePlayer);
        } else {
            activePlayer.prepare();
        }
    }

    /**
     * Builds a prepared player that does not play yet (an ad), and makes it the active player.
     * The listener is not told.
     *
     * @param startPositionMs start position in ms, -1 to start from the beginning
     */
    public final PlayerWrapper createPlayer(String url, long startPositionMs) {
        // The content type is inferred from the URL here rather than passed in.
        activePlayer = buildPlayer(url, MediaUrlType.inferContentType(url), startPositionMs);
        currentUrl = url;
        activePlayer.prepare();
        return activePlayer;
    }

    /**
     * Finishes preparing the content player that load() built.
     *
     * @param setupData the provider's setup data, may be null (not needed by the sources)
     */
    public final void initialize(String setupData) {
        // prepare() acts only once, so this has no effect when load() already prepared the player.
        if (activePlayer != null) {
            activePlayer.prepare();
        }
    }

    /**
     * Releases the active player.
     *
     * @param stateReset true also forgets the active player and its URL
     */
    public final void release(boolean stateReset) {
        if (activePlayer != null) {
            activePlayer.release();
        }
        // Without stateReset the released player stays active; its getters then return -1 or 0.
        if (stateReset) {
            activePlayer = null;
            currentUrl = null;
        }
    }

    /**
     * Binds the display view's surface to the active player again.
     */
    public final void reattach() {
        if (activePlayer != null) {
            // The wrapper forwards the surface only once prepared and while not detached.
            activePlayer.setSurface(displayView.getHolder().getSurface());
        }
    }

    @Override
    public final void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // Used by the players built from now on
        this.audioCapabilities = audioCapabilities;
    }

    private PlayerWrapper buildPlayer(String url, int contentType, long startPositionMs) {
        ExoPlayer exoPlayer = ExoPlayer.Factory.newInstance(RENDERER_COUNT);
        PlayerWrapper player = new PlayerWrapper(exoPlayer);
        Uri uri = Uri.parse(url);
        // Only HLS gets HlsSampleSource; DASH and SmoothStreaming also go through
        // ExtractorSampleSource. The player receives the HLS format and range events.
        SampleSource source = contentType == Util.TYPE_HLS
                ? new HlsSampleSource(uri, handler, player, 0)
                : new ExtractorSampleSource(uri);
        // Order must match TYPE_VIDEO, TYPE_AUDIO and TYPE_TEXT (0, 1, 2); all three read the same
        // source.
        player.renderers = new TrackRenderer[]{
                new MediaCodecVideoTrackRenderer(context, source),
                new MediaCodecAudioTrackRenderer(source, audioCapabilities),
                new TextTrackRenderer(source, player, handler.getLooper())};
        // Captions stay off until a track is chosen
        exoPlayer.setSelectedTrack(TrackSelector.TYPE_TEXT, ExoPlayer.TRACK_DISABLED);
        // -1 skips the seek, while 0 seeks to the start.
        if (startPositionMs >= 0) {
            exoPlayer.seekTo(startPositionMs);
        }
        // The player is not prepared yet, so this only stores the surface; prepare() sends it.
        player.setSurface(displayView.getHolder().getSurface());
        return player;
    }

    public interface PlayerListener {
        void onPlayerCreated(PlayerWrapper player);
    }
}
