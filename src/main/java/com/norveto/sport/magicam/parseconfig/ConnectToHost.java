/*
 * Opens a TCP socket to a host with a connect timeout, and lets callers close it without handling
 * a checked exception.
 */
package com.norveto.sport.magicam.parseconfig;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ConnectToHost extends Socket implements ConnectInterface {

	@Override
	public void setSoTimeout(int timeout) {
	}

	@Override
	public void close() {
		// The IOException is printed rather than thrown, so callers need no try block.
		try {
			super.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static ConnectToHost mConnectToHost(InetAddress host, int port, int timeout) throws IOException {
		InetSocketAddress addr = new InetSocketAddress(host, port);
		Log.d("ConnectToHost", "addr:" + addr.toString());
		ConnectToHost socket = new ConnectToHost();
		// The timeout is in milliseconds and covers only the connect step.
		socket.connect(addr, timeout);
		return socket;
	}

}
