/*
 * Keeps the latest GSM signal strength reported by the telephony service as a string in a
 * singleton. initialize creates the instance once and starts a thread that prepares a Looper,
 * builds the listener, registers it and loops; each callback overwrites status, which getStatus
 * returns.
 */
package com.startapp.common;

import android.content.Context;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public final class TelephonyStateMonitor {

	private volatile PhoneStateListener listener = null;

	private boolean stopped;
	
	private static volatile TelephonyStateMonitor instance;

	volatile String status = "e106";

	/**
	 * Stops listening for phone state changes.
	 */
	public final void startListening(Context context){
		listen(context, PhoneStateListener.LISTEN_NONE);
	}

	private synchronized void listen(final Context context, final int mode){
		if(stopped) return;
		// After one LISTEN_NONE call, stopped stays true, so listening cannot be restarted.
		stopped = mode == PhoneStateListener.LISTEN_NONE;
		// If stopped before the thread builds the listener, the thread's later registration is
		// skipped.
		if(listener == null) return;
		TelephonyManager telephonyManager =
			(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		telephonyManager.listen(listener, mode);
	}


	/**
	 * MUST be called in order to initialize
	 */
	public synchronized static void initialize(final Context context) {
		if(instance==null){
			instance = new TelephonyStateMonitor();
			new Thread(new Runnable() {
				public void run() {
					// Prepared first because PhoneStateListener delivers callbacks on its creating
					// thread's Looper.
					Looper.prepare();

					try{
						instance.listener = new PhoneStateListener() {
							@Override
							public void onSignalStrengthsChanged(SignalStrength signalStrength) {
								instance.status = String.valueOf(signalStrength.getGsmSignalStrength());
							}
						};
						instance.listen(context, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
					}catch(Throwable t){
						getInstance().status = "e107";
					}
					Looper.loop();
				}
			}).start();
		}
	}

	public static TelephonyStateMonitor getInstance(){
		return instance;
	}

	public final String getStatus() {
		return status;
	}

}
