/*
 * Binds a list of ManageDevice records to list rows. Each row shows the device name, a product
 * label looked up through the product type DAO (or the MAC when the lookup finds nothing), an icon
 * cached as a PNG named after the MAC, and a connection-state icon. The state comes from a request
 * sent through the application-wide network object during each bind. Tapping a row's icon stores
 * that device in the static GalanzApplaction.mControlDevice and starts EditDeviceInfoActivity with
 * no extras, so the selection reaches that screen only through the static field.
 */
package com.norvidor.galanzair.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.activity.EditDeviceInfoActivity;
import com.norvidor.galanzair.common.BitMapHelpUnit;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.common.FileUtils;
import com.norvidor.galanzair.common.Settings;
import com.norvidor.galanzair.data.DeviceType;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.db.data.ProductType;
import com.norvidor.galanzair.db.data.dao.ProductTypeDao;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.view.OnSingleClickListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this empty list with the caller's list itself, not a copy, so later
	 * edits to that list show up once the adapter is notified. A null list makes getCount throw.
	 */
	private List<ManageDevice> mDeviceList = new ArrayList<ManageDevice>();
	private BitmapUtils						mBitmapUtils;
	private ProductTypeDao mProductTypeDao;
	
	public DeviceAdapter(Context pContext,List<ManageDevice> pListData) {
		mBitmapUtils = BitMapHelpUnit.getBitmapUtils(pContext);
		mContext = pContext;
		mInflater = LayoutInflater.from(pContext);
		mDeviceList = pListData;
		// Copied once at construction, so GalanzApplaction.mProductTypeDao must already be set
		// when the adapter is built; later reassignments of the static field are not seen here.
		mProductTypeDao = GalanzApplaction.mProductTypeDao;
	}

	@Override
	public int getCount() {
		return mDeviceList.size();
	}

	@Override
	public ManageDevice getItem(int position) {
		return mDeviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay attached to a device when the list is
		// reordered.
		return position;
	}
	
	/**
	 * Caches the row's child views in the row's tag so findViewById runs only when a row is first
	 * inflated; isSelected starts false and picks the gray or white background.
	 */
	public class ViewHolder {
		public ImageView deviceIcon;
		TextView deviceName;
		TextView qrInfo;
		public boolean isSelected = false;
		
		ImageView iv_state;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.device_list_item_layout, null);
			viewHolder.deviceIcon = (ImageView) convertView.findViewById(R.id.device_icon);
			viewHolder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
			viewHolder.qrInfo = (TextView) convertView.findViewById(R.id.qr_message);
			viewHolder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The background is set on every bind because a recycled row would otherwise keep the
		// color of the device it showed before.
		if (viewHolder.isSelected) {
			convertView.setBackgroundColor(Color.GRAY);
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		viewHolder.deviceName.setText(getItem(position).getDeviceName());
		
		// Matches on both device type and product type; a null result falls back to showing the
		// MAC address in the same text view.
		ProductType productinfo = mProductTypeDao.queryProductByDevciceType(getItem(position).getDeviceType(), getItem(position).getProduct_type());
		if(productinfo != null){
			viewHolder.qrInfo.setText(productinfo.getReal_product_type());
		}else{
			viewHolder.qrInfo.setText(getItem(position).getDeviceMac());
		}
		
		// Clearing the drawable first stops a recycled row from showing the previous device's icon
		// while the asynchronous load runs.
		viewHolder.deviceIcon.setImageDrawable(null);
		// The cache file is CommonUnit.clearMacSplit(mac) plus ".png" inside
		// Settings.DEVICE_ICON_PATH; the same path string is rebuilt in every branch below.
		File fileIcon = new File(Settings.DEVICE_ICON_PATH+File.separator+CommonUnit.clearMacSplit(mDeviceList.get(position).getDeviceMac())+".png");
		// With a cached file, the icon loads asynchronously and each type has its own built-in
		// drawable for a failed load. Types outside the five listed get no load and keep the empty
		// icon.
		if(fileIcon.exists()){
			if(getItem(position).getDeviceType() == DeviceType.GALANZ_FRIDGE){
				mBitmapUtils.display(viewHolder.deviceIcon, Settings.DEVICE_ICON_PATH+File.separator+CommonUnit.clearMacSplit(mDeviceList.get(position).getDeviceMac())+".png", new BitmapLoadCallBack<View>(){
					@Override
					public void onLoadCompleted(View pContainer, String pUri, Bitmap pBitmap, BitmapDisplayConfig pConfig,BitmapLoadFrom pFrom) {
						((ImageView)pContainer).setImageBitmap(pBitmap);
					}
					@Override
					public void onLoadFailed(View pContainer, String pUri,Drawable pDrawable) {
						((ImageView)pContainer).setImageResource(R.drawable.device_refrigerator_icon);
					}
				});
			}else if(getItem(position).getDeviceType() == DeviceType.GALANZ_AIR) {
				mBitmapUtils.display(viewHolder.deviceIcon, Settings.DEVICE_ICON_PATH+File.separator+CommonUnit.clearMacSplit(mDeviceList.get(position).getDeviceMac())+".png", new BitmapLoadCallBack<View>(){
					@Override
					public void onLoadCompleted(View pContainer, String pUri, Bitmap pBitmap, BitmapDisplayConfig pConfig,BitmapLoadFrom pFrom) {
						((ImageView)pContainer).setImageBitmap(pBitmap);
					}
					@Override
					public void onLoadFailed(View pContainer, String pUri,Drawable pDrawable) {
						((ImageView)pContainer).setImageResource(R.drawable.device_icon);
					}
				});
			}else if(getItem(position).getDeviceType() == DeviceType.GALANZ_WASHING_MACHINE 
					|| getItem(position).getDeviceType() == DeviceType.GALANZ_MICRO_WAVE_OVEN 
					|| getItem(position).getDeviceType() == DeviceType.GALANZ_ELECTRONIC_OVEN) {
				mBitmapUtils.display(viewHolder.deviceIcon, Settings.DEVICE_ICON_PATH+File.separator+CommonUnit.clearMacSplit(mDeviceList.get(position).getDeviceMac())+".png", new BitmapLoadCallBack<View>(){
					@Override
					public void onLoadCompleted(View pContainer, String pUri, Bitmap pBitmap, BitmapDisplayConfig pConfig,BitmapLoadFrom pFrom) {
						((ImageView)pContainer).setImageBitmap(pBitmap);
					}
					@Override
					public void onLoadFailed(View pContainer, String pUri,Drawable pDrawable) {
						// The type is read again from the list when the failure callback runs, so
						// it reflects the list's contents at that moment.
						if(getItem(position).getDeviceType() == DeviceType.GALANZ_WASHING_MACHINE){
							((ImageView)pContainer).setImageResource(R.drawable.device_washingmachine_icon);
						}else if(getItem(position).getDeviceType() == DeviceType.GALANZ_MICRO_WAVE_OVEN){
							((ImageView)pContainer).setImageResource(R.drawable.device_microwave_icon);
						}else if(getItem(position).getDeviceType() == DeviceType.GALANZ_ELECTRONIC_OVEN){
							((ImageView)pContainer).setImageResource(R.drawable.device_electric_oven_icon);
						}
					}
				});
			}
		}else{
			// With no cached file yet, the built-in drawable is written to the cache path and the
			// image view is loaded from it at once.
			if(getItem(position).getDeviceType() == DeviceType.GALANZ_FRIDGE){
				FileUtils.saveBitmapToFile(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.device_refrigerator_icon), Settings.DEVICE_ICON_PATH+File.separator+CommonUnit.clearMacSplit(mDeviceList.get(position).getDeviceMac())+".png");
			}else if(getItem(position).getDeviceType() == DeviceType.GALANZ_AIR){
				FileUtils.saveBitmapToFile(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.device_icon), Settings.DEVICE_ICON_PATH+File.separator+CommonUnit.clearMacSplit(mDeviceList.get(position).getDeviceMac())+".png");
			}else if(getItem(position).getDeviceType() == DeviceType.GALANZ_WASHING_MACHINE){
				FileUtils.saveBitmapToFile(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.device_washingmachine_icon), Settings.DEVICE_ICON_PATH+File.separator+CommonUnit.clearMacSplit(mDeviceList.get(position).getDeviceMac())+".png");
			}else if(getItem(position).getDeviceType() == DeviceType.GALANZ_MICRO_WAVE_OVEN){
				FileUtils.saveBitmapToFile(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.device_microwave_icon), Settings.DEVICE_ICON_PATH+File.separator+CommonUnit.clearMacSplit(mDeviceList.get(position).getDeviceMac())+".png");
			}else if(getItem(position).getDeviceType() == DeviceType.GALANZ_ELECTRONIC_OVEN){
				FileUtils.saveBitmapToFile(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.device_electric_oven_icon), Settings.DEVICE_ICON_PATH+File.separator+CommonUnit.clearMacSplit(mDeviceList.get(position).getDeviceMac())+".png");
			}
			// Runs for every device type, including types for which none of the branches above
			// wrote a file.
			mBitmapUtils.display(viewHolder.deviceIcon, Settings.DEVICE_ICON_PATH+File.separator+CommonUnit.clearMacSplit(mDeviceList.get(position).getDeviceMac())+".png");
		}

		ManageDevice device = mDeviceList.get(position);
		// While GalanzApplaction.mBlNetwork is null, iv_state is not touched and keeps whatever
		// image the reused row last had.
		if(null != GalanzApplaction.mBlNetwork ) {
			// The request is made synchronously inside getView, once per bind of each row.
			String sendData = BLNetworkParser.getDeviceState(device.getDeviceMac());
			String returnMSG = GalanzApplaction.mBlNetwork.requestDispatch(sendData);
			String sState = BLNetworkParser.getStringParam("status", returnMSG);
			// "LOCAL" selects the local icon, "REMOTE" the online icon, and anything else selects
			// offline. Because each literal is the receiver of equals, a null status also falls
			// through to offline.
			if("LOCAL".equals(sState)){
				viewHolder.iv_state.setImageResource(R.drawable.device_local);
			}else if("REMOTE".equals(sState)){
				viewHolder.iv_state.setImageResource(R.drawable.device_online);
			} else {
				viewHolder.iv_state.setImageResource(R.drawable.device_offline);
			}
		}
		// A new listener replaces the old one on each bind and captures the current position, so a
		// recycled row opens the device it now shows.
		viewHolder.deviceIcon.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				GalanzApplaction.mControlDevice = getItem(position);
				Intent pIntent = new Intent();
				pIntent.setClass(mContext, EditDeviceInfoActivity.class);
				mContext.startActivity(pIntent);
			}
		});
		return convertView;
	}
	/**
	 * Inserts a colon after every two characters, e.g. "A1B2C3" gives "A1:B2:C3". With an odd
	 * length the last character is dropped, and an empty string gives "".
	 */
	public String toMacFormat(String mac){
		String re = "";
		for (int i = 0; i < mac.length()/2;i++){
			if (i == mac.length()/2 -1){
				re += mac.substring(2*i,2*i+2);
			}else {
				re += mac.substring(2*i, 2*i+2)+":";
			}
		}
		return re;
	}
}
