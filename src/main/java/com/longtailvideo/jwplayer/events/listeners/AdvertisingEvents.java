package com.longtailvideo.jwplayer.events.listeners;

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

/**
 * Listeners for the advertising events that EventBridge dispatches. The V2 listeners receive the
 * whole parsed event; the others receive single values. tag is the ad tag URL.
 */
public interface AdvertisingEvents {

    /**
     * The plain listeners get only the tag. The V2 event for the same click also carries the ad
     * source and creative type.
     */
    interface OnAdClickListener {
        void onAdClick(String tag);
    }

    interface OnAdClickListenerV2 {
        void onAdClick(AdClickEvent event);
    }

    interface OnAdCompanionsListener {
        void onAdCompanions(AdCompanionEvent event);
    }

    interface OnAdCompleteListener {
        void onAdComplete(String tag);
    }

    interface OnAdCompleteListenerV2 {
        void onAdComplete(AdCompleteEvent event);
    }

    /**
     * Errors have no V2 form; the message arrives as plain text.
     */
    interface OnAdErrorListener {
        void onAdError(String tag, String message);
    }

    /**
     * adPosition arrives here as a String, while AdImpressionEvent holds it as an AdPosition enum.
     */
    interface OnAdImpressionListener {
        void onAdImpression(String tag, String creativeType, String adPosition);
    }

    interface OnAdImpressionListenerV2 {
        void onAdImpression(AdImpressionEvent event);
    }

    /**
     * This gets only the state that was left. AdPauseEvent also carries the new state.
     */
    interface OnAdPauseListener {
        void onAdPause(String tag, PlayerState oldState);
    }

    interface OnAdPauseListenerV2 {
        void onAdPause(AdPauseEvent event);
    }

    interface OnAdPlayListener {
        void onAdPlay(String tag, PlayerState oldState);
    }

    interface OnAdPlayListenerV2 {
        void onAdPlay(AdPlayEvent event);
    }

    interface OnAdRequestListener {
        void onAdRequest(String tag, String adPosition);
    }

    interface OnAdRequestListenerV2 {
        void onAdRequest(AdRequestEvent event);
    }

    interface OnAdSkippedListener {
        void onAdSkipped(String tag);
    }

    interface OnAdSkippedListenerV2 {
        void onAdSkipped(AdSkippedEvent event);
    }

    /**
     * This has no V2 form; only the tag and creative type are delivered.
     */
    interface OnAdStartedListener {
        void onAdStarted(String tag, String creativeType);
    }

    /**
     * position and duration are in milliseconds; sequence is -1 when unknown.
     */
    interface OnAdTimeListener {
        /**
         * position comes before duration here, the reverse of the AdTimeEvent constructor.
         */
        void onAdTime(String tag, long position, long duration, int sequence);
    }

    interface OnAdTimeListenerV2 {
        void onAdTime(AdTimeEvent event);
    }

    interface OnBeforeCompleteListener {
        void onBeforeComplete();
    }

    interface OnBeforePlayListener {
        void onBeforePlay();
    }
}
