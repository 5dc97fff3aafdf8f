// Starts the railway server (RailServer) when a test run starts, unless it is already running.
package railserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class ServerStarter extends RunListener {

	@Override
	public void testRunStarted(Description description) {
		RailServer.startIfNotRunning();
	}
}
