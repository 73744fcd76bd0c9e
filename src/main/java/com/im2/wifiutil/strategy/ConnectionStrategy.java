/*
 * Starts a connection and relays adapter outcomes to the given ResultHandler.
 */
package com.im2.wifiutil.strategy;

public interface ConnectionStrategy extends AdapterListener
{
	public void connect(ResultHandler listener);	
}
