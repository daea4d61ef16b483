/*
 * Pairs display text with a number, and toString returns only the text, so lists and adapters show
 * it.
 */
package soldaria.bean;

public class StringType {
	public static final int type_var = 0;
	public String title;
	public String text;
	public int number;

	public StringType(String text, int number) {
		this.text = text;
		this.number = number;
	}

	@Override
	public String toString() {
		return text;
	}
}
