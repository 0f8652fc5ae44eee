/*
 * Shows a bottom-anchored dialog whose grid lists operating modes for the controlled device,
 * choosing the adapter by product kind and refreshing the highlight every 3 seconds from the
 * device's current state while the dialog is open. A tap writes a preset (mode, fan speed,
 * temperature, heater and light-wave flags) into the shared GalanzInfo, stops the timer, passes
 * the info to the caller's callback and dismisses the dialog. The adapters live in static fields
 * that showAlert sets and refresh_adapter reads, so a refresh works only after showAlert has
 * created the adapter for the same kind value.
 */
package com.norvidor.galanzair.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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

import com.norvidor.blgalanzparse.data.GalanzInfo;
import com.norvidor.galanzair.GalanzApplaction;
import com.norvidor.galanzair.R;
import com.norvidor.galanzair.adapter.SecondModeAdapter;
import com.norvidor.galanzair.adapter.SixthModeAdapter;
import com.norvidor.galanzair.common.CommonUnit;
import com.norvidor.galanzair.data.GalanzAirConstant.GalanzMode;
import com.norvidor.galanzair.data.GalanzAirConstant.Wind;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Each showAlert call builds a new dialog and timer and replaces dlg and mGalanzInfo on this
 * instance.
 */
public class BLModeAlert {
    private Dialog   dlg;
    private Context  mContext;
    /**
     * The state the grid highlights and that a tap edits in place; the refresh timer swaps it for
     * the device's latest info object.
     */
    private GalanzInfo mGalanzInfo;
    /**
     * Receives the edited info after a tap; the dialog is dismissed right after onClick returns.
     */
    public interface OnAlertSelectId {
        public void onClick(GalanzInfo galanzInfo);
    }

    /**
     * This context creates the dialog, the inflater and resource lookups; showAlert's own context
     * parameter is used for the adapters and the UI-thread hop.
     */
    public BLModeAlert(Context context) {
        this.mContext = context;
    }

