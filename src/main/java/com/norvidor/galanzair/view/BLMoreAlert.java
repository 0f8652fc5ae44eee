/*
 * Shows a bottom-anchored dialog with a grid of extra air-conditioner functions, applies the
 * user's taps to a working copy of the device state, and sends that state to the device. showAlert
 * clones the given info into the static mGalanzInfo, picks one grid adapter by product kind, and
 * starts a 3-second timer that re-clones the device's info and redraws the grid while no send is
 * pending. A grid tap edits mGalanzInfo according to the device's product-type array, then either
 * calls the caller's OnAlertSelectId or calls controlEair. controlEair sets mInControl, sends the
 * encoded state, and on reply either adopts the device's parsed state or rolls back from
 * getGalanzInfoTwo, then redraws through refresh_adapter. All fields are static, so a later
 * showAlert call replaces the state of an earlier one.
 */
package com.norvidor.galanzair.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.blgalanzparse.data.GalanzInfo;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.adapter.FirstKindAirMoreAdapter;
import com.norvidor.galanzair.adapter.FourthKindAirMoreAdapter;
import com.norvidor.galanzair.adapter.SecondKindAirMoreAdapter;
import com.norvidor.galanzair.adapter.SixthKindAirMoreAdapter;
import com.norvidor.galanzair.common.CloneGalanzInfo;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.data.GalanzAirConstant.GalanzMode;
import com.norvidor.galanzair.data.GalanzAirConstant.Wind;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.OldModuleNetUnit;
import com.norvidor.galanzair.net.data.ByteResult;

import java.util.Timer;
import java.util.TimerTask;

