/*
 * Implements WmSocket over a blocking java.net.Socket. connect opens a socket only when
 * RenveNia.isNewworkConnected reports a network, and applies the stored timeout at that point, so
 * setTimeout must come first. Reads and writes go straight to the socket streams and need a prior
 * successful connect; the write methods are synchronized so concurrent writers do not interleave,
 * while reads are not.
 */
package com.RenveNia;

import android.content.Context;
import android.util.Log;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;

public class WmTcpSocket implements WmSocket{
	private Socket mSocket = null;
	/**
	 * 0 leaves the socket without a read timeout; only a positive value is applied.
	 */
	private int mTimeout = 0;

	@Override
	public boolean isConnected() {
		return (mSocket != null && mSocket.isConnected());
	}

	@Override
	public void disconnect() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cleared even when close throws, so isConnected reports false afterwards.
		mSocket = null;
	}

	@Override
	public void setTimeout(int timeout) {
		mTimeout = timeout;
	}

	@Override
	public void connect(Context context, String host, int port) throws Exception {
		if (RenveNia.isNewworkConnected(context)) {
			Log.d("WM_Edog", "start connect:" + host + " port:" + port);

			InetAddress serverAddress = InetAddress.getByName(host);
			mSocket = new Socket();
			// The attempt gives up after 15000 ms; the name lookup before it is not covered by
			// that limit.
			mSocket.connect(new InetSocketAddress(serverAddress, port), 15000);

			mSocket.setKeepAlive(true);
			if (mTimeout > 0) mSocket.setSoTimeout(mTimeout);
		} else {
			if(mSocket != null)
			{
				mSocket.close();
				mSocket = null;
			}
			throw new Exception("net not opened!");
		}
	}

	@Override
	public int read(byte[] data, int offset, int length) throws Exception {
		return mSocket.getInputStream().read(data, offset, length);
	}

	@Override
	public int read(byte[] data) throws Exception {
		return mSocket.getInputStream().read(data, 0, data.length);
	}

	@Override
	public int read(ByteBuffer buffer) throws Exception {
		return Channels.newChannel(mSocket.getInputStream()).read(buffer);
	}

	@Override
	public synchronized void write(byte[] data, int offset, int length) throws Exception {
		mSocket.getOutputStream().write(data, offset, length);
		mSocket.getOutputStream().flush();
	}

	@Override
	public synchronized void write(byte[] data) throws Exception {
		mSocket.getOutputStream().write(data, 0, data.length);
		mSocket.getOutputStream().flush();
	}

	@Override
	public synchronized int write(ByteBuffer buffer) throws Exception {
		return Channels.newChannel(mSocket.getOutputStream()).write(buffer);
	}
}
