/*
 * Plays voice audio with a single MediaPlayer that each new play or finished playback releases.
 * The local-path play prepares synchronously and starts the player on the calling thread. The URL
 * variant runs on a new thread: it reuses a non-empty cached file in dir, or fetches the bytes
 * through HttpManager and writes them to a temp file that is then renamed into place. It then
 * posts the local play to the main thread through mainHandler.
 */
package com.jalvovo.bloodsugar.voice.net;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.manager.HttpManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 语音播放：播放本地录音文件，或先把网上的语音（amr）下载到缓存目录再播放。
 * 出错时不提示（调用方没有出错分支），只打印日志。
 */
public class SoundPlay {
	private Context context;
	private MediaPlayer mediaPlayer;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public SoundPlay(Context context) {
		this.context = context;
	}

	/**
	 * 播放本地文件
	 */
	public void play(String localPath) {
		try {
			// Releases any previous player so only one sound plays at a time.
			stop();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(localPath);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releases the player once playback finishes.
					stop();
				}
			});
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a player that failed while setting up or preparing.
			stop();
		}
	}

	/**
	 * 下载（已缓存则直接用缓存）后播放。下载在子线程，播放回到主线程。
	 * @param url 语音地址
	 * @param dir 缓存目录
	 * @param n 调用方固定传 5，未使用
	 */
	public void play(final String url, final File dir, int n) {
		new Thread() {
			public void run() {
				try {
					final File file = new File(dir, cacheName(url));
					// A zero-length file counts as missing and is downloaded again.
					if (!file.exists() || file.length() == 0) {
						byte[] bytes = GuiceContainer.get(HttpManager.class).httpGet(url);
						if (bytes == null || bytes.length == 0) {
							// Gives up without playing when nothing was downloaded.
							return;
						}
						// Writing to a .tmp file and renaming it means a half-written download is
						// never picked up as a cache hit.
						File tmp = new File(dir, cacheName(url) + ".tmp");
						FileOutputStream out = new FileOutputStream(tmp);
						try {
							out.write(bytes);
						} finally {
							out.close();
						}
						if (!tmp.renameTo(file)) {
							tmp.delete();
							return;
						}
					}
					// Playback is posted to the main thread instead of starting on this worker
					// thread.
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							play(file.getAbsolutePath());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 停止并释放播放器
	 */
	public void stop() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared so a second stop call does nothing.
			mediaPlayer = null;
		}
	}

	/** 缓存文件名：取地址最后一段，去掉不能做文件名的字符 */
	private static String cacheName(String url) {
		// Takes the text after the last slash and maps any other characters to underscores: a URL
		// ending in a b.amr gives voice_a_b.amr.
		String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
		name = name.replaceAll("[^A-Za-z0-9._-]", "_");
		if (name.length() == 0) {
			// When nothing is left, for example when the URL ends with a slash, the string's hash
			// code becomes the name.
			name = String.valueOf(("" + url).hashCode());
		}
		return "voice_" + name;
	}
}
