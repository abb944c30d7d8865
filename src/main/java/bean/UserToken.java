/*
 * Single-field holder for the login token string.
 */
package bean;

/**
 * The logged-in user's token, kept in a file by UserTokenStore.
 */
public class UserToken {
    public String loginToken;
}
