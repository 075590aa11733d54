/*
 * A lite message holding a boolean enabled and an int count, each with a presence bit in
 * bitField0. One default instance is created and registered when the class loads.
 */
package unnamed;

public final class SettingsMessage extends LiteMessage implements EL1 {
  private static final SettingsMessage DEFAULT_INSTANCE;
  private int bitField0;
  private boolean enabled;
  private int count;

  @Override
  public final Object invokeMethod(int method, Object arg0, Object arg1) {
    // Any method number not listed here returns null.
    switch (method) {
      case 1:
        return Byte.valueOf((byte) 1);
      case 3:
        Object[] args = new Object[] {"", "", ""};
        return newMessageInfo(DEFAULT_INSTANCE, "", args);
      case 4:
        return new SettingsMessage();
      case 5:
        return new SettingsBuilder(null);
      case 6:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }

  public static SettingsMessage getDefaultInstance() { return DEFAULT_INSTANCE; }

  public static SettingsMessage getDefaultInstanceForType() { return DEFAULT_INSTANCE; }

  public static SettingsBuilder newBuilder() {
    return (SettingsBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  public static void setEnabled(SettingsMessage msg, boolean value) {
    // Bit 1 marks enabled as set and bit 2 marks count, so calling both setters leaves bitField0
    // at 3.
    msg.bitField0 |= 1;
    msg.enabled = value;
  }

  public static void setCount(SettingsMessage msg, int value) {
    msg.bitField0 |= 2;
    msg.count = value;
  }

  static {
    SettingsMessage instance = new SettingsMessage();
    DEFAULT_INSTANCE = instance;
    // Registering the default instance under its class makes it available before newBuilder calls
    // createBuilder on it.
    registerDefaultInstance(SettingsMessage.class, instance);
  }
}