    /**
     * Refresh ticks do anything only when the context argument is an Activity; otherwise the grid
     * shows the state passed in until it is tapped.
     */
    public Dialog showAlert(final Context context, GalanzInfo galanzInfo, final OnAlertSelectId alertDo) {
        GridView modeGridView;
        mGalanzInfo = galanzInfo;
        dlg = new Dialog(mContext, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.alert_mode_layout, null);
        // The oversized minimum width makes the sheet stretch as wide as the window lets it.
        layout.setMinimumWidth(10000);

        modeGridView = (GridView) layout.findViewById(R.id.mode_grilview);
        // Kinds 4 and 6 use adapters that hold their own reference to the info and must be handed
        // each new one; any other value uses the inner ModeAdapter, which reads mGalanzInfo
        // directly.
        switch (CommonUnit.whichkindadapter_from_product_type(mContext, GalanzApplaction.mControlDevice)) {
            case 4:
                secondmodeAdapter = new SecondModeAdapter(context,mGalanzInfo);
                modeGridView.setAdapter(secondmodeAdapter);
                break;
            case 6:
                sixthmodeAdapter = new SixthModeAdapter(context,mGalanzInfo);
                modeGridView.setAdapter(sixthmodeAdapter);
                break;
            default:
                modeAdapter = new ModeAdapter(context);
                modeGridView.setAdapter(modeAdapter);
                break;
        }

        /**
         * 开启刷新定时器，并调用相应的刷新方法
         */
        final Timer refreshtimer = new Timer();
        // Runs at once and then every 3000 ms on the timer's background thread; the work is posted
        // to the UI thread because adapter data must only change there.
        refreshtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Keeps the last known info when the device has none, so the grid
                            // never reads null.
                            if(GalanzApplaction.mControlDevice.getGalanzInfo() != null){
                                mGalanzInfo = GalanzApplaction.mControlDevice.getGalanzInfo();
                                refresh_adapter();
                            }
                        }
                    });
                }
            }
        }, 0, 3000);

        modeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The two arrays are checked in order, so a type listed in both gets the four-cell
                // fourth-kind presets.
                int []foutthkindproducttype = mContext.getResources().getIntArray(R.array.fourth_kind_product_type);
                int []sixthkindproducttype = mContext.getResources().getIntArray(R.array.sixth_kind_product_type);
                // Fourth kind: positions 0 to 3 give AUTO at 24, COOL at 26, DEHUMI at 24 and FAN
                // at 24, all with low wind and electrical heat off.
                if(CommonUnit.producttype_in_array(GalanzApplaction.mControlDevice.getProduct_type(), foutthkindproducttype)){
                    switch (position){
                        case 0:
                            mGalanzInfo.setElectricalHeat(0X00);
                            mGalanzInfo.setMode(GalanzMode.AUTO);
                            mGalanzInfo.setTem(24);
                            mGalanzInfo.setLightWave(0X00);
                            mGalanzInfo.setWindSpeed(Wind.LOW);
                            break;

                        case 1:
                            mGalanzInfo.setElectricalHeat(0X00);
                            mGalanzInfo.setMode(GalanzMode.COOL);
                            mGalanzInfo.setWindSpeed(Wind.LOW);
                            // The cool preset leaves light wave as it was, unlike the other
                            // presets in this table.
                            mGalanzInfo.setTem(26);
                            break;

                        case 2:
                            mGalanzInfo.setElectricalHeat(0X00);
                            mGalanzInfo.setMode(GalanzMode.DEHUMI);
                            mGalanzInfo.setWindSpeed(Wind.LOW);
                            mGalanzInfo.setLightWave(0X00);
                            mGalanzInfo.setTem(24);
                            break;

                        case 3:
                            mGalanzInfo.setElectricalHeat(0X00);
                            mGalanzInfo.setMode(GalanzMode.FAN);
                            mGalanzInfo.setLightWave(0X00);
                            mGalanzInfo.setWindSpeed(Wind.LOW);
                            mGalanzInfo.setTem(24);
                            break;
                    }
                }
                else if(CommonUnit.producttype_in_array(GalanzApplaction.mControlDevice.getProduct_type(), sixthkindproducttype)){
                    // Sixth kind offers two cells; for example, tapping position 0 gives COOL at
                    // 26 degrees with low wind and heat off.
                    switch (position){
                        case 0:
                            mGalanzInfo.setElectricalHeat(0X00);
                            mGalanzInfo.setMode(GalanzMode.COOL);
                            mGalanzInfo.setWindSpeed(Wind.LOW);
                            mGalanzInfo.setTem(26);
                            break;
                        case 1:
                            mGalanzInfo.setElectricalHeat(0X00);
                            mGalanzInfo.setMode(GalanzMode.FAN);
                            mGalanzInfo.setLightWave(0X00);
                            mGalanzInfo.setWindSpeed(Wind.LOW);
                            mGalanzInfo.setTem(24);
                            break;
                    }
                }
                else{
                    // Five presets in mode_array order, the same order ModeAdapter uses to
                    // highlight cells: 0 AUTO, 1 COOL, 2 DEHUMI, 3 FAN, 4 HOT.
                    switch (position) {
                        case 0:
                            mGalanzInfo.setElectricalHeat(0X00);
                            mGalanzInfo.setMode(GalanzMode.AUTO);
                            mGalanzInfo.setTem(24);
                            mGalanzInfo.setLightWave(0X00);
                            mGalanzInfo.setWindSpeed(Wind.LOW);
                            break;
                        case 1:
                            mGalanzInfo.setElectricalHeat(0X00);
                            mGalanzInfo.setMode(GalanzMode.COOL);
                            mGalanzInfo.setWindSpeed(Wind.LOW);
                            mGalanzInfo.setTem(26);
                            break;

                        case 2:
                            mGalanzInfo.setElectricalHeat(0X00);
                            mGalanzInfo.setMode(GalanzMode.DEHUMI);
                            mGalanzInfo.setWindSpeed(Wind.LOW);
                            mGalanzInfo.setLightWave(0X00);
                            mGalanzInfo.setTem(24);
                            break;

                        case 3:
                            mGalanzInfo.setElectricalHeat(0X00);
                            mGalanzInfo.setMode(GalanzMode.FAN);
                            mGalanzInfo.setLightWave(0X00);
                            mGalanzInfo.setWindSpeed(Wind.LOW);
                            mGalanzInfo.setTem(24);
                            break;

                        // The heat preset targets 20 degrees with low wind and does not change
                        // electrical heat.
                        case 4:
                            mGalanzInfo.setLightWave(0X00);
                            mGalanzInfo.setMode(GalanzMode.HOT);
                            mGalanzInfo.setLightWave(0X00);
                            mGalanzInfo.setWindSpeed(Wind.LOW);
                            mGalanzInfo.setTem(20);
                            break;
                    }
                }
                // Stopping the timer before the callback means no later tick can replace
                // mGalanzInfo while the caller handles it.
                if (refreshtimer != null) {
                    refreshtimer.purge();
                    refreshtimer.cancel();
                }
                // The caller gets the same object that was just edited; a position with no
                // matching case still reaches here with the info unchanged.
                alertDo.onClick(mGalanzInfo);
                dlg.dismiss();
            }
        });

        // 对话框以任何方式关闭时都停止刷新定时器
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Covers back presses and outside taps as well; after a tap the timer is already
                // cancelled, and a repeated Timer.cancel has no effect.
                refreshtimer.cancel();
            }
        });

        // Positions the sheet against the bottom edge with no horizontal offset.
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;

        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        // Applies the edited layout params to the dialog's window.
        dlg.onWindowAttributesChanged(lp);

        // An outside tap cancels and dismisses the dialog, which also fires the dismiss listener.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    /**
     * Reads the kind again on each tick and updates whichever static adapter field matches it, so
     * that field must have been set by showAlert.
     */
    private void refresh_adapter(){
        switch (CommonUnit.whichkindadapter_from_product_type(mContext, GalanzApplaction.mControlDevice)) {
            case 4:
                secondmodeAdapter.setmGalanzInfo(mGalanzInfo);
                secondmodeAdapter.notifyDataSetChanged();
                break;
            case 6:
                sixthmodeAdapter.setmGalanzInfo(mGalanzInfo);
                sixthmodeAdapter.notifyDataSetChanged();
                break;
            default:
                // ModeAdapter reads the outer mGalanzInfo itself, so a notify is enough to redraw
                // the highlight.
                modeAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * An inner, non-static class, so getView reads the enclosing dialog's current mGalanzInfo; it
     * shows one cell per mode_array string.
     */
    class ModeAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;
        private String[] modeArray;

        public ModeAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            modeArray = context.getResources().getStringArray(R.array.mode_array);
        }

        @Override
        public int getCount() {
            return modeArray.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; the click handler uses only the position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a cell only when there is no recycled view; otherwise it reuses the holder
            // stored in the tag to skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.alert_fan_item_layout, null);
                viewHolder.itemView = (TextView) convertView.findViewById(R.id.item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.itemView.setText(modeArray[position]);
            // Each position is tied to one mode; for example, with mode COOL, cell 1 shows
            // cold_pressed in red and the others show grey icons. Positions above 4 get text only.
            switch (position) {
                case 0:
                    if (mGalanzInfo.getMode() == GalanzMode.AUTO) {
                        setViewSelected(context, viewHolder.itemView, R.drawable.auto_pressed);
                    } else {
                        setViewUnSelected(context, viewHolder.itemView, R.drawable.auto);
                    }
                    break;
                case 1:
                    if (mGalanzInfo.getMode() == GalanzMode.COOL) {
                        setViewSelected(context, viewHolder.itemView, R.drawable.cold_pressed);
                    } else {
                        setViewUnSelected(context, viewHolder.itemView, R.drawable.cold);
                    }
                    break;
                case 2:
                    if (mGalanzInfo.getMode() == GalanzMode.DEHUMI) {
                        setViewSelected(context, viewHolder.itemView, R.drawable.dehumidification_pressed);
                    } else {
                        setViewUnSelected(context, viewHolder.itemView, R.drawable.dehumidification);
                    }
                    break;
                case 3:
                    if (mGalanzInfo.getMode() == GalanzMode.FAN) {
                        setViewSelected(context, viewHolder.itemView, R.drawable.blast_pressed);
                    } else {
                        setViewUnSelected(context, viewHolder.itemView, R.drawable.blast);
                    }
                    break;
                case 4:
                    if (mGalanzInfo.getMode() == GalanzMode.HOT) {
                        setViewSelected(context, viewHolder.itemView, R.drawable.heat_pressed);
                    } else {
                        setViewUnSelected(context, viewHolder.itemView, R.drawable.heat);
                    }
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            TextView itemView;
        }

    }

    /**
     * Static fields shared by every BLModeAlert, holding the adapters created by the latest
     * showAlert call.
     */
    private static ModeAdapter modeAdapter;
    private static SecondModeAdapter secondmodeAdapter;
    private static SixthModeAdapter sixthmodeAdapter;
    /**
     * Sets the pressed icon above the text at its minimum size, because setCompoundDrawables draws
     * nothing without bounds, and turns the text red.
     */
    private static void setViewSelected(Context context, TextView view, int resid) {
        Drawable img = context.getResources().getDrawable(resid);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        view.setCompoundDrawables(null, img, null, null);
        view.setTextColor(context.getResources().getColor(R.color.color_title_red));
    }

    /**
     * Same layout as the selected case, but with the plain icon and light grey text.
     */
    private static void setViewUnSelected(Context context, TextView view, int resid) {
        Drawable img = context.getResources().getDrawable(resid);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        view.setCompoundDrawables(null, img, null, null);
        view.setTextColor(context.getResources().getColor(R.color.color_light_gray));
    }

}
