/*
 * Singleton created on the first getInstance call through a holder class, plus a constant DEBUG
 * flag.
 */
package com.quavifen.mobile.util;

public class Logger
{
	public static final boolean DEBUG = true;
	
	private static class LoggerHolder
	{
		public static final Logger instance = new Logger();
	}
	
	private Logger()
	{
		
	}
	
	public static Logger getInstance()
	{
		return LoggerHolder.instance;
	}
}
