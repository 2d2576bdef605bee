package com.jalvovo.bloodsugar.ui.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;

import java.time.Clock;
import java.time.Duration;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stub.server.State;

/** The doctor screens: the user starts each test without a doctor or nutritionist. */
public abstract class DoctorTestCase extends RecordTestCase {

	/** A fresh stand-in server per test: no binding, no advice, no rating left by another test. */
	@Before
	public void freshServer() throws Exception {
		stopServer();
		startServer();
	}

	/** Employs the doctor (type 5) and/or nutritionist (type 8) through the app's own remote call. */
	protected static void employed(String doctId, String yId) throws Exception {
		assertEquals(1, GuiceContainer.get(RPCService.class).insertUserDoct(doctId, yId).what);
	}

	protected static State.Binding binding(String type) {
		return server.state().binding(USER, type);
	}

	/** Runs the server clock on (the replace request is approved after 60 s). */
	protected static void serverLater(long seconds) {
		server.state().setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofSeconds(seconds)));
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Taps the list row at that position. */
	protected static void tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(0), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
