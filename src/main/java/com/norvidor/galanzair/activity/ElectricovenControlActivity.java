/*
 * Android screen for controlling an electric oven. It places cooking-mode icons and labels on two
 * arcs, opens the setting screen for a chosen mode, sends a quick-start command, and polls the
 * oven every three seconds. onCreate builds the helpers, finds the views and wires the listeners.
 * onResume loads the device from GalanzApplaction.mControlDevice, may redirect to another screen
 * through initView, and starts RefreshAirThread, which onPause stops. mGalanzInfo is written by
 * both the poller and the send reply and read on the UI thread; the volatile flags mInControl and
 * mInRefreshIng keep the sender and the poller apart.
 */
package com.norvidor.galanzair.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.blgalanzparse.BLGalanzParse;
import com.norvidor.blgalanzparse.data.GalanzElectricOven;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.common.BitmapUtil;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.common.Settings;
import com.norvidor.galanzair.data.AsyncTaskCallBack;
import com.norvidor.galanzair.db.data.ManageDevice;
import com.norvidor.galanzair.net.BLNetworkParser;
import com.norvidor.galanzair.net.ErrCodeParseUnit;
import com.norvidor.galanzair.net.OldModuleNetUnit;
import com.norvidor.galanzair.net.data.ByteResult;
import com.norvidor.galanzair.view.BLAlert;
import com.norvidor.galanzair.view.BLModeAlert;
import com.norvidor.galanzair.view.MyProgressDialog;

import java.io.File;

public class ElectricovenControlActivity extends BaseActivity {
    private ImageButton btn_return;
    private TextView tv_pizza;
    private TextView tv_fish;
    private TextView tv_bread;
    private TextView tv_potato;
    private TextView tv_cake;
    private TextView tv_unfreeze;
    private TextView tv_chiken;
    private TextView tv_fermentation;
    private TextView tv_control_temper;
    private TextView tv_quick_start;
    private ImageView iv_pizza;
    private ImageView iv_fish;
    private ImageView iv_bread;
    private ImageView iv_potato;
    private ImageView iv_unfreeze;
    private ImageView iv_chicken;
    private ImageView iv_fermentation;
    private ImageView iv_control_temper;
    private ImageView iv_oven_cake;
    private ImageView device_icon;
    
    /**
     * Latest decoded oven state. Both RefreshAirThread and the send callback overwrite it, and
     * initView and the click handlers read it. It stays null until the device holds oven data.
     */
    private GalanzElectricOven mGalanzInfo;
    //当前控制的设备信息
    private ManageDevice mControlDevice;
    //mOldModuleAuthUnit 旧协议的认证和获取数据的类
    private OldModuleNetUnit mOldModuleAuthUnit;
    //控制数据
    private GalanzElectricOven mControlGalanzInfo;
    
