// Stand-in for FlexibleAdapter's IHeader: an item that heads a section.
package eu.davidea.flexibleadapter.items;

public interface IHeader extends IFlexible {
}
