package com.torroza.bazaar;

/**
 * The in-app billing helper: talks to the store's billing service and reports results as IabResult.
 */
public class ResponseCodes {
    private static final String[] codeNames = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
            + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
    private static final String[] helperNames = ("-1001:Remote exception during initialization/-1002:Bad response received/"
            + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
            + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/"
            + "-1010:Invalid consumption attempt/-1011:Unknown item type").split("/");

    public static String getResponseDesc(int code) {
        if (code <= -1001) {
            int index = -1001 - code;
            return index < helperNames.length ? helperNames[index] : code + ":Unknown IAB Helper Error";
        }
        return code >= 0 && code < codeNames.length ? codeNames[code] : code + ":Unknown";
    }
}
