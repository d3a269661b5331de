package com.obtatix.flashtag.utils;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtils {

    private static ObjectMapper objectMapper = null;
    static {
        synchronized (JsonUtils.class) {
            // Created once in the static block; every caller shares this mapper.
            objectMapper = new ObjectMapper();
            // 反序列化时忽略未知属性
            objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
    }

    public static ObjectMapper getObjectMapper()
    {
        return objectMapper;
    }

    /**
     * Synchronized across all callers; returns null on any parse failure, including malformed or
     * mismatched JSON.
     */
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

    /**
     * Returns null when serialization fails.
     */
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
}
