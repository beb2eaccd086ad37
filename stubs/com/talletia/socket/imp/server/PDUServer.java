package com.talletia.socket.imp.server;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the remote PDU server, on a local port. It reads each packet by its 4-digit length and
 * answers with the request's 38-byte header (the same packet number) and a body computed by this rule:
 * - the status (header bytes 12-16) is 0000, unless the request's body starts with "ERR" and 4 digits:
 *   then those digits are the status, and the body is empty;
 * - an opcode (header bytes 4-12) that starts with 9 asks for rows: the body's first 4 digits are the
 *   number of rows N, and row i (from 1) is i as 4 digits followed by the rest of the request's body;
 *   at most ROWS_PER_PACKET rows go in a packet, whose body starts with the number of the rows before it,
 *   the rows in it and N, each as 4 digits;
 * - any other opcode has its request's body echoed.
 * Packets are text in UTF-8 (the charset of the shipped settings). Start: java ... PDUServer [port].
 */
public class PDUServer extends Thread {

	public static final int ROWS_PER_PACKET = 3;

	private ServerSocket server;

	public PDUServer(int port) throws Exception {
		super("PDUServer");
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		setDaemon(true);
	}

	public static void main(String[] args) throws Exception {
		PDUServer server = new PDUServer(args.length > 0 ? Integer.parseInt(args[0]) : 9900);
		System.out.println("PDU server on localhost:" + server.server.getLocalPort());
		server.run();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				new Thread("PDUServer connection") {
					public void run() {
						serve(socket);
					}
				}.start();
			} catch (Exception e) {
				return;
			}
		}
	}

	public void close() throws Exception {
		server.close();
	}

	private void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (true) {
				byte[] length = new byte[4];
				in.readFully(length);
				byte[] packet = new byte[Integer.parseInt(new String(length, "UTF-8"))];
				System.arraycopy(length, 0, packet, 0, 4);
				in.readFully(packet, 4, packet.length - 4);
				String header = new String(packet, 0, 38, "UTF-8");
				String body = new String(packet, 38, packet.length - 38, "UTF-8");
				if (body.matches("ERR\\d{4}.*"))
					out.write(reply(header, body.substring(3, 7), ""));
				else if (header.charAt(4) != '9')
					out.write(reply(header, "0000", body));
				else {
					int count = Integer.parseInt(body.substring(0, 4));
					int start = 0;
					do {
						StringBuffer rows = new StringBuffer();
						int current = Math.min(ROWS_PER_PACKET, count - start);
						for (int i = start + 1; i <= start + current; i++)
							rows.append(digits(i)).append(body.substring(4));
						out.write(reply(header, "0000", digits(start) + digits(current) + digits(count) + rows));
						start += current;
					} while (start < count);
				}
				out.flush();
			}
		} catch (Exception e) {
			try {
				socket.close();
			} catch (Exception ignored) {
			}
		}
	}

	private static String digits(int n) {
		String s = "000" + n;
		return s.substring(s.length() - 4);
	}

	private static byte[] reply(String header, String status, String body) throws Exception {
		String text = header.substring(4, 12) + status + header.substring(16) + body;
		return (digits(text.getBytes("UTF-8").length + 4) + text).getBytes("UTF-8");
	}
}
