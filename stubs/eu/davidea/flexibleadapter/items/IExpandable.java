// Stand-in for FlexibleAdapter's IExpandable: an item whose sub-items the adapter shows under it when expanded.
package eu.davidea.flexibleadapter.items;

import java.util.List;

public interface IExpandable {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    // The sub-items, or null when there are none yet.
    List<?> getSubItems();
}
