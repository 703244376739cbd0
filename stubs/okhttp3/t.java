// Stand-in for OkHttp's MediaType under its shrunk name t: a(String) hands on to MediaType.parse (MediaType is final).
package okhttp3;

public final class t {
    public static MediaType a(String type) {
        return MediaType.parse(type);
    }
}
