/*
 * Screen for composing a note: it collects up to four photos with their marks, a required
 * description, required tags, a chosen place and an optional location, then posts everything as a
 * multipart upload. Photos arrive through the static PicUrlAndMarkEntity.picUMList, which the
 * camera and mark editor fill and this screen reads back in onCreate and onActivityResult. Each
 * child screen is launched with its own request code, and its result is applied only when the
 * result code equals that request code (photo adds excepted). The fields tempView,
 * tempIndexMarkData and tempViewIndex carry the tapped thumbnail through the edit-menu, delete and
 * mark-edit steps. Picture files still in the list are deleted when the screen is destroyed.
 */
package com.obtatix.flashtag.activity.publish;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obtatix.flashtag.LocationApplication;
import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.CameraActivity;
import com.obtatix.flashtag.activity.MainActivity;
import com.obtatix.flashtag.entity.PicUrlAndMarkEntity;
import com.obtatix.flashtag.model.PicUrlAndMarkData;
import com.obtatix.flashtag.model.PublishNoteData;
import com.obtatix.flashtag.utils.FileUploadUtils;
import com.obtatix.flashtag.utils.ImageLoader;
import com.obtatix.flashtag.utils.LocationHelp;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.everybody.LoadingUtil;
import com.obtatix.flashtag.viewwidget.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishUpActivity extends Activity
{
	/**
	 * Sent as the placeId form field; it stays 0 until the place picker (request 14) returns an
	 * id.
	 */
	int placeId = 0;
	
	private ImageView imageViewAdd;
	
	private LinearLayout picListLL;
	
	private TextView tvShare;
	/**
	 * Set from the text screen's result; publishing is refused while it is empty.
	 */
	private String textShare = "";
	private static final int PIC_ADD = 11;
	/**
	 * The limit counts the picture taken over in onCreate as well, so with that picture present
	 * only three more can be added.
	 */
	private static final int MAX_PIC = 4;
	protected static final int REQUEST_SHARE = 12;
	protected static final int REQUEST_TAG = 13;
	protected static final String TEXT_SHARE = "shareText";
	protected static final String TEXT_TAG = "tagText";
	/**
	 * Position 0 holds the picture from onCreate, and later positions follow the order thumbnails
	 * were added; each position i is sent as mark group i+1 and file field "id".
	 */
	ArrayList<PicUrlAndMarkData> publishUpPicList = new ArrayList<PicUrlAndMarkData>();
	private ArrayList<String> tagList = new ArrayList<String>();
	private String folderName = "sys";
	
	private LocationClient mLocationClient;
	Activity activity;
	/**
	 * One listener serves all seven buttons registered in onCreate and branches on the clicked
	 * view's id.
	 */
	View.OnClickListener relayoutLis = new View.OnClickListener()
	{
		
		@SuppressLint("NewApi") @Override
		public void onClick(final View v)
		{
			
			switch (v.getId())
			{
				case R.id.activity_publish_publish_back:
					dialog();
					break;
				case R.id.activity_publish_publishlocation:
					((TextView) findViewById(R.id.activity_publish_publishlocation_tv))
							.setText(R.string.activity_publish_location_search);
					getLocation();
					break;
				
				case R.id.activity_publish_tag:
					Intent intentTag = new Intent();
					intentTag.putStringArrayListExtra(TEXT_TAG, tagList);
					intentTag.setClass(getApplicationContext(),
							PublishUpAddTagActivity.class);
					startActivityForResult(intentTag, REQUEST_TAG);
					break;
				case R.id.activity_publish_postion:
					Intent intentPos = new Intent();
					intentPos.setClass(getApplicationContext(),
							PublishUpFolderActivity.class);
					// Request 14 is answered in onActivityResult only when the picker also returns
					// result code 14.
					intentPos.putExtra("publish", true);
					startActivityForResult(intentPos, 14);
					break;
				case R.id.activity_publish_add_pic:
					if (publishUpPicList.size() < MAX_PIC)
					{
						addPic();
					}
					
					break;
				case R.id.activity_publish_shareLL:
					Intent intent = new Intent();
					intent.putExtra(TEXT_SHARE, textShare);
					intent.setClass(getApplicationContext(),
							PublishUpTextActivity.class);
					startActivityForResult(intent, REQUEST_SHARE);
					break;
				case R.id.activity_publish_publish:
					if (textShare.isEmpty())
					{
						T.showShort(getApplicationContext(), getResources()
								.getString(R.string.activity_publish_share_need));
						return;
					}
					String tagTemp = "";
					if (tagList.isEmpty())
					{
						T.showShort(getApplicationContext(), getResources()
								.getString(R.string.activity_publish_tag_need));
						return;
					}
					// Joins tags with commas, e.g. ["cat","sun"] gives "cat,sun".
					for (int i = 0; i < tagList.size(); i++)
					{
						if (tagTemp.equals(""))
						{
							tagTemp = tagList.get(i);
						}
						else
						{
							tagTemp += "," + tagList.get(i);
						}
					}
					// Disabled before the upload starts so a second tap cannot post twice; only
					// the failure branch of the handler turns it back on.
					v.setClickable(false);
					
					final PublishNoteData publishNoteData = new PublishNoteData();
					publishNoteData.setUserId(LoginUtil.user.getUserId());
					publishNoteData.setToken(LoginUtil.user.getToken());
					ArrayList<String> photoList = new ArrayList<String>();
					String tempMark = "";
					String markAttributes = "";
					
					// Example: picture 0 with marks "a" at (10,20) and "b" at (30,40) gives
					// tempMark "1:a\;b\;" and markAttributes "1:10x20\;30x40\;". A later picture 1
					// with "c" at (5,6) then appends ",2:c\;," to tempMark, with the coordinates
					// appended the same way.
					for (int i = 0; i < publishUpPicList.size(); i++)
					{
						photoList.add(publishUpPicList.get(i).getPicUrl());
						String tempMarkText = "";
						String markAttributesText = "";
						for (int j = 0; j < publishUpPicList.get(i).getMarkDataArray()
								.size(); j++)
						{
							tempMarkText += publishUpPicList.get(i)
									.getMarkDataArray().get(j).getMarkText()
									+ "\\;";
							markAttributesText += publishUpPicList.get(i)
									.getMarkDataArray().get(j).getMarkLocationX()
									+ "x"
									+ publishUpPicList.get(i).getMarkDataArray()
											.get(j).getMarkLocationY()
									+ "\\;";
							
						}
						// A picture without marks adds nothing, but later pictures still use i+1,
						// so each group number keeps matching the picture's list position.
						if (!tempMarkText.equals("")
								&& !markAttributesText.equals(""))
						{
							if (!tempMark.equals("")
									&& !markAttributes.equals(""))
							{
								tempMark += (tempMark.endsWith(",") ? "" : ",")
										+ (i + 1) + ":" + tempMarkText + ",";
								markAttributes += (markAttributes.endsWith(",") ? "" : ",")
										+ (i + 1) + ":" + markAttributesText + ",";
							}
							else
							{
								tempMark = (i + 1) + ":" + tempMarkText;
								markAttributes = (i + 1) + ":"
										+ markAttributesText;
							}
						}
						
					}
					String noteLocation = ((TextView) findViewById(R.id.activity_publish_publishlocation_tv))
							.getText().toString();
					// While the label still shows the searching or failed text, no location has
					// been found, so an empty location is sent instead.
					if (noteLocation
							.equals(getResources()
									.getString(
											R.string.activity_publish_location_search))
							|| noteLocation
									.equals(getResources()
											.getString(
													R.string.activity_publish_location_fail)))
					{
						noteLocation = "";
					}
					publishNoteData.setPhotoList(photoList);
					publishNoteData.setMarks(tempMark);
					publishNoteData.setNoteLocation(noteLocation);
					publishNoteData.setTags(tagTemp);
					publishNoteData.setNoteDesc(textShare);
					publishNoteData.setPlaceId(placeId);
					publishNoteData.setPlaceType(folderType);
					publishNoteData.setMarkAttributes(markAttributes);
					final Map<String, String> params = new HashMap<String, String>();
					// userId and placeId become strings by concatenation; these fields and the
					// files list make up the upload request.
					params.put("userId", LoginUtil.user.getUserId() + "");
					params.put("token", LoginUtil.user.getToken());
					params.put("marks", tempMark);
					params.put("noteLocation", noteLocation);
					params.put("tags", tagTemp);
					params.put("noteDesc", textShare);
					params.put("placeId", placeId + "");
					params.put("placeType", folderType);
					params.put("markAttributes", markAttributes);
					final List<FileUploadUtils.FormBody> files = new ArrayList<FileUploadUtils.FormBody>();
					for (int i = 0; i < photoList.size(); i++)
					{
						String path = photoList.get(i);
						// Empty paths are skipped, but the remaining fields keep their list index
						// in the name, e.g. "0d", "2d".
						if (!path.isEmpty())
						{
							files.add(new FileUploadUtils.FormBody(i + "d", new File(path)));
						}
						
					}
					LoadingUtil.showProgress(activity);
					
					// Built inside onClick on the UI thread, so the handler runs on the main
					// looper and may update views and start activities. what 2 means success and
					// anything else failure.
					final Handler handler = new Handler()
					{
						public void handleMessage(Message msg)
						{
							super.handleMessage(msg);
							LoadingUtil.hideProgress();
							if (msg.what == 2)
							{
								T.showShort(getApplicationContext(), "帖子发送成功");
								Intent intentNew = new Intent(
										getApplicationContext(),
										MainActivity.class);
								// 发送成功返回到mainactivtiy
								startActivity(intentNew);
								finish();
							}
							else
							{
								T.showShort(getApplicationContext(), "帖子发送失败,请稍候重新尝试");
								v.setClickable(true);
							}
						}
					};
					// The upload runs off the UI thread; a message is sent whether the upload
					// succeeds or throws, so the progress indicator is always hidden again.
					new Thread(new Runnable()
					{
						
						@Override
						public void run()
						{
							Message msg = new Message();
							msg.what = 1;
							try
							{
								FileUploadUtils.uploadMultiFile(
										ConstantEntity.URL + "postNote",
										null, params, files);
								msg.what = 2;
							}
							catch (Exception e)
							{
								e.printStackTrace();
								msg.what = 1;
							}
							
							handler.sendMessage(msg);
						}
					}).start();
					
					break;
					
				default:
					break;
			}
			
		}
	};
	/**
	 * Sent as placeType; it stays "sys" unless the place picker returns another type.
	 */
	private String folderType = "sys";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		final RoundImageView imageView = (RoundImageView) findViewById(R.id.activity_publish_iv);
		picListLL = (LinearLayout) findViewById(R.id.activity_publish_pic_ll);
		imageViewAdd = (ImageView) findViewById(R.id.activity_publish_add_pic);
		tvShare = (TextView) findViewById(R.id.activity_publish_sharetv);
		activity = this;
		mLocationClient = LocationHelp.getLocationClient(getApplicationContext());
		// The first shared entry becomes the cover picture at list position 0; if the shared list
		// is empty the note starts with no picture.
		if (PicUrlAndMarkEntity.picUMList.size() > 0)
		{
			PicUrlAndMarkData picUM = PicUrlAndMarkEntity.picUMList.get(0);
			ImageLoader.getInstance().loadImage(picUM.getPicUrl(), imageView,
					1, false);
			publishUpPicList.add(picUM);
		}
		findViewById(R.id.activity_publish_publishlocation).setOnClickListener(
				relayoutLis);
		findViewById(R.id.activity_publish_tag).setOnClickListener(relayoutLis);
		findViewById(R.id.activity_publish_postion).setOnClickListener(
				relayoutLis);
		findViewById(R.id.activity_publish_add_pic).setOnClickListener(
				relayoutLis);
		findViewById(R.id.activity_publish_shareLL).setOnClickListener(
				relayoutLis);
		findViewById(R.id.activity_publish_publish).setOnClickListener(
				relayoutLis);
		findViewById(R.id.activity_publish_publish_back).setOnClickListener(
				relayoutLis);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first press of Back opens the exit dialog, not auto-repeats; every key returns
		// false, so the event is reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{
			dialog();
		}
		return false;
	}
	
	/**
	 * Confirming finishes the screen, and onDestroy then deletes the picture files still in the
	 * list.
	 */
	protected void dialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出帖子编辑吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * Set when a thumbnail is tapped and read by the later edit-menu, delete and mark-edit steps,
	 * so those steps rely on a tap having come first.
	 */
	View tempView;
	PicUrlAndMarkData tempIndexMarkData;
	int tempViewIndex = 0;
	
	void editPicMenu()
	{
		// The chosen action comes back as result 18 with an editType extra.
		Intent intent = new Intent(getApplicationContext(), PicEdit.class);
		startActivityForResult(intent, 18);
		
	}
	
	void editPic()
	{
		Intent intent = new Intent(getApplicationContext(), PicMarkActivity.class);
		// The selected entry is handed to the mark editor; its edited version is read from the
		// shared list when result 20 arrives.
		intent.putExtra("picData", tempIndexMarkData);
		startActivityForResult(intent, 20);
		
	}
	
	/**
	 * Removes the entry from both the list and the row, then deletes its file on disk.
	 */
	void removePic(View v, PicUrlAndMarkData index)
	{
		publishUpPicList.remove(index);
		picListLL.removeView(v);
		File file = new File(index.getPicUrl());
		if (file.exists())
		{
			file.delete();
		}
	}
	
	protected void dialogDeletePic()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认删除此图片么?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						removePic(tempView, tempIndexMarkData);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		LogUtil.log("dd");
	}
	
	@Override
	protected void onDestroy()
	{
		// The application's location label is cleared only if it still points at this screen's
		// TextView, so a label set by another screen is left alone.
		mLocationClient.stop();
		LocationApplication app = (LocationApplication) getApplication();
		if (app.mLocationResult == findViewById(R.id.activity_publish_publishlocation_tv))
		{
			app.mLocationResult = null;
		}
		// Deletes every picture file still in the list; this also runs after a successful post,
		// because that path calls finish().
		for (int i = 0; i < publishUpPicList.size(); i++)
		{
			File file = new File(publishUpPicList.get(i).getPicUrl());
			if (file.exists())
			{
				file.delete();
			}
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	/**
	 * Registers this screen's location TextView on the application so incoming location results
	 * can be written into it, then starts the shared location client.
	 */
	private void getLocation()
	{
		((LocationApplication) getApplication()).mLocationResult = (TextView) findViewById(R.id.activity_publish_publishlocation_tv);
		
		LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
		String tempcoor = "gcj02";
		LocationClientOption option = new LocationClientOption();
		
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		
		int span = 0;
		
		option.setScanSpan(span);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		option.setEnableSimulateGps(false);
		option.setIsNeedLocationDescribe(false);// 是否需要位置描述，默认不需要
		option.setIsNeedLocationPoiList(false);// 是否需要周边POI列表
		
		mLocationClient.start();
	}
	
	private void addPic()
	{
		// The shared list is emptied before the camera opens, and the result handler then takes
		// its first entry as the new picture.
		PicUrlAndMarkEntity.clear();
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), CameraActivity.class);
		intent.putExtra("add", "add");
		startActivityForResult(intent, PIC_ADD);
	}
	
	@SuppressLint("NewApi") @Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		LogUtil.log(resultCode + "re");
		LogUtil.log(requestCode + "co");
		if (requestCode == PIC_ADD)
		{
			LogUtil.log(PicUrlAndMarkEntity.picUMList.size() + "ee");
			if (!PicUrlAndMarkEntity.picUMList.isEmpty())
			{
				PicUrlAndMarkData picUM = PicUrlAndMarkEntity.picUMList.get(0);
				publishUpPicList.add(picUM);
				
				RoundImageView imageViewtemp = new RoundImageView(
						getApplicationContext());
				// The new thumbnail gets the add button's current on-screen width and height.
				ViewGroup.LayoutParams para = imageViewAdd.getLayoutParams();
				para.height = imageViewAdd.getHeight();
				para.width = imageViewAdd.getWidth();
				imageViewtemp.setLayoutParams(para);
				// The click handler looks up the picture's current list position from the view's place in the row.
				picListLL.addView(imageViewtemp);
				imageViewtemp.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						tempView = v;
						
						// For example, with the add button as child 0, the first added thumbnail
						// is child 1 and gives index 1, which matches the list because index 0 is
						// the picture from onCreate.
						tempViewIndex = picListLL.indexOfChild(v) - picListLL.indexOfChild(imageViewAdd);
						tempIndexMarkData = publishUpPicList.get(tempViewIndex);
						editPicMenu();
					}
				});
				ImageLoader.getInstance().loadImage(picUM.getPicUrl(),
						imageViewtemp, 1, false);
			}
		}
		else if ((requestCode == REQUEST_SHARE) && (resultCode == REQUEST_SHARE))
		{
			// An empty returned text puts the edit hint back on the label.
			textShare = data.getStringExtra(TEXT_SHARE);
			LogUtil.log(textShare);
			if (!(textShare == "") && !textShare.isEmpty())
			{
				tvShare.setText(textShare);
			}
			
			else
			{
				tvShare.setText(R.string.activity_publish_publishup_edit_hint);
			}
		}
		else if ((requestCode == REQUEST_TAG) && (resultCode == REQUEST_TAG))
		{
			// The returned list replaces the old tags. The label shows them joined by spaces, e.g.
			// "cat sun ".
			tagList = data.getStringArrayListExtra(TEXT_TAG);
			String tempS = "";
			for (int i = 0; i < tagList.size(); i++)
			{
				tempS += tagList.get(i) + " ";
			}
			// With no tags, tempS is still the initial literal, so the default tag label is shown.
			if (!(tempS == ""))
			{
				((TextView) findViewById(R.id.activity_publish_publish_tag_tv))
						.setText(tempS);
			}
			else
			{
				((TextView) findViewById(R.id.activity_publish_publish_tag_tv))
						.setText(R.string.activity_publish_publish_tag_text);
			}
		}
		else if (requestCode == 14 && resultCode == 14)
		{
			folderName = data.getExtras().getString("folderText");
			folderType = data.getExtras().getString("folderType");
			// The id arrives as a string; a non-numeric value makes parseInt throw.
			placeId = Integer.parseInt(data.getExtras().getString("folderId"));
			((TextView) findViewById(R.id.activity_publish_publish_tag_attr))
					.setText(folderName);
			
		}
		else if (requestCode == 18 && resultCode == 18)
		{
			// editType 0 asks to confirm deletion of the tapped picture, 1 opens the mark editor
			// for it, and other values do nothing.
			int picType = data.getExtras().getInt("editType");
			switch (picType)
			{
				case 0:
					dialogDeletePic();
					break;
				case 1:
					editPic();
					break;
					
				default:
					break;
			}
		}
		else if (requestCode == 20 && resultCode == 20)
		{
			if (!PicUrlAndMarkEntity.picUMList.isEmpty())
			{
				PicUrlAndMarkData picUMNew = PicUrlAndMarkEntity.picUMList.get(0);
				// Replaces the tapped picture's entry in place and reloads its thumbnail. Position
				// and view both come from the tap state, so the row order is unchanged.
				publishUpPicList.set(tempViewIndex, picUMNew);
				ImageLoader.getInstance().loadImage(picUMNew.getPicUrl(),
						(RoundImageView) tempView, 1, false);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.publish, menu);
		return true;
	}
}
