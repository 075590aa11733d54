/*
 * A Provider whose report returns the current Report after Validator.requireNonNull checks it.
 */
package unnamed;

public final class ReportSource implements Provider {
    public static ReportSource create() {
        return ReportSourceHolder.get();
    }

    @Override
    public final Object report() {
        Report report = Reports.current();
        Validator.requireNonNull(report);
        return report;
    }
}
