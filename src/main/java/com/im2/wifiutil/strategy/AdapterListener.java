/*
 * Outcome callbacks that an adapter reports to its owning strategy.
 */
package com.im2.wifiutil.strategy;

public interface AdapterListener
{
	public void onConnected();

	public void onDisconnected();

	public void onTimeout();
}
