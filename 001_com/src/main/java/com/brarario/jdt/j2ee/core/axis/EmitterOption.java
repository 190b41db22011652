package com.brarario.jdt.j2ee.core.axis;

/**
 * One WSDL2Java option for WSDLEmitter: the letter of the emitter flag and its value.
 */
public class EmitterOption {
	private char optionType;
	private Object optionValue;

	public EmitterOption(char optionType, Object optionValue) {
		this.optionType = optionType;
		this.optionValue = optionValue;
	}
	public char getOptionType() {
		return optionType;
	}
	public Object getOptionValue() {
		return optionValue;
	}
}
