// Stand-in for the Firebase Realtime Database (a server that can't be had here).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns Java values into tree values and back. In the tree: Long for whole numbers, Double for
 * the rest, Boolean, String, and sorted maps of children (never empty). A bean is written through
 * its public getters (getX/isX) and public fields, and read through its no-arg constructor,
 * setters and fields; @Exclude members are left out, null values are not stored, and children
 * without a property are skipped.
 */
final class ValueMapper {

    private ValueMapper() {
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            boolean whole = !(value instanceof Double || value instanceof Float)
                    || (d == Math.rint(d) && Math.abs(d) < 9.2e18);
            return whole ? (Object) ((Number) value).longValue() : (Object) d;
        }
        if (value instanceof Character || value instanceof Enum) {
            // Characters and enums are turned into strings through toString() here, whereas the
            // Firebase SDK stores an enum by its name(), so an overridden toString() changes what
            // this stub stores, and the SDK rejects a Character outright.
            return value.toString();
        }
        TreeMap<String, Object> node = FirebaseDatabase.newNode();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Any map key is turned into a string with String.valueOf here, whereas the
                // Firebase SDK accepts only maps with string keys and throws for others.
                putChild(node, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                putChild(node, Integer.toString(i++), item);
            }
        } else {
            writeBean(value, node);
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(Map<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            node.put(key, child);
        }
    }

    private static void writeBean(Object bean, Map<String, Object> node) {
        Class<?> type = bean.getClass();
        try {
            for (Field f : type.getFields()) {
                if (isProperty(f)) {
                    f.setAccessible(true);
                    putChild(node, f.getName(), f.get(bean));
                }
            }
            for (Method m : type.getMethods()) {
                String name = getterName(m);
                if (name != null && !excludedField(type, name)) {
                    m.setAccessible(true);
                    putChild(node, name, m.invoke(bean));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot write " + type.getName(), e);
        }
    }

    /** A copy with plain maps, for getValue(). */
    static Object toPlain(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            out.put((String) e.getKey(), toPlain(e.getValue()));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object value, Class<T> type) {
        return (T) convert(value, type);
    }

    private static Object convert(Object value, Type type) {
        Class<?> raw = rawClass(type);
        if (value == null) {
            return null;
        }
        if (raw == Object.class) {
            return toPlain(value);
        }
        if (raw == String.class && !(value instanceof Map)) {
            // Any non-map value, such as a Long or Boolean, is read into a String through
            // toString() here, whereas the Firebase SDK throws when the stored value is not
            // already a string.
            return value.toString();
        }
        if ((raw == Boolean.class || raw == boolean.class) && value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (raw == Integer.class || raw == int.class) {
                return n.intValue();
            }
            if (raw == Long.class || raw == long.class) {
                return n.longValue();
            }
            if (raw == Double.class || raw == double.class) {
                return n.doubleValue();
            }
            if (raw == Float.class || raw == float.class) {
                return n.floatValue();
            }
        }
        if (value instanceof Map) {
            Map<?, ?> children = (Map<?, ?>) value;
            if (Map.class.isAssignableFrom(raw)) {
                Map<String, Object> out = new HashMap<>();
                for (Map.Entry<?, ?> e : children.entrySet()) {
                    out.put((String) e.getKey(), convert(e.getValue(), typeArgument(type, 1)));
                }
                return out;
            }
            if (raw == List.class || raw == Collection.class) {
                List<Object> out = new ArrayList<>();
                for (Object child : children.values()) {
                    out.add(convert(child, typeArgument(type, 0)));
                }
                return out;
            }
            if (!raw.isPrimitive() && !raw.getName().startsWith("java.")) {
                return readBean(children, raw);
            }
        }
        // A stored string is never read back into an enum here and ends in this exception, unlike
        // the Firebase SDK, which reads an enum from its name.
        throw new IllegalArgumentException("Cannot convert a value of type "
                + value.getClass().getName() + " to " + raw.getName());
    }

    private static Object readBean(Map<?, ?> children, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : children.entrySet()) {
                String name = (String) e.getKey();
                Method setter = findSetter(type, name);
                Field field = setter == null ? findField(type, name) : null;
                if (setter != null) {
                    setter.setAccessible(true);
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, convert(e.getValue(), field.getGenericType()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot read " + type.getName(), e);
        }
    }

    private static Method findSetter(Class<?> type, String name) {
        for (Method m : type.getMethods()) {
            if (m.getName().startsWith("set") && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers()) && !m.isAnnotationPresent(Exclude.class)
                    && decapitalize(m.getName().substring(3)).equals(name)
                    && !excludedField(type, name)) {
                return m;
            }
        }
        return null;
    }

    /** A public field, or a non-public one that backs a public getter of the same name. */
    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name) && isProperty(f)) {
                    return Modifier.isPublic(f.getModifiers()) || hasGetter(type, name) ? f : null;
                }
            }
        }
        return null;
    }

    private static boolean isProperty(Field f) {
        int mod = f.getModifiers();
        return !Modifier.isStatic(mod) && !Modifier.isTransient(mod)
                && !f.isAnnotationPresent(Exclude.class);
    }

    private static boolean hasGetter(Class<?> type, String name) {
        for (Method m : type.getMethods()) {
            if (name.equals(getterName(m))) {
                return true;
            }
        }
        return false;
    }

    /** The property name of a public getter (getX, or isX returning boolean), else null. */
    private static String getterName(Method m) {
        String n = m.getName();
        if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers())
                || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class
                || m.isAnnotationPresent(Exclude.class)) {
            return null;
        }
        if (n.startsWith("get") && n.length() > 3) {
            return decapitalize(n.substring(3));
        }
        boolean bool = m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class;
        return bool && n.startsWith("is") && n.length() > 2 ? decapitalize(n.substring(2)) : null;
    }

    private static boolean excludedField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name) && f.isAnnotationPresent(Exclude.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            return index < args.length ? args[index] : Object.class;
        }
        return Object.class;
    }
}
