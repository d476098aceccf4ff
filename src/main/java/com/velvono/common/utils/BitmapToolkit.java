package com.velvono.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A file cache of one URL's bytes: the file is dir/prefix + MD5(url) + suffix.
 */
public class BitmapToolkit {
	// on Android java.io.tmpdir is the app's cache folder
	public static final String DIR_THUMB = System.getProperty("java.io.tmpdir")
			+ "/thumb";
	private final String mUrl;
	private final File mFile;

	public BitmapToolkit(String dir, String url, String prefix, String suffix) {
		mUrl = url;
		String key;
		try {
			key = new BigInteger(1, MessageDigest.getInstance("MD5").digest(
					url.getBytes(StandardCharsets.UTF_8))).toString(16);
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
		mFile = new File(dir, prefix + key + suffix);
	}

	public boolean isExist() {
		return mFile.isFile();
	}

	/**
	 * @return the URL's bytes, null when the download fails
	 */
	public byte[] loadBytesNet() {
		HttpToolkit http = new HttpToolkit(mUrl);
		return http.fetch(null) == 200 ? http.mBytes : null;
	}

	/**
	 * @return the cached bytes, else the URL's
	 */
	public byte[] loadBytesNetOrLocal() {
		try {
			return HttpToolkit.readAll(new FileInputStream(mFile));
		} catch (Exception ex) {
			return loadBytesNet();
		}
	}

	public void saveByte(byte[] bytes) {
		mFile.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(mFile)) {
			out.write(bytes);
		} catch (Exception ex) {
			MLOG.i("BitmapToolkit", "cannot save " + mFile + ": " + ex);
		}
	}
}
