package com.longtailvideo.jwplayer.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.longtailvideo.jwplayer.media.ads.Ad;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduledAdTest {

    /**
     * Source and tag play no part in the offset; only the string does.
     */
    private static ScheduledAd ad(String offset) {
        return new ScheduledAd(new AdBreak(offset, new Ad(AdSource.VAST, "vast.xml")));
    }

    @Test
    public void offsetsInEveryForm() {
        String[] offsets = {"pre", "POST", "50%", "10", "1.5", "1.25", "00:01:30:250", "01:01:30", "01:30", "soon",
            "x%", "1.x"};
        // 50% of 60000 is 30000. "00:01:30:250" is 90 s plus 250 ms, 90250. "01:01:30" is 3600 +
        // 60 + 30 s. "01:30" is 90 s. Anything unreadable gives -3.
        long[] millis = {-1, -2, 30000, 10000, 1500, 1250, 90250, 3690000, 90000, -3, -3, -3};
        for (int i = 0; i < offsets.length; i++) {
            assertEquals(offsets[i], millis[i], ad(offsets[i]).parseOffset(60000));
        }
    }

    @Test
    public void breaksSortPreThenByTimeThenPost() {
        List<ScheduledAd> ads = new ArrayList<>();
        for (String offset : new String[] {"post", "20", "pre", "5.5", "50%"}) {
            ScheduledAd ad = ad(offset);
            // Percentages need the duration: 50% of 20000 is 10000, which falls between 5.5 s and
            // 20 s.
            ad.parseOffset(20000);
            ads.add(ad);
        }
        Collections.sort(ads);
        List<Long> order = new ArrayList<>();
        for (ScheduledAd ad : ads) {
            order.add(ad.offsetMillis);
        }
        assertEquals(Arrays.asList(-1L, 5500L, 10000L, 20000L, -2L), order);

        try {
            // Comparing an ad whose offset was never parsed throws.
            ad("pre").compareTo(ads.get(0));
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
