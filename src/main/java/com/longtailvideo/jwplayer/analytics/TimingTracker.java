package com.longtailvideo.jwplayer.analytics;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class TimingTracker {
    public Map<String, Boolean> blocked;
    public WebViewBridge bridge;
    Map<String, TimedEvent> timers;

    public TimingTracker(WebViewBridge bridge) {
        this.bridge = bridge;
        this.blocked = new HashMap<>();
        this.timers = new HashMap<>();

        // the ttff timers are only used for measuring and are never sent themselves
        for (String ttffEventName : TtffConfig.ttffEventNames) {
            this.blocked.put(ttffEventName, true);
        }
    }

    public final void start(String name) {
        // Restarting a name replaces its earlier timer.
        TimedEvent event = new TimedEvent(name);
        this.timers.put(name, event);
    }

    public final void stop(String name) {
        // The time is taken before the lookup so the lookup is not counted; stopping an unknown
        // timer does nothing.
        long stopTime = SystemClock.elapsedRealtime();
        TimedEvent t = this.timers.get(name);
        if (t != null) {
            t.end(stopTime);
            send(t);
        }
    }

    public final void send(TimedEvent ev) {
        String eventName = ev.getName();
        // A name with no entry or a false entry counts as sendable.
        if (this.blocked.get(eventName) == null || !this.blocked.get(eventName)) {
            this.bridge.send(ev);
            //noinspection SwitchStatementWithTooFewBranches
            switch (eventName) {
                case "se":
                    // the setup event is sent only once
                    this.blocked.put(eventName, true);
                    break;
                default:
                    break;
            }
        }
    }

    public final TimedEvent getTimer(String name) {
        return timers.get(name);
    }

}
