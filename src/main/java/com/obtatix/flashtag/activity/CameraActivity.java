/*
 * Makes a picture from the camera or album the only entry of the shared PicUrlAndMarkEntity, with
 * an empty mark list. Without an "add" extra it goes on to PicMarkActivity in publish mode; with
 * it, it just finishes and leaves the caller to read the shared entity.
 */
package com.obtatix.flashtag.activity;

import android.content.Intent;

import com.obtatix.flashtag.activity.personalcenter.CameraOrAlbumActivity;
import com.obtatix.flashtag.activity.publish.PicMarkActivity;
import com.obtatix.flashtag.entity.PicUrlAndMarkEntity;
import com.obtatix.flashtag.model.MarkData;
import com.obtatix.flashtag.model.PicUrlAndMarkData;

import java.io.File;
import java.util.ArrayList;

/**
 * 发帖的第一步：拍照或选图，放入PicUrlAndMarkEntity；带"add"时返回发帖页，否则先加标记再打开发帖页
 */
public class CameraActivity extends CameraOrAlbumActivity {

	@Override
	protected void onPicture(File file) {
		PicUrlAndMarkData picUM = new PicUrlAndMarkData();
		picUM.setPicUrl(file.getAbsolutePath());
		picUM.setMarkDataArray(new ArrayList<MarkData>());
		PicUrlAndMarkEntity.clear();
		PicUrlAndMarkEntity.addPicUM(picUM);
		if (getIntent().getStringExtra("add") == null) {
			startActivity(new Intent(this, PicMarkActivity.class).putExtra("picData", picUM).putExtra("publish", true));
		}
		finish();
	}
}
