package com.garritor.sexdiary;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * MainActivity keeps its tab, month, period and ads in static fields, which outlive one test in the
 * same JVM: each test that starts MainActivity begins as a new process, with those fields empty.
 */
public class TestSupport {

    public static void resetMainActivity() throws IllegalAccessException {
        for (Field field : MainActivity.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                    && !field.getType().isPrimitive() && !field.getType().isArray()) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }
}
