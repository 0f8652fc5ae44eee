/*
 * Lets the user edit a washing machine's function bitmask and send it to the controlled device.
 * The machine state arrives as a serializable intent extra. Each list tap rewrites the mask in
 * memory and refreshes the adapter's selection. The confirm button restores the silent bit,
 * encodes the state and sends it through the application's shared auth unit. A successful reply
 * replaces the shared device's washing machine state and closes the screen.
 */
package com.norvidor.galanzair.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.blgalanzparse.data.GalanzWashingMachine;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.adapter.WashingMachineFunctionAdapter;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.data.ByteResult;
import com.norvidor.galanzair.view.MyProgressDialog;

public class FunctionSetActivity extends TitleActivity {

	private ListView					function_ls;
	private GalanzWashingMachine		mgalanzwashinginfo;
	private String[]					functionlist;
	private WashingMachineFunctionAdapter functionadapter;
	private BLGalanzParse				mBLGalanzParse;
	private int							function;
	private String[]				    functioninfo;
	private int							silent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function_setting_layout);
		// findView must run before init, because init attaches the adapter to the list view it
		// looks up.
		findView();
		init();
		initView();
		setListenr();
	}
	
	private void setListenr(){
		function_ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// "1<<position+1" parses as 1<<3, so this keeps only bit 3 and then flips it: a
				// mask of 8 becomes 0, and any other mask becomes 8, clearing bits 1 and 2.
				if(position ==2){
					function = function&(1<<position+1);
					function = function^(1<<position+1);
				}else if(position ==0){
					function = function&(6);
					function = function^(2);
				}else if(position ==1){
					function = function&(6);
					function = function^(4);
				}
				functionadapter.setSelectedfunction(function);
				functionadapter.notifyDataSetChanged();
			}
		});
	}
	
	private void init() {
		setBackVisible();
		setTitle(R.string.function);
		mBLGalanzParse = BLGalanzParse.getInstance();
		mgalanzwashinginfo = (GalanzWashingMachine) getIntent().getSerializableExtra("function");
		function = mgalanzwashinginfo.getFunction();
		functionlist = getResources().getStringArray(R.array.function_title_list);
		functioninfo = getResources().getStringArray(R.array.function_info_list);
		functionadapter = new WashingMachineFunctionAdapter(this, functionlist,functioninfo,function);
		function_ls.setAdapter(functionadapter);
		// bit 5 of the function flags holds the silent setting
		silent = (function>>5)&1;
		// The silent bit is captured before any tap because the row handlers clear every bit
		// outside 1 to 3; the OR below puts it back.
		setRightButtonClickListener(R.string.yes,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				function = function|(silent<<5);
				mgalanzwashinginfo.setFunction(function);
				// Passing false makes the callback show a saving dialog and dismiss it when the
				// reply arrives.
				controlEair(mgalanzwashinginfo,false);
			}
		});
	}
	
	private void findView() {
		function_ls = (ListView) findViewById(R.id.lv_function);
	}

	private void initView() {
	}

	private void controlEair(GalanzWashingMachine galanzInfo,boolean whether_silent) {
		// Encodes the whole machine state, not only the function field.
		byte[] data = mBLGalanzParse.setGalanzWashingMachineInfo(galanzInfo);

		Log.i("function send data", "" + CommonUnit.parseData(data));
		String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, data);
		GalanzApplaction.mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata, new AsyncTaskCallBack() {

			// Only assigned in onPreExecute when the call is not silent, which is why the
			// dismissal checks the same flag.
			MyProgressDialog	myProgressDialog;

			@Override
			public void onPreExecute() {
				if (!whether_silent) {
					myProgressDialog = MyProgressDialog.createDialog(FunctionSetActivity.this);
					myProgressDialog.setMessage(R.string.saving);
					myProgressDialog.show();
				}
			}

			@Override
			public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {

				// A null result is shown as a network error, and a nonzero code is mapped to a
				// message; in both cases the activity stays open.
				if (null != resultData) {
					if (resultData.code == 0) {
						Log.i("receive data", "" + CommonUnit.parseData(resultData.data));
						GalanzApplaction.mControlDevice.setGalanzwashingmachine(mBLGalanzParse.parGalanzzWashingMachine(resultData.data));
						finish();
					} else {
						CommonUnit.toastShow(FunctionSetActivity.this, ErrCodeParseUnit.parser(FunctionSetActivity.this, resultData.getCode()));
					}
				} else {
					CommonUnit.toastShow(FunctionSetActivity.this, R.string.err_network);
				}
				if (!whether_silent) {
					myProgressDialog.dismiss();
				}
			}
		});
	}
}
