/*
 * Checked exception from RepositoryLoader.load when the settings file cannot be read or lacks its
 * key. The two-argument form keeps the I/O cause.
 */
package research.ch.cern.unicos.bootstrap.repository;

/**
 * The repository settings cannot be read.
 */
public class RepositoryLoaderException extends Exception {

    private static final long serialVersionUID = 1L;

    public RepositoryLoaderException(final String message) {
	super(message);
    }

    public RepositoryLoaderException(final String message, final Throwable cause) {
	super(message, cause);
    }
}
