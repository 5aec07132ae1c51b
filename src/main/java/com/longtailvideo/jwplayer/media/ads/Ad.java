package com.longtailvideo.jwplayer.media.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad of a break: its client and its tag URLs, the first of which is requested.
 */
public final class Ad {
    private AdSource source;
    private List<String> tag;

    public Ad(AdSource source, String... tag) {
        this.source = source;
        // The varargs array is copied into a new mutable list, so later changes to the caller's
        // array don't show here. No tags gives an empty list.
        this.tag = new ArrayList<>(Arrays.asList(tag));
    }

    public AdSource getSource() {
        return source;
    }

    public List<String> getTag() {
        return tag;
    }
}
