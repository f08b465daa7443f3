/*
 * Plays named voice clips stored as raw PCM in one indexed file, and turns numbers into sequences
 * of clip names or Chinese text. load memory-maps the file and reads its index, and init also
 * builds a 16 kHz mono 16-bit streaming AudioTrack and starts a worker thread, so init must run
 * before play, stop or quit. play appends names to the shared queue under its lock and wakes the
 * worker through the mThreadPlay monitor; the worker polls each name, copies the matching clip
 * from the mapped buffer into the track, then runs its callback. When the queue runs dry the
 * worker stops the track, clears mPlaying and waits, and stop drains the queue until that happens.
 */
package com.RenveNia;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class WmAudio
{
	/**
	 * play tests these against mPlaying and the queue size; PLAY_CONNECT has no branch of its own
	 * and simply enqueues, and PLAY_NONE only drops a clip while the worker is busy.
	 */
	public enum Type
	{
		PLAY_NONE,		// 正常播放，队列中有语音正在播放时，本语音将被忽略
		PLAY_CONNECT,	// 连续播放，队列中有语音正在播放时，本语音将置入队列
		PLAY_UPDATE,	// 更新播放，停止队列中的语音播放，开始播放本语音
		PLAY_NONE_CONNET,	//连续播放，队列中已有超过两个语音时，本语音将被忽略
	};

	public static int OLD_SOUND 							= 20150427;
	/**
	 * When set, the worker halves the music stream on its first clip and sets it to three quarters
	 * after each wake-up, and restores the earlier level only if the level is still the one it
	 * set.
	 */
	public static boolean HasChangeVolumeWhileAudioPlay 	= false;		//播放声音时有没有转换音量

	private static final int LEN_OLD_INDEX 					= 32;
	private static final int LEN_INDEX 						= 36;
	/**
	 * Each index record read by Index.load takes 37 bytes: these 25 name bytes, two shorts and two
	 * ints.
	 */
	private static final int LEN_NAME 						= 25;

	/**
	 * Besides running AudioRunnable, the thread object is the monitor that play notifies and the
	 * idle worker waits on.
	 */
	private static Thread mThreadPlay 						= null;
	private static boolean mThreadPlayExit 					= false;
	private static Queue<PlayParam> mPlayParam 				= new LinkedList<PlayParam>();
	/**
	 * False only while the worker is idle or before its first clip; stop spins on this flag.
	 */
	private static boolean mPlaying 						= false;
	/**
	 * Set by stop to cut the worker's copy loop short mid-clip.
	 */
	private static boolean mStoping 						= false;

	/**
	 * Header date packed as decimal yyyymmdd; 0 when no file is loaded.
	 */
	private static int mFileVersion 						= 0;
	/**
	 * 0 lets findPlayIndex match entries of any language and makes getNumberArray use the Chinese
	 * reading.
	 */
	private static short mLang 								= 0;
	// English: the language init chooses on non-Chinese systems, and the only one read with "And"
	private static final short LANG_EN 						= WmMath.makeShort((byte)'e', (byte)'n');
	private static Index[] mIndexs 							= null;
	private static FileChannel mFileChannel 				= null;
	/**
	 * Its position is the worker's read cursor: each clip start is set on it and the copy loop
	 * advances it.
	 */
	private static ByteBuffer mByteBuffer 					= null;
	private static AudioManager mAudioManager 				= null;
	private static int mMusicPrevVolume						= 0;	
	/**
	 * The level the worker set, compared when going idle so a level the user changed during
	 * playback is kept.
	 */
	private static int mMusicVolume							= 0;	
	private static AudioTrack mPlayTrack 					= null;
	/**
	 * Same length as the track's minimum buffer, so each write hands over at most one buffer's
	 * worth.
	 */
	private static byte[] mPlayBuffer 						= null;
	private static int mStreamType							= AudioManager.STREAM_MUSIC;

	/**
	 * One record of the file's index: a clip name, its language and the byte offset and length of
	 * its PCM data in the mapped file.
	 */
	static class Index
	{
		private short	mLang		= 0;
		private String	mName 		= "";
		private short 	mUseCount 	= 0;
		private int 	mFileLen 	= 0;
		private int 	mFilePos 	= 0;
		private int 	mExtData 	= 0;

		/**
		 * Reads the record at the buffer's current position and leaves the position 37 bytes
		 * further on, so records are read back to back.
		 */
		public Index(ByteBuffer bb)
		{
			load(bb);
		}

		public boolean load(ByteBuffer bb)
		{
			byte[] temp = new byte[LEN_NAME];
			bb.get(temp);
			mName = new String(temp).replaceAll("\0", "");
			
			// The file stores numbers little-endian while a ByteBuffer reads big-endian by
			// default, hence the byte reversal on every field.
			mLang = Short.reverseBytes(bb.getShort());
			if(mLang != 0)
			{
				mUseCount	= 0;
			}
			mUseCount 	= Short.reverseBytes(bb.getShort());
			mFileLen 	= Integer.reverseBytes(bb.getInt());
			mFilePos 	= Integer.reverseBytes(bb.getInt());
			return true;
		}

		public boolean compare(String name)
		{
			// Case is ignored, so "Beep" and "BEEP" name the same clip.
			return mName.compareToIgnoreCase(name)==0?true:false;
		}
		
		public int getLang()
		{
			return mLang;
		}
		
		public int getFilePos()
		{
			return mFilePos;
		}
		
		public int getFileLen()
		{
			return mFileLen;
		}
	};

	/**
	 * One queued clip; play attaches the callback and its argument only to the last name of a
	 * list.
	 */
	static class PlayParam
	{
		private String mName 		= "";
		private Callback mCallback 	= null;
		private Object mParam 		= null;

		public PlayParam(String name)
		{
			mName 		= name;
			mCallback 	= null;
			mParam 		= null;
		}

		public PlayParam(String name, Callback callback, Object param)
		{
			mName 		= name;
			mCallback 	= callback;
			mParam 		= param;
		}
	};

	static class AudioRunnable implements Runnable
	{
		public void run()
		{
			while(!mThreadPlayExit)
			{
				try
				{
					PlayParam pp = null;
					int pos = 0, len = 0;

					synchronized(mPlayParam)
					{
						// Polled under the queue's lock because play offers from other threads.
						pp = mPlayParam.poll();
					}

					if(pp != null)
					{
						// mPlaying is false here only when a clip was queued before the worker's
						// first wait; otherwise the wake-up path below has already started the
						// track.
						if(mPlaying == false)
						{
							if(HasChangeVolumeWhileAudioPlay)
							{
								mMusicPrevVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
								// Integer halving, e.g. 11 becomes 5.
								mMusicVolume = mMusicPrevVolume/2;
								mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMusicVolume, 0);
							}
							
							mPlayTrack.play();
						}

						// A name missing from the index, or only present in another language,
						// leaves len at 0: nothing is written but the callback still runs.
						int index = findPlayIndex(pp.mName);
						if(index >= 0)
						{
							mByteBuffer.position(mIndexs[index].getFilePos());
							len = mIndexs[index].getFileLen();
						}
						else
						{
							pos = 0; len = 0;
						}

						// e.g. len 5000 with a 2048-byte buffer writes 2048, 2048 and 904 bytes
						// while pos goes 2048, 4096, 6144; the streaming write blocks until the
						// track takes the data, so this loop runs at playback speed.
						while(pos < len && !mStoping)
						{
							mByteBuffer.get(mPlayBuffer, 0, Math.min(len-pos, mPlayBuffer.length));
							if(len-pos > mPlayBuffer.length)
							{
								mPlayTrack.write(mPlayBuffer, 0, mPlayBuffer.length);
							}
							else
							{
								mPlayTrack.write(mPlayBuffer, 0, len-pos);
							}
							pos += mPlayBuffer.length;
						}

						// Runs on this worker thread, also when stop cut the clip short.
						if(pp.mCallback != null)
						{
							pp.mCallback.callback(pp.mParam);
						}
					}
					else
					{
						// The queue is empty: playback ends until play wakes the worker.
						mPlayTrack.stop();

						if(HasChangeVolumeWhileAudioPlay)
						{
							if(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == mMusicVolume)
							{
								mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMusicPrevVolume, 0);
							}
						}

						// Clearing this lets stop return and lets PLAY_NONE requests be queued
						// again.
						mPlaying = false;
						synchronized(mThreadPlay)
						{
							// Waits only while the queue is empty: a clip queued after the poll above is
							// seen here, and play() notifies only once this wait has let go of the monitor.
							// quit() ends the wait with its interrupt.
							while(true)
							{
								synchronized(mPlayParam)
								{
									if(!mPlayParam.isEmpty()) break;
								}
								mThreadPlay.wait();
							}
						}
						mPlaying = true;

						if(HasChangeVolumeWhileAudioPlay)
						{
							mMusicPrevVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
							// After a wake-up the music stream drops to three quarters, e.g. 12
							// becomes 9. An output stream other than music is then raised to its maximum.
							mMusicVolume = mMusicPrevVolume*3/4;
							mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMusicVolume, 0);
							if(mStreamType != AudioManager.STREAM_MUSIC)
							{
								mAudioManager.setStreamVolume(mStreamType,mAudioManager.getStreamMaxVolume(mStreamType), 0);
							}
						}
						
						mPlayTrack.play();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	public interface Callback
	{
		void callback(Object param);
	};

	/**
	 * useStreamType is stored first because the track is built on it; setLang comes after load
	 * since it needs the index, and only switches to English if the file has English entries.
	 */
	public static void init(Context context, String fileName,int useStreamType)
	{
		mStreamType = useStreamType;
		
		mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		load(fileName);

		// Clip bytes are written as they are, so they play as 16 kHz mono 16-bit PCM.
		int bufferSize = AudioTrack.getMinBufferSize(16000,AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT);
		mPlayTrack = new AudioTrack(mStreamType,16000,AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT,
			bufferSize,AudioTrack.MODE_STREAM);
		mPlayBuffer = new byte[bufferSize];
		mThreadPlay = new Thread(new AudioRunnable());
		mThreadPlay.setPriority(Thread.MAX_PRIORITY);
		mThreadPlayExit = false;
		mThreadPlay.start();

		if(!RenveNia.isZh(context))
		{
			setLang(LANG_EN);
		}
	}

	/**
	 * free runs first, while the worker still lives, so stop can wait for it to go idle.
	 */
	public static void quit()
	{
		free();
		mPlayBuffer = null;
		if(mThreadPlay!=null)
		{
			// The flag is set before the interrupt, so the woken worker sees it and ends.
			mThreadPlayExit = true;
			mThreadPlay.interrupt();
			mThreadPlay = null;
		}
		if(mPlayTrack != null)
		{
			mPlayTrack.release();
			mPlayTrack = null;
		}
		mAudioManager = null;
	}

	public static boolean isLoaded()
	{
		return mIndexs != null;
	}

	public static int getVersion()
	{
		return mFileVersion;
	}

	/**
	 * A language with no index entry is ignored and the previous choice stays.
	 */
	public static void setLang(short lang)
	{
		if (mIndexs == null)
		{
			return;
		}

		boolean found = false;
		for(int i=0; i<mIndexs.length; ++i)
		{
			if(mIndexs[i].getLang() == lang)
			{
				found = true;
				break;
			}
		}

		if(found)
		{
			mLang = lang;
		}
	}

	/**
	 * File layout: a little-endian date int, one skipped int, the record count, then that many
	 * 37-byte index records; clip offsets point elsewhere in the same mapping. Any failure frees
	 * everything, so isLoaded then reports false.
	 */
	public static void load(String fileName)
	{
		try
		{
			// Stops playback and closes any earlier file before its buffer is replaced.
			free();

			mFileChannel = new RandomAccessFile(fileName, "r").getChannel();
			mByteBuffer = mFileChannel.map(FileChannel.MapMode.READ_ONLY, 0, (int)mFileChannel.size());

			long iDate = Integer.reverseBytes(mByteBuffer.getInt());
			WmDatetime wd = new WmDatetime(iDate);
			// Packs the date as decimal digits: year times 10000 plus month times 100 plus day.
			mFileVersion = wd.mYear*10000 + wd.mMonth*100 + wd.mDay;

			mByteBuffer.getInt();
			int itemcount = Integer.reverseBytes(mByteBuffer.getInt());	// 索引项数量
			// A count outside 0 to 1000 rejects the whole file.
			if(itemcount < 0 || itemcount > 1000)
			{
				free();
				return;
			}
			
				mIndexs = new Index[itemcount];
				for(int i=0; i<itemcount; ++i)
				{
					mIndexs[i] = new Index(mByteBuffer);
				}
				Log.d("WM_Edog", "Audio load OK!" );
		}
		catch(Exception e)
		{
			e.printStackTrace();
			free();
		}
	}

	/**
	 * Returns at once when the worker is idle; otherwise empties the queue every 100 ms until the
	 * worker finishes its current clip and goes idle, then clears mStoping.
	 */
	public static void stop()
	{
		if(!isLoaded())
		{
			return;
		}

		mStoping = true;

		while(true && mPlaying)
		{
			try
			{
				synchronized(mPlayParam)
				{
					PlayParam pp = mPlayParam.poll();
					while(pp != null)
					{
						pp = mPlayParam.poll();
					}
				}
				Thread.sleep(100);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		mStoping = false;
	}

	public static void play(String name, Type playType, Callback callback, Object param)
	{
		List<String> nameList = new ArrayList<String>();
		nameList.add(name);
		// A single name becomes a one-item list so the callback goes with it.
		play(nameList, playType, callback, param);
	}

	public static void play(String name, Type playType)
	{
		play(name, playType, null, null);
	}

	public static void play(List<String> names, Type playType, Callback callback, Object param)
	{
		if(!isLoaded())
		{
			return;
		}

		// PLAY_UPDATE blocks in stop until the current clip is cut off and the queue is empty.
		if(mPlaying)
		{
			if(playType == Type.PLAY_NONE)
			{
				return;
			}
			else if(playType == Type.PLAY_UPDATE)
			{
				stop();
			}
		}

		synchronized(mPlayParam)
		{
			// Three or more waiting clips make this request be dropped whole, callback included.
			if(playType == Type.PLAY_NONE_CONNET&&mPlayParam.size()>2)
			{
				return;
			}
			
			// Empty names are skipped; e.g. ["A","","B"] queues A plainly and B with the callback,
			// but ["A",""] queues A alone and the callback is lost.
			for(int i=0; i<names.size(); ++i)
			{
				if(!names.get(i).isEmpty())
				{
					if(i < names.size()-1)
					{
						mPlayParam.offer(new PlayParam(names.get(i)));
					}
					else
					{
						mPlayParam.offer(new PlayParam(names.get(i), callback, param));
					}
				}
			}
		}
		
		// The worker re-checks the queue after waking, so a notify before it waits is not needed.
		synchronized (mThreadPlay)
		{
			mThreadPlay.notifyAll();
		}
	}

	public static void play(List<String> names, Type playType)
	{
		play(names, playType, null, null);
	}

	public static boolean isPlaying()
	{
		return mPlaying;
	}
	
	/**
	 * stop comes first so the worker is not reading from the buffer that is dropped here.
	 */
	public static void free()
	{
		stop();
		mByteBuffer = null;
		mIndexs 	= null;

		if(mFileChannel != null)
		{
			try
			{
				mFileChannel.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			mFileChannel = null;
		}

		mFileVersion = 0;
	}

	/**
	 * Walks RIFF chunk headers from the current position: each has a 4-byte id and a little-endian
	 * size. A match returns its size with the position at its data; for RIFF only the 4-byte form
	 * type is skipped to step inside, any other chunk is skipped whole. After five headers it
	 * gives -1.
	 */
	private static int seekChunk(String name)
	{
		final int ID_LEN 	= 4;
		byte idBytes[] 		= new byte[ID_LEN];
		int pos 			= 0;

		for(int i=0; i<5; ++i)
		{
			String id = "";

			mByteBuffer.position(mByteBuffer.position() + pos);
			mByteBuffer.get(idBytes);
			pos = Integer.reverseBytes(mByteBuffer.getInt());
			for(int j=0; j<ID_LEN; ++j)
			{
				id += (char)idBytes[j];
			}

			if(id.compareToIgnoreCase(name) == 0)
			{
				return pos;
			}
			else if(id.compareToIgnoreCase("RIFF") == 0)
			{
				pos = 4;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the first match in index order, or -1.
	 */
	private static int findPlayIndex(String name)
	{
		for(int i=0; i<mIndexs.length; ++i)
		{
			if(mLang != 0)
			{
				if(mLang != mIndexs[i].getLang())
				{
					continue;
				}
			}

			if(mIndexs[i].compare(name))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Mutes or unmutes six system streams; no state of this class is used.
	 */
	public static void setMuteAll(Context context, boolean mute)
	{
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		int[] streams = {AudioManager.STREAM_ALARM, AudioManager.STREAM_DTMF, AudioManager.STREAM_MUSIC,
			AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL};

		for (int i=0; i<streams.length; ++i)
		{
			am.setStreamMute(streams[i], mute);
		}
	}
	
	/**
	 * English (LANG_EN, as init sets it) is the only language that gets the "And" word.
	 */
	public static List<String> getNumberArray(int number)
	{
		// mLang 0 selects the Chinese reading.
		if(mLang==0)
		{
			return getNumberArrayForChina(number,-1);
		}
		else
		{
			return getNumberArrayForEnglishAndRussian(number,-1,mLang==LANG_EN);
		}
	}
	
	/**
	 * Spells a number digit by digit from the highest place into clip names. e.g. 1205 gives
	 * Number001 Thousand Number002 Hundred Number000 Number005, and 12 gives Ten Number002. With
	 * pointPlace of 0 or more every digit, zeros included, is named and "Point" follows the first
	 * pointPlace of them.
	 */
	public static List<String> getNumberArrayForChina(int number, int pointPlace)
	{
		List<String> result = new ArrayList<String>();
		int div = 1;
		int temp = number;
		while (temp >= 10)
		{
				temp /= 10;
				div *= 10;
		}
		
		boolean lastZero = false;
		while (div > 0)
		{
			int num = number / div;
			if(pointPlace>=0)
			{
				String name = String.format("Number%03d", num);
				result.add(name);
				if(result.size()==pointPlace)
				{
					result.add("Point");
				}
			}
			else
			{
				if (lastZero == false || num!=0)
				{
					String name = String.format("Number%03d", num);
					result.add(name);
				}
				
				// The empty statement means a zero digit takes no unit word.
				if(num == 0);
				else if(div==10)
				{
					if(result.size()==1&&result.get(0).compareTo("Number001")==0)
					{
						result.clear();
					}
					result.add("Ten");
				}
				else if(div==100)
				{
					result.add("Hundred");
				}
				else if(div==1000)
				{
					result.add("Thousand");
				}
				else if(div==10000)
				{
					;
				}
				else if (div==100000)
				{
					result.add("Ten");
				}
				
				// This runs for a zero digit too: a Number000 just before is dropped and "Million"
				// added, and the next zero is spoken again.
				if(div==10000)
				{
					if(result.get(result.size()-1).compareTo("Number000")==0)
					{
						result.remove(result.size()-1);
					}
					result.add("Million");
					
					lastZero = false;
				}
				else
				{
					lastZero = (num==0);
				}
			}
			
			number %= div;
			div /= 10;
		}
		
		// A lone Number000 is kept, so 0 still gives one name.
		if(pointPlace<0&&result.size()>1&&result.get(result.size()-1).compareTo("Number000")==0)
		{
			result.remove(result.size()-1);
		}

		return result;
	}
	
	/**
	 * e.g. 115 with with_And gives Number001 Hundred And Number015, and 42 gives Number040
	 * Number002. Without it, 300 gives Hundred3 and 100 gives Hundred. Once the tens digit is
	 * reached, oldNumber holds the last two digits so numbers below 21 are read as one word.
	 */
	public static List<String> getNumberArrayForEnglishAndRussian(int number, int pointPlace, boolean with_And)
	{
		List<String> result = new ArrayList<String>();

		if(number==0)
		{
			result.add("Number000");
			return result;
		}
		
		int div = 1;
		int temp = number;
		while (temp >= 10)
		{
			temp /= 10;
			div *= 10;
		}
		
		int oldNumber = number;
		boolean lastZero = false;

		while (div > 0)
		{
			int value = number / div;
			if(pointPlace>=0)
			{
				String name = String.format("Number%03d", value);
				result.add(name);
				if(result.size()==pointPlace)
				{
					result.add("Point");
				}
			}
			else
			{
				
				if((!lastZero || value!=0))
				{
					if(value!=0)
					{
						// e.g. 110 leaves oldNumber 10, read as Number010 at the tens place.
						if(oldNumber >= 100 && div == 10)
						{
							oldNumber %= 100;
						}
						
						if(oldNumber < 21)
						{
							// 10 和 20 在十位读出，个位为 0 时不再处理
							if(div < 10 || oldNumber % 10 == 0)
							{
								result.add(String.format("Number%03d", oldNumber));
							}
						}
						else if(div == 1 && oldNumber > 10 && value != 0)
						{
							result.add(String.format("Number%03d", value));
						}
						else if (div == 10 && value != 0)
						{
							result.add(String.format("Number%03d", value*10));
						}
						else if(div == 100)
						{
							
							if(with_And)
							{
								String numArr = String.format("Number%03d", value);
								result.add(numArr);
								result.add("Hundred");
								if(oldNumber != 0 && number%100 != 0) {
									result.add("And");
								}
							}
							else
							{
								if(value == 1)
								{
									result.add("Hundred");
								}
								else
								{
									result.add(String.format("Hundred%d", value));
								}
							}
							
						}
						else if(div == 1000)
						{
							result.add(String.format("Number%03d", value));
							result.add("Thousand");
						}

					}
				}
				lastZero = (value == 0);
			}
			number %= div;
			div /= 10;
		}
		
		if(pointPlace<0&&result.size()>1&&result.get(result.size()-1).equals("Number000"))
		{
			result.remove(result.size()-1);
		}

		return result;
	}
	
	/**
	 * Same walk as getNumberArrayForChina, but builds Chinese numerals directly: 1205 gives
	 * 一千二百零五, and 12 gives 十二 because a lone leading 一 is dropped before 十.
	 */
	public static String getNumberPlay(int number, int pointPlace)
	{
		String[] str = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
		String result = "";
		int div = 1;
		int temp = number;
		while (temp >= 10)
		{
			temp /= 10;
			div *= 10;
		}

		boolean lastZero = false;
		while (div > 0)
		{
			int num = number / div;
			if(pointPlace>=0)
			{
				result += str[num];
				// The length is counted in characters, so 点 follows the first pointPlace digits
				// once.
				if(result.length()==pointPlace)
				{
					result += "点";
				}
			}
			else
			{
				if (lastZero == false || num!=0)
				{
					result += str[num];
				}

				if(num == 0);
				else if(div==10)
				{
					if(result.length()==1&&result.substring(0,1).equals(str[1]))
					{
						result="";
					}
					result += "十";
				}
				else if(div==100)
				{
					result += "百";
				}
				else if(div==1000)
				{
					result += "千";
				}
				else if(div==10000)
				{
					;
				}
				else if (div==100000)
				{
					result += "十";
				}

				if(div==10000)
				{

					if(result.substring(result.length()-1,result.length()).equals(str[0]))
					{
						result = result.substring(0,result.length()-1);
					}
					result += "万";

					lastZero = false;
				}
				else
				{
					lastZero = (num==0);
				}
			}

			number %= div;
			div /= 10;
		}

		if(pointPlace<0&&result.length()>1&&result.substring(result.length()-1,result.length()).equals(str[0]))
		{
			result = result.substring(0,result.length()-1);
		}

		return result;
	}
}
