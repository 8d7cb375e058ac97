/*
 * Follows server logs from creation to upload. An uncaught exception is stored beside the session
 * start, still passed to the handler that was installed earlier, sent in one grouped payload and
 * then deleted. WorkerServerLog is checked on its own: it reports how many logs it sent and
 * whether that worked, and it keeps the logs when sending fails.
 */
package com.ralnovo.android.ralnovo_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class ServerLogTest extends HostTestBase {

	@Test
	public void anUncaughtExceptionIsStoredSentAndDeleted() throws Exception {
		ArrayList<Throwable> passedOn = new ArrayList<Throwable>();
		// This handler is installed before initialize, and the SDK's handler installed afterwards
		// has to pass the throwable on to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
		initializeClient(mApp);
		RuntimeException boom = new RuntimeException("boom");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
		// The two logs are the session start from initialize and the exception.
		assertEquals(2, UtilLogger.getAllLogs(mApp).size());
		// The handler in place before the service still ends the process
		assertEquals(Arrays.asList(boom), passedOn);
		waitFor(() -> UtilLogger.getAllLogs(mApp).isEmpty());

		// The payload groups logs under their JSON type names; classname is the test class in
		// which boom was created.
		JSONObject payload = new JSONObject(mServer.getLogs().get(0));
		JSONObject exception = payload.getJSONArray("app_exception_errors").getJSONObject(0);
		assertTrue(exception.getString("error_message").contains("boom"));
		assertEquals(ServerLogTest.class.getName(), exception.getString("classname"));
		assertEquals(1, payload.getJSONArray("session_starts").length());
	}

	@Test
	public void theWorkerReportsWhatTheServerTook() {
		ArrayList<String> reports = new ArrayList<String>();
		// Reports read "0 true" for an empty store and "1 false" when there is no session, with
		// the log kept. After initialize, the kept exception and the session start go out together
		// as "2 true" in a single upload.
		WorkerServerLog worker = new WorkerServerLog(mApp, new ModelDeviceProfile(), r -> reports.add(r.getLogsSent() + " " + r.isSuccess()));
		worker.sendAllLogs();
		ModelServerLog log = new ModelServerLog();
		log.setExceptionLogMessage("Game", 1, "boom");
		UtilLogger.logToDB(mApp, log);
		worker.sendAllLogs();
		waitFor(() -> reports.size() == 2);
		assertEquals(1, UtilLogger.getAllLogs(mApp).size());

		initializeClient(mApp);
		worker.sendAllLogs();
		waitFor(() -> reports.size() == 3);
		assertEquals("[0 true, 1 false, 2 true]", reports.toString());
		assertTrue(UtilLogger.getAllLogs(mApp).isEmpty());
		assertEquals(1, mServer.getLogs().size());
	}
}
