/*
 * Response envelope that pairs a numeric code, a request id and a message with a UserInfo payload.
 * The payload is stored in the field data but reached through setUserInfo and getUserInfo.
 */
package com.example.insai.userresult;

public class UserJsonInfo {
    private int Code;
    private String RequestId;
    private String Message;
    private UserInfo data;

    public UserJsonInfo() {
    }

    public void setCode(int code) {
        Code = code;
    }

    public void setRequestId(String requestId) {
        RequestId = requestId;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.data = userInfo;
    }

    public int getCode() {
        return Code;
    }

    public String getRequestId() {
        return RequestId;
    }

    public String getMessage() {
        return Message;
    }

    public UserInfo getUserInfo() {
        return data;
    }
}
