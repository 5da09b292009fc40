package com.evtania.dynamicmode.newlesson.data.modle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the lesson beans: toString lists the bean's own fields as name=value, for logs.
 * Static and synthetic fields (such as the reference to the enclosing bean) are left out.
 */
public class ToString {

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
        boolean first = true;
        for (Field field : getClass().getDeclaredFields()) {
            if (field.isSynthetic() || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Object value;
            try {
                value = field.get(this);
            } catch (IllegalAccessException e) {
                value = "?";
            }
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(field.getName()).append('=').append(value);
        }
        return sb.append('}').toString();
    }
}
