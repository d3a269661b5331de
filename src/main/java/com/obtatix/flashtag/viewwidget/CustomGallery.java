/*
 * A Gallery that draws each child through a static transformation and records the last touch phase
 * in tempCLick (1 down, 2 move, 3 up) before handing the event to Gallery. The child whose id
 * equals the selected item id is translated by -50 along the camera's z axis, and every other
 * child by 0. The matrix is re-centred on the child so the depth change acts about its centre.
 */
package com.obtatix.flashtag.viewwidget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.obtatix.flashtag.utils.L;

public class CustomGallery extends Gallery {
	int tempCLick = 0;
	public int getTempCLick() {
		return tempCLick;
	}
	public void setTempCLick(int tempCLick) {
		this.tempCLick = tempCLick;
	}
	private Camera camera;
	private int galleryCenterPoint = 0;
	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Makes Gallery call getChildStaticTransformation for each child when it draws.
		this.setStaticTransformationsEnabled(true);
		camera = new Camera();
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		L.v("CustomGallery", "w->"+w);
		L.v("CustomGallery", "h->"+h);
		L.v("CustomGallery", "oldw->"+oldw);
		L.v("CustomGallery", "oldh->"+oldh);
		// Cached here whenever the size changes; it stays 0 until the first size change.
		galleryCenterPoint = getGalleryCenterPoint();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int currentclickPosition = this.getSelectedItemPosition();
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tempCLick=1;
			break;
		case MotionEvent.ACTION_MOVE:
			tempCLick=2;
			break;
		case MotionEvent.ACTION_UP:
			tempCLick=3;
			break;
		default:
				break;
			}
		return super.onTouchEvent(event);
	}
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final boolean isSelected = child.getId() == (int) getSelectedItemId();
		final int rotateAngle = isSelected ? 50 : 0;
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		startTransformationItem(child, rotateAngle, t, 0);
		return true;
	}
	private void startTransformationItem(View iv, int rotateAngle,
			Transformation t, int type) {
		// save and restore bracket the translations, so each child starts from the camera's
		// untransformed state.
		camera.save();
		int absRotateAngle = Math.abs(rotateAngle);
		camera.translate(0, 0, 0);
		camera.translate(0, 0,-absRotateAngle);//离我越来越远
		if (t != null) {
			Matrix matrix = t.getMatrix();
			camera.getMatrix(matrix);
			// Shifting the child's centre to the origin before the camera matrix and back after it
			// keeps the effect centred; a 200x100 child moves by (-100,-50) and then (+100,+50).
			matrix.preTranslate(-iv.getWidth() / 2, -iv.getHeight() / 2);//设置图片中心点居中        
			matrix.postTranslate(iv.getWidth() / 2, iv.getHeight() / 2);//加上设置图片中心点
		}
		camera.restore();
	}
	private int getViewCenterPoint(View v) {
		return v.getWidth() / 2 + v.getLeft();
	}
	private int getGalleryCenterPoint() {
		return getWidth() / 2;
	}
}
