package app.core.report;

/** How a report is sent. */
public enum ReportMode {
    Default
}
