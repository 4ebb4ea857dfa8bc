package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import java.util.Map;
import org.junit.Test;

public class JsonUtilTest {

    @Test
    public void readsScriptNumbersThatGsonGivesAsDoubles() {
        Map map = new Gson().fromJson(
                "{\"getAppInfo\":1,\"errorno\":\"-9999\",\"tag_actid\":123,\"noDelete\":1,\"info\":{\"nick\":\"a\"}}", Map.class);
        assertEquals(1, JsonUtil.getInt(map, "getAppInfo", 0));
        assertEquals(-9999, JsonUtil.getInt(map, "errorno"));
        assertEquals(7, JsonUtil.getInt(map, "missing", 7));
        assertEquals("123", JsonUtil.getString(map, "tag_actid"));
        assertTrue(JsonUtil.getBooleanOrDefault(map, "noDelete", false));
        assertFalse(JsonUtil.getBoolean(map, "missing", false));
        assertEquals("a", JsonUtil.getMap(map, "info").get("nick"));
        assertNull(JsonUtil.getMap(map, "tag_actid"));
    }
}
