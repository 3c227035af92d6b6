// Stand-in for the desugar library's j$.util.Objects (D8 renames java.util to j$ only when dexing).
package j$.util;

public final class Objects {
    public static <T> T requireNonNull(T obj) {
        return java.util.Objects.requireNonNull(obj);
    }
}
