/*
 * Builds and parses framed byte messages exchanged between the app and the GSM side. Each frame is
 * 'A', 'W', 'M', a two-byte length counting header plus content, a command byte, the content, and
 * a tail of a checksum byte followed by CR and LF. An instance is a streaming parser: parse takes
 * bytes one at a time, finds the header, buffers content up to 2048 bytes, and passes itself to
 * the callback, whose getters expose command, buffer and length. The static pack methods build
 * whole outgoing frames with reserved bytes zeroed. A parser keeps its state between calls, so
 * each byte stream needs its own instance.
 */
package com.RenveNia;

public class WmGsmProtol
{
	private static final byte HEAD_0 = 'A';
	private static final byte HEAD_1 = 'W';
	private static final byte HEAD_2 = 'M';
	public static final byte COMMAND_R_G_ANSWER = 'A';			//请求,APP==>GSM,回应
	public static final byte COMMAND_R_G_DATA = 'B';			//请求,APP==>GSM,数据
	public static final byte COMMAND_R_G_CONNECT_DISCONNECT = 'C';//请求,APP==>GSM,连接断开
	public static final byte COMMAND_R_G_QUERY_NET = 'D';		//请求,APP==>GSM,检索网络
	public static final byte COMMAND_R_G_SLEEP = 'E';			//请求,APP==>GSM,进入休眠
	public static final byte COMMAND_R_G_RADAR_CONTROL = 'F';	//请求,APP==>GSM,控制雷达
	public static final byte COMMAND_G_R_ANSWER = 'a';          //响应,GSM==>APP,回应
	public static final byte COMMAND_G_R_DATA = 'b';			//响应,GSM==>APP,数据
	public static final byte COMMAND_G_R_RADAR = 'c';           //响应,GSM==>APP,雷达信号数据

	//头尾
	public static final int LEN_HEAD = 6;				//头长度
	public static final int LEN_TAIL = 3;				//尾长度
	/**
	 * Receive buffer size. Longer content reaches the callback in pieces of this size.
	 */
	public static final int LEN_CONTENT = 2048;			//数据长度

	//请求
	public static final short LEN_R_G_ANSWER = 34;	//回应
	/**
	 * These are content sizes only. A frame adds 6 header and 3 tail bytes, so an answer frame is
	 * 43 bytes.
	 */
	public static final short LEN_R_G_DATA = 1050;            //数据
	public static final short LEN_R_G_CONNECT_DISCONNECT = 69;//连接断开
	public static final short LEN_R_G_QUERY_NET = 35;    //检索网络
	public static final short LEN_R_G_SLEEP = 33;			//休眠
	public static final short LEN_R_G_RADAR_CONTROL = 33;	//控制雷达

	//---------------------------------------------------------
	//回调函数接口定义
	public interface Callback
	{
		/**
		 * Receives the parser itself. Its buffer is reused for the following bytes, so the content
		 * must be read or copied before returning.
		 */
		void callback(WmGsmProtol protol);
	}
	//---------------------------------------------------------
	private int mHeadPos = 0;					//头接受位置
	private byte mHead[] = new byte[LEN_HEAD];	//头数据

	private int mContentPos = 0;				//内容接受位置
	/**
	 * Content bytes already handed out in earlier full-buffer callbacks; adding mContentPos gives
	 * the count received so far.
	 */
	private int mContentTotalPos = 0;			//内容接受总位置
	private int mContentTotalSize = 0;			//内容总数据大小
	private byte mContentBuffer[] = new byte[LEN_CONTENT];	//内容缓冲区域

	private int mTailPos = 0;					//尾接受位置
	private byte mTail[] = new byte[LEN_TAIL];	//尾数据
	/**
	 * Running checksum over the header and all content, compared at the end with the first tail
	 * byte.
	 */
	private byte mChecksum;

	private boolean mHasHead = false;
	private boolean mHasTail = false;

	//---------------------------------------------------------
	//[构造函数]Begin
	public WmGsmProtol()
	{
	}
	//[构造函数]End

