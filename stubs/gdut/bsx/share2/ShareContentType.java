/* Stand-in for Share2 (gdut.bsx.share2, sharing through the system chooser), which is not served: a plain own version. */
package gdut.bsx.share2;

public final class ShareContentType {
    public static final String TEXT = "text/plain";
    public static final String IMAGE = "image/*";
    public static final String AUDIO = "audio/*";
    public static final String VIDEO = "video/*";
    public static final String FILE = "*/*";

    private ShareContentType() {
    }
}