    /**
     * Null whenever polling is stopped. onResume creates and starts the thread only when this is
     * null, and onPause interrupts it and sets it back to null, so at most one poller is held at a
     * time.
     */
    private RefreshAirThread mRefreshEairThread;
    //mInRefreshIng 是刷新线程是否在工作状态
    private volatile boolean mInRefreshIng;
    //mInControl 是发送控制命令时的标志
    private volatile boolean mInControl = false;
    /**
     * Singleton that encodes commands and queries into device bytes and decodes replies into
     * GalanzElectricOven objects.
     */
    private BLGalanzParse mBLGalanzParse;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electic_oven_control_layout);
        mOldModuleAuthUnit = new OldModuleNetUnit();
        mBLGalanzParse = BLGalanzParse.getInstance();
        new BLModeAlert(this);
        findView();
        init();
        setListener();
        
    }
    
    /**
     * Set on the first focus gain so the arc layout is computed once per activity instance, not
     * every time focus returns after a dialog or another screen.
     */
    private boolean init;
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        
        super.onWindowFocusChanged(hasFocus);
        // Views report their real width and height only after layout, and initlayoutview needs
        // those sizes to centre each view. Running it on first focus rather than in onCreate keeps
        // getWidth and getHeight from returning zero.
        if (hasFocus && !init) {
            init = true;
            initlayoutview();
        }
    }
    
    /**
     * Places each label on a circle of radius 125dp around a point 155dp from the corner, and each
     * icon on a circle of radius 90dp around a point 105dp from the corner. An angle θ from the
     * vertical gives the offsets r·sin θ sideways and r·cos θ up or down. One view of each pair
     * gets a left margin and the other gets the same value as a right margin, so the pair is
     * placed symmetrically. Each view's half width and half height is subtracted so the view is
     * centred on its point.
     */
    private void initlayoutview() {
        FrameLayout.LayoutParams lp_temper = (FrameLayout.LayoutParams) tv_control_temper.getLayoutParams(); //获取LayoutParams
        // Example at 40°: 125·sin 40° ≈ 80.3dp sideways and 125·cos 40° ≈ 95.8dp vertically. The
        // label centre is then about 74.7dp from the left and 59.2dp from the top, before half the
        // view size and a further 5 raw pixels (not dp) are taken off.
        int textx = CommonUnit.dip2px(this, (float) (125 * Math.sin(40 * Math.PI / 180)));
        int text_centerx = CommonUnit.dip2px(this, 155) - textx - (tv_control_temper.getWidth() / 2) - 5;
        int texty = CommonUnit.dip2px(this, (float) (125 * Math.cos(40 * Math.PI / 180)));
        // The offset is subtracted here, so the view sits above the centre. The chicken and
        // unfreeze rows below add their offset instead and sit below it.
        int text_centery = CommonUnit.dip2px(this, 155) - texty - (tv_control_temper.getHeight() / 2) - 5;
        lp_temper.setMargins(text_centerx, text_centery, 0, 0); //设置位置
        tv_control_temper.setLayoutParams(lp_temper); //重新设置位置
        
        FrameLayout.LayoutParams lp_fish = (FrameLayout.LayoutParams) tv_fish.getLayoutParams(); //获取LayoutParams
        // The same distance is used as a right margin instead of a left one, so tv_fish mirrors
        // tv_control_temper horizontally at the same height.
        lp_fish.setMargins(0, text_centery, text_centerx, 0);//设置位置
        tv_fish.setLayoutParams(lp_fish); //重新设置位置
        
        FrameLayout.LayoutParams lp_iv_temper = (FrameLayout.LayoutParams) iv_control_temper.getLayoutParams(); //获取LayoutParams
        // Icons use the smaller 90dp radius about the 105dp centre, so they form an inner ring
        // inside the labels.
        int image_x = CommonUnit.dip2px(this, (float) (90 * Math.sin(40 * Math.PI / 180)));
        int image_y = CommonUnit.dip2px(this, (float) (90 * Math.cos(40 * Math.PI / 180)));
        int img_centerx = CommonUnit.dip2px(this, 105) - image_x - (iv_control_temper.getWidth() / 2);
        int img_centery = CommonUnit.dip2px(this, 105) - image_y - (iv_control_temper.getHeight() / 2);
        lp_iv_temper.setMargins(img_centerx, img_centery, 0, 0); //设置位置
        iv_control_temper.setLayoutParams(lp_iv_temper); //重新设置位置
        
        FrameLayout.LayoutParams lp_iv_fish = (FrameLayout.LayoutParams) iv_fish.getLayoutParams(); //获取LayoutParams
        lp_iv_fish.setMargins(0, img_centery, img_centerx, 0);//设置位置
        iv_fish.setLayoutParams(lp_iv_fish); //重新设置位置
        
        FrameLayout.LayoutParams lp_fermentation = (FrameLayout.LayoutParams) tv_fermentation.getLayoutParams(); //获取LayoutParams
        // Fermentation and bread sit at 80° from the vertical, nearly level with the centre:
        // 130·cos 80° ≈ 22.6dp above it, on a slightly larger 130dp radius.
        int fermentationx = CommonUnit.dip2px(this, (float) (130 * Math.sin(80 * Math.PI / 180)));
        int fermentation_centerx = CommonUnit.dip2px(this, 155) - fermentationx - (tv_fermentation.getWidth() / 2);
        int fermentationy = CommonUnit.dip2px(this, (float) (130 * Math.cos(80 * Math.PI / 180)));
        int fermentation_centery = CommonUnit.dip2px(this, 155) - fermentationy - (tv_fermentation.getHeight() / 2);
        lp_fermentation.setMargins(fermentation_centerx, fermentation_centery, 0, 0); //设置位置
        tv_fermentation.setLayoutParams(lp_fermentation); //重新设置位置
        
        FrameLayout.LayoutParams lp_bread = (FrameLayout.LayoutParams) tv_bread.getLayoutParams(); //获取LayoutParams
        // The mirrored bread label gets 8dp less right margin than fermentation's left margin,
        // which shifts it 8dp towards the right edge.
        lp_bread.setMargins(0, fermentation_centery, fermentation_centerx - CommonUnit.dip2px(this, 8), 0);//设置位置
        tv_bread.setLayoutParams(lp_bread); //重新设置位置
        
        FrameLayout.LayoutParams lp_iv_fermentation = (FrameLayout.LayoutParams) iv_fermentation.getLayoutParams(); //获取LayoutParams
        int iv_fermentationx = CommonUnit.dip2px(this, (float) (90 * Math.sin(80 * Math.PI / 180)));
        int iv_fermentationy = CommonUnit.dip2px(this, (float) (90 * Math.cos(80 * Math.PI / 180)));
        int iv_fermentation_centerx = CommonUnit.dip2px(this, 105) - iv_fermentationx - (iv_fermentation.getWidth() / 2);
        int iv_fermentation_centery = CommonUnit.dip2px(this, 105) - iv_fermentationy - (iv_fermentation.getHeight() / 2);
        lp_iv_fermentation.setMargins(iv_fermentation_centerx, iv_fermentation_centery, 0, 0); //设置位置
        iv_fermentation.setLayoutParams(lp_iv_fermentation); //重新设置位置
        
        FrameLayout.LayoutParams lp_iv_bread = (FrameLayout.LayoutParams) iv_bread.getLayoutParams(); //获取LayoutParams
        lp_iv_bread.setMargins(0, iv_fermentation_centery, iv_fermentation_centerx, 0);//设置位置
        iv_bread.setLayoutParams(lp_iv_bread); //重新设置位置
        
        FrameLayout.LayoutParams lp_chicken = (FrameLayout.LayoutParams) tv_chiken.getLayoutParams(); //获取LayoutParams
        // At 60° the offsets are 125·sin 60° ≈ 108.3dp sideways and 125·cos 60° = 62.5dp, and the
        // added y places this pair below the centre.
        int chickenx = CommonUnit.dip2px(this, (float) (125 * Math.sin(60 * Math.PI / 180)));
        int chicken_centerx = CommonUnit.dip2px(this, 155) - chickenx - (tv_chiken.getWidth() / 2);
        int chickeny = CommonUnit.dip2px(this, (float) (125 * Math.cos(60 * Math.PI / 180)));
        int chicken_centery = CommonUnit.dip2px(this, 155) + chickeny - (tv_chiken.getHeight() / 2);
        lp_chicken.setMargins(chicken_centerx, chicken_centery, 0, 0); //设置位置
        tv_chiken.setLayoutParams(lp_chicken); //重新设置位置
        
        FrameLayout.LayoutParams lp_potato = (FrameLayout.LayoutParams) tv_potato.getLayoutParams(); //获取LayoutParams
        // The potato label gets 25dp less right margin than the chicken label has on the left.
        lp_potato.setMargins(0, chicken_centery, chicken_centerx - CommonUnit.dip2px(this, 25), 0);//设置位置
        tv_potato.setLayoutParams(lp_potato); //重新设置位置
        
        FrameLayout.LayoutParams lp_iv_chicken = (FrameLayout.LayoutParams) iv_chicken.getLayoutParams(); //获取LayoutParams
        int iv_chickenx = CommonUnit.dip2px(this, (float) (90 * Math.sin(60 * Math.PI / 180)));
        int iv_chickeny = CommonUnit.dip2px(this, (float) (90 * Math.cos(60 * Math.PI / 180)));
        int iv_chicken_centerx = CommonUnit.dip2px(this, 105) - iv_chickenx - (iv_chicken.getWidth() / 2);
        int iv_chicken_centery = CommonUnit.dip2px(this, 105) + iv_chickeny - (iv_chicken.getHeight() / 2);
        lp_iv_chicken.setMargins(iv_chicken_centerx, iv_chicken_centery, 0, 0); //设置位置
        iv_chicken.setLayoutParams(lp_iv_chicken); //重新设置位置
        
        FrameLayout.LayoutParams lp_iv_potato = (FrameLayout.LayoutParams) iv_potato.getLayoutParams(); //获取LayoutParams
        lp_iv_potato.setMargins(0, iv_chicken_centery, iv_chicken_centerx, 0);//设置位置
        iv_potato.setLayoutParams(lp_iv_potato); //重新设置位置
        
        FrameLayout.LayoutParams lp_unfreeze = (FrameLayout.LayoutParams) tv_unfreeze.getLayoutParams();
        // Unfreeze and cake use 20°, the lowest pair: 125·cos 20° ≈ 117.5dp below the centre and
        // only about 42.8dp to the side.
        int unfreezex = CommonUnit.dip2px(this, (float) (125 * Math.sin(20 * Math.PI / 180)));
        int unfreeze_centerx = CommonUnit.dip2px(this, 155) - unfreezex - (tv_unfreeze.getWidth() / 2);
        int unfreezey = CommonUnit.dip2px(this, (float) (125 * Math.cos(20 * Math.PI / 180)));
        int unfreeze_centery = CommonUnit.dip2px(this, 155) + unfreezey - (tv_unfreeze.getHeight() / 2);
        lp_unfreeze.setMargins(unfreeze_centerx, unfreeze_centery, 0, 0);
        tv_unfreeze.setLayoutParams(lp_unfreeze);
        
        FrameLayout.LayoutParams lp_cake = (FrameLayout.LayoutParams) tv_cake.getLayoutParams(); //获取LayoutParams
        // The cake label gets 15dp less right margin than its mirror partner.
        lp_cake.setMargins(0, unfreeze_centery, unfreeze_centerx - CommonUnit.dip2px(this, 15), 0);//设置位置
        tv_cake.setLayoutParams(lp_cake); //重新设置位置
        
        FrameLayout.LayoutParams lp_iv_unfreeze = (FrameLayout.LayoutParams) iv_unfreeze.getLayoutParams(); //获取LayoutParams
        // This icon uses a 95dp radius instead of the 90dp used by the other icons.
        int iv_unfreezex = CommonUnit.dip2px(this, (float) (95 * Math.sin(20 * Math.PI / 180)));
        int iv_unfreezey = CommonUnit.dip2px(this, (float) (95 * Math.cos(20 * Math.PI / 180)));
        int iv_unfreeze_centerx = CommonUnit.dip2px(this, 105) - iv_unfreezex - (iv_unfreeze.getWidth() / 2);
        int iv_unfreeze_centery = CommonUnit.dip2px(this, 105) + iv_unfreezey - iv_unfreeze.getHeight();
        lp_iv_unfreeze.setMargins(iv_unfreeze_centerx, iv_unfreeze_centery, 0, 0); //设置位置
        iv_unfreeze.setLayoutParams(lp_iv_unfreeze); //重新设置位置
        
        FrameLayout.LayoutParams lp_iv_cake = (FrameLayout.LayoutParams) iv_oven_cake.getLayoutParams(); //获取LayoutParams
        lp_iv_cake.setMargins(0, iv_unfreeze_centery, iv_unfreeze_centerx, 0);//设置位置
        iv_oven_cake.setLayoutParams(lp_iv_cake); //重新设置位置
    }
    
    private void init() {
    
    }
    
    /**
     * Clones mGalanzInfo into mControlGalanzInfo so quick start can change power, menu and timing
     * without touching the displayed state. When mGalanzInfo is null, or the clone fails,
     * mControlGalanzInfo keeps its previous value, which may be null.
     */
    private void copydata() {
        if (mGalanzInfo != null) {
        	try {
				mControlGalanzInfo = (GalanzElectricOven) mGalanzInfo.clone();
			} catch (CloneNotSupportedException e) {
                e.printStackTrace();
			}
        }
    }
    
    /**
     * View findViewById
     */
    private void findView() {
        tv_pizza = (TextView) findViewById(R.id.tv_pizza);
        tv_fish = (TextView) findViewById(R.id.tv_fish);
        tv_bread = (TextView) findViewById(R.id.tv_bread);
        tv_potato = (TextView) findViewById(R.id.tv_potato);
        tv_cake = (TextView) findViewById(R.id.tv_cake);
        tv_unfreeze = (TextView) findViewById(R.id.tv_unfreeze);
        tv_chiken = (TextView) findViewById(R.id.tv_chiken);
        tv_fermentation = (TextView) findViewById(R.id.tv_fermentation);
        tv_control_temper = (TextView) findViewById(R.id.tv_control_temper);
        tv_quick_start = (TextView) findViewById(R.id.tv_quick_start);
        iv_pizza = (ImageView) findViewById(R.id.iv_pizza);
        iv_fish = (ImageView) findViewById(R.id.iv_fish);
        iv_bread = (ImageView) findViewById(R.id.iv_bread);
        iv_potato = (ImageView) findViewById(R.id.iv_potato);
        iv_unfreeze = (ImageView) findViewById(R.id.iv_unfreeze);
        iv_chicken = (ImageView) findViewById(R.id.iv_chicken);
        iv_fermentation = (ImageView) findViewById(R.id.iv_fermentation);
        iv_control_temper = (ImageView) findViewById(R.id.iv_control_temper);
        iv_oven_cake = (ImageView) findViewById(R.id.iv_oven_cake);
        device_icon = (ImageView) findViewById(R.id.device_icon);
        
        btn_return = (ImageButton) findViewById(R.id.btn_return);
        
    }
    
    /**
     * 设置按钮监听器
     */
    private void setListener() {
        // The return button only finishes this activity. Polling stops through onPause as part of
        // that.
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                
            }
        });
        // Each mode icon opens ElectricovenSettingActivity with a menu_choose code and
        // from_start_or_stop set to 1: pizza 1, fish 2, bread 3, chicken 4, unfreeze 5, cake 6,
        // potato 7, fermentation 8, temperature 10. Only bread, potato, unfreeze and chicken also
        // pass the current oven state as electric_oven_info.
        iv_pizza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ElectricovenControlActivity.this, ElectricovenSettingActivity.class);
                intent.putExtra("menu_choose", 1);
                intent.putExtra("from_start_or_stop", 1);
                startActivity(intent);
            }
            
        });
        iv_fish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ElectricovenControlActivity.this, ElectricovenSettingActivity.class);
                intent.putExtra("menu_choose", 2);
                intent.putExtra("from_start_or_stop", 1);
                startActivity(intent);
            }
        });
        iv_bread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ElectricovenControlActivity.this, ElectricovenSettingActivity.class);
                intent.putExtra("menu_choose", 3);
                intent.putExtra("electric_oven_info", mGalanzInfo);
                intent.putExtra("from_start_or_stop", 1);
                startActivity(intent);
            }
        });
        iv_potato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ElectricovenControlActivity.this, ElectricovenSettingActivity.class);
                intent.putExtra("menu_choose", 7);
                intent.putExtra("electric_oven_info", mGalanzInfo);
                intent.putExtra("from_start_or_stop", 1);
                startActivity(intent);
            }
            
        });
        iv_unfreeze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ElectricovenControlActivity.this, ElectricovenSettingActivity.class);
                intent.putExtra("menu_choose", 5);
                intent.putExtra("electric_oven_info", mGalanzInfo);
                intent.putExtra("from_start_or_stop", 1);
                startActivity(intent);
            }
            
        });
        iv_chicken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ElectricovenControlActivity.this, ElectricovenSettingActivity.class);
                intent.putExtra("menu_choose", 4);
                intent.putExtra("electric_oven_info", mGalanzInfo);
                intent.putExtra("from_start_or_stop", 1);
                startActivity(intent);
            }
            
        });
        iv_fermentation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ElectricovenControlActivity.this, ElectricovenSettingActivity.class);
                intent.putExtra("menu_choose", 8);
                intent.putExtra("from_start_or_stop", 1);
                startActivity(intent);
            }
            
        });
        iv_control_temper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ElectricovenControlActivity.this, ElectricovenSettingActivity.class);
                intent.putExtra("menu_choose", 10);
                intent.putExtra("from_start_or_stop", 1);
                startActivity(intent);
            }
            
        });
        iv_oven_cake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ElectricovenControlActivity.this, ElectricovenSettingActivity.class);
                intent.putExtra("menu_choose", 6);
                intent.putExtra("from_start_or_stop", 1);
                startActivity(intent);
            }
            
        });
        // Quick start asks for confirmation first, and only button index 0 sends the command.
        tv_quick_start.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                BLAlert.showElectricOvenAlert(ElectricovenControlActivity.this, null, "确定要快速启动吗？", true,new BLAlert.OnAlertSelectdId() {
                    
                    @Override
                    public void onClick(int whichButton) {
                        if(whichButton==0){
                            // The command is built on a fresh copy of the latest polled state,
                            // with power 1, menu 11 and a 5-minute timer. If no state has arrived
                            // yet, copydata leaves mControlGalanzInfo null and nothing is sent.
                            // The send is not silent, so a progress dialog is shown.
                            copydata();
                            if (mControlGalanzInfo != null) {
                            	mControlGalanzInfo.setPower(1);
                            	mControlGalanzInfo.setMenu(11);
                            	mControlGalanzInfo.setTiming_minute(5);
                                controlElectricOven(mControlGalanzInfo,false);
                            }
                        }
                    }
                });
                
            }
        });
        
    }
    
    //Toast消息
    public void alert_totast(String mess) {
        // Shows a message in a dialog with a handler that does nothing, so closing it has no
        // further effect.
        BLAlert.showAlert(this, null, mess, false, new BLAlert.OnAlertSelectdId() {
            
            @Override
            public void onClick(int whichButton) {
            
            }
        });
    }
    
    //发送控制数据，silent 为 true 时不显示进度框
    private void controlElectricOven(final GalanzElectricOven galanzInfo, final boolean silent) {
        
        // While mInControl is true, a second command is ignored and the refresh loop skips its
        // query. It is cleared when the reply (or its failure) arrives.
        if (!mInControl) {
            mInControl = true;
            // The oven object is encoded to raw bytes, logged as text, and wrapped by
            // BLNetworkParser for the device held in GalanzApplaction.mControlDevice.
            byte[] sendData = mBLGalanzParse.setGalanzElectricOvenInfo(galanzInfo);
            Log.e("Microwave send data", CommonUnit.parseData(sendData)+"");
            
            String jsondata = BLNetworkParser.setData(GalanzApplaction.mControlDevice, sendData);
            
            // Sends asynchronously. onPreExecute and onPostExecute run around the request and
            // drive the progress dialog and the reply handling below.
            mOldModuleAuthUnit.sendData(GalanzApplaction.mControlDevice, jsondata, new AsyncTaskCallBack() {
                // Created only when silent is false. The same flag guards dismiss, so a silent
                // send never touches a null dialog.
                MyProgressDialog myProgressDialog;
                
                @Override
                public void onPreExecute() {
                    if (!silent) {
                        myProgressDialog = MyProgressDialog.createDialog(ElectricovenControlActivity.this);
                        myProgressDialog.setMessage(R.string.saving);
                        myProgressDialog.show();
                    }
                }
                
                @Override
                public void onPostExecute(ManageDevice manageDevice, ByteResult resultData) {
                    // Cleared first, before any outcome is handled, so a failed or rejected send
                    // still lets later commands through and lets polling resume.
                    mInControl = false;
                    if (!silent) {
                        myProgressDialog.dismiss();
                    }
                    if (resultData != null) {
                        if (resultData.code == 0) {
                            Log.e("microwave receive data", resultData.data + "");
                            // A zero code means success. The reply bytes are decoded into the
                            // device's oven state, mGalanzInfo follows it, and the state screen
                            // opens with the timer minutes the oven reported, not the minutes that
                            // were requested.
                            mControlDevice.setGalanzElectricOven(mBLGalanzParse.parGalanzElectricOvenInfo(resultData.data));
                            mGalanzInfo = mControlDevice.getGalanzElectricOven();

                            Intent intent = new Intent(ElectricovenControlActivity.this, ElectricOvenStateActivity.class);
                            intent.putExtra("settime", mGalanzInfo.getTiming_minute());
                            startActivity(intent);
                            
                        } else {
                            // A non-zero code is turned into a readable message by
                            // ErrCodeParseUnit and shown as a toast.
                            CommonUnit.toastShow(ElectricovenControlActivity.this, ErrCodeParseUnit.parser(
                                    ElectricovenControlActivity.this, resultData.getCode()));
                        }
                    } else {
                        // A null result means no usable reply arrived, which is reported as a
                        // network error.
                        CommonUnit.toastShow(ElectricovenControlActivity.this, R.string.err_network);
                    }
                    
                }
            });
        }
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(">>>>>>>>>>>>>>>>>>>>>>>onResume", "");
        // Reloaded on every resume because GalanzApplaction.mControlDevice is shared with other
        // screens, which may have changed it.
        mControlDevice = GalanzApplaction.mControlDevice;
        // mGalanzInfo is replaced only when the device holds oven data, so an earlier value
        // survives a device without it.
        if (mControlDevice.getGalanzElectricOven() != null) {
            mGalanzInfo = mControlDevice.getGalanzElectricOven();
        }
        
        refreshBanner();
        // initView may start another activity right away. This activity is then paused, and
        // onPause stops the poller started below.
        initView();
        //开始启动刷新线程
        mInRefreshIng = true;
        // onPause ends the old thread and drops it, so a new one starts here.
        if (mRefreshEairThread == null) {
            mRefreshEairThread = new RefreshAirThread();
            mRefreshEairThread.start();
        }
    }
    
    private void refreshBanner() {
        // The icon path is the device icon folder plus the MAC address with its separators
        // removed, plus ".png". If no such file exists, the layout's default image stays.
        File fileIcon = new File(Settings.DEVICE_ICON_PATH + File.separator
                + CommonUnit.clearMacSplit(mControlDevice.getDeviceMac()) + ".png");
        if (fileIcon.exists()) {
            device_icon.setImageBitmap(BitmapUtil.getBitmapFromFile(fileIcon));
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag ends the loop, and the interrupt cuts its sleep short and ends the thread.
        mInRefreshIng = false;
        if (mRefreshEairThread != null) {
            mRefreshEairThread.interrupt();
            mRefreshEairThread = null;
        }
    }
    
    @SuppressLint("ResourceAsColor")
    private void initView() {
        // If mGalanzInfo is still null, the first getPower call throws, and the catch below only
        // logs it, so the screen simply stays.
        try {
			// Power 1 or 3 sends the user to the running-state screen with the remaining minutes.
			// Power 2 reopens the setting screen. Any other power value leaves this screen
			// showing.
			if (mGalanzInfo.getPower() == 1 || mGalanzInfo.getPower() == 3) {
                int lefttime;
                // 当菜单为8号的时候，剩余时间包括小时数和分钟数
				if (mGalanzInfo.getMenu() == 8) {
					// Only menu 8 adds the hours. Example: 2 hours and 15 minutes give 2·60 + 15 =
					// 135 minutes; any other menu uses the minute field alone.
					lefttime = mGalanzInfo.getTiming_hour() * 60 + mGalanzInfo.getTiming_minute();
				} else {
					lefttime = mGalanzInfo.getTiming_minute();
                }
                Intent intent = new Intent(this, ElectricOvenStateActivity.class);
                intent.putExtra("settime", lefttime);
                startActivity(intent);
			} else if (mGalanzInfo.getPower() == 2) {
                // The setting screen gets the full current state, its menu code, and
                // from_start_or_stop set to 2, whereas the icons on this screen send 1.
                Intent intent = new Intent();
                intent.setClass(ElectricovenControlActivity.this, ElectricovenSettingActivity.class);
                intent.putExtra("electric_oven_info", mGalanzInfo);
				intent.putExtra("menu_choose", mGalanzInfo.getMenu());
                intent.putExtra("from_start_or_stop", 2);
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.i("error", e.getMessage(), e);
        }
        
    }
    
    /**
     * Background poller. Every three seconds it sends a fixed state query to the device and, on a
     * good reply, updates the shared state and reruns initView on the UI thread. It runs until
     * mInRefreshIng is cleared or it is interrupted.
     */
    class RefreshAirThread extends Thread {
        
        @Override
        public void run() {
            // Thread.run with no Runnable target does nothing, so this call has no effect on the
            // loop below.
            super.run();
            // The query bytes do not depend on the oven state, so they are built once and reused
            // on every pass.
            byte[] queryElectricOvenData = mBLGalanzParse.queryElectricOvenInfo();
            
            // The loop sleeps first, so the first query goes out three seconds after the thread
            // starts, not at once.
            while (mInRefreshIng && !isInterrupted()) {
                try {
                    // The interrupt from onPause ends the thread here, so no query follows it.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    return;
                }
                // While a command is in flight the query is skipped, not the polling ended.
                if (mInControl) {
                    continue;
                }

                // The request blocks this thread until the network layer answers, which is why it
                // runs off the UI thread.
                String msgresult = GalanzApplaction.mBlNetwork.requestDispatch(BLNetworkParser.setData(mControlDevice,
                        queryElectricOvenData));

                // A null result or a non-zero code is dropped without a message, and the next pass
                // simply queries again.
                ByteResult sendDataResultInfo = BLNetworkParser.transResult(msgresult, ByteResult.class);
                if(sendDataResultInfo != null && sendDataResultInfo.code == 0) {

                    // The shared device and mGalanzInfo are updated here on the background thread,
                    // before the UI thread reads them in initView.
                    mControlDevice.setGalanzElectricOven(mBLGalanzParse.parGalanzElectricOvenInfo(sendDataResultInfo.data));
                    mGalanzInfo = mControlDevice.getGalanzElectricOven();
                    
                    // initView starts activities, so it has to run on the UI thread rather than on
                    // this poller.
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            initView();
                        }
                    });
                }
            }
        }
    }
}
