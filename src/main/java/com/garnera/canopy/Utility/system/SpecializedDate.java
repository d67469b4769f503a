/*
 * Holds either a fixed instant (CUSTOM) or a look-back period such as an hour or a week, resolved
 * against the current clock on each getEpochTime call. Static helpers format and parse uptime as
 * DDD:HH:MM:SS, format dates through java.text.DateFormat in the default locale, and parse a date
 * string with a SimpleDateFormat pattern.
 */
package com.garnera.canopy.Utility.system;

import com.sun.utility.PrintfFormat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SpecializedDate {
	public final static String HOUR = "Hour";
	public final static String SIX_HOURS = "Six Hours";
	public final static String TWELVE_HOURS = "Twelve Hours";
	public final static String DAY = "Day";
	public final static String WEEK = "Week";
	public final static String MONTH = "Month";
	public final static String YEAR = "Year";
	public final static String CUSTOM = "Custom";

	/**
	 * type is matched exactly against the constants above. A value not among them makes
	 * getEpochTime return the current time unchanged.
	 */
	String type;
	long epochTime = 0;
	
	public SpecializedDate(String type) {
		this.type = type;
	}
	
	public SpecializedDate(long epochTime) {
		this.type = "Custom";
		this.epochTime = epochTime;
	}

	/**
	 * The given epochTime is kept only for CUSTOM. For any other type it stays 0, because
	 * getEpochTime computes the instant instead.
	 */
	public SpecializedDate(String type, long epochTime) {
		this.type = type;
		if (type.compareTo(CUSTOM) == 0)
			this.epochTime = epochTime;
	}
	
	public String getType() {
		return type;
	}
	
	public long getEpochTime() {
		if (type.equals(CUSTOM)) {
			return epochTime;
		}
		// The period is subtracted from the time at the moment of the call, so two calls on one
		// object give different instants. DAY gives now minus 86,400,000 ms.
		Calendar cal = (Calendar)Calendar.getInstance().clone();
		long resultTime = cal.getTimeInMillis();
		if (type.equals(HOUR)) {
			resultTime = resultTime - 3600*1000;
		} else if (type.equals(SIX_HOURS)) {
			resultTime = resultTime - 3600*6*1000;
		} else if (type.equals(TWELVE_HOURS)) {
			resultTime = resultTime - 3600*12*1000;
		} else if (type.equals(DAY)) {
			resultTime = resultTime - 3600*24*1000;
		} else if (type.equals(WEEK)) {
			resultTime = resultTime - 3600*24*7*1000;
		} else if (type.equals(MONTH)) {
			// MONTH and YEAR need a long literal because 30 days in milliseconds, 2,592,000,000,
			// exceeds the int range. A month counts as 30 days and a year as 365.
			resultTime = resultTime - 3600L*24*30*1000;
		} else if (type.equals(YEAR)) {
			resultTime = resultTime - 3600L*24*365*1000;
		}
		return resultTime;
	}
	
	/**
	 * Shared formatters that zero-pad to at least three and two digits.
	 */
	static PrintfFormat s_Print3Digit = new PrintfFormat("%03d");
	static PrintfFormat s_Print2Digit = new PrintfFormat("%02d");
	/**
	 * Drops the sub-second remainder and splits the rest into days, hours, minutes and seconds.
	 * For example, 90,061,500 ms gives 001:01:01:01. Days above 999 print wider, since the width
	 * is a minimum.
	 */
	public static String formatUpTimeString(long lUpTimeInMilliseconds)
	{
		long seconds = lUpTimeInMilliseconds / 1000;
		long days = 0, hours = 0, minutes = 0;
		
		/**
		 * days
		 */
		if (seconds >= 86400)
		{
			days = seconds / 86400;
			seconds = seconds - (days * 86400);
		}
		
		/**
		 * hours
		 */
		if (seconds >= 3600)
		{
			hours = seconds / 3600;
			seconds = seconds - (hours * 3600);
		}
		
		/**
		 * minutes
		 */
		if (seconds >= 60)
		{
			minutes = seconds / 60;
			seconds = seconds - (minutes * 60);
		}
		
		/**
		 * format 
		 */
		return
			s_Print3Digit.sprintf(days) + ":" +
			s_Print2Digit.sprintf(hours) + ":" +
			s_Print2Digit.sprintf(minutes) + ":" +
			s_Print2Digit.sprintf(seconds);
	}
	
	public static long parseUpTimeString(String sUpTimeString)
	{
		final int SECONDS = 0, MINUTES = 1, HOURS = 2, DAYS = 3;
		
		/**
		 * parse the uptime string - things can be good or not so good
		 */
		if (sUpTimeString != null && sUpTimeString.length() != 0)
		{
			// Fields are read from the right, so "05:30" is 5 minutes 30 seconds, or 330,000 ms.
			// Fields beyond the fourth from the right are ignored, a non-numeric field makes
			// parseLong throw, and null or empty input returns 0.
			String s[] = sUpTimeString.split(":");
			
			long uptime = 0;
			
			int unit=0;
			for (int i=s.length-1; i>=0 && unit <= 3; i--, unit++)
			{
				switch(unit)
				{
				case SECONDS:
					// The result is in the milliseconds formatUpTimeString takes: "00:01" gives 1000.
					uptime += Long.parseLong(s[i]) * 1000;
					break;
				case MINUTES:
					uptime += Long.parseLong(s[i]) * 60 * 1000;
					break;
				case HOURS:
					uptime += Long.parseLong(s[i]) * 60 * 60 * 1000;
					break;
				case DAYS:
					uptime += Long.parseLong(s[i]) * 24 * 60 * 60 * 1000;
					break;
				default:
					break;
				}
			}
						
			return uptime;
		}
		
		return 0;
	}
	
	/**
	 * The same style, such as DateFormat.SHORT, applies to both the date and the time part.
	 */
	public static String formatDateTime(int dateTimeStyle, Date dateTime) {
		Calendar currentCalendar = (Calendar)Calendar.getInstance().clone();
		currentCalendar.setTimeInMillis(dateTime.getTime());

		return DateFormat.getDateTimeInstance(dateTimeStyle, dateTimeStyle).format(currentCalendar.getTime());
			
	}
	
	public static String formatLongDateTime(Date dateTime)
	{
		Calendar currentCalendar = (Calendar)Calendar.getInstance().clone();

		currentCalendar.setTimeInMillis(dateTime.getTime());
		
		return DateFormat.getDateTimeInstance(DateFormat.LONG, 
											  DateFormat.LONG).format(dateTime);
	}
	
	public static String formatShortDateTime(Date dateTime)
	{
		Calendar currentCalendar = (Calendar)Calendar.getInstance().clone();

		currentCalendar.setTimeInMillis(dateTime.getTime());
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, 
											  DateFormat.SHORT).format(dateTime);
	}
	
	public static String formatShortDateTimeSeconds(Date dateTime)
	{
		Calendar currentCalendar = (Calendar)Calendar.getInstance().clone();

		currentCalendar.setTimeInMillis(dateTime.getTime());
	
		// The date part uses SHORT style and the time part uses LONG, which carries the seconds.
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, 
											  DateFormat.LONG).format(dateTime);
	}
	
	public static String formatDate(int dateTimeStyle, Date dateTime) {
		Calendar currentCalendar = (Calendar)Calendar.getInstance().clone();
		currentCalendar.setTimeInMillis(dateTime.getTime());
		return DateFormat.getDateInstance(dateTimeStyle).format(dateTime);
	}
	
	public static String formatTime(int dateTimeStyle, Date dateTime) {
		Calendar currentCalendar = (Calendar)Calendar.getInstance().clone();
		currentCalendar.setTimeInMillis(dateTime.getTime());
		return DateFormat.getTimeInstance(dateTimeStyle).format(dateTime);
	}	
	
	public static String formatShortDate(Date dateTime)
	{
		Calendar currentCalendar = (Calendar)Calendar.getInstance().clone();
		currentCalendar.setTimeInMillis(dateTime.getTime());
		return DateFormat.getDateInstance(DateFormat.SHORT).format(dateTime);
	}
	
	public static String formatShortTime(Date dateTime)
	{
		Calendar currentCalendar = (Calendar)Calendar.getInstance().clone();
		currentCalendar.setTimeInMillis(dateTime.getTime());
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(dateTime);
	}

	public static String formatLongDate(Date dateTime)
	{
		Calendar currentCalendar = (Calendar)Calendar.getInstance().clone();
		currentCalendar.setTimeInMillis(dateTime.getTime());
		return DateFormat.getDateInstance(DateFormat.LONG).format(dateTime);
	}
	
	public static String formatLongTime(Date dateTime)
	{
		Calendar currentCalendar = (Calendar)Calendar.getInstance().clone();
		currentCalendar.setTimeInMillis(dateTime.getTime());
		return DateFormat.getTimeInstance(DateFormat.LONG).format(dateTime);
	}
	
	/**
	 * Any failure, including an invalid pattern, is caught and returns 0, so a failed parse looks
	 * the same as the epoch instant itself. Parsing uses the default time zone.
	 */
	public static long convertTimeMillis(String strTime, String pattern) {
		long sysTime = 0;
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			Date d = sdf.parse(strTime);
			sysTime = d.getTime();
		} catch (Exception e) {}
		
		return sysTime;
	}
}
