/*
 * Carries four purchase strings, each with a getter and setter, plus an empty public constructor.
 */
package com.app.model.user;

/**
 * A purchase as stored under the purchases node. Mapped to the database by its bean properties.
 */
public class PurchaseInfo {

    /**
     * Fields start null, so a property that was never set reads back as null.
     */
    private String tokenId;
    private String orderId;
    private String productId;
    private String purchaseTokenId;

    /**
     * The no-argument constructor lets bean-property mapping create an instance before it fills
     * the fields through the setters. Keep it if other constructors are added.
     */
    public PurchaseInfo() {
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPurchaseTokenId() {
        return purchaseTokenId;
    }

    public void setPurchaseTokenId(String purchaseTokenId) {
        this.purchaseTokenId = purchaseTokenId;
    }
}
