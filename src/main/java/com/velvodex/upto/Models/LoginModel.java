package com.velvodex.upto.Models;

import java.util.Map;

/**
 * A user from userInfo (the key is userId), with the signed-in user's relation to them as status:
 * "Blocked", "Following" or "Follow".
 */
public class LoginModel {
    public String userId;
    public String name;
    public String profileImag;
    public String status;
    public String numberOfLikes;
    public String mobileNumber;

    /**
     * Builds the user from its userInfo record. following is the signed-in user's following node,
     * null when they follow nobody.
     */
    public LoginModel(String userId, Map<String, Object> userInfo, Map<String, Object> following) {
        this.userId = userId;
        name = text(userInfo.get("name"));
        profileImag = text(userInfo.get("profileImag"));
        numberOfLikes = text(userInfo.get("numberOfLikes"));
        mobileNumber = text(userInfo.get("mobileNumber"));
        if (Boolean.TRUE.equals(userInfo.get("isUserBlocked"))) {
            status = "Blocked";
        } else if (following != null && following.containsKey(userId)) {
            status = "Following";
        } else {
            status = "Follow";
        }
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    public String getname() {
        return name;
    }

    public String getmobileNumber() {
        return mobileNumber;
    }
}
