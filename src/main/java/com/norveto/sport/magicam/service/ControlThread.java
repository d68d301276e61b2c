/*
 * Keeps one control connection to the camera and turns it into blocking request/reply calls.
 * connectSocket opens the connection on a background thread, and a reader thread cuts the incoming
 * bytes into JSON replies and queues them. sendMessegeForResult writes a request and takes the
 * next queued reply. File bytes travel separately over fresh data-port sockets, and getFile
 * depends on the reply the previous request left in lastReply. Link changes and all traffic are
 * posted to every registered Handler.
 */
package com.norveto.sport.magicam.service;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norveto.sport.magicam.AeeApplication;
import com.norveto.sport.magicam.parseconfig.ConnectToHost;
import com.norveto.sport.magicam.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The one link to the camera: JSON requests and replies on its control port, file bytes on its
 * data port. Link changes and every message sent or received go to the registered handlers.
 */
public class ControlThread {
	private static final int CONTROL_PORT = 7878;
	private static final int DATA_PORT = 8787;
	private static ControlThread instance;

	/**
	 * A copy-on-write list, so notifyHandlers iterates a snapshot and adding or removing a handler
	 * mid-notice throws no ConcurrentModificationException.
	 */
	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
	/**
	 * Only the reader thread fills this queue and only sendMessegeForResult drains it. It is
	 * unbounded, so offer never blocks the reader.
	 */
	private final LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<String>();
	private ConnectToHost socket;
	private OutputStream out;
	private boolean connecting;
	/** The last reply, which tells the size of a file the camera is about to send. */
	private String lastReply;

	public static synchronized ControlThread getInstance() {
		if (instance == null) {
			instance = new ControlThread();
		}
		return instance;
	}

