package sg.bigo.opensdk.rtm.internal;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import sg.bigo.opensdk.proto.IProtocol;

/**
 * A ResponseCallback whose answer type is its type argument: a subclass such as
 * new LbsRequest<JoinChannelRes>() {...} gets its answers read into new JoinChannelRes objects.
 */
public abstract class RequestCallback<T extends IProtocol> implements ResponseCallback<T> {

    @Override
    public T createNewInstance() {
        return getNewInstance();
    }

    /**
     * A new instance of the type argument given by the nearest generic superclass.
     */
    @SuppressWarnings("unchecked")
    public T getNewInstance() {
        Class<?> c = getClass();
        while (c != null) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    try {
                        return (T) ((Class<?>) arg).getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create " + arg, e);
                    }
                }
            }
            c = c.getSuperclass();
        }
        throw new IllegalStateException("no response type for " + getClass());
    }
}
