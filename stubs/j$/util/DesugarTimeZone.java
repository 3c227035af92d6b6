// Stand-in for the desugar library's j$.util.DesugarTimeZone (D8 renames java.util to j$ only when dexing).
package j$.util;

import java.util.TimeZone;

public final class DesugarTimeZone {
    public static TimeZone getTimeZone(String id) {
        return TimeZone.getTimeZone(id);
    }
}
