/*
 * Shows two grids of recipe names from string arrays and opens MicrowaveCloudMenuSetActivity with
 * the tapped recipe's number under "cloud_menu_choose". onCreateView runs findView, init and
 * setListener in that order: init needs the grids already found, and the second grid's listener
 * reads common_cloud_menu, which init fills.
 */
package com.norvidor.galanzair.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.norvidor.galanzair.R;
import com.norvidor.galanzair.activity.MicrowaveCloudMenuSetActivity;

/**
 * Cloud-menu screen for the microwave: the common recipes, then the others. The recipes are
 * numbered 1 to 24 across both lists, common ones first, and a tap opens the setting screen of
 * that recipe.
 */
public class CloudMenuFragment extends Fragment {

	private View mContentView;

	private GridView gv_common_cloud_menu;

	private GridView gv_cloud_menu;

	/**
	 * Kept as a field because the second grid's listener offsets its numbers by this array's
	 * length.
	 */
	private String[] common_cloud_menu;

	private String[] cloud_menu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(
				R.layout.microwave_cloudmenu_fragment_layout, container, false);
		findView();
		init();
		setListener();
		return mContentView;
	}

	private void findView() {
		gv_common_cloud_menu = (GridView) mContentView
				.findViewById(R.id.common_cloud_menu);
		gv_cloud_menu = (GridView) mContentView.findViewById(R.id.cloud_menu);
	}

	private void init() {
		common_cloud_menu = getResources().getStringArray(
				R.array.common_cloud_menu);
		cloud_menu = getResources().getStringArray(R.array.cloud_menu);
		gv_common_cloud_menu.setAdapter(new ArrayAdapter<String>(getActivity(),
				R.layout.cloud_menu_item_layout, common_cloud_menu));
		gv_cloud_menu.setAdapter(new ArrayAdapter<String>(getActivity(),
				R.layout.cloud_menu_item_layout, cloud_menu));
	}

	private void setListener() {
		gv_common_cloud_menu
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Grid positions start at 0, recipe numbers at 1: the first common recipe
						// is 1.
						openMenu(position + 1);
					}
				});
		gv_cloud_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Numbers continue after the common list, e.g. with 8 common recipes the first
				// other one is 8 + 0 + 1 = 9.
				openMenu(common_cloud_menu.length + position + 1);
			}
		});
	}

	private void openMenu(int menu_choose) {
		Intent intent = new Intent(getActivity(),
				MicrowaveCloudMenuSetActivity.class);
		intent.putExtra("cloud_menu_choose", menu_choose);
		startActivity(intent);
	}
}
