/*
 * Plain data holder for a reply made of a status string, a message and a list of entries, each
 * entry holding an id, a secret, a numeric service type and a key. Both toString methods print
 * every field, including the secret and the key, as they stand.
 */
package rich;

import java.util.List;

public class InitBean {
    public String status;
    public String msg;
    public List<InitInfo> info;

    @Override
    public String toString() {
        return "InitBean{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

    /**
     * Entries print under the label Info, so log lines show that name rather than the class name.
     */
    public static class InitInfo {
        public String appId;
        public String appSecret;
        public int serviceType;
        public String rsaKey;

        @Override
        public String toString() {
            return "Info{" +
                    "appId='" + appId + '\'' +
                    ", appSecret='" + appSecret + '\'' +
                    ", serviceType=" + serviceType +
                    ", rsaKey='" + rsaKey + '\'' +
                    '}';
        }
    }
}