	//[类内方法]Begin
	//重置
	public void reset()
	{
		// Sends the parser back to header hunting and drops the current content. The tail and
		// piece counters are reset when the next header completes.
		mHeadPos = 0;
		mHasHead = false;

		mContentPos = 0;
		mContentTotalSize = 0;
	}

	//解析字符
	public void parse(byte by, Callback callback)
	{
		//头0位置
		if(mHeadPos == 0)
		{
			// Bytes before an 'A' are discarded while hunting for a frame.
			if(by == HEAD_0)
			{
				mHead[mHeadPos++] = by;
				mChecksum = 0;
			}
		}

		//头1位置
		else if(mHeadPos == 1)
		{
			if(by == HEAD_1)
			{
				mHead[mHeadPos++] = by;
			} else
			{
				// The mismatched byte is re-tested as a new 'A'.
				mHeadPos = 0;
				parse(by, callback);
			}
		}

		//头2位置
		else if(mHeadPos == 2)
		{
			if(by == HEAD_2)
			{
				mHead[mHeadPos++] = by;
			} else
			{
				mHeadPos = 0;
				parse(by, callback);
			}
		}

		//头3,4,5位置
		else if(mHeadPos < LEN_HEAD)
		{
			mHead[mHeadPos++] = by;

			if(mHeadPos == LEN_HEAD)
			{
				mTailPos = 0;
				mHasHead = true;
				mContentPos = 0;
				mContentTotalPos = 0;
				// The length field counts header and content but not the tail. packHead writes
				// byte 1 of the short at index 3 and byte 0 at index 4. A value of 6 or less gives
				// no content, so the next three bytes are taken as the tail.
				mContentTotalSize = WmMath.makeShort(mHead[4], mHead[3]) - LEN_HEAD;
				//校验和
				mChecksum = WmMath.getByteChecksumByAdd(mHead);
			}
		}

		//内容位置
		else if(mContentTotalPos + mContentPos < mContentTotalSize)
		{
			//数据缓存
			mContentBuffer[mContentPos++] = by;
			// Fires only when the buffer is full and more content follows. Content of exactly 2048
			// bytes, or the last piece of longer content, waits for the tail: with 3000 bytes the
			// callback sees 2048, then 952.
			if(mContentPos >= mContentBuffer.length && mContentTotalPos + mContentPos < mContentTotalSize)
			{
				//校验和
				mChecksum = WmMath.getByteChecksumByAdd(mChecksum, mContentBuffer, 0, mContentPos);
				//通知回调函数
				if(callback != null)
				{
					callback.callback(this);//提交
				}

				//继续读取下一段数据
				mContentTotalPos += mContentPos;
				mContentPos = 0;
				// The header stays consumed (mHeadPos is still 6), so the next bytes go on filling
				// the content from the start of the buffer.
				mHasHead = false;
			}
		}

		//尾位置
		else if(mTailPos < LEN_TAIL)
		{
			mTail[mTailPos++] = by;

			if(mTailPos == LEN_TAIL)
			{
				mHasTail = true;

				//校验和
				mChecksum = WmMath.getByteChecksumByAdd(mChecksum, mContentBuffer, 0, mContentPos);
				// Only tail[0] is compared; the CR and LF bytes are taken unchecked. A bad
				// checksum drops only the final callback, since earlier pieces went out before the
				// sum was complete.
				if(mTail[0] == mChecksum)
				{
					//通知回调函数
					if(callback != null)
					{
						callback.callback(this);
					}
				}

				// Resets to hunt for the next 'A'. The callback above has already read the content
				// state that is cleared here.
				mHeadPos = 0;
				mHasHead = false;
				mContentPos = 0;
				mContentTotalSize = 0;
			}
		}
	}

	//解析
	public void parse(byte buf[], int offset, int size, Callback callback)
	{
		int i;
		for(i = offset; i < offset + size; i++)
		{
			parse(buf[i], callback);
		}
	}

	//获得指令
	public byte getCommand()
	{
		return mHead[5];
	}

	//获得内容总数据大小
	public int getContentTotalSize()
	{
		return mContentTotalSize;
	}

	//获取缓冲区域
	public byte[] getContentBuffer()
	{
		return mContentBuffer;
	}

