package research.ch.cern.unicos.bootstrap.nexus.search;

import javax.xml.bind.annotation.XmlType;

/**
 * Bound type of the older search API; only the ObjectFactory names it.
 */
public class SearchResponse {

    @XmlType(name = "")
    public static class Data {
    }
}
