/*
 * Manages the app's storage folders and a disk cache of HTTP responses, where each entry's file
 * name comes from UrlUtils.shortUrl of its path. The constructor picks the internal cache and
 * files folders, then switches to the external ones when external storage is mounted. The temp and
 * html subfolders are made on demand by createOrGetDir. setHtmlCache packs the body,
 * modified-since value and ETag into one MessagePack file, and getHtmlCache reads them back in
 * that same order into an HttpCacheItem. deleteCache removes the entry.
 */
package com.jalvovo.bloodsugar.manager;

import android.content.Context;
import android.os.Environment;

import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.io.IOUtils;
import org.msgpack.MessagePack;
import org.msgpack.packer.BufferPacker;
import org.msgpack.unpacker.BufferUnpacker;

public class FileManager {

	private File dataPath;
	private File cachePath;
	/**
	 * A single MessagePack instance serves every pack and unpack call made by this manager.
	 */
	private MessagePack pack = new MessagePack();

	public FileManager() {
		Context context = IApplication.getInstance();
		cachePath = context.getCacheDir();
		dataPath = context.getFilesDir();
		// When storage is mounted, both paths are replaced, so the temp and html folders then live
		// on external storage.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cachePath = context.getExternalCacheDir();
			dataPath = context.getExternalFilesDir("data");
		}
	}

	/**
	 * Creates a file handle in the temp directory.
	 */
	public File createTmpFile(String fileName) {
		return new File(String.format("%s/%s", getTempPath(), fileName));
	}

	public HttpCacheItem getHtmlCache(String path) {
		String fileName = UrlUtils.shortUrl(path);
		File file = new File(String.format("%s/%s", getHtmlCachePath(), fileName));
		// A missing file is a cache miss, and the caller gets null.
		if (!file.exists())
			return null;
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			byte[] data = IOUtils.toByteArray(inputStream);
			BufferUnpacker unpacker = pack.createBufferUnpacker(data);
			// Fields must be read in the order setHtmlCache writes them: byte array, then
			// modify-since, then ETag.
			byte[] content = unpacker.readByteArray();
			String modifySince = unpacker.readString();
			String eTag = unpacker.readString();
			HttpCacheItem item = new HttpCacheItem(content, modifySince, eTag);
			return item;
		} catch (Exception e) {
			Logger.e(e.getMessage(), e);
			// A file that cannot be decoded is deleted, so the next lookup misses instead of
			// failing again.
			file.delete();
			return null;
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}

	public boolean deleteCache(String path) {
		String fileName = UrlUtils.shortUrl(path);
		File file = new File(String.format("%s/%s", getHtmlCachePath(), fileName));
		if (file.exists()) {
			return file.delete();
		}
		// Returns true when there is nothing to delete; false only when File.delete fails.
		return true;
	}

	public void setHtmlCache(String path, byte[] content, String modifySince, String eTag) {
		String fileName = UrlUtils.shortUrl(path);
		File file = new File(String.format("%s/%s", getHtmlCachePath(), fileName));
		FileOutputStream outputStream = null;
		try {
			// FileOutputStream truncates any existing entry, so a new write replaces the old one.
			outputStream = new FileOutputStream(file);
			BufferPacker packer = pack.createBufferPacker();
			packer.write(content);
			packer.write(modifySince);
			packer.write(eTag);
			outputStream.write(packer.toByteArray());
		} catch (FileNotFoundException e) {
			Logger.e(e.getMessage(), e);
		} catch (IOException e) {
			Logger.e(e.getMessage(), e);
		} finally {
			IOUtils.closeQuietly(outputStream);
		}
	}

	public String getHtmlCachePath() {
		// File.getPath drops the trailing slash, so "<cache>/html/" comes back as "<cache>/html"
		// and callers add "/" plus the file name.
		return createOrGetDir(String.format("%s/html/", cachePath.getPath()));
	}

	/**
	 * Holds one decoded cache entry; the fields are set only through the constructor.
	 */
	public class HttpCacheItem implements Serializable {
		private byte[] content;
		private String modifySince;
		private String eTag;

		public HttpCacheItem(byte[] content, String modifySince, String eTag) {
			this.content = content;
			this.modifySince = modifySince;
			this.eTag = eTag;
		}

		public byte[] getContent() {
			return content;
		}

		String getModifySince() {
			return modifySince;
		}

		String geteTag() {
			return eTag;
		}

	}

	private String getTempPath() {
		return createOrGetDir(String.format("%s/temp/", dataPath.getPath()));
	}

	/**
	 * Creates the folder with any missing parents if it is absent, and returns the normalised path
	 * in both branches.
	 */
	private String createOrGetDir(String filepath) {
		File file = new File(filepath);
		if (file.exists()) {
			return file.getPath();
		} else {
			file.mkdirs();
			return file.getPath();
		}
	}

}
