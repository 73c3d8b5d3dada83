package com.garnoza.api;

public class RequestParams {
    public String url;
    public int type = 0; /*0 GET, 1 and 3 XML POST, 2 form POST*/
    /**
     * payload must stay non-null, because toString dereferences it and every request is logged
     * through toString.
     */
    public Object payload = "";

    public String toString() {
        return url + " , " + type + ", " + payload.toString();
    }
}
