/*
 * Serves as both the sign-in body and its reply. Null fields are left out when written, so a body
 * with only username and password has no "token" key.
 */
package com.melravel.gewa.whale2.data.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The sign-in request's body, and the token in its reply.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Credentials {

    @JsonProperty("username")
    public String username;
    @JsonProperty("password")
    public String password;
    @JsonProperty("token")
    public String token;
}
