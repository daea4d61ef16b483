/*
 * Serializable bundle of settings for a web page screen, passed whole as an Intent extra; each
 * constructor fills a different subset of fields.
 */
package soldaria.privacy;

import java.io.Serializable;

public class BaseWebViewData implements Serializable {
	public int mode1Value, mode1Extra;
	public int mode2Value, mode2Extra;
	/**
	 * url, content, description and label start as empty strings, while title and subtitle stay
	 * null unless a constructor or caller sets them.
	 */
	public String url = "";
	public String content = "";
	public String description = "";
	public String label = "";
	public int type;
	public String title;
	public String subtitle;
	public boolean closeable;
	public boolean isAgreement;
	public int code;

	public BaseWebViewData() {

	}

	public BaseWebViewData(String title, String url) {
		this.title = title;
		this.url = url;

	}

	public BaseWebViewData(String title, String url, String subtitle) {
		this.title = title;
		this.url = url;
		this.subtitle = subtitle;
	}

	public BaseWebViewData(String title, int code, String content) {
		this.title = title;
		this.code = code;
		this.content = content;
	}

	/**
	 * The type chooses which pair receives value and extra: 1 fills the mode1 fields, 2 fills the
	 * mode2 fields, and any other type leaves both pairs at zero.
	 */
	public BaseWebViewData(int value, int extra, int type, String label) {
		this.type = type;
		this.label = label;
		if (type == 1) {
			mode1Value = value;
			mode1Extra = extra;

		} else if (type == 2) {
			mode2Value = value;
			mode2Extra = extra;
		}
	}
}
