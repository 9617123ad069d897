package www.project.golf.model;

import java.io.Serializable;

/**
 * What every reply of the golf back end carries: errorCode "0" means success, and message holds
 * the server's text. The reply classes extend it.
 */
public class GolfErrorMessage implements Serializable {
    private String errorCode;

    private String message;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
