/*
 * Opens one TCP connection and reads and writes it as lines of text. connect waits up to five
 * seconds for the connection, wraps the streams in a line reader and an auto-flushing line writer,
 * and only then starts a thread that passes each line it reads to receiverDataListener. That
 * thread stops when the stream ends, when isReceiver is false, or when any exception is thrown.
 * closeSocket clears isReceiver and closes the socket, so a read that is waiting fails and the
 * thread ends. receiverOneData reads one line on the caller's thread instead.
 */
package com.elteren.wifialarm.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

/**
 * Holds one connection; a background thread reads it line by line and hands each line to
 * receiverDataListener.
 */
public class SocketUtils
{

	/**
	 * Each call to connect replaces this socket, even when the connection then fails.
	 */
	public Socket socket = null;
	// 取得网络输入输出流
	private BufferedReader in = null;
	private PrintWriter out = null;
	// 从服务器端取得的数据
	public String receiverData;

	public OnReceiverDataListener receiverDataListener;

	/**
	 * Only closeSocket changes this flag, to false. Nothing sets it back to true, so a connect
	 * after closeSocket starts a reader thread that ends at once.
	 */
	public boolean isReceiver = true;

	// 连接socket
	public void connect(String ip, int port)
	{
		try
		{
			// 创建Socket对象
			socket = new Socket();
			// socket连接到远程主机
			SocketAddress socAddress = new InetSocketAddress(ip, port);
			// Blocks the calling thread for at most 5000 ms. A timeout reaches the first catch and
			// leaves in and out as they were.
			socket.connect(socAddress, 5 * 1000);// 超时为5秒
			// 取得网络输入输出流
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Auto-flush is on, so each println goes out at once. PrintWriter does not throw on
			// write errors.
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);

			// Started after in is assigned, because the thread reads from it.
			receiverData();

		} catch (SocketTimeoutException e)
		{
			// 连接超时
			Log.e("error----->", "超时连接");
		} catch (IOException ex)
		{
			ex.printStackTrace();
			Log.e("error----->", "连接失败");
		}
	}

	public void sendData(String data)
	{

		try
		{

			// The socket exists before it connects, so isConnected stops out from being used when
			// out is still null after a failed connect.
			if (socket != null && socket.isConnected() && !socket.isOutputShutdown())
			{
				out.println(data);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	// 接收服务器发来的数据
	public void receiverData()
	{
		new Thread(new ReceiverRunnable()).start();

	}

	/**
	 * 线程： 接收数据
	 */
	private class ReceiverRunnable implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				while (isReceiver)
				{
					// When this check fails, the loop runs again without reading until isReceiver
					// turns false.
					if (!socket.isClosed() && socket.isConnected() && !socket.isInputShutdown())
					{
						if ((receiverData = in.readLine()) != null)
						{
							Log.e("data---_>", receiverData);
							// receiverDataListener is called with no null check, so set it before
							// connect; otherwise the first line throws and the catch below ends the
							// thread.
							receiverDataListener.onReceiverData(receiverData);
						} else
						{
							// The alarm closed its side: nothing more will come.
							Log.e("666--->", "6666");
							break;
						}
					}
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	// 一次接收从服务器端传回的数据
	public void receiverOneData()
	{
		try
		{
			// Waits for one line on the calling thread and reads from the same reader as the
			// background thread. The line break that readLine removes is added back.
			if (socket.isConnected() && !socket.isInputShutdown() && (receiverData = in.readLine()) != null)
			{
				receiverData += "\n";
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// 关闭socket
	public void closeSocket()
	{
		if (null != socket)
		{
			// isReceiver is cleared only when the socket is still open and connected.
			if (!socket.isClosed() && socket.isConnected())
			{
				try
				{
					isReceiver = false;
					socket.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public interface OnSocketListener
	{
		public void OnSocketConnectTimeout();

		public void OnSocketClose();

		public void OnSocketConnect();

		public void OnSendData();

		public void OnReceiverData(String data);
	}

	public OnSocketListener listener;

	public interface OnReceiverDataListener
	{
		public void onReceiverData(String data);
	}

	public void setOnReceiverDataListener(OnReceiverDataListener dataListener)
	{
		this.receiverDataListener = dataListener;
	}

}
