/*
 * Fluent builder over a new ExtensionMessage that writes a version and settings into it. Each
 * setter calls ensureMutable before writing into the message, then returns this so calls chain.
 */
package unnamed;

public final class ExtensionBuilder extends LiteBuilder implements LiteMessageOrBuilder {
    public ExtensionBuilder(ExtensionDefaults defaults) {
        super(ExtensionMessage.newInstance());
    }

    public final ExtensionBuilder setVersion(int version) {
        this.ensureMutable();
        ExtensionMessage.writeVersion((ExtensionMessage) this.instance, version);
        return this;
    }

    public final ExtensionBuilder setSettings(ExtensionSettings settings) {
        this.ensureMutable();
        ExtensionMessage.writeSettings((ExtensionMessage) this.instance, settings);
        return this;
    }
}
