/*
 * Classifies a code string as a TYPE; as written, getType trims and splits the input, then returns
 * OTHER.
 */
package soldaria.basetype;

public class TypeId {
	public TYPE getType(String code) {
		code = code.trim();
		String[] arrData = code.split(" ");
		String main = arrData[0];
		return TYPE.OTHER;
	}

	public enum TYPE {
		INT, STRING, FLOAT, DOUBLE, BOOLEAN, ARR_INT, ARR_FLOAT, ARR_DOUBLE, ARR_STRING, ARR_BOOLEAN, ARR_BYTE, OTHER
	}
}
