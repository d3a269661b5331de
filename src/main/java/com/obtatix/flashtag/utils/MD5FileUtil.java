/*
 * Computes a file's MD5 digest as a 32-character lowercase hex string. The file is memory-mapped
 * read-only from offset 0 to its length and hashed in one update, and the stream is closed in the
 * finally block whether or not hashing succeeded.
 */
package com.obtatix.flashtag.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class MD5FileUtil {
	/**
	 * @param file
	 *            文件
	 * @return
	 */
	public static String getMd5ByFile(File file) {
		// Stays null if opening, mapping or hashing throws, so callers get null rather than an
		// exception.
		String value = null;

		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			MappedByteBuffer byteBuffer = in.getChannel().map(
					FileChannel.MapMode.READ_ONLY, 0, file.length());
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(byteBuffer);
			// Signum 1 reads the digest as non-negative; the hex string is zero-padded to 32
			// characters.
			BigInteger bi = new BigInteger(1, md5.digest());
			value = String.format("%032x", bi);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}
	
	public static void main(String[] args) {
		File file = new File("C:\\Users\\Administrator\\Desktop\\index.txt");
		String md5Value = getMd5ByFile(file);
		System.out.println(md5Value.toUpperCase());
	}
}
