package app.core;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class ObjectStorage {

	/***************************************************************************
	 * public Methods
	 **************************************************************************/

	/**
	 * Deserializes an object from the given file in the app's private storage.
	 * Returns null if reading fails.
	 */
	public static Object loadObject(Context context, String key) {
		// The key is used directly as the file name in the app's private directory.
		return readObject(context, key);
	}

	/**
	 * Serializes an object to the given file in the app's private storage.
	 */
	public static void saveObject(Context context, String fileName, Object object) {
		writeObject(context, fileName, object);
	}

	/***************************************************************************
	 * helper Methods
	 **************************************************************************/

	private static FileOutputStream openOutput(Context context, String fileName)
			throws FileNotFoundException {
		// MODE_PRIVATE truncates any existing file, so each save replaces the previous object.
		return context.openFileOutput(fileName, Context.MODE_PRIVATE);

	}

	private static FileInputStream openInput(Context context, String fileName)
			throws FileNotFoundException {
		return context.openFileInput(fileName);
	}

	private static void writeObject(Context context, String fileName, Object object) {
		OutputStream os = null;
		ObjectOutputStream out = null;
		try {
			os = openOutput(context, fileName);
			out = new ObjectOutputStream(os);
			out.writeObject(object);
		} catch (Exception e) {
			// Failures are logged and dropped; callers cannot tell whether the save happened.
			DebugLog.error(e.getMessage());
		} finally {
			// The raw file stream is closed before the ObjectOutputStream wrapping it, so the
			// second close flushes into an already closed stream and its IOException is only
			// printed.
			closeStreams(null, os);
			closeStreams(null, out);

		}
	}

	private static Object readObject(Context context, String fileName) {
		Object object = null;
		InputStream is = null;
		ObjectInputStream in = null;
		try {
			is = openInput(context, fileName);

			in = new ObjectInputStream(is);
			// Any failure, including a missing file or class mismatch, leaves object null, so null
			// means either nothing saved or unreadable.
			object = in.readObject();

		} catch (Exception e) {
			try {
				throw new Exception(e + "");
			} catch (Exception e1) {
				DebugLog.error(e1.getMessage());
			}
		} finally {
			// If the ObjectInputStream constructor throws, in is still null and the file stream
			// is closed on its own.
			closeStreams(in == null ? is : in, null);
		}

		return object;
	}

	private static void closeStreams(InputStream is, OutputStream os) {
		try {
			if (is != null)
				is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (os != null) {
				// Flushing before close pushes buffered serialized bytes to the file.
				os.flush();
				os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
