/*
 * Holds one feed post plus details of its poster. The four post fields have getters only. The
 * poster fields also have setters, which is how poster details, and the status on a Follow tap in
 * NewsFeedAdapter, get changed after the post is read.
 */
package com.velvodex.upto.Models;

/**
 * A post as stored under posts/<uid>, which Gson fills, and the details of its poster that
 * DashBoardActivity adds from userInfo.
 */
public class NewsFeed {
    private String postedBy;
    private String postedOn;
    private String postType;
    private String postText;

    private String profileImageUrl;
    private String name;
    private String numberOfLikesOfOPerson;
    /**
     * NewsFeedAdapter compares this with "Following". Any other value, null included, means not
     * followed.
     */
    private String status;

    public String getPostedBy() {
        return postedBy;
    }

    public String getPostedOn() {
        return postedOn;
    }

    public String getPostType() {
        return postType;
    }

    public String getPostText() {
        return postText;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getNumberOfLikesOfOPerson() {
        return numberOfLikesOfOPerson;
    }

    public void setNumberOfLikesOfOPerson(String numberOfLikesOfOPerson) {
        this.numberOfLikesOfOPerson = numberOfLikesOfOPerson;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
