package com.garritor.sexdiary;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * MainActivity keeps its tab, month and period in static fields, which outlive one test in the same
 * JVM: each test that starts MainActivity begins from a first launch.
 */
public class TestSupport {

    public static void resetMainActivity() throws IllegalAccessException {
        for (Field field : MainActivity.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == Integer.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }
}
