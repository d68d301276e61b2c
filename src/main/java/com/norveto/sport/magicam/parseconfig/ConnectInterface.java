/*
 * Declares the timeout and close operations a host connection offers.
 */
package com.norveto.sport.magicam.parseconfig;

public interface ConnectInterface {
	public void setSoTimeout(int timeout);
	public void close();
}
