package unnamed;

public final class TripleEntry {

    public final Object key;
    public final Object firstValue;
    public final Object secondValue;

    public TripleEntry(Object obj, Object obj2, Object obj3) {
        this.key = obj;
        this.firstValue = obj2;
        this.secondValue = obj3;
    }

    /**
     * Builds the exception but does not throw it. The key is printed twice, as in "Multiple
     * entries with same key: a=1 and a=2".
     */
    public final IllegalArgumentException toException() {
        Object obj = this.key;
        Object obj2 = this.firstValue;
        Object obj3 = this.secondValue;
        StringBuilder sb = new StringBuilder("Multiple entries with same key: ");
        sb.append(obj);
        sb.append("=");
        sb.append(obj2);
        sb.append(" and ");
        sb.append(obj);
        sb.append("=");
        sb.append(obj3);
        return new IllegalArgumentException(sb.toString());
    }
}
