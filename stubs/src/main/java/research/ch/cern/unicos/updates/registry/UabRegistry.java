// Stand-in for the maker's shared library: root of the registry file of installed components.
package research.ch.cern.unicos.updates.registry;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "uabRegistry")
@XmlAccessorType(XmlAccessType.FIELD)
public class UabRegistry {
  @XmlAttribute
  private boolean checkUpdates = true;
  @XmlElement(name = "component")
  private List<UabComponent> components = new ArrayList<>();

  public boolean isCheckUpdates() {
    return checkUpdates;
  }

  public void setCheckUpdates(boolean checkUpdates) {
    this.checkUpdates = checkUpdates;
  }

  public List<UabComponent> getComponents() {
    return components;
  }
}