	public void addHandler(Handler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	private void notifyHandlers(int what, Object obj) {
		for (Handler h : handlers) {
			// Each handler gets its own Message on its own looper, so the notice runs later on
			// that handler's thread.
			Message.obtain(h, what, obj).sendToTarget();
		}
	}

	/** Connects in the background when there is no link and no attempt under way. */
	public synchronized void connectSocket() {
		if (socket != null || connecting) {
			return;
		}
		connecting = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ConnectToHost s = ConnectToHost.mConnectToHost(InetAddress.getByName(Constants.HOST), CONTROL_PORT, 3000);
					// socket and out are set under the lock before the finally block calls
					// notifyAll, so a sender woken there finds both set.
					synchronized (ControlThread.this) {
						socket = s;
						out = s.getOutputStream();
					}
					startReader(s);
					AeeApplication.getInstance().isConnect = true;
					notifyHandlers(Constants.SWITCH_SOCKET_STATUS_CHANGE, null);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// This runs on failure too, so a waiting sender wakes, sees socket still null
					// and returns null without waiting out its timeout.
					synchronized (ControlThread.this) {
						connecting = false;
						ControlThread.this.notifyAll();
					}
				}
			}
		}).start();
	}

	/** Splits the camera's stream into JSON objects, which it sends without delimiters. */
	private void startReader(final ConnectToHost s) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder();
				int depth = 0;
				boolean inString = false, escaped = false;
				try {
					InputStream in = s.getInputStream();
					int c;
					while ((c = in.read()) != -1) {
						char ch = (char) c;
						// Bytes between objects are dropped, so the buffer always starts at an
						// opening brace.
						if (depth == 0 && ch != '{') {
							continue;
						}
						sb.append(ch);
						// Braces inside string values do not count. The escaped flag keeps a \"
						// from ending a string.
						if (inString) {
							if (escaped) {
								escaped = false;
							} else if (ch == '\\') {
								escaped = true;
							} else if (ch == '"') {
								inString = false;
							}
						} else if (ch == '"') {
							inString = true;
						} else if (ch == '{') {
							depth++;
						} else if (ch == '}' && --depth == 0) {
							// Each byte was widened to a char, so re-encoding as ISO-8859-1
							// recovers the exact bytes. Decoding those bytes as UTF-8 then
							// restores multibyte characters.
							String reply = new String(sb.toString().getBytes("ISO-8859-1"), "UTF-8");
							sb.setLength(0);
							replies.offer(reply);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				lost(s);
			}
		}).start();
	}

	private void lost(ConnectToHost s) {
		s.close();
		synchronized (this) {
			// A reader whose socket has already been replaced or dropped only closes that socket.
			// A newer link is left alone, and handlers hear of each loss once.
			if (socket != s) {
				return;
			}
			socket = null;
			out = null;
		}
		AeeApplication.getInstance().isConnect = false;
		AeeApplication.getInstance().isDo = true;
		notifyHandlers(Constants.SWITCH_SOCKET_STATUS_CHANGE, null);
	}

	/**
	 * Sends one request and waits for the camera's reply; null when no link comes up or no reply
	 * comes within timeout milliseconds.
	 */
	public synchronized String sendMessegeForResult(String json, long timeout) {
		// The method is synchronized, so requests go one at a time. One deadline covers both
		// connecting and the reply: with a timeout of 5000 and a connect that takes 1200 ms, about
		// 3800 ms remain for the reply.
		long end = System.currentTimeMillis() + timeout;
		try {
			if (socket == null) {
				connectSocket();
				while ((socket == null && connecting) && System.currentTimeMillis() < end) {
					// wait releases this object's lock, which the connect thread needs in order to
					// set the socket and notify.
					wait(end - System.currentTimeMillis());
				}
				if (socket == null) {
					return null;
				}
			}
			// Drops leftover replies, so the first JSON object to arrive after this write is
			// taken, whatever its msg_id.
			replies.clear();
			out.write(json.getBytes("UTF-8"));
			out.flush();
			notifyHandlers(Constants.SWITCH_SOCKET_SEND_MSG, json);
			String reply = replies.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
			if (reply != null) {
				// getFile reads the coming file's size from this field, so a GET_FILE request must
				// be the last request sent before getFile.
				lastReply = reply;
				notifyHandlers(Constants.SWITCH_SOCKET_RECEIVE_MSG, reply);
			}
			return reply;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Socket dataSocket(long timeout) throws Exception {
		Socket s = new Socket();
		s.connect(new InetSocketAddress(InetAddress.getByName(Constants.HOST), DATA_PORT), 3000);
		s.setSoTimeout((int) timeout);
		return s;
	}

	/** Saves the file the camera sends after an accepted GET_FILE; true when all of it came. */
	public boolean getFile(String savePath, long timeout) {
		// A value of -1 means the size is unknown: the loop then reads until the camera closes the
		// socket, and the transfer counts as complete.
		long size = -1;
		try {
			JSONObject reply = JSON.parseObject(lastReply);
			if (reply != null && reply.containsKey("size")) {
				size = reply.getLongValue("size");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		File file = new File(savePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		long total = 0;
		try (Socket s = dataSocket(timeout); InputStream in = s.getInputStream();
				FileOutputStream fos = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			// With size 10000 the loop reads 8192 and then 1808 bytes and stops, even if the
			// socket stays open. If the camera closes at 9000 bytes, the result is false.
			while ((size < 0 || total < size) && (n = in.read(buf)) != -1) {
				fos.write(buf, 0, n);
				total += n;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return size < 0 || total == size;
	}

	/** Sends the local file's bytes after an accepted PUT_FILE; true when all of them went. */
	public boolean sendFile(String sendPath, long timeout) {
		File file = new File(sendPath);
		try (FileInputStream fis = new FileInputStream(file); Socket s = dataSocket(timeout)) {
			OutputStream os = s.getOutputStream();
			byte[] buf = new byte[8192];
			int n;
			long total = 0;
			while ((n = fis.read(buf)) != -1) {
				os.write(buf, 0, n);
				total += n;
			}
			os.flush();
			// Half-closing signals the end of the data, and the camera's close ends the drain
			// below, within the read timeout.
			s.shutdownOutput();
			while (s.getInputStream().read() != -1) {
			}
			return total == file.length();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Ends the link and releases its socket. */
	public void disConnect() {
		ConnectToHost s;
		synchronized (this) {
			// Only the reference is read under the lock. When the reader then hits the closed
			// stream, its own lost call returns early.
			s = socket;
		}
		if (s != null) {
			lost(s);
		}
	}
}
