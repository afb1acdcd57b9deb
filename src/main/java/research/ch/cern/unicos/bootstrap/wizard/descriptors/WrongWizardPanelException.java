package research.ch.cern.unicos.bootstrap.wizard.descriptors;

/**
 * A descriptor was given a panel of the wrong class.
 */
public class WrongWizardPanelException extends Exception {

  private static final long serialVersionUID = 1L;

  public WrongWizardPanelException(String message) {
    super(message);
  }
}
