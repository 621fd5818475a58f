/*
 * Reads and writes fields and finds methods by name through reflection. It walks from the object's
 * class up to Object, because getDeclaredField and getDeclaredMethod only see members declared on
 * a single class.
 */
package com.lenovo.framework.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具. Fields are looked up on the object's class and its superclasses, private ones included.
 */
public class ReflectUtils {

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // For a private field declared in a superclass, the lookup fails on the subclass and
        // succeeds one level up. The first match wins, so a subclass field hides a field of the
        // same name above it.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * @return the field's value, or null when it can't be read
     */
    public static Object getFieldValue(Object target, String name) {
        try {
            // Every failure is logged and becomes null: a null target, a missing field or a denied
            // access. A field that holds null also gives null.
            return findField(target.getClass(), name).get(target);
        } catch (Exception e) {
            DebugLog.logError(e);
            return null;
        }
    }

    /**
     * @return false when the field can't be written
     */
    public static boolean setFieldValue(Object target, String name, Object value) {
        try {
            // A value of the wrong type makes set throw; that is caught and reported as false.
            findField(target.getClass(), name).set(target, value);
            return true;
        } catch (Exception e) {
            DebugLog.logError(e);
            return false;
        }
    }

    /**
     * A declared method of the class or its superclasses, made accessible; null when none.
     */
    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                // parameterTypes must match the declared types exactly; no overload resolution is
                // done.
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // try the superclass
            }
        }
        return null;
    }
}
