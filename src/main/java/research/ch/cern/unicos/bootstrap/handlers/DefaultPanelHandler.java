package research.ch.cern.unicos.bootstrap.handlers;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.wizard.IWizardGUI;

/**
 * Handler that goes to the next panel of the current descriptor.
 */
@Service
@Scope("prototype")
public class DefaultPanelHandler
      implements
         IPanelHandler
{
   protected final IWizardGUI wizard;
   protected final BootstrapWizardModel model;

   public DefaultPanelHandler(final IWizardGUI g)
   {
      this.wizard = g;
      this.model = (BootstrapWizardModel) g.getWizardModel();
   }

   @Override
   public void nextButtonPressed()
   {
      setNextPanel();
   }

   /**
    * Shows the next panel of the current descriptor, if it names one.
    */
   protected void setNextPanel()
   {
      Object nextId = this.model.getCurrentPanelDescriptor().getNextPanelIdentifier();
      if (nextId != null)
      {
         this.wizard.setCurrentPanel(nextId);
      }
   }
}
