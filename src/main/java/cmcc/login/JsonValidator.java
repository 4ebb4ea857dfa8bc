/*
 * Validates a JSON object against a chain of checks added by the require methods, each naming its
 * key by a path. validate runs the checks in the order they were added and stops at the first one
 * whose parent object cannot be reached or whose test fails, logging the failing path; with no
 * checks it returns true.
 */
package cmcc.login;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonValidator {
    private final List<Check> checks = new ArrayList<>();

    public JsonValidator requireExists(String... path) {
        checks.add(new ExistsCheck(path));
        return this;
    }

    public JsonValidator requireNonEmpty(String... path) {
        checks.add(new NonEmptyCheck(path));
        return this;
    }

    public JsonValidator requireEquals(Object value, String... path) {
        checks.add(new EqualsCheck(value, path));
        return this;
    }

    public boolean validate(JSONObject src) {
        if (checks.size() > 0) {
            for (Check c : checks) {
                JSONObject parent = resolvePath(src, c.path);
                if (parent != null) {
                    if (!c.check(parent)) {
                        Logger.warn("Check '%s' not passed, expect %s", Arrays.toString(c.path), c.getClass().getSimpleName());
                        return false;
                    }
                } else {
                    Logger.warn("Retrieve '%s' on src failed", Arrays.toString(c.path));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Walks every path element except the last as a nested object key and returns the object
     * holding the final key: for ("data","user","id") it returns src.data.user, and a one-element
     * path returns src itself. An empty path, or any missing or non-object step, gives null, which
     * validate treats as failure.
     */
    private JSONObject resolvePath(JSONObject src, String... path) {
        if (path == null || path.length <= 0) {
            return null;
        }

        JSONObject root = src;
        for (int i = 0; i < path.length - 1; i++) {
            if (root == null) {
                return null;
            }
            root = root.optJSONObject(path[i]);
        }

        return root;
    }

    private abstract static class Check {
        final String[] path;

        Check(String[] path) {
            this.path = path;
        }

        String getKey() {
            return path[path.length - 1];
        }

        abstract boolean check(JSONObject json);
    }

    private static class ExistsCheck extends Check {
        ExistsCheck(String[] path) {
            super(path);
        }

        @Override
        public boolean check(JSONObject json) {
            // A key mapped to JSON null yields JSONObject.NULL rather than Java null, so it counts
            // as present.
            String k = getKey();
            Object v = json.opt(k);
            return v != null;
        }
    }

    private static class NonEmptyCheck extends Check {
        NonEmptyCheck(String[] path) {
            super(path);
        }

        @Override
        public boolean check(JSONObject json) {
            String k = getKey();
            Object v = json.opt(k);
            // Strings must be non-empty and arrays must have elements; numbers, booleans, nested
            // objects and JSON null always pass.
            if (v == null) {
                return false;
            } else if (v instanceof String) {
                String s = String.valueOf(v);
                return !TextUtils.isEmpty(s);
            } else if (v instanceof JSONArray) {
                JSONArray arr = (JSONArray) v;
                return arr.length() > 0;
            }
            return true;
        }
    }

    private static class EqualsCheck extends Check {
        final Object expected;

        EqualsCheck(Object target, String... path) {
            super(path);
            expected = target;
        }

        @Override
        boolean check(JSONObject json) {
            String k = getKey();
            Object v = json.opt(k);
            // A string value is compared with the text of expected, so JSON "5" matches an
            // expected Integer 5. Other values need expected.equals(v), and an expected null only
            // matches a missing key, since an explicit JSON null comes back as JSONObject.NULL.
            if (v instanceof String) {
                //noinspection ConstantConditions
                return v.equals(String.valueOf(expected));
            }

            //noinspection ConstantConditions
            return (expected == null && v == null) || (expected != null && expected.equals(v));
        }
    }
}
