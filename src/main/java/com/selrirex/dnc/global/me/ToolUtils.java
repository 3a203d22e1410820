/*
 * Reads and writes one info file under external storage, and makes client ids from a random UUID's
 * 32 hex digits with the dashes removed.
 */
package com.selrirex.dnc.global.me;

import android.os.Environment;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ToolUtils {

	private static File infoFile() {
		return new File(Environment.getExternalStorageDirectory().getPath() + GameEnvironment.BASEINFODATFILE);
	}

	public static String readInfoFile() {
		File file = infoFile();
		if (!file.exists()) {
			// A missing file and a failed read both give the empty string, so callers cannot tell
			// them apart.
			return "";
		}
		byte[] data = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(data);
			// The bytes decode with the platform charset, and trim drops surrounding whitespace
			// and newlines.
			return new String(data).trim();
		} catch (IOException e) {
			Log.i("GameDebug", "readInfoFile e = " + e.toString());
			return "";
		}
	}

	public static void saveInfoFile(byte[] data) {
		File file = infoFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		} catch (IOException e) {
			Log.i("GameDebug", "saveInfoFile e = " + e.toString());
		}
	}

	public static String getGenerateClientId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
