/*
 * Checked exception thrown by ComponentActionMap lookups for a group:artifact with no entry.
 */
package research.ch.cern.unicos.bootstrap.components;

/**
 * The component is not registered.
 */
public class ComponentNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public ComponentNotFoundException(final String message) {
	super(message);
    }
}
