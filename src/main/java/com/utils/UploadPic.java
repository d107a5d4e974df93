/*
 * Starts picking an image from the gallery or taking one with the camera for a host Activity, and
 * resolves the resulting file path afterwards. Both start methods launch an external activity with
 * startActivityForResult, so the result comes back to the host's onActivityResult under
 * PHOTO_PICKED_WITH_DATA or CAMERA_WITH_DATA. For a gallery result the host passes the returned
 * Uri to getPath. For a camera result it calls getCameraPath on the same instance, which rebuilds
 * the path from the file name stored when the capture started.
 */
package com.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.jcj.tongxin_trp.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 从相机或图库获得图片
 */
public class UploadPic {

	/**
	 * Host used for toasts, resource strings, queries and launching the pick or capture
	 * activities.
	 */
	private Activity mActivity;
	/* 用来标识请求gallery的activity */
	public static final int PHOTO_PICKED_WITH_DATA = 3021;
	/* 用来标识请求照相功能的activity */
	public static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Timestamp base name of the latest capture; it is set only by doTakePhoto and read by
	 * getCameraPath, so it lives only as long as this instance.
	 */
	private String mCameraPicNameString;

	
	public UploadPic(Activity act){
		this.mActivity = act;
	}
	
	
	public void pickPhotoFromGallery() {
		doPickPhotoFromGallery();
	}

	public void picPhotoFromCamera() {
		// The capture is written to the SD card, so without mounted external storage the camera is
		// not opened at all.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			//打开系统程序
			doTakePhoto();
		} else {
			HandlerToastUI.getHandlerToastUI(mActivity, "没有SD卡");
		}
	}

	
	/**
	 * 获取图片路径。
	 */
	public String getPath(Uri uri) {
		// Queries the media provider for the DATA column of the given Uri and returns that column
		// from the first row.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = mActivity.managedQuery(uri, proj, // Which columns to
															// return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/*拍照后获取照片保存路径
	 */
	public String getCameraPath() {
		// Meaningful only after picPhotoFromCamera on this same instance, because the name part
		// comes from that call; it rebuilds the same directory plus name plus ".jpg" that was
		// handed to the camera.
		return createDir() + this.mCameraPicNameString + ".jpg";
	}
	/* 照相获取图片的临时文件 */
	public static final String IMAGE_CAPTURE_NAME = "cameraTmp" + ".jpg";
	private String createDir() {
		// Returns null both when the folder helper returns null (after a toast) and when it
		// throws.
		String sdDir = null;
		try {
			sdDir = FileUtil.getAppSdcardDateFolder("BreedClient/uploadcache");
			if (sdDir == null) {
				HandlerToastUI.getHandlerToastUI(mActivity, "请插入SD卡");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdDir;
	}

	/**
	 * 拍照获取图片
	 */
	private void doTakePhoto() {
		try {
			// 利用当前时间为图片创建独立的文件名
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			// Second-resolution name, so two captures started within the same second get the same
			// file name.
			this.mCameraPicNameString = sdf.format(new Date());
			String path = createDir();
			// With no folder, no intent is sent and the host gets no camera result.
			if (path != null) {
				File imageDirFile = new File(path, this.mCameraPicNameString + ".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image to this file, which is why
				// getCameraPath can rebuild its location later.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageDirFile));
				mActivity.startActivityForResult(intent, UploadPic.CAMERA_WITH_DATA);
			}
		} catch (ActivityNotFoundException e) {
			// Reached when no installed activity handles the capture intent.
			HandlerToastUI.getHandlerToastUI(mActivity, mActivity.getString(R.string.photoPickerNotFoundText));
		}
	}

	/*
	 * 从相册获取
	 */
	private void doPickPhotoFromGallery() {
		try {
			// ACTION_PICK on the external image collection returns a content Uri suitable for
			// getPath.
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			mActivity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			HandlerToastUI.getHandlerToastUI(mActivity, mActivity.getString(R.string.photoPickerNotFoundText));
		}
	}

}
