/*
 * Writes a bitmap to a path as a quality-100 JPEG, creating the file first. It returns false for
 * an empty path, a null bitmap, or when the file cannot be created or opened.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	public static boolean saveBitmap(String path, Bitmap bitmap) {

		if (TextUtils.isEmpty(path) || bitmap == null) {
			return false;
		}

		File imageFile = new File(path);
		try {
			imageFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imageFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		// The result is whatever compress returned; a flush or close failure is only printed and
		// does not change it.
		try {
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return saved;
	}
}
