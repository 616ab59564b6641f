/*
 * Holds the mutable record of one logged-in session: the user id, access token, version id, user
 * name and password, a long time, a sign, a security code, the login account and a boolean flag.
 * The no-argument constructor suits code that fills fields one at a time. The all-fields
 * constructor rebuilds a complete record in one call, and every field has a matching getter and
 * setter.
 */
package com.symerio.platform.entity;

/**
 * 登录凭证 (greenDAO entity, table TOKEN; columns as in TokenDao). Filled from the login result
 * and stored as the single row that the request headers are built from.
 */
public class Token {
    /**
     * id is a primitive long, so a Token that was never given an id reports 0 rather than null.
     */
    private long id;
    private String userId;
    private String accessToken;
    private String verId;
    private String userName;
    private String password;
    private long time;
    private String sign;
    /**
     * The field and its accessors are spelled securiyCode; renaming either changes the accessor
     * names that other code calls.
     */
    private String securiyCode;
    private String loginAccount;
    private boolean isEvenECrypt;

    public Token() {
    }

    /**
     * Arguments come in field order: id, userId, accessToken, verId, userName, password, time,
     * sign, securiyCode, loginAccount, isEvenECrypt. Seven of them are Strings, so swapping two
     * still compiles; keep every call site in exactly this order.
     */
    public Token(long id, String userId, String accessToken, String verId, String userName, String password, long time,
                 String sign, String securiyCode, String loginAccount, boolean isEvenECrypt) {
        this.id = id;
        this.userId = userId;
        this.accessToken = accessToken;
        this.verId = verId;
        this.userName = userName;
        this.password = password;
        this.time = time;
        this.sign = sign;
        this.securiyCode = securiyCode;
        this.loginAccount = loginAccount;
        this.isEvenECrypt = isEvenECrypt;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getVerId() {
        return verId;
    }

    public void setVerId(String verId) {
        this.verId = verId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSecuriyCode() {
        return securiyCode;
    }

    public void setSecuriyCode(String securiyCode) {
        this.securiyCode = securiyCode;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    /**
     * isEvenECrypt has two accessor pairs, isEvenECrypt/setEvenECrypt and
     * getIsEvenECrypt/setIsEvenECrypt, and all four read or write the same field. A value written
     * through one pair is seen through the other.
     */
    public boolean isEvenECrypt() {
        return isEvenECrypt;
    }

    public void setEvenECrypt(boolean evenECrypt) {
        isEvenECrypt = evenECrypt;
    }

    public boolean getIsEvenECrypt() {
        return isEvenECrypt;
    }

    public void setIsEvenECrypt(boolean isEvenECrypt) {
        this.isEvenECrypt = isEvenECrypt;
    }
}
