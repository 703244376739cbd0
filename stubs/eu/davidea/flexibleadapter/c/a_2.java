// Stand-in for FlexibleAdapter's FlexibleUtils under its shrunk name a_2.
package eu.davidea.flexibleadapter.c;

public class a_2 {
    // getClassName
    public static String a(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName();
    }
}
