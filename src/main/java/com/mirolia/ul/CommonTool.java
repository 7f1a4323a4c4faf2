/*
 * Static helpers the SDK shares: an airplane-mode check, a per-install uuid, the carrier name, and
 * UTF-8 text files under external storage in a folder named after the package. File paths resolve
 * through CommonBaseSdk.sActivity, so readFile and writeFile need init to have set it first. Read
 * and write failures are printed and swallowed; reading then returns whatever was read so far,
 * which is often empty.
 */
package com.mirolia.ul;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;

import com.vellalia.sdk.Phone;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.UUID;

/**
 * 设备与文件工具。readFile/writeFile 的文件名位于 外部存储/包名/ 目录下
 */
public class CommonTool {
	public static String cardType = "";
	public static String isUlMoreGame = "false";
	public static String configInfo = "{}";

	/**
	 * Indexed by Phone.getProvidersType, whose 0..3 result matches these four entries.
	 */
	private static final String[] providersNames = {"未知", "中国移动", "中国联通", "中国电信"};

	public static boolean IsAirModeOn(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * 第一次生成后保存，之后每次启动都返回同一个 uuid
	 */
	public static String getUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("common_tool", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, so a second call, even one made at once, finds the
			// stored uuid.
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getProvidersName(Activity activity) {
		// Also caches the name in cardType as a side effect.
		cardType = providersNames[Phone.getProvidersType(activity)];
		return cardType;
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	public static boolean createFile(String path) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			return file.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static StringBuffer readFile(String name) {
		StringBuffer text = new StringBuffer();
		try {
			Reader reader = new InputStreamReader(new FileInputStream(file(name)), "UTF-8");
			char[] buffer = new char[1024];
			// Appends 1024-char chunks until read reports the end of the stream.
			for (int n; (n = reader.read(buffer)) > 0; ) {
				text.append(buffer, 0, n);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing file yields an empty buffer, not null.
		return text;
	}

	public static void writeFile(String name, String text) {
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file(name)), "UTF-8");
			writer.write(text);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static File file(String name) {
		return new File(getExternalStoragePath() + "/" + CommonBaseSdk.sActivity.getPackageName(), name);
	}
}
