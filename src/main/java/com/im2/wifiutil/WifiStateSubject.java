/*
 * Holds the WifiStateObserver given at construction, next to a private integer state.
 */
package com.im2.wifiutil;

/**
 * <pre>
 * Wrapper class object that gets return to WifiStateObserver object
 * 
 * </pre>
 */
public class WifiStateSubject
{
	private int state;
	private WifiStateObserver observer;
	public WifiStateSubject(WifiStateObserver observer)
	{
		this.observer = observer;
	}
}
