package common.helper.async.result;

/** The result of a background task that has no value to return. */
public final class VoidResult {

    public static final VoidResult INSTANCE = new VoidResult();

    private VoidResult() {
    }
}
