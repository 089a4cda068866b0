/*
 * Carries a failed request's HTTP status and raw error body, with -1 as the code for the
 * constructors that take no status. getMessage parses the body as JSON with an errors string and
 * returns that text. If that fails it returns the raw body, and otherwise the ordinary exception
 * message.
 */
package com.drameza.quavevan.network;

import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.utils.GsonUtil;

import java.io.IOException;

import okhttp3.Response;

public class QuavevanNetworkException extends Exception {
    private int code;
    private String errorBody;

    public QuavevanNetworkException(int code, String errorMessage, String errorBody) {
        super(errorMessage);
        this.code = code;
        this.errorBody = errorBody;
    }

    public QuavevanNetworkException(int code, String errorMessage) {
        super(errorMessage);
        this.code = code;
    }

    public QuavevanNetworkException(IOException exception) {
        super(exception.getMessage(), exception);
        this.code = -1;
    }

    public QuavevanNetworkException(Exception exception) {
        super(exception.getMessage(), exception);
        this.code = -1;
    }

    public QuavevanNetworkException(String errorMessage) {
        super(errorMessage);
        this.code = -1;
        this.errorBody = null;
    }

    /**
     * Starts from the status text and then replaces it with the body. Reading the body consumes
     * it, so it cannot be read again, and no message is passed to super.
     */
    public QuavevanNetworkException(Response response) {
        code = response.code();
        errorBody = response.message();
        try {
            errorBody = response.body().string();
        } catch (IOException e) {
            //Nothing to be done, we assume there is no body, we'll just use the response message
        }
    }

    public int code() {
        return code;
    }

    /**
     * For example, {"errors":"Bad VIN"} returns Bad VIN, a body Gson cannot parse returns the raw
     * body, and a null body returns the message given to super.
     */
    @Override
    public String getMessage() {
        try {
            Error error = GsonUtil.getNewInstance().fromJson(errorBody, Error.class);
            if (error != null) {
                return error.getError() != null ? error.getError() : errorBody;
            }
        } catch (Exception e) {
            return errorBody;
        }
        return super.getMessage();
    }

    public String errorBody() {
        return errorBody;
    }

    public static class Error {
        @SerializedName("errors")
        String error;

        public String getError() {
            return error;
        }
    }
}
