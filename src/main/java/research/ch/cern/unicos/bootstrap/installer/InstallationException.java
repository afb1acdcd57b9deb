package research.ch.cern.unicos.bootstrap.installer;

/**
 * An installed artifact could not be set up.
 */
public class InstallationException extends Exception {

    private static final long serialVersionUID = 1L;

    public InstallationException(final String message) {
	super(message);
    }
}
