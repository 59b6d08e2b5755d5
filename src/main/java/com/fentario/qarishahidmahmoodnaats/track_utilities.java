/*
 * Converts between millisecond positions, "m:ss" time labels and the 0..100 progress value used by
 * the player's seek bar.
 */
package com.fentario.qarishahidmahmoodnaats;

@SuppressWarnings("unused")
public class track_utilities {
	/**
	 * For example, 3725000 ms gives hours 1, minutes 2 and seconds 5, which produces "1:2:05".
	 * Minutes are never zero-padded, and hours appear only when above zero.
	 */
	public String milliSecondsToTimer(long milliseconds){
		String finalTimerString = "";
		String secondsString = "";
		
		int hours = (int)( milliseconds / (1000 * 60 * 60));
		int minutes = (int)(milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
		//adding hours to string
		if(hours > 0)
			finalTimerString = hours + ":";
		
		//prepending 0 to seconds.
		if(seconds < 10)
			secondsString = "0"+seconds;
		else
			secondsString = "" + seconds;
		
		//assembling the timer string
		finalTimerString = finalTimerString + minutes + ":" + secondsString;
		
		return finalTimerString;
	}
	
	public int getProgressPercentage(long currentDuration,long totalDuration)
	{
		Double percentage = (double) 0;
		// Both values are truncated to whole seconds before dividing; for example, 90500 of 181000
		// ms gives 90/181, which yields 49.
		long currentSeconds = (int) (currentDuration / 1000);
	    long totalSeconds = (int) (totalDuration / 1000);
	    		percentage =(((double)currentSeconds / totalSeconds) * 100);
	    		return percentage.intValue();
	}
	public int progressToTimer(int progress,int totalDuration)
	{
		int currentDuration = 0;
	    // Total and result are both truncated to whole seconds; for example, progress 50 of 181000
	    // ms gives 0.5 × 181 = 90.5, then 90, then 90000 ms.
	    currentDuration = (int) ((((double)progress) / 100) * (totalDuration / 1000));
	    return currentDuration * 1000;
	}
	
}
