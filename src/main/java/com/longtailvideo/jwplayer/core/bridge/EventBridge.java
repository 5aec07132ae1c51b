/*
 * Receives player events from JavaScript in a WebView as JSON strings, turns each one into Java
 * values, and hands them to every registered listener of the matching kind. Each
 * @JavascriptInterface method parses its payload on the calling thread, then posts a Runnable to
 * the shared Handler, so listener callbacks run in post order on that Handler's thread. Listeners
 * live in one CopyOnWriteArraySet per event kind; Java code fills them through the add/remove
 * methods or, for the public sets, directly. Many events feed two listener generations: older
 * interfaces get individual fields, and V2 interfaces get one event object built by
 * EventJsonParser. Exceptions that cannot travel through JSON wait in pendingExceptions under an
 * integer id until an error event names that id.
 */
package com.longtailvideo.jwplayer.core.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.AdClickEvent;
import com.longtailvideo.jwplayer.events.AdCompanionEvent;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdRequestEvent;
import com.longtailvideo.jwplayer.events.AdSkippedEvent;
import com.longtailvideo.jwplayer.events.AdTimeEvent;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.ControlsEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.RelatedCloseEvent;
import com.longtailvideo.jwplayer.events.RelatedOpenEvent;
import com.longtailvideo.jwplayer.events.RelatedPlayEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdClickListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdClickListenerV2;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdCompanionsListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdCompleteListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdCompleteListenerV2;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdErrorListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdImpressionListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdImpressionListenerV2;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdPauseListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdPauseListenerV2;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdPlayListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdPlayListenerV2;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdRequestListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdRequestListenerV2;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdSkippedListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdSkippedListenerV2;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdStartedListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdTimeListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdTimeListenerV2;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnBeforeCompleteListener;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnBeforePlayListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnAudioTrackChangeListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnAudioTrackChangedListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnAudioTracksListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnBufferChangeListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnBufferListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnCaptionsChangeListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnCaptionsChangedListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnCaptionsListListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnCompleteListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnControlsListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnDisplayClickListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnErrorListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnErrorListenerV2;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnFirstFrameListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnFullscreenListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnIdleListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnLevelsChangedListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnLevelsListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnMetaListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnMuteListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnPauseListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnPlayListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnPlaylistCompleteListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnPlaylistItemListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnPlaylistListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnQualityChangeListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnQualityLevelsListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnRelatedCloseListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnRelatedOpenListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnRelatedPlayListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnSeekListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnSeekedListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnSetupErrorListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnTimeListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnVisualQualityListener;
import com.longtailvideo.jwplayer.events.parsing.EventJsonParser;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.VisualQuality;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.meta.Metadata;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.util.AdDefaults;
import com.longtailvideo.jwplayer.util.UrlInterceptor;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This event bridge provides a javascript interface to the player's JavaScript API
 */
public final class EventBridge {
    /**
     * Every dispatch posts to this Handler, so all listener calls run on its Looper's thread in
     * the order the events were posted. It is set once in the constructor and never checked for
     * null, so it must be non-null before JavaScript can call in.
     */
    private Handler handler;