	//获得内容数据长度
	public int getConentLen()
	{
		// Valid bytes in the buffer for the current callback, at most 2048.
		return mContentPos;
	}

	//获取应答指令
	public byte getAnswerCommand()
	{
		if(getCommand() != COMMAND_G_R_ANSWER)
		{
			return 0;
		}

		// Answer content holds the answered command at byte 0, the result at byte 1 and two
		// parameters after them. Any other command gives 0.
		return mContentBuffer[0];
	}

	//获取执行结果
	public byte getAnswerResult()
	{
		if(getCommand() != COMMAND_G_R_ANSWER)
		{
			return 0;
		}

		return mContentBuffer[1];
	}

	//获取参数1
	public byte getAnswerParam1()
	{
		if(getCommand() != COMMAND_G_R_ANSWER)
		{
			return 0;
		}

		return mContentBuffer[2];
	}

	//获取参数2
	public byte getAnswerParam2()
	{
		if(getCommand() != COMMAND_G_R_ANSWER)
		{
			return 0;
		}

		return mContentBuffer[3];
	}

	//------------------------------------------------
	//获得指令
	public static byte getCommand(byte[] buf)
	{
		// Index 5 of a whole frame, header included.
		return buf[5];
	}

	//转换头
	public static int packHead(byte[] buf, byte command, short ContentSize)
	{
		int i = 0;

		// The length field holds content plus the 6 header bytes, so 34 becomes 40; the tail is
		// not counted.
		ContentSize += LEN_HEAD;

		//头数据
		buf[i++] = HEAD_0;
		buf[i++] = HEAD_1;
		buf[i++] = HEAD_2;
		buf[i++] = WmMath.getShortByte1(ContentSize);
		buf[i++] = WmMath.getShortByte0(ContentSize);
		buf[i++] = command;

		return i;
	}

	//转换尾
	public static int packTail(byte[] buf, byte checksum, int pos)
	{
		// Writes three bytes from pos and returns pos + 3, the full frame length when pos is the
		// end of the content.
		int i = pos;

		//尾数据
		buf[i++] = checksum;
		buf[i++] = '\r';
		buf[i++] = '\n';

		return i;
	}

	//应答
	public static byte[] packAnswer(byte command, byte result)
	{
		byte buf[];
		short LEN = (LEN_HEAD + LEN_R_G_ANSWER + LEN_TAIL);//总长度

		int i1 = 0;
		int i2 = 0;

		//初始化
		buf = new byte[LEN];

		//头
		i1 = packHead(buf, COMMAND_R_G_ANSWER, LEN_R_G_ANSWER);

		//内容
		buf[i1++] = command;
		buf[i1++] = result;

		// The content is the answered command, the result and 32 zero bytes. The checksum then
		// covers all 40 bytes before the tail.
		for(i2 = i1; i2 < LEN - LEN_TAIL; i2++)
		{
			buf[i2] = 0;//保留
		}

		//尾
		packTail(buf, WmMath.getByteChecksumByAdd(buf, 0, i2), i2);

		return buf;
	}

	//链接断开
	public static byte[] packConnectDisconnect(byte connect, String ip, int port)
	{
		byte buf[];
		short LEN = (LEN_HEAD + LEN_R_G_CONNECT_DISCONNECT + LEN_TAIL);//总长度

		int i;
		int p;

		byte[] temp;

		//初始化
		buf = new byte[LEN];

		//头
		i = packHead(buf, COMMAND_R_G_CONNECT_DISCONNECT, LEN_R_G_CONNECT_DISCONNECT);

		//内容
		buf[i++] = connect;

		//ip
		if(null != ip)
		{
			temp = ip.getBytes();
			// Copies the ip text in the platform default charset into a fixed 32-byte field,
			// cutting it off after 32 bytes and zero-padding shorter text.
			for(p = 0; p < 32; p++)
			{
				if(null == temp || p >= temp.length)
				{
					buf[i++] = 0;//取值
					continue;
				}
				buf[i++] = temp[p];//取值
			}
		} else
		{
			for(p = 0; p < 32; p++)
			{
				buf[i++] = 0;//0值
			}
		}

		//端口
		buf[i++] = WmMath.getIntByte3(port);
		// Port bytes go out byte 3 first, down to byte 0.
		buf[i++] = WmMath.getIntByte2(port);
		buf[i++] = WmMath.getIntByte1(port);
		buf[i++] = WmMath.getIntByte0(port);

		// Connect flag, ip and port use 37 of the 69 content bytes; the remaining 32 are zeroed.
		for(p = i; p < LEN - LEN_TAIL; p++)
		{
			buf[p] = 0;//保留
		}

		//尾
		packTail(buf, WmMath.getByteChecksumByAdd(buf, p), p);

		return buf;
	}

