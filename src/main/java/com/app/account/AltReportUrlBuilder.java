/*
 * Builds a URL string from Constants parts: the prefix, three host parts joined by hyphens, a dot
 * and the domain suffix, then the alternate report path and the query string.
 */
package com.app.account;

import com.constants.Constants;

public class AltReportUrlBuilder {
    @SuppressWarnings("CanBeFinal")
    private Constants constants;

    public AltReportUrlBuilder() {
        this.constants = new Constants();
    }

    public String buildUrl() {
        return constants.getUrlPrefix() + constants.getHostFirstPart() + "-" + constants.getHostSecondPart() + "-" + constants.getHostThirdPart() + "." + constants.getDomainSuffix()
                + "/" + constants.getAltReportPath() + "?" + constants.getQueryString();
    }
}
