/*
 * JAXB root element of a component descriptor's resource list, holding one ExternalResource per
 * group in document order.
 */
package research.ch.cern.unicos.bootstrap.resources;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The resource groups of a component, read from its uab-descriptor.xml.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ExternalResources {

    private List<ExternalResource> externalResource;

    public List<ExternalResource> getExternalResource() {
	// A descriptor with no entries gives an empty, modifiable list instead of null.
	if (externalResource == null) {
	    externalResource = new ArrayList<>();
	}
	return externalResource;
    }
}
