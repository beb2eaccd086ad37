package com.talletia.socket.imp.pool;

import com.talletia.tao.config.TaoUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Stand-in for a socket pool of the socket library: TCP connections to one
 * host and port. A packet is text in the application charset whose first 4
 * digits are its length in bytes and whose bytes 34-38 are its packet
 * number; the replies are read by their length and kept by packet number.
 */
public class SocketPool {

	private String host;

	private int port;

	private long timeout;

	private Socket[] sockets;

	private int next = 0;

	private int packetNO = 0;

	/** packet number -> replies not yet taken */
	private Map replies = new HashMap();

	public SocketPool(String host, int port, int size, long timeout) {
		this.host = host;
		this.port = port;
		this.timeout = timeout;
		this.sockets = new Socket[size];
	}

	public synchronized String getAllotIDByString() {
		packetNO = (packetNO + 1) % 10000;
		String id = "000" + packetNO;
		return id.substring(id.length() - 4);
	}

	public long sendPackage(String packet) throws IOException {
		Socket socket = getSocket();
		byte[] bytes = packet.getBytes(TaoUtil.getCharset("UTF-8"));
		synchronized (socket) {
			OutputStream out = socket.getOutputStream();
			out.write(bytes);
			out.flush();
		}
		return System.currentTimeMillis();
	}

	public String receivePackage(String packetNO, long sendtime) throws IOException {
		synchronized (replies) {
			while (true) {
				LinkedList list = (LinkedList) replies.get(packetNO);
				if (list != null && !list.isEmpty())
					return (String) list.removeFirst();
				long wait = sendtime + timeout - System.currentTimeMillis();
				if (wait <= 0)
					throw new IOException("no reply to packet " + packetNO);
				try {
					replies.wait(wait);
				} catch (InterruptedException e) {
					throw new IOException("interrupted");
				}
			}
		}
	}

	private synchronized Socket getSocket() throws IOException {
		next = (next + 1) % sockets.length;
		if (sockets[next] == null || sockets[next].isClosed()) {
			final Socket socket = new Socket(host, port);
			sockets[next] = socket;
			Thread reader = new Thread("SocketPool reader " + host + ":" + port) {
				public void run() {
					read(socket);
				}
			};
			reader.setDaemon(true);
			reader.start();
		}
		return sockets[next];
	}

	private void read(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] head = new byte[4];
				in.readFully(head);
				byte[] packet = new byte[Integer.parseInt(new String(head, "ISO-8859-1"))];
				System.arraycopy(head, 0, packet, 0, 4);
				in.readFully(packet, 4, packet.length - 4);
				String no = new String(packet, 34, 4, "ISO-8859-1");
				synchronized (replies) {
					LinkedList list = (LinkedList) replies.get(no);
					if (list == null)
						replies.put(no, list = new LinkedList());
					list.add(new String(packet, TaoUtil.getCharset("UTF-8")));
					replies.notifyAll();
				}
			}
		} catch (Exception e) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}
}
