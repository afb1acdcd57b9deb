/*
 * JAXB-bound entry of a component descriptor naming one resource group and whether its versions
 * are checked for compatibility. When their elements are absent, the values are null and false.
 */
package research.ch.cern.unicos.bootstrap.resources;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A resource group of a component.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ExternalResource {

    private String groupId;
    private boolean checkCompatibility;

    public String getGroupId() {
	return groupId;
    }

    public boolean isCheckCompatibility() {
	return checkCompatibility;
    }
}
