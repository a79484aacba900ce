package org.oblafen.dns66.rule;

/**
 * Unchecked, so parsing code can throw it without declaring it.
 */
public class AdblockParsingError extends RuntimeException {
    /**
     * Constructs a new {@code RuntimeException} that includes the current stack
     * trace and the specified detail message.
     *
     * @param detailMessage the detail message for this exception.
     */
    public AdblockParsingError(String detailMessage)
    {
        super(detailMessage);
    }
}
