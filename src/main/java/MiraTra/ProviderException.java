package MiraTra;

/** An error of the provider: a code, a message and optional details such as the script line. */
public class ProviderException extends Exception {
    private final String code;
    private String details;

    public ProviderException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    public String getDetails() {
        return this.details;
    }

    /** Sets where the error happened, for example the script line and file. */
    public void setDetails(String details) {
        this.details = details;
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
