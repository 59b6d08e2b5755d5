/*
 * Checks track_utilities: times show hours only when they are non-zero and pad only the seconds.
 * Conversions drop milliseconds first: 90500 of 200000 gives 90 / 200 = 45 %, and 50 % of 200999
 * gives 100 s.
 */
package com.fentario.qarishahidmahmoodnaats;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class track_utilities_test {
	private final track_utilities utilities = new track_utilities();

	@Test
	public void times_show_hours_only_when_not_zero() {
		assertEquals("1:2:05", utilities.milliSecondsToTimer(3725000));
		assertEquals("0:59", utilities.milliSecondsToTimer(59999));
		assertEquals("12:10", utilities.milliSecondsToTimer(730000));
	}

	@Test
	public void percentages_and_positions_are_in_whole_seconds() {
		assertEquals(45, utilities.getProgressPercentage(90500, 200000));
		assertEquals(100000, utilities.progressToTimer(50, 200999));
	}
}
