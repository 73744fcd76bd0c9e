/*
 * Final outcome callbacks that a strategy delivers to its caller.
 */
package com.im2.wifiutil.strategy;

public interface ResultHandler
{
	public void onConnected();

	public void onDisconnected();

	public void onTimeout();
}
