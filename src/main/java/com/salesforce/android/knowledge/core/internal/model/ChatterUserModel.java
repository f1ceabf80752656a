/*
 * Holds the immutable first and last name, email, username and id of one user. ArticleDetailsModel
 * uses these objects for an article's creator and last modifier. create builds one from plain
 * strings, and fromHttp copies the five values from a response user.
 */
package com.salesforce.android.knowledge.core.internal.model;

import com.salesforce.android.knowledge.core.internal.http.response.ArticleDetailsResponse;
import com.salesforce.android.knowledge.core.model.ChatterUser;

public class ChatterUserModel implements ChatterUser {

    private final String mFirstName;
    private final String mLastName;
    private final String mEmail;
    private final String mUsername;
    private final String mId;

    /**
     * Stores the values as given with no checks, so any of them may be null. Argument order is
     * first name, last name, email, username, id for both create and the constructor, and fromHttp
     * passes the response values in that same order.
     */
    ChatterUserModel(String firstName, String lastName, String email, String username, String id) {
        mFirstName = firstName;
        mLastName = lastName;
        mEmail = email;
        mUsername = username;
        mId = id;
    }

    public static ChatterUserModel create(String firstName, String lastName, String email, String username, String id) {
        return new ChatterUserModel(firstName, lastName, email, username, id);
    }

    /**
     * Used for both the creator and the last modifier. A null user throws
     * NullPointerException, since its getters are called directly.
     */
    public static ChatterUserModel fromHttp(ArticleDetailsResponse.User user) {
        return new ChatterUserModel(
                user.getFirstName(),
                user.getLastName(),
                user.getEmail(),
                user.getUsername(),
                user.getId()
        );
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    @Override
    public String getFirstName() {
        return mFirstName;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getLastName() {
        return mLastName;
    }

    @Override
    public String getUsername() {
        return mUsername;
    }
}
