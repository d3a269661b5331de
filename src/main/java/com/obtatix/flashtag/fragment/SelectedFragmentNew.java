/*
 * Shows specials as tappable views in a grid header, with shops as the grid cells below, and loads
 * the two one after the other. The view is inflated and init run only on the first onCreateView;
 * later calls reuse the cached rootView. init attaches the header, binds the shops adapter to an
 * empty list and requests specials. On code 2000, a posted task stores the specials and calls
 * initAboveView, which builds one header view per special and then requests shops.
 */
package com.obtatix.flashtag.fragment;

import android.content.Intent;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.selected.SpecialsActivity;
import com.obtatix.flashtag.adapter.selected.SelectedBelowAdapter;
import com.obtatix.flashtag.model.selected.SpecialsBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.everybody.LoadingUtil;
import com.obtatix.flashtag.viewwidget.HeaderGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SelectedFragmentNew extends Fragment {
	private View rootView;
	private HeaderGridView gridview;
	private SelectedBelowAdapter selectedbelowAdapter;
	LayoutInflater myInflater;
	private List<SpecialsBean> specialsList=new ArrayList<SpecialsBean>();
	private List<SpecialsBean> shopsList=new ArrayList<SpecialsBean>();
	View viewHead;
	LinearLayout specials_ll;
	BitmapUtils bitmapUtils;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across view recreation, so init, the header and both requests happen
		// once per fragment instance rather than once per onCreateView.
		if(rootView==null){
			myInflater = inflater;
			// Created alongside the view so initAboveView can load special images into the header
			// rows.
			bitmapUtils = new BitmapUtils(getActivity());
			rootView = myInflater.inflate(R.layout.fragment_selected_new, container, false);
			init();
		}
		//缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会报已有parent的错误
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		
		return rootView;
		
	}
	
	private void init(){
		gridview = (HeaderGridView)rootView.findViewById(R.id.gridview);
		// Inflated without a parent. specials_ll inside it starts empty and is filled by
		// initAboveView once specials arrive.
		viewHead = myInflater.inflate(R.layout.fragment_sp_header, null);
		specials_ll=(LinearLayout) viewHead.findViewById(R.id.specials_ll);
	    
		selectedbelowAdapter = new SelectedBelowAdapter(getActivity(), shopsList);
		// The header is attached before setAdapter, so the grid is bound with the specials header
		// already in place above the shops cells.
		gridview.addHeaderView(viewHead);
		gridview.setAdapter(selectedbelowAdapter);
		// hideProgress is reached from getShopsFromNet, or from the specials request when it
		// fails. getShopsFromNet is called only after a specials response with code 2000.
		LoadingUtil.showProgress(getActivity());
		getSpecilasFromNet();
	}
	
	
	/**
	 * 根据type拿到specials列表数组
	 */
	private void getSpecilasFromNet() {

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "specials");
		params.addBodyParameter("orderRanking", "0");
		params.addBodyParameter("count", "10");

		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_Specials_Or_Ads,
				params, new MyRequestCallBack(getActivity(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						L.v("Main", "responseInfo:" + responseInfo.result);
						final Result resultBean = JsonUtils.readValue(responseInfo.result,
								Result.class);
						int code = Integer.valueOf(resultBean.getCode());
						switch (code) {
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable(){

								@Override
								public void run() {
									Map<?, ?> map = resultBean.getResult();
									SpecialsBean[] array = JsonUtils.getObjectMapper().convertValue(
											map.get("list"), SpecialsBean[].class);
									// The field is replaced here and read right after by
									// initAboveView, within the same posted task.
									specialsList= Arrays.asList(array);
									initAboveView();
								}
								
							});
							break;
						default:
							T.showShort(getActivity(), resultBean.getReason());
							// Without code 2000 the shops request is never sent, so the indicator
							// must be hidden here.
							LoadingUtil.hideProgress();
							break;
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						// Failure also ends the chain before shops, so the progress is hidden here
						// as well.
						LoadingUtil.hideProgress();
						T.showShort(getActivity(), msg);
						Log.v("Main", msg);
					}

				},true));
	}

	/**
	 * 初始化gridview上方的specials列表，然后加载shops
	 * 
	 */
	private void initAboveView(){
		// One view per special is appended to specials_ll. An empty list adds nothing and still
		// goes on to the shops request.
		for (int i = 0; i < specialsList.size(); i++) {
			// Final per iteration, so each click listener keeps its own item no matter what
			// happens to specialsList later.
			final SpecialsBean specialsBean=specialsList.get(i);
			// ViewHolder only groups the two views found here; it is not stored on convertView.
			ViewHolder viewHolder=new ViewHolder();
			View convertView = myInflater.inflate(R.layout.item_listview_selected_shops, null);
			viewHolder.content = (TextView) convertView.findViewById(R.id.item_gridview_shops);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.item_gridview_shops_img);
			viewHolder.content.setText(specialsBean.getItemTitle());
			
			// A null specialsUrl skips image loading and leaves the image view as inflated.
			if(specialsBean.getSpecialsUrl()!=null)bitmapUtils.display(viewHolder.img, specialsBean.getSpecialsUrl());

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SpecialsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("itemTitle", specialsBean.getItemTitle());
					bundle.putString("itemDesc", specialsBean.getItemDesc());
					bundle.putInt("itemId", specialsBean.getItemId());
					bundle.putString("specialsUrl",specialsBean.getSpecialsUrl());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			// Appends without clearing specials_ll, so every special passed through here adds a
			// row to the header.
			specials_ll.addView(convertView);
		}
		// Shops are requested only after the header is built, which makes the two requests
		// strictly sequential.
		getShopsFromNet();

	}
	
	/**
	 * 根据type拿到底下的gridview的列表
	 */
	private void getShopsFromNet() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "shops");
		params.addBodyParameter("orderRanking", "0");
		params.addBodyParameter("count", "10");

		http.send(
				HttpRequest.HttpMethod.POST,
				ConstantEntity.GET_Specials_Or_Ads,
				params, new MyRequestCallBack(getActivity(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("Main", "responseInfo:" + responseInfo.result);
						final Result resultBean = JsonUtils.readValue(responseInfo.result,
								Result.class);
						int code = Integer.valueOf(resultBean.getCode());
						switch (code) {
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable(){

								@Override
								public void run() {
									Map<?, ?> map = resultBean.getResult();
									SpecialsBean[] array = JsonUtils.getObjectMapper().convertValue(
											map.get("list"), SpecialsBean[].class);
									shopsList= Arrays.asList(array);
									// shopsList was reassigned, so the adapter must be handed the
									// new list. hideProgress comes after, keeping the indicator up
									// until the grid updates.
									selectedbelowAdapter.setList(shopsList);
									selectedbelowAdapter.notifyDataSetChanged();
									LoadingUtil.hideProgress();
								}
								
							});
							break;
						default:
							T.showShort(getActivity(), resultBean.getReason());
							// On other codes shopsList keeps its earlier value and the grid is
							// left as it was.
							LoadingUtil.hideProgress();
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LoadingUtil.hideProgress();
						T.showShort(getActivity(), msg);
						Log.v("Main", msg);
					}

				},true));
	}

	/**
	 * Static, so it holds no reference to the enclosing fragment.
	 */
	static class ViewHolder{
		public ImageView img;
		public TextView content;
	}
	
}
