/*
 * Turns each battery broadcast's level and scale into a percentage and hands it to the listener
 * set through setBatteryInfoReceiverEventListener; with no listener, readings are dropped.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Reports the battery charge from ACTION_BATTERY_CHANGED broadcasts.
 */
class ReceiverBatteryInfo extends BroadcastReceiver {

	private BatteryInfoReceiverEventListener mBatteryInfoReceiverEventListener;

	public interface BatteryInfoReceiverEventListener {
		public void onBatteryInfoChange(ModelBatteryInfo modelBatteryInfo);
	}

	public void setBatteryInfoReceiverEventListener(BatteryInfoReceiverEventListener listener) {
		mBatteryInfoReceiverEventListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// Missing extras read as -1, so they and a zero scale are skipped; the scale check also
		// keeps the division from dividing by zero.
		if (level >= 0 && scale > 0 && mBatteryInfoReceiverEventListener != null) {
			// Integer division truncates: level 57 of scale 200 gives 5700 / 200 = 28.
			mBatteryInfoReceiverEventListener.onBatteryInfoChange(new ModelBatteryInfo(level * 100 / scale));
		}
	}
}
