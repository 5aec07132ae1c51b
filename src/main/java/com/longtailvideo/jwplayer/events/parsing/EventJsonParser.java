/*
 * Converts JSON strings into typed ad, buffer, controls and related-content event objects, one
 * stateless static method per event type. Each method parses the whole string into a JSONObject,
 * reads the fields it needs, and passes them to that event's constructor. Ad source and ad
 * position go through AdDefaults helpers, and time strings go through AdDefaults.parseDuration.
 * Fields read with get* are required and fields read with opt* fall back to defaults. On a
 * JSONException each method prints the stack trace and returns null instead of an event.
 */
package com.longtailvideo.jwplayer.events.parsing;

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
import com.longtailvideo.jwplayer.events.RelatedCloseEvent;
import com.longtailvideo.jwplayer.events.RelatedOpenEvent;
import com.longtailvideo.jwplayer.events.RelatedPlayEvent;
import com.longtailvideo.jwplayer.media.ads.AdCompanion;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.playlists.MediaFile;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.util.AdDefaults;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventJsonParser {
    /**
     * A missing tag or creativetype becomes an empty string through optString, so only JSON that
     * fails to parse, or a JSONException raised inside the try, leads to the null return.
     */
    public static AdClickEvent parseAdClick(String rawJson) {
        AdClickEvent event;
        try {
            JSONObject json = new JSONObject(rawJson);
            String tag = json.optString("tag");
            AdSource adSource = AdDefaults.parseAdSource(json);
            String creativeType = json.optString("creativetype");

            // This constructor takes tag first, unlike AdCompleteEvent, so the argument order here
            // must follow each event's own constructor.
            event = new AdClickEvent(tag, adSource, creativeType);
        } catch (JSONException e) {
            event = null;
            e.printStackTrace();
        }

        return event;
    }

    /**
     * Uses the same lenient reads as parseAdClick: every string field is optional and defaults to
     * an empty string.
     */
    public static AdCompleteEvent parseAdComplete(String rawJson) {
        AdCompleteEvent event;
        try {
            JSONObject json = new JSONObject(rawJson);
            AdSource adSource = AdDefaults.parseAdSource(json);
            String creativeType = json.optString("creativetype");
            String tag = json.optString("tag");

            event = new AdCompleteEvent(adSource, creativeType, tag);
        } catch (JSONException e) {
            event = null;
            e.printStackTrace();
        }

        return event;
    }

    public static AdImpressionEvent parseAdImpression(String rawJson) {
        AdImpressionEvent event;
        try {
            JSONObject json = new JSONObject(rawJson);
            AdPosition adPosition = AdDefaults.parseAdPosition(json);
            String adSystem = json.optString("adsystem");
            String adTitle = json.optString("adtitle");
            AdSource adSource = AdDefaults.parseAdSource(json);
            String creativeType = json.optString("creativetype");
            String linear = json.optString("linear");
            // optJSONObject yields null when mediafile is absent or is not an object, and that
            // null is passed straight to MediaFile.fromJson.
            MediaFile mediaFile = MediaFile.fromJson(json.optJSONObject("mediafile"));
            String tag = json.optString("tag");
            String vastVersion = json.optString("vastversion");
            String wrapper = json.optString("wrapper");

            // Ten positional arguments, several of them consecutive Strings, so reordering them
            // would still compile but would swap field values.
            event = new AdImpressionEvent(adPosition, adSystem, adTitle, adSource, creativeType, linear, mediaFile, tag, vastVersion, wrapper);
        } catch (JSONException e) {
            event = null;
            e.printStackTrace();
        }

        return event;
    }

    public static ControlsEvent parseControls(String rawJson) {
        ControlsEvent event;
        try {
            JSONObject json = new JSONObject(rawJson);
            // getBoolean is strict: a missing key, or a value that is neither a boolean nor the
            // string true or false, throws and the method returns null.
            boolean controls = json.getBoolean("controls");

            event = new ControlsEvent(controls);
        } catch (JSONException e) {
            event = null;
            e.printStackTrace();
        }

        return event;
    }

    public static AdTimeEvent parseAdTime(String rawJson) {
        AdTimeEvent event;
        try {
            JSONObject json = new JSONObject(rawJson);
            AdSource adSource = AdDefaults.parseAdSource(json);
            String creativeType = json.optString("creativetype");
            // duration and position are required strings, and a missing key throws JSONException;
            // a NumberFormatException raised while parsing them is caught below as well.
            long duration = AdDefaults.parseDuration(json.getString("duration"));
            long position = AdDefaults.parseDuration(json.getString("position"));
            // A missing or non-numeric sequence becomes -1 instead of failing the whole event.
            int sequence = json.optInt("sequence", -1);
            String tag = json.optString("tag");

            event = new AdTimeEvent(adSource, creativeType, duration, position, sequence, tag);
        } catch (JSONException e) {
            event = null;
            e.printStackTrace();
        } catch (NumberFormatException e) {
            event = null;
            e.printStackTrace();
        }

        return event;
    }

    public static BufferChangeEvent parseBufferChange(String rawJson) {
        BufferChangeEvent event;
        try {
            JSONObject json = new JSONObject(rawJson);
            // Unlike the ad parsers, bufferPercent, position and duration are all mandatory here,
            // and any one of them missing gives null.
            int percent = json.getInt("bufferPercent");
            long position = AdDefaults.parseDuration(json.getString("position"));
            long duration = AdDefaults.parseDuration(json.getString("duration"));

            event = new BufferChangeEvent(percent, position, duration);
        } catch (JSONException e) {
            event = null;
            e.printStackTrace();
        } catch (NumberFormatException e) {
            event = null;
            e.printStackTrace();
        }

        return event;
    }

    public static AdSkippedEvent parseAdSkipped(String rawJson) {
        AdSkippedEvent event;
        try {
            JSONObject json = new JSONObject(rawJson);
            AdSource adSource = AdDefaults.parseAdSource(json);
            String creativeType = json.optString("creativetype");
            String tag = json.optString("tag");

            event = new AdSkippedEvent(adSource, creativeType, tag);
        } catch (JSONException e) {
            event = null;
            e.printStackTrace();
        }

        return event;
    }

    public static AdRequestEvent parseAdRequest(String rawJson) {
        AdRequestEvent event;
        try {
            JSONObject json = new JSONObject(rawJson);
            AdPosition adPosition = AdDefaults.parseAdPosition(json);
            AdSource adSource = AdDefaults.parseAdSource(json);
            // offset is kept as the raw string and is not run through parseDuration.
            String offset = json.optString("offset");
            String tag = json.optString("tag");

            event = new AdRequestEvent(adPosition, adSource, offset, tag);
        } catch (JSONException e) {
            event = null;
            e.printStackTrace();
        }

        return event;
    }

    public static AdPlayEvent parseAdPlay(String rawJson) {
        AdPlayEvent event;
        try {
            JSONObject json = new JSONObject(rawJson);
            String creativeType = json.optString("creativetype");
            // State names are upper-cased with Locale.US so the device locale cannot change
            // letters such as i before matching PlayerState constants. A name with no matching
            // constant makes valueOf throw IllegalArgumentException, which the JSONException
            // handler does not catch.
            PlayerState newState = PlayerState.valueOf(json.getString("newstate").toUpperCase(Locale.US));
            PlayerState oldState = PlayerState.valueOf(json.getString("oldstate").toUpperCase(Locale.US));
            String tag = json.optString("tag");

            event = new AdPlayEvent(creativeType, newState, oldState, tag);
        } catch (JSONException e) {
            event = null;
            e.printStackTrace();
        }

        return event;
    }

    public static AdPauseEvent parseAdPause(String rawJson) {
        AdPauseEvent event;
        try {
            JSONObject json = new JSONObject(rawJson);
            String creativeType = json.optString("creativetype");
            // State parsing and exception behaviour are the same as in parseAdPlay.
            PlayerState newState = PlayerState.valueOf(json.getString("newstate").toUpperCase(Locale.US));
            PlayerState oldState = PlayerState.valueOf(json.getString("oldstate").toUpperCase(Locale.US));
            String tag = json.optString("tag");

            event = new AdPauseEvent(creativeType, newState, oldState, tag);
        } catch (JSONException e) {
            event = null;
            e.printStackTrace();
        }

        return event;
    }

    public static AdCompanionEvent parseAdCompanion(String rawJson) {
        AdCompanionEvent event;
        try {
            JSONObject json = new JSONObject(rawJson);
            // Here tag is required through getString, whereas the other ad parsers default it to
            // an empty string.
            String tag = json.getString("tag");
            JSONArray jsonArray = json.getJSONArray("companions");
            List<AdCompanion> companions = new ArrayList<>();
            // An empty companions array gives an empty list. Any element that is not a JSON object
            // throws and drops the whole event, not just that companion.
            for (int i=0; i < jsonArray.length(); i++) {
                JSONObject companion = jsonArray.getJSONObject(i);
                companions.add(AdCompanion.parseJson(companion));
            }

            event = new AdCompanionEvent(tag, companions);
        } catch (JSONException e) {
            event = null;
            e.printStackTrace();
        }

        return event;
    }

    public static RelatedOpenEvent parseRelatedOpen(String rawJson) {
        RelatedOpenEvent event;
        try {
            JSONObject json = new JSONObject(rawJson);
            // items, method and relatedFile are all required. The playlist is read first but is
            // passed last to the constructor.
            List<PlaylistItem> playlist = PlaylistItem.listFromJson(json.getJSONArray("items"));
            String method = json.getString("method");
            String relatedFile = json.getString("relatedFile");

            event = new RelatedOpenEvent(method, relatedFile, playlist);
        } catch (JSONException e) {
            event = null;
            e.printStackTrace();
        }

        return event;
    }

    public static RelatedCloseEvent parseRelatedClose(String rawJson) {
        RelatedCloseEvent event;
        try {
            JSONObject json = new JSONObject(rawJson);
            String method = json.getString("method");

            event = new RelatedCloseEvent(method);
        } catch (JSONException e) {
            event = null;
            e.printStackTrace();
        }

        return event;
    }

    public static RelatedPlayEvent parseRelatedPlay(String rawJson) {
        RelatedPlayEvent event;
        try {
            JSONObject json = new JSONObject(rawJson);
            PlaylistItem playlistItem = PlaylistItem.parseJson(json.getJSONObject("item"));
            // The comparison is exact and case-sensitive, so only the string manual gives auto
            // false; click and Manual both give true. A missing method key throws and the event is
            // null.
            boolean auto = !json.getString("method").equals("manual");

            event = new RelatedPlayEvent(playlistItem, auto);
        } catch (JSONException e) {
            event = null;
            e.printStackTrace();
        }

        return event;
    }
}
