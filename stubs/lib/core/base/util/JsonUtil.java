// Stand-in for the base library's JSON helper.
package lib.core.base.util;

import org.json.JSONObject;

public final class JsonUtil {
    public static boolean isEmpty(JSONObject json) {
        return json == null || json.length() == 0;
    }
}