    /**
     * Each set below holds the listeners for one event kind. CopyOnWriteArraySet lets the bridge
     * thread, the Handler thread and registering code use a set at the same time: a dispatch loop
     * iterates a snapshot, so a listener added or removed during a callback takes effect from the
     * next event. Adding the same listener twice keeps one copy. The set also accepts null, which
     * is why every dispatch loop skips null entries.
     */
    public Set<OnSetupErrorListener> setupErrorListeners       = new CopyOnWriteArraySet<OnSetupErrorListener>();
    public Set<OnPlaylistListener> playlistListeners       = new CopyOnWriteArraySet<OnPlaylistListener>();
    /**
     * Package-private, like fullscreenListeners and the adComplete, adSkipped and adError sets, so
     * code outside the package reaches these only through their add and remove methods.
     */
    Set<OnPlaylistItemListener> playlistItemListeners   = new CopyOnWriteArraySet<OnPlaylistItemListener>();
    public Set<OnPlayListener> playListeners               = new CopyOnWriteArraySet<OnPlayListener>();
    public Set<OnPauseListener> pauseListeners              = new CopyOnWriteArraySet<OnPauseListener>();
    public Set<OnBufferListener> bufferListeners             = new CopyOnWriteArraySet<OnBufferListener>();
    public Set<OnIdleListener> idleListeners               = new CopyOnWriteArraySet<OnIdleListener>();
    /**
     * Gets only the message string; errorListenersV2 gets an ErrorEvent that can also carry a Java
     * exception. dispatchError feeds both sets for every error.
     */
    public Set<OnErrorListener> errorListeners             = new CopyOnWriteArraySet<OnErrorListener>();
    public Set<OnErrorListenerV2> errorListenersV2           = new CopyOnWriteArraySet<OnErrorListenerV2>();
    public Set<OnSeekListener> seekListeners              = new CopyOnWriteArraySet<OnSeekListener>();
    public Set<OnTimeListener> timeListeners              = new CopyOnWriteArraySet<OnTimeListener>();
    Set<OnFullscreenListener> fullscreenListeners     = new CopyOnWriteArraySet<OnFullscreenListener>();
    /**
     * Fed by the same onLevels and onLevelsChanged events as levelsListeners and
     * levelsChangedListeners, and always after them within one dispatch.
     */
    public Set<OnQualityLevelsListener> qualityLevelsListeners  = new CopyOnWriteArraySet<OnQualityLevelsListener>();
    public Set<OnQualityChangeListener> qualityChangeListeners = new CopyOnWriteArraySet<OnQualityChangeListener>();
    public Set<OnLevelsListener> levelsListeners          = new CopyOnWriteArraySet<OnLevelsListener>();
    public Set<OnLevelsChangedListener> levelsChangedListeners      = new CopyOnWriteArraySet<OnLevelsChangedListener>();
    public Set<OnVisualQualityListener> visualQualityListeners   = new CopyOnWriteArraySet<OnVisualQualityListener>();
    public Set<OnAudioTracksListener> audioTracksListeners     = new CopyOnWriteArraySet<OnAudioTracksListener>();
    /**
     * Fed by onAudioTrackChanged with the same index as audioTrackChangedListeners, after those
     * have all been called.
     */
    public Set<OnAudioTrackChangeListener> audioTrackChangeListeners = new CopyOnWriteArraySet<OnAudioTrackChangeListener>();
    public Set<OnAudioTrackChangedListener> audioTrackChangedListeners = new CopyOnWriteArraySet<OnAudioTrackChangedListener>();
    public Set<OnMuteListener> muteListeners             = new CopyOnWriteArraySet<OnMuteListener>();
    public Set<OnCaptionsListListener> captionsListListeners    = new CopyOnWriteArraySet<OnCaptionsListListener>();
    /**
     * Fed by onCaptionsChanged with the same track and list as captionsChangedListeners, after
     * those have all been called.
     */
    public Set<OnCaptionsChangeListener> captionsChangeListeners  = new CopyOnWriteArraySet<OnCaptionsChangeListener>();
    public Set<OnCaptionsChangedListener> captionsChangedListeners  = new CopyOnWriteArraySet<OnCaptionsChangedListener>();
    /**
     * Ad events are split between these sets, which get tag strings and plain values, and the V2
     * sets further down, which get a parsed event object; one JavaScript call can notify both.
     */
    public Set<OnAdClickListener> adClickListeners         = new CopyOnWriteArraySet<OnAdClickListener>();
    Set<OnAdCompleteListener> adCompleteListeners      = new CopyOnWriteArraySet<OnAdCompleteListener>();
    Set<OnAdSkippedListener> adSkippedListeners       = new CopyOnWriteArraySet<OnAdSkippedListener>();
    Set<OnAdErrorListener> adErrorListeners         = new CopyOnWriteArraySet<OnAdErrorListener>();
    public Set<OnAdImpressionListener> adImpressionListeners   = new CopyOnWriteArraySet<OnAdImpressionListener>();
    public Set<OnAdTimeListener> adTimeListeners            = new CopyOnWriteArraySet<OnAdTimeListener>();
    public Set<OnAdPauseListener> adPauseListeners           = new CopyOnWriteArraySet<OnAdPauseListener>();
    public Set<OnAdPlayListener> adPlayListeners            = new CopyOnWriteArraySet<OnAdPlayListener>();
    public Set<OnMetaListener> metaListeners              = new CopyOnWriteArraySet<OnMetaListener>();
    public Set<OnPlaylistCompleteListener> playlistCompleteListeners = new CopyOnWriteArraySet<OnPlaylistCompleteListener>();
    public Set<OnCompleteListener> completeListeners         = new CopyOnWriteArraySet<OnCompleteListener>();
    public Set<OnBeforePlayListener> beforePlayListeners       = new CopyOnWriteArraySet<OnBeforePlayListener>();
    public Set<OnBeforeCompleteListener> beforeCompleteListeners  = new CopyOnWriteArraySet<OnBeforeCompleteListener>();
    public Set<OnFirstFrameListener> firstFrameListeners       = new CopyOnWriteArraySet<OnFirstFrameListener>();
    public Set<OnSeekedListener> seekedListeners             = new CopyOnWriteArraySet<OnSeekedListener>();
    public Set<OnDisplayClickListener> displayClickListeners     = new CopyOnWriteArraySet<OnDisplayClickListener>();
    public Set<OnAdRequestListener> adRequestListeners         = new CopyOnWriteArraySet<OnAdRequestListener>();
    public Set<OnAdStartedListener> adStartedListeners         = new CopyOnWriteArraySet<OnAdStartedListener>();
    public Set<OnRelatedOpenListener> relatedOpenListeners       = new CopyOnWriteArraySet<OnRelatedOpenListener>();
    public Set<OnRelatedCloseListener> relatedCloseListeners      = new CopyOnWriteArraySet<OnRelatedCloseListener>();
    public Set<OnRelatedPlayListener> relatedPlayListeners       = new CopyOnWriteArraySet<OnRelatedPlayListener>();
    public Set<OnAdClickListenerV2> adClickListenersV2        = new CopyOnWriteArraySet<OnAdClickListenerV2>();
    public Set<OnAdImpressionListenerV2> adImpressionListenersV2  = new CopyOnWriteArraySet<OnAdImpressionListenerV2>();
    public Set<OnAdCompleteListenerV2> adCompleteListenersV2     = new CopyOnWriteArraySet<OnAdCompleteListenerV2>();
    public Set<OnAdSkippedListenerV2> adSkippedListenersV2      = new CopyOnWriteArraySet<OnAdSkippedListenerV2>();
    public Set<OnAdRequestListenerV2> adRequestListenersV2       = new CopyOnWriteArraySet<OnAdRequestListenerV2>();
    public Set<OnAdTimeListenerV2> adTimeListenersV2           = new CopyOnWriteArraySet<OnAdTimeListenerV2>();
    public Set<OnAdPauseListenerV2> adPauseListenersV2          = new CopyOnWriteArraySet<OnAdPauseListenerV2>();
    public Set<OnAdPlayListenerV2> adPlayListenersV2           = new CopyOnWriteArraySet<OnAdPlayListenerV2>();
    public Set<OnControlsListener> controlsListeners          = new CopyOnWriteArraySet<OnControlsListener>();
    public Set<OnBufferChangeListener> bufferChangeListeners     = new CopyOnWriteArraySet<OnBufferChangeListener>();
    public Set<OnAdCompanionsListener> adCompanionsListeners     = new CopyOnWriteArraySet<OnAdCompanionsListener>();

