// Stand-in of the Eclipse IDE host: written from the calls of the plug-in it runs.
package org.eclipse.jdt.internal.ui.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Display;

/** Shows HTML hover text as plain text: tags dropped, line breaks kept, bold text as bold ranges. */
public class HTMLTextPresenter implements DefaultInformationControl.IInformationPresenter {
	private static final Pattern TAG= Pattern.compile("<(/?)(\\w+)[^>]*>");

	public String updatePresentation(Display display, String hoverInfo, TextPresentation presentation, int maxWidth, int maxHeight) {
		if (hoverInfo == null)
			return null;
		StringBuilder text= new StringBuilder();
		int boldStart= -1;
		int last= 0;
		Matcher tag= TAG.matcher(hoverInfo);
		while (tag.find()) {
			text.append(decode(hoverInfo.substring(last, tag.start())));
			last= tag.end();
			String name= tag.group(2).toLowerCase();
			boolean end= !tag.group(1).isEmpty();
			if (name.equals("b")) {
				if (!end) {
					boldStart= text.length();
				} else if (boldStart >= 0) {
					presentation.addStyleRange(new StyleRange(boldStart, text.length() - boldStart, null, null, SWT.BOLD));
					boldStart= -1;
				}
			} else if (!end && text.length() > 0 && (name.equals("br") || name.equals("p") || name.equals("dt") || name.equals("dd") || name.equals("li"))) {
				text.append('\n');
			}
		}
		text.append(decode(hoverInfo.substring(last)));
		return text.toString();
	}

	private static String decode(String html) {
		return html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ").replace("&amp;", "&");
	}
}
