/*
 * Part of the stand-in for Play Billing: which products to describe.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {

    private final List<String> mSkusList;
    private final String mSkuType;

    private SkuDetailsParams(List<String> skusList, String skuType) {
        mSkusList = skusList;
        mSkuType = skuType;
    }

    public List<String> getSkusList() {
        return mSkusList;
    }

    public String getSkuType() {
        return mSkuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<String> mSkusList = new ArrayList<String>();
        private String mSkuType;

        public Builder setSkusList(List<String> skusList) {
            mSkusList = new ArrayList<String>(skusList);
            return this;
        }

        public Builder setType(String skuType) {
            mSkuType = skuType;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(mSkusList, mSkuType);
        }
    }
}
