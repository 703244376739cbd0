// Stand-in for FlexibleAdapter's IHeader under its shrunk name e.
package eu.davidea.flexibleadapter.b;

import eu.davidea.flexibleadapter.items.IHeader;

public interface e extends IHeader {
}
