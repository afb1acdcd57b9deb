package research.ch.cern.unicos.bootstrap.stats;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Logger;

import org.springframework.stereotype.Service;

/**
 * Records the use of the bootstrap in the log.
 */
@Service
public class UsageStats {

    private static final Logger LOGGER = Logger.getLogger(UsageStats.class.getName());

    /**
     * Logs the version, the user and the host.
     */
    public void logBoostrapUsage(final String version) {
	String host;
	try {
	    host = InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException e) {
	    host = "unknown host";
	}
	LOGGER.info("UAB Bootstrap v" + version + " started by " + System.getProperty("user.name") + " on " + host);
    }
}
