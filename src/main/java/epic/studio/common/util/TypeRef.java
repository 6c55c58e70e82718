package epic.studio.common.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调: 总是以匿名子类创建, T 从父类泛型参数读出, 供 Gson 解析回复
 */
public abstract class TypeRef<T> {
    private final Type type;
    private final Callback<T> callback;

    public TypeRef(Callback<T> callback) {
        // Needs a subclass that fixes T directly; a raw or indirect subclass fails this cast or
        // gives a type variable.
        this.type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        this.callback = callback;
    }

    public Type getType() {
        return type;
    }

    public Callback<T> getCallback() {
        return callback;
    }

    public interface Callback<T> {
        void onResult(T data, Throwable e);
    }
}
