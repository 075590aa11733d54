/*
 * Singleton lookup that tells whether a class is a LiteMessage subclass and, if so, fetches its
 * message info from the default instance.
 */
package unnamed;

public final class LiteMessageInfoFactory implements MessageInfoLookup {
    public static final LiteMessageInfoFactory INSTANCE = new LiteMessageInfoFactory();

    public static LiteMessageInfoFactory getInstance() {
    	return INSTANCE;
    }

    @Override
    public final boolean isSupported(Class messageType) {
        return LiteMessage.class.isAssignableFrom(messageType);
    }

    @Override
    public final MessageInfoData messageInfoFor(Class messageType) {
        Class clazz;
        MessageInfoData methodInfo;
        // A non-LiteMessage type fails fast with IllegalArgumentException, before any reflection.
        if (!LiteMessage.class.isAssignableFrom(messageType)) {
            throw new IllegalArgumentException("Unsupported message type: ".concat(messageType.getName()));
        }
        try {
            clazz = messageType.asSubclass(LiteMessage.class);
            // Calls dynamicMethod on the default instance with argument 3 and casts the result.
            // Any failure is rethrown as a RuntimeException that names the type.
            methodInfo = (MessageInfoData) LiteMessage.defaultInstance(clazz).dynamicMethod(3, null, null);
            return methodInfo;
        } catch (Exception e) {
            throw new RuntimeException("Unable to get message info for ".concat(messageType.getName()), e);
        }
    }
}
