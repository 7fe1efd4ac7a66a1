/*
 * Checks the JSON helpers in Base and Suggestion without a server. fromJson with a TypeToken keeps
 * generic element types and gives null on bad input. toJson uses the given type or, failing that,
 * the value's own class, and gives "" for null. Suggestion.parse fills in status and message.
 */
package com.pelnemex.develop.jkf.BDSearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {

    @Test
    public void fromJsonKeepsGenericTypesAndGivesNullOnFailure() {
        Map<String, List<Integer>> map = Base.fromJson("{\"a\":[1,2]}",
                new TypeToken<Map<String, List<Integer>>>() {});
        // Getting an Integer at index 1 proves the list was built as List<Integer>, not the
        // Doubles Gson gives for untyped numbers.
        assertEquals(Integer.valueOf(2), map.get("a").get(1));
        assertNull(Base.fromJson("", new TypeToken<List<String>>() {}));
        assertNull(Base.fromJson("{bad", new TypeToken<List<String>>() {}));

        assertEquals("ab", Base.fromJson("{\"q\":\"ab\"}", Suggestion.class).getQ());
        // A JSON array where an object is expected gives null rather than throwing.
        assertNull(Base.fromJson("[1]", Suggestion.class));
    }

    @Test
    public void toJsonByTypeOrClassAndEmptyForNull() {
        List<String> list = Arrays.asList("a", "b");
        assertEquals("[\"a\",\"b\"]", Base.toJson(list, new TypeToken<List<String>>() {}.getType()));
        // A null class still serializes, so toJson must fall back to the value's runtime class.
        assertEquals("[\"a\",\"b\"]", Base.toJson(list, (Class<?>) null));
        assertEquals("", Base.toJson(null, List.class));
        assertEquals("", Suggestion.toJson(null));

        Suggestion res = Suggestion.parse("{\"q\":\"ab\",\"s\":[\"abc\"]}");
        // parse fills in the fields the input lacked: p false, status 1 and msg 成功. The
        // whole-string comparison also pins the order in which the fields are written.
        assertEquals("{\"p\":false,\"s\":[\"abc\"],\"msg\":\"成功\",\"status\":1,\"q\":\"ab\"}",
                Suggestion.toJson(res));
    }

    @Test
    public void parseSetsStatusAndMessage() {
        Suggestion res = Suggestion.parse("{\"q\":\"ab\",\"s\":[\"abc\"],\"status\":7}");
        // The status 7 from the input is overwritten, so a successful parse reports code 1
        // whatever the text held.
        assertEquals("RESULT: CODE:1,MSG:成功", res.toString());
        assertArrayEquals(new String[]{"abc"}, res.getS());
        // Empty text counts as a parse failure; parse still returns an object, with code -1.
        assertEquals("RESULT: CODE:-1,MSG:数据解析错误", Suggestion.parse("").toString());
        assertEquals("RESULT: CODE:-1,MSG:数据解析错误", Suggestion.parse("{bad").toString());
    }
}
