/*
 * Records the microphone as 16 kHz mono 16-bit PCM into a raw file and converts it to MP3 when
 * recording ends. startRecord builds the recorder and starts a writer thread that copies samples
 * to the raw file while isRecording is true. endRecord clears that flag, stops the recorder, waits
 * for the writer and releases the recorder, then converts on a new thread and reports the MP3 path
 * to the game script. All state is static, and isStartRecording blocks a new session until
 * conversion has finished.
 */
package com.lorvilor.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.lorvilor.pop.popAlert;
import com.pocketdigi.utils.FLameUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.javascript.AppActivity;

public class RecordUtil  {

	public static final String TAG = "record";
	public static void LogD(String msg) {
		Log.d(TAG, msg);
	}
	private static AppActivity ccActivity = null;

	public static void init(AppActivity cxt) {
		LogD("RecordUtil init");
		ccActivity = cxt;
		LogD("RecordUtil init end");
	}

	private static AudioRecord mRecorder;

	/**
	 * volatile lets the writer thread see endRecord clear isRecording. isStartRecording covers the
	 * whole session, including conversion.
	 */
	static volatile boolean isRecording = false;
	static volatile boolean isStartRecording = false;
	private static Thread writeThread;
	private static short[] mBuffer;

	static String tempFile ;
	static String mp3Path ;

	/**
	 * Cleared when the recorder fails to start, so the script gets null instead of a path.
	 */
	static boolean canSend = true;

	public static String startRecord(String basePath,String rmdFileName){
		// Returns an empty string while a session, including its conversion, is still active.
		if (isStartRecording) {
			return "";
		}
		// basePath "/d/" with name "a" gives the raw file "/d/.temp.raw" and the MP3 "/d/a.mp3".
		tempFile = basePath + '.' + "temp.raw";
		mp3Path = basePath + rmdFileName + ".mp3";
		initRecorder();
		isRecording = true;
		isStartRecording = true;
		canSend = true;
		try {
			// A failure here shows a toast and clears canSend, and the raw file and writer thread
			// are still set up below.
			mRecorder.startRecording();
		} catch (Exception e) {
			canSend = false;
			popAlert.showToast("您尚未开启语音权限",ccActivity);
			e.printStackTrace();
		}
		File file1 = new File(tempFile);
		// An existing raw file is replaced with an empty one.
		if (file1.exists()) {
			file1.delete();
			try {
                file1.createNewFile();
            } catch (IOException e) {
			    file1 = null;
                e.printStackTrace();
            }
		}
        // If recreating the file failed, a new File for the same path is used, and
        // FileOutputStream creates it.
        if(file1 == null)
		file1 = new File(tempFile);
		startBufferedWrite(file1);
		Log.i(TAG,"startRecord" + tempFile + "||" + mp3Path);
		return  mp3Path;
	}

	public  static  void endRecord(final String eventName){
		// Acts only on an active recording, so a second call, or a call without startRecord, does
		// nothing.
		if (isStartRecording && isRecording) {
			try {
				isRecording = false;
				mRecorder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} finally {
				// The writer ends its last read and closes the raw file before the recorder is
				// released and the file is converted.
				try {
					writeThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mRecorder.release();
				mRecorder = null;
			}
			// Conversion runs off the caller's thread. isStartRecording is cleared only after the
			// script has been told, so startRecord refuses until then.
			Thread myThread = new Thread() {
				@Override
				public void run() {
					// The 1 channel and 16000 Hz match the capture settings in initRecorder.
					FLameUtils lameUtils = new FLameUtils(1, 16000, 96);
					lameUtils.raw2mp3(tempFile, mp3Path);
					Log.i(TAG,"stopRecord" + tempFile + "||" + mp3Path);
					// Sends the MP3 path, or null when the recorder could not start.
					ccActivity.RunJS(eventName , (canSend) ? mp3Path : null);
					isStartRecording = false;
				}
			};
			myThread.start();

		}
	}


	public static String getFilesDir(Context mContext)
	{
		String filePath = null;
		File mFilesDir = null;
		// Prefers the app's own directory on external storage when it is mounted. It falls back to
		// internal storage when storage is not mounted or the directory could not be created.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			mFilesDir = new File(Environment.getExternalStorageDirectory(), "Android/data/"
					+ mContext.getApplicationInfo().packageName + "/files");
			if (!mFilesDir.exists())
			{
				mFilesDir.mkdirs();
			}
		}
		if (mFilesDir == null || !mFilesDir.exists())
		{
			mFilesDir = mContext.getFilesDir();
		}
		filePath = mFilesDir.getPath();

		return filePath;
	}

	public static void initRecorder() {
		// getMinBufferSize counts bytes, and the same number is used as the count of shorts, so
		// mBuffer holds twice as many bytes as the recorder's own buffer.
		int bufferSize = AudioRecord.getMinBufferSize(16000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		mBuffer = new short[bufferSize];

		mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}

	public static void startBufferedWrite(final File file) {

		writeThread = new Thread(new Runnable() {

			@Override
			public void run() {

				DataOutputStream output = null;
				try {
					output = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(file)));
					// Loops until endRecord clears isRecording. The last read then finishes, and
					// the stream is flushed and closed before endRecord's join returns.
					while (isRecording) {
						// readSize is the number of shorts read, so a negative error code copies
						// nothing.
						int readSize = mRecorder.read(mBuffer, 0, mBuffer.length);
						for (int i = 0; i < readSize; i++) {
							output.writeShort(mBuffer[i]);
						}
					}
				} catch (IOException e) {
					// I/O errors on the writer thread are shown as a toast instead of being
					// thrown.
					popAlert.showToast(e.getMessage(), ccActivity);
				} finally {
					if (output != null) {
						try {
							output.flush();
						} catch (IOException e) {
							popAlert.showToast(e.getMessage(), ccActivity);
						} finally {
							try {
								output.close();
							} catch (IOException e) {
								popAlert.showToast(e.getMessage(), ccActivity);
							}
						}
					}
				}
			}
		});
		writeThread.start();
	}

	public void onResume() {}

	public void onPause() {}











}
