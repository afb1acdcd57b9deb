/**
 * The resources a component's descriptor names.
 */
@XmlSchema(namespace = Bootstrap.RESOURCES_NAMESPACE_URI, elementFormDefault = XmlNsForm.QUALIFIED)
package research.ch.cern.unicos.bootstrap.resources;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

import research.ch.cern.unicos.bootstrap.Bootstrap;
