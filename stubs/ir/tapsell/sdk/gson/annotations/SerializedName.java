// Stand-in for Gson's SerializedName as the Tapsell SDK carries it in its own package; GsonHelper honours it.
package ir.tapsell.sdk.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializedName {
    String value();
}
