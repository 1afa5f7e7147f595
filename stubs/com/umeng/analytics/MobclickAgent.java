/* Stand-in for the Umeng analytics SDK's MobclickAgent (the real SDK is not served here):
 * accepts the page-collection setting and does nothing with it. */
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
