/* Stand-in for libvlc's EventHandler: the handlers that hear player events. */
package org.videolan.libvlc;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class EventHandler {
	public static final int MediaPlayerPlaying = 260;
	private static final EventHandler instance = new EventHandler();
	private final List<Handler> handlers = new ArrayList<Handler>();

	public static EventHandler getInstance() {
		return instance;
	}

	public synchronized void addHandler(Handler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public synchronized void removeHandler(Handler handler) {
		handlers.remove(handler);
	}
}
