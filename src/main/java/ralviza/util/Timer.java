/*
 * Times operations and writes the results to a log tagged with a "Timer" context. Callers capture
 * a start with System.nanoTime() or millisecond values and pass them in; every method funnels
 * through printInTimerLogger, which logs only when the "timer" application property equals "true",
 * ignoring case.
 */
package ralviza.util;

import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;

import ralviza.app.ApplicationProperties;

public class Timer {
	
	private static final Logger LOGGER = LogManager.getLogger(); // log4j
	/**
	 * Fetched lazily on first log call and cached across all callers.
	 */
	private static ApplicationProperties appProp;

	public static void startRequest(String message)
	{
		printInTimerLogger(Level.INFO, message);
	}

	public static void printEllapsedNanoTime(long startTime, String message, String filePath)
	{
		// startTime must come from System.nanoTime(), since only differences between nanoTime
		// values are meaningful.
		long endTime = System.nanoTime();
		long ellapsedTime = endTime - startTime;
		// A message already ending in "during: " is used as is, so "load during: " gives "load
		// during: 3 milli s".
		if (!message.endsWith("during: ")) message += " took: ";
		printInTimerLogger(Level.DEBUG, message + prettyPrintNanoTime(ellapsedTime) + ", file @: " + filePath);
	}

	public static void printEllapsedNanoTime(long startTime, String message)
	{
		long endTime = System.nanoTime();
		long ellapsedTime = endTime - startTime;
		if (!message.endsWith("during: ")) message += " took: ";
		printInTimerLogger(Level.DEBUG, message + prettyPrintNanoTime(ellapsedTime));
	}

	private static void printInTimerLogger(Level lvl, String message)
	{
		if (appProp == null) {
			appProp = ApplicationProperties.getInstance();
		}
		if (appProp != null && appProp.get("timer").equalsIgnoreCase("true")) {
			// The context entry lets log configuration route timer lines; clearMap then removes
			// every entry in this thread's context.
			ThreadContext.put("contextId", "Timer");
			LOGGER.log(lvl, message);
			ThreadContext.clearMap();
		}
	}

	public static String prettyPrintNanoTime(long timeInNs)
	{
		String result;
		// Units truncate: 2,500,000 ns gives "2 milli s", 1,500,000,000 ns gives "1 s".
		if (timeInNs < 1000) result = timeInNs + " nano s";
		else if (timeInNs >= 1000 && timeInNs < 1000000) result = TimeUnit.NANOSECONDS.toMicros(timeInNs) + " micro s";
		else if (timeInNs >= 1000000 && timeInNs < 1000000000) result = TimeUnit.NANOSECONDS.toMillis(timeInNs) + " milli s";
		else result = TimeUnit.NANOSECONDS.toSeconds(timeInNs) + " s";
		return result;
	}

	public static void printEllapsedMilliTime(long startTime, long endTime, String message, String url)
	{
		long ellapsedTime = endTime - startTime;
		printInTimerLogger(Level.DEBUG, message + " took: " + prettyPrintMilliTime(ellapsedTime) + " - Requested: " + url);
	}

	public static String prettyPrintMilliTime(long timeInMillis)
	{
		String result;
		// Values of 1000 ms or more truncate to whole seconds, so 1999 gives "1 s".
		if (timeInMillis < 1000) result = timeInMillis + " milli s";
		else result = TimeUnit.MILLISECONDS.toSeconds(timeInMillis) + " s";
		return result;
	}
}
