package com.ralnovo.android.ralnovo_sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.RalnoVoServer;

/**
 * The host's part for the tests: the stand-in ad server, Play services on the device, the service
 * binding Android would make, fixes from the GPS, and a fresh SDK state for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
	static final String SDK_KEY = "test-sdk-key";
	static final double[] NEAR = { 36.5660, -121.9530 };
	static final double[] CLUBHOUSE = { 36.5686, -121.9497 };

	RalnoVoServer mServer;
	Application mApp;
	Thread.UncaughtExceptionHandler mDefaultHandler;

	@Before
	public void setUpHost() throws Exception {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		for (Class<?> type : new Class<?>[] { ManagerGeneral.class, com.prinevia.RalnoVoUnityBinding.RalnoVoUnityBinding.class }) {
			for (Field field : type.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		Field mockRunning = ServiceRalnoVoLocation.class.getDeclaredField("mAreMockLocationsRunning");
		mockRunning.setAccessible(true);
		mockRunning.set(null, false);
		ConfigurationSDK.Release.setIsFieldTester(false);
		ConfigurationSDK.LocationConfiguration.mock_mode = false;

		mApp = RuntimeEnvironment.getApplication();
		mServer = new RalnoVoServer(0, SDK_KEY, Paths.get("stubs/server/ralnovo-server-data.txt"));
		mServer.start();
		ConfigurationSDK.setServerURL("http://localhost:" + mServer.getPort() + "/");
		ConfigurationSDK.setSDKKey(SDK_KEY);
		installPlayServices();
	}

	@After
	public void tearDownHost() {
		mServer.stop();
		Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
	}

	void installPlayServices() {
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(mApp.getPackageManager()).installPackage(playServices);
	}

	/** Builds the location service and has bindService hand its binder over, as Android would. */
	ServiceRalnoVoLocation bindLocationService() {
		ServiceRalnoVoLocation service = Robolectric.buildService(ServiceRalnoVoLocation.class).create().get();
		shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, ServiceRalnoVoLocation.class), service.onBind(null));
		idle();
		return service;
	}

	/** Signs the client in with the accepted key and binds the location service. */
	ServiceRalnoVoLocation initializeClient(Context context) {
		ServiceRalnoVoLocation service = bindLocationService();
		ManagerGeneral.getRalnoVoClient().initialize(context, SDK_KEY);
		waitFor(() -> shadowOf(mApp).getBoundServiceConnections().size() > 0);
		return service;
	}

	/** A GPS fix a minute after the last one, so the request's time filter lets it through. */
	void fix(double[] point) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		location.setLatitude(point[0]);
		location.setLongitude(point[1]);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
	}

	/**
	 * A first fix near the places: they are fetched and the service switches to configuration B,
	 * which ignores its first fix, the second one here.
	 */
	void fetchPlacesAt(double[] point) {
		fix(point);
		waitFor(() -> ManagerGeneral.getRalnoVoClient().getModelBoundingBoxResponse() != null);
		fix(point);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as answers from the server arrive. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
	}

	String deviceId() {
		return new UtilDeviceData(mApp).getDeviceId();
	}
}
