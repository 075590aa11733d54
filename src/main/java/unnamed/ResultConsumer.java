/*
 * Consumer holding a result source and listener; each accepted value is cast to a result event, so
 * other types throw ClassCastException.
 */
package unnamed;

public final class ResultConsumer implements ObjectConsumer {

    public final ResultSource source;
    public final ResultListener listener;

    public ResultConsumer(ResultSource source, ResultListener listener) {
        this.source = source;
        this.listener = listener;
    }

    @Override
    public final void accept(Object value) {
        ResultEvent result = (ResultEvent) value;

    }
}
