/*
 * Maps each cause to the string code that reports carry: Default to "0" and Click to "1".
 */
package app.sdk.internal.core.module.report;

/** What caused a reported event. */
public enum ReportType {
    Default("0"), Click("1");

    private final String code;

    ReportType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
