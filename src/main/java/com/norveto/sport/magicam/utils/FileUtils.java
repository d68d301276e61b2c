/*
 * Copies files, lists and thumbnails the newest media, and hashes files. getLastThirdFiles gathers
 * files from each subfolder of a directory, in the order SortFiles returns them, and keeps at most
 * three. getLastThirdBitmap turns those into three preview bitmaps, using PublicUtils.thisFileType
 * to pick a video thumbnail, an image thumbnail or the logo resource. fileChannelCopy and
 * getFileMD5 stand alone and report failure as false or null, not as an exception.
 */
package com.norveto.sport.magicam.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.norveto.sport.magicam.AeeApplication;
import com.norveto.sport.magicam.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	/**
	 * Overwrites t. Returns true only when transferTo has moved every byte without an
	 * IOException; close errors are logged and do not change the result.
	 */
	public static boolean fileChannelCopy(File s, File t) {
		boolean isSuccess = false;
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			fi = new FileInputStream(s);
			fo = new FileOutputStream(t);
			in = fi.getChannel();// 得到对应的文件通道
			out = fo.getChannel();// 得到对应的文件通道
			// done counts the bytes moved so far, so each repeated transferTo starts at the right
			// offset in the source.
			long size = in.size(), done = 0, n;
			// One call may move fewer bytes than asked, so it is repeated from where it stopped.
			while (done < size && (n = in.transferTo(done, size - done, out)) > 0) {// 连接两个通道，并且从in通道读取，然后写入out通道
				done += n;
			}
			// If transferTo returns 0 before the end, the loop stops early and the copy is
			// reported as failed, even though no exception was thrown.
			isSuccess = done == size;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fi != null) {
					fi.close();
				}
				if (in != null) {
					in.close();
				}
				if (fo != null) {
					fo.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}
	
	/**
	 * Never returns null: a missing, empty or unreadable folder gives an empty array. Only direct
	 * subdirectories are scanned; plain files at the top level are ignored.
	 */
	public static File[] getLastThirdFiles(String path) {
		File[] lastFiles = new File[0];
		List<File> allFiles = new ArrayList<File>();
		File folder = new File(path);
		File[] children = folder.listFiles();
		if (children != null && children.length > 0) {
			for (File child : children) {
				if (child.isDirectory()) {
					File[] files = SortFiles.sortFolderCreateTimeToFiles(child.getAbsolutePath());
					int length = files.length;
					for (int i = 0; i < length; i++) {
						File file = files[i];
						allFiles.add(file);
					}
				}
			}
			// Copies the list into an array so the first three entries can be taken with
			// System.arraycopy.
			File[] files = new File[allFiles.size()];
			int i = 0;
			for (File file : allFiles) {
				files[i++] = file;
			}
			int length = files.length;
			if(length==0){
				return lastFiles;
			}
			if (length >= 3) {
				lastFiles = new File[3];
				System.arraycopy(files, 0, lastFiles, 0, 3);
			} else if (length == 2) {
				lastFiles = new File[2];
				System.arraycopy(files, 0, lastFiles, 0, 2);
			} else if (length == 1) {
				// With a single file the result has two slots and the second stays null;
				// getLastThirdBitmap skips null entries.
				lastFiles = new File[2];
				System.arraycopy(files, 0, lastFiles, 0, 1);
			}
		}
		return lastFiles;
	}
	
	public static Bitmap[] getLastThirdBitmap(String path){
		File[] files = getLastThirdFiles(path);
		int size = 0;
		if (files != null) {
			size = files.length;
		}
		// Starts with three logo bitmaps so that slots without a matching file still show a
		// placeholder.
		Bitmap[] bitmaps = new Bitmap[] {
				BitmapFactory.decodeResource(AeeApplication.getAppResources(), R.drawable.logo_pic),
				BitmapFactory.decodeResource(AeeApplication.getAppResources(), R.drawable.logo_pic),
				BitmapFactory.decodeResource(AeeApplication.getAppResources(), R.drawable.logo_pic) };
		for (int i = 0; i < size; i++) {
			File file = files[i];
			if (file != null) {
				String name = file.getName();
				String filePath = file.getAbsolutePath();
				String type = PublicUtils.thisFileType(name);
				if (type.equals("video/*")) {
					bitmaps[i] = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
				} else if (type.equals("image/*")) {
					bitmaps[i] = BitmapUtils.getImageThumbnail(filePath, 400, 400);
				} else {
					bitmaps[i] = BitmapFactory.decodeResource(AeeApplication.getAppResources(), R.drawable.logo_pic);
				}
				// Stops after the third slot is filled, so bitmaps is never indexed past 2.
				if (i >= 2) {
					break;
				}
			}
		}
		// Swaps the first and last slots. For files A, B, C the result is [C, B, A]; for one file
		// A it is [logo, logo, A].
		Bitmap bitmapTemp = bitmaps[2];
		bitmaps[2] = bitmaps[0];
		bitmaps[0] = bitmapTemp;
		return bitmaps;
	}
	
	/**
	 * Returns null for a directory, a missing file or any read or digest error.
	 */
	public static String getFileMD5(File file) {  
        if (!file.isFile()) {  
            return null;  
        }  
        MessageDigest digest = null;  
        FileInputStream in = null;  
        byte buffer[] = new byte[1024];  
        int len;  
        try {  
            digest = MessageDigest.getInstance("MD5");  
            in = new FileInputStream(file);  
            while ((len = in.read(buffer, 0, 1024)) != -1) {  
                digest.update(buffer, 0, len);  
            }  
            in.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
            return null;  
        }  
        // Signum 1 makes the digest a positive number, so the hex string carries no minus sign.
        BigInteger bigInt = new BigInteger(1, digest.digest());  
        return bigInt.toString(16);  
    }
}
