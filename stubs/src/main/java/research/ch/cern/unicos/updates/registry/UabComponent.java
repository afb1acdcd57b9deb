// Stand-in for the maker's shared library: an installed component entry of the registry file.
package research.ch.cern.unicos.updates.registry;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class UabComponent {
  @XmlAttribute
  private String groupId;
  @XmlAttribute
  private String artifactId;
  @XmlAttribute
  private String version;

  public UabComponent() {
  }

  public UabComponent(String groupId, String artifactId, String version) {
    this.groupId = groupId;
    this.artifactId = artifactId;
    this.version = version;
  }

  public String getGroupId() {
    return groupId;
  }

  public String getArtifactId() {
    return artifactId;
  }

  public String getVersion() {
    return version;
  }
}
