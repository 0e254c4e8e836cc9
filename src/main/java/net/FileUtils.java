/*
 * Picks a base directory when constructed: external storage when it is mounted, otherwise the
 * app's private files directory. It then offers helpers that create, write, read and delete files
 * using names relative to that base.
 */
package net;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

public class FileUtils {
	private String BaseDir = null;
	private Context context;

	public FileUtils(Context context) {
		this.context = context;
		InitBaseDir();
	}

	public String GetBaseDir() {
		return BaseDir;
	}

	/**
	 * BaseDir always ends with a slash, so callers append relative names directly. For example,
	 * BaseDir + "dl/" names a subdirectory.
	 */
	protected void InitBaseDir() {
		// SD卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			BaseDir = Environment.getExternalStorageDirectory().toString();
		} else {
			BaseDir = context.getFilesDir().getAbsolutePath();
		}
		BaseDir += "/";
	}

	public File createBaseDir(String dirName) {
		File fileDir = null;
		fileDir = new File(BaseDir + dirName);
		// mkdir creates only the last path component and its result is ignored. A nested dirName
		// whose parent is missing therefore yields a File that does not exist, while an existing
		// directory passes through unchanged.
		fileDir.mkdir();
		return fileDir;
	}

	public File createSDFile(String fileName) throws IOException {
		File file = new File(BaseDir + fileName);
		// createNewFile leaves an existing file in place. FileOutputStream truncates its contents
		// later.
		file.createNewFile();
		return file;
	}

	/**
	 * Here path is used as given, not joined to BaseDir. Directories and missing paths are left
	 * untouched.
	 */
	public void deleteFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		} else {
			if (file.isFile()) {
				file.delete();
				return;
			}
		}

	}

	public boolean existSDFile(String fileName) {
		File file = new File(BaseDir + fileName);
		return file.exists();
	}

	/**
	 * path must end with a separator because it is joined straight onto fileName. The input stream
	 * is closed in every case, and IO failures are printed and then rethrown.
	 */
	public File write2SDCARDFromInputSteam(String path, String fileName, InputStream is)
			throws Exception {
		File file = null;
		OutputStream output = null;
		try {
			createBaseDir(path);
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			// Copies in 4096-byte chunks until read returns -1 at end of stream.
			byte[] buffer  = new byte[4096];
			int readbytes = 0;
			while ((readbytes = is.read(buffer)) != -1) {
				output.write(buffer, 0, readbytes);
			}
			output.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (output != null)
					output.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
		return file;
	}

	public void writeFileSdcard(String fileName, String message) {
		try {
			FileOutputStream fout = new FileOutputStream(BaseDir + fileName);
			byte[] bytes = message.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String readFileSdcard(String fileName) {
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(BaseDir + fileName);
			// available() is taken as the whole file length, so the file is read in one call and
			// decoded as UTF-8. Any error leaves the empty string.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
