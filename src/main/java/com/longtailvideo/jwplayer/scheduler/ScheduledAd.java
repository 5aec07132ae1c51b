package com.longtailvideo.jwplayer.scheduler;

import android.support.annotation.NonNull;
import android.util.Log;

import com.longtailvideo.jwplayer.media.ads.AdBreak;

/**
 * Contains hints on how to schedule one type of ad within the context of a video or playlist
 */

public final class ScheduledAd implements Comparable {

	// Offset in milliseconds: -3 until parsed, -1 for pre-roll, -2 for post-roll.
	long offsetMillis = -3;
	AdBreak adBreak;

	/**
	 * Orders pre-roll first, post-roll last and the rest by offset. Throws if either side is still
	 * unparsed (-3).
	 */
	@Override public int compareTo(@NonNull Object another) {
		ScheduledAd other = (ScheduledAd) another;
		// Ensure that both ad breaks have offsets that have been calculated with respect to a
		// content duration.
		if (this.offsetMillis == -3 || other.offsetMillis == -3) {
			throw new UnsupportedOperationException(
					"Cannot compare ScheduledAds when offset is unknown. Call ScheduledAd"
							+ ".parseOffset() first before comparing ScheduledAds");
		} else if (this.offsetMillis == other.offsetMillis) {
			return 0;
		} else  if (this.offsetMillis == -1) {
			return -1;
		} else if (this.offsetMillis == -2) {
			return 1;
		} else if (other.offsetMillis == -1) {
			return 1;
		} else if (other.offsetMillis == -2) {
			return -1;
		} else {
			return Float.compare(this.offsetMillis, other.offsetMillis);
		}
	}

	/**
	 * Initializes a new {@code ScheduledAd}. {@code parseOffset} has to be called before
	 * comparing it with other instances.
	 *
	 * @param adBreak The {@code AdBreak} that corresponds to this {@code ScheduledAd}. The
	 *                {@code AdBreak} provides the offset information.
	 */
	public ScheduledAd(AdBreak adBreak) {
		this.adBreak = adBreak;
	}

	/**
	 * Converts the offset string into milliseconds. Supports pre-roll, post-roll, percentage timing,
	 * seconds, fractional seconds, and timecodes separated by colons: minutes and seconds, hours,
	 * minutes and seconds, or hours, minutes, seconds and milliseconds
	 *
	 * @return The offset specified by the {@code AdBreak}, relative to {@code duration}.
	 */
	public long parseOffset(long duration) {
		String offset = adBreak.getOffset();
		if (offset.equalsIgnoreCase("pre")) {
			offsetMillis = -1;
		} else if (offset.equalsIgnoreCase("post")) {
			offsetMillis = -2;
		} else if (offset.contains("%")) {
			String percentage;
			percentage = offset.substring(0, offset.indexOf("%"));
			try {
				// Duration is divided before multiplying, in integer math: 50% of 12345 ms gives
				// 50 * 123 = 6150. A non-integer percentage such as 12.5% fails to parse.
				offsetMillis = Long.parseLong(percentage) * (duration / 100);
			} catch (NumberFormatException e) {
				Log.e("JWPlayerSDK", "Invalid AdBreak offset: " + offset);
			}
		} else if (offset.contains(":")) {
			String ms;
			String s;
			String m;
			String h;
			// Fields are read from the right; without a fourth field the last one is seconds, and
			// missing hours or minutes count as 0.
			String[] fields = ("0:0:" + offset + (offset.split(":").length < 4 ? ":0" : "")).split(":");
			int index = fields.length - 1;
			ms = fields[index];
			s = fields[index - 1];
			m = fields[index - 2];
			h = fields[index - 3];
			try {
				offsetMillis = Long.parseLong(ms) + Long.parseLong(s) * 1000 + Long.parseLong(m) * 60 * 1000
						+ Long.parseLong(h) * 60 * 60 * 1000;
			} catch (NumberFormatException e) {
				Log.e("JWPlayerSDK", "Invalid AdBreak offset timecode: " + offset);
			}
		} else if (offset.contains(".")) {
			int index = offset.indexOf(".");
			String sec = offset.substring(0, index);
			String fraction = offset.substring(index + 1, offset.length());
			try {
				// The fraction is read as milliseconds: "1.5" gives 1500 and "1.25" gives 1250.
				offsetMillis = Long.parseLong(sec) * 1000 + Long.parseLong((fraction + "000").substring(0, 3));
			} catch (NumberFormatException e) {
				Log.e("JWPlayerSDK", "Invalid AdBreak fractional offset: " + offset);
			}
		} else {
			try {
				// Whole seconds only: "30" gives 30000.
				long seconds = Long.parseLong(offset);
				offsetMillis = seconds * 1000;
			} catch (NumberFormatException e) {
				Log.e("JWPlayerSDK", "Invalid AdBreak offset: " + offset);
			}
		}

		// A failed parse leaves the earlier value in place. On a first call that value is -3, so
		// compareTo will then throw.
		return offsetMillis;
	}
}
