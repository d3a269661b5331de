/*
 * Wraps one shared Jackson ObjectMapper, built once in a static block with unknown properties
 * ignored when reading. readValue and toJson print any exception and return null, so callers test
 * for null instead of catching. replaceNulls is a plain text pass over JSON that does not use the
 * mapper.
 */
package com.obtatix.flashtag.utils;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtils {

    private static ObjectMapper objectMapper = null;
    static {
        synchronized (JsonUtils.class) {
            objectMapper = new ObjectMapper();
            // 反序列化时忽略未知属性
            objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
    }

    /**
     * Returns the shared instance itself, so configuration changes made through it affect every
     * other method here.
     */
    public static ObjectMapper getObjectMapper()
    {
        return objectMapper;
    }

    public static synchronized <T> T readValue(String content, Class<T> valueType)
    {
        try
        {
            return objectMapper.readValue(content, valueType);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object)
    {
        try
        {
            return objectMapper.writeValueAsString(object);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces each JSON null value with the given literal, leaving the text inside strings as it is.
     */
    public static String replaceNulls(String json, String value)
    {
        // Example with value 0: {"a":null,"b":"null"} becomes {"a":0,"b":"null"}, since the quoted
        // null is copied as string text.
        StringBuilder sb = new StringBuilder(json.length());
        boolean inString = false;
        for (int i = 0; i < json.length(); i++)
        {
            char c = json.charAt(i);
            if (inString)
            {
                sb.append(c);
                // A backslash copies the next character too, so an escaped quote does not end the
                // string.
                if (c == '\\' && i + 1 < json.length())
                {
                    sb.append(json.charAt(++i));
                }
                else if (c == '"')
                {
                    inString = false;
                }
            }
            else if (c == '"')
            {
                inString = true;
                sb.append(c);
            }
            else if (json.startsWith("null", i))
            {
                sb.append(value);
                // Skips the remaining three letters; with the loop increment all four are
                // consumed.
                i += 3;
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
