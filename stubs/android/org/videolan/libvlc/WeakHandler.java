/* Stand-in for libvlc's WeakHandler: a Handler that holds its owner weakly. */
package org.videolan.libvlc;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
	private final WeakReference<T> owner;

	public WeakHandler(T owner) {
		this.owner = new WeakReference<T>(owner);
	}

	public T getOwner() {
		return owner.get();
	}
}
