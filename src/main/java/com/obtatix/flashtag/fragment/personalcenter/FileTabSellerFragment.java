/*
 * Shows a user's folders as a grid: an asynchronous POST asks for all folders of the logged-in
 * user, and the reply is turned into entries in list1, which backs the grid adapter. onCreateView
 * starts the request, binds the adapter to list1 and, for userType 2, opens a different screen for
 * each of the first three cells. The response handler runs inside a posted Runnable, clears list1
 * and appends entries in a fixed order that the click handler relies on. For userType 2 the order
 * is free, pay, sys, each custom folder, then one blank entry; for userType 0 it is sys, each
 * custom folder, then two blank entries. Each entry gets a marker number and up to four preview
 * URLs, which getLength builds from the shared users and xinjiandata fields.
 */
package com.obtatix.flashtag.fragment.personalcenter;

import android.content.Context;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.personalcenter.FeeGoodsAllocationActivity;
import com.obtatix.flashtag.activity.personalcenter.FreeGoodsAllocationActivity;
import com.obtatix.flashtag.activity.personalcenter.SysfolderActivity;
import com.obtatix.flashtag.adapter.personalcenter.MyHomeSellerFileGridViewAdapter;
import com.obtatix.flashtag.model.personalcenter.MyhomeFileGridViewData;
import com.obtatix.flashtag.model.personalcenter.XinjianData;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.noscrollview.NoScrollGridView;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.URLGetHelp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the request result in fields shared by the response handler and the click listener; grid
 * positions are indexes into list1, the only list the adapter sees.
 */
public class FileTabSellerFragment extends Fragment{
	
