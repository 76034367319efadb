package net.sourceforge.ixvivo.format.exception;

/**
 * An Exception thrown when an illegal combination of
 * {@link net.sourceforge.ixvivo.format.HanyuPinyinOutputFormat} is given.
 *
 */
public class BadHanyuPinyinOutputFormatCombination extends Exception {

    /**
     * Fixed so serialized instances stay compatible as this class changes.
     */
    private static final long serialVersionUID = -8500822088036526862L;

    public BadHanyuPinyinOutputFormatCombination(String message) {
        super(message);
    }
}
