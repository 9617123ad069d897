package www.project.golf.util;

import java.util.HashMap;

/**
 * Reads the parameters of a link.
 */
public class ParamatersUtils {

    /**
     * Splits the part after the first '?' on '&' and each piece at its first '='. Values stay as
     * they are, undecoded. A link given as a value ("url=https://…?a=1&b=2") therefore keeps only
     * its first parameter; the others become parameters of their own. A link without '?' gives an
     * empty map.
     */
    public static HashMap<String, String> getParamHashMap(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
