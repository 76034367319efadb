package com.obvadex.renren.utils.json;

/**
 * A JSON number, kept as its text so that integers of any length and fractions survive a round
 * trip.
 */
public class JsonNum extends JsonValue {
    private final String text;

    public JsonNum(long value) {
        this.text = Long.toString(value);
    }

    public JsonNum(double value) {
        this.text = (value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < 1e15)
                ? Long.toString((long) value) : Double.toString(value);
    }

    JsonNum(String text) {
        this.text = text;
    }

    /**
     * The number as written.
     */
    public String getValue() {
        return text;
    }

    public long longValue() {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(text);
        }
    }

    public double doubleValue() {
        return Double.parseDouble(text);
    }

    @Override
    void write(StringBuilder sb) {
        sb.append(text);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonNum && ((JsonNum) o).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }
}
