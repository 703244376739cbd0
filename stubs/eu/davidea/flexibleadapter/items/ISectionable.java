// Stand-in for FlexibleAdapter's ISectionable: an item that belongs under a header.
package eu.davidea.flexibleadapter.items;

public interface ISectionable {
    IHeader getHeader();

    void setHeader(IHeader header);
}