	//链接
	public static byte[] packConnect(String ip, int port)
	{
		return packConnectDisconnect((byte)1, ip, port);
	}

	//断开
	public static byte[] packDisconnect()
	{
		// Disconnect sends flag 0 with an all-zero ip field and port 0.
		return packConnectDisconnect((byte)0, null, 0);
	}

	//检索网络
	public static byte[] packQueryNet()
	{
		byte buf[];
		short LEN = (LEN_HEAD + LEN_R_G_QUERY_NET + LEN_TAIL);//总长度

		int i;

		//初始化
		buf = new byte[LEN];

		//头
		i = packHead(buf, COMMAND_R_G_QUERY_NET, LEN_R_G_QUERY_NET);

		//内容
		buf[i++] = 1;//有效数目1

		//保留
		for( ; i < LEN - LEN_TAIL; i++)
		{
			buf[i] = 0;
		}

		//尾
		packTail(buf, WmMath.getByteChecksumByAdd(buf, i), i);

		return buf;
	}

	//数据
	public static byte[] packData(byte buf[], int offset, int size)
	{
		byte[] data;

		// size is written as a short, so the length field, size + 6, matches the frame only while
		// size is at most 32761.
		int LEN = LEN_HEAD + LEN_TAIL;//总长度
		int i;

		//初始化
		data = new byte[size + LEN];

		//头
		i = packHead(data, COMMAND_R_G_DATA, (short)size);

		//拷贝
		for( ; i < size + LEN_HEAD; i++)
		{
			// Copies size bytes from buf starting at offset; buf must hold offset + size bytes or
			// ArrayIndexOutOfBoundsException is thrown.
			data[i] = buf[offset++];
		}

		// 尾
		packTail(data, WmMath.getByteChecksumByAdd(data, i), i);

		return data;
	}

	//休眠
	public static byte[] packSleep()
	{
		byte buf[];
		short LEN = (LEN_HEAD + LEN_R_G_SLEEP + LEN_TAIL);//总长度

		int i;

		//初始化
		buf = new byte[LEN];

		//头
		i = packHead(buf, COMMAND_R_G_SLEEP, LEN_R_G_SLEEP);

		//内容
		buf[i++] = 1;//取值

		//保留
		for(; i < LEN - LEN_TAIL; i++)
		{
			buf[i] = 0;
		}

		//尾
		packTail(buf, WmMath.getByteChecksumByAdd(buf, i), i);

		return buf;
	}

	//控制雷达
	public static byte[] packControlRadar(boolean bOpen)
	{
		byte buf[];
		short LEN = (LEN_HEAD + LEN_R_G_RADAR_CONTROL + LEN_TAIL);//总长度

		int i;

		//初始化
		buf = new byte[LEN];

		//头
		i = packHead(buf, COMMAND_R_G_RADAR_CONTROL, LEN_R_G_RADAR_CONTROL);

		//内容
		if(bOpen)
		{
			// One content byte, 1 to open and 0 to close, then 32 zeroed reserved bytes, for 42
			// bytes in all.
			buf[i++] = 1;//取值
		} else
		{
			buf[i++] = 0;//取值
		}

		//保留
		for(; i < LEN - LEN_TAIL; i++)
		{
			buf[i] = 0;
		}

		//尾
		packTail(buf, WmMath.getByteChecksumByAdd(buf, i), i);

		return buf;
	}
}
