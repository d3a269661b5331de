/*
 * Shows the archive tab as a grid whose MyhomeNoteGridViewAdapter is built over a new empty list,
 * so no items appear and no data is requested.
 */
package com.obtatix.flashtag.fragment.personalcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.personalcenter.MyhomeNoteGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 档案tab
 * 
 * 
 */
public class FileTabFragment extends Fragment {
	private GridView gridView;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_file, container, false);
		gridView = (GridView) view.findViewById(R.id.gridview1);
		// Only the adapter keeps a reference to this list, so any later items would have to reach
		// the grid through the adapter, for example through its setList method.
		List<Object> list = new ArrayList<Object>();
		
		gridView = (GridView) view.findViewById(R.id.gridview1);
		gridView.setAdapter(new MyhomeNoteGridViewAdapter(getActivity(), list));
		return view;
	}

}
