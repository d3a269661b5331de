/*
 * Builds a screen of two lists fetched from one endpoint: a list view of specials and a grid of
 * shops. Tapping an item opens a detail activity with that item's fields passed as extras. init
 * finds the views and binds each adapter to an empty list, then sends one POST for type specials
 * and one for type shops. On code 2000, each response posts a task that replaces its list field
 * and hands that same list to its adapter, so click positions index the rows shown.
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
import android.widget.AdapterView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.selected.ShopsActivity;
import com.obtatix.flashtag.activity.selected.SpecialsActivity;
import com.obtatix.flashtag.adapter.selected.SelectedAboveAdapter;
import com.obtatix.flashtag.adapter.selected.SelectedBelowAdapter;
import com.obtatix.flashtag.model.selected.SpecialsBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.everybody.LoadingUtil;
import com.obtatix.flashtag.viewwidget.DefineGridView;
import com.obtatix.flashtag.viewwidget.DefineListView;
import com.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;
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

public class SelectedFragment extends Fragment {
	private View rootView;
	private DefineListView listview;
	private DefineGridView gridview;
	private PullToRefreshLayout refresh_view;
	private SelectedAboveAdapter selectedaboveAdapter;
	private SelectedBelowAdapter selectedbelowAdapter;
	LayoutInflater myInflater;
	/**
	 * Both start empty so the adapters can be built before any response arrives. Each field is
	 * later replaced by a fixed-size Arrays.asList view of the response array, never appended to.
	 */
	private List<SpecialsBean> specialsList=new ArrayList<SpecialsBean>();
	private List<SpecialsBean> shopsList=new ArrayList<SpecialsBean>();
	private View viewHead;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every call inflates a fresh layout and reruns init, so each new view shows the progress
		// indicator and sends both requests again.
		myInflater = inflater;
		rootView = myInflater.inflate(R.layout.fragment_selected, container, false);
		
		init();
		return rootView;
		
	}
	
	private void init(){
		// Shown before either request is sent, so no callback can hide it before it appears.
		LoadingUtil.showProgress(getActivity());
		listview = (DefineListView)rootView.findViewById(R.id.listview);
		gridview = (DefineGridView)rootView.findViewById(R.id.gridview);
		refresh_view = (PullToRefreshLayout)rootView.findViewById(R.id.refresh_view);
		
		// The adapter gets the current empty list. Because the field is reassigned rather than
		// filled, the response handler must pass the new list in through setList.
		selectedaboveAdapter = new SelectedAboveAdapter(getActivity(), specialsList);
		listview.setAdapter(selectedaboveAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), SpecialsActivity.class);
				Bundle bundle = new Bundle();
				// Reads the field, not the adapter. After each update both hold the same list, so
				// position matches the tapped row. Specials pass itemId and specialsUrl.
				bundle.putString("itemTitle", specialsList.get(position).getItemTitle());
				bundle.putString("itemDesc", specialsList.get(position).getItemDesc());
				bundle.putInt("itemId", specialsList.get(position).getItemId());
				bundle.putString("specialsUrl",specialsList.get(position).getSpecialsUrl());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		selectedbelowAdapter = new SelectedBelowAdapter(getActivity(), shopsList);
		gridview.setAdapter(selectedbelowAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), ShopsActivity.class);
				Bundle bundle = new Bundle();
				// Shops extras carry shopsUrl and no itemId, unlike the specials click.
				bundle.putString("itemTitle", shopsList.get(position).getItemTitle());
				bundle.putString("itemDesc", shopsList.get(position).getItemDesc());
				bundle.putString("shopsUrl",shopsList.get(position).getShopsUrl());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Only the shops request gets the listener, so only the shops response calls hide,
		// whatever its outcome. A specials response arriving later still updates its list after
		// the progress is gone.
		getSpecilasFromNet();
		getShopsFromNet(new AfterCheckListener(){

			@Override
			public void hide() {
				LoadingUtil.hideProgress();
			}
			
		});
		
	}
	
	/**
	 * 让progress消失
	 *
	 */
	interface AfterCheckListener{
		/**
		 * Called once on each outcome path of getShopsFromNet: after the grid update on code 2000,
		 * on any other code, or on failure.
		 */
		public void hide();
	}
	/**
	 * 根据type拿到specials列表数组
	 */
	private void getSpecilasFromNet() {

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Only type differs from the shops request. Both go to the same endpoint with the same
		// orderRanking and count.
		params.addBodyParameter("type", "specials");
		params.addBodyParameter("orderRanking", "0");
		params.addBodyParameter("count", "10");

		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_Specials_Or_Ads,
				params, new MyRequestCallBack(getActivity(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						L.v("Main", "responseInfo:" + responseInfo.result);
						// resultBean is final so the posted Runnable can still read it after
						// onSuccess returns.
						final Result resultBean = JsonUtils.readValue(responseInfo.result,
								Result.class);
						// The code string is parsed to an int for the switch. Only 2000 updates
						// the list; every other code shows getReason instead.
						int code = Integer.valueOf(resultBean.getCode());
						switch (code) {
						case 2000:
							// The list swap and notifyDataSetChanged run in a task posted to the
							// HandlerUtil.getUIHandler handler, not directly in onSuccess.
							HandlerUtil.getUIHandler().post(new Runnable(){

								@Override
								public void run() {
									Map<?, ?> map = resultBean.getResult();
									SpecialsBean[] array = JsonUtils.getObjectMapper().convertValue(
											map.get("list"), SpecialsBean[].class);
									specialsList= Arrays.asList(array);
									selectedaboveAdapter.setList(specialsList);
									selectedaboveAdapter.notifyDataSetChanged();
								}
								
							});
							break;
						default:
							T.showShort(getActivity(), resultBean.getReason());
							break;
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						// The specials path has no progress handling on any outcome.
						T.showShort(getActivity(), msg);
						Log.v("Main", msg);
					}

				},true));
	}

	/**
	 * 根据type拿到shops列表数组
	 */
	private void getShopsFromNet(final AfterCheckListener l) {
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
									selectedbelowAdapter.setList(shopsList);
									selectedbelowAdapter.notifyDataSetChanged();
									// Runs after notifyDataSetChanged, so the indicator stays up
									// until the shops grid has been refreshed.
									if(l!=null)l.hide();
								}
								
							});
							break;
						default:
							T.showShort(getActivity(), resultBean.getReason());
							// Other codes hide the indicator at once and leave shopsList
							// untouched, so the grid keeps its earlier contents.
							if(l!=null)l.hide();
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						T.showShort(getActivity(), msg);
						Log.v("Main", msg);
						// Failure also hides it, so every outcome of the shops request clears the
						// indicator.
						if(l!=null)l.hide();
					}

				},true));
	}

	
}
