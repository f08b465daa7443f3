/*
 * Byte-stream connection contract: connect to a host and port with an Android Context, then read
 * into or write from arrays or ByteBuffers, with a timeout set beforehand; WmTcpSocket implements
 * it over TCP.
 */
package com.RenveNia;

import android.content.Context;

import java.nio.ByteBuffer;

public interface WmSocket {
	public boolean isConnected();

	public void disconnect();

	public void setTimeout(int timeout);

	public void connect(Context context, String host, int port) throws Exception;

	public int read(byte[] data, int offset, int length) throws Exception;

	public int read(byte[] data) throws Exception;

	public int read(ByteBuffer buffer) throws Exception;

	public void write(byte[] data, int offset, int length) throws Exception;

	public void write(byte[] data) throws Exception;

	public int write(ByteBuffer buffer) throws Exception;
}
