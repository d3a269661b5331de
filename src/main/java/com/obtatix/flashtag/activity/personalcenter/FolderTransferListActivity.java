/*
 * Shows a pop-up list of folders. Picking one returns its name to the caller in the "folderText"
 * extra with result code 14, then closes. The entries are built locally with fixed values rather
 * than loaded.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.FolderListAdapter;
import com.obtatix.flashtag.model.FolderListData;
import com.obtatix.flashtag.utils.LogUtil;

import java.util.ArrayList;

/*
 * 文件夹列表Activity（弹框）
 */
public class FolderTransferListActivity extends Activity {
	ArrayList<FolderListData> folderDataList = new ArrayList<FolderListData>();
	ListView listview;
	FolderListAdapter folderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_up_attr);
		// 关闭按钮
		ImageButton imageView1 = (ImageButton) findViewById(R.id.activity_publishup_folder);
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getListViewData();

		listview = (ListView) findViewById(R.id.activity_publish_attr_lv);
		listview.setAdapter(folderAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LogUtil.log(arg2);
				saveResult(arg2);
			}
		});
	}

	/*
	 * 保存结果并返回
	 */
	protected void saveResult(int index) {
		Intent intent = new Intent();
		// index is the clicked row position, used directly as the position in folderDataList.
		String tempInput = folderDataList.get(index).getFolderName();// 获取选中文件夹名称

		intent.putExtra("folderText", tempInput); // 设置folderText的值
		// A caller that starts this screen for a result must check for code 14, not RESULT_OK.
		setResult(14, intent);// 返回数值，包含在一个Intent里面
		finish();
	}

	/*
	 * 获取ListView数据
	 */
	private void getListViewData() {

		// Builds four entries: three identical free-allocation folders followed by one
		// paid-allocation folder. Each is labelled with a fixed count of 4.
		for (int i = 0; i < 3; i++) {
			FolderListData flData = new FolderListData();
			flData.setPicUrl("https://www.baidu.com/img/bdlogo.png");// 此url非真实文件夹图片地址
			flData.setFolderName("免费货位" + "(" + 4 + "个)");
			folderDataList.add(flData);

		}
		FolderListData flData = new FolderListData();
		flData.setPicUrl("https://www.baidu.com/img/bdlogo.png");// 此url非真实文件夹图片地址
		flData.setFolderName("收费货位" + "(" + 4 + "个)");
		folderDataList.add(flData);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.publish_up_attr, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
}
