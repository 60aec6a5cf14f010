/*
 * Keeps a mutable, publicly reassignable static list of names, seeded with two entries.
 */
package sg.bigo.opensdk.doc;

import java.util.ArrayList;
import java.util.List;

public final class DocExcludeList {

    public static List<String> names = new ArrayList<String>() {
        {
            add("String");
            add("BGCallBack");
        }
    };
}