public class BLMoreAlert {
	/**
	 * Device whose info the timer polls and which receives the parsed reply after a successful
	 * send; set by showAlert.
	 */
	static ManageDevice mControlDevice;
	/**
	 * Working copy that taps edit and the adapters draw from. It is replaced by a new clone on
	 * each poll, each successful reply and each rollback, so adapters must be handed the new
	 * object.
	 */
	static GalanzInfo mGalanzInfo;
	private static Context mContext;
	private static BLGalanzParse mBLGalanzParse = BLGalanzParse.getInstance();
	private static OldModuleNetUnit mOldModuleAuthUnit = new OldModuleNetUnit();
	private static String mdata1,mdata2,mdata3;
	/**
	 * True from the start of a send until its onPostExecute. While true, polling skips its refresh
	 * and controlEair drops new sends.
	 */
	static boolean mInControl;
	private static TextView	mTVShow;
	/**
	 * Only the adapter for the chosen kind is created. refresh_adapter makes the same kind
	 * decision, so it only touches that one.
	 */
	private static SecondKindAirMoreAdapter secondkindadapter;
	private static FirstKindAirMoreAdapter firstkindadapter;
	private static FourthKindAirMoreAdapter fourthkindadapter;
	private static SixthKindAirMoreAdapter sixthkindadapter;
	private static MoreAdapter moreAdapter;
	/**
	 * When a listener is passed, taps still edit mGalanzInfo, but onClick is called instead of
	 * sending anything.
	 */
	public interface OnAlertSelectId {
		void onClick();
	
	}
	public static Dialog showAlert(final Context context,ManageDevice ACdevice,GalanzInfo galanzInfo,OnAlertSelectId alertDo,TextView textShow){
		// The timer thread keeps running until the dismiss listener cancels it.
		final Timer  refreshtimer = new Timer();
		// Runs first with no delay, then every 3000 ms on the Timer's own thread. The work is
		// posted to the UI thread because adapters may only be changed there.
		refreshtimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// If the context is not an Activity, the timer runs but never refreshes the grid.
				if(context instanceof Activity){
					((Activity) context).runOnUiThread(new Runnable () {

						@Override
						public void run() {
							// Skipped while a command is in flight, so a poll cannot overwrite the
							// edited info before the reply arrives. The sheet edits a copy.
							if(!mInControl && mControlDevice.getGalanzInfo() != null){
								mGalanzInfo = CloneGalanzInfo.cloneGalanzInfo(GalanzApplaction.mControlDevice.getGalanzInfo());
								refresh_adapter();	
							}
						}
					});
				}
			}
		}, 0, 3000);
		
		mdata1 = "";
		mdata2 = "";
		mdata3 = "";
		mTVShow = textShow;
		// The sheet edits a copy, so a failed send leaves the device's state as last reported.
		mGalanzInfo = CloneGalanzInfo.cloneGalanzInfo(galanzInfo);
		Log.e("ERROR_sleepmode1 ",String.valueOf(mGalanzInfo.getSleepMode()));
		mControlDevice = ACdevice;
		mContext = context;
		Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		 LinearLayout  layout = (LinearLayout) inflater.inflate( R.layout.bl_more_type_hang_layout,
					null);
		 // A minimum width far larger than any screen makes the layout take all the width its
		 // parent allows.
		 layout.setMinimumWidth(10000);
		
		 GridView gridView = (GridView) layout.findViewById(R.id.more_grilview);
		 // pick the adapter matching the device's product kind
		
		 switch(CommonUnit.whichkindadapter_from_product_type(mContext, mControlDevice)){
		 case 1:
			 firstkindadapter = new FirstKindAirMoreAdapter(context,mGalanzInfo);
			 gridView.setAdapter(firstkindadapter);
			 break;
		 case 2:
		 case 3:
			 secondkindadapter= new SecondKindAirMoreAdapter(context,mGalanzInfo);
			 gridView.setAdapter(secondkindadapter);
			 break;
		 case 4:
		 case 5:
			 fourthkindadapter = new FourthKindAirMoreAdapter(context,mGalanzInfo);
			 gridView.setAdapter(fourthkindadapter);
			 break;
		 case 6:
			 sixthkindadapter = new SixthKindAirMoreAdapter(context,mGalanzInfo);
			 gridView.setAdapter(sixthkindadapter);
			 break;
		 default: 
			 moreAdapter = new MoreAdapter(context);
			 gridView.setAdapter(moreAdapter);
		 }
		// The branch is chosen at tap time from the product-type arrays, and each kind gives
		// positions a different meaning. For example, position 1 toggles electric heat for the
		// first kind but picks sleep mode 0 for the fourth. A device in none of the arrays ignores
		// taps.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,  View view, int position, long id) {
				boolean screenlight;
				boolean hasChange = true;
				screenlight = false;
				int [] firstkindproducttype = mContext.getResources().getIntArray(R.array.first_kind_product_type);
				int [] secondkindproducttype = mContext.getResources().getIntArray(R.array.second_kind_product_type);
				int [] thirdkindproducttype = mContext.getResources().getIntArray(R.array.third_kind_product_type);
				int [] foutthkindproducttype = mContext.getResources().getIntArray(R.array.fourth_kind_product_type);
				int [] fifthkindproducttype = mContext.getResources().getIntArray(R.array.fifth_kind_product_type);
				int [] sixthkindproducttype = mContext.getResources().getIntArray(R.array.sixth_kind_product_type);	
				if(CommonUnit.producttype_in_array(mControlDevice.getProduct_type(), firstkindproducttype)){						 
					// Edits are made in place on the sheet's copy mGalanzInfo. They are only undone
					// by controlEair when the send fails.
					switch(position){		
					// Toggles ScreenOff between 0 and 1. Setting screenlight stops controlEair
					// from forcing ScreenOff back to 0 before sending.
					case 0:
						screenlight = true;
						if(mGalanzInfo.getScreenOff()==1){
							mGalanzInfo.setScreenOff(0);
						}else{
							mGalanzInfo.setScreenOff(1);
						}
						break;
					// Electric heat can only change in HOT mode. Otherwise a toast is shown and
					// the handler returns before anything is sent, so mGalanzInfo is left as it
					// was.
					case 1:  // electric heat
						if(mGalanzInfo.getMode() == GalanzMode.HOT){
							if(mGalanzInfo.getElectricalHeat() == 1){
								mGalanzInfo.setElectricalHeat(0);
							} else {
								mGalanzInfo.setElectricalHeat(1);	
							}
						} else {
							Toast.makeText(mContext,R.string.error_elec_heat, Toast.LENGTH_SHORT).show();	
							return;
						}	
						break;
					// Positions 2 to 5 select sleep wind with sleep modes 0 to 3. For example,
					// position 4 sets Wind.SLEEP and sleep mode 2. Position 6 leaves sleep by
					// setting low wind and sleep mode 0.
					case 2:
						mGalanzInfo.setWindSpeed(Wind.SLEEP);mGalanzInfo.setSleepMode(0);
						break;
					case 3:
						mGalanzInfo.setWindSpeed(Wind.SLEEP);mGalanzInfo.setSleepMode(1);
						break;
					case 4:
						mGalanzInfo.setWindSpeed(Wind.SLEEP);mGalanzInfo.setSleepMode(2);
						break;
					case 5:
						mGalanzInfo.setWindSpeed(Wind.SLEEP);mGalanzInfo.setSleepMode(3);
						break;
					case 6:
						mGalanzInfo.setWindSpeed(Wind.LOW);mGalanzInfo.setSleepMode(0);
						break;
					default:
						break;
					}
					if(hasChange){
						// With a listener the caller decides what happens to the edited copy.
						// Without one the copy is sent right away.
						if(alertDo != null){
							alertDo.onClick();
						}else{
							controlEair(mGalanzInfo,screenlight);
						}
					}
				 } else if (CommonUnit.producttype_in_array(mControlDevice.getProduct_type(), secondkindproducttype) || 
						 CommonUnit.producttype_in_array(mControlDevice.getProduct_type(), thirdkindproducttype)) {
					 switch(position){
						 case 0:
							 screenlight = true;
							 if(mGalanzInfo.getScreenOff()==1){
								 mGalanzInfo.setScreenOff(0);
							 }else{
								 mGalanzInfo.setScreenOff(1);
							 }
							 break;
						 case 1:  // electric heat
							 if(mGalanzInfo.getMode() ==GalanzMode.HOT){
								 if(mGalanzInfo.getElectricalHeat() == 1){
									 mGalanzInfo.setElectricalHeat(0);
								 } else {
									 mGalanzInfo.setElectricalHeat(1);	
								 }
							 } else {
								 Toast.makeText(mContext,R.string.error_elec_heat, Toast.LENGTH_SHORT).show();	
								 return;
							 }	
							 break;		
						case 2:
							mGalanzInfo.setWindSpeed(Wind.SLEEP);mGalanzInfo.setSleepMode(0);
							break;
						case 3:
							mGalanzInfo.setWindSpeed(Wind.SLEEP);mGalanzInfo.setSleepMode(1);
							break;
						case 4:
							mGalanzInfo.setWindSpeed(Wind.SLEEP);mGalanzInfo.setSleepMode(2);
							break;
						case 5:
							mGalanzInfo.setWindSpeed(Wind.SLEEP);mGalanzInfo.setSleepMode(3);
							break;
						case 6:
							mGalanzInfo.setWindSpeed(Wind.LOW);mGalanzInfo.setSleepMode(0);
							break;
						// Light wave only toggles in COOL mode. In other modes a toast is shown
						// and nothing is sent.
						case 7:
							if(mGalanzInfo.getMode() ==GalanzMode.COOL){
								if(mGalanzInfo.getLightWave() == 1){					
									mGalanzInfo.setLightWave(0);					
								} else {						
									mGalanzInfo.setLightWave(1);				
								}			
							} else {			
								Toast.makeText(mContext, R.string.error_light_wave, Toast.LENGTH_SHORT).show();
								return;	
							}
							break;
						default:
							break;
					 }
					 if(hasChange){
						if(alertDo != null){
							alertDo.onClick();
						} else {
							controlEair(mGalanzInfo,screenlight);
						}
					}
				}else if (CommonUnit.producttype_in_array(mControlDevice.getProduct_type(), foutthkindproducttype) || 
						CommonUnit.producttype_in_array(mControlDevice.getProduct_type(), fifthkindproducttype)) {
					// These kinds have no electric-heat item, so the sleep positions shift down by
					// one: 1 to 4 pick sleep modes 0 to 3, and 5 picks low wind.
					switch(position){
					case 0:
						screenlight = true;
						if(mGalanzInfo.getScreenOff()==1){
							mGalanzInfo.setScreenOff(0);
						}else{
							mGalanzInfo.setScreenOff(1);
						}
						break;
					case 1:
						mGalanzInfo.setWindSpeed(Wind.SLEEP);mGalanzInfo.setSleepMode(0);
						break;
					case 2:
						mGalanzInfo.setWindSpeed(Wind.SLEEP);mGalanzInfo.setSleepMode(1);
						break;
					case 3:
						mGalanzInfo.setWindSpeed(Wind.SLEEP);mGalanzInfo.setSleepMode(2);
						break;
					case 4:
						mGalanzInfo.setWindSpeed(Wind.SLEEP);mGalanzInfo.setSleepMode(3);
						break;
					case 5:
						mGalanzInfo.setWindSpeed(Wind.LOW);mGalanzInfo.setSleepMode(0);
						break;
					default:
						break;					
					}
					if(hasChange){
						if(alertDo != null){
							alertDo.onClick();
						} else {
							controlEair(mGalanzInfo,screenlight);
						}
					}
				}else if (CommonUnit.producttype_in_array(mControlDevice.getProduct_type(), sixthkindproducttype) || 
						CommonUnit.producttype_in_array(mControlDevice.getProduct_type(), sixthkindproducttype)) {
					// This kind offers only sleep mode 0 at position 1, low wind at 2 and light
					// wave at 3. Light wave again needs COOL mode.
					switch(position){
					case 0:
						screenlight = true;
						if(mGalanzInfo.getScreenOff()==1){
							mGalanzInfo.setScreenOff(0);
						}else{
							mGalanzInfo.setScreenOff(1);
						}
						break;	
					case 1:
						mGalanzInfo.setWindSpeed(Wind.SLEEP);mGalanzInfo.setSleepMode(0);
						break;
					case 2:
						mGalanzInfo.setWindSpeed(Wind.LOW);mGalanzInfo.setSleepMode(0);
						break;
					case 3:
						if(mGalanzInfo.getMode() ==GalanzMode.COOL){
							if(mGalanzInfo.getLightWave() == 1){					
								mGalanzInfo.setLightWave(0);					
							} else {						
								mGalanzInfo.setLightWave(1);				
							}			
						} else {			
							Toast.makeText(mContext, R.string.error_light_wave, Toast.LENGTH_SHORT).show();	
							return;	
						}
						break;
					default:
						break;
					}
					if(hasChange){
						if(alertDo != null){
							alertDo.onClick();
						} else {
							controlEair(mGalanzInfo,screenlight);
						}
					}
				}
			}
		});
		
		
		// Gravity BOTTOM anchors the sheet to the bottom edge of the window.
		// onWindowAttributesChanged applies the changed parameters.
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		// the refresh stops when the sheet closes
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Cancelling ends the timer's thread. Without it the thread would keep posting
				// refreshes after the sheet is gone. A send already in flight still completes.
				refreshtimer.cancel();
			}
		});
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}
	
	/**
	 * Highlighted style used by MoreAdapter for active functions.
	 */
	private static void setViewSelected(Context context,TextView view){
		view.setTextColor(context.getResources().getColor(R.color.color_blue));
		view.setBackgroundResource(R.drawable.bg_selected);
	}
	/**
	 * Plain style used by MoreAdapter for inactive functions.
	 */
	private static void setViewUnSelected(Context context,TextView view){
		view.setTextColor(context.getResources().getColor(R.color.color_light_gray));
		view.setBackgroundResource(R.drawable.bg_unselected);
	}

	/**
	 * Pushes the current mGalanzInfo into the active adapter and redraws it. The setter is needed
	 * because polls and replies assign a new clone, while the adapter still holds the old object.
	 * MoreAdapter has no setter because its getView reads the static field. The kind mapping must
	 * match showAlert's switch, since only that adapter exists.
	 */
	static void refresh_adapter(){
		 switch(CommonUnit.whichkindadapter_from_product_type(mContext, mControlDevice)){
		 case 1:
			 firstkindadapter.setmGalanzInfo(mGalanzInfo);
			 firstkindadapter.notifyDataSetChanged();
			 break;
		 case 2:
		 case 3:
			 secondkindadapter.setmGalanzInfo(mGalanzInfo);
			 secondkindadapter.notifyDataSetChanged();
			 break;
		 case 4:
		 case 5:
			 fourthkindadapter.setmGalanzInfo(mGalanzInfo);
			 fourthkindadapter.notifyDataSetChanged();
			 break;
		 case 6:
			 sixthkindadapter.setmGalanzInfo(mGalanzInfo);
			 sixthkindadapter.notifyDataSetChanged();
			 break;
		 default:
			 moreAdapter.notifyDataSetChanged();
		 }
	}

	/**
	 * Fallback grid whose labels come from more_array. Each position's highlight reflects one
	 * field of mGalanzInfo, read again on every getView.
	 */
	static  class MoreAdapter extends BaseAdapter {
		private String[] moreArray;
		private Context context;
		private LayoutInflater mInflater;
		
		class ViewHolder{
			TextView itemView;
		}
		public MoreAdapter(Context  context){
			this.context = context;
			mInflater = LayoutInflater.from(context);	
			moreArray =  context.getResources().getStringArray(R.array.more_array);
		}
		@Override
		public int getCount() {
			return moreArray.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled convertView brings its ViewHolder as its tag, which avoids a new inflate
			// and findViewById for each item.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.more_alert_fan_item_layout, null);
				holder.itemView = (TextView)convertView.findViewById(R.id.item);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.itemView.setText(moreArray[position]);
			// Position 0 follows force aeration and 1 follows the screen. Positions 2 to 6 follow
			// light wave, electric heat, anion, self-clean and dust. Positions 7 to 11 each light
			// up for one TempSensitiveSwitch value, and positions 12 to 15 follow sleep modes 0 to
			// 3 under sleep wind.
			switch(position){
			case 0:
				if(mGalanzInfo.getForceAeration()==1){
					setViewSelected(context, holder.itemView);
				}else{
					setViewUnSelected(context, holder.itemView);
				}
				break;
			case 1:
				// Inverted: the item is highlighted when ScreenOff is 0.
				if(mGalanzInfo.getScreenOff()==0){
					setViewSelected(context, holder.itemView);
				}else{
					setViewUnSelected(context, holder.itemView);
				}
				break;
			case 2:
				if(mGalanzInfo.getLightWave()==1){
					setViewSelected(context, holder.itemView);
				}else{
					setViewUnSelected(context, holder.itemView);
				}
				break;	
			case 3:
				if(mGalanzInfo.getElectricalHeat()==1){
					setViewSelected(context, holder.itemView);
				}else{
					setViewUnSelected(context, holder.itemView);
				}
				break;
			case 4:
				if(mGalanzInfo.getAnion()==1){
					setViewSelected(context, holder.itemView);
				}else{
					setViewUnSelected(context, holder.itemView);
				}
				break;
			case 5:
				if(mGalanzInfo.getSelfClean()==1){
					setViewSelected(context, holder.itemView);
				}else{
					setViewUnSelected(context, holder.itemView);
				}
				break;
			case 6:
				if(mGalanzInfo.getDust()==1){
					setViewSelected(context, holder.itemView);
				}else{
					setViewUnSelected(context, holder.itemView);
				}
				break;	
			case 7:
				// Positions 7 to 11 match the values 0, 1, 9, 2 and 10 in that order, not in
				// ascending order.
				if(mGalanzInfo.getTempSensitiveSwitch() == 0){
					setViewSelected(context, holder.itemView);
				}else{
					setViewUnSelected(context, holder.itemView);
				}
				break;	
			case 8:
				if(mGalanzInfo.getTempSensitiveSwitch() == 1){
					setViewSelected(context, holder.itemView);
				}else{
					setViewUnSelected(context, holder.itemView);
				}
				break;	
			case 9:
				if(mGalanzInfo.getTempSensitiveSwitch() == 9){
					setViewSelected(context, holder.itemView);
				}else{
					setViewUnSelected(context, holder.itemView);
				}
				break;	
			case 10:
				if(mGalanzInfo.getTempSensitiveSwitch() ==2){
					setViewSelected(context, holder.itemView);
				}else{
					setViewUnSelected(context, holder.itemView);
				}
				break;	
			case 11:
				if(mGalanzInfo.getTempSensitiveSwitch() == 10){
					setViewSelected(context, holder.itemView);
				}else{
					setViewUnSelected(context, holder.itemView);
				}
				break;
			case 12:
				// Sleep items need both the sleep wind speed and the matching sleep mode. With
				// sleep wind but sleep mode 3, only position 15 is highlighted.
				if(mGalanzInfo.getWindSpeed() ==Wind.SLEEP&&mGalanzInfo.getSleepMode() ==0){
					setViewSelected(context, holder.itemView);
				}else{
					setViewUnSelected(context, holder.itemView);
				}
				break;
			case 13:
				if(mGalanzInfo.getWindSpeed() ==Wind.SLEEP&&mGalanzInfo.getSleepMode() ==1){
					setViewSelected(context, holder.itemView);
				}else{
					setViewUnSelected(context, holder.itemView);
				}
				break;
			case 14:
				if(mGalanzInfo.getWindSpeed() ==Wind.SLEEP&&mGalanzInfo.getSleepMode() ==2){
					setViewSelected(context, holder.itemView);
				}else{
					setViewUnSelected(context, holder.itemView);
				}
				break;
			case 15:
				if(mGalanzInfo.getWindSpeed() ==Wind.SLEEP&&mGalanzInfo.getSleepMode() ==3){
					setViewSelected(context, holder.itemView);
				}else{
					setViewUnSelected(context, holder.itemView);
				}
				break;
			}
			return convertView;
		}	
	}

	/**
	 * Encodes the given state and sends it to the device. While a send is pending, a new tap is
	 * dropped without queuing and without undoing its edit.
	 */
	private static void controlEair(GalanzInfo galanzInfo,boolean screenlight) {

		if(!mInControl){				
			mInControl = true;
			// Any command other than the screen toggle is sent with ScreenOff cleared to 0.
			if(!screenlight){
				galanzInfo.setScreenOff(0);
			}
			// The state is encoded to bytes, then wrapped by BLNetworkParser for the application's
			// current device.
			byte[] data = mBLGalanzParse.controlAc(galanzInfo);
			Log.i("_broadlink", CommonUnit.parseData(data));				
			String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, data);			
			mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata,new AsyncTaskCallBack() {
				MyProgressDialog	myProgressDialog;
				@Override
				public void onPreExecute() {
					// The progress dialog is created before the request and dismissed in
					// onPostExecute.
					myProgressDialog = MyProgressDialog.createDialog(mContext);
					myProgressDialog.setMessage(R.string.saving);
					myProgressDialog.show();
				}					
				@Override
				public void onPostExecute(ManageDevice device, ByteResult resultData) {
					// A null result means no reply. A network error is shown and the copy rolls
					// back.
					if(resultData!=null){
						// On code 0 the device's reply becomes the new state. A clone of it is
						// kept as the copy to roll back to, and mGalanzInfo gets another clone to
						// edit.
						if(resultData.code==0){
							Log.i("_broadlink", CommonUnit.parseData(resultData.data));
							mControlDevice.setGalanzInfo(mBLGalanzParse.parGalanzInfo(resultData.data));	
							mControlDevice.setGalanzInfoTwo (CloneGalanzInfo.cloneGalanzInfo(mControlDevice.getGalanzInfo()));
							mGalanzInfo = CloneGalanzInfo.cloneGalanzInfo(mControlDevice.getGalanzInfo());
							Log.e("ERROR_sleepmode3 ",String.valueOf(mGalanzInfo.getSleepMode()));
							refresh_adapter();		
						}else{
							// A non-zero code is shown as a translated error toast. The copy is
							// restored from getGalanzInfoTwo, the last state confirmed by the
							// device.
							CommonUnit.toastShow(mContext, ErrCodeParseUnit.parser(mContext, resultData.getCode()));
							mGalanzInfo = CloneGalanzInfo.cloneGalanzInfo(mControlDevice.getGalanzInfoTwo());
							refresh_adapter();
						}
					}else{
						CommonUnit.toastShow(mContext, R.string.err_network);
						mGalanzInfo = CloneGalanzInfo.cloneGalanzInfo(mControlDevice.getGalanzInfoTwo());
						refresh_adapter();
					}							
					// Runs on every path after the grid is redrawn. Clearing mInControl here lets
					// polling and new sends resume.
					myProgressDialog.dismiss(); //关闭提示框
					mInControl = false;
				}
			});
		}
	}
}
