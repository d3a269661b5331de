/*
 * Shows the logged-in user's paid shelf slots in a grid. onCreateView reads the fragment
 * arguments, clears dataList, starts a POST request and then wraps dataList in the grid adapter.
 * The request callback later fills dataList and calls notifyDataSetChanged on that adapter.
 * dataList is the one list shared by the adapter and the callback, so it is changed in place and
 * never replaced. The finished list holds one leading entry with huoweishuxing 0, then shelves
 * with days left (huoweishuxing 1), then shelves whose leftDays is 0 (huoweishuxing 2).
 */
package com.obtatix.flashtag.fragment.personalcenter;

import android.graphics.drawable.ColorDrawable;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.personalcenter.FeeGoodsAlloctionGridViewAdapter;
import com.obtatix.flashtag.model.personalcenter.FeeGoodsAlloctionGridViewData;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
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

public class AllGoodsAllocationTabFragment extends Fragment{

	   private GridView gridView;
	   private FeeGoodsAlloctionGridViewAdapter adapter;
	   /**
	    * Kept as a field and handed to the adapter, so clearing and adding here changes what the
	    * grid shows once the adapter is notified.
	    */
	   private List<FeeGoodsAlloctionGridViewData> dataList=new ArrayList<FeeGoodsAlloctionGridViewData>();
	   private FeeGoodsAlloctionGridViewData[] shelves;
	   private int totalCount;
	   private int emptyCount;
	   private int placeId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		   View view = inflater.inflate(
					R.layout.fragment_goodsallocation_all_tab, container, false);
            Bundle  args =  this.getArguments();
           totalCount=args.getInt("totalCount");
           emptyCount=args.getInt("emptyCount");
           placeId=args.getInt("placeId");
           gridView=(GridView)view.findViewById(R.id.gridView1);
           // A color value of 0 is fully transparent, so tapping a cell draws no visible selector
           // highlight.
           gridView.setSelector(new ColorDrawable(0));
           // dataList outlives the view, so it is emptied before each new request; otherwise a
           // recreated view would show the previous entries again.
           dataList.clear();
           // The request runs asynchronously, so the adapter below is created before any response
           // fills dataList; the callback's posted code calls notifyDataSetChanged on that
           // adapter.
           getFeeGoodsAllocation();
           
          
           adapter=new FeeGoodsAlloctionGridViewAdapter(getActivity(), dataList);
           gridView.setAdapter(adapter);
			return view;
		}
	private void  getFeeGoodsAllocation(){
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Declared final so the callback can use it when building shelf URLs.
		final int userId = LoginUtil.user.getUserId();
		params.addBodyParameter("userId", userId + "");
		
		String url = ConstantEntity.GET_PAYSHELFINFO;
		http.send(HttpRequest.HttpMethod.POST, url,params, new MyRequestCallBack(getActivity(),new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.v("TagActivity", "responseInfo:" + JsonUtils.replaceNulls(responseInfo.result, "0"));
			  final Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "0"),Result.class);
				// Integer.valueOf throws NumberFormatException on a non-numeric code; codes other
				// than 2000 and 4011 change nothing in the grid.
				switch (Integer.valueOf(resultBean.getCode())) {
					case 2000:
						HandlerUtil.getUIHandler().post(new Runnable() {
							@Override
							public void run() {
								Map<?, ?> map = resultBean.getResult();
									try {
										// This loop runs once and adds a single leading entry with
										// huoweishuxing 0, ahead of any shelves.
										for (int i = 0; i < 1; i++) {
											FeeGoodsAlloctionGridViewData ii=new FeeGoodsAlloctionGridViewData();;
											ii.setHuoweishuxing(0);
											
											dataList.add(ii);
									 }
										// If shelfList is missing, the conversion yields null and
										// reading its length throws; the catch below then shows a
										// short message, and the leading entry stays in dataList.
										shelves=JsonUtils.getObjectMapper().convertValue(map.get("shelfList"),FeeGoodsAlloctionGridViewData[].class);
										// Two passes over the same array set the order: shelves
										// with days left first, then those with none. Example:
										// leftDays of 0, 5, 3 gives the leading entry, then 5, 3,
										// 0.
										for(int i=0;i<shelves.length;i++){
											FeeGoodsAlloctionGridViewData ii=new FeeGoodsAlloctionGridViewData();
											ii=shelves[i];
											if(ii.getLeftDays()!=0){
												ii.setHuoweishuxing(1);
												// A noteId of 0 leaves the URL unset; any other
												// noteId gets a URL from URLGetHelp built with the
												// user id and 1. Both branches add the shelf.
												if(ii.getNoteId()==0){
													Log.v("dd55558", ii.getNoteId()+"");
													dataList.add(ii);
												}else{
													ii.setUrl(URLGetHelp.getUrl(userId,ii.getNoteId(), 1));
													Log.v("dd55557", ii.getFileName());
													dataList.add(ii);
												}
											}
										}
										for (int i = 0; i < shelves.length; i++) {
											FeeGoodsAlloctionGridViewData ii=new FeeGoodsAlloctionGridViewData();
											ii=shelves[i];
											if(ii.getLeftDays()==0){
												ii.setHuoweishuxing(2);
												if(ii.getNoteId()==0||new  StringBuilder(String.valueOf(ii.getNoteId())).toString()== null ){
												    dataList.add(ii);
											   }else{
												   ii.setUrl(URLGetHelp.getUrl(userId,ii.getNoteId(), 1));
												   dataList.add(ii);
									           }
											}
									 }
										
										adapter.notifyDataSetChanged();

									} catch (Exception e) {
										T.showShort(getActivity(), "解析错误");
									}
							}
						});

						break;
					// With code 4011 only the leading entry is added, so the grid shows that
					// single cell.
					case 4011:
						HandlerUtil.getUIHandler().post(new Runnable() {
							@Override
							public void run() {
								Map<?, ?> map = resultBean.getResult();
									try {
										for (int i = 0; i < 1; i++) {
											FeeGoodsAlloctionGridViewData ii=new FeeGoodsAlloctionGridViewData();;
											ii.setHuoweishuxing(0);
											
											dataList.add(ii);
									 }
										adapter.notifyDataSetChanged();

									} catch (Exception e) {
										T.showShort(getActivity(), "解析错误");
									}
							}
						});

						break;
					default:
						break;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				T.showShort(getActivity(), msg);
				Log.v("Main", msg);
			}
		},true));
    	
	}
	}
