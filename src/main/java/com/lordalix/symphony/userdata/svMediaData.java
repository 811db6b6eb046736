package com.lordalix.symphony.userdata;

/** Result of saveMediaOnServer: the URL the uploaded file can be read from. */
public class svMediaData {
    public String mURL;
}
