/*
 * Introduction-style panel whose HTML text says the repository manager was unreachable or empty,
 * and where to check its address.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels;

import org.springframework.stereotype.Service;

/**
 * Shown when the repository manager gives no component.
 */
@Service
public class ConnectionErrorPanel extends IntroductionPanel {

  private static final long serialVersionUID = 1L;

  public ConnectionErrorPanel() {
    // The text may use HTML such as br, since the parent constructor wraps it in html tags.
    super("The repository manager could not be reached or holds no component.<br><br>"
        + "Check the network and the key repositoryManager of repository.properties.");
  }
}
