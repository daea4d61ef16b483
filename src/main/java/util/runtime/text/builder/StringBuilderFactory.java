/*
 * Wraps one value in a new StringBuilder; null becomes "null".
 */
package util.runtime.text.builder;

public class StringBuilderFactory {

    public static StringBuilder create(Object first) {
        return new StringBuilder(String.valueOf(first));
    }
}
