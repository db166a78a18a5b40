/*
 * Builds a URL string from Constants parts: the prefix, three host parts joined by hyphens, a dot
 * and the domain suffix, then the report path and the query string.
 */
package com.app.account;

import com.constants.Constants;

public class ReportUrlBuilder {
    @SuppressWarnings("CanBeFinal")
    private Constants constants;

    public ReportUrlBuilder() {
        this.constants = new Constants();
    }

    public String buildUrl() {
        return constants.getUrlPrefix() + constants.getHostFirstPart() + "-" + constants.getHostSecondPart() + "-" + constants.getHostThirdPart() + "." + constants.getDomainSuffix()
                + "/" + constants.getReportPath() + "?" + constants.getQueryString();
    }
}
