// Part of the stand-in for the Firebase Realtime Database: converts Java values to tree nodes
// (setValue, updateChildren) and tree nodes to Java values (DataSnapshot.getValue(Class)), the
// way the Firebase SDK maps classes:
// - properties come from public getters (getX / isX) and public fields, named by @PropertyName or
//   by the getter name with its prefix dropped and first capitals lower-cased ("getOwnerId" ->
//   "ownerId"); @Exclude removes one;
// - a known property is read back through a setter or field of any visibility in the class or
//   its superclasses; unknown stored properties are skipped (with a warning unless the class is
//   @IgnoreExtraProperties);
// - numbers are stored as Long (whole) or Double and converted to int/long/double/float on read;
//   Strings, Booleans, enums (by name), Lists, Maps with String keys and nested classes.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ClassMapper {
    private static final String TAG = "ClassMapper";
    private static final Map<Class<?>, Bean> BEANS = new ConcurrentHashMap<>();

    private ClassMapper() {
    }

    // ---- Java value -> tree node ----

    static Object toNode(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        // Short and Byte are widened to Long here, whereas the Firebase SDK rejects them with the
        // "not supported" exception below.
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.0e15 && !(d == 0 && 1 / d < 0)) {
                return (long) d;
            }
            return d;
        }
        if (value instanceof Number) {
            throw new DatabaseException("Numbers of type " + value.getClass().getSimpleName() + " are not supported, please use an int, long, float or double");
        }
        if (value instanceof Character) {
            throw new DatabaseException("Characters are not supported, please use Strings");
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> children = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                String key = (String) entry.getKey();
                Nodes.checkKey(key, key);
                Object child = toNode(entry.getValue());
                if (child != null) {
                    children.put(key, child);
                }
            }
            return Nodes.newMap(children);
        }
        if (value instanceof List) {
            Map<String, Object> children = new LinkedHashMap<>();
            int index = 0;
            for (Object item : (List<?>) value) {
                Object child = toNode(item);
                if (child != null) {
                    children.put(String.valueOf(index), child);
                }
                index++;
            }
            return Nodes.newMap(children);
        }
        if (value instanceof Collection) {
            throw new DatabaseException("Serializing Collections is not supported, please use Lists instead");
        }
        if (value.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        // Nested beans recurse here with no depth limit, so an object that refers back to itself
        // overflows the stack; the Firebase SDK instead stops at depth 500 with a
        // DatabaseException.
        return toNode(bean(value.getClass()).serialize(value));
    }

    // ---- tree node -> Java value ----

    @SuppressWarnings("unchecked")
    static <T> T toClass(Object node, Class<T> clazz) {
        return (T) toType(Nodes.export(node), clazz);
    }

    /** Converts a plain value (as Nodes.export gives it) to the given type. */
    private static Object toType(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] arguments = parameterized.getActualTypeArguments();
            if (List.class.isAssignableFrom(raw)) {
                if (!(value instanceof List)) {
                    throw new DatabaseException("Expected a List while deserializing, but got a " + value.getClass());
                }
                List<Object> list = new ArrayList<>();
                for (Object item : (List<?>) value) {
                    list.add(toType(item, arguments[0]));
                }
                return list;
            }
            if (Map.class.isAssignableFrom(raw)) {
                if (!String.class.equals(arguments[0])) {
                    throw new DatabaseException("Only Maps with string keys are supported, but found Map with key type " + arguments[0]);
                }
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<String, Object> entry : asMap(value).entrySet()) {
                    map.put(entry.getKey(), toType(entry.getValue(), arguments[1]));
                }
                return map;
            }
            return toType(value, raw);
        }
        if (!(type instanceof Class)) {
            // Wildcard types pass through unchanged here, whereas the Firebase SDK rejects them
            // with a DatabaseException.
            return value; // type variables and wildcards: left as stored
        }
        Class<?> clazz = (Class<?>) type;
        if (clazz == Object.class) {
            return value;
        }
        if (clazz == String.class) {
            if (!(value instanceof String)) {
                throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to String");
            }
            return value;
        }
        if (clazz == Boolean.class || clazz == boolean.class) {
            if (!(value instanceof Boolean)) {
                throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to boolean");
            }
            return value;
        }
        if (clazz == Integer.class || clazz == int.class) {
            double d = number(value, "int").doubleValue();
            if (d < Integer.MIN_VALUE || d > Integer.MAX_VALUE) {
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + value + ". Did you mean to use a long or double instead of an int?");
            }
            return ((Number) value).intValue();
        }
        if (clazz == Long.class || clazz == long.class) {
            Number number = number(value, "long");
            if (number instanceof Double && (number.doubleValue() < Long.MIN_VALUE || number.doubleValue() > Long.MAX_VALUE)) {
                throw new DatabaseException("Numeric value out of 64-bit long range: " + value + ". Did you mean to use a double instead of a long?");
            }
            return number.longValue();
        }
        if (clazz == Double.class || clazz == double.class) {
            return number(value, "double").doubleValue();
        }
        if (clazz == Float.class || clazz == float.class) {
            return number(value, "float").floatValue();
        }
        if (clazz.isPrimitive() || Number.class.isAssignableFrom(clazz) || clazz == Character.class) {
            throw new DatabaseException("Deserializing values to " + clazz.getSimpleName() + " is not supported");
        }
        if (clazz.isEnum()) {
            if (!(value instanceof String)) {
                throw new DatabaseException("Expected a String while deserializing to enum " + clazz + " but got a " + value.getClass());
            }
            for (Object constant : clazz.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(value)) {
                    return constant;
                }
            }
            throw new DatabaseException("Could not find enum value of " + clazz.getName() + " for value \"" + value + "\"");
        }
        if (clazz.isArray()) {
            throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        }
        if (Collection.class.isAssignableFrom(clazz) || Map.class.isAssignableFrom(clazz)) {
            return value; // raw List / Map: the plain stored form
        }
        return bean(clazz).deserialize(asMap(value));
    }

    private static Number number(Object value, String typeName) {
        if (!(value instanceof Number)) {
            throw new DatabaseException("Failed to convert a value of type " + value.getClass().getName() + " to " + typeName);
        }
        return (Number) value;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        }
        // A List read where a Map or class is expected becomes a map keyed by index here, whereas
        // the Firebase SDK throws a DatabaseException ("Expected a Map while deserializing").
        if (value instanceof List) { // an array-like node read as an object: keys are indexes
            Map<String, Object> map = new HashMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    map.put(String.valueOf(i), list.get(i));
                }
            }
            return map;
        }
        throw new DatabaseException("Can't convert object of type " + value.getClass().getName() + " to a Map or class");
    }

    private static Bean bean(Class<?> clazz) {
        Bean bean = BEANS.get(clazz);
        if (bean == null) {
            bean = new Bean(clazz);
            BEANS.put(clazz, bean);
        }
        return bean;
    }

    /** The properties of one class, found as the Firebase SDK finds them. */
    private static final class Bean {
        private final Class<?> clazz;
        private final boolean ignoreExtra;
        private final Map<String, String> namesByLowerCase = new HashMap<>();
        private final Map<String, Method> getters = new HashMap<>();
        private final Map<String, Method> setters = new HashMap<>();
        private final Map<String, Field> fields = new HashMap<>();

        Bean(Class<?> clazz) {
            this.clazz = clazz;
            this.ignoreExtra = clazz.isAnnotationPresent(IgnoreExtraProperties.class);
            for (Method method : clazz.getMethods()) {
                if (isGetter(method)) {
                    String name = propertyName(method);
                    addProperty(name);
                    method.setAccessible(true);
                    getters.put(name, method);
                }
            }
            for (Field field : clazz.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                        && !field.isAnnotationPresent(Exclude.class)) {
                    addProperty(propertyName(field));
                }
            }
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (isSetter(method)) {
                        String name = propertyName(method);
                        if (name.equals(namesByLowerCase.get(name.toLowerCase(Locale.US))) && !setters.containsKey(name)) {
                            method.setAccessible(true);
                            setters.put(name, method);
                        }
                    }
                }
                for (Field field : c.getDeclaredFields()) {
                    String name = propertyName(field);
                    if (!Modifier.isStatic(field.getModifiers()) && namesByLowerCase.containsKey(name.toLowerCase(Locale.US))
                            && !fields.containsKey(name)) {
                        field.setAccessible(true);
                        fields.put(name, field);
                    }
                }
            }
            if (namesByLowerCase.isEmpty()) {
                throw new DatabaseException("No properties to serialize found on class " + clazz.getName());
            }
        }

        /**
         * Two properties whose names differ only in case leave only the later one here, whereas
         * the Firebase SDK throws a DatabaseException for such a class.
         */
        private void addProperty(String name) {
            namesByLowerCase.put(name.toLowerCase(Locale.US), name);
        }

        Map<String, Object> serialize(Object object) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (String name : namesByLowerCase.values()) {
                try {
                    Object value = getters.containsKey(name) ? getters.get(name).invoke(object) : fields.get(name).get(object);
                    values.put(name, value);
                } catch (IllegalAccessException e) {
                    throw new DatabaseException("Could not read property " + name + " of " + clazz.getName(), e);
                } catch (InvocationTargetException e) {
                    throw new DatabaseException("Getter of " + name + " on " + clazz.getName() + " failed", e.getCause());
                }
            }
            return values;
        }

        Object deserialize(Map<String, Object> values) {
            Object instance;
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (NoSuchMethodException e) {
                throw new DatabaseException("Class " + clazz.getName() + " does not define a no-argument constructor.");
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not create " + clazz.getName(), e);
            }
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                String name = entry.getKey();
                try {
                    if (setters.containsKey(name)) {
                        Method setter = setters.get(name);
                        setter.invoke(instance, toType(entry.getValue(), setter.getGenericParameterTypes()[0]));
                    } else if (fields.containsKey(name)) {
                        Field field = fields.get(name);
                        field.set(instance, toType(entry.getValue(), field.getGenericType()));
                    } else if (!ignoreExtra) {
                        Log.w(TAG, "No setter/field for " + name + " found on class " + clazz.getName());
                    }
                } catch (IllegalAccessException e) {
                    throw new DatabaseException("Could not set property " + name + " of " + clazz.getName(), e);
                } catch (InvocationTargetException e) {
                    throw new DatabaseException("Setter of " + name + " on " + clazz.getName() + " failed", e.getCause());
                }
            }
            return instance;
        }

        private static boolean isGetter(Method method) {
            String name = method.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            return prefix > 0 && name.length() > prefix
                    && method.getDeclaringClass() != Object.class
                    && Modifier.isPublic(method.getModifiers())
                    && !Modifier.isStatic(method.getModifiers())
                    && !method.isBridge() && !method.isSynthetic()
                    && method.getReturnType() != void.class
                    && method.getParameterTypes().length == 0
                    && !method.isAnnotationPresent(Exclude.class);
        }

        private static boolean isSetter(Method method) {
            String name = method.getName();
            return name.startsWith("set") && name.length() > 3
                    && !Modifier.isStatic(method.getModifiers())
                    && !method.isBridge() && !method.isSynthetic()
                    && method.getReturnType() == void.class
                    && method.getParameterTypes().length == 1
                    && !method.isAnnotationPresent(Exclude.class);
        }

        private static String propertyName(Method method) {
            PropertyName annotation = method.getAnnotation(PropertyName.class);
            if (annotation != null) {
                return annotation.value();
            }
            String name = method.getName();
            char[] chars = name.substring(name.startsWith("is") ? 2 : 3).toCharArray();
            for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
                chars[i] = Character.toLowerCase(chars[i]);
            }
            return new String(chars);
        }

        private static String propertyName(Field field) {
            PropertyName annotation = field.getAnnotation(PropertyName.class);
            return annotation != null ? annotation.value() : field.getName();
        }
    }
}
