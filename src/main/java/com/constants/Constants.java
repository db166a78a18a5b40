/*
 * Keeps every value as a private instance field behind a getter, with no setters, so each new
 * Constants() holds the same strings. Where several getters share a field, editing that field
 * changes the value under all of them, while removing one alias breaks only its own callers.
 * Nothing here joins URL, mail or path parts; callers assemble them.
 */
package com.constants;

/**
 * The app's fixed values: broadcast actions and extras, database node names, product ids, date
 * formats, notification channels, mail fields and links. Getters that callers use under two or
 * more names return the same field.
 */
public class Constants {

    // Local broadcasts to MainActivity and their extras
    private String broadcastAction = "com.application.app2log.UPDATE";
    /**
     * MainActivity tests both progress extras with hasExtra, so only the presence of the key
     * matters, not its value.
     */
    private String showProgressExtra = "showProgress";
    private String hideProgressExtra = "hideProgress";
    private String userExtra = "user";
    private String userInfoExtra = "userInfo";
    /**
     * This action differs from broadcastAction, so MainActivity's receiver, which filters on
     * broadcastAction alone, never receives these broadcasts.
     */
    private String remainingTimeAction = "com.application.app2log.REMAINING_TIME";
    private String remainingTimeExtra = "remainingTime";

    // Notification intents: the user's own, and the partner's (opens the partner's analysis)
    private String notificationAction = "com.application.app2log.OPEN_OWN";
    /**
     * MainActivity compares its launching intent's action with this value. A match sets
     * launchAction to 2, and any other action, or none, sets it to 1.
     */
    private String navigationAction = "com.application.app2log.OPEN_PARTNER";

    // Notification channels
    private String channelId = "own_status";
    private String channelName = "Status";
    /**
     * Ids name each channel to the notification system, and changing an id makes a different
     * channel. Names are the labels a user sees.
     */
    private String notificationChannelId = "partner_status";
    private String notificationChannelName = "Partner status";
    private String serviceChannelId = "tracking_service";
    private String serviceChannelName = "Tracking";

    /**
     * MainActivity uses this one tag for each fragment it puts in the container, so the tag finds
     * whichever screen was placed there last.
     */
    private String fragmentTag = "current_fragment";

    // Database nodes and keys
    private String usersNode = "users";
    private String registrationsNode = "registrations";
    private String purchasesNode = "purchases";
    private String premiumCountPath = "premiumCount";
    private String trackingNode = "numbers";
    private String statusKey = "status";
    private String timestampKey = "timestamp";

    // The "online" placeholder row: its usage and end fields
    private String deletableDiff = "Online";
    private String onlineEnd = "Now";

    // Product ids; the one-number ones are phone plans, the two-number ones premium plans
    private String skuWeekOneNumber = "week_one_number";
    /**
     * Each product id has four getters below, all returning this field, so the id text lives in
     * one place.
     */
    private String skuFourWeeksOneNumber = "four_weeks_one_number";
    private String skuWeekTwoNumbers = "week_two_numbers";
    private String skuFourWeeksTwoNumbers = "four_weeks_two_numbers";

    // Account types that are not a product
    private String defaultPremiumType = "free";
    /**
     * None of these three types equals a product id, so comparing a type against the four ids
     * tells a paid plan apart from these states.
     */
    private String userResetType = "basic";
    private String accountResetType = "expired";

    // Date formats
    private String dateTimeFormat = "dd MMM yyyy, hh:mm:ss a";
    /**
     * In dateTimeFormat, hh is the 12-hour clock paired with the a marker. dd/MM shows 2 January
     * as 02/01, and LineChartDrawer formats its x labels with it.
     */
    private String dayLabelFormat = "dd/MM";
    /**
     * MMM is the abbreviated month name, so this pattern shows the day, short month and year.
     */
    private String markerDateFormat = "dd MMM yyyy";

    // Support mail
    private String mailtoUri = "mailto:";
    /**
     * mailtoUri is only the scheme, and an address must follow it to form a mail URI.
     */
    private String supportEmail = "support@app2log.example.com";
    private String deviceCodeLabel = "Device code: ";
    private String orderIdLabel = "Order id: ";
    /**
     * message/rfc822 is the MIME type of an email message.
     */
    private String mailMimeType = "message/rfc822";
    private String chooserTitle = "Send email";
    /**
     * Each suffix begins with a space, so it can be appended straight after subject text.
     */
    private String subjectSuffix1 = " [help 1]";
    private String subjectSuffix2 = " [help 2]";
    private String subjectSuffix3 = " [help 3]";
    private String subjectSuffix4 = " [help 4]";

    // About screen links and sharing
    private String privacyUrl = "https://app2log.example.com/privacy.html";
    private String termsUrl = "https://app2log.example.com/terms.html";
    /**
     * Begins with a space and ends with the id= parameter, so appending an app id after message
     * text gives a complete link set apart from the words.
     */
    private String shareLinkPrefix = " https://app2log.example.com/app?id=";
    private String shareMimeType = "text/plain";

    // Report URL parts
    private String urlPrefix = "https://";
    /**
     * The host is kept in three parts plus domainSuffix, and no getter here adds dots or slashes
     * between them.
     */
    private String hostFirstPart = "app2log";
    private String hostSecondPart = "report";
    private String hostThirdPart = "server";
    private String domainSuffix = "example.com";
    private String reportPath = "report";
    private String altReportPath = "alt-report";
    /**
     * queryString has no leading question mark.
     */
    private String queryString = "source=app";

