package p;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Alipay crash reporter: a() is the one reporter, b(error, tag) records the
 * report as "tag: error" and sends nothing.
 */
public class c_2 {

    private static final c_2 INSTANCE = new c_2();

    /** Reports so far. */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public static c_2 a() {
        return INSTANCE;
    }

    public void b(Throwable error, String tag) {
        reports.add(tag + ": " + error);
    }
}
