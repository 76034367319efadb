package com.obvadex.renren.utils.json;

/**
 * Turns the elements of a JSON array into items.
 */
public class JsonArrayParser {

    /**
     * Makes one item from one element; null when the element is not usable.
     */
    public interface IItemParser<T> {
        T parseItem(JsonValue jsonValue);
    }
}
