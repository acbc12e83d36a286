/*
 * Holds the four text fields of a feedback submission, filled through setters before it is sent as
 * a request body. There are no getters, so the values leave only through serialization and
 * toString. Every field starts null until its setter runs.
 */
package com.belbeza.lucid.mobile.app.views.feedback.model;

import com.google.gson.annotations.Expose;

/**
 * What the feedback form sends. Gson writes the fields as name, email, message and app_name.
 */
public class Feedback {

    @Expose
    private String name;
    @Expose
    private String email;
    @Expose
    private String message;
    @Expose
    private String appName;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("name=");
        builder.append(name);
        builder.append(",email=");
        builder.append(email);
        builder.append(",message=");
        builder.append(message);
        builder.append(",appName=");
        builder.append(appName);
        return "Feedback[" + builder.toString() + "]";
    }

}