    // Pass non-JSON-serializable data using these counter/map pairs
    public int lastExceptionId = 0;
    /**
     * Holds exceptions under integer ids, with lastExceptionId as the counter for new ids. onError
     * takes out the entry whose id the JavaScript payload names, so a stored exception is
     * delivered at most once and an id is never matched twice.
     */
    public Map<Integer,Exception> pendingExceptions = new HashMap<Integer, Exception>();

    /**
     * Overload for payloads that carry only the state: parses the whole string and reads oldstate
     * from its top level. Malformed JSON throws JSONException to the caller.
     */
    private static PlayerState parseState(String json) throws JSONException {
        return parseState(new JSONObject(json));
    }

    /**
     * Reads the required oldstate field; if it is missing, getString throws JSONException and the
     * calling event method drops the event.
     */
    private static PlayerState parseState(JSONObject json) throws JSONException {
        // Upper-casing with Locale.US keeps the mapping the same on every device locale, where a
        // Turkish locale would otherwise turn i into a dotted capital letter and break the enum
        // lookup.
        String oldState = json.getString("oldstate").toUpperCase(Locale.US);
        // valueOf needs the exact constant name, so {"oldstate":"buffering"} is looked up as
        // BUFFERING.
        return PlayerState.valueOf(oldState);
    }

    /**
     * The handler decides which thread every listener callback runs on; the constructor does
     * nothing else, so every listener set starts empty.
     */
    public EventBridge(Handler handler) {
        this.handler = handler;
    }

