/*
 * Builds the wizard window and keeps its buttons in step with the model. The constructor links
 * itself to the controller and listens to the model. propertyChange then copies each button text,
 * enabled flag or action onto the matching JButton. Panels are stored by id in a map and as
 * CardLayout cards named id.toString(). setCurrentPanel records the descriptor in the model,
 * reinstalls the shared actions, lets the controller reapply the panel's button rules and then
 * shows the card. Closing the window is turned into the controller's Exit command.
 */
package research.ch.cern.unicos.bootstrap.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.IWizardModel;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * The wizard window: a header, the registered panels and the Back, Next and Exit buttons, which
 * follow the model.
 */
@Service
@Scope("prototype")
public class BootstrapWizardGUI implements IWizardGUI, PropertyChangeListener {

  private static final String BACK_TEXT = "< Back";
  private static final String NEXT_TEXT = "Next >";
  private static final String EXIT_TEXT = "Exit";

  private final BootstrapWizardModel model;
  private final BootstrapWizardController controller;
  private final JFrame frame = new JFrame();
  private final JLabel header = new JLabel();
  private final CardLayout cardLayout = new CardLayout();
  private final JPanel cardPanel = new JPanel(cardLayout);
  private final JButton backButton = new JButton(BACK_TEXT);
  private final JButton nextButton = new JButton(NEXT_TEXT);
  private final JButton exitButton = new JButton(EXIT_TEXT);
  /**
   * Descriptors by panel id. The same ids, as strings, name the cards, so ids with equal toString
   * share one card name.
   */
  private final Map<Object, IPanelDescriptor> descriptors = new ConcurrentHashMap<>();

  public BootstrapWizardGUI(BootstrapWizardModel model, BootstrapWizardController controller) {
    this.model = model;
    this.controller = controller;
    // Gives the controller this window. The controller is called again in setCurrentPanel and on
    // window close.
    controller.setWizard(this);
    // From here on, every button setter of the model reaches propertyChange below.
    model.addPropertyChangeListener(this);

    header.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(backButton);
    buttons.add(nextButton);
    buttons.add(exitButton);
    frame.getContentPane().add(header, BorderLayout.NORTH);
    frame.getContentPane().add(cardPanel, BorderLayout.CENTER);
    frame.getContentPane().add(buttons, BorderLayout.SOUTH);
    frame.setMinimumSize(new Dimension(600, 450));
    // The close box does nothing by itself. The listener below sends the same Exit command as the
    // Exit button, so the controller decides what happens.
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        controller.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Exit"));
      }
    });
  }

  public static String getBackButtonText() {
    return BACK_TEXT;
  }

  public static String getNextButtonText() {
    return NEXT_TEXT;
  }

  public static String getExitButtonText() {
    return EXIT_TEXT;
  }

  public void setTitle(String title) {
    frame.setTitle(title);
  }

  /**
   * Lays out and shows the window on the event dispatch thread, where the progress messages are
   * appended too, and returns once it is shown; it is not modal.
   */
  public void showDialog() {
    try {
      SwingUtilities.invokeAndWait(() -> {
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
      });
    } catch (InterruptedException e) {
      // The interrupt flag is restored and the method returns, possibly before the window has
      // appeared.
      Thread.currentThread().interrupt();
    } catch (InvocationTargetException e) {
      // An exception thrown inside the lambda arrives wrapped. Its cause is rethrown unchecked.
      throw new IllegalStateException(e.getCause());
    }
  }

  public BootstrapWizardController getWizardController() {
    return controller;
  }

  @Override
  public JFrame getFrame() {
    return frame;
  }

  @Override
  public IWizardModel getWizardModel() {
    return model;
  }

  /** Registers the descriptor's panel, replacing one registered before under the id. */
  @Override
  public void registerWizardPanel(Object id, IPanelDescriptor descriptor) {
    // put returns any descriptor registered before under this id. Its panel is removed so only one
    // card carries that name.
    IPanelDescriptor old = descriptors.put(id, descriptor);
    if (old != null) {
      cardPanel.remove(old.getPanelComponent());
    }
    cardPanel.add(descriptor.getPanelComponent(), id.toString());
  }

  @Override
  public void setCurrentPanel(Object id) {
    // The id must be registered first. Otherwise the descriptor is null and
    // descriptor.aboutToDisplayPanel() throws NullPointerException at the latest.
    IPanelDescriptor descriptor = descriptors.get(id);
    model.setCurrentPanelDescriptor(descriptor);
    BootstrapActionMap actionMap = BootstrapActionMap.getInstance();
    // Reinstalling the actions fires the action properties. JButton.setAction takes the enabled
    // state from the action, so propertyChange then reapplies the model's enabled flags.
    model.setBackButtonAction(actionMap.get("backAction"));
    model.setNextFinishButtonAction(actionMap.get("nextAction"));
    model.setCancelButtonAction(actionMap.get("exitAction"));
    // Runs after the actions are installed, so the panel's button rules are not overwritten by
    // them.
    controller.resetButtonsToPanelRules();
    // Comes after the reset so a descriptor can still adjust buttons, as ProgressPanelDescriptor
    // does for Next.
    descriptor.aboutToDisplayPanel();
    header.setText(descriptor.getHeaderDesc());
    cardLayout.show(cardPanel, id.toString());
  }

  @Override
  public void setNextFinishButtonEnabled(boolean enabled) {
    model.setNextFinishButtonEnabled(enabled);
  }

  @Override
  public void exit(int status) {
    frame.dispose();
    // Ends the JVM with the given status once the window is released.
    System.exit(status);
  }

  /** Applies a change of the model to its button; a new action keeps the enabled state of the model. */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Property names match those fired by BootstrapWizardModel. The enabled cases unbox a Boolean,
    // so a null value would throw.
    Object value = evt.getNewValue();
    switch (evt.getPropertyName()) {
      case "backButtonText" -> backButton.setText((String) value);
      case "nextFinishButtonText" -> nextButton.setText((String) value);
      case "cancelButtonText" -> exitButton.setText((String) value);
      case "backButtonEnabled" -> backButton.setEnabled((Boolean) value);
      case "nextFinishButtonEnabled" -> nextButton.setEnabled((Boolean) value);
      case "backButtonAction" -> {
        backButton.setAction((Action) value);
        // Restores the model's flag, because setAction just replaced it with the action's own
        // enabled state.
        backButton.setEnabled(model.isBackButtonEnabled());
      }
      case "nextFinishButtonAction" -> {
        nextButton.setAction((Action) value);
        nextButton.setEnabled(model.isNextFinishButtonEnabled());
      }
      // The model keeps no enabled flag for Exit, so this button keeps the enabled state its
      // action gives.
      case "cancelButtonAction" -> exitButton.setAction((Action) value);
      // Any other property name is ignored.
      default -> {
      }
    }
  }
}
