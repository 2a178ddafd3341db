/* Stand-in for the channel SDK's UserInfo: the signed-in account. */
package com.quicksdk.entity;

public class UserInfo {
    private final String uid;
    private final String token;
    private final String userName;
    private final int age;

    public UserInfo(String uid, String token, String userName, int age) {
        this.uid = uid;
        this.token = token;
        this.userName = userName;
        this.age = age;
    }

    public String getUID() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public int getAge() {
        return age;
    }
}
