/*
 * Keeps a user id and the dot type, name and charge strings in one process-wide instance. Callers
 * read and write these through getters and setters, and each field is null until it is set.
 */
package com.bellevio;

public class UserEntity {
    private static UserEntity mInstance;
    private String userId;
    private String dotType;
    private String dotName;
    private String dotCharge;

    private UserEntity() {
    }

    public static UserEntity getInstance() {
        synchronized (UserEntity.class) {
            // The check sits inside the class lock, so two first callers cannot create two
            // instances.
            if (null == mInstance)
                mInstance = new UserEntity();
        }
        return mInstance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDotType() {
        return dotType;
    }

    public void setDotType(String dotType) {
        this.dotType = dotType;
    }

    public String getDotName() {
        return dotName;
    }

    public void setDotName(String dotName) {
        this.dotName = dotName;
    }

    public String getDotCharge() {
        return dotCharge;
    }

    public void setDotCharge(String dotCharge) {
        this.dotCharge = dotCharge;
    }

}
