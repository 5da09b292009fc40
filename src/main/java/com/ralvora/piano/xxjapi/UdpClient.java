/*
 * Wraps one DatagramSocket on a system-chosen port, sending byte arrays and reading back one
 * datagram as text or as its sender's IP address. Both receive methods share a 1024-byte buffer.
 */
package com.ralvora.piano.xxjapi;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * 
 * UDP 工具类。
 * 
 * 封装UDP传输为简单的字符串传输。
 * 
 * 
 */
public class UdpClient {
	private byte[] buffer = new byte[1024];
	private DatagramSocket ds = null;

	public UdpClient() throws SocketException {
		ds = new DatagramSocket();
		// A receive with no datagram arriving within 5000 ms throws SocketTimeoutException.
		ds.setSoTimeout(5000);
	}

	public final DatagramPacket send(String addr, int port, byte[] byteMsg)
			throws IOException {
		DatagramPacket dp = new DatagramPacket(byteMsg, byteMsg.length,
				InetAddress.getByName(addr), port);
		ds.send(dp);
		return dp;
	}

	public final String receive(String addr, int port) throws IOException {
		DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
		ds.receive(dp);
		// Datagrams longer than 1024 bytes are cut to the buffer size; bytes decode with the
		// platform default charset.
		return new String(dp.getData(), 0, dp.getLength());
	}

	public final String receiveIP(String addr, int port) throws IOException {
		DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
		ds.receive(dp);
		String host = dp.getAddress().getHostAddress();
		return host;
	}

	public final void close() {
		try {
			ds.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
