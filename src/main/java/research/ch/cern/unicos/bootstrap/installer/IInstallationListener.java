package research.ch.cern.unicos.bootstrap.installer;

/**
 * Observes the installer.
 */
public interface IInstallationListener {

    /** Called after each artifact is downloaded. */
    void componentInstalled(IComponentInstalledEvent event) throws InstallationException;

    /** Called once every artifact of an installation is handled. */
    void installationCompleted();
}
