/*
 * Android storage and text helpers: reading a scaled number out of a string, measuring free space
 * under a path, finding external storage mount points, and collecting files under a directory.
 * getExtSdCarPath filters the newline-terminated mount points that getSoragePath reads from the
 * mount command, and appends a slash to the first match. The other methods stand alone and share
 * no state.
 */
package com.RenveNia;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class WmPath {

	public static final String[] mPrivinceArray = { "北京", "上海", "天津", "重庆", "黑龙江",
			"吉林", "辽宁", "内蒙古", "河北", "山西", "陕西", "山东", "新疆", "西藏", "青海", "甘肃",
			"宁夏", "河南", "江苏", "湖北", "浙江", "安徽", "福建", "江西", "湖南", "贵州", "四川",
			"广东", "云南", "广西", "海南", "香港", "澳门", "台湾" };

	public static int translateString2Int(String strSrc) throws Exception {
		return translateString2Int(strSrc, 0, 1);
	}

	public static int translateString2Int(String strSrc, int unit) throws Exception {
		return translateString2Int(strSrc, 0, unit);
	}

	/**
	 * Skips to the first character WmMath.isNumber accepts, reads an optional sign and a digit
	 * run, and scales it by unit. If the next character also passes isNumber and unit/10 is not 0,
	 * that character is skipped and the following digits add in at unit/10, unit/100 and so on;
	 * digits beyond that are dropped. For "12.34" with unit 100, where '.' passes isNumber, the
	 * result is 1200 + 30 + 4 = 1234; with unit 1 only 12 is kept. offset must be a valid index,
	 * and long digit runs wrap in int arithmetic.
	 */
	public static int translateString2Int(String strSrc, int offset, int unit) throws Exception {
		if (strSrc == null || strSrc.isEmpty()) {
			throw new Exception("参数为空!");
		}
		int retValue = 0;
		for (; !WmMath.isNumber(strSrc.charAt(offset));) {
			if (++offset >= strSrc.length()) {
				throw new Exception("未找到数字字符!");
			}
		}
		int sign = 1;
		if (strSrc.charAt(offset) == '-') {
			sign = -1;
		}
		if (strSrc.charAt(offset) == '-' || strSrc.charAt(offset) == '+') {
			++offset;
		}
		while (offset < strSrc.length() && WmMath.isDigit(strSrc.charAt(offset))) {
			retValue = retValue * 10 + strSrc.charAt(offset) - '0';
			++offset;
		}
		retValue *= unit;
		unit /= 10;
		if (offset < strSrc.length() - 1 && unit != 0 && WmMath.isNumber(strSrc.charAt(offset))) {
			++offset;
			for (; offset < strSrc.length() && WmMath.isDigit(strSrc.charAt(offset)) && unit > 0; unit /= 10, ++offset) {
				retValue += (strSrc.charAt(offset) - '0') * unit;
			}
		}
		retValue *= sign;
		return retValue;
	}

	@SuppressWarnings("deprecation")
	public static long getStorageAvailableSize(String path) {
		// Multiplies in long so large volumes do not overflow int; the result is the byte count
		// available to apps.
		final StatFs stat = new StatFs(path);
		final long blockSize = stat.getBlockSize();
		final long availableBlocks = stat.getAvailableBlocks();
		return (availableBlocks * blockSize);
	}

	public static String getSDPath() {
		// When external storage is not mounted, /mnt/sdcard2 is used if it lists at least one
		// entry; that path comes back without the trailing slash the other branches add.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().toString() + "/";
		} else {
			File file = new File("/mnt/sdcard2");
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				return "/mnt/sdcard2";
			} else {
				return Environment.getExternalStoragePublicDirectory("").toString() + "/";
			}
		}
	}

	public static String getExtSdCarPath() {
		String SD = getSoragePath();
		if (SD == null) return null;
		String[] SDs = SD.split("\n");
		for (int i = 0; i < SDs.length; i++) {
			if (SDs[i].contains("ext") || SDs[i].contains("EXT")) return SDs[i] + "/";
		}
		return null;
	}

	public static String getSoragePath() {
		String s = new String();
		Process process = null;
		try {
			// Lines mentioning secure or asec are skipped; for lines mentioning fat or fuse, the
			// second space-separated field is appended with a newline. An empty string means
			// nothing matched; null comes back only when running or reading the command throws.
			process = Runtime.getRuntime().exec("mount");
			InputStream is = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			String line = "";
			BufferedReader br = new BufferedReader(isr);
			while (null != (line = br.readLine())) {
				if (line.contains("secure") || line.contains("asec")) continue;
				if (line.contains("fat")) {// /mnt/usb/sda1
					String columns[] = line.split(" ");
					if (null != columns && columns.length > 1) {
						s = s.concat(columns[1] + "\n");
					}
				} else if (line.contains("fuse")) {
					String columns[] = line.split(" ");
					if (null != columns && columns.length > 1) {
						s = s.concat(columns[1] + "\n");
					}
				}
			}
			return s;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also closes the process's streams, and with them the reader.
			if (process != null) process.destroy();
		}
		return null;
	}

	// 把文件夹路径下 并获取对应格式文件
	public static List<String> listFolder(String dir, String type, boolean recursive) {
		// Directories whose path contains "/." are not entered, so hidden folders at any depth are
		// skipped; with a non-null type, files are kept when their path ends with it,
		// case-sensitively. An exception, such as listFiles returning null for a missing dir, ends
		// that directory's listing and keeps what was already collected.
		List<String> result = new ArrayList<String>();
		try {
			/* 声明一个文件 */
			File home = new File(dir);
			/* 获取目录中所有文件 */
			File[] filelist = home.listFiles();
			for (int i = 0; i < filelist.length; i++) {
				/* 如果是一个目录(不是文件) 则列出包含的文件 */
				File c = filelist[i];
				if (c.isDirectory()) {
					if (recursive && c.isDirectory() && c.getPath().indexOf("/.") == -1) result
							.addAll(listFolder(c.getPath(), type, recursive));
				} else { // 如果不是一个目录 则按后缀过滤文件
					if (type != null) {
						String suffix = c.getPath().substring(c.getPath().length() - type.length());
						if (suffix.equals(type)) result.add(c.getPath());
					} else result.add(c.getPath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result; // 最后返回文件名
	}
}
