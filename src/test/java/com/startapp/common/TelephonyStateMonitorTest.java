/*
 * Tests TelephonyStateMonitor against Robolectric's shadow TelephonyManager. It initializes the
 * singleton and pushes GSM signal readings through the shadow. It then checks the status string
 * the monitor reports after each step.
 */
package com.startapp.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class TelephonyStateMonitorTest {

	/**
	 * Builds a SignalStrength that holds a single GSM cell reading with the given RSSI.
	 */
	private static SignalStrength gsm(int rssi) {
		return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi).build())).build();
	}

	@Test
	public void reportsSignalUntilStopped() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		// Checked before initialize, so the instance seen next comes only from the call below.
		assertNull(TelephonyStateMonitor.getInstance());
		TelephonyStateMonitor.initialize(context);
		TelephonyStateMonitor monitor = TelephonyStateMonitor.getInstance();
		assertEquals("e106", monitor.getStatus());
		// Polls up to 100 times at 50 ms, about 5 seconds in all, until the shadow holds a
		// listener, so the reading below is not sent before registration.
		for (int i = 0; i < 100 && telephony.getListener() == null; i++) Thread.sleep(50);
		telephony.setSignalStrength(gsm(-73));
		assertEquals("20", monitor.getStatus());
		monitor.startListening(context);
		telephony.setSignalStrength(gsm(-51));
		// After a second startListening on the same instance, the -51 reading leaves the status at
		// its earlier value.
		assertEquals("20", monitor.getStatus());
		// An instance made with the constructor rather than initialize can still register.
		new TelephonyStateMonitor().startListening(context);
		assertNotNull(telephony.getListener());
	}
}