    /**
     * Needs a JSON object with a message field. Parsing happens here on the calling thread, and
     * only the extracted string is captured by the Runnable for the Handler thread.
     */
    @JavascriptInterface
    public void onSetupError(String data) {
        try {
            final JSONObject eventData = new JSONObject(data);
            final String message = eventData.getString("message");
            // The anonymous Runnable can capture only final locals, which is why every parsed
            // value in this class is declared final before its post.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Iterates a snapshot of the set; entries are null only when null was added,
                    // and those are skipped.
                    for (OnSetupErrorListener listener : setupErrorListeners) {
                        if (listener != null)
                            listener.onSetupError(message);
                    }
                }
            });
        } catch (JSONException e) {
            // Bad JSON or a missing message is only logged; nothing is posted and no listener
            // hears of the failure.
            e.printStackTrace();
        }
    }

    /**
     * There is no catch here: PlaylistItem.listFromJson alone decides how a malformed string is
     * handled, and anything it throws goes back to the JavaScript caller.
     */
    @JavascriptInterface
    public void onPlaylist(String data) {
        final List<PlaylistItem> playlist = PlaylistItem.listFromJson(data);
        // Unwrap the urls of each playlist item
        for (PlaylistItem item : playlist) {
            // Done on the calling thread before the post, so the URL work is finished before any
            // listener sees the list.
            UrlInterceptor.unwrapItemUrls(item);
        }
        // Every listener receives the same List instance, so a listener that changes it changes
        // what later listeners see.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnPlaylistListener listener : playlistListeners) {
                    if (listener != null) {
                        listener.onPlaylist(playlist);
                    }
                }
            }
        });
    }

    /**
     * Needs an integer index and an item object; if either is missing, the event is dropped and
     * only logged.
     */
    @JavascriptInterface
    public void onPlaylistItem(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            // org.json's getInt also accepts numeric strings and truncates decimals, so "3" and
            // 3.9 both yield index 3.
            final int index = eventData.getInt("index");
            final PlaylistItem item = PlaylistItem.parseJson(eventData.getJSONObject("item"));
            // Unwrap the urls of the item
            UrlInterceptor.unwrapItemUrls(item);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnPlaylistItemListener listener : playlistItemListeners) {
                        if (listener != null) {
                            listener.onPlaylistItem(index, item);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners get the state taken from the payload's oldstate field, not any state tracked on
     * the Java side.
     */
    @JavascriptInterface
    public void onPlay(String data) {
        try {
            // Uses the string overload, so the payload must be valid JSON with oldstate at its top
            // level.
            final PlayerState oldState = parseState(data);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnPlayListener listener : playListeners) {
                        if (listener != null)
                            listener.onPlay(oldState);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as onPlay: oldstate is parsed here and passed unchanged to each pause listener.
     */
    @JavascriptInterface
    public void onPause(String data) {
        try {
            final PlayerState oldState = parseState(data);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnPauseListener listener : pauseListeners) {
                        if (listener != null)
                            listener.onPause(oldState);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as onPlay, for buffer listeners.
     */
    @JavascriptInterface
    public void onBuffer(String data) {
        try {
            final PlayerState oldState = parseState(data);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnBufferListener listener : bufferListeners) {
                        if (listener != null)
                            listener.onBuffer(oldState);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as onPlay, for idle listeners.
     */
    @JavascriptInterface
    public void onIdle(String data) {
        try {
            final PlayerState oldState = parseState(data);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnIdleListener listener : idleListeners) {
                        if (listener != null)
                            listener.onIdle(oldState);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a message string; exceptionIdentifier is optional and links the error to a Java
     * exception stored earlier in pendingExceptions.
     */
    @JavascriptInterface
    public void onError(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            String message = eventData.getString("message");
            // A default of -1 stands for "no exception attached". Example:
            // {"message":"Fail","exceptionIdentifier":4} takes the exception stored under 4, while
            // {"message":"Fail"} passes null.
            int exceptionId = eventData.optInt("exceptionIdentifier", -1);

            Exception e = null;
            if (exceptionId != -1) {
                // remove rather than get, so the map drops the exception once it is delivered; an
                // id with no entry yields null, and the error still goes out without an exception.
                e = pendingExceptions.remove(exceptionId);
            }

            // Hands off to the same public path Java code can call directly, so both sources
            // notify listeners the same way.
            dispatchError(message, e);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so Java code can report an error without going through JSON. It makes two posts:
     * message-only listeners first, then V2 listeners. A Handler runs undelayed posts in the order
     * they were made, so every V1 listener returns before any V2 listener starts.
     */
    public void dispatchError(final String message, Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnErrorListener listener : errorListeners) {
                    if (listener != null) {
                        listener.onError(message);
                    }
                }
            }
        });

        // Built once on the calling thread, so all V2 listeners share one ErrorEvent, whose
        // exception may be null.
        final ErrorEvent event = new ErrorEvent(message, e);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnErrorListenerV2 listener : errorListenersV2) {
                    if (listener != null)
                        listener.onError(event);
                }
            }
        });
    }

    /**
     * Needs integer position and offset fields; both are passed unchanged, and org.json truncates
     * decimals, so a position of 12.7 arrives as 12.
     */
    @JavascriptInterface
    public void onSeek(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            final int position = eventData.getInt("position");
            final int offset = eventData.getInt("offset");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnSeekListener listener : seekListeners) {
                        if (listener != null)
                            listener.onSeek(position, offset);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs position and duration; both must be present or the event is dropped.
     */
    @JavascriptInterface
    public void onTime(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            // Duration values arrive as strings
            final long position = AdDefaults.parseDuration(eventData.getString("position"));
            final long duration = AdDefaults.parseDuration(eventData.getString("duration"));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnTimeListener listener : timeListeners) {
                        if (listener != null) {
                            listener.onTime(position, duration);
                        }
                    }
                }
            });

        } catch (JSONException e) {
            // Both catch blocks only log, so a missing field or a value parseDuration rejects
            // drops this time update without notifying anyone.
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a fullscreen field; org.json's getBoolean also accepts the strings "true" and "false"
     * in any case.
     */
    @JavascriptInterface
    public void onFullscreen(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            final boolean fullscreen = eventData.getBoolean("fullscreen");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnFullscreenListener listener : fullscreenListeners) {
                        if (listener != null)
                            listener.onFullscreen(fullscreen);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * QualityLevel.parseJson gets the whole event object and decides which fields it reads.
     */
    @JavascriptInterface
    public void onLevels(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            final List<QualityLevel> levels = QualityLevel.parseJson(eventData);

            // Both loops run in one Runnable, so levels listeners are called before quality-levels
            // listeners, and an exception from a levels listener stops the second loop too.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLevelsListener listener : levelsListeners) {
                        if (listener != null)
                            listener.onLevels(levels);
                    }
                    for (OnQualityLevelsListener listener : qualityLevelsListeners) {
                        if (listener != null)
                            listener.onQualityLevels(levels);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an integer currentQuality, which goes to both the newer and the deprecated listener
     * sets.
     */
    @JavascriptInterface
    public void onLevelsChanged(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            final int currentQuality = eventData.getInt("currentQuality");
            // One Runnable feeds both sets with the same index: levelsChanged listeners first,
            // then qualityChange listeners.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLevelsChangedListener listener : levelsChangedListeners) {
                        if (listener != null)
                            listener.onLevelsChanged(currentQuality);
                    }
                    for (OnQualityChangeListener listener : qualityChangeListeners) {
                        if (listener != null)
                            listener.onQualityChange(currentQuality);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs mode, reason and label fields; any of them missing drops the event. label must hold a
     * JSON object, not a string, because it is parsed as a QualityLevel.
     */
    @JavascriptInterface
    public void onVisualQuality(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            // Only "manual", in any case, gives MANUAL; every other mode string, including an
            // empty one, gives AUTO.
            VisualQuality.Mode mode = eventData.getString("mode").equalsIgnoreCase("manual") ? VisualQuality.Mode.MANUAL : VisualQuality.Mode.AUTO;
            String reasonStr = eventData.getString("reason");
            // Compared case-insensitively: "Initial Choice" gives INITIAL, "api" gives API, "auto"
            // gives AUTO, and any other text such as "bandwidth" falls through to UNKNOWN rather
            // than failing.
            VisualQuality.Reason reason = reasonStr.equalsIgnoreCase("initial choice") ? VisualQuality.Reason.INITIAL :
                    reasonStr.equalsIgnoreCase("api") ? VisualQuality.Reason.API :
                            reasonStr.equalsIgnoreCase("auto") ? VisualQuality.Reason.AUTO :
                                    VisualQuality.Reason.UNKNOWN;
            QualityLevel level = QualityLevel.fromJson(eventData.getJSONObject("label"));

            // Built once before the post, so every listener receives the same VisualQuality
            // instance.
            final VisualQuality vq = new VisualQuality(mode, reason, level);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnVisualQualityListener listener : visualQualityListeners) {
                        if (listener != null)
                            listener.onVisualQuality(vq);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * AudioTrack.parseJson gets the whole event object; the resulting list is shared by all
     * listeners.
     */
    @JavascriptInterface
    public void onAudioTracks(String data) {
        try {
            final JSONObject eventData = new JSONObject(data);
            final List<AudioTrack> tracks = AudioTrack.parseJson(eventData);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAudioTracksListener listener : audioTracksListeners) {
                        if (listener != null)
                            listener.onAudioTracks(tracks);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an integer currentTrack, which both listener sets receive.
     */
    @JavascriptInterface
    public void onAudioTrackChanged(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            final int currentTrack = eventData.getInt("currentTrack");
            // Newer audioTrackChanged listeners are called first, then the deprecated
            // audioTrackChange listeners, in one Runnable.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAudioTrackChangedListener listener : audioTrackChangedListeners) {
                        if (listener != null)
                            listener.onAudioTrackChanged(currentTrack);
                    }
                    for (OnAudioTrackChangeListener listener : audioTrackChangeListeners) {
                        if (listener != null)
                            listener.onAudioTrackChange(currentTrack);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The boolean is read from the mute key.
     */
    @JavascriptInterface
    public void onMute(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            final boolean muteState = eventData.getBoolean("mute");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnMuteListener listener : muteListeners) {
                        if (listener != null)
                            listener.onMute(muteState);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like onPlaylist, the raw string goes straight to Caption.listFromJson and there is no catch,
     * so its handling of bad input decides what happens.
     */
    @JavascriptInterface
    public void onCaptionsList(String data) {
        final List<Caption> captionsList = Caption.listFromJson(data);
        // The null check means a null list skips URL processing, but the post still happens and
        // listeners then receive null.
        if (captionsList != null) UrlInterceptor.unwrapCaptionUrls(captionsList);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnCaptionsListListener listener : captionsListListeners) {
                    if (listener != null)
                        listener.onCaptionsList(captionsList);
                }
            }
        });
    }

    /**
     * Needs an integer track and a tracks array; unlike onCaptionsList, a missing field here drops
     * the whole event.
     */
    @JavascriptInterface
    public void onCaptionsChanged(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            final int track = eventData.getInt("track");
            final List<Caption> captions = Caption.listFromJson(eventData.getJSONArray("tracks"));
            if (captions != null) UrlInterceptor.unwrapCaptionUrls(captions);
            // Both sets receive the same track and list, captionsChanged listeners first, then the
            // deprecated captionsChange listeners.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnCaptionsChangedListener listener : captionsChangedListeners) {
                        if (listener != null)
                            listener.onCaptionsChanged(track, captions);
                    }
                    for (OnCaptionsChangeListener listener : captionsChangeListeners) {
                        if (listener != null)
                            listener.onCaptionsChange(track, captions);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in two independent stages: the V1 stage reads tag and notifies adClickListeners, then
     * EventJsonParser builds an AdClickEvent for the V2 listeners.
     */
    @JavascriptInterface
    public void onAdClick(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            // tag is required for the V1 stage only; without it, V1 listeners are skipped while V2
            // listeners still get notified.
            final String tag = eventData.getString("tag");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAdClickListener listener : adClickListeners) {
                        if (listener != null)
                            listener.onAdClick(tag);
                    }
                }
            });
        } catch (JSONException e) {
            // Only logs, so the method goes on to the V2 stage even after malformed input.
            e.printStackTrace();
        }

        // EventJsonParser parses the raw string again on its own, outside any try, so its own
        // handling of bad input decides what V2 listeners receive.
        final AdClickEvent event = EventJsonParser.parseAdClick(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnAdClickListenerV2 listener : adClickListenersV2) {
                    if (listener != null)
                        listener.onAdClick(event);
                }
            }
        });
    }

    /**
     * Same two-stage flow as onAdClick: tag for V1 listeners, a parsed AdCompleteEvent for V2
     * listeners.
     */
    @JavascriptInterface
    public void onAdComplete(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            final String tag = eventData.getString("tag");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAdCompleteListener listener : adCompleteListeners) {
                        if (listener != null)
                            listener.onAdComplete(tag);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final AdCompleteEvent event = EventJsonParser.parseAdComplete(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnAdCompleteListenerV2 listener : adCompleteListenersV2) {
                    if (listener != null)
                        listener.onAdComplete(event);
                }
            }
        });
    }

    /**
     * Same two-stage flow as onAdClick, for skipped ads.
     */
    @JavascriptInterface
    public void onAdSkipped(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            final String tag = eventData.getString("tag");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAdSkippedListener listener : adSkippedListeners) {
                        if (listener != null)
                            listener.onAdSkipped(tag);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final AdSkippedEvent event = EventJsonParser.parseAdSkipped(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnAdSkippedListenerV2 listener : adSkippedListenersV2) {
                    if (listener != null)
                        listener.onAdSkipped(event);
                }
            }
        });
    }

    /**
     * Notifies only the V1 ad error set. tag is required; message is optional and becomes
     * "unknown" when absent.
     */
    @JavascriptInterface
    public void onAdError(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            final String tag = eventData.getString("tag");
            final String message = eventData.optString("message", "unknown");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAdErrorListener listener : adErrorListeners) {
                        if (listener != null)
                            listener.onAdError(tag, message);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The V1 stage needs tag, creativetype and adposition, all lower-case keys; if any is missing,
     * V1 listeners are skipped while the V2 stage still runs.
     */
    @JavascriptInterface
    public void onAdImpression(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            final String tag = eventData.getString("tag");
            final String creativeType = eventData.getString("creativetype");
            final String adPosition = eventData.getString("adposition");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAdImpressionListener listener : adImpressionListeners) {
                        if (listener != null)
                            listener.onAdImpression(tag, creativeType, adPosition);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final AdImpressionEvent event = EventJsonParser.parseAdImpression(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnAdImpressionListenerV2 listener : adImpressionListenersV2) {
                    if (listener != null)
                        listener.onAdImpression(event);
                }
            }
        });
    }

    /**
     * Same two-stage pattern, with the timing conversion from onTime added to the V1 stage.
     */
    @JavascriptInterface
    public void onAdTime(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            final String tag = eventData.getString("tag");
            // Duration values arrive as strings
            final long position = AdDefaults.parseDuration(eventData.getString("position"));
            final long duration = AdDefaults.parseDuration(eventData.getString("duration"));
            // sequence is optional; -1 is passed when the payload has none.
            final int sequence = eventData.optInt("sequence", -1);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAdTimeListener listener : adTimeListeners) {
                        if (listener != null)
                            listener.onAdTime(tag, position, duration, sequence);
                    }
                }
            });
        } catch (JSONException e) {
            // Either failure skips only the V1 listeners; the V2 parse below still runs.
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        final AdTimeEvent event = EventJsonParser.parseAdTime(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnAdTimeListenerV2 listener : adTimeListenersV2) {
                    if (listener != null)
                        listener.onAdTime(event);
                }
            }
        });
    }

    /**
     * The V1 stage needs tag and oldstate; parseState is given the already-parsed object, so the
     * string is not parsed a second time for it.
     */
    @JavascriptInterface
    public void onAdPause(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            final String tag = eventData.getString("tag");
            final PlayerState oldState = parseState(eventData);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAdPauseListener listener : adPauseListeners) {
                        if (listener != null)
                            listener.onAdPause(tag, oldState);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The V2 event comes from a separate parse of the raw string, done whatever happened in
        // the V1 stage.
        final AdPauseEvent event = EventJsonParser.parseAdPause(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnAdPauseListenerV2 listener : adPauseListenersV2) {
                    if (listener != null)
                        listener.onAdPause(event);
                }
            }
        });
    }

    /**
     * Same flow as onAdPause, for ad play events.
     */
    @JavascriptInterface
    public void onAdPlay(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            final String tag = eventData.getString("tag");
            final PlayerState oldState = parseState(eventData);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAdPlayListener listener : adPlayListeners) {
                        if (listener != null)
                            listener.onAdPlay(tag, oldState);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final AdPlayEvent event = EventJsonParser.parseAdPlay(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnAdPlayListenerV2 listener : adPlayListenersV2) {
                    if (listener != null)
                        listener.onAdPlay(event);
                }
            }
        });
    }

    /**
     * Needs a meta object in the payload, which Metadata.parseJson turns into a Metadata value
     * before it is handed to dispatchMeta.
     */
    @JavascriptInterface
    public void onMeta(String data) {
        try {
            JSONObject metaJson = new JSONObject(data).getJSONObject("meta");
            dispatchMeta(Metadata.parseJson(metaJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so Java code can push metadata without JSON; the given instance is shared by every
     * meta listener.
     */
    public void dispatchMeta(final Metadata metadata) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnMetaListener listener : metaListeners) {
                    if (listener != null)
                        listener.onMeta(metadata);
                }
            }
        });
    }

    /**
     * The payload is ignored: this event carries no data, only the signal.
     */
    @JavascriptInterface
    public void onPlaylistComplete(String data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnPlaylistCompleteListener listener : playlistCompleteListeners) {
                    if (listener != null)
                        listener.onPlaylistComplete();
                }
            }
        });
    }

    /**
     * Payload ignored, as in onPlaylistComplete.
     */
    @JavascriptInterface
    public void onComplete(String data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnCompleteListener listener : completeListeners) {
                    if (listener != null)
                        listener.onComplete();
                }
            }
        });
    }

    /**
     * Payload ignored; listeners are called with no arguments.
     */
    @JavascriptInterface
    public void onBeforePlay(String data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnBeforePlayListener listener : beforePlayListeners) {
                    if (listener != null)
                        listener.onBeforePlay();
                }
            }
        });
    }

    /**
     * Payload ignored; listeners are called with no arguments.
     */
    @JavascriptInterface
    public void onBeforeComplete(String data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnBeforeCompleteListener listener : beforeCompleteListeners) {
                    if (listener != null)
                        listener.onBeforeComplete();
                }
            }
        });
    }

    /**
     * Needs an integer loadTime, truncated by org.json if it arrives as a decimal.
     */
    @JavascriptInterface
    public void onFirstFrame(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            final int loadTime = eventData.getInt("loadTime");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnFirstFrameListener listener : firstFrameListeners) {
                        if (listener != null)
                            listener.onFirstFrame(loadTime);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Payload ignored; unlike onSeek, listeners get no positions.
     */
    @JavascriptInterface
    public void onSeeked(String data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnSeekedListener listener : seekedListeners) {
                    if (listener != null)
                        listener.onSeeked();
                }
            }
        });
    }

    /**
     * Payload ignored; listeners are called with no arguments.
     */
    @JavascriptInterface
    public void onDisplayClick(String data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnDisplayClickListener listener : displayClickListeners) {
                    if (listener != null)
                        listener.onDisplayClick();
                }
            }
        });
    }

    /**
     * The V1 stage needs tag and adposition; the V2 stage parses the raw string on its own.
     */
    @JavascriptInterface
    public void onAdRequest(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            final String tag = eventData.getString("tag");
            final String adPosition = eventData.getString("adposition");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAdRequestListener listener : adRequestListeners) {
                        if (listener != null)
                            listener.onAdRequest(tag, adPosition);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final AdRequestEvent event = EventJsonParser.parseAdRequest(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnAdRequestListenerV2 listener : adRequestListenersV2) {
                    if (listener != null)
                        listener.onAdRequest(event);
                }
            }
        });
    }

    /**
     * Notifies only the V1 set, which needs tag and creativetype; there is no V2 counterpart here.
     */
    @JavascriptInterface
    public void onAdStarted(String data) {
        try {
            JSONObject eventData = new JSONObject(data);
            final String tag = eventData.getString("tag");
            final String creativeType = eventData.getString("creativetype");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAdStartedListener listener : adStartedListeners) {
                        if (listener != null)
                            listener.onAdStarted(tag, creativeType);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single stage: EventJsonParser parses the raw string and there is no catch here, so its
     * handling of bad input decides the outcome.
     */
    @JavascriptInterface
    public void onRelatedOpen(String data) {
        final RelatedOpenEvent event = EventJsonParser.parseRelatedOpen(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnRelatedOpenListener listener : relatedOpenListeners) {
                    if (listener != null)
                        listener.onRelatedOpen(event);
                }
            }
        });
    }

    /**
     * Same single-stage flow as onRelatedOpen.
     */
    @JavascriptInterface
    public void onRelatedClose(String data) {
        final RelatedCloseEvent event = EventJsonParser.parseRelatedClose(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnRelatedCloseListener listener : relatedCloseListeners) {
                    if (listener != null)
                        listener.onRelatedClose(event);
                }
            }
        });
    }

    /**
     * Same single-stage flow as onRelatedOpen.
     */
    @JavascriptInterface
    public void onRelatedPlay(String data) {
        final RelatedPlayEvent event = EventJsonParser.parseRelatedPlay(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnRelatedPlayListener listener : relatedPlayListeners) {
                    if (listener != null)
                        listener.onRelatedPlay(event);
                }
            }
        });
    }

    /**
     * Single stage, like the related events: the parsed ControlsEvent is shared by every listener.
     */
    @JavascriptInterface
    public void onControls(String data) {
        final ControlsEvent event = EventJsonParser.parseControls(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnControlsListener listener : controlsListeners) {
                    if (listener != null)
                        listener.onControls(event);
                }
            }
        });
    }

    /**
     * Single stage: one parsed BufferChangeEvent is shared by every listener.
     */
    @JavascriptInterface
    public void onBufferChange(String data) {
        final BufferChangeEvent event = EventJsonParser.parseBufferChange(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnBufferChangeListener listener : bufferChangeListeners) {
                    if (listener != null)
                        listener.onBufferChange(event);
                }
            }
        });
    }

    /**
     * Single stage: the payload goes to EventJsonParser.parseAdCompanion and the resulting event
     * is shared by every listener.
     */
    @JavascriptInterface
    public void onAdCompanions(String data) {
        final AdCompanionEvent event = EventJsonParser.parseAdCompanion(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnAdCompanionsListener listener : adCompanionsListeners) {
                    if (listener != null)
                        listener.onAdCompanions(event);
                }
            }
        });
    }

    /** Player API **/
    public void addPlaylistListener(OnPlaylistListener onPlaylistListener) {
        // Set.add ignores a listener that is already registered, so registering twice still gives
        // one callback per event. A null argument is stored, and the dispatch loops skip it.
        playlistListeners.add(onPlaylistListener);
    }

    public void addPlaylistItemListener(OnPlaylistItemListener listener) {
        playlistItemListeners.add(listener);
    }

    /**
     * Returns true only if the listener was registered; removing it during a callback does not
     * stop a dispatch already iterating its snapshot.
     */
    public boolean removePlaylistItemListener(OnPlaylistItemListener listener) {
        return playlistItemListeners.remove(listener);
    }

    public void addPlayListener(OnPlayListener onPlayListener) {
        playListeners.add(onPlayListener);
    }

    public void addPauseListener(OnPauseListener onPauseListener) {
        pauseListeners.add(onPauseListener);
    }

    public void addBufferListener(OnBufferListener onBufferListener) {
        bufferListeners.add(onBufferListener);
    }

    public void addIdleListener(OnIdleListener onIdleListener) {
        idleListeners.add(onIdleListener);
    }

    public void addTimeListener(OnTimeListener onTimeListener) {
        timeListeners.add(onTimeListener);
    }

    public void addFullscreenListener(OnFullscreenListener onFullscreenListener) {
        fullscreenListeners.add(onFullscreenListener);
    }

    /**
     * Returns whether the listener was registered; the set is package-private, so this is the
     * outside way to unregister.
     */
    public boolean removeFullscreenListener(OnFullscreenListener onFullscreenListener) {
        return fullscreenListeners.remove(onFullscreenListener);
    }

    /**
     * Listeners added here are still fed by onLevels, always after every levels listener has run.
     */
    @Deprecated
    public void addQualityLevelsListener(OnQualityLevelsListener onQualityLevelsListener) {
        qualityLevelsListeners.add(onQualityLevelsListener);
    }

    /**
     * Listeners added here are still fed by onLevelsChanged, after every levelsChanged listener.
     */
    @Deprecated
    public void addQualityChangeListener(OnQualityChangeListener onQualityChangeListener) {
        qualityChangeListeners.add(onQualityChangeListener);
    }

    public void addVisualQualityListener(OnVisualQualityListener onVisualQualityListener) {
        visualQualityListeners.add(onVisualQualityListener);
    }

    public void addAudioTracksListener(OnAudioTracksListener onAudioTracksListener) {
        audioTracksListeners.add(onAudioTracksListener);
    }

    /**
     * Listeners added here are still fed by onAudioTrackChanged, after every audioTrackChanged
     * listener.
     */
    @Deprecated
    public void addAudioTrackChangeListener(OnAudioTrackChangeListener onAudioTrackChangeListener) {
        audioTrackChangeListeners.add(onAudioTrackChangeListener);
    }

    public void addMuteListener(OnMuteListener onMuteListener) {
        muteListeners.add(onMuteListener);
    }

    public void addCaptionsListListener(OnCaptionsListListener onCaptionsListListener) {
        captionsListListeners.add(onCaptionsListListener);
    }

    /**
     * Listeners added here are still fed by onCaptionsChanged, after every captionsChanged
     * listener.
     */
    @Deprecated
    public void addCaptionsChangeListener(OnCaptionsChangeListener onCaptionsChangeListener) {
        captionsChangeListeners.add(onCaptionsChangeListener);
    }

    /** Advertising API **/

    public void addAdCompleteListener(OnAdCompleteListener onAdCompleteListener) {
        // Registers for the tag-only V1 callback; V2 listeners go straight into the public
        // adCompleteListenersV2 set.
        adCompleteListeners.add(onAdCompleteListener);
    }

    /**
     * Returns whether the listener was registered.
     */
    public boolean removeAdCompleteListener(OnAdCompleteListener listener) {
        return adCompleteListeners.remove(listener);
    }

    public void addAdSkippedListener(OnAdSkippedListener onAdSkippedListener) {
        // V1 tag-only callback; the V2 set is reached directly.
        adSkippedListeners.add(onAdSkippedListener);
    }

    public boolean removeAdSkippedListener(OnAdSkippedListener listener) {
        return adSkippedListeners.remove(listener);
    }

    public void addAdErrorListener(OnAdErrorListener onAdErrorListener) {
        // Ad errors have only this V1 set, so this is the sole way to hear them from outside the
        // package.
        adErrorListeners.add(onAdErrorListener);
    }

    public boolean removeAdErrorListener(OnAdErrorListener listener) {
        return adErrorListeners.remove(listener);
    }

    public void addAdTimeListener(OnAdTimeListener onAdTimeListener) {
        // V1 callback with tag, converted position and duration, and sequence, where -1 means the
        // payload had none.
        adTimeListeners.add(onAdTimeListener);
    }

    public void addCompleteListener(OnCompleteListener onCompleteListener) {
        // Complete events carry no data, so listeners are called with no arguments.
        completeListeners.add(onCompleteListener);
    }

    public void addBeforePlayListener(OnBeforePlayListener onBeforePlayListener) {
        beforePlayListeners.add(onBeforePlayListener);
    }

    public void addDisplayClickListener(OnDisplayClickListener onDisplayClickListener) {
        displayClickListeners.add(onDisplayClickListener);
    }
}
