package com.RenveNia;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class WmAudioRecord {

	private Context mContext = null;
	private MediaRecorder mMediaRecorder = null;
	private File mRecordFile = null;
	private MediaPlayer mMediaPlayer;

	/**
	 * MediaPlayer.create returns null when it cannot set up the source; playRecording then creates
	 * the player itself.
	 */
	public WmAudioRecord(Context context) {
		mContext = context;
		mMediaRecorder = new MediaRecorder();
		mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(""));

	}

	/**
	 * 开始录音
	 */
	private void startRecording(File file) {
		// Any existing file is deleted first, so the recording starts from an empty file.
		mRecordFile = file;
		if(mRecordFile.exists()){
			mRecordFile.delete();		
		}
		// 设置录音源的属性
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 设置录音的输出格式和编码
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		// MediaRecorder requires the source and output format to be set before the encoder, and
		// all of these before prepare().
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		// 设置录音文件的输出路径
		mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
		try {
			mMediaRecorder.prepare();// 准备录音
			mMediaRecorder.start();// 开始
		} catch (IllegalStateException | IOException e) {
			// Nothing is recording: the recorder is set back for the next try, and stopRecording
			// finds no file.
			e.printStackTrace();
			mMediaRecorder.reset();
			mRecordFile = null;
		}
	}

	/**
	 * 停止录音
	 */
	private void stopRecording() {
		if (mRecordFile != null) {
			// A null file means no recording was started, so stop() is never called on an idle
			// recorder.
			mMediaRecorder.stop();
			mMediaRecorder.release(); // 只有开始过录音才释放
			// A released recorder cannot be configured again, so the next recording gets a new one.
			mMediaRecorder = new MediaRecorder();
			mRecordFile = null;

		}
	}

	/*
	 * 播放音频文件
	 * 
	 * @param file 音频文件
	 */
	private void playRecording(File file) {
		if (file != null && file.exists()) {

			Uri uri = Uri.fromFile(file);
			// 如果为空 实例化对象
			if (mMediaPlayer == null) {
				mMediaPlayer = MediaPlayer.create(mContext, uri);
			} else {
				try {
					// Back to idle, so the new file can be set and prepared before start.
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(mContext, uri);
					mMediaPlayer.prepare();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			mMediaPlayer.start();
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
						}
					});
		}
	}

	/**
	 * 暂停语音
	 */
	private void pausePlayer() {
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			Log.e("TAG", "暂停播放");
		}
	};

	/**
	 * 停止语音
	 */
	private void stopPlayer() {
		if (mMediaPlayer.isPlaying()) {
			// Pausing and rewinding, rather than calling stop(), lets the player start again
			// without another prepare().
			mMediaPlayer.pause();
			mMediaPlayer.seekTo(0);
			Log.e("TAG", "停止播放");
		}
	}
}
