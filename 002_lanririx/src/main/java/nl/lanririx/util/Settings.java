package nl.lanririx.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Settings {

	/**
	 * @return the current date and time as text, e.g. "2024-05-01 13:45:10"
	 */
	public static String getTimeStr() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

}
