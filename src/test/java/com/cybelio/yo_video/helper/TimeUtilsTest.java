package com.cybelio.yo_video.helper;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimeUtilsTest {

    private DateTimeZone zone;

    @Before
    public void utc() {
        zone = DateTimeZone.getDefault();
        DateTimeZone.setDefault(DateTimeZone.UTC);
    }

    @After
    public void restore() {
        DateTimeZone.setDefault(zone);
    }

    @Test
    public void formatsSecondsAsDateAndDateTime() {
        assertEquals("1970-01-02", TimeUtils.getDateFormat(86400));
        assertEquals("2016-03-05 09:08:07", TimeUtils.getDateTimeFormat(1457168887));
        assertEquals("2016-03-05 21:08:07", TimeUtils.getDateTimeFormat(1457168887 + 12 * 3600));
    }
}
