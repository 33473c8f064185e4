/*
 * Builds a nested JSON object with the fluent builder, prints the text, then prints what the
 * parser returns for that text, so the two can be compared.
 */
package test;

import com.syrinex.framework.util.JsonBuilder;
import com.syrinex.framework.util.JsonParser;

import java.util.Arrays;
import java.util.HashMap;

public class TestJson {
    public static void main(String[] args) {
        try {
            JsonBuilder json = new JsonBuilder();
            HashMap map = new HashMap();
            map.put("m1", "111");
            map.put("m2", Arrays.asList(new Object[]{"111", "222", "333"}));
            // object() opens the outer object, which only endObject below closes, while
            // object(map) writes a whole map in one call.
            json.object().key("mtest").object(map);
            json.key("atest").array(new Object[]{"aaa", "bbb", "ทดสอบ"});
            json.key("a2test").array(Arrays.asList(new Object[]{map, map}));
            // One array mixes maps, a plain value and an inline object; each opened object or
            // array needs its matching end call.
            json.key("a3test").array().object(map).object(map).value("MeoW").object().key("dad").value("Arun").key("mom").value("Malee").key("son").value("Kit").endObject().endArray();
            json.endObject();

            String str = json.toJsonString();
            System.out.println(str);
            System.out.println(JsonParser.parseJson(str));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
