package com.valvivio.gsdk;

import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** What the stand-ins logged under a tag. */
public final class Logged {

    public static List<String> under(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    public static boolean has(String tag, String text) {
        return under(tag).stream().anyMatch(msg -> msg.contains(text));
    }

    /** Whether an event of that name was logged under the tag with each of the key=value pairs. */
    public static boolean event(String tag, String name, String... pairs) {
        return under(tag).stream().map(msg -> " " + msg + " ").anyMatch(msg -> msg.startsWith(" " + name + " ")
                && Arrays.stream(pairs).allMatch(pair -> msg.contains(" " + pair + " ")));
    }
}
