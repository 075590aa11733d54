/*
 * Fluent builder over a ParamsMessage that starts from the message's default instance. Each setter
 * calls copyOnWrite before it writes the version or payload into the held instance, then returns
 * the builder for chaining.
 */
package unnamed;

public final class ParamsBuilder extends AbstractMessageBuilder implements MessageLiteMarker {
    public ParamsBuilder(final ParamsBuilderParent parent) {
        super(ParamsMessage.getDefaultInstance());
    }

    public final ParamsBuilder setVersion(final int version) {
        this.copyOnWrite();
        ParamsMessage.setVersion((ParamsMessage) this.instance, version);
        return this;
    }

    public final ParamsBuilder setPayload(final ParamsValue payload) {
        this.copyOnWrite();
        ParamsMessage.setPayload((ParamsMessage) this.instance, payload);
        return this;
    }

}