	private NoScrollGridView gridView;
	private MyHomeSellerFileGridViewAdapter adapter;
	/**
	 * Read from the fragment arguments: 2 and 0 select the two layouts the response handler
	 * builds, and only 2 gets click handling; any other value leaves list1 empty after a response.
	 */
	int userType;
	Context context;
	LayoutInflater inflater;
	/**
	 * Hot-list of the folder being processed; getLength reads this field, not its argument, so it
	 * must hold the same folder as xinjiandata before each call.
	 */
	private MyhomeFileGridViewData[] users;
	/**
	 * Entry being built for the current folder; getLength writes its preview URLs into it.
	 */
	XinjianData xinjiandata;
	private XinjianData[] xinjiandatas;
	/**
	 * Filled in place and never replaced, so notifyDataSetChanged is enough for the adapter to
	 * pick up new entries.
	 */
	private List<XinjianData>list1 = new ArrayList<XinjianData>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The request only starts here; the adapter is created over an empty list1 and shows
		// entries after the response handler refills it.
		View view= inflater.inflate(R.layout.tab_file_seller, container, false);
		gridView=(NoScrollGridView) view.findViewById(R.id.gridview1);
		//设置照片数据
		getFileGridView();
		//设置适配器
		adapter = new MyHomeSellerFileGridViewAdapter(getActivity(), list1);
		gridView.setAdapter(adapter);
		//根据用户类型，设置点击事件
		userType=getArguments().getInt("userType");	
		// The position mapping below depends on the handler adding the free, pay and sys entries
		// first, in that order.
		if (userType==2) {
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
					// Position 0 holds the free folder; its total count, empty count and place id
					// go to the next screen.
					if (position == 0) {
						Intent intent = new Intent(getActivity(),
								FreeGoodsAllocationActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("totalCount", list1.get(0).getTotalCount());
						bundle.putInt("emptyCount", list1.get(0).getEmptyCount());
						bundle.putInt("placeId", list1.get(0).getPlaceId());
						intent.putExtras(bundle);
						startActivity(intent);
					}
					// Position 1 holds the pay folder and passes the same three values.
					if (position == 1) {
						Intent intent=new Intent(getActivity(),FeeGoodsAllocationActivity.class);
						Bundle bundle=new Bundle();
						bundle.putInt("totalCount", list1.get(1).getTotalCount());
						bundle.putInt("emptyCount", list1.get(1).getEmptyCount());
						bundle.putInt("placeId", list1.get(1).getPlaceId());
						intent.putExtras(bundle);
						startActivity(intent);
						Log.v("dd222221", list1.get(1).getPlaceName());
					}
					// Position 2 holds the sys folder, which passes its name instead of the
					// counts; clicks on custom folders or the blank entry match none of these
					// checks and do nothing.
					if (position == 2) {
						Intent intent = new Intent(getActivity(),
								SysfolderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("placename", list1.get(2).getPlaceName());
						bundle.putInt("placeId", list1.get(2).getPlaceId());
						intent.putExtras(bundle);
						startActivity(intent);
						Log.v("dd22222", list1.get(2).getPlaceName());

					}
				}
			});
		}		
		return view;
	}
	
	 //获得FileGridViewData
	  private void getFileGridView() { 
	      	// Sends the logged-in user's id with type all; the parsing below expects free, pay and
	      	// sys objects plus a custom array, each carrying a hotList of notes.
	      	HttpUtils http = new HttpUtils(); 
	        RequestParams params = new RequestParams(); 
	        params.addBodyParameter("userId", LoginUtil.user.getUserId()+"");
	        params.addBodyParameter("type", "all");
			 //开始异步联网请求获取数据
	        http.send( HttpRequest.HttpMethod.POST,
	              ConstantEntity.GET_FOLDERSORSHELVES, 
	              params, 
	              new MyRequestCallBack(getActivity(), new RequestCallBack<String>() { 
	                  @Override 
	                  public void onSuccess(ResponseInfo<String> responseInfo) { 
	                      L.v("Main", "responseInfo:"+responseInfo.result); 
	                      // Every null value in the raw body becomes 0 before parsing, so null fields
	                      // read back as 0 instead of null.
	                      final Result result = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "0"), Result.class); 
	                      // Only code 2000 is handled; any other code leaves list1 and the grid as
	                      // they were.
	                      switch (Integer.valueOf(result.getCode())) { 
	                      
	                      case 2000: 
	                          // list1 and the adapter are changed inside this Runnable, posted
	                          // through HandlerUtil's UI handler, not directly in onSuccess.
	                          HandlerUtil.getUIHandler().post(new Runnable() {
	                              @Override
	                              public void run() {
	                            	  // Clearing first makes each response replace the earlier
	                            	  // entries instead of adding to them.
	                            	  list1.clear();
	                            	  if (userType==2) {
	                            		 	
	                            		  // This single-pass loop, like the others below, runs
	                            		  // exactly once and only scopes its locals.
	                            		  for (int i = 0; i < 1; i++) {
	                            			  Map<?,?> resultodeal = result.getResult();
	                            			  Map<?,?> free = (Map<?, ?>) result.getResult().get("free");
	                            			  xinjiandata=new XinjianData();
	                            			  // Maps the free object onto XinjianData, giving the
	                            			  // counts, place id and name the click handler later
	                            			  // reads.
	                            			  xinjiandata = JsonUtils.getObjectMapper().convertValue(resultodeal.get("free"), XinjianData.class);
	                            			  // users becomes the free folder's hotList, which
	                            			  // getLength reads.
	                            			  users = JsonUtils.getObjectMapper().convertValue(free.get("hotList"), MyhomeFileGridViewData[].class); 
	                            			  // An empty free folder gets only marker 0; noteNum
	                            			  // and the URLs keep whatever the parsed JSON gave.
	                            			  if (users.length==0) {//免费空
	                            				  Log.v("dd9999999",	"kong"); 
	                            				  xinjiandata.setHuoweishuxing(0);
	                            				  list1.add(xinjiandata);
	                            			  } else {
	                            				  // If building the previews throws, the toast is
	                            				  // shown and the free entry is not added, so every
	                            				  // later entry sits one position lower than the click
	                            				  // handler expects.
	                            				  try { 
	                            					  xinjiandata.setHuoweishuxing(0);
	                            					  xinjiandata.setNoteNum(users.length);
	                            					  getLength(users.length);
	                            					  list1.add(xinjiandata);
	                            					  Log.v("dd9918",	list1.get(0).getNoteNum()+"");
	                            					  Log.v("dd9919",	list1.get(0).getHuoweishuxing()+"");
	                            				  } catch (Exception e) {
	                            					  T.showShort(getActivity(), "解析错误");
	                            				  }
	                            			  }
	                            		  }
	                            			  
	                            		  for (int i = 0; i < 1; i++) {
	                            			  Map<?,?> resultodeal1 = result.getResult();
	                            			  Map<?,?> pay = (Map<?, ?>) result.getResult().get("pay");
	                            			  xinjiandata=new XinjianData();
	                            			  xinjiandata = JsonUtils.getObjectMapper().convertValue(resultodeal1.get("pay"), XinjianData.class);
	                            			  users = JsonUtils.getObjectMapper().convertValue(pay.get("hotList"), MyhomeFileGridViewData[].class); 

	                            			  Log.v("dd89898989889898",	xinjiandata.getPayCount()+"");
	                            			  // Unlike free and sys, the pay folder is judged by
	                            			  // payCount rather than hotList length: payCount 0
	                            			  // gives marker 4, any other value gives marker 0 and
	                            			  // noteNum equal to the hotList size, e.g. 3 notes
	                            			  // give noteNum 3.
	                            			  if (xinjiandata.getPayCount()==0) {//收费空
	                            				  xinjiandata.setHuoweishuxing(4);
	                            				  list1.add(xinjiandata);
	                            			  } else if(xinjiandata.getPayCount()!=0){
	                            				  try {
	                            					  xinjiandata.setHuoweishuxing(0);
	                            					  xinjiandata.setNoteNum(users.length);
	                            					  getLength(users.length);
	                            					  Log.v("dd9921",	xinjiandata.getHuoweishuxing()+"");
	                            					  Log.v("dd9922",	xinjiandata.getNoteNum()+"");
	                            					  list1.add(xinjiandata);
	                            				  } catch (Exception e) {
	                            					  T.showShort(getActivity(), "解析错误");
	                            				  }
	                            			  }
	                            		  }
	                            		
	                            		  for (int i = 0; i < 1; i++) {
	                            			  Map<?,?> resultodeal2 = result.getResult();
	                            			  Map<?,?> sys = (Map<?, ?>) result.getResult().get("sys");
	                            			  xinjiandata=new XinjianData();
	                            			  xinjiandata = JsonUtils.getObjectMapper().convertValue(resultodeal2.get("sys"), XinjianData.class);
	                            			  users = JsonUtils.getObjectMapper().convertValue(sys.get("hotList"), MyhomeFileGridViewData[].class); 

	                            			  // The sys folder follows the same rule as free:
	                            			  // marker 0 either way, with noteNum and previews set
	                            			  // only when its hotList has notes.
	                            			  if (users.length==0) {//系统空
	                            				  xinjiandata.setHuoweishuxing(0);
	                            				  list1.add(xinjiandata);
	                            			  } else {
	                            				  try { 
	                            					  xinjiandata.setHuoweishuxing(0);
	                            					  xinjiandata.setNoteNum(users.length);
	                            					  getLength(users.length);
	                            					  list1.add(xinjiandata);
	                            				  } catch (Exception e) {
	                            					  T.showShort(getActivity(), "解析错误");
	                            				  }
	                            			  }
	                            		  }
	                            		  Map<?,?> resultodeal3 = result.getResult();
	                            		  // One try covers the whole custom array, so an exception
	                            		  // on any folder stops the loop; folders already added
	                            		  // stay and the blank entry below is still appended.
	                            		  try { 						
	                            			  Map<?,?> custom = resultodeal3;
	                            			  xinjiandatas = JsonUtils.getObjectMapper().convertValue(custom.get("custom"), XinjianData[].class); 
	                            			  Log.v("dd055", xinjiandatas.length+"");
	                            			  
	                            			  int i = 0;
	                            			  // Each custom folder uses its own hotList as users
	                            			  // and gets marker 3; a folder with 5 notes gets
	                            			  // noteNum 5 and previews from its first four notes.
	                            			  while (i < xinjiandatas.length) {
	                            				  xinjiandata=new XinjianData();
	                            				  xinjiandata=xinjiandatas[i];
	                            				  users= xinjiandata.getHotList();
	                            				  xinjiandata.setHuoweishuxing(3);
	                            				  xinjiandata.setNoteNum(users.length);
	                            				  Log.v("dd050", users.length+"");
	                            				  getLength(users.length);
	                            				  list1.add(xinjiandata);
	                            				  i++;
	                            			  }
	                            		  } catch (Exception e) {
	                            			  T.showShort(getActivity(), "解析错误");
	                            		  }
								      
	                            		  // One blank entry with marker 2 ends the seller layout;
	                            		  // it carries no data from the reply.
	                            		  for (int i=0; i<1;i++){
	                            			  xinjiandata=new XinjianData();
	                            			  xinjiandata.setHuoweishuxing(2);
	                            			  list1.add(xinjiandata);
	                            		  } 
	                            		  adapter.notifyDataSetChanged();
	                            		  return;
	                            	  }

	                            	  else if (userType==0) {
	                            		  // For userType 0 the sys folder comes first and gets
	                            		  // marker 6 whether or not its hotList is empty.
	                            		  for (int i = 0; i < 1; i++) {
	                            			  Map<?, ?> resultodeal = result
	                            					  .getResult();
	                            			  Map<?, ?> sys = (Map<?, ?>) result
	                            					  .getResult().get("sys");
	                            			  xinjiandata = new XinjianData();
	                            			  xinjiandata = JsonUtils
	                            					  .getObjectMapper()
	                            					  .convertValue(
	                            							  resultodeal
	                            							  .get("sys"),
	                            							  XinjianData.class);
	                            			  users = JsonUtils
	                            					  .getObjectMapper()
	                            					  .convertValue(
	                            							  sys.get("hotList"),
	                            							  MyhomeFileGridViewData[].class);

	                            			  if (users.length == 0) {// 系统空
	                            				  xinjiandata
	                            				  .setHuoweishuxing(6);
	                            				  list1.add(xinjiandata);
	                            			  } else {
	                            				  try {
	                            					  xinjiandata
	                            					  .setHuoweishuxing(6);
	                            					  xinjiandata
	                            					  .setNoteNum(users.length);
	                            					  getLength(users.length);
	                            					  list1.add(xinjiandata);
	                            				  } catch (Exception e) {
	                            					  T.showShort(getActivity(),
	                            							  "解析错误");
	                            				  }
	                            			  }
	                            		  }
	                            		  // Custom folders are added exactly as in the seller
	                            		  // layout, each with marker 3.
	                            		  Map<?, ?> resultodeal3 = result.getResult();
	                            		  try {
	                            			  Map<?, ?> custom = resultodeal3;
	                            			  xinjiandatas = JsonUtils
	                            					  .getObjectMapper()
	                            					  .convertValue(
	                            							  custom.get("custom"),
	                            							  XinjianData[].class);
	                            			  Log.v("dd055", xinjiandatas.length + "");

	                            			  int i = 0;
	                            			  while (i < xinjiandatas.length) {
	                            				  xinjiandata = xinjiandatas[i];
	                            				  users = xinjiandata.getHotList();
	                            				  xinjiandata.setHuoweishuxing(3);
	                            				  xinjiandata.setNoteNum(users.length);
	                            				  Log.v("dd050", users.length + "");
	                            				  getLength(users.length);
	                            				  list1.add(xinjiandata);
	                            				  i++;
	                            			  }

	                            		  } catch (Exception e) {
	                            			  T.showShort(getActivity(), "解析错误");
	                            		  }
	                            		  // Two blank entries, marker 2 then marker 1, close this
	                            		  // layout; there is no click handling for userType 0.
	                            		  for (int i = 0; i < 1; i++) {
	                            			  xinjiandata = new XinjianData();
	                            			  xinjiandata.setHuoweishuxing(2);
	                            			  list1.add(xinjiandata);
	                            		  }
	                            		  for (int i = 0; i < 1; i++) {
	                            			  xinjiandata = new XinjianData();
	                            			  xinjiandata.setHuoweishuxing(1);
	                            			  list1.add(xinjiandata);
	                            		  }
	                            		  adapter.notifyDataSetChanged();
	                            		  return;
	                            	  }
	                              }}); 
	                           
	                          break; 
	                      }} 
	                 // Fills the four preview URLs from the first hot-list entries
	                 private void getLength(int id) {
							// The id argument is not read; the case follows users.length, and the
							// first min(4, n) notes each give one URL from URLGetHelp.getUrl with
							// the note's user id, note id and 1, while the remaining slots become
							// empty strings. For 2 notes, url1 and url2 are set and url3 and url4
							// are empty.
							switch (users.length) {
							case 0:
								xinjiandata.setUrl1("");
								xinjiandata.setUrl2("");
								xinjiandata.setUrl3("");
								xinjiandata.setUrl4("");
								break;
							case 1:
								xinjiandata.setUrl1(URLGetHelp.getUrl(users[0].getUserId(), users[0].getNoteId(), 1));
								xinjiandata.setUrl2("");
								xinjiandata.setUrl3("");
								xinjiandata.setUrl4("");
								break;
							case 2:
								xinjiandata.setUrl1(URLGetHelp.getUrl(users[0].getUserId(), users[0].getNoteId(), 1));
								xinjiandata.setUrl2(URLGetHelp.getUrl(users[1].getUserId(), users[1].getNoteId(), 1));
								xinjiandata.setUrl3("");
								xinjiandata.setUrl4("");
								break;
							case 3:
								xinjiandata.setUrl1(URLGetHelp.getUrl(users[0].getUserId(), users[0].getNoteId(), 1));
								xinjiandata.setUrl2(URLGetHelp.getUrl(users[1].getUserId(), users[1].getNoteId(), 1));
								xinjiandata.setUrl3(URLGetHelp.getUrl(users[2].getUserId(), users[2].getNoteId(), 1));
								xinjiandata.setUrl4("");
								break;
							// Covers four or more notes; notes after the fourth are never used.
							default:
								xinjiandata.setUrl1(URLGetHelp.getUrl(users[0].getUserId(), users[0].getNoteId(), 1));
								xinjiandata.setUrl2(URLGetHelp.getUrl(users[1].getUserId(), users[1].getNoteId(), 1));
								xinjiandata.setUrl3(URLGetHelp.getUrl(users[2].getUserId(), users[2].getNoteId(), 1));
								xinjiandata.setUrl4(URLGetHelp.getUrl(users[3].getUserId(), users[3].getNoteId(), 1));
								break;
							}
						}

	                  @Override 
	                  public void onFailure(HttpException error, String msg) { 
	                	  // A failed request only shows and logs the message; list1 and the grid
	                	  // keep their current contents.
	                	  T.showShort(getActivity(), msg); 
	                      Log.v("Main", msg); 
	              }}, true)); 
	  } 
	 
}
