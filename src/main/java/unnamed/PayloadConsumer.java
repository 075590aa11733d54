/*
 * Casts the received value to PayloadSink and passes it the payload and label read from the stored
 * source.
 */
package unnamed;

public final class PayloadConsumer implements iR0 {
    public final PayloadSource source;

    public PayloadConsumer(PayloadSource source) {
        this.source = source;
    }

    @Override
    public final void a(Object value) {
        PayloadSink sink = (PayloadSink) value;
        sink.receive((Payload) source.payload(), source.label());
    }
}
