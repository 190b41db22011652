package com.brarario.jdt.j2ee.ui.wizards;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{

	private static final String BUNDLE_NAME = "com.brarario.xdocletTags"; //$NON-NLS-1$

	/**
	 * Loaded once, when the class is initialized. If the bundle is missing, class initialization
	 * fails rather than getString.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	/**
	 * Returns a string from the resource bundle for a key
	 */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e)
		{
			// A missing key shows up wrapped in '!' instead of throwing. For example, key "foo"
			// gives "!foo!".
			return '!' + key + '!';
		}
	}

	/**
	 * Returns a string from the resource bundle for a key and replaces
	 * a parameter (given a parameter name), with a value.
	 * Parameters appear in the message as $parameterName$.
	 */
	public static String getStringReplacingParameter(
		String key,
		String parameter,
		String value)
	{
		try
		{
			String message = RESOURCE_BUNDLE.getString(key);
			return setParameterValue(message, parameter, value);
		} catch (MissingResourceException e)
		{
			return '!' + key + '!';
		}
	}

	/**
	 * returns a string after replacing the "parameter" inside the "message" with value.
	 */
	public static String setParameterValue(
		String message,
		String parameter,
		String value)
	{
		String newMessage = message;
		int index =
			message.indexOf('$' + parameter + '$');
		if (index > -1)
		{
			// contains the parameter
			String startingPortion = message.substring(0, index);
			// Skips the name plus its two '$' delimiters. For example, "a $n$ b" with parameter
			// "n" gives index 2, and the tail starts at 2 + 1 + 2 = 5, which is " b".
			String endPortion =
				message.substring(
					index + parameter.length() + 2,
					message.length());
			newMessage = startingPortion + value;
			// Recursing on the tail replaces every occurrence. The inserted value itself is never
			// rescanned.
			newMessage =
				newMessage
					+ setParameterValue(
						endPortion,
						parameter,
						value);
		}
		return newMessage;
	}
}