    // Ads
    private String interstitialAdUnitId = "app2log-interstitial";

    public String getBroadcastAction() { return broadcastAction; }
    public String getShowProgressExtra() { return showProgressExtra; }
    public String getHideProgressExtra() { return hideProgressExtra; }
    /**
     * Returns the hide-progress key, so a status broadcast also passes
     * hasExtra(getHideProgressExtra()) and a receiver cannot tell the two apart.
     */
    public String getStatusExtra() { return hideProgressExtra; }

    public String getUserExtra() { return userExtra; }
    public String getUserInfoExtra() { return userInfoExtra; }

    public String getRemainingTimeAction() { return remainingTimeAction; }
    public String getRemainingTimeExtra() { return remainingTimeExtra; }

    public String getNotificationAction() { return notificationAction; }
    public String getNavigationAction() { return navigationAction; }

    public String getChannelId() { return channelId; }
    public String getChannelName() { return channelName; }
    public String getNotificationChannelId() { return notificationChannelId; }
    public String getNotificationChannelName() { return notificationChannelName; }
    public String getServiceChannelId() { return serviceChannelId; }
    public String getServiceChannelName() { return serviceChannelName; }

    public String getFragmentTag() { return fragmentTag; }

    public String getUsersNode() { return usersNode; }
    /**
     * getItem1040 returns the users node, and getItem1016 below returns the registrations node.
     */
    public String getItem1040() { return usersNode; }

    public String getRegistrationsNode() { return registrationsNode; }
    public String getItem1016() { return registrationsNode; }

    public String getPurchasesNode() { return purchasesNode; }
    public String getPremiumCountPath() { return premiumCountPath; }
    public String getTrackingNode() { return trackingNode; }
    public String getStatusKey() { return statusKey; }
    public String getTimestampKey() { return timestampKey; }

    public String getDeletableDiff() { return deletableDiff; }
    public String getOnlineEnd() { return onlineEnd; }

    public String getSkuWeekOneNumber() { return skuWeekOneNumber; }
    /**
     * getPaidProductCode1 to 4 follow this order: week one number, four weeks one number, week two
     * numbers, four weeks two numbers.
     */
    public String getPaidProductCode1() { return skuWeekOneNumber; }
    public String getPhonePlanType() { return skuWeekOneNumber; }
    public String getItem1041() { return skuWeekOneNumber; }

    public String getSkuFourWeeksOneNumber() { return skuFourWeeksOneNumber; }
    public String getPaidProductCode2() { return skuFourWeeksOneNumber; }
    public String getPhonePlanTypeAlt() { return skuFourWeeksOneNumber; }
    public String getItem1042() { return skuFourWeeksOneNumber; }

    public String getSkuWeekTwoNumbers() { return skuWeekTwoNumbers; }
    public String getPaidProductCode3() { return skuWeekTwoNumbers; }
    public String getPremiumPlanType() { return skuWeekTwoNumbers; }
    public String getItem1047() { return skuWeekTwoNumbers; }

    public String getSkuFourWeeksTwoNumbers() { return skuFourWeeksTwoNumbers; }
    public String getPaidProductCode4() { return skuFourWeeksTwoNumbers; }
    public String getPremiumPlanTypeAlt() { return skuFourWeeksTwoNumbers; }
    public String getItem1048() { return skuFourWeeksTwoNumbers; }

    public String getDefaultPremiumType() { return defaultPremiumType; }
    public String getUserResetType() { return userResetType; }
    public String getAccountResetType() { return accountResetType; }

    public String getDateTimeFormat() { return dateTimeFormat; }
    public String getDayLabelFormat() { return dayLabelFormat; }
    public String getMarkerDateFormat() { return markerDateFormat; }

    public String getMailtoUri() { return mailtoUri; }
    public String getSupportEmail() { return supportEmail; }
    public String getDeviceCodeLabel() { return deviceCodeLabel; }
    public String getMailMimeType() { return mailMimeType; }
    public String getChooserTitle() { return chooserTitle; }
    public String getOrderIdLabel() { return orderIdLabel; }
    public String getSubjectSuffix1() { return subjectSuffix1; }
    public String getSubjectSuffix2() { return subjectSuffix2; }
    public String getSubjectSuffix3() { return subjectSuffix3; }
    public String getSubjectSuffix4() { return subjectSuffix4; }

    public String getPrivacyUrl() { return privacyUrl; }
    public String getTermsUrl() { return termsUrl; }
    public String getShareLinkPrefix() { return shareLinkPrefix; }
    public String getShareMimeType() { return shareMimeType; }

    public String getUrlPrefix() { return urlPrefix; }
    public String getHostFirstPart() { return hostFirstPart; }
    public String getHostSecondPart() { return hostSecondPart; }
    public String getHostThirdPart() { return hostThirdPart; }
    public String getDomainSuffix() { return domainSuffix; }
    public String getReportPath() { return reportPath; }
    public String getAltReportPath() { return altReportPath; }
    public String getQueryString() { return queryString; }

    public String getInterstitialAdUnitId() { return interstitialAdUnitId; }
}
