package p;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Alipay crash reporter: a() is the one reporter, b(error, tag) records the
 * report as "tag: error" and sends nothing.
 */
public class c {

    private static final c INSTANCE = new c();

    /** Reports so far. */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public static c a() {
        return INSTANCE;
    }

    public void b(Throwable error, String tag) {
        reports.add(tag + ": " + error);
    }
}
