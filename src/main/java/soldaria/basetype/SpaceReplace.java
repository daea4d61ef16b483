/*
 * Collapses every run of spaces into one, repeating until no double space is left.
 */
package soldaria.basetype;

public class SpaceReplace {
	public static String replaceBlank(String content) {
		while (content.contains("  ")) {
			content = content.replaceAll("  ", " ");
		}
		return content;
	}
}
