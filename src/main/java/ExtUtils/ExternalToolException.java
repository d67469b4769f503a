package ExtUtils;

/**
 * Checked exception that carries only a message.
 */
public class ExternalToolException extends Exception {
    /**
     * External Tool Exception
     *
     * @param msg exception message
     */
    public ExternalToolException(String msg) {
        super(msg);
    }

}
