/*
 * Lets the user take a photo or pick an image, ending up with the file picFile, then hands it to
 * onPicture. The camera writes straight into picFile via EXTRA_OUTPUT; an album pick is copied
 * into it from the content stream. Subclasses override onPicture to use the file instead of
 * returning its Uri.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.utils.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选择一张图片，保存为本地文件后返回其Uri（"ChooseUri"）
 */
public class CameraOrAlbumActivity extends Activity {
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	private File picFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_or_album);
		// Named by the current time, so each opening of the screen targets a new file in the app's
		// external files directory.
		picFile = new File(getExternalFilesDir(null), "pic_" + System.currentTimeMillis() + ".jpg");
		findViewById(R.id.camera_take).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
				startActivityForResult(intent, REQUEST_CAMERA);
			}
		});
		findViewById(R.id.camera_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_ALBUM);
			}
		});
		findViewById(R.id.camera_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick produces nothing and the screen stays open.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				try {
					OutputStream out = new FileOutputStream(picFile);
					try {
						byte[] buf = new byte[8192];
						// Copies in 8 KB chunks until read reports no more bytes.
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			}
			// Also guards the camera path: if the camera wrote nothing, onPicture is not called.
			if (picFile.exists()) {
				onPicture(picFile);
			}
		} catch (Exception e) {
			T.showShort(this, "图片读取失败");
		}
	}

	/**
	 * 得到图片后：返回图片的Uri
	 */
	protected void onPicture(File file) {
		Intent intent = new Intent();
		intent.putExtra("ChooseUri", Uri.fromFile(file));
		setResult(RESULT_OK, intent);
		finish();
	}
}
