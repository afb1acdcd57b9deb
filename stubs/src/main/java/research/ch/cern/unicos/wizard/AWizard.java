// Stand-in for the maker's shared wizard library: the running wizard.
package research.ch.cern.unicos.wizard;

public abstract class AWizard {
  private static AWizard wizardManager;

  protected AWizard() {
    wizardManager = this;
  }

  public static AWizard getWizardManager() {
    return wizardManager;
  }

  /** The Implementation-Version of the jar holding the concrete class, null outside a jar. */
  public String getVersionId() {
    return getClass().getPackage().getImplementationVersion();
  }

  public abstract IWizardGUI getWizardGUI();

  public abstract IWizardModel getWizardModel();

  public abstract String getId();

  public abstract void start();
}
