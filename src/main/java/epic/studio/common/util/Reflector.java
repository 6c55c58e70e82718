package epic.studio.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fluent reflection: on(type) or with(caller), then field(name).get() or
 * method(name, types).call(args). Fields and methods are looked up through the superclasses and
 * made accessible, so private members work too.
 */
public class Reflector {
    private final Class<?> type;
    /**
     * Null when built with on(type); get() and call() then pass null, which works only for static
     * members.
     */
    private Object caller;
    private Field field;
    private Method method;

    private Reflector(Class<?> type) {
        this.type = type;
    }

    public static Reflector on(Class<?> type) {
        return new Reflector(type);
    }

    public static Reflector with(Object caller) {
        // Lookup starts from the runtime class, so members declared in subclasses are found too.
        Reflector reflector = new Reflector(caller.getClass());
        reflector.caller = caller;
        return reflector;
    }

    public Reflector field(String name) throws ReflectedException {
        // The first match walking upward wins, so a subclass field hides a superclass field of the
        // same name. Interfaces are not searched.
        for (Class<?> clazz = type; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return this;
            } catch (NoSuchFieldException ignored) {
            }
        }
        // No cause is attached, because a missing field has no underlying exception.
        throw new ReflectedException(String.format("找不到字段 %s.%s", type.getName(), name), null);
    }

    public <R> R get() throws ReflectedException {
        return get(caller);
    }

    @SuppressWarnings("unchecked")
    public <R> R get(Object caller) throws ReflectedException {
        try {
            return (R) field.get(caller);
        } catch (Exception e) {
            throw new ReflectedException(String.format("读取字段 %s 失败", field.getName()), e);
        }
    }

    public Reflector method(String name, Class<?>... parameterTypes) throws ReflectedException {
        for (Class<?> clazz = type; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                // Parameter types must match the declaration exactly, with no widening or boxing.
                method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return this;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new ReflectedException(String.format("找不到方法 %s.%s", type.getName(), name), null);
    }

    public <R> R call(Object... args) throws ReflectedException {
        return callByCaller(caller, args);
    }

    @SuppressWarnings("unchecked")
    public <R> R callByCaller(Object caller, Object... args) throws ReflectedException {
        try {
            return (R) method.invoke(caller, args);
        } catch (InvocationTargetException e) {
            // Unwraps the invocation wrapper so the cause is what the target method itself threw.
            throw new ReflectedException(String.format("调用方法 %s 出错", method.getName()), e.getCause());
        } catch (Exception e) {
            throw new ReflectedException(String.format("调用方法 %s 失败", method.getName()), e);
        }
    }

    public static class ReflectedException extends Exception {
        public ReflectedException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
