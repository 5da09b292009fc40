/**
 * Part of the sign-in stand-ins (ShareSDK, QQ, Xiaomi): the test account a sign-in hands back, named by the
 * system property {@code tan.thirdparty.account}; when it is unset or empty, sign-ins are cancelled.
 */
package cn.sharesdk.framework;

public final class ThirdPartyAccount {
    public static final String PROPERTY = "tan.thirdparty.account";

    private ThirdPartyAccount() {
    }

    /** The account to sign in as, or null. */
    public static String get() {
        String account = System.getProperty(PROPERTY);
        return account == null || account.trim().length() == 0 ? null : account.trim();
    }
}
