/*
 * Wraps one UDP socket for request and reply exchanges: sendPacket sends raw bytes to a host and
 * port, and receiveHostAddress waits for a reply and returns only the sender's address.
 */
package com.lorlenor.xxjapi;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpClient {

	private byte[] buffer = new byte[1024];
	private DatagramSocket socket = null;

	public UdpClient() throws Exception {
		socket = new DatagramSocket();
		// After 5000 ms with no reply, receive throws SocketTimeoutException.
		socket.setSoTimeout(5000);
	}

	public final DatagramPacket sendPacket(String ip, int port, byte[] data)
			throws IOException {

		DatagramPacket packet = new DatagramPacket(data, data.length,
				InetAddress.getByName(ip), port);
		socket.send(packet);
		return packet;
	}

	public final String receiveHostAddress(String ip, int port) throws Exception {
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

			socket.receive(packet);
	
		return packet.getAddress().getHostAddress();
	}
}
