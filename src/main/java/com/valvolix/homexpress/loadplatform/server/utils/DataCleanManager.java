/*
 * Measures and clears the app's internal and external cache directories. getTotalCacheSize walks
 * both trees recursively, adds up file lengths and formats the total. clearAllCache deletes
 * everything inside both directories but keeps the directories themselves. A null external cache
 * directory counts as zero and is skipped.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计及清理：应用内缓存目录与外部缓存目录
 */
public class DataCleanManager {

	public String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	public void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private long getFolderSize(File file) {
		// A null or missing path counts as 0, a file counts its length, and a directory recurses;
		// an unlistable directory (listFiles returns null) adds nothing.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private void deleteContents(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Children are emptied first so each directory is empty when its delete runs; delete
			// results are ignored, so files that cannot be deleted stay.
			deleteContents(child);
			child.delete();
		}
	}

	/**
	 * 如 0 为 "0K"，1536 为 "1.5KB"，3145728 为 "3MB"
	 */
	private String getFormatSize(long size) {
		double kb = size / 1024.0;
		// Anything under 1024 bytes shows as "0K".
		if (kb < 1) {
			return "0K";
		}
		String[] units = { "KB", "MB", "GB" };
		double value = kb;
		int unit = 0;
		// Stops at GB, so 2048 GB prints as "2048GB".
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// Rounds half-up to two places and drops trailing zeros, so 1.456 becomes "1.46" and 3.00
		// becomes "3".
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
	}
}
