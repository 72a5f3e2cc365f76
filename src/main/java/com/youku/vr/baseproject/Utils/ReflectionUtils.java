package com.youku.vr.baseproject.Utils;

import java.lang.reflect.Field;

public class ReflectionUtils {

    /**
     * Value of a field declared by the named class (private ones included) on target, or null
     * when the class or field cannot be read.
     */
    public static Object getFieldValue(String className, Object target, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            Logger.error("ReflectionUtils.getFieldValue()", e);
            return null;
        }
    }
}
